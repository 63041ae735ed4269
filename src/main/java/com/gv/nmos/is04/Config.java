/*
 * Holds the server settings under their JSON names; null fields are left out when it is written.
 * Field initializers and the constructor supply the defaults, and the constructor sets hostname to
 * the local machine's name. Jackson calls the no-argument constructor before it sets any fields,
 * so JSON keys that are present replace these defaults. The href getters combine hostname and port
 * into the http and websocket base URLs and are excluded from the JSON.
 */
package com.gv.nmos.is04;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * NON_NULL drops unset reference fields such as label, keystore_path and clusterMembers; primitive
 * fields are always written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Config {	
	
	@JsonProperty("version")
	@JsonPropertyDescription("Api version to use")
	public ApiVersion version = ApiVersion.V_1_1;

	@JsonProperty("port")
	@JsonPropertyDescription("The port the server will bind to")
	public int port = 4040;

	@JsonProperty("interface")
	@JsonPropertyDescription("The network interface the server will bind to")
	public String iface = "0.0.0.0";

	/**
	 * Get the http base href exposed by this node.  Urls are in the form : <p/>
	 * http://hostname:port/ 
	 */
	@JsonIgnore
	public String getHref() throws UnknownHostException {
		return "http://" + hostname + ":" + port + "/";
	}

	/**
	 * Get the websocket base href exposed by this node.  Urls are in the form : <p/>
	 * ws://hostname:port/ 
	 */
	@JsonIgnore
	public String getWsHrefBase() throws UnknownHostException{		
		return "ws://" + hostname + ":" + port + "/";
	}

	@JsonIgnore
	public String getWsHref() throws UnknownHostException {
		return getWsHrefBase() + "ws";
	}

	@JsonProperty("hostname")
	@JsonPropertyDescription("The server host name.  This will appear in http hrefs and websockets urls.")
	public String hostname = "";

	@JsonProperty("label")
	@JsonPropertyDescription("The resource label")
	public String label;

	@JsonProperty("id")
	@JsonPropertyDescription("The server id")
	public UUID id = UUID.randomUUID();

	@JsonProperty("expiration")
	@JsonPropertyDescription("Resources expiration in seconds. 0 = disabled.")
	public int expiration = 0;

	@JsonProperty("registry_priority")
	@JsonPropertyDescription("Registry mdns announce priority (pri txt record)")
	public int registryPriority = 50;

	@JsonProperty("https_port")
	@JsonPropertyDescription("https endpoint port")
	public Integer httpsPort = 8443;

	@JsonProperty("ssl")
	@JsonPropertyDescription("Enable ssl (https/wss)")
	public boolean ssl = false;
	
	@JsonProperty("keystore_path")
	@JsonPropertyDescription("Absolute path of the keystore")
	public String keystore_path;
	
	@JsonProperty("connection_version")
	@JsonPropertyDescription("Connection api version to use")
	public ApiVersion connection_version = ApiVersion.V_1_0;
	
	@JsonProperty("validation")
	@JsonPropertyDescription("Enable json schema validation in NODE mode.")
	public boolean validation = true;
	
	@JsonProperty("cluster_members")
	@JsonPropertyDescription("Registry cluster member.  ip:port or name:port.")
	public ArrayList<String> clusterMembers;
	
	@JsonProperty("static_resources")
	@JsonPropertyDescription("Local path for static resources")
	public String static_resources;
	
	public Config() {
		// default hostname to actual one instead of localhost...
		try {
			// If the local name cannot be resolved, "localhost" is used instead.
			this.hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			this.hostname = "localhost";
		}
	}

	@Override
	@JsonIgnore
	public String toString() {
		return "Config [version=" + version + ", port=" + port + ", iface=" + iface + ", hostname=" + hostname
				+ ", label=" + label + ", id=" + id + ", expiration=" + expiration + ", registryPriority="
				+ registryPriority + ", httpsPort=" + httpsPort + ", ssl=" + ssl + ", keystore_path=" + keystore_path
				+ ", validation=" + validation + ", clusterMembers=" + clusterMembers + ", static_resources="
				+ static_resources + "]";
	}

}
