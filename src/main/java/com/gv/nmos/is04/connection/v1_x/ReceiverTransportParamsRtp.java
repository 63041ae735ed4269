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

/**
 * Null fields are left out on write, so only the parameters that were set appear in the JSON.
 * Every field starts null, so a fresh object writes as an empty object.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"src_ip",
	"multicast_group",
	"interface_ip",
	"dest_port",
	"fec_enabled",
	"fec_dest_ip",
	"fec_type",
	"fec_mode",
	"fec1D_dest_port",
	"fec2D_dest_port",
	"rtcp_dest_ip",
	"rtcp_enabled",
	"rtcp_dest_port",
	"rtp_enabled"
})
public class ReceiverTransportParamsRtp {

	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("src_ip")
	@JsonPropertyDescription("Source IP address of RTP packets in unicast, source for source specific multicast")
	private String srcIp = null;
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("multicast_group")
	@JsonPropertyDescription("IP multicast group address used in multicast operation only. Should be set to null during unicast operation.")
	private String multicastGroup = null;
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("interface_ip")
	@JsonPropertyDescription("IP address of the network interface the receiver should use. If set to auto the receiver should determine which interface to use for itself. The receiver should provide an enum in the constraints endpoint. This should contain 'auto', and optionally the available interface addresses.")
	private String interfaceIp;
	// This port is an Integer, but the FEC and RTCP ports below are strings, so they can hold a
	// port number or auto as their descriptions allow. Nothing here parses or range-checks any of
	// them.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("dest_port")
	@JsonPropertyDescription("destination port for RTP packets")
	private Integer destPort;
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("fec_enabled")
	@JsonPropertyDescription("FEC usage on/off")
	private Boolean fecEnabled;
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("fec_dest_ip")
	@JsonPropertyDescription("May be used if NAT is being used at the destination (auto = rtp_dest_ip)")
	private String fecDestIp;
	// fec_type and fec_mode share one description but take different enums. Neither is checked
	// against fec_enabled.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("fec_type")
	@JsonPropertyDescription("forward error correction mode to apply")
	private FecType fecType;
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("fec_mode")
	@JsonPropertyDescription("forward error correction mode to apply")
	private FecMode fecMode;
	// By the description, auto means dest_port+2, so dest_port 5004 gives 5006. This class stores
	// the string as given and computes nothing.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("fec1D_dest_port")
	@JsonPropertyDescription("destination port for RTP Column FEC packets (auto = RTP dest_port+2)")
	private String fec1DDestPort;
	// Auto here means dest_port+4, so 5004 gives 5008.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("fec2D_dest_port")
	@JsonPropertyDescription("destination port for RTP Row FEC packets (auto = RTP dest_port+4)")
	private String fec2DDestPort;
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("rtcp_dest_ip")
	@JsonPropertyDescription("Destination IP address of RTCP packets (auto = same as RTP dest_ip)")
	private String rtcpDestIp;
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("rtcp_enabled")
	@JsonPropertyDescription("rtcp on/off")
	private Boolean rtcpEnabled;
	// Auto means dest_port+1, so 5004 gives 5005, one below the column FEC port of 5006.
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("rtcp_dest_port")
	@JsonPropertyDescription("destination port for RTCP packets (auto = RTP dest_port+1 )")
	private String rtcpDestPort;
	@NmosVersion(ApiVersion.V_1_0)
	@JsonProperty("rtp_enabled")
	@JsonPropertyDescription("RTP reception active/inactive")
	private Boolean rtpEnabled;

	/**
	 * Source IP address of RTP packets in unicast, source for source specific
	 * multicast
	 * 
	 */
	@JsonProperty("src_ip")
	public String getSrcIp() {
		return srcIp;
	}

	/**
	 * Source IP address of RTP packets in unicast, source for source specific
	 * multicast
	 * 
	 */
	@JsonProperty("src_ip")
	public void setSrcIp(String srcIp) {
		this.srcIp = srcIp;
	}

	/**
	 * IP multicast group address used in multicast operation only. Should be
	 * set to null during unicast operation.
	 * 
	 */
	@JsonProperty("multicast_group")
	public String getMulticastGroup() {
		return multicastGroup;
	}

	/**
	 * IP multicast group address used in multicast operation only. Should be
	 * set to null during unicast operation.
	 * 
	 */
	@JsonProperty("multicast_group")
	public void setMulticastGroup(String multicastGroup) {
		this.multicastGroup = multicastGroup;
	}

	/**
	 * IP address of the network interface the receiver should use. If set to
	 * auto the receiver should determine which interface to use for itself. The
	 * receiver should provide an enum in the constraints endpoint. This should
	 * contain 'auto', and optionally the available interface addresses.
	 * 
	 */
	@JsonProperty("interface_ip")
	public String getInterfaceIp() {
		return interfaceIp;
	}

	/**
	 * IP address of the network interface the receiver should use. If set to
	 * auto the receiver should determine which interface to use for itself. The
	 * receiver should provide an enum in the constraints endpoint. This should
	 * contain 'auto', and optionally the available interface addresses.
	 * 
	 */
	@JsonProperty("interface_ip")
	public void setInterfaceIp(String interfaceIp) {
		this.interfaceIp = interfaceIp;
	}

	/**
	 * destination port for RTP packets
	 * 
	 */
	@JsonProperty("dest_port")
	public Integer getDestPort() {
		return destPort;
	}

	/**
	 * destination port for RTP packets
	 * 
	 */
	@JsonProperty("dest_port")
	public void setDestPort(Integer destPort) {
		this.destPort = destPort;
	}

	/**
	 * FEC usage on/off
	 * 
	 */
	@JsonProperty("fec_enabled")
	public Boolean getFecEnabled() {
		return fecEnabled;
	}

	/**
	 * FEC usage on/off
	 * 
	 */
	@JsonProperty("fec_enabled")
	public void setFecEnabled(Boolean fecEnabled) {
		this.fecEnabled = fecEnabled;
	}

	/**
	 * May be used if NAT is being used at the destination (auto = rtp_dest_ip)
	 * 
	 */
	@JsonProperty("fec_dest_ip")
	public String getFecDestIp() {
		return fecDestIp;
	}

	/**
	 * May be used if NAT is being used at the destination (auto = rtp_dest_ip)
	 * 
	 */
	@JsonProperty("fec_dest_ip")
	public void setFecDestIp(String fecDestIp) {
		this.fecDestIp = fecDestIp;
	}

	/**
	 * forward error correction mode to apply
	 * 
	 */
	@JsonProperty("fec_type")
	public FecType getFecType() {
		return fecType;
	}

	/**
	 * forward error correction mode to apply
	 * 
	 */
	@JsonProperty("fec_type")
	public void setFecType(FecType fecType) {
		this.fecType = fecType;
	}

	/**
	 * forward error correction mode to apply
	 * 
	 */
	@JsonProperty("fec_mode")
	public FecMode getFecMode() {
		return fecMode;
	}

	/**
	 * forward error correction mode to apply
	 * 
	 */
	@JsonProperty("fec_mode")
	public void setFecMode(FecMode fecMode) {
		this.fecMode = fecMode;
	}

	/**
	 * destination port for RTP Column FEC packets (auto = RTP dest_port+2)
	 * 
	 */
	@JsonProperty("fec1D_dest_port")
	public String getFec1DDestPort() {
		return fec1DDestPort;
	}

	/**
	 * destination port for RTP Column FEC packets (auto = RTP dest_port+2)
	 * 
	 */
	@JsonProperty("fec1D_dest_port")
	public void setFec1DDestPort(String fec1DDestPort) {
		this.fec1DDestPort = fec1DDestPort;
	}

	/**
	 * destination port for RTP Row FEC packets (auto = RTP dest_port+4)
	 * 
	 */
	@JsonProperty("fec2D_dest_port")
	public String getFec2DDestPort() {
		return fec2DDestPort;
	}

	/**
	 * destination port for RTP Row FEC packets (auto = RTP dest_port+4)
	 * 
	 */
	@JsonProperty("fec2D_dest_port")
	public void setFec2DDestPort(String fec2DDestPort) {
		this.fec2DDestPort = fec2DDestPort;
	}

	/**
	 * Destination IP address of RTCP packets (auto = same as RTP dest_ip)
	 * 
	 */
	@JsonProperty("rtcp_dest_ip")
	public String getRtcpDestIp() {
		return rtcpDestIp;
	}

	/**
	 * Destination IP address of RTCP packets (auto = same as RTP dest_ip)
	 * 
	 */
	@JsonProperty("rtcp_dest_ip")
	public void setRtcpDestIp(String rtcpDestIp) {
		this.rtcpDestIp = rtcpDestIp;
	}

	/**
	 * rtcp on/off
	 * 
	 */
	@JsonProperty("rtcp_enabled")
	public Boolean getRtcpEnabled() {
		return rtcpEnabled;
	}

	/**
	 * rtcp on/off
	 * 
	 */
	@JsonProperty("rtcp_enabled")
	public void setRtcpEnabled(Boolean rtcpEnabled) {
		this.rtcpEnabled = rtcpEnabled;
	}

	/**
	 * destination port for RTCP packets (auto = RTP dest_port+1 )
	 * 
	 */
	@JsonProperty("rtcp_dest_port")
	public String getRtcpDestPort() {
		return rtcpDestPort;
	}

	/**
	 * destination port for RTCP packets (auto = RTP dest_port+1 )
	 * 
	 */
	@JsonProperty("rtcp_dest_port")
	public void setRtcpDestPort(String rtcpDestPort) {
		this.rtcpDestPort = rtcpDestPort;
	}

	/**
	 * RTP reception active/inactive
	 * 
	 */
	@JsonProperty("rtp_enabled")
	public Boolean getRtpEnabled() {
		return rtpEnabled;
	}

	/**
	 * RTP reception active/inactive
	 * 
	 */
	@JsonProperty("rtp_enabled")
	public void setRtpEnabled(Boolean rtpEnabled) {
		this.rtpEnabled = rtpEnabled;
	}

	@Override
	public String toString() {
		return ReflectionToStringBuilder.toStringExclude(this, "");
	}

	@Override
	public int hashCode() {
		// Covers all fourteen fields in the same order as equals. A field added to one must be
		// added to the other.
		return new HashCodeBuilder().append(srcIp).append(multicastGroup).append(interfaceIp).append(destPort)
				.append(fecEnabled).append(fecDestIp).append(fecType).append(fecMode).append(fec1DDestPort)
				.append(fec2DDestPort).append(rtcpDestIp).append(rtcpEnabled).append(rtcpDestPort).append(rtpEnabled)
				.toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof ReceiverTransportParamsRtp)) {
			return false;
		}
		ReceiverTransportParamsRtp rhs = ((ReceiverTransportParamsRtp) other);
		return new EqualsBuilder().append(srcIp, rhs.srcIp).append(multicastGroup, rhs.multicastGroup)
				.append(interfaceIp, rhs.interfaceIp).append(destPort, rhs.destPort).append(fecEnabled, rhs.fecEnabled)
				.append(fecDestIp, rhs.fecDestIp).append(fecType, rhs.fecType).append(fecMode, rhs.fecMode)
				.append(fec1DDestPort, rhs.fec1DDestPort).append(fec2DDestPort, rhs.fec2DDestPort)
				.append(rtcpDestIp, rhs.rtcpDestIp).append(rtcpEnabled, rhs.rtcpEnabled)
				.append(rtcpDestPort, rhs.rtcpDestPort).append(rtpEnabled, rhs.rtpEnabled).isEquals();
	}

	public enum FecMode {

		/**
		 * The constant names start with an underscore because a Java identifier cannot begin with
		 * a digit. The JSON text is the value string, 1D or 2D.
		 */
		_1_D("1D"), _2_D("2D");
		private final String value;
		/**
		 * Maps each JSON string to its constant for fromValue. The static block fills it because
		 * enum constructors run before static fields are initialized and cannot reach this map.
		 */
		private final static Map<String, FecMode> CONSTANTS = new HashMap<String, FecMode>();

		static {
			for (FecMode c : values()) {
				CONSTANTS.put(c.value, c);
			}
		}

		private FecMode(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return this.value;
		}

		/**
		 * Writes the value string rather than the constant name, so the output reads back through
		 * fromValue.
		 */
		@JsonValue
		public String value() {
			return this.value;
		}

		/**
		 * Jackson calls this to read fec_mode. The match is exact and case sensitive, so 1d or
		 * null throws IllegalArgumentException and the read fails.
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

	public enum FecType {

		/**
		 * The JSON text Reed-Solomon differs from the constant name, so reading REED_SOLOMON
		 * throws. Only XOR and Reed-Solomon are accepted.
		 */
		XOR("XOR"), REED_SOLOMON("Reed-Solomon");
		private final String value;
		private final static Map<String, FecType> CONSTANTS = new HashMap<String, FecType>();

		static {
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
		 * Uses the same lookup rule as FecMode.fromValue: unknown or null text throws
		 * IllegalArgumentException.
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

}
