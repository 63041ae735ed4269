package com.gv.nmos.is04.connection.v1_x;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Each field holds the constraint for the transport parameter of the same JSON name. NON_NULL
 * leaves out any parameter that was never set, so the output lists only constrained parameters.
 * JSON keys with no matching field are not rejected; they are collected in additionalProperties.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "destination_ip",
    "destination_port",
    "source_ip",
    "interface_ip",
    "source_port",
    "fec_enabled",
    "fec_destination_ip",
    "fec_mode",
    "fec_type",
    "fec_block_width",
    "fec_block_height",
    "fec1D_destination_port",
    "fec2D_destination_port",
    "fec1D_source_port",
    "fec2D_source_port",
    "rtcp_enabled",
    "rtcp_destination_ip",
    "rtcp_destination_port",
    "rtcp_source_port",
    "rtp_enabled"
})
public class Constraints {

    /**
     * The constraints for a single transport parameter
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("destination_ip")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    private Constraint destinationIp;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("destination_port")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint destinationPort;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("source_ip")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    private Constraint sourceIp;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("interface_ip")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    private Constraint interfaceIp;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("source_port")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint sourcePort;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_enabled")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint fecEnabled;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_destination_ip")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint fecDestinationIp;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_mode")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint fecMode;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_type")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint fecType;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_block_width")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint fecBlockWidth;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_block_height")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint fecBlockHeight;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec1D_destination_port")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint fec1DDestinationPort;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec2D_destination_port")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint fec2DDestinationPort;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec1D_source_port")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint fec1DSourcePort;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec2D_source_port")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint fec2DSourcePort;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_enabled")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint rtcpEnabled;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_destination_ip")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint rtcpDestinationIp;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_destination_port")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint rtcpDestinationPort;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_source_port")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint rtcpSourcePort;
    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtp_enabled")
    @JsonPropertyDescription("The constraints for a single transport parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private Constraint rtpEnabled;
    // @JsonIgnore stops the map from being written as a property named "additionalProperties". Its
    // entries go out through the any-getter instead, at the same level as the named fields. The
    // map is created up front, so setAdditionalProperty never meets a null map, and an object with
    // no extra keys holds an empty map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("destination_ip")
    public Constraint getDestinationIp() {
        // Null means the parameter was absent or null in the JSON, or was never set. The same
        // holds for every getter below.
        return destinationIp;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("destination_ip")
    public void setDestinationIp(Constraint destinationIp) {
        // Stores the reference as given. Passing null clears the constraint, and NON_NULL then
        // drops the key from the output. The other setters behave the same way.
        this.destinationIp = destinationIp;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("destination_port")
    public Constraint getDestinationPort() {
        return destinationPort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("destination_port")
    public void setDestinationPort(Constraint destinationPort) {
        this.destinationPort = destinationPort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("source_ip")
    public Constraint getSourceIp() {
        return sourceIp;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("source_ip")
    public void setSourceIp(Constraint sourceIp) {
        this.sourceIp = sourceIp;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("interface_ip")
    public Constraint getInterfaceIp() {
        return interfaceIp;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("interface_ip")
    public void setInterfaceIp(Constraint interfaceIp) {
        this.interfaceIp = interfaceIp;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("source_port")
    public Constraint getSourcePort() {
        return sourcePort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("source_port")
    public void setSourcePort(Constraint sourcePort) {
        this.sourcePort = sourcePort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_enabled")
    public Constraint getFecEnabled() {
        return fecEnabled;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_enabled")
    public void setFecEnabled(Constraint fecEnabled) {
        this.fecEnabled = fecEnabled;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_destination_ip")
    public Constraint getFecDestinationIp() {
        return fecDestinationIp;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_destination_ip")
    public void setFecDestinationIp(Constraint fecDestinationIp) {
        this.fecDestinationIp = fecDestinationIp;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_mode")
    public Constraint getFecMode() {
        return fecMode;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_mode")
    public void setFecMode(Constraint fecMode) {
        this.fecMode = fecMode;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_type")
    public Constraint getFecType() {
        return fecType;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_type")
    public void setFecType(Constraint fecType) {
        this.fecType = fecType;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_block_width")
    public Constraint getFecBlockWidth() {
        return fecBlockWidth;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_block_width")
    public void setFecBlockWidth(Constraint fecBlockWidth) {
        this.fecBlockWidth = fecBlockWidth;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_block_height")
    public Constraint getFecBlockHeight() {
        return fecBlockHeight;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec_block_height")
    public void setFecBlockHeight(Constraint fecBlockHeight) {
        this.fecBlockHeight = fecBlockHeight;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec1D_destination_port")
    public Constraint getFec1DDestinationPort() {
        return fec1DDestinationPort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec1D_destination_port")
    public void setFec1DDestinationPort(Constraint fec1DDestinationPort) {
        this.fec1DDestinationPort = fec1DDestinationPort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec2D_destination_port")
    public Constraint getFec2DDestinationPort() {
        return fec2DDestinationPort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec2D_destination_port")
    public void setFec2DDestinationPort(Constraint fec2DDestinationPort) {
        this.fec2DDestinationPort = fec2DDestinationPort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec1D_source_port")
    public Constraint getFec1DSourcePort() {
        return fec1DSourcePort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec1D_source_port")
    public void setFec1DSourcePort(Constraint fec1DSourcePort) {
        this.fec1DSourcePort = fec1DSourcePort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec2D_source_port")
    public Constraint getFec2DSourcePort() {
        return fec2DSourcePort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("fec2D_source_port")
    public void setFec2DSourcePort(Constraint fec2DSourcePort) {
        this.fec2DSourcePort = fec2DSourcePort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_enabled")
    public Constraint getRtcpEnabled() {
        return rtcpEnabled;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_enabled")
    public void setRtcpEnabled(Constraint rtcpEnabled) {
        this.rtcpEnabled = rtcpEnabled;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_destination_ip")
    public Constraint getRtcpDestinationIp() {
        return rtcpDestinationIp;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_destination_ip")
    public void setRtcpDestinationIp(Constraint rtcpDestinationIp) {
        this.rtcpDestinationIp = rtcpDestinationIp;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_destination_port")
    public Constraint getRtcpDestinationPort() {
        return rtcpDestinationPort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_destination_port")
    public void setRtcpDestinationPort(Constraint rtcpDestinationPort) {
        this.rtcpDestinationPort = rtcpDestinationPort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_source_port")
    public Constraint getRtcpSourcePort() {
        return rtcpSourcePort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtcp_source_port")
    public void setRtcpSourcePort(Constraint rtcpSourcePort) {
        this.rtcpSourcePort = rtcpSourcePort;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtp_enabled")
    public Constraint getRtpEnabled() {
        return rtpEnabled;
    }

    /**
     * The constraints for a single transport parameter
     * 
     */
    @JsonProperty("rtp_enabled")
    public void setRtpEnabled(Constraint rtpEnabled) {
        this.rtpEnabled = rtpEnabled;
    }

