/*
 * Models a Device resource on top of NmosResource. It adds the owning node id, a type URN, the ids
 * of attached senders and receivers, and the control endpoints, all mapped by Jackson. The three
 * collections start empty, so a new Device writes [] for them under NON_NULL; a setter given null
 * makes that member vanish from the output instead. equals, hashCode and toString fold in the
 * NmosResource result first, then this class's five fields.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * IS-04 Device resource. senders, receivers and controls start empty, so they are written as [].
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "node_id",
        "type",
        "senders",
        "receivers",
        "controls"
})
public class Device extends NmosResource {

    @JsonProperty("node_id")
    @JsonPropertyDescription("Globally unique identifier for the Node which initially created the Device")
    @NmosVersion(ApiVersion.V_1_0)
    private String nodeId;
    @JsonProperty("type")
    @JsonPropertyDescription("Device type URN")
    @NmosVersion(ApiVersion.V_1_0)
    private String type;
    // Starts as a LinkedHashSet, so ids added in code keep their insertion order and a repeated id
    // is kept once. The setter replaces the whole set with whatever Set it is given.
    @JsonProperty("senders")
    @JsonPropertyDescription("UUIDs of Senders attached to the Device")
    @NmosVersion(ApiVersion.V_1_0)
    private Set<String> senders = new LinkedHashSet<String>();
    @JsonProperty("receivers")
    @JsonPropertyDescription("UUIDs of Receivers attached to the Device")
    @NmosVersion(ApiVersion.V_1_0)
    private Set<String> receivers = new LinkedHashSet<String>();
    // Unlike senders and receivers, controls is a List, so a repeated control is kept twice and
    // order counts in equals.
    @JsonProperty("controls")
    @JsonPropertyDescription("Control endpoints exposed for the Device")
    @NmosVersion(ApiVersion.V_1_1)
    private List<Control> controls = new ArrayList<Control>();

    @JsonProperty("node_id")
    public String getNodeId() {
        return nodeId;
    }

    @JsonProperty("node_id")
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("senders")
    public Set<String> getSenders() {
        return senders;
    }

    // Stores the given set itself, so the caller and this Device share it from then on.
    @JsonProperty("senders")
    public void setSenders(Set<String> senders) {
        this.senders = senders;
    }

    @JsonProperty("receivers")
    public Set<String> getReceivers() {
        return receivers;
    }

    @JsonProperty("receivers")
    public void setReceivers(Set<String> receivers) {
        this.receivers = receivers;
    }

    @JsonProperty("controls")
    public List<Control> getControls() {
        return controls;
    }

    @JsonProperty("controls")
    public void setControls(List<Control> controls) {
        this.controls = controls;
    }

    // Set equality ignores order, so two devices whose sender ids match in a different order are
    // still equal. Controls, by contrast, must match in order.
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Device)) return false;

        Device castOther = (Device) other;
        // appendSuper folds in NmosResource.equals first, so the fields held there must match too.
        return new EqualsBuilder()
                .appendSuper(super.equals(other))
                .append(nodeId, castOther.nodeId)
                .append(type, castOther.type)
                .append(senders, castOther.senders)
                .append(receivers, castOther.receivers)
                .append(controls, castOther.controls)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(nodeId)
                .append(type)
                .append(senders)
                .append(receivers)
                .append(controls)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .appendSuper(super.toString())
                .append("nodeId", nodeId)
                .append("type", type)
                .append("senders", senders)
                .append("receivers", receivers)
                .append("controls", controls)
                .toString();
    }
}
