/*
 * Maps the Registration API base path segments "resource/" and "health/" to enum constants,
 * writing each as its string and reading back only an exact match.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum RegistrationapiBase {

    RESOURCE("resource/"),
    HEALTH("health/");
    private final String value;
    private final static Map<String, RegistrationapiBase> CONSTANTS = new HashMap<String, RegistrationapiBase>();

    static {
        for (RegistrationapiBase c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private RegistrationapiBase(String value) {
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
    public static RegistrationapiBase fromValue(String value) {
        // Null or any other string, such as "resource" without the slash, finds no entry and
        // throws IllegalArgumentException.
        RegistrationapiBase constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
