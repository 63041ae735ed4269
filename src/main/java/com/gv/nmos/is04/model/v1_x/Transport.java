/*
 * Lists the four transport types as constants, each bound to its URN string. A static map from URN
 * to constant is filled once when the enum loads, and fromValue looks input up there, so JSON must
 * match a URN exactly. toString and the @JsonValue accessor both return that URN.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * Transport type used by a Sender or Receiver as a URN. JSON uses the URN and lookup is exact.
 */
@NmosVersion(ApiVersion.V_1_0)
public enum Transport {

    RTP("urn:x-nmos:transport:rtp"),
    RTP_UCAST("urn:x-nmos:transport:rtp.ucast"),
    RTP_MCAST("urn:x-nmos:transport:rtp.mcast"),
    DASH("urn:x-nmos:transport:dash");
    private final String value;
    /**
     * Filled by the static block below; the enum constants exist before that block runs, so
     * values() returns all of them.
     */
    private final static Map<String, Transport> CONSTANTS = new HashMap<String, Transport>();

    static {
        for (Transport c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private Transport(String value) {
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
    public static Transport fromValue(String value) {
        Transport constant = CONSTANTS.get(value);
        if (constant == null) {
            // A string that is none of the four URNs lands here, as does one that differs only in
            // case, and so does null. The exception's message is the rejected value.
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
