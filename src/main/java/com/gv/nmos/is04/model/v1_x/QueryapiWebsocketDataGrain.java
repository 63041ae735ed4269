/*
 * Models one data grain message sent over a Query API websocket as JSON. Jackson maps each
 * snake_case key to a field through the annotated accessors and omits null fields. It keeps
 * unknown keys in a map and writes them back after the listed keys. grain_type goes through the
 * nested GrainType enum, so reading fails for any value other than "event". The timestamps are
 * kept as plain strings and never parsed here; equals and hashCode cover every field and the
 * extras map.
 */
package com.gv.nmos.is04.model.v1_x;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;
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
    "grain_type",
    "source_id",
    "flow_id",
    "origin_timestamp",
    "sync_timestamp",
    "creation_timestamp",
    "rate",
    "duration",
    "grain"
})
public class QueryapiWebsocketDataGrain {

    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("grain_type")
    @JsonPropertyDescription("Type of data contained within the 'grain' attribute's payload")
    private QueryapiWebsocketDataGrain.GrainType grainType;

    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("source_id")
    @JsonPropertyDescription("Source ID of the Query API instance issuing the data Grain")
    private String sourceId;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("flow_id")
    @JsonPropertyDescription("Subscription ID under the /subscriptions/ resource of the Query API")
    private String flowId;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("origin_timestamp")
    @JsonPropertyDescription("TAI timestamp at which this data Grain was generated in the format <ts_secs>:<ts_nsecs>")
    private String originTimestamp;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("sync_timestamp")
    @JsonPropertyDescription("TAI timestamp at which this data Grain was generated in the format <ts_secs>:<ts_nsecs>")
    private String syncTimestamp;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("creation_timestamp")
    @JsonPropertyDescription("TAI timestamp at which this data Grain was generated in the format <ts_secs>:<ts_nsecs>")
    private String creationTimestamp;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("rate")
    @JsonPropertyDescription("Rate at which Grains will be received within this Flow (if applicable)")
    private Rate rate;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("duration")
    @JsonPropertyDescription("Duration over which this Grain is valid or should be presented (if applicable)")
    private Duration duration;
    
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("grain")
    @JsonPropertyDescription("Payload of the data Grain")
    private Grain grain;
    
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("grain_type")
    public GrainType getGrainType() {
        return grainType;
    }

    @JsonProperty("grain_type")
    public void setGrainType(GrainType grainType) {
        this.grainType = grainType;
    }

    @JsonProperty("source_id")
    public String getSourceId() {
        return sourceId;
    }

    @JsonProperty("source_id")
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @JsonProperty("flow_id")
    public String getFlowId() {
        return flowId;
    }

    @JsonProperty("flow_id")
    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    @JsonProperty("origin_timestamp")
    public String getOriginTimestamp() {
        return originTimestamp;
    }

    @JsonProperty("origin_timestamp")
    public void setOriginTimestamp(String originTimestamp) {
        this.originTimestamp = originTimestamp;
    }

    @JsonProperty("sync_timestamp")
    public String getSyncTimestamp() {
        return syncTimestamp;
    }

    @JsonProperty("sync_timestamp")
    public void setSyncTimestamp(String syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    @JsonProperty("creation_timestamp")
    public String getCreationTimestamp() {
        return creationTimestamp;
    }

    @JsonProperty("creation_timestamp")
    public void setCreationTimestamp(String creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    @JsonProperty("rate")
    public Rate getRate() {
        return rate;
    }

    @JsonProperty("rate")
    public void setRate(Rate rate) {
        this.rate = rate;
    }

    @JsonProperty("duration")
    public Duration getDuration() {
        return duration;
    }

    @JsonProperty("duration")
    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    @JsonProperty("grain")
    public Grain getGrain() {
        return grain;
    }

    @JsonProperty("grain")
    public void setGrain(Grain grain) {
        this.grain = grain;
    }

    @Override
    public String toString() {
        // Reflection lists all fields, including the extras map.
        return ToStringBuilder.reflectionToString(this);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map; edits made through it change the output and equality.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Jackson calls this for each unrecognised key; a later duplicate replaces the earlier
        // value.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int hashCode() {
        // Combines all nine fields and the extras map, the same parts equals checks, so equal
        // objects always hash alike.
        return new HashCodeBuilder().append(grainType).append(sourceId).append(flowId).append(originTimestamp).append(syncTimestamp).append(creationTimestamp).append(rate).append(duration).append(grain).append(additionalProperties).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // A null argument fails instanceof and returns false.
        if ((other instanceof QueryapiWebsocketDataGrain) == false) {
            return false;
        }
        QueryapiWebsocketDataGrain rhs = ((QueryapiWebsocketDataGrain) other);
        // EqualsBuilder stops comparing at the first differing field; enum grain types compare by
        // identity.
        return new EqualsBuilder().append(grainType, rhs.grainType).append(sourceId, rhs.sourceId).append(flowId, rhs.flowId).append(originTimestamp, rhs.originTimestamp).append(syncTimestamp, rhs.syncTimestamp).append(creationTimestamp, rhs.creationTimestamp).append(rate, rhs.rate).append(duration, rhs.duration).append(grain, rhs.grain).append(additionalProperties, rhs.additionalProperties).isEquals();
    }

    // Lists the allowed grain_type values; "event" is the only one, so JSON with any other type
    // cannot be read into this class.
    public enum GrainType {

        EVENT("event");
        
        private final String value;
        private final static Map<String, GrainType> CONSTANTS = new HashMap<String, GrainType>();

        static {
            // Builds the lookup once at class load; the block sees every constant because enum
            // constants are created first.
            for (QueryapiWebsocketDataGrain.GrainType c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private GrainType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Jackson writes the constant as this string, so EVENT serializes to "event".
         */
        @JsonValue
        public String value() {
            return this.value;
        }

        @JsonCreator
        public static QueryapiWebsocketDataGrain.GrainType fromValue(String value) {
            QueryapiWebsocketDataGrain.GrainType constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
