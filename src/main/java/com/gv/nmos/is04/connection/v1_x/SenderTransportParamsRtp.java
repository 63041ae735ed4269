/*
 * Holds the RTP sender transport parameters as a Jackson-mapped bean, each field bound to a
 * snake_case JSON key by @JsonProperty on the field and on its getter and setter, with null fields
 * left out of output because of NON_NULL. Two nested enums convert FEC type and mode between their
 * JSON strings and constants: @JsonValue when writing, and a static lookup map in @JsonCreator
 * when reading. Ports are held as strings, and flags and sizes as wrapper types, so an unset value
 * stays null instead of becoming zero or false. equals and hashCode walk the same nineteen fields
 * in the same order, keeping the two consistent for hash-based collections.
 */
package com.gv.nmos.is04.connection.v1_x;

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
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "src_ip", "dest_ip", "src_port", "dest_port", "fec_enabled", "fec_dest_ip", "fec_type", "fec_mode",
		"fec_block_width", "fec_block_height", "fec1D_dest_port", "fec2D_dest_port", "fec1D_src_port",
		"fec2D_src_port", "rtcp_enabled", "rtcp_dest_ip", "rtcp_dest_port", "rtcp_src_port", "rtp_enabled" })
public class SenderTransportParamsRtp {

  // The JSON strings "1D" and "2D" cannot be Java identifiers because they start with a digit, so
  // the constants carry a leading underscore and the real wire value is kept in the value field.
  public enum FecMode {

    _1_D("1D"), _2_D("2D");

    private final String value;
    /**
     * Enum constants are built before this map is initialised, so the constructor cannot register
     * itself here; the static block below fills the map once all constants exist.
     */
    private final static Map<String, FecMode> CONSTANTS = new HashMap<>();

    static {
      for (FecMode c : values()) {
        CONSTANTS.put(c.value, c);
      }
    }

    private FecMode(String value) {
      this.value = value;
    }

    /**
     * Returns the wire string, so string concatenation of _2_D yields "2D" and not the constant
     * name.
     */
    @Override
    public String toString() {
      return this.value;
    }

    /**
     * Makes Jackson write "1D" or "2D" rather than "_1_D" or "_2_D".
     */
    @JsonValue
    public String value() {
      return this.value;
    }

    /**
     * The lookup is an exact, case-sensitive map match: "2D" gives _2_D, while "2d", "" or null
     * find no entry and throw IllegalArgumentException carrying the rejected value.
     */
    @JsonCreator
    public static FecMode fromValue(String value) {
      FecMode constant = CONSTANTS.get(value);

      if (constant == null) {
        throw new IllegalArgumentException(value);

      } else {
        return constant;
      }
    }
  }

  // "Reed-Solomon" differs from the constant name REED_SOLOMON, so reading must go through the
  // value map rather than valueOf.
  public enum FecType {

    XOR("XOR"), REED_SOLOMON("Reed-Solomon");

    private final String value;
    private final static Map<String, FecType> CONSTANTS;

    static {
      // Assigned in the static block, which runs after XOR and REED_SOLOMON have been constructed,
      // so values() already returns both.
      CONSTANTS = new HashMap<>();
      for (FecType c : values()) {
        CONSTANTS.put(c.value, c);
      }
    }

    private FecType(String value) {
      this.value = value;
    }


    @Override
    public String toString() {
      return this.value;
    }

    @JsonValue
    public String value() {
      return this.value;
    }

    /**
     * The match is case-sensitive: "Reed-Solomon" maps to REED_SOLOMON, but "reed-solomon" or
     * "xor" throws IllegalArgumentException.
     */
    @JsonCreator
    public static FecType fromValue(String value) {
      FecType constant = CONSTANTS.get(value);

      if (constant == null) {
        throw new IllegalArgumentException(value);

      } else {
        return constant;
      }
    }
  }

  // Every property is nullable, and because of NON_NULL a null here means the key is simply absent
  // from the written JSON.
  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("src_ip")
  @JsonPropertyDescription("IP address from which RTP packets will be sent (IP address of interface bound to this output)")
  private String srcIp;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("dest_ip")
  @JsonPropertyDescription("IP address to which RTP packets will be sent")
  private String destIp;

  // The port fields are strings, not integers, so a value is stored exactly as given and no
  // numeric range is checked in this class.
  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("src_port")
  @JsonPropertyDescription("source port for RTP packets")
  private String srcPort;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("dest_port")
  @JsonPropertyDescription("destination port for RTP packets")
  private String destPort;

  // Boolean rather than boolean, so three states are possible: true, false, or null when the key
  // was not supplied.
  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("fec_enabled")
  @JsonPropertyDescription("FEC on/off")
  private Boolean fecEnabled;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("fec_dest_ip")
  @JsonPropertyDescription("May be used if NAT is being used at the destination (auto = rtp_dest_ip)")
  private String fecDestIp;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("fec_type")
  @JsonPropertyDescription("forward error correction mode to apply")
  private FecType fecType;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("fec_mode")
  @JsonPropertyDescription("forward error correction mode to apply")
  private FecMode fecMode;

