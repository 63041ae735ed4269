/*
 * Names the Query API resource collections a subscription can watch. Each is written to JSON as a
 * slash-led path such as "/nodes" and read back by exact match.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.HashMap;
import java.util.Map;

@NmosVersion(ApiVersion.V_1_0)
public enum ResourcePath {

    /**
     * There is no "/subscriptions" entry, so that path cannot be read into this type.
     */
    NODES("/nodes"),
    DEVICES("/devices"),
    SOURCES("/sources"),
    FLOWS("/flows"),
    SENDERS("/senders"),
    RECEIVERS("/receivers");
    private final String value;
    private final static Map<String, ResourcePath> CONSTANTS = new HashMap<String, ResourcePath>();

    static {
        for (ResourcePath c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private ResourcePath(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    @JsonValue
    public String value() {
        return this.value;
    }

    @JsonCreator
    public static ResourcePath fromValue(String value) {
        // Unlike the QueryapiBase strings, these have a leading slash and no trailing one, so
        // "nodes/" throws IllegalArgumentException here.
        ResourcePath constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
