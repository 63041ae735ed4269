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
 * Unlike the stage schemas, this class writes every field even when null. An unassigned
 * receiver_id appears as an explicit null, and so does transport_file when unset.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
	"receiver_id",
	"master_enable",
	"activation",
	"transport_file",
	"transport_params"
})
public class SenderResponseSchema {

	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("receiver_id")
	@JsonPropertyDescription("ID of the target Receiver of this Sender. This will be null if the sender is operating in multicast mode, or has not been assigned a receiver in unicast mode, or is sending to a non-NMOS receiver in unicast mode.")
	private String receiverId = null;
	// Defaults to true, so a response built without calling the setter reports enabled.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("master_enable")
	@JsonPropertyDescription("Master on/off control for receiver")
	private Boolean masterEnable = Boolean.valueOf(true);
	// Starts as an empty activation object, so a fresh response never writes activation as null. A
	// null passed to the setter still would.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("activation")
	@JsonPropertyDescription("Parameters concerned with activation of the transport parameters")
	private ActivationResponseSchema activation = new ActivationResponseSchema();
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("transport_file")
	@JsonPropertyDescription("Transport file parameters")
	private TransportFile transportFile;
	// Defaults to the sender RTP parameter type, but the setter accepts any object. The runtime
	// type decides both the JSON shape and equality.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("transport_params")
	@JsonPropertyDescription("Transport-specific parameters")
	private Object transportParams = new SenderTransportParamsRtp();

	/**
	 * ID of the target Receiver of this Sender. This will be null if the sender
	 * is operating in multicast mode, or has not been assigned a receiver in
	 * unicast mode, or is sending to a non-NMOS receiver in unicast mode.
	 * 
	 */
	@JsonProperty("receiver_id")
	public String getReceiverId() {
		return receiverId;
	}

	/**
	 * ID of the target Receiver of this Sender. This will be null if the sender
	 * is operating in multicast mode, or has not been assigned a receiver in
	 * unicast mode, or is sending to a non-NMOS receiver in unicast mode.
	 * 
	 */
	@JsonProperty("receiver_id")
	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	/**
	 * Master on/off control for receiver
	 * 
	 */
	@JsonProperty("master_enable")
	public Boolean getMasterEnable() {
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
		// Uses the same five fields as equals. Keep both lists in step.
		return new HashCodeBuilder().append(receiverId).append(masterEnable).append(activation)
				.append(transportFile).append(transportParams).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		// Rejects null and lets subclass instances through to the field comparison.
		if (!(other instanceof SenderResponseSchema)) {
			return false;
		}
		SenderResponseSchema rhs = ((SenderResponseSchema) other);
		return new EqualsBuilder().append(receiverId, rhs.receiverId).append(masterEnable, rhs.masterEnable)
				.append(activation, rhs.activation).append(transportFile, rhs.transportFile)
				.append(transportParams, rhs.transportParams).isEquals();
	}

}
