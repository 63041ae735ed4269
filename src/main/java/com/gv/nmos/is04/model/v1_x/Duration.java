/*
 * Holds a grain duration as a Jackson-bound pair of Integer numerator and denominator, plus any
 * extra JSON fields. When a document is read, fields other than numerator and denominator go
 * through setAdditionalProperty into the map; on writing, getAdditionalProperties puts them back
 * alongside the two named fields, so unknown fields survive a read/write round trip. Equality and
 * hashing cover both numbers and the map.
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
 * With NON_NULL, a null numerator or denominator is left out of the output rather than written as
 * null, and the two fields are always written in the listed order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "numerator",
    "denominator"
})
@NmosVersion(ApiVersion.V_1_0)
public class Duration {

    /**
     * Numerator of the Grain duration
     */
    @JsonProperty("numerator")
    @JsonPropertyDescription("Numerator of the Grain duration")
    @NmosVersion(ApiVersion.V_1_0)
    private Integer numerator;
    /**
     * Denominator of the Grain duration
     */
    @JsonProperty("denominator")
    @JsonPropertyDescription("Denominator of the Grain duration")
    @NmosVersion(ApiVersion.V_1_0)
    private Integer denominator;
    // JsonIgnore stops the map itself from appearing as a property; its entries reach JSON only
    // through the any-getter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Numerator of the Grain duration
     */
    @JsonProperty("numerator")
    public Integer getNumerator() {
        return numerator;
    }

    /**
     * Numerator of the Grain duration
     */
    @JsonProperty("numerator")
    public void setNumerator(Integer numerator) {
        this.numerator = numerator;
    }

    /**
     * Denominator of the Grain duration
     */
    @JsonProperty("denominator")
    public Integer getDenominator() {
        return denominator;
    }

    /**
     * Denominator of the Grain duration
     */
    @JsonProperty("denominator")
    public void setDenominator(Integer denominator) {
        this.denominator = denominator;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so changes made by a caller alter this object's JSON output,
        // equals and hashCode.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated name replaces the earlier value, because HashMap.put keeps one entry per key.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int hashCode() {
        // Uses the same three values as equals, so two objects that differ only in an unknown
        // field are unequal and usually hash differently.
        return new HashCodeBuilder().append(numerator).append(denominator).append(additionalProperties).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a null check.
        if ((other instanceof Duration) == false) {
            return false;
        }
        Duration rhs = ((Duration) other);
        return new EqualsBuilder().append(numerator, rhs.numerator).append(denominator, rhs.denominator).append(additionalProperties, rhs.additionalProperties).isEquals();
    }

}
