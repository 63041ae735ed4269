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
 * Null fields are left out on write, unlike SenderResponseSchema, which writes them. A stage
 * request with receiver_id unset carries no receiver_id key at all.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"receiver_id",
	"master_enable",
	"activation",
	"transport_file",
	"transport_params"
})
public class SenderStageSchema {

	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("receiver_id")
	@JsonPropertyDescription("ID of the target Receiver of this Sender. This will be null if the sender is operating in multicast mode, or has not been assigned a receiver in unicast mode, or is sending to a non-NMOS receiver in unicast mode.")
	private String receiverId = null;
	// Defaults to true, so a payload without master_enable leaves the sender enabled.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("master_enable")
	@JsonPropertyDescription("Master on/off control for sender")
	private Boolean masterEnable = Boolean.valueOf(true);
	// Starts null, so activation is left out until it is set. The response schema instead starts
	// with an empty object.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("activation")
	@JsonPropertyDescription("Parameters concerned with activation of the transport parameters")
	private ActivationSchema activation;
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("transport_file")
	@JsonPropertyDescription("Transport file parameters")
	private TransportFile transportFile;
	// Typed as Object with no default. The runtime type of the stored object governs its JSON and
	// its equality.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("transport_params")
	@JsonPropertyDescription("Transport-specific parameters")
	private Object transportParams;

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
	 * Master on/off control for sender
	 * 
	 */
	@JsonProperty("master_enable")
	public Boolean getMasterEnable() {
		return masterEnable;
	}

	/**
	 * Master on/off control for sender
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
	public ActivationSchema getActivation() {
		return activation;
	}

	/**
	 * Parameters concerned with activation of the transport parameters
	 *
	 */
	@JsonProperty("activation")
	public void setActivation(ActivationSchema activation) {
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
		// Uses the same five fields as equals. Add any new field to both.
		return new HashCodeBuilder().append(receiverId).append(masterEnable).append(activation)
				.append(transportFile).append(transportParams).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		// Rejects null and admits subclass instances.
		if (!(other instanceof SenderStageSchema)) {
			return false;
		}
		SenderStageSchema rhs = ((SenderStageSchema) other);
		return new EqualsBuilder().append(receiverId, rhs.receiverId).append(masterEnable, rhs.masterEnable)
				.append(activation, rhs.activation).append(transportFile, rhs.transportFile)
				.append(transportParams, rhs.transportParams).isEquals();
	}

}
