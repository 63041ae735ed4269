/*
 * Wraps one string member, health, which Jackson reads and writes under that name and drops from
 * the output when null; equals, hashCode and toString all depend on that one value.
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
 * Body of a health request and its response.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "health"
})
public class RegistrationapiHealthResponse {

    // Kept as text, such as "1441974485", and never converted to a number here, so callers parse
    // it themselves before doing arithmetic.
    @JsonProperty("health")
    @JsonPropertyDescription("Time at which the health was last updated, in seconds")
    @NmosVersion(ApiVersion.V_1_0)
    private String health;

    @JsonProperty("health")
    public String getHealth() {
        return health;
    }

    @JsonProperty("health")
    public void setHealth(String health) {
        this.health = health;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RegistrationapiHealthResponse)) return false;

        RegistrationapiHealthResponse castOther = (RegistrationapiHealthResponse) other;
        // Two responses are equal exactly when their health strings match, so "10" and "10.0"
        // differ.
        return new EqualsBuilder()
                .append(health, castOther.health)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // With health null the hash is 17*37 = 629.
        return new HashCodeBuilder()
                .append(health)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("health", health)
                .toString();
    }
}
