/*
 * Names a device control endpoint by two URIs: the href used to reach it and a URN for its format,
 * both mapped by Jackson. Reading fails when either value does not parse as a URI, because Jackson
 * builds each field by URI parsing.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.net.URI;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A control endpoint of a Device, by URN type and href.
 */
@NmosVersion(ApiVersion.V_1_1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "type"
})
public class Control {

    @JsonProperty("href")
    @JsonPropertyDescription("URL to reach a control endpoint, whether http or otherwise")
    @NmosVersion(ApiVersion.V_1_1)
    private URI href;
    // Held as a URI even though it names a URN, since a URN parses as a URI. Nothing here checks
    // its scheme.
    @JsonProperty("type")
    @JsonPropertyDescription("URN identifying the control format")
    @NmosVersion(ApiVersion.V_1_1)
    private URI type;

    @JsonProperty("href")
    public URI getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(URI href) {
        this.href = href;
    }

    @JsonProperty("type")
    public URI getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(URI type) {
        this.type = type;
    }

    // URI.equals compares the parsed parts and ignores letter case in the scheme and host, so
    // hrefs that differ only in that case count as equal.
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Control)) return false;

        Control castOther = (Control) other;
        return new EqualsBuilder()
                .append(href, castOther.href)
                .append(type, castOther.type)
                .isEquals();
    }

    // Uses the same fields as equals, and URI.hashCode agrees with URI.equals on letter case.
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(href)
                .append(type)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("href", href)
                .append("type", type)
                .toString();
    }
}
