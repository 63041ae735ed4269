/*
 * Pairs a registration's resource kind, held as the nested Type enum, with the resource body
 * itself, and Jackson writes them in type, data order with nulls dropped. Type converts between
 * constants and their lower-case strings through a map built once from its values; an unknown
 * string ends the read with an IllegalArgumentException. The two members are bound independently,
 * so nothing here checks that data matches the declared type.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A resource registration: its type and the resource itself.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "type",
        "data"
})
public class RegistrationapiResourcePostRequest {

    // Deserialised via Type.fromValue, so "Node" or "nodes" is rejected; only the exact lower-case
    // singular strings map.
    @JsonProperty("type")
    @JsonPropertyDescription("Singular form of the resource type to be registered")
    @NmosVersion(ApiVersion.V_1_0)
    private RegistrationapiResourcePostRequest.Type type;
    @JsonProperty("data")
    @JsonPropertyDescription("The resource to be registered")
    @NmosVersion(ApiVersion.V_1_0)
    private Data data;

    @JsonProperty("type")
    public RegistrationapiResourcePostRequest.Type getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(RegistrationapiResourcePostRequest.Type type) {
        this.type = type;
    }

    @JsonProperty("data")
    public Data getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RegistrationapiResourcePostRequest)) return false;

        RegistrationapiResourcePostRequest castOther = (RegistrationapiResourcePostRequest) other;
        // Compares type by enum identity and data with its own equals.
        return new EqualsBuilder()
                .append(type, castOther.type)
                .append(data, castOther.data)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(type)
                .append(data)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("type", type)
                .append("data", data)
                .toString();
    }

    /**
     * Lower case wire strings, which also name the schema file and the path segment.
     */
    public enum Type {

        NODE("node"),
        DEVICE("device"),
        SOURCE("source"),
        FLOW("flow"),
        SENDER("sender"),
        RECEIVER("receiver"),
        SDP("sdp"),
        CLOCK("clock");
        private final String value;
        /**
         * Declared after the constants and filled in the static block, because constructors run
         * before an enum's static fields are initialised and could not put into it.
         */
        private final static Map<String, Type> CONSTANTS = new HashMap<String, Type>();

        static {
            for (Type c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        Type(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string, so string concatenation gives "sender", not "SENDER".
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
        public static Type fromValue(String value) {
            // Exact HashMap lookup: case and spelling must match, and null finds nothing and
            // throws.
            Type constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }
    }
}
