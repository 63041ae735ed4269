/*
 * Records which Sender a Receiver follows, as a sender id and an active flag written in that
 * order. The class-level NON_NULL drops a null active, but sender_id overrides it with ALWAYS, so
 * sender_id appears in every written object. The NmosVersion tags mark active as a 1.2 addition to
 * a type that dates from 1.0. equals and hashCode compare both fields, and EqualsBuilder treats
 * two nulls as equal, so two empty subscriptions compare equal.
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
 * The Sender a Receiver is subscribed to.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "sender_id",
        "active"
})
public class Subscription {

    // Written even when null: an unsubscribed Receiver shows "sender_id": null.
    @JsonInclude(JsonInclude.Include.ALWAYS)
    @JsonProperty("sender_id")
    @JsonPropertyDescription("UUID of the Sender that this Receiver is currently subscribed to")
    @NmosVersion(ApiVersion.V_1_0)
    private String senderId;
    // A boxed Boolean, so an absent value stays null and is left out under NON_NULL instead of
    // being written as false.
    @JsonProperty("active")
    @JsonPropertyDescription("Receiver is enabled and configured with a Sender's connection parameters")
    @NmosVersion(ApiVersion.V_1_2)
    private Boolean active;

    @JsonProperty("sender_id")
    public String getSenderId() {
        return senderId;
    }

    @JsonProperty("sender_id")
    public void setSenderId(String senderId) {
        this.senderId = senderId;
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
        if (!(other instanceof Subscription)) return false;

        Subscription castOther = (Subscription) other;
        return new EqualsBuilder()
                .append(senderId, castOther.senderId)
                .append(active, castOther.active)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields in the same order that equals compares them, so equal
        // subscriptions give equal hashes.
        return new HashCodeBuilder()
                .append(senderId)
                .append(active)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("senderId", senderId)
                .append("active", active)
                .toString();
    }
}
