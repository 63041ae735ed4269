/*
 * Holds the JSON body sent back when a request fails: a numeric HTTP status, a message for display
 * and optional debug text. Jackson binds the three members by their annotated names and writes
 * them in code, error, debug order, dropping any that are null. Within this package the simple
 * name Error resolves to this class rather than java.lang.Error.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Body of an error response.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "code",
        "error",
        "debug"
})
public class Error {

    // Boxed so that an unset status stays null and is left out of the JSON instead of appearing as
    // 0.
    @JsonProperty("code")
    @JsonPropertyDescription("HTTP error code")
    @NmosVersion(ApiVersion.V_1_0)
    private Integer code;
    @JsonProperty("error")
    @JsonPropertyDescription("Human readable message which is suitable for user interface display")
    @NmosVersion(ApiVersion.V_1_0)
    private String error;
    @JsonProperty("debug")
    @JsonPropertyDescription("Debug information which may assist a programmer working with the API")
    @NmosVersion(ApiVersion.V_1_0)
    private String debug;

    @JsonProperty("code")
    public Integer getCode() {
        return code;
    }

    @JsonProperty("code")
    public void setCode(Integer code) {
        this.code = code;
    }

    @JsonProperty("error")
    public String getError() {
        return error;
    }

    @JsonProperty("error")
    public void setError(String error) {
        this.error = error;
    }

    @JsonProperty("debug")
    public String getDebug() {
        return debug;
    }

    @JsonProperty("debug")
    public void setDebug(String debug) {
        this.debug = debug;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Uses instanceof, so a subclass instance with the same three values also compares equal,
        // and null fails the test and returns false.
        if (!(other instanceof Error)) return false;

        Error castOther = (Error) other;
        return new EqualsBuilder()
                .append(code, castOther.code)
                .append(error, castOther.error)
                .append(debug, castOther.debug)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent; with
        // every field null the builder starts at 17 and multiplies by 37 once per field, giving
        // 17*37*37*37 = 861101.
        return new HashCodeBuilder()
                .append(code)
                .append(error)
                .append(debug)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("code", code)
                .append("error", error)
                .append("debug", debug)
                .toString();
    }
}
