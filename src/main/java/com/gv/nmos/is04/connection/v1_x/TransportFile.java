/*
 * Carries a transport file as two strings, its text and its media type, for Jackson to read and
 * write. Because of NON_NULL, a missing data or type is dropped from the written JSON instead of
 * being written as null.
 */
package com.gv.nmos.is04.connection.v1_x;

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
 * Transport file parameters: the file content and its media type.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "data",
        "type"
})
public class TransportFile {

    // Holds the file text exactly as given, for example an SDP description. Nothing here checks
    // the text against type.
    @JsonProperty("data")
    @JsonPropertyDescription("Content of the transport file")
    @NmosVersion(ApiVersion.V_1_0)
    private String data;
    @JsonProperty("type")
    @JsonPropertyDescription("IANA assigned media type for file (e.g application/sdp)")
    @NmosVersion(ApiVersion.V_1_0)
    private String type;

    @JsonProperty("data")
    public String getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(String data) {
        this.data = data;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    // Both fields count, so two files with the same text but different media types are not equal.
    // Keep equals and hashCode in step whenever a field is added.
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TransportFile)) return false;

        TransportFile castOther = (TransportFile) other;
        return new EqualsBuilder()
                .append(data, castOther.data)
                .append(type, castOther.type)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(data)
                .append(type)
                .toHashCode();
    }

    // The output includes the whole data text, however long it is.
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("data", data)
                .append("type", type)
                .toString();
    }
}
