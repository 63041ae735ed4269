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
 * Jackson leaves out every null field when writing, so an unset sender_id is absent from the JSON
 * rather than written as null. The property order fixes the key order of the output.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"sender_id",
	"master_enable",
	"activation",
	"transport_file",
	"transport_params"
})
public class ReceiverStageSchema {

	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("sender_id")
	@JsonPropertyDescription("ID of the Sender subscribed to by this Receiver. This will be null if the receiver has not been configured to receive anything, or if it is receiving from a non-NMOS sender.")
	private String senderId = null;
	// Defaults to true, so a fresh object writes master_enable as true, and a payload without the
	// key leaves the receiver enabled.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("master_enable")
	@JsonPropertyDescription("Master on/off control for receiver")
	private Boolean masterEnable = Boolean.valueOf(true);
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("activation")
	@JsonPropertyDescription("Parameters concerned with activation of the transport parameters")
	private ActivationSchema activation;
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("transport_file")
	@JsonPropertyDescription("Transport file parameters")
	private TransportFile transportFile;
	// Typed as Object so any transport's parameter object fits. Its JSON shape and its equality
	// depend on whatever runtime type is stored.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("transport_params")
	@JsonPropertyDescription("Transport-specific parameters")
	private Object transportParams;

	/**
	 * ID of the Sender subscribed to by this Receiver. This will be null if the
	 * receiver has not been configured to receive anything, or if it is
	 * receiving from a non-NMOS sender.
	 */
	@JsonProperty("sender_id")
	public String getSenderId() {
		return senderId;
	}

	/**
	 * ID of the Sender subscribed to by this Receiver. This will be null if the
	 * receiver has not been configured to receive anything, or if it is
	 * receiving from a non-NMOS sender.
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
		// Builds the text by reflection over the declared fields.
		return ReflectionToStringBuilder.toStringExclude(this, "");
	}

	@Override
	public int hashCode() {
		// Uses the same five fields as equals. When a field is added, add it to both lists.
		return new HashCodeBuilder().append(senderId).append(masterEnable).append(activation)
				.append(transportFile).append(transportParams).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		// instanceof also rejects null and lets subclass instances through to the field
		// comparison.
		if (!(other instanceof ReceiverStageSchema)) {
			return false;
		}
		ReceiverStageSchema rhs = ((ReceiverStageSchema) other);
		return new EqualsBuilder().append(senderId, rhs.senderId).append(masterEnable, rhs.masterEnable)
				.append(activation, rhs.activation).append(transportFile, rhs.transportFile)
				.append(transportParams, rhs.transportParams).isEquals();
	}

}
