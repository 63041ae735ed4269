/*
 * JSON bean for one entry in a bulk receiver request: the id of a receiver and the
 * ReceiverStageSchema params to apply to it. Jackson uses the annotated getters and setters,
 * writes id before params and leaves out null fields. equals and hashCode use both fields, so two
 * entries match only when both the id and the params are equal.
 */
package com.gv.nmos.is04.connection.v1_x;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.NmosVersion;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * The container for a bulk activation target receiver
 * 
 */
@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "params"
})
public class BulkReceiverPostSchema {

    /**
     * ID of the target receiver to apply parameters to
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("id")
    @JsonPropertyDescription("ID of the target receiver to apply parameters to")
    private String id;
    /**
     * Describes a receiver
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("params")
    @JsonPropertyDescription("Describes a receiver")
    private ReceiverStageSchema params;

    /**
     * ID of the target receiver to apply parameters to
     * 
     */
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     * ID of the target receiver to apply parameters to
     * 
     */
    @JsonProperty("id")
    public void setId(String id) {
        // Any string is accepted, including null, which is then left out of the JSON.
        this.id = id;
    }

    /**
     * Describes a receiver
     * 
     */
    @JsonProperty("params")
    public ReceiverStageSchema getParams() {
        return params;
    }

    /**
     * Describes a receiver
     * 
     */
    @JsonProperty("params")
    public void setParams(ReceiverStageSchema params) {
        // The params object is stored as given, so later changes to it show up in this entry.
        this.params = params;
    }

    @Override
    public String toString() {
        // The exclusion list holds only an empty name, which matches no field, so every field
        // appears in the output.
        return ReflectionToStringBuilder.toStringExclude(this, "");
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so entries that are equal always have the same hash
        // code.
        return new HashCodeBuilder().append(id).append(params).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof BulkReceiverPostSchema) == false) {
            return false;
        }
        BulkReceiverPostSchema rhs = ((BulkReceiverPostSchema) other);
        // Comparing params uses ReceiverStageSchema.equals, so two entries with different params
        // objects that hold equal data are still equal.
        return new EqualsBuilder().append(id, rhs.id).append(params, rhs.params).isEquals();
    }

}
