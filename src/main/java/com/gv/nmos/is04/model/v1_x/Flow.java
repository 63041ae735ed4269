package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Properties listed in the order come first; the unlisted device_id and grain_rate are written
 * after them. NON_NULL drops null fields but not empty lists. So components, which starts null, is
 * omitted until set, while parents, which starts empty, is always written as [].
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "format",
        "media_type",
        "sample_rate",
        "bit_depth",
        "frame_width",
        "frame_height",
        "interlace_mode",
        "colorspace",
        "components",
        "transfer_characteristic",
        "source_id",
        "parents"
})
@NmosVersion(ApiVersion.V_1_0)
public class Flow extends NmosResource {

    /**
     * Type of Flow accepted by the Receiver as a URN
     */
    @JsonProperty("format")
    @JsonPropertyDescription("Type of Flow accepted by the Receiver as a URN")
    @NmosVersion(ApiVersion.V_1_0)
    private Format format;

    /**
     * Subclassification of the format using IANA assigned media types
     */
    @JsonProperty("media_type")
    @JsonPropertyDescription("Subclassification of the format using IANA assigned media types")
    @NmosVersion(ApiVersion.V_1_1)
    private String mediaType;

    /**
     * number of audio samples per second for this Flow - denominator only required if non-integer rate.
     */
    @JsonProperty("sample_rate")
    @JsonPropertyDescription("number of audio samples per second for this Flow - denominator only required if non-integer rate.")
    @NmosVersion(ApiVersion.V_1_1)
    private SampleRate sampleRate;

    /**
     * bit depth of the audio samples
     */
    @JsonProperty("bit_depth")
    @JsonPropertyDescription("bit depth of the audio samples")
    @NmosVersion(ApiVersion.V_1_1)
    private Integer bitDepth;

    /**
     * width of the picture in pixels
     */
    @JsonProperty("frame_width")
    @JsonPropertyDescription("width of the picture in pixels")
    @NmosVersion(ApiVersion.V_1_1)
    private Integer frameWidth;

    /**
     * height of the picture in pixels
     */
    @JsonProperty("frame_height")
    @JsonPropertyDescription("height of the picture in pixels")
    @NmosVersion(ApiVersion.V_1_1)
    private Integer frameHeight;

    /**
     * interlaced video mode for frames in this flow - this attribute can be omitted if mode is progressive, but must be included if video has been captured as two separate interlaced fields
     */
    @JsonProperty("interlace_mode")
    @JsonPropertyDescription("interlaced video mode for frames in this flow - this attribute can be omitted if mode is progressive, but must be included if video has been captured as two separate interlaced fields")
    @NmosVersion(ApiVersion.V_1_1)
    private InterlaceMode interlaceMode;

    /**
     * colorspace of the data
     */
    @JsonProperty("colorspace")
    @JsonPropertyDescription("")
    @NmosVersion(ApiVersion.V_1_1)
    private Colorspace colorspace;

    /**
     * array of objects describing the components
     */
    @JsonProperty("components")
    @JsonPropertyDescription("array of objects describing the components")
    @NmosVersion(ApiVersion.V_1_1)
    private List<Component> components = null;

    /**
     * Globally unique identifier for the Source which initially created the Flow
     */
    @JsonProperty("source_id")
    @JsonPropertyDescription("Globally unique identifier for the Source which initially created the Flow")
    @NmosVersion(ApiVersion.V_1_0)
    private String sourceId;

    /**
     * Globally unique identifier for the Device which initially created the Flow
     */
    @JsonProperty("device_id")
    @JsonPropertyDescription("Globally unique identifier for the Device which initially created the Flow")
    @NmosVersion(ApiVersion.V_1_0)
    private String deviceId;

    /**
     * Array of UUIDs representing the Flow IDs of Grains which came together to generate this Flow (may change over the lifetime of this Flow)
     */
    @JsonProperty("parents")
    @JsonPropertyDescription("Array of UUIDs representing the Flow IDs of Grains which came together to generate this Flow (may change over the lifetime of this Flow)")
    @NmosVersion(ApiVersion.V_1_0)
    private List<String> parents = new ArrayList<String>();

    /**
     * Number of grains per second for this Flow - only used if Flow is periodic: numerator/denominator - denominator only required if non-integer rate.
     */
    @JsonProperty("grain_rate")
    @JsonPropertyDescription("Number of grains per second for this Flow - only used if Flow is periodic: numerator/denominator - denominator only required if non-integer rate.")
    @NmosVersion(ApiVersion.V_1_1)
    private GrainRate grainRate;

