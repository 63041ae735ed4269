/*
 * Jackson-mapped model of a sender resource. Each field is bound to a snake_case JSON key, and
 * NON_NULL drops any field that is null when written. Label, description and tags live in
 * NmosResource; the overrides here only bind them to JSON names. The listed property order puts
 * flow_id through subscription first, and any unlisted properties (label, description, tags, caps)
 * follow. equals, hashCode and toString combine the superclass result with the same seven own
 * fields, so the three stay consistent.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "flow_id", "transport", "device_id", "manifest_href", "interface_bindings", "subscription" })
public class Sender extends NmosResource {

    // Null until set, and then left out of the written JSON; the same holds for transport,
    // deviceId and manifestHref.
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("flow_id")
    @JsonPropertyDescription("ID of the Flow currently passing via this Sender")
    private String flowId;
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("transport")
    @JsonPropertyDescription("Transport type used by the Sender in URN format")
    private Transport transport;
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("device_id")
    @JsonPropertyDescription("Device ID which this Sender forms part of")
    private String deviceId;
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("manifest_href")
    @JsonPropertyDescription("HTTP URL to a file describing how to connect to the Sender (SDP for RTP)")
    private URI manifestHref;

    // Starts non-null, so a freshly built Sender writes a caps object even when nothing was set;
    // passing null to setCaps removes it from the output.
    @NmosVersion(ApiVersion.V_1_2)
    @JsonProperty("caps")
    @JsonPropertyDescription("Capabilities")
    private Caps caps = new Caps();
    
    // Defaults to an empty list, so it is written as [] rather than omitted.
    @NmosVersion(ApiVersion.V_1_2)
    @JsonProperty("interface_bindings")
    @JsonPropertyDescription("Binding of Receiver ingress ports to interfaces on the parent Node of this Receiver")
    private List<String> interfaceBindings = new ArrayList<String>();
    
    // Starts as an empty subscription object, so it is always written unless set to null.
    @NmosVersion(ApiVersion.V_1_2)
    @JsonProperty("subscription")
    @JsonPropertyDescription("Object containing the 'sender_id' currently subscribed to. Sender_id should be null on initialisation.")
    private UnicastSubscription subscription = new UnicastSubscription();
        
    // Reads the inherited label field; the override exists only to bind it to the "label" key.
    @Override
    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @Override
    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @Override
    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("flow_id")
    public String getFlowId() {
        return flowId;
    }

    @JsonProperty("flow_id")
    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    @JsonProperty("transport")
    public Transport getTransport() {
        return transport;
    }

    @JsonProperty("transport")
    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    // The override binds the inherited tags field to the "tags" key.
    @Override
    @JsonProperty("tags")
    public Tags getTags() {
        return tags;
    }

    @Override
    @JsonProperty("tags")
    public void setTags(Tags tags) {
        this.tags = tags;
    }

    @JsonProperty("device_id")
    public String getDeviceId() {
        return deviceId;
    }

    @JsonProperty("device_id")
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @JsonProperty("manifest_href")
    public URI getManifestHref() {
        return manifestHref;
    }

    @JsonProperty("manifest_href")
    public void setManifestHref(URI manifestHref) {
        this.manifestHref = manifestHref;
    }

    // Stores the caller's list itself, so later changes to that list show up in this Sender and in
    // its equality.
    @JsonProperty("interface_bindings")
    public void setInterfaceBindings(List<String> interfaceBindings) {
        this.interfaceBindings = interfaceBindings;
    }

    @JsonProperty("interface_bindings")
    public List<String> getInterfaceBindings() {
        return interfaceBindings;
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
    public UnicastSubscription getSubscription() {
        return subscription;
    }

    @JsonProperty("subscription")
    public void setSubscription(UnicastSubscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof Sender) == false) {
            return false;
        }
        Sender castOther = (Sender) other;
        // True only if the superclass fields match and each own field matches, with null equal
        // only to null. Lists compare by element order, so bindings ["a","b"] and ["b","a"] make
        // two otherwise identical senders unequal.
        return new EqualsBuilder().appendSuper(super.equals(other)).append(flowId, castOther.flowId).append(transport, castOther.transport).append(deviceId, castOther.deviceId).append(manifestHref, castOther.manifestHref).append(caps, castOther.caps).append(interfaceBindings, castOther.interfaceBindings).append(subscription, castOther.subscription).isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, in the same order, so equal senders get equal hash
        // codes.
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(flowId).append(transport).append(deviceId).append(manifestHref).append(caps).append(interfaceBindings).append(subscription).toHashCode();
    }

    @Override
    public String toString() {
        // Starts with the superclass text and then lists the seven own fields by name.
        return new ToStringBuilder(this).appendSuper(super.toString()).append("flowId", flowId).append("transport", transport).append("deviceId", deviceId).append("manifestHref", manifestHref).append("caps", caps).append("interfaceBindings", interfaceBindings).append("subscription", subscription).toString();
    }
}
