package com.gv.nmos.is04.connection.v1_x;

import com.fasterxml.jackson.annotation.JsonCreator;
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
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

@NmosVersion(ApiVersion.V_1_0)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "code",
    "error",
    "debug"
})
public class BulkStageConfirm {

    /**
     * ID of a device to be activated
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("id")
    @JsonPropertyDescription("ID of a device to be activated")
    private String id;
    /**
     * HTTP status code that would have resulted from an individual activation on this device
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("code")
    @JsonPropertyDescription("HTTP status code that would have resulted from an individual activation on this device")
    private BulkStageConfirm.Code code;
    /**
     * Human readable message which is suitable for user interface display, and helpful to the user. Only included if 'code' indicates an error state
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("error")
    @JsonPropertyDescription("Human readable message which is suitable for user interface display, and helpful to the user. Only included if 'code' indicates an error state")
    private String error;
    /**
     * Debug information which may assist a programmer working with the API. Only included if 'code' indicates an error state
     * 
     */
    @NmosVersion(ApiVersion.V_1_0)
    @JsonProperty("debug")
    @JsonPropertyDescription("Debug information which may assist a programmer working with the API. Only included if 'code' indicates an error state")
    private String debug;

    /**
     * ID of a device to be activated
     * 
     */
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     * ID of a device to be activated
     * 
     */
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * HTTP status code that would have resulted from an individual activation on this device
     * 
     */
    @JsonProperty("code")
    public BulkStageConfirm.Code getCode() {
        return code;
    }

    /**
     * HTTP status code that would have resulted from an individual activation on this device
     * 
     */
    @JsonProperty("code")
    public void setCode(BulkStageConfirm.Code code) {
        this.code = code;
    }

    /**
     * Human readable message which is suitable for user interface display, and helpful to the user. Only included if 'code' indicates an error state
     * 
     */
    @JsonProperty("error")
    public String getError() {
        return error;
    }

    /**
     * Human readable message which is suitable for user interface display, and helpful to the user. Only included if 'code' indicates an error state
     * 
     */
    @JsonProperty("error")
    public void setError(String error) {
        this.error = error;
    }

    /**
     * Debug information which may assist a programmer working with the API. Only included if 'code' indicates an error state
     * 
     */
    @JsonProperty("debug")
    public String getDebug() {
        return debug;
    }

    /**
     * Debug information which may assist a programmer working with the API. Only included if 'code' indicates an error state
     * 
     */
    @JsonProperty("debug")
    public void setDebug(String debug) {
        this.debug = debug;
    }

    @Override
    public String toString() {
        // The single excluded name is empty and matches no field, so all four fields are printed.
        return ReflectionToStringBuilder.toStringExclude(this, "");
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(code).append(error).append(debug).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof BulkStageConfirm) == false) {
            return false;
        }
        BulkStageConfirm rhs = ((BulkStageConfirm) other);
        // All four fields take part, so two confirmations with the same id and code but different
        // error or debug text are unequal. hashCode appends the same fields and must stay in step
        // with this.
        return new EqualsBuilder().append(id, rhs.id).append(code, rhs.code).append(error, rhs.error).append(debug, rhs.debug).isEquals();
    }

    // The constant names start with an underscore only because a Java identifier cannot begin with
    // a digit. The number lives in value.
    public enum Code {

        _200(200),
        _202(202),
        _400(400),
        _404(404),
        _423(423),
        _500(500);
        private final Integer value;
        private final static Map<Integer, BulkStageConfirm.Code> CONSTANTS = new HashMap<Integer, BulkStageConfirm.Code>();

        static {
            for (BulkStageConfirm.Code c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Code(Integer value) {
            this.value = value;
        }

        /**
         * Serializes a code as its bare number, so _404 is written as 404, not as the name "_404".
         */
        @JsonValue
        public Integer value() {
            return this.value;
        }

        @JsonCreator
        public static BulkStageConfirm.Code fromValue(Integer value) {
            BulkStageConfirm.Code constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value +"");
            } else {
                return constant;
            }
        }

    }

}