    // Carries the V_1_1 tag like the other video attributes. It is written as the enum's wire
    // string, for example "HLG".
    @JsonProperty("transfer_characteristic")
    @JsonPropertyDescription("Transfer characteristic")
    @NmosVersion(ApiVersion.V_1_1)
    private TransferCharacteristic transferCharacteristic;

    @Override
    public String toString() {
        // The NmosResource output comes first, followed by this Flow's own fields.
        return new ToStringBuilder(this)
                .appendSuper(super.toString())
                .append("format", format)
                .append("mediaType", mediaType)
                .append("sampleRate", sampleRate)
                .append("bitDepth", bitDepth)
                .append("frameWidth", frameWidth)
                .append("frameHeight", frameHeight)
                .append("interlaceMode", interlaceMode)
                .append("colorspace", colorspace)
                .append("components", components)
                .append("sourceId", sourceId)
                .append("deviceId", deviceId)
                .append("parents", parents)
                .append("grainRate", grainRate)
                .append("transferCharacteristic", transferCharacteristic)
                .toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Flow)) return false;

        Flow castOther = (Flow) other;
        // Chains to NmosResource equality, so two flows with the same media fields but different
        // base attributes are unequal. Lists compare element by element in order, so the same
        // parents in a different order are unequal.
        return new EqualsBuilder()
                .appendSuper(super.equals(other))
                .append(format, castOther.format)
                .append(mediaType, castOther.mediaType)
                .append(sampleRate, castOther.sampleRate)
                .append(bitDepth, castOther.bitDepth)
                .append(frameWidth, castOther.frameWidth)
                .append(frameHeight, castOther.frameHeight)
                .append(interlaceMode, castOther.interlaceMode)
                .append(colorspace, castOther.colorspace)
                .append(components, castOther.components)
                .append(sourceId, castOther.sourceId)
                .append(deviceId, castOther.deviceId)
                .append(parents, castOther.parents)
                .append(grainRate, castOther.grainRate)
                .append(transferCharacteristic, castOther.transferCharacteristic)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Starts from the NmosResource hash so that it lines up with the chained equals.
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(format)
                .append(mediaType)
                .append(sampleRate)
                .append(bitDepth)
                .append(frameWidth)
                .append(frameHeight)
                .append(interlaceMode)
                .append(colorspace)
                .append(components)
                .append(sourceId)
                .append(deviceId)
                .append(parents)
                .append(grainRate)
                .toHashCode();
    }

    /**
     * Type of Flow accepted by the Receiver as a URN
     */
    @JsonProperty("format")
    public Format getFormat() {
        return format;
    }

    /**
     * Type of Flow accepted by the Receiver as a URN
     */
    @JsonProperty("format")
    public void setFormat(Format format) {
        this.format = format;
    }

    /**
     * Subclassification of the format using IANA assigned media types
     */
    @JsonProperty("media_type")
    public String getMediaType() {
        return mediaType;
    }

    /**
     * Subclassification of the format using IANA assigned media types
     */
    @JsonProperty("media_type")
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * number of audio samples per second for this Flow - denominator only required if non-integer rate.
     */
    @JsonProperty("sample_rate")
    public SampleRate getSampleRate() {
        return sampleRate;
    }

    /**
     * number of audio samples per second for this Flow - denominator only required if non-integer rate.
     */
    @JsonProperty("sample_rate")
    public void setSampleRate(SampleRate sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * bit depth of the audio samples
     */
    @JsonProperty("bit_depth")
    public Integer getBitDepth() {
        return bitDepth;
    }

    /**
     * bit depth of the audio samples
     */
    @JsonProperty("bit_depth")
    public void setBitDepth(Integer bitDepth) {
        this.bitDepth = bitDepth;
    }

    /**
     * Globally unique identifier for the Source which initially created the Flow
     */
    @JsonProperty("source_id")
    public String getSourceId() {
        return sourceId;
    }

    /**
     * Globally unique identifier for the Source which initially created the Flow
     */
    @JsonProperty("source_id")
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Globally unique identifier for the Device which initially created the Flow
     */
    @JsonProperty("device_id")
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Globally unique identifier for the Device which initially created the Flow
     */
    @JsonProperty("device_id")
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Array of UUIDs representing the Flow IDs of Grains which came together to generate this Flow (may change over the lifetime of this Flow)
     */
    @JsonProperty("parents")
    public List<String> getParents() {
        // Returns the stored list itself. Changes made through it alter this Flow, and with it its
        // equality and hash.
        return parents;
    }

    /**
     * Array of UUIDs representing the Flow IDs of Grains which came together to generate this Flow (may change over the lifetime of this Flow)
     */
    @JsonProperty("parents")
    public void setParents(List<String> parents) {
        // Passing null stores null, and NON_NULL then leaves parents out of the JSON instead of
        // writing [].
        this.parents = parents;
    }

    /**
     * Number of grains per second for this Flow - only used if Flow is periodic: numerator/denominator - denominator only required if non-integer rate.
     */
    @JsonProperty("grain_rate")
    public GrainRate getGrainRate() {
        return grainRate;
    }

    /**
     * Number of grains per second for this Flow - only used if Flow is periodic: numerator/denominator - denominator only required if non-integer rate.
     */
    @JsonProperty("grain_rate")
    public void setGrainRate(GrainRate grainRate) {
        this.grainRate = grainRate;
    }

    /**
     * the frame width
     */
    @JsonProperty("frame_width")
    public Integer getFrameWidth() {
        return frameWidth;
    }

    /**
     * the frame width
     */
    @JsonProperty("frame_width")
    public void setFrameWidth(Integer frameWidth) {
        this.frameWidth = frameWidth;
    }

    /**
     * the frame height
     */
    @JsonProperty("frame_height")
    public Integer getFrameHeight() {
        return frameHeight;
    }

    /**
     * the frame height
     */
    @JsonProperty("frame_height")
    public void setFrameHeight(Integer frameHeight) {
        this.frameHeight = frameHeight;
    }

    /**
     * the interlace mode
     */
    @JsonProperty("interlace_mode")
    public InterlaceMode getInterlaceMode() {
        return interlaceMode;
    }

    /**
     * the interlace mode
     */
    @JsonProperty("interlace_mode")
    public void setInterlaceMode(InterlaceMode interlaceMode) {
        this.interlaceMode = interlaceMode;
    }

    @JsonProperty("colorspace")
    public Colorspace getColorspace() {
        return colorspace;
    }

    @JsonProperty("colorspace")
    public void setColorspace(Colorspace colorspace) {
        this.colorspace = colorspace;
    }

    @JsonProperty("components")
    public List<Component> getComponents() {
        // Null until set, unlike parents, so callers must handle a null list.
        return components;
    }

    @JsonProperty("components")
    public void setComponents(List<Component> components) {
        // Passing null removes components from the serialized output.
        this.components = components;
    }

    @JsonProperty("transfer_characteristic")
    public TransferCharacteristic getTransferCharacteristic() {
        return transferCharacteristic;
    }

    @JsonProperty("transfer_characteristic")
    public void setTransferCharacteristic(TransferCharacteristic transferCharacteristic) {
        this.transferCharacteristic = transferCharacteristic;
    }

    // Wire strings are upper case and match the constant names. fromValue looks them up by exact
    // key, so "bt709" is rejected.
    public enum Colorspace {

        BT601("BT601"),
        BT709("BT709"),
        BT2020("BT2020"),
        BT2100("BT2100");
        private final String value;
        private final static Map<String, Colorspace> CONSTANTS = new HashMap<String, Colorspace>();

        static {
            // The loop runs once the constants exist and keys each one by its wire string. Two
            // constants with the same string would leave only the last one in the map.
            for (Colorspace c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        Colorspace(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Jackson writes this string. It must stay the same as the key stored in CONSTANTS, or
         * written values cannot be read back.
         */
        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * Jackson calls this for each colorspace string. An unknown string throws
         * IllegalArgumentException, which surfaces as a deserialization error. A direct call with
         * null also throws, since no key is null.
         */
        @JsonCreator
        public static Colorspace fromValue(String value) {
            Colorspace constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }
    }


    // Wire strings are lower case and differ from the constant names. name() gives INTERLACED_TFF,
    // while toString() and value() give "interlaced_tff".
    public enum InterlaceMode {

        PROGRESSIVE("progressive"),
        INTERLACED_TFF("interlaced_tff"),
        INTERLACED_BFF("interlaced_bff"),
        INTERLACED_PSF("interlaced_psf");
        private final String value;
        private final static Map<String, InterlaceMode> CONSTANTS = new HashMap<String, InterlaceMode>();

        static {
            for (InterlaceMode c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private InterlaceMode(String value) {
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

        @JsonCreator
        public static InterlaceMode fromValue(String value) {
            // The lookup is exact and case-sensitive: "Progressive" or "interlaced-tff" throws.
            InterlaceMode constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    // Wire strings match the constant names, for example "PQ". Any other string, including a
    // different case, throws in fromValue.
    public enum TransferCharacteristic {

        SDR("SDR"),
        HLG("HLG"),
        PQ("PQ");
        private final String value;
        private final static Map<String, TransferCharacteristic> CONSTANTS = new HashMap<String, TransferCharacteristic>();

        static {
            for (TransferCharacteristic c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private TransferCharacteristic(String value) {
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

        @JsonCreator
        public static TransferCharacteristic fromValue(String value) {
            TransferCharacteristic constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }
}
