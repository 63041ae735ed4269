/*
 * Describes how to reach the Node API: a list of version strings and a list of Endpoint values,
 * each bound to its JSON member by Jackson. Both lists start null and stay null until they are
 * set, and NON_NULL then drops them from the written JSON. equals, hashCode and toString all cover
 * both lists.
 */
package com.gv.nmos.is04.model.v1_x;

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
 * URL fragments required to connect to the Node API.
 */
@NmosVersion(ApiVersion.V_1_1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "versions",
        "endpoints"
})
public class Api {

    @JsonProperty("versions")
    @JsonPropertyDescription("Supported API versions running on this Node")
    @NmosVersion(ApiVersion.V_1_1)
    private List<String> versions;
    // Order matters here. List equality compares element by element in order, so the same
    // endpoints listed in a different order make two Api values unequal.
    @JsonProperty("endpoints")
    @JsonPropertyDescription("Host, port and protocol details required to connect to the API")
    @NmosVersion(ApiVersion.V_1_1)
    private List<Endpoint> endpoints;

    @JsonProperty("versions")
    public List<String> getVersions() {
        return versions;
    }

    @JsonProperty("versions")
    public void setVersions(List<String> versions) {
        this.versions = versions;
    }

    @JsonProperty("endpoints")
    public List<Endpoint> getEndpoints() {
        return endpoints;
    }

    // Stores the list it is given, not a copy, so later changes the caller makes to that list show
    // up here.
    @JsonProperty("endpoints")
    public void setEndpoints(List<Endpoint> endpoints) {
        this.endpoints = endpoints;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Api)) return false;

        Api castOther = (Api) other;
        return new EqualsBuilder()
                .append(versions, castOther.versions)
                .append(endpoints, castOther.endpoints)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(versions)
                .append(endpoints)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("versions", versions)
                .append("endpoints", endpoints)
                .toString();
    }
}
