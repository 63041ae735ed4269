/*
 * Base type holding the API version of an NMOS object. The version is not part of the JSON, but
 * equals, hashCode and toString all include it.
 */
package com.gv.nmos.is04;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class is meant to  be used as parent class for NMOS JSON object that are versionned, such as senders, receivers, etc. 
 * 
 * 
 */
public class VersionnedNmosObject {

	@JsonIgnore
    protected ApiVersion apiVersion;
	
	public VersionnedNmosObject() {
		super();
	}
	@Override
	  public String toString() {
	      // appendSuper adds Object.toString, so the output also includes the class name and
	      // identity hash.
	      return new ToStringBuilder(this).appendSuper(super.toString()).append("apiVersion", apiVersion).toString();
	  }

	  @Override
	  public boolean equals(Object other) {
	      if (this == other) {
	          return true;
	      }
	      if ((other instanceof VersionnedNmosObject) == false) {
	          return false;
	      }
	      VersionnedNmosObject castOther = (VersionnedNmosObject) other;
	      // Equality depends only on apiVersion, so two objects with the same version are equal
	      // unless a subclass overrides equals.
	      return new EqualsBuilder().append(apiVersion, castOther.apiVersion).isEquals();
	  }

	  @Override
	  public int hashCode() {
	      return new HashCodeBuilder().append(apiVersion).toHashCode();
	  }
	public ApiVersion getApiVersion() {
		return apiVersion;
	}
	public void setApiVersion(ApiVersion apiVersion) {
		this.apiVersion = apiVersion;
	}
	
}