    // Returns the live map, not a copy. Entries a caller adds or removes change this object's JSON
    // output, equals and hashCode.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once for each incoming key that has no @JsonProperty here, for example a
    // parameter from a later API version. A repeated name overwrites the earlier value, and a JSON
    // null is stored as an entry with a null value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Includes additionalProperties, so two objects with identical named constraints but different
    // extra keys hash differently. The field list here, in equals and in toString is written out
    // by hand. A new field must be added to all three, or equal objects may hash apart or print
    // incompletely.
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(destinationIp).append(destinationPort).append(sourceIp).append(interfaceIp).append(sourcePort).append(fecEnabled).append(fecDestinationIp).append(fecMode).append(fecType).append(fecBlockWidth).append(fecBlockHeight).append(fec1DDestinationPort).append(fec2DDestinationPort).append(fec1DSourcePort).append(fec2DSourcePort).append(rtcpEnabled).append(rtcpDestinationIp).append(rtcpDestinationPort).append(rtcpSourcePort).append(rtpEnabled).append(additionalProperties).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false. A subclass instance can
        // still compare equal.
        if ((other instanceof Constraints) == false) {
            return false;
        }
        Constraints rhs = ((Constraints) other);
        // Every named constraint and the extra-keys map must match. Each Constraint is compared
        // with its own equals, and a field null on both sides counts as equal.
        return new EqualsBuilder().append(destinationIp, rhs.destinationIp).append(destinationPort, rhs.destinationPort).append(sourceIp, rhs.sourceIp).append(interfaceIp, rhs.interfaceIp).append(sourcePort, rhs.sourcePort).append(fecEnabled, rhs.fecEnabled).append(fecDestinationIp, rhs.fecDestinationIp).append(fecMode, rhs.fecMode).append(fecType, rhs.fecType).append(fecBlockWidth, rhs.fecBlockWidth).append(fecBlockHeight, rhs.fecBlockHeight).append(fec1DDestinationPort, rhs.fec1DDestinationPort).append(fec2DDestinationPort, rhs.fec2DDestinationPort).append(fec1DSourcePort, rhs.fec1DSourcePort).append(fec2DSourcePort, rhs.fec2DSourcePort).append(rtcpEnabled, rhs.rtcpEnabled).append(rtcpDestinationIp, rhs.rtcpDestinationIp).append(rtcpDestinationPort, rhs.rtcpDestinationPort).append(rtcpSourcePort, rhs.rtcpSourcePort).append(rtpEnabled, rhs.rtpEnabled).append(additionalProperties, rhs.additionalProperties).isEquals();
    }

    @Override
    public String toString() {
        // This names each field explicitly, unlike the reflection-based toString used by sibling
        // classes, so fields added later are not printed unless listed here.
        return new ToStringBuilder(this).append("destinationIp", destinationIp).append("destinationPort", destinationPort).append("sourceIp", sourceIp).append("interfaceIp", interfaceIp).append("sourcePort", sourcePort).append("fecEnabled", fecEnabled).append("fecDestinationIp", fecDestinationIp).append("fecMode", fecMode).append("fecType", fecType).append("fecBlockWidth", fecBlockWidth).append("fecBlockHeight", fecBlockHeight).append("fec1DDestinationPort", fec1DDestinationPort).append("fec2DDestinationPort", fec2DDestinationPort).append("fec1DSourcePort", fec1DSourcePort).append("fec2DSourcePort", fec2DSourcePort).append("rtcpEnabled", rtcpEnabled).append("rtcpDestinationIp", rtcpDestinationIp).append("rtcpDestinationPort", rtcpDestinationPort).append("rtcpSourcePort", rtcpSourcePort).append("rtpEnabled", rtpEnabled).append("additionalProperties", additionalProperties).toString();
    }

}
