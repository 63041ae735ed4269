/*
 * Holds the JSON body a client sends to create a Query API subscription. Fields missing from the
 * body keep their defaults (100 ms, no persist, not secure). Keys the class does not know are
 * gathered into a map and written back after the known keys. Every field, extras included, takes
 * part in equals and hashCode, and null fields are left out of serialized JSON.
 */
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

@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "max_update_rate_ms",
    "persist",
    "resource_path",
    "params",
    "secure"
})
@SuppressWarnings("unused")
public class QueryapiSubscriptionsPostRequest {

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
    @JsonPropertyDescription("Whether to produce a secure websocket connection (wss://). NB: Default should be 'false' if the API is being presented via HTTP, and 'true' for HTTPS")
    private Boolean secure = false;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("resource_path")
    @JsonPropertyDescription("HTTP resource path in the query API which this subscription relates to")
    private ResourcePath resourcePath;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("params")
    @JsonPropertyDescription("Object containing attributes to filter the resource on as per the Query Parameters specification. Can be empty.")
    private Params params;
    
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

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
        // Reflection output includes the extras map as a field.
        return ToStringBuilder.reflectionToString(this);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int hashCode() {
        // Uses the same six parts as equals, extras map included.
        return new HashCodeBuilder()
            .append(maxUpdateRateMs)
            .append(persist)
            .append(secure)
            .append(resourcePath)
            .append(params)
            .append(additionalProperties)
            .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Null fails this test and gives false; a subclass instance passes.
        if ((other instanceof QueryapiSubscriptionsPostRequest) == false) {
            return false;
        }
        QueryapiSubscriptionsPostRequest rhs = ((QueryapiSubscriptionsPostRequest) other);
        // Maps compare entry by entry, so two requests with the same extras inserted in a
        // different order are equal.
        return new EqualsBuilder()
            .append(maxUpdateRateMs, rhs.maxUpdateRateMs)
            .append(persist, rhs.persist)
            .append(secure, rhs.secure)
            .append(resourcePath, rhs.resourcePath)
            .append(params, rhs.params)
            .append(additionalProperties, rhs.additionalProperties)
            .isEquals();
    }

}
