package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * ALWAYS writes null fields as JSON null rather than dropping them. An interface without LLDP data
 * therefore still writes "chassis_id": null.
 */
@NmosVersion(ApiVersion.V_1_2)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "chassis_id",
        "port_id",
        "name"
})
public class Interface {

    // Null is a meaningful value here and is written out, not omitted.
    @JsonProperty("chassis_id")
    @JsonPropertyDescription("Chassis ID of the interface, as signalled in LLDP from this node. Set to null where LLDP is unsuitable for use (ie. virtualised environments)")
    @NmosVersion(ApiVersion.V_1_2)
    private String chassisId;

    /**
     * Port ID of the interface, as signalled in LLDP from this node. Set to interface MAC address where LLDP is unsuitable for use (ie. virtualised environments)
     */
    @JsonProperty("port_id")
    @JsonPropertyDescription("Port ID of the interface, as signalled in LLDP from this node. Set to interface MAC address where LLDP is unsuitable for use (ie. virtualised environments)")
    @NmosVersion(ApiVersion.V_1_2)
    private String portId;

    /**
     * Name of the interface (unique in scope of this node). This attribute is used by sub-resources of this node such as senders and receivers to refer to interfaces to which they are bound.
     */
    @JsonProperty("name")
    @JsonPropertyDescription("Name of the interface (unique in scope of this node). This attribute is used by sub-resources of this node such as senders and receivers to refer to interfaces to which they are bound.")
    @NmosVersion(ApiVersion.V_1_2)
    private String name;

    // Holds JSON members this class does not model, so a read and write keeps them.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Chassis ID of the interface, as signalled in LLDP from this node. Set to null where LLDP is unsuitable for use (ie. virtualised environments)
     */
    @JsonProperty("chassis_id")
    public String getChassisId() {
        return chassisId;
    }

    /**
     * Chassis ID of the interface, as signalled in LLDP from this node. Set to null where LLDP is unsuitable for use (ie. virtualised environments)
     */
    @JsonProperty("chassis_id")
    public void setChassisId(String chassisId) {
        this.chassisId = chassisId;
    }

    @JsonProperty("port_id")
    public String getPortId() {
        return portId;
    }

    @JsonProperty("port_id")
    public void setPortId(String portId) {
        this.portId = portId;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated member name replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Interface)) return false;

        Interface castOther = (Interface) other;

        // Extra members take part in equality, so interfaces with the same ids and name but
        // different extras are unequal.
        return new EqualsBuilder()
                .append(chassisId, castOther.chassisId)
                .append(portId, castOther.portId)
                .append(name, castOther.name)

                .append(additionalProperties, castOther.additionalProperties)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same values that equals compares.
        return new HashCodeBuilder()
                .append(chassisId)
                .append(portId)
                .append(name)

                .append(additionalProperties)
                .toHashCode();
    }

    @Override
    public String toString() {
        // additionalProperties is included so that extra members show up in log output.
        return new ToStringBuilder(this)
                .appendSuper(super.toString())
                .append("chassisId", chassisId)
                .append("portId", portId)
                .append("name", name)

                .append("additionalProperties", additionalProperties)
                .toString();
    }

}
