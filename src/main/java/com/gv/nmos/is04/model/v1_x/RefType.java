/*
 * Maps the two clock reference types to their JSON strings, "ptp" and "internal", and reads a
 * string back through an exact-match lookup.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.HashMap;
import java.util.Map;

@NmosVersion(ApiVersion.V_1_1)
public enum RefType {

    /**
     * Reference is to clock to be set and locked to a PTP clock.
     * 
     */
    @NmosVersion(ApiVersion.V_1_1)
    PTP("ptp"),
    
    /**
     * Reference is to local oscillator with no external synchronisation.
     * 
     */
    INTERNAL("internal");
    private final String value;
    private final static Map<String, RefType> CONSTANTS = new HashMap<String, RefType>();

    static {
        // Filled once at class load, after both constants exist; fromValue only reads it.
        for (RefType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private RefType(String value) {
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
    public static RefType fromValue(String value) {
        RefType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
