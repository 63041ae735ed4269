/*
 * Describes one audio channel by a free-text label and a symbol, both plain strings mapped by
 * Jackson. Either may be null. NON_NULL then drops it from the written JSON, so a channel with
 * only a label is written as that one member.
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
 * One audio channel of a Source.
 */
@NmosVersion(ApiVersion.V_1_1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "label",
        "symbol"
})
public class Channel {

    @JsonProperty("label")
    @JsonPropertyDescription("Label for this channel (free text)")
    @NmosVersion(ApiVersion.V_1_1)
    private String label;
    // Taken exactly as given: nothing here checks the symbol against a set of allowed values.
    @JsonProperty("symbol")
    @JsonPropertyDescription("Symbol for this channel")
    @NmosVersion(ApiVersion.V_1_1)
    private String symbol;

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @JsonProperty("symbol")
    public String getSymbol() {
        return symbol;
    }

    @JsonProperty("symbol")
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    // Two channels are equal only when label and symbol both match, with null matching null.
    // hashCode uses the same two fields, so equal channels hash alike.
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Channel)) return false;

        Channel castOther = (Channel) other;
        return new EqualsBuilder()
                .append(label, castOther.label)
                .append(symbol, castOther.symbol)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(label)
                .append(symbol)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("label", label)
                .append("symbol", symbol)
                .toString();
    }
}