  // Integer rather than int, so an unset block size stays null instead of reading as 0.
  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("fec_block_width")
  @JsonPropertyDescription("width of block over which FEC is calculated in packets")
  private Integer fecBlockWidth;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("fec_block_height")
  @JsonPropertyDescription("height of block over which FEC is calculated in packets")
  private Integer fecBlockHeight;

  // The related ports in the description are not computed here; this field keeps only what was set
  // or read.
  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("fec1D_dest_port")
  @JsonPropertyDescription("destination port for RTP Column FEC packets (auto = RTP dest_port+2)")
  private String fec1DDestPort;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("fec2D_dest_port")
  @JsonPropertyDescription("destination port for RTP Row FEC packets (auto = RTP dest_port+4)")
  private String fec2DDestPort;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("fec1D_src_port")
  @JsonPropertyDescription("source port for RTP FEC packets (auto = generated by server)")
  private String fec1DSrcPort;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("fec2D_src_port")
  @JsonPropertyDescription("source port for RTP FEC packets (auto = generated by server)")
  private String fec2DSrcPort;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("rtcp_enabled")
  @JsonPropertyDescription("rtcp on/off")
  private Boolean rtcpEnabled;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("rtcp_dest_ip")
  @JsonPropertyDescription("IP address to which RTCP packets will be sent (auto = same as RTP dest_ip)")
  private String rtcpDestIp;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("rtcp_dest_port")
  @JsonPropertyDescription("destination port for RTCP packets")
  private String rtcpDestPort;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("rtcp_src_port")
  @JsonPropertyDescription("source port for RTCP packets. (auto = generated by server)")
  private String rtcpSrcPort;

  @NmosVersion(ApiVersion.V_1_0)
  @JsonProperty("rtp_enabled")
  @JsonPropertyDescription("RTP transmission active/inactive")
  private Boolean rtpEnabled;

  // The JSON key is repeated on the field, the getter and the setter, so renaming a key means
  // changing all three or the mappings will disagree.
  @JsonProperty("src_ip")
  public String getSrcIp() {
    return srcIp;
  }

  @JsonProperty("src_ip")
  public void setSrcIp(String srcIp) {
    this.srcIp = srcIp;
  }

  @JsonProperty("dest_ip")
  public String getDestIp() {
    return destIp;
  }

  @JsonProperty("dest_ip")
  public void setDestIp(String destIp) {
    this.destIp = destIp;
  }

  @JsonProperty("src_port")
  public String getSrcPort() {
    return srcPort;
  }

  @JsonProperty("src_port")
  public void setSrcPort(String srcPort) {
    this.srcPort = srcPort;
  }

  @JsonProperty("dest_port")
  public String getDestPort() {
    return destPort;
  }

  @JsonProperty("dest_port")
  public void setDestPort(String destPort) {
    this.destPort = destPort;
  }

  // May return null, so callers must not unbox it directly into a boolean.
  @JsonProperty("fec_enabled")
  public Boolean getFecEnabled() {
    return fecEnabled;
  }

  @JsonProperty("fec_enabled")
  public void setFecEnabled(Boolean fecEnabled) {
    this.fecEnabled = fecEnabled;
  }

  @JsonProperty("fec_dest_ip")
  public String getFecDestIp() {
    return fecDestIp;
  }

  @JsonProperty("fec_dest_ip")
  public void setFecDestIp(String fecDestIp) {
    this.fecDestIp = fecDestIp;
  }

  // Returns null when fec_type was absent from the input; an unknown string never reaches here
  // because fromValue throws while reading.
  @JsonProperty("fec_type")
  public FecType getFecType() {
    return fecType;
  }

  @JsonProperty("fec_type")
  public void setFecType(FecType fecType) {
    this.fecType = fecType;
  }

  @JsonProperty("fec_mode")
  public FecMode getFecMode() {
    return fecMode;
  }

  @JsonProperty("fec_mode")
  public void setFecMode(FecMode fecMode) {
    this.fecMode = fecMode;
  }

  // May be null; unboxing it into an int without a check throws NullPointerException.
  @JsonProperty("fec_block_width")
  public Integer getFecBlockWidth() {
    return fecBlockWidth;
  }

  @JsonProperty("fec_block_width")
  public void setFecBlockWidth(Integer fecBlockWidth) {
    this.fecBlockWidth = fecBlockWidth;
  }

  @JsonProperty("fec_block_height")
  public Integer getFecBlockHeight() {
    return fecBlockHeight;
  }

  @JsonProperty("fec_block_height")
  public void setFecBlockHeight(Integer fecBlockHeight) {
    this.fecBlockHeight = fecBlockHeight;
  }

  @JsonProperty("fec1D_dest_port")
  public String getFec1DDestPort() {
    return fec1DDestPort;
  }

  @JsonProperty("fec1D_dest_port")
  public void setFec1DDestPort(String fec1DDestPort) {
    this.fec1DDestPort = fec1DDestPort;
  }

