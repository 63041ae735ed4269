/*
 * Carries one connection event payload as a Jackson bean: the id of a sender or receiver and a
 * value of any JSON shape. Nulls are dropped when it is written, so a holder without a value
 * produces only the id member.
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
 * Payload of a connection event message: the id of a sender or receiver and a JSON value.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "value"
})
public class MessageDataHolder {

    @JsonProperty("id")
    @JsonPropertyDescription("ID of the sender or receiver the value is about")
    @NmosVersion(ApiVersion.V_1_0)
    private String id;
    // Typed as Object so that any JSON value fits. By default Jackson reads an object as a Map, an
    // array as a List and a scalar as a String, Number or Boolean, and equals then compares these
    // with their own equals.
    @JsonProperty("value")
    @JsonPropertyDescription("Any JSON value")
    @NmosVersion(ApiVersion.V_1_0)
    private Object value;

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("value")
    public Object getValue() {
        return value;
    }

    @JsonProperty("value")
    public void setValue(Object value) {
        this.value = value;
    }

    // Two holders are equal only when both id and value are equal, with null matching null.
    // hashCode uses the same two fields, so equal holders hash alike.
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MessageDataHolder)) return false;

        MessageDataHolder castOther = (MessageDataHolder) other;
        return new EqualsBuilder()
                .append(id, castOther.id)
                .append(value, castOther.value)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(value)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("id", id)
                .append("value", value)
                .toString();
    }
}
