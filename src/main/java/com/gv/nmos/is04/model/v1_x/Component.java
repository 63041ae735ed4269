/*
 * Describes one component of a video flow by a name, a pixel width and height, and a sample bit
 * depth, all mapped by Jackson. The numbers are boxed Integer, so an absent member stays null.
 * NON_NULL then drops it from the output instead of writing 0. equals, hashCode and toString all
 * walk the same four fields.
 */
package com.gv.nmos.is04.model.v1_x;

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
 * One component of a video Flow.
 */
@NmosVersion(ApiVersion.V_1_1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "name",
        "width",
        "height",
        "bit_depth"
})
public class Component {

    @JsonProperty("name")
    @JsonPropertyDescription("Name of this component")
    @NmosVersion(ApiVersion.V_1_1)
    private String name;
    // No range is enforced, so a width of 0 or a negative width is stored as given. A JSON number
    // beyond int range makes the Jackson read fail by default.
    @JsonProperty("width")
    @JsonPropertyDescription("Width of this component in pixels")
    @NmosVersion(ApiVersion.V_1_1)
    private Integer width;
    @JsonProperty("height")
    @JsonPropertyDescription("Height of this component in pixels")
    @NmosVersion(ApiVersion.V_1_1)
    private Integer height;
    // Bits per sample, for example 10 for a 10-bit component. The JSON member name is bit_depth.
    @JsonProperty("bit_depth")
    @JsonPropertyDescription("Number of bits used to describe each sample")
    @NmosVersion(ApiVersion.V_1_1)
    private Integer bitDepth;

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("width")
    public Integer getWidth() {
        return width;
    }

    @JsonProperty("width")
    public void setWidth(Integer width) {
        this.width = width;
    }

    @JsonProperty("height")
    public Integer getHeight() {
        return height;
    }

    @JsonProperty("height")
    public void setHeight(Integer height) {
        this.height = height;
    }

    @JsonProperty("bit_depth")
    public Integer getBitDepth() {
        return bitDepth;
    }

    @JsonProperty("bit_depth")
    public void setBitDepth(Integer bitDepth) {
        this.bitDepth = bitDepth;
    }

    // Integers are compared with equals, so two widths of 1920 match even when they are different
    // Integer objects.
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Component)) return false;

        Component castOther = (Component) other;
        return new EqualsBuilder()
                .append(name, castOther.name)
                .append(width, castOther.width)
                .append(height, castOther.height)
                .append(bitDepth, castOther.bitDepth)
                .isEquals();
    }

    // Uses the same four fields as equals, in the same order, so equal components always give
    // equal hash codes.
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(name)
                .append(width)
                .append(height)
                .append(bitDepth)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("name", name)
                .append("width", width)
                .append("height", height)
                .append("bitDepth", bitDepth)
                .toString();
    }
}
