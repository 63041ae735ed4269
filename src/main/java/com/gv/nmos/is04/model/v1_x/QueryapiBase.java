/*
 * Maps each Query API base path segment, such as "nodes/", to an enum constant and back. Jackson
 * writes a constant as its path string and reads a string back only if it matches a listed path
 * exactly.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum QueryapiBase {

    NODES("nodes/"),
    SOURCES("sources/"),
    FLOWS("flows/"),
    DEVICES("devices/"),
    SENDERS("senders/"),
    RECEIVERS("receivers/"),
    SUBSCRIPTIONS("subscriptions/");
    private final String value;
    private final static Map<String, QueryapiBase> CONSTANTS = new HashMap<String, QueryapiBase>();

    static {
        // Runs once at class load, after all constants exist, so values() is complete; the map is
        // only read afterwards, by fromValue.
        for (QueryapiBase c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private QueryapiBase(String value) {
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
    public static QueryapiBase fromValue(String value) {
        QueryapiBase constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
