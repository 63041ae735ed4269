/*
 * Immutable holder of a registry's API version, name, URL and host IP, serialized by Jackson under
 * the keys api_version, name, url and ip.
 */
package com.gv.nmos.is04.discovery;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.gv.nmos.is04.ApiVersion;

@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
public class RegistryInfo {
    
	@JsonProperty("api_version")
	private ApiVersion apiVersion;
	 
    @JsonProperty("name")
	private String registryName;
		
	@JsonProperty("url")
	private String registryUrl;

	@JsonProperty("ip")
	private String registryHostIP;
  
	public RegistryInfo(ApiVersion apiVersion, String registryName, String registryUrl, String registryHostIP) {
		this.apiVersion = apiVersion;
		this.registryName = registryName;
		this.registryUrl = registryUrl;
		this.registryHostIP = registryHostIP;
	}

	@JsonIgnore
	public ApiVersion getVersion(){
		return this.apiVersion;
	}
	
	@JsonIgnore
	public String getName(){
		return this.registryName;
	}
	
	@JsonIgnore
	public String getUrl() {
		return this.registryUrl;
	}
	
	@JsonIgnore
	public String getHostIP() {
		return this.registryHostIP;
	}

}
