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
 * Activation state returned in responses. With NON_NULL, a null field is left out of the JSON
 * rather than written as null, so "no activation scheduled" appears as an absent mode.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "mode",
        "requested_time",
        "activation_time"
})
public class ActivationResponseSchema {

    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("mode")
    @JsonPropertyDescription("Mode of activation: immediate (on message receipt), scheduled_absolute (when internal clock >= requested_time), scheduled_relative (when internal clock >= time of message receipt + requested_time), or null (no activation scheduled). This parameter returns to null on the staged endpoint once an activation is completed. For immediate activations, in the response to the PATCH request this field will be set to 'activate_immediate', but will be null in response to any subsequent GET requests.")
    private ActivationMode mode;
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("requested_time")
    @JsonPropertyDescription("String formatted TAI timestamp (<seconds>:) indicating time (absolute or relative) for activation requested. This field returns to null once the activation is completed on the staged endpoint. For an immediate activation this field will always be null on the staged endpoint, even in the response to the PATCH request.")
    private String requestedTime = null;
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("activation_time")
    @JsonPropertyDescription("String formatted TAI timestamp (<seconds>:) indicating the absolute time the receiver will or did actually activate for scheduled activations, or the time activation occurred for immediate activations. On the staged endpoint this field returns to null once the activation is completed. For immediate activations on the staged endpoint this property will be the time the activation actually occurred in the response to the PATCH request, but null in response to any GET requests thereafter.")
    private String activationTime = null;

    /**
     * Mode of activation: immediate (on message receipt), scheduled_absolute (when internal clock >= requested_time), scheduled_relative (when internal clock >= time of message receipt + requested_time), or null (no activation scheduled). This parameter returns to null on the staged endpoint once an activation is completed. For immediate activations, in the response to the PATCH request this field will be set to 'activate_immediate', but will be null in response to any subsequent GET requests.
     * 
     */
    @JsonProperty("mode")
    public ActivationMode getMode() {
        return mode;
    }

    /**
     * Mode of activation: immediate (on message receipt), scheduled_absolute (when internal clock >= requested_time), scheduled_relative (when internal clock >= time of message receipt + requested_time), or null (no activation scheduled). This parameter returns to null on the staged endpoint once an activation is completed. For immediate activations, in the response to the PATCH request this field will be set to 'activate_immediate', but will be null in response to any subsequent GET requests.
     * 
     */
    @JsonProperty("mode")
    public void setMode(ActivationMode mode) {
        this.mode = mode;
    }

    /**
     * String formatted TAI timestamp (<seconds>:) indicating time (absolute or relative) for activation requested. This field returns to null once the activation is completed on the staged endpoint. For an immediate activation this field will always be null on the staged endpoint, even in the response to the PATCH request.
     * 
     */
    @JsonProperty("requested_time")
    public String getRequestedTime() {
        return requestedTime;
    }

    /**
     * String formatted TAI timestamp (<seconds>:) indicating time (absolute or relative) for activation requested. This field returns to null once the activation is completed on the staged endpoint. For an immediate activation this field will always be null on the staged endpoint, even in the response to the PATCH request.
     * 
     */
    @JsonProperty("requested_time")
    public void setRequestedTime(String requestedTime) {
        this.requestedTime = requestedTime;
    }

    /**
     * String formatted TAI timestamp (<seconds>:) indicating the absolute time the receiver will or did actually activate for scheduled activations, or the time activation occurred for immediate activations. On the staged endpoint this field returns to null once the activation is completed. For immediate activations on the staged endpoint this property will be the time the activation actually occurred in the response to the PATCH request, but null in response to any GET requests thereafter.
     * 
     */
    @JsonProperty("activation_time")
    public String getActivationTime() {
        return activationTime;
    }

    /**
     * String formatted TAI timestamp (<seconds>:) indicating the absolute time the receiver will or did actually activate for scheduled activations, or the time activation occurred for immediate activations. On the staged endpoint this field returns to null once the activation is completed. For immediate activations on the staged endpoint this property will be the time the activation actually occurred in the response to the PATCH request, but null in response to any GET requests thereafter.
     * 
     */
    @JsonProperty("activation_time")
    public void setActivationTime(String activationTime) {
        this.activationTime = activationTime;
    }

    // A null argument or another type gives false. All three fields must match, and null fields
    // compare equal to null.
    @Override
    public boolean equals(Object other) {
        if ((other instanceof ActivationResponseSchema) == false) {
            return false;
        }
        ActivationResponseSchema castOther = ((ActivationResponseSchema) other);
        return new EqualsBuilder().append(mode, castOther.mode).append(requestedTime, castOther.requestedTime).append(activationTime, castOther.activationTime).isEquals();
    }

    // Uses the same three fields as equals, so equal objects hash alike.
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(mode).append(requestedTime).append(activationTime).toHashCode();
    }

    @Override
    public String toString() {
        // Lists the three fields by their Java names, not the JSON names.
        return new ToStringBuilder(this).append("mode", mode).append("requestedTime", requestedTime).append("activationTime", activationTime).toString();
    }

}