  @JsonProperty("fec2D_dest_port")
  public String getFec2DDestPort() {
    return fec2DDestPort;
  }

  @JsonProperty("fec2D_dest_port")
  public void setFec2DDestPort(String fec2DDestPort) {
    this.fec2DDestPort = fec2DDestPort;
  }

  @JsonProperty("fec1D_src_port")
  public String getFec1DSrcPort() {
    return fec1DSrcPort;
  }

  @JsonProperty("fec1D_src_port")
  public void setFec1DSrcPort(String fec1DSrcPort) {
    this.fec1DSrcPort = fec1DSrcPort;
  }

  @JsonProperty("fec2D_src_port")
  public String getFec2DSrcPort() {
    return fec2DSrcPort;
  }

  @JsonProperty("fec2D_src_port")
  public void setFec2DSrcPort(String fec2DSrcPort) {
    this.fec2DSrcPort = fec2DSrcPort;
  }

  @JsonProperty("rtcp_enabled")
  public Boolean getRtcpEnabled() {
    return rtcpEnabled;
  }

  @JsonProperty("rtcp_enabled")
  public void setRtcpEnabled(Boolean rtcpEnabled) {
    this.rtcpEnabled = rtcpEnabled;
  }

  @JsonProperty("rtcp_dest_ip")
  public String getRtcpDestIp() {
    return rtcpDestIp;
  }

  @JsonProperty("rtcp_dest_ip")
  public void setRtcpDestIp(String rtcpDestIp) {
    this.rtcpDestIp = rtcpDestIp;
  }

  @JsonProperty("rtcp_dest_port")
  public String getRtcpDestPort() {
    return rtcpDestPort;
  }

  @JsonProperty("rtcp_dest_port")
  public void setRtcpDestPort(String rtcpDestPort) {
    this.rtcpDestPort = rtcpDestPort;
  }

  @JsonProperty("rtcp_src_port")
  public String getRtcpSrcPort() {
    return rtcpSrcPort;
  }

  @JsonProperty("rtcp_src_port")
  public void setRtcpSrcPort(String rtcpSrcPort) {
    this.rtcpSrcPort = rtcpSrcPort;
  }

  @JsonProperty("rtp_enabled")
  public Boolean getRtpEnabled() {
    return rtpEnabled;
  }

  @JsonProperty("rtp_enabled")
  public void setRtpEnabled(Boolean rtpEnabled) {
    this.rtpEnabled = rtpEnabled;
  }

  // Builds the text by reflection over the instance's fields, so new fields appear without
  // changing this method.
  @Override
  public String toString() {
    return ReflectionToStringBuilder.toStringExclude(this, "");
  }

  // Hashes the same fields in the same order as equals; a field added to one method must be added
  // to the other, or equal objects could hash differently.
  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(srcIp).append(destIp).append(srcPort).append(destPort).append(fecEnabled)
        .append(fecDestIp).append(fecType).append(fecMode).append(fecBlockWidth).append(fecBlockHeight)
        .append(fec1DDestPort).append(fec2DDestPort).append(fec1DSrcPort).append(fec2DSrcPort).append(rtcpEnabled)
        .append(rtcpDestIp).append(rtcpDestPort).append(rtcpSrcPort).append(rtpEnabled).toHashCode();
  }

  @Override
  public boolean equals(Object other) {
	// Identity shortcut that skips the field-by-field comparison.
	if (other == this) {
		return true;
	}
	// instanceof is false for null, so equals(null) returns false without a NullPointerException;
	// subclass instances pass this check.
	if ((other instanceof SenderTransportParamsRtp) == false) {
		return false;
	}
	SenderTransportParamsRtp rhs = ((SenderTransportParamsRtp) other);
	// EqualsBuilder compares each pair with equals and treats two nulls as equal, so two empty
	// instances are equal and a null field differs from any set value.
	return new EqualsBuilder().append(srcIp, rhs.srcIp).append(destIp, rhs.destIp).append(srcPort, rhs.srcPort)
			.append(destPort, rhs.destPort).append(fecEnabled, rhs.fecEnabled).append(fecDestIp, rhs.fecDestIp)
			.append(fecType, rhs.fecType).append(fecMode, rhs.fecMode).append(fecBlockWidth, rhs.fecBlockWidth)
			.append(fecBlockHeight, rhs.fecBlockHeight).append(fec1DDestPort, rhs.fec1DDestPort)
			.append(fec2DDestPort, rhs.fec2DDestPort).append(fec1DSrcPort, rhs.fec1DSrcPort)
			.append(fec2DSrcPort, rhs.fec2DSrcPort).append(rtcpEnabled, rhs.rtcpEnabled)
			.append(rtcpDestIp, rhs.rtcpDestIp).append(rtcpDestPort, rhs.rtcpDestPort)
			.append(rtcpSrcPort, rhs.rtcpSrcPort).append(rtpEnabled, rhs.rtpEnabled).isEquals();
  }

}
