/*
 * Extends the shared resource members with a Receiver's device link, transport, Flow format,
 * capabilities, current subscription and interface bindings. subscription and interfaceBindings
 * start as a new object and an empty list, so a freshly built Receiver writes them out even when
 * nothing was set, while null-valued members such as caps are dropped. When Jackson reads a
 * Receiver, members not named here or in NmosResource go to the inherited additionalProperties
 * map, and equals, hashCode and toString extend the superclass versions with the six fields below.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * IS-04 Receiver resource. subscription is never null; caps starts null and is set by the node
 * container when the receiver is stored.
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "device_id",
        "transport",
        "format",
        "caps",
        "subscription",
        "interface_bindings"
})
public class Receiver extends NmosResource {

    @JsonProperty("device_id")
    @JsonPropertyDescription("Device ID which this Receiver forms part of")
    @NmosVersion(ApiVersion.V_1_0)
    private String deviceId;
    @JsonProperty("transport")
    @JsonPropertyDescription("Transport type accepted by the Receiver in URN format")
    @NmosVersion(ApiVersion.V_1_0)
    private Transport transport;
    // Bound through Format.fromValue, so an unrecognised URN string fails the whole read instead
    // of leaving format null.
    @JsonProperty("format")
    @JsonPropertyDescription("Type of Flow accepted by the Receiver as a URN")
    @NmosVersion(ApiVersion.V_1_0)
    private Format format;
    // No default: stays null, and so absent from the JSON, until setCaps is called or the input
    // carries caps.
    @JsonProperty("caps")
    @JsonPropertyDescription("Capabilities")
    @NmosVersion(ApiVersion.V_1_0)
    private Caps caps;
    // Initialised so getSubscription returns an object on a new Receiver; an explicit JSON null,
    // or setSubscription(null), still replaces it with null, after which it is omitted.
    @JsonProperty("subscription")
    @JsonPropertyDescription("Object containing the 'sender_id' currently subscribed to")
    @NmosVersion(ApiVersion.V_1_0)
    private Subscription subscription = new Subscription();
    // Starts empty, and NON_NULL keeps empty lists, so the output has interface_bindings: []
    // unless the field was set to null.
    @JsonProperty("interface_bindings")
    @JsonPropertyDescription("Binding of Receiver ingress ports to interfaces on the parent Node")
    @NmosVersion(ApiVersion.V_1_2)
    private List<String> interfaceBindings = new ArrayList<String>();

    @JsonProperty("device_id")
    public String getDeviceId() {
        return deviceId;
    }

    @JsonProperty("device_id")
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @JsonProperty("transport")
    public Transport getTransport() {
        return transport;
    }

    @JsonProperty("transport")
    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    @JsonProperty("format")
    public Format getFormat() {
        return format;
    }

    @JsonProperty("format")
    public void setFormat(Format format) {
        this.format = format;
    }

    @JsonProperty("caps")
    public Caps getCaps() {
        return caps;
    }

    @JsonProperty("caps")
    public void setCaps(Caps caps) {
        this.caps = caps;
    }

    @JsonProperty("subscription")
    public Subscription getSubscription() {
        return subscription;
    }

    @JsonProperty("subscription")
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    @JsonProperty("interface_bindings")
    public List<String> getInterfaceBindings() {
        return interfaceBindings;
    }

    // Stores the caller's list itself, not a copy, so later changes to that list show up in this
    // Receiver and its hash.
    @JsonProperty("interface_bindings")
    public void setInterfaceBindings(List<String> interfaceBindings) {
        this.interfaceBindings = interfaceBindings;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Receiver)) return false;

        Receiver castOther = (Receiver) other;
        // Folds in NmosResource.equals first, then compares the six Receiver fields; a bindings
        // list with the same strings in a different order is not equal.
        return new EqualsBuilder()
                .appendSuper(super.equals(other))
                .append(deviceId, castOther.deviceId)
                .append(transport, castOther.transport)
                .append(format, castOther.format)
                .append(caps, castOther.caps)
                .append(subscription, castOther.subscription)
                .append(interfaceBindings, castOther.interfaceBindings)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(deviceId)
                .append(transport)
                .append(format)
                .append(caps)
                .append(subscription)
                .append(interfaceBindings)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .appendSuper(super.toString())
                .append("deviceId", deviceId)
                .append("transport", transport)
                .append("format", format)
                .append("caps", caps)
                .append("subscription", subscription)
                .append("interfaceBindings", interfaceBindings)
                .toString();
    }
}
