/*
 * Holds the limits on one transport parameter as a Jackson-mapped bean: numeric bounds, a list of
 * allowed values, a regex and a description. Jackson fills the fields through the annotated
 * setters and reads them back through the getters. Because of NON_NULL, a field left null is
 * dropped from the written JSON, so an unset bound is absent rather than written as null.
 */
package com.gv.nmos.is04.connection.v1_x;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The constraints for a single transport parameter.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "maximum",
        "minimum",
        "enum",
        "pattern",
        "description"
})
public class Constraint {

    // Declared as Number so the JSON number keeps its own type: by default Jackson gives Integer
    // for 10 and Double for 10.5. Because equals uses Number.equals, a maximum of 10 is not equal
    // to a maximum of 10.0.
    @JsonProperty("maximum")
    @JsonPropertyDescription("The inclusive maximum value the parameter can be set to")
    @NmosVersion(ApiVersion.V_1_0)
    private Number maximum;
    @JsonProperty("minimum")
    @JsonPropertyDescription("The inclusive minimum value the parameter can be set to")
    @NmosVersion(ApiVersion.V_1_0)
    private Number minimum;
    // Named _enum because enum is a Java keyword, while the JSON member is still "enum". Each
    // element keeps the JSON type it arrived with, so strings and numbers can be mixed.
    @JsonProperty("enum")
    @JsonPropertyDescription("An array of allowed values")
    @NmosVersion(ApiVersion.V_1_0)
    private List<Object> _enum;
    @JsonProperty("pattern")
    @JsonPropertyDescription("A regex pattern that must be satisfied for this parameter")
    @NmosVersion(ApiVersion.V_1_0)
    private String pattern;
    @JsonProperty("description")
    @JsonPropertyDescription("A human readable string describing the constraint")
    @NmosVersion(ApiVersion.V_1_0)
    private String description;

    @JsonProperty("maximum")
    public Number getMaximum() {
        return maximum;
    }

    @JsonProperty("maximum")
    public void setMaximum(Number maximum) {
        this.maximum = maximum;
    }

    @JsonProperty("minimum")
    public Number getMinimum() {
        return minimum;
    }

    @JsonProperty("minimum")
    public void setMinimum(Number minimum) {
        this.minimum = minimum;
    }

    @JsonProperty("enum")
    public List<Object> getEnum() {
        return _enum;
    }

    @JsonProperty("enum")
    public void setEnum(List<Object> _enum) {
        this._enum = _enum;
    }

    @JsonProperty("pattern")
    public String getPattern() {
        return pattern;
    }

    @JsonProperty("pattern")
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    // Compares the five fields in the same order that hashCode uses them. A new field must be
    // added to equals, hashCode and toString together, or two equal constraints could give
    // different hash codes.
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Constraint)) return false;

        Constraint castOther = (Constraint) other;
        return new EqualsBuilder()
                .append(maximum, castOther.maximum)
                .append(minimum, castOther.minimum)
                .append(_enum, castOther._enum)
                .append(pattern, castOther.pattern)
                .append(description, castOther.description)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(maximum)
                .append(minimum)
                .append(_enum)
                .append(pattern)
                .append(description)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("maximum", maximum)
                .append("minimum", minimum)
                .append("_enum", _enum)
                .append("pattern", pattern)
                .append("description", description)
                .toString();
    }
}
