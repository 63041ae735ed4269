/*
 * Records which Receiver a Sender is sending to, as a receiver id and an active flag written in
 * that order. The type and both fields are tagged as API version 1.2. receiver_id overrides the
 * class-wide NON_NULL with ALWAYS, so it is written even when null, while a null active is
 * dropped. equals and hashCode compare both fields, and two nulls count as equal.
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
 * The Receiver a Sender is sending to.
 */
@NmosVersion(ApiVersion.V_1_2)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "receiver_id",
        "active"
})
public class UnicastSubscription {

    // Written even when null: an unsubscribed Sender shows "receiver_id": null.
    @JsonInclude(JsonInclude.Include.ALWAYS)
    @JsonProperty("receiver_id")
    @JsonPropertyDescription("UUID of the Receiver that this Sender is currently configured to send to")
    @NmosVersion(ApiVersion.V_1_2)
    private String receiverId;
    // Boxed, so null means the value was not given; it is then omitted from the JSON rather than
    // written as false.
    @JsonProperty("active")
    @JsonPropertyDescription("Sender is enabled and configured to send data")
    @NmosVersion(ApiVersion.V_1_2)
    private Boolean active;

    @JsonProperty("receiver_id")
    public String getReceiverId() {
        return receiverId;
    }

    @JsonProperty("receiver_id")
    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    @JsonProperty("active")
    public Boolean getActive() {
        return active;
    }

    @JsonProperty("active")
    public void setActive(Boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UnicastSubscription)) return false;

        UnicastSubscription castOther = (UnicastSubscription) other;
        return new EqualsBuilder()
                .append(receiverId, castOther.receiverId)
                .append(active, castOther.active)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same fields in the same order that equals compares them, so equal objects
        // give equal hashes.
        return new HashCodeBuilder()
                .append(receiverId)
                .append(active)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("receiverId", receiverId)
                .append("active", active)
                .toString();
    }
}
