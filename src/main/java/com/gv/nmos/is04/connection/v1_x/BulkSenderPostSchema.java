/*
 * JSON bean for one entry in a bulk sender request: the id of a sender and the SenderStageSchema
 * params to apply to it. It has the same structure as the receiver entry: Jackson uses the getters
 * and setters, writes id and then params and leaves out null fields. equals and hashCode both use
 * the id and the params.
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
 * NON_NULL means an entry with no params is written with only its id.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "params"
})
@NmosVersion(ApiVersion.V_1_0)
public class BulkSenderPostSchema {

    /**
     * ID of the target sender to apply parameters to
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("id")
    @JsonPropertyDescription("ID of the target sender to apply parameters to")
    private String id;
    /**
     * Describes a sender
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("params")
    @JsonPropertyDescription("Describes a sender")
    private SenderStageSchema params;

    /**
     * ID of the target sender to apply parameters to
     * 
     */
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     * ID of the target sender to apply parameters to
     * 
     */
    @JsonProperty("id")
    public void setId(String id) {
        // No checks are made, so a null or empty id is stored as it is.
        this.id = id;
    }

    /**
     * Describes a sender
     * 
     */
    @JsonProperty("params")
    public SenderStageSchema getParams() {
        return params;
    }

    /**
     * Describes a sender
     * 
     */
    @JsonProperty("params")
    public void setParams(SenderStageSchema params) {
        // The SenderStageSchema is stored as given, not copied.
        this.params = params;
    }

    @Override
    public String toString() {
        // The empty name excludes no field, so both id and params are printed.
        return ReflectionToStringBuilder.toStringExclude(this, "");
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which keeps the two consistent for use in
        // hash-based collections.
        return new HashCodeBuilder().append(id).append(params).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof BulkSenderPostSchema) == false) {
            return false;
        }
        BulkSenderPostSchema rhs = ((BulkSenderPostSchema) other);
        // Params are compared using SenderStageSchema.equals, so equal data counts as a match even
        // in different objects.
        return new EqualsBuilder().append(id, rhs.id).append(params, rhs.params).isEquals();
    }

}
