/*
 * Models the JSON body sent to a Receiver's target endpoint: the properties of Sender plus a
 * manifest string holding the manifest's text. Jackson maps manifest through its annotated getter
 * and setter, and the class-level NON_NULL leaves it out of the output when it is null. equals,
 * hashCode and toString each run the Sender version first and then add manifest, so two targets
 * match only when both their Sender parts and their manifest text match.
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
 * Body of a Receiver target request: a Sender as IS-04 sends it, with the text of its manifest.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "manifest"
})
public class SenderTarget extends Sender {

    // Null when no manifest text was supplied, and then absent from the written JSON.
    @JsonProperty("manifest")
    @JsonPropertyDescription("Content of the file at manifest_href")
    @NmosVersion(ApiVersion.V_1_0)
    private String manifest;

    @JsonProperty("manifest")
    public String getManifest() {
        return manifest;
    }

    @JsonProperty("manifest")
    public void setManifest(String manifest) {
        this.manifest = manifest;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SenderTarget)) return false;

        SenderTarget castOther = (SenderTarget) other;
        // appendSuper folds in Sender's own equality result, so equal manifest text alone never
        // makes two targets equal.
        return new EqualsBuilder()
                .appendSuper(super.equals(other))
                .append(manifest, castOther.manifest)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Combines Sender's hash with the manifest's, so targets that equals treats as equal also
        // hash alike.
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(manifest)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .appendSuper(super.toString())
                .append("manifest", manifest)
                .toString();
    }
}
