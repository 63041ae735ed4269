/*
 * Jackson-mapped model of a source resource. Each field is bound to a snake_case JSON key, and
 * NON_NULL leaves out any field that is null when written. Tags come from NmosResource and are
 * bound here by override. The defaults decide what a new Source emits: parents is written as [],
 * while channels, caps and the scalar fields are left out until set. equals, hashCode and toString
 * all use the superclass result plus the same seven own fields.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "format", "grain_rate", "caps", "device_id", "grain_rate", "parents", "clock_name" })
public class Source extends NmosResource {

    // Left null, and so omitted, for a source whose grain rate varies.
    @NmosVersion(ApiVersion.V_1_1)
    @JsonProperty("grain_rate")
    @JsonPropertyDescription("Maximum (nominal) number of grains per second for Flows of this Source - only used if Flow is periodic: numerator/denominator - denominator only required if non-integer rate.  Corresponding Flow grain rate may override if that Flow comprises a subsample of Grains.  This is not intended to be used for a variable grain rate Source - in that case the grain_rate attribute would be omitted.")
    private GrainRate grainRate;
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("format")
    @JsonPropertyDescription("Type of Flow accepted by the Receiver as a URN")
    private Format format;
    // Explicitly null, so a new Source writes no channels key until a list is set, unlike parents.
    @NmosVersion(ApiVersion.V_1_1)
    @JsonProperty("channels")
    @JsonPropertyDescription("Array of objects describing the audio channels")
    private List<Channel> channels = null;
    @NmosVersion(ApiVersion.V_1_1)
    @JsonProperty("clock_name")
    @JsonPropertyDescription("Reference to clock in the originating Node")
    private String clockName;
    // Unlike Sender, caps starts null here and is left out of the JSON until set.
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("caps")
    @JsonPropertyDescription("Capabilities (not yet defined)")
    private Caps caps;
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("device_id")
    @JsonPropertyDescription("Globally unique identifier for the Device which initially created the Source")
    private String deviceId;
    // Defaults to an empty list, so it is written as [] rather than omitted.
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("parents")
    @JsonPropertyDescription("Array of UUIDs representing the Source IDs of Grains which came together at the input to this Source (may change over the lifetime of this Source)")
    private List<String> parents = new ArrayList<String>();

    @JsonProperty("format")
    public Format getFormat() {
        return format;
    }

    @JsonProperty("format")
    public void setFormat(Format format) {
        this.format = format;
    }

    @JsonProperty("channels")
    public List<Channel> getChannels() {
        return channels;
    }

    @JsonProperty("channels")
    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    @JsonProperty("grain_rate")
    public GrainRate getGrainRate() {
        return grainRate;
    }

    // Passing null removes grain_rate from the written JSON.
    @JsonProperty("grain_rate")
    public void setGrainRate(GrainRate rate) {
        this.grainRate = rate;
    }

    @JsonProperty("clock_name")
    public String getClockName() {
        return clockName;
    }

    @JsonProperty("clock_name")
    public void setClockName(String name) {
        this.clockName = name;
    }

    @JsonProperty("caps")
    public Caps getCaps() {
        return caps;
    }

    @JsonProperty("caps")
    public void setCaps(Caps caps) {
        this.caps = caps;
    }

    @Override
    @JsonProperty("tags")
    public Tags getTags() {
        return tags;
    }

    @Override
    @JsonProperty("tags")
    public void setTags(Tags tags) {
        this.tags = tags;
    }

    @JsonProperty("device_id")
    public String getDeviceId() {
        return deviceId;
    }

    @JsonProperty("device_id")
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @JsonProperty("parents")
    public List<String> getParents() {
        return parents;
    }

    @JsonProperty("parents")
    public void setParents(List<String> parents) {
        this.parents = parents;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof Source) == false) {
            return false;
        }
        Source castOther = (Source) other;
        // Needs the superclass to match and each own field to match, with null equal only to null.
        // Lists compare element by element in order, so channel or parent lists that hold the same
        // items in a different order count as unequal.
        return new EqualsBuilder().appendSuper(super.equals(other)).append(grainRate, castOther.grainRate).append(format, castOther.format).append(channels, castOther.channels).append(clockName, castOther.clockName).append(caps, castOther.caps).append(deviceId, castOther.deviceId).append(parents, castOther.parents).isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal sources hash alike.
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(grainRate).append(format).append(channels).append(clockName).append(caps).append(deviceId).append(parents).toHashCode();
    }

    @Override
    public String toString() {
        // Puts the superclass text first, then the seven own fields by name.
        return new ToStringBuilder(this).appendSuper(super.toString()).append("grainRate", grainRate).append("format", format).append("channels", channels).append("clockName", clockName).append("caps", caps).append("deviceId", deviceId).append("parents", parents).toString();
    }
}
