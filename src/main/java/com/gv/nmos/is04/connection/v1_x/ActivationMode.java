/*
 * Maps each activation mode to its JSON string. Jackson writes a mode using value() and reads one
 * using fromValue, which looks the string up in a map built once from all the constants.
 */
package com.gv.nmos.is04.connection.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.HashMap;
import java.util.Map;

@NmosVersion(ApiVersion.V_1_0)
public enum ActivationMode {

    /**
     * Immediate activation defined in an activation request
     * 
     */
    ACTIVATE_IMMEDIATE("activate_immediate"),
    /**
     * Absolute scheduled activation defined in an activation request
     * 
     */
    ACTIVATE_SCHEDULED_ABSOLUTE("activate_scheduled_absolute"),
    /**
     * Relative scheduled activation defined in an activation request
     * 
     */
    ACTIVATE_SCHEDULED_RELATIVE("activate_scheduled_relative");
    private final String value;
    /**
     * The lookup map is filled in the static block as soon as the enum loads, with one entry for
     * each constant.
     */
    private final static Map<String, ActivationMode> CONSTANTS = new HashMap<String, ActivationMode>();

    static {
        for (ActivationMode c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private ActivationMode(String value) {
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
    public static ActivationMode fromValue(String value) {
        ActivationMode constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
