/*
 * Gives one API endpoint as a host, a port and a protocol, mapped by Jackson. A nested Protocol
 * enum turns the lower-case wire string into a constant and back. On reading, Jackson calls
 * fromValue with the protocol text; on writing it calls value(), so the member reads "http" or
 * "https". Unset fields stay null, and NON_NULL drops them from the output.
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
 * Host, port and protocol of one API endpoint.
 */
@NmosVersion(ApiVersion.V_1_1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "host",
        "port",
        "protocol"
})
public class Endpoint {

    @JsonProperty("host")
    @JsonPropertyDescription("IP address or hostname which the Node API is running on")
    @NmosVersion(ApiVersion.V_1_1)
    private String host;
    // Boxed, so an absent port stays null rather than 0. No range check is made, so 0 or 70000 is
    // stored as given.
    @JsonProperty("port")
    @JsonPropertyDescription("Port number which the Node API is running on")
    @NmosVersion(ApiVersion.V_1_1)
    private Integer port;
    @JsonProperty("protocol")
    @JsonPropertyDescription("Protocol supported by this instance of the Node API")
    @NmosVersion(ApiVersion.V_1_1)
    private Endpoint.Protocol protocol;

    @JsonProperty("host")
    public String getHost() {
        return host;
    }

    @JsonProperty("host")
    public void setHost(String host) {
        this.host = host;
    }

    @JsonProperty("port")
    public Integer getPort() {
        return port;
    }

    @JsonProperty("port")
    public void setPort(Integer port) {
        this.port = port;
    }

    @JsonProperty("protocol")
    public Endpoint.Protocol getProtocol() {
        return protocol;
    }

    @JsonProperty("protocol")
    public void setProtocol(Endpoint.Protocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Endpoint)) return false;

        Endpoint castOther = (Endpoint) other;
        return new EqualsBuilder()
                .append(host, castOther.host)
                .append(port, castOther.port)
                .append(protocol, castOther.protocol)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(host)
                .append(port)
                .append(protocol)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("host", host)
                .append("port", port)
                .append("protocol", protocol)
                .toString();
    }

    /**
     * Lower case wire strings: HTTP is "http".
     */
    public enum Protocol {

        HTTP("http"),
        HTTPS("https");
        private final String value;
        /**
         * Maps each wire string to its constant, so fromValue can look one up without scanning
         * values().
         */
        private final static Map<String, Protocol> CONSTANTS = new HashMap<String, Protocol>();

        static {
            // This has to run in the static block after all constants exist. An enum constructor
            // cannot put into this static map, because static fields are set only after every
            // constant has been built.
            for (Protocol c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        Protocol(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string, so string concatenation prints "http" rather than the constant
         * name HTTP.
         */
        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * The lookup is exact and case-sensitive: "http" gives HTTP, while "HTTP" is not a key and
         * throws IllegalArgumentException with that text as the message.
         */
        @JsonCreator
        public static Protocol fromValue(String value) {
            Protocol constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }
    }
}
