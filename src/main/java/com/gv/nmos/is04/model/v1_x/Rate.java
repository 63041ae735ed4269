/*
 * Describes the rate at which Grains are received as an exact fraction split into numerator and
 * denominator, e.g. 25/1 or 30000/1001, with nothing computing the quotient. Unknown members fall
 * into additionalProperties and are written back, and equals and hashCode cover the pair and that
 * map together.
 */
package com.gv.nmos.is04.model.v1_x;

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
 * rate at which Grains are received kept as a numerator/denominator pair. Unset fields are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "numerator",
    "denominator"
})
@NmosVersion(ApiVersion.V_1_0)
public class Rate {

    // Boxed so an unset value stays null and is dropped from the JSON; with only numerator 25 set
    // the output is {"numerator":25}.
    @JsonProperty("numerator")
    @JsonPropertyDescription("Numerator of the rate at which Grains are received")
    @NmosVersion(ApiVersion.V_1_0)
    private Integer numerator;
    // Stored exactly as given, including 0 or negative values.
    @JsonProperty("denominator")
    @JsonPropertyDescription("Denominator of the rate at which Grains are received")
    @NmosVersion(ApiVersion.V_1_0)
    private Integer denominator;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("numerator")
    public Integer getNumerator() {
        return numerator;
    }

    @JsonProperty("numerator")
    public void setNumerator(Integer numerator) {
        this.numerator = numerator;
    }

    @JsonProperty("denominator")
    public Integer getDenominator() {
        return denominator;
    }

    @JsonProperty("denominator")
    public void setDenominator(Integer denominator) {
        this.denominator = denominator;
    }

    @Override
    public String toString() {
        // Uses reflection over all fields, so the output lists numerator, denominator and
        // additionalProperties in the reflection builder's format, unlike the explicit builders in
        // Error.
        return ToStringBuilder.reflectionToString(this);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this only for member names other than numerator and denominator.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int hashCode() {
        // Same fields as equals in the same order, so equal rates hash alike.
        return new HashCodeBuilder().append(numerator).append(denominator).append(additionalProperties).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Rate) == false) {
            return false;
        }
        Rate rhs = ((Rate) other);
        return new EqualsBuilder().append(numerator, rhs.numerator).append(denominator, rhs.denominator).append(additionalProperties, rhs.additionalProperties).isEquals();
    }

}
