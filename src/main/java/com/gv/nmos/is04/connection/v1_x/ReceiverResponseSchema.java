package com.gv.nmos.is04.connection.v1_x;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * ALWAYS writes null fields too, unlike the sibling classes. So sender_id appears as JSON null
 * when no sender is known, which is how an unconfigured or non-NMOS source is reported.
 * transport_file is also written as null until set.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "sender_id",
    "master_enable",
    "activation",
    "transport_file",
    "transport_params"
})
public class ReceiverResponseSchema {

    /**
     * ID of the Sender subscribed to by this Receiver. This will be null if the receiver has not been configured to receive anything, or if it is receiving from a non-NMOS sender.
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("sender_id")
    @JsonPropertyDescription("ID of the Sender subscribed to by this Receiver. This will be null if the receiver has not been configured to receive anything, or if it is receiving from a non-NMOS sender.")
    private String senderId = null;
    /**
     * Master on/off control for receiver
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("master_enable")
    @JsonPropertyDescription("Master on/off control for receiver")
    private Boolean masterEnable = true;
    /**
     * Parameters concerned with activation of the transport parameters
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("activation")
    @JsonPropertyDescription("Parameters concerned with activation of the transport parameters")
    private ActivationResponseSchema activation = new ActivationResponseSchema();
    /**
     * Transport file parameters
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("transport_file")
    @JsonPropertyDescription("Transport file parameters")
    private TransportFile transportFile;
    /**
     * Transport-specific parameters
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("transport_params")
    @JsonPropertyDescription("Transport-specific parameters")
    private Object transportParams = new ReceiverTransportParamsRtp();

    /**
     * ID of the Sender subscribed to by this Receiver. This will be null if the receiver has not been configured to receive anything, or if it is receiving from a non-NMOS sender.
     * 
     */
    @JsonProperty("sender_id")
    public String getSenderId() {
        return senderId;
    }

    /**
     * ID of the Sender subscribed to by this Receiver. This will be null if the receiver has not been configured to receive anything, or if it is receiving from a non-NMOS sender.
     * 
     */
    @JsonProperty("sender_id")
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Master on/off control for receiver
     * 
     */
    @JsonProperty("master_enable")
    public Boolean getMasterEnable() {
        // Starts as true. Input JSON without master_enable leaves it true, because Jackson only
        // calls setters for keys present.
        return masterEnable;
    }

    /**
     * Master on/off control for receiver
     * 
     */
    @JsonProperty("master_enable")
    public void setMasterEnable(Boolean masterEnable) {
        this.masterEnable = masterEnable;
    }

    /**
     * Parameters concerned with activation of the transport parameters
     * 
     */
    @JsonProperty("activation")
    public ActivationResponseSchema getActivation() {
        // Starts as a fresh ActivationResponseSchema, so a new response always has an activation
        // block. Setting null makes the output contain "activation": null.
        return activation;
    }

    /**
     * Parameters concerned with activation of the transport parameters
     * 
     */
    @JsonProperty("activation")
    public void setActivation(ActivationResponseSchema activation) {
        this.activation = activation;
    }

    /**
     * Transport file parameters
     * 
     */
    @JsonProperty("transport_file")
    public TransportFile getTransportFile() {
        return transportFile;
    }

    /**
     * Transport file parameters
     * 
     */
    @JsonProperty("transport_file")
    public void setTransportFile(TransportFile transportFile) {
        this.transportFile = transportFile;
    }

    /**
     * Transport-specific parameters
     * 
     */
    @JsonProperty("transport_params")
    public Object getTransportParams() {
        // Declared as Object, so when JSON is read Jackson fills it with generic maps and lists,
        // not a ReceiverTransportParamsRtp. The default instance survives only when
        // transport_params is absent from the input. Do not assume the type after parsing.
        return transportParams;
    }

    /**
     * Transport-specific parameters
     * 
     */
    @JsonProperty("transport_params")
    public void setTransportParams(Object transportParams) {
        this.transportParams = transportParams;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toStringExclude(this, "");
    }

    @Override
    public int hashCode() {
        // Covers all five fields. transport_params is compared through the held object's own
        // equals, whatever its runtime type. Keep this and equals in step.
        return new HashCodeBuilder().append(senderId).append(masterEnable).append(activation).append(transportFile).append(transportParams).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ReceiverResponseSchema) == false) {
            return false;
        }
        ReceiverResponseSchema rhs = ((ReceiverResponseSchema) other);
        return new EqualsBuilder().append(senderId, rhs.senderId).append(masterEnable, rhs.masterEnable).append(activation, rhs.activation).append(transportFile, rhs.transportFile).append(transportParams, rhs.transportParams).isEquals();
    }

}
