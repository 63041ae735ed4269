package com.gv.nmos.is04.connection.v1_x;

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
 * Activation request: mode and requested time only, with no activation_time. With NON_NULL, null
 * fields are left out of the JSON.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "mode",
    "requested_time"
})
public class ActivationSchema {

    /**
     * Mode of activation: immediate (on message receipt), scheduled_absolute (when internal clock >= requested_time), scheduled_relative (when internal clock >= time of message receipt + requested_time), or null (no activation scheduled)
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("mode")
    @JsonPropertyDescription("Mode of activation: immediate (on message receipt), scheduled_absolute (when internal clock >= requested_time), scheduled_relative (when internal clock >= time of message receipt + requested_time), or null (no activation scheduled)")
    private ActivationMode mode;
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("requested_time")
    @JsonPropertyDescription("String formatted TAI timestamp (<seconds>:) indicating time (absolute or relative) for activation")
    private String requestedTime = null;


    /**
     * Mode of activation: immediate (on message receipt), scheduled_absolute (when internal clock >= requested_time), scheduled_relative (when internal clock >= time of message receipt + requested_time), or null (no activation scheduled)
     * 
     */
    @JsonProperty("mode")
    public ActivationMode getMode() {
        return mode;
    }

    /**
     * Mode of activation: immediate (on message receipt), scheduled_absolute (when internal clock >= requested_time), scheduled_relative (when internal clock >= time of message receipt + requested_time), or null (no activation scheduled)
     * 
     */
    @JsonProperty("mode")
    public void setMode(ActivationMode mode) {
        this.mode = mode;
    }

    /**
     * String formatted TAI timestamp (<seconds>:) indicating time (absolute or relative) for activation
     * 
     */
    @JsonProperty("requested_time")
    public String getRequestedTime() {
        return requestedTime;
    }

    /**
     * String formatted TAI timestamp (<seconds>:) indicating time (absolute or relative) for activation
     * 
     */
    @JsonProperty("requested_time")
    public void setRequestedTime(String requestedTime) {
        this.requestedTime = requestedTime;
    }

    // A null argument or another type gives false. Both fields must match.
    @Override
    public boolean equals(Object other) {
        if ((other instanceof ActivationSchema) == false) {
            return false;
        }
        ActivationSchema castOther = ((ActivationSchema) other);
        return new EqualsBuilder().append(mode, castOther.mode).append(requestedTime, castOther.requestedTime).isEquals();
    }

    // Uses the same fields as equals.
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(mode).append(requestedTime).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("mode", mode).append("requestedTime", requestedTime).toString();
    }

}
