/*
 * Binds the five identity and descriptive members carried by IS-04 resources and keeps any other
 * JSON member in a map, so subclasses add only their own fields. Jackson fills id, version, label,
 * description and tags through the annotated setters and routes each name the concrete class does
 * not bind to setAdditionalProperty; on output the five are written first in that order and the
 * map's entries follow as top-level members. equals, hashCode and toString each fold in the
 * superclass result before the fields declared here, so they stay consistent as long as a new
 * field is added to all three.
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
import com.gv.nmos.is04.VersionnedNmosObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Members shared by every IS-04 resource. Members that no class models are kept in
 * additionalProperties, so a resource read as NmosResource still writes back everything it was
 * read from.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "version",
        "label",
        "description",
        "tags"
})
public class NmosResource extends VersionnedNmosObject {

    @JsonProperty("id")
    @JsonPropertyDescription("Globally unique identifier for the resource")
    @NmosVersion(ApiVersion.V_1_0)
    private String id;

    // Kept as the raw string, for example 1441700172:318426300; nothing here parses it, and
    // comparing two versions as strings would put 9:0 after 10:0.
    @JsonProperty("version")
    @JsonPropertyDescription("String formatted TAI timestamp (<seconds>:<nanoseconds>) indicating precisely when an attribute of the resource last changed")
    @NmosVersion(ApiVersion.V_1_0)
    private String version;

    // Protected, unlike id and version, so subclasses can read and set label, description and tags
    // directly without the setters.
    @JsonProperty("label")
    @JsonPropertyDescription("Freeform string label for the resource")
    @NmosVersion(ApiVersion.V_1_0)
    protected String label;

    @JsonProperty("description")
    @JsonPropertyDescription("Detailed description of the resource")
    @NmosVersion(ApiVersion.V_1_0)
    protected String description;

    @JsonProperty("tags")
    @JsonPropertyDescription("Key value set of freeform string tags to aid in filtering resources")
    @NmosVersion(ApiVersion.V_1_0)
    protected Tags tags;

    // Only names that the concrete class does not bind land here; for a Receiver, device_id goes
    // to its own field, not into this map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    @JsonProperty("version")
    public void setVersion(String version) {
        this.version = version;
    }

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("tags")
    public Tags getTags() {
        return tags;
    }

    @JsonProperty("tags")
    public void setTags(Tags tags) {
        this.tags = tags;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map; writing to it changes equality and the hash.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NmosResource)) return false;

        NmosResource castOther = (NmosResource) other;
        // super.equals runs first and its result is folded in, so two resources with the same
        // fields here still differ if the superclass state differs.
        return new EqualsBuilder()
                .appendSuper(super.equals(other))
                .append(id, castOther.id)
                .append(version, castOther.version)
                .append(label, castOther.label)
                .append(description, castOther.description)
                .append(tags, castOther.tags)
                .append(additionalProperties, castOther.additionalProperties)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(id)
                .append(version)
                .append(label)
                .append(description)
                .append(tags)
                .append(additionalProperties)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .appendSuper(super.toString())
                .append("id", id)
                .append("version", version)
                .append("label", label)
                .append("description", description)
                .append("tags", tags)
                .append("additionalProperties", additionalProperties)
                .toString();
    }
}
