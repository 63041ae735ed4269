/*
 * Jackson model of a node resource that adds its own addressing, capability, service, clock and
 * interface data to the shared NmosResource fields. Each field carries an NmosVersion tag naming
 * the API version it belongs to. Because of NON_NULL, a null field is left out of the output, so
 * clocks and interfaces, which start as null, are absent until set, while services starts as an
 * empty list and is written as []. equals, hashCode and toString each combine the superclass
 * result with all seven fields of this class.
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

/**
 * interfaces is not in this order list, so Jackson writes it after the six listed properties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "hostname",
        "api",
        "caps",
        "services",
        "clocks"
})
public class Node extends NmosResource {

    /**
     * HTTP access href for the Node's API
     */
    @JsonProperty("href")
    @JsonPropertyDescription("HTTP access href for the Node's API")
    @NmosVersion(ApiVersion.V_1_0)
    private URI href;
    /**
     * Node hostname (optional)
     */
    @JsonProperty("hostname")
    @JsonPropertyDescription("Node hostname (optional)")
    @NmosVersion(ApiVersion.V_1_0)
    private String hostname;

    // Tagged V_1_1 while href and hostname are V_1_0, so the tags distinguish fields by API
    // version within one class.
    @JsonProperty("api")
    @JsonPropertyDescription("URL fragments required to connect to the Node API")
    @NmosVersion(ApiVersion.V_1_1)
    private Api api;

    /**
     * Capabilities (not yet defined)
     */
    @JsonProperty("caps")
    @JsonPropertyDescription("Capabilities (not yet defined)")
    @NmosVersion(ApiVersion.V_1_0)
    private Caps caps;
    /**
     * Array of objects containing a URN format type and href
     */
    @JsonProperty("services")
    @JsonPropertyDescription("Array of objects containing a URN format type and href")
    @NmosVersion(ApiVersion.V_1_0)
    private List<Service> services = new ArrayList<>();

    // Null by default, unlike services, so an unset clock list is omitted entirely rather than
    // sent as an empty array.
    @JsonProperty("clocks")
    @JsonPropertyDescription("Clocks made available to Devices owned by this Node")
    @NmosVersion(ApiVersion.V_1_1)
    private List<Clock> clocks = null;

    // Read and written through the accessors below, which repeat the V_1_2 tag on the methods.
    @JsonProperty("interfaces")
    @JsonPropertyDescription("Network interfaces made available to devices owned by this Node")
    @NmosVersion(ApiVersion.V_1_2)
    private List<Interface> interfaces = null;

    @NmosVersion(ApiVersion.V_1_2)
    @JsonProperty("interfaces")
    public List<Interface> getInterfaces() {
        return interfaces;
    }

    @NmosVersion(ApiVersion.V_1_2)
    @JsonProperty("interfaces")
    public void setInterfaces(List<Interface> interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * HTTP access href for the Node's API
     */
    @JsonProperty("href")
    public URI getHref() {
        return href;
    }

    /**
     * HTTP access href for the Node's API
     */
    @JsonProperty("href")
    public void setHref(URI href) {
        this.href = href;
    }

    /**
     * Node hostname (optional)
     */
    @JsonProperty("hostname")
    public String getHostname() {
        return hostname;
    }

    /**
     * Node hostname (optional)
     */
    @JsonProperty("hostname")
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Capabilities (not yet defined)
     */
    @JsonProperty("caps")
    public Caps getCaps() {
        return caps;
    }

    /**
     * Capabilities (not yet defined)
     */
    @JsonProperty("caps")
    public void setCaps(Caps caps) {
        this.caps = caps;
    }

    @JsonProperty("api")
    public Api getApi() {
        return api;
    }

    @JsonProperty("api")
    public void setApi(Api api) {
        this.api = api;
    }

    /**
     * Array of objects containing a URN format type and href
     */
    @JsonProperty("services")
    public List<Service> getServices() {
        // Returns the live list, so adding a Service to it changes this node directly.
        return services;
    }

    /**
     * Array of objects containing a URN format type and href
     */
    @JsonProperty("services")
    public void setServices(List<Service> services) {
        // Passing null makes services disappear from the output under NON_NULL instead of being
        // written as an empty array.
        this.services = services;
    }

    @JsonProperty("clocks")
    public List<Clock> getClocks() {
        return clocks;
    }

    @JsonProperty("clocks")
    public void setClocks(List<Clock> clocks) {
        this.clocks = clocks;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof also accepts subclasses and rejects null before the cast below.
        if (!(other instanceof Node)) return false;

        Node castOther = (Node) other;

        // True only when the superclass comparison and every one of the seven fields match; list
        // fields compare element by element in order, so the same services in a different order
        // make the nodes unequal.
        return new EqualsBuilder()
                .appendSuper(super.equals(other))
                .append(href, castOther.href)
                .append(hostname, castOther.hostname)
                .append(api, castOther.api)
                .append(caps, castOther.caps)
                .append(services, castOther.services)
                .append(clocks, castOther.clocks)
                .append(interfaces, castOther.interfaces)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, so nodes that are equal by this class's fields also
        // hash alike.
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(href)
                .append(hostname)
                .append(api)
                .append(caps)
                .append(services)
                .append(clocks)
                .append(interfaces)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .appendSuper(super.toString())
                .append("href", href)
                .append("hostname", hostname)
                .append("api", api)
                .append("caps", caps)
                .append("services", services)
                .append("clocks", clocks)
                .append("interfaces", interfaces)
                .toString();
    }
}
