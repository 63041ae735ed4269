/*
 * Holds one Query API subscription as read from or written to JSON, plus an API version that is
 * kept out of the JSON. Jackson fills the fields through the annotated setters and writes them
 * through the getters, leaving out any that are null. Once setApiVersion is called, the version
 * counts in equals and hashCode, so the same subscription stored under two versions compares
 * unequal. isSimilar offers a looser match that ignores the identity fields id and ws_href.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;
import com.gv.nmos.is04.VersionnedNmosObject;

import java.net.URI;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "ws_href",
    "max_update_rate_ms",
    "persist",
    "resource_path",
    "params"
})
@SuppressWarnings("unused")
public class QueryapiSubscription extends VersionnedNmosObject {

    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("id")
    @JsonPropertyDescription("Globally unique identifier for the subscription")
    private String id;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("ws_href")
    @JsonPropertyDescription("Address to connect to for the websocket subscription")
    private URI wsHref;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("max_update_rate_ms")
    @JsonPropertyDescription("Rate limiting for messages. Sets the minimum interval between consecutive websocket messages")
    private Integer maxUpdateRateMs = 100;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("persist")
    @JsonPropertyDescription("Whether to destroy the socket when the final client disconnects")
    private Boolean persist = false;

    @NmosVersion(ApiVersion.V_1_1)
    @JsonProperty("secure")
    private Boolean secure;
    
    @JsonProperty("resource_path")
    @JsonPropertyDescription("HTTP resource path in the query API which this subscription relates to")
    private ResourcePath resourcePath;
    
    @JsonProperty("params")
    @JsonPropertyDescription("Object containing attributes to filter the resource on as per the Query Parameters specification. Can be empty.")
    private Params params;
    
    @JsonIgnore
    private ApiVersion apiVersion;
    
    
    @JsonProperty("id")
    public String getId() {
        return id;
    }
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("ws_href")
    public URI getWsHref() {
        return wsHref;
    }
    @JsonProperty("ws_href")
    public void setWsHref(URI wsHref) {
        this.wsHref = wsHref;
    }

    @JsonProperty("max_update_rate_ms")
    public Integer getMaxUpdateRateMs() {
        return maxUpdateRateMs;
    }
    @JsonProperty("max_update_rate_ms")
    public void setMaxUpdateRateMs(Integer maxUpdateRateMs) {
        this.maxUpdateRateMs = maxUpdateRateMs;
    }

    @JsonProperty("persist")
    public Boolean getPersist() {
        return persist;
    }
    @JsonProperty("persist")
    public void setPersist(Boolean persist) {
        this.persist = persist;
    }


    @JsonProperty("secure")
    public Boolean getSecure() {
        return secure;
    }
    @JsonProperty("secure")
    public void setSecure(Boolean secure) {
        this.secure = secure;
    }

    @JsonProperty("resource_path")
    public ResourcePath getResourcePath() {
        return resourcePath;
    }
    @JsonProperty("resource_path")
    public void setResourcePath(ResourcePath resourcePath) {
        this.resourcePath = resourcePath;
    }

    @JsonProperty("params")
    public Params getParams() {
        return params;
    }
    @JsonProperty("params")
    public void setParams(Params params) {
        this.params = params;
    }


    @Override
    public String toString() {
        // Reflection picks up every field, including secure and apiVersion, which JSON and
        // equality treat differently.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects share a hash.
        return new HashCodeBuilder()
            .append(apiVersion)
            .append(id)
            .append(wsHref)
            .append(maxUpdateRateMs)
            .append(persist)
            .append(resourcePath)
            .append(params)
            .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // A null argument fails instanceof and so yields false.
        if ((other instanceof QueryapiSubscription) == false) {
            return false;
        }
        QueryapiSubscription rhs = ((QueryapiSubscription) other);
        return new EqualsBuilder()
            .append(id, rhs.id)
            .append(wsHref, rhs.wsHref)
            .append(maxUpdateRateMs, rhs.maxUpdateRateMs)
            .append(persist, rhs.persist)
            .append(resourcePath, rhs.resourcePath)
            .append(params, rhs.params)
            .append(apiVersion, rhs.apiVersion)
            .isEquals();
    }

    @Override
    public void setApiVersion(ApiVersion apiVersion) {
        // Assigns the version that equals, hashCode and isSimilar compare; until this is called
        // the version is null, and null matches only null.
        this.apiVersion=apiVersion;
        
    }

    @Override
    public ApiVersion getApiVersion() {
        return apiVersion;
    }

    // Compares only the chosen settings: rate, persist, resource path, params and API version. Two
    // subscriptions with different ids and websocket addresses but the same settings are similar.
    // A null argument returns false.
    public boolean isSimilar(QueryapiSubscription other) {
        if (other == this) {
            return true;
        }
        // Because the parameter is already typed QueryapiSubscription, this test only filters out
        // null.
        if ((other instanceof QueryapiSubscription) == false) {
            return false;
        }
        QueryapiSubscription rhs = ((QueryapiSubscription) other);
        return new EqualsBuilder()
            .append(maxUpdateRateMs, rhs.maxUpdateRateMs)
            .append(persist, rhs.persist)
            .append(resourcePath, rhs.resourcePath)
            .append(params, rhs.params)
            .append(apiVersion, rhs.apiVersion)
            .isEquals();
    }

}
