/*
 * Describes one clock as a name, a reference type and any other members, which Jackson sends to
 * the additionalProperties map. Named members go through their own setters. The rest reach the
 * any-setter and are written back out by the any-getter, so unknown members survive a read
 * followed by a write.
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
 * A clock of the Node. Members other than name and ref_type are kept in additionalProperties.
 */
@NmosVersion(ApiVersion.V_1_1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "name",
        "ref_type"
})
public class Clock {

    @JsonProperty("name")
    @JsonPropertyDescription("Name of this refclock (unique for this set of clocks)")
    @NmosVersion(ApiVersion.V_1_1)
    private String name;
    // The JSON member is ref_type while the field is refType. The @JsonProperty names on the
    // field, getter and setter carry that mapping.
    @JsonProperty("ref_type")
    @JsonPropertyDescription("Type of external reference used by this clock")
    @NmosVersion(ApiVersion.V_1_1)
    private RefType refType;
    // Starts empty, so the any-setter can put into it straight away. It is left out of normal
    // mapping, so its entries are written as top-level members next to name and ref_type rather
    // than as a nested object.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("ref_type")
    public RefType getRefType() {
        return refType;
    }

    @JsonProperty("ref_type")
    public void setRefType(RefType refType) {
        this.refType = refType;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown member overwrites the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Extra members count toward equality, so two clocks with the same name and ref_type are still
    // unequal if their additional members differ.
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Clock)) return false;

        Clock castOther = (Clock) other;
        return new EqualsBuilder()
                .append(name, castOther.name)
                .append(refType, castOther.refType)
                .append(additionalProperties, castOther.additionalProperties)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(name)
                .append(refType)
                .append(additionalProperties)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("name", name)
                .append("refType", refType)
                .append("additionalProperties", additionalProperties)
                .toString();
    }
}
