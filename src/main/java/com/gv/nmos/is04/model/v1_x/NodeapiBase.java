/*
 * Maps each fixed path segment, such as "flows/", to a constant and back, for Jackson to read and
 * write. fromValue finds constants through a static lookup map.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum NodeapiBase {

    SELF("self/"),
    SOURCES("sources/"),
    FLOWS("flows/"),
    DEVICES("devices/"),
    SENDERS("senders/"),
    RECEIVERS("receivers/");
    private final String value;
    /**
     * Filled in the static block, because enum constants are built before other static fields, so
     * the constructor cannot reach this map.
     */
    private final static Map<String, NodeapiBase> CONSTANTS = new HashMap<String, NodeapiBase>();

    static {
        for (NodeapiBase c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    NodeapiBase(String value) {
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
    public static NodeapiBase fromValue(String value) {
        NodeapiBase constant = CONSTANTS.get(value);
        if (constant == null) {
            // Matching is exact, so "flows" without the trailing slash, or null, throws here.
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
