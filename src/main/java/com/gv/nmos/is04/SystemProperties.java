/*
 * Holds shared constants: the DNS-SD service types and TXT record keys for NMOS registration,
 * query and node services, plus registry, network interface and config-file settings. The timing
 * values are in milliseconds.
 */
package com.gv.nmos.is04;

public class SystemProperties {

	public static final String NMOS_REGISTRY_REGTYPE		= "_nmos-registration._tcp.local.";
	public static final String NMOS_REGISTRY_REGTYPE_SHORT		= "nmos-registration";
	public static final String NMOS_QUERY_REGTYPE			= "_nmos-query._tcp.local.";
	public static final String NMOS_NODE_REGTYPE			= "_nmos-node._tcp.local.";
	public static final String NMOS_DNS_SD_REC_PRIORITY		= "pri";
	public static final String NMOS_DNS_SD_REC_PROTO		= "api_proto";
	public static final String NMOS_DNS_SD_REC_VERSION		= "api_ver";

	/**
	 * Registry mode is on unless the com.gv.nmos.is04.node.disableRegistryMode property is set to
	 * "true"; Boolean.getBoolean returns true only for that value, ignoring case.
	 */
	public static  boolean	ENABLE_REGISTRY_MODE = !Boolean.getBoolean("com.gv.nmos.is04.node.disableRegistryMode");
	public static final String	REGISTRY_PORT = "8235";
	
	public static final String INVALID_IP = "NO_IP_SET";
	public static final String INVALID_NAME = "NO_NIC_SET";
	
	/**
	 * Each of these three settings is read once, when the class loads, and falls back to a
	 * placeholder or to port 8235 if its property is not set.
	 */
	public static String	NMOS_NIC_NAME = System.getProperty("com.gv.nmos.is04.nicName", INVALID_NAME);
	public static String	REGISTRY_IP_ADDRESS = System.getProperty("com.gv.nmos.is04.registryIPAddress", INVALID_IP);
	public static String	REGISTRY_IP_PORT = System.getProperty("com.gv.nmos.is04.registryIPPort", REGISTRY_PORT);
	public static String CONFIG_FILE_PROPERTY = "com.gv.nmos.is04.config";
	
	/**
	 * 6000 ms is 6 seconds to detect a registry; health updates wait 5 seconds, and registry
	 * retries wait 30 seconds.
	 */
	public static final long REGISTRY_DETECTION_TIMEOUT_IN_MS = 6000l;
	public static final long HEALTH_UPDATE_DELAY_IN_MS = 5000l;
	public static final long REGISTRY_RETRY_DELAY_IN_MS = 30000l;	
}
