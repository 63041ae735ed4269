/*
 * Maps each of the four Flow format URNs to a constant and back, for Jackson and for string
 * lookups.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * Type of Flow as a URN. JSON uses the URN and lookup is exact.
 */
@NmosVersion(ApiVersion.V_1_0)
public enum Format {

    VIDEO("urn:x-nmos:format:video"),
    AUDIO("urn:x-nmos:format:audio"),
    DATA("urn:x-nmos:format:data"),
    MUX("urn:x-nmos:format:mux");
    private final String value;
    /**
     * Filled in the static block rather than in the constructor, because an enum's static fields
     * are not yet initialised while its constants are being constructed.
     */
    private final static Map<String, Format> CONSTANTS = new HashMap<String, Format>();

    static {
        for (Format c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private Format(String value) {
        this.value = value;
    }

    /**
     * Returns the URN, not the constant name, so logging VIDEO prints urn:x-nmos:format:video;
     * name() still gives VIDEO.
     */
    @Override
    public String toString() {
        return this.value;
    }

    @JsonValue
    public String value() {
        return this.value;
    }

    @JsonCreator
    public static Format fromValue(String value) {
        Format constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
