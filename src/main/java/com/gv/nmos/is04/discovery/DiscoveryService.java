/*
 * Advertises this node over DNS-SD on one or more JmDNS instances and collects the registry
 * services found there. publishNodeSelf builds the TXT properties (endpoint protocols and API
 * version for any version other than 1.0, plus six change counters), registers a clone of one
 * ServiceInfo on each JmDNS instance, and attaches a DiscoveryServiceListener to each instance.
 * The update methods only bump counters, and publishNodeUpdate then rewrites the text on those
 * clones, so publishNodeUpdate has nothing to rewrite before publishNodeSelf has run.
 * detectRegistries fills serviceInfos, which getRegistryServices groups by priority for the
 * listener, and close detaches the registry thread that the listener uses to force rescans.
 */
package com.gv.nmos.is04.discovery;

import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.ServiceRegistryThread;
import com.gv.nmos.is04.SystemProperties;
import com.gv.nmos.is04.model.v1_x.Endpoint;
import com.gv.nmos.is04.model.v1_x.Node;
import com.gv.nmos.is04.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class DiscoveryService {
	
	private final static Logger log = Logger.getLogger(DiscoveryService.class.getName());
	
    /**
     * Template built by publishNodeSelf and never registered itself; it stays null until then, and
     * publishNodeUpdate checks for that.
     */
    private ServiceInfo selfServiceInfo;
	/**
	 * The clones actually registered, one per JmDNS instance; publishNodeUpdate rewrites the text
	 * on these.
	 */
	private List<ServiceInfo> selfServiceInfos = new ArrayList<>();
	/**
	 * Result of the last detectRegistries call, replaced as a whole each time, and read by
	 * getRegistryServices.
	 */
	private List<ServiceInfo> serviceInfos = new ArrayList<>();
	/**
	 * Change counters grow without bound and are only ever published modulo 256.
	 */
	private int selfVersion = 0;
	private int deviceVersion = 0;
	private int sourceVersion = 0;
	private int flowVersion = 0;
	private int senderVersion = 0;
	private int receiverVersion = 0;
	
	String lastRegistryDetectError;
	
	/**
	 * Package-visible so the listener can force a registry rescan; close sets it to null, after
	 * which the listener skips that call.
	 */
	ServiceRegistryThread serviceRegistry = null;

	private Node node;
	
	/**
	 * TXT keys for the six change counters.
	 */
	private final static String PROP_SELF_VERSION = "ver_slf";
	private final static String PROP_DEVICE_VERSION = "ver_dvc";
	private final static String PROP_SOURCE_VERSION = "ver_src";
	private final static String PROP_FLOW_VERSION = "ver_flw";
	private final static String PROP_SENDER_VERSION = "ver_snd";
	private final static String PROP_RECEIVER_VERSION = "ver_rcv";

	/**
	 * Counters are reduced modulo this value to stay within 0..255, e.g. a count of 257 is
	 * published as "1".
	 */
	private final static int MAX_UINT8_T_PLUSONE = 256;
	
	/**
	 * Stores the node whose hostname, API version and endpoints feed the record built by
	 * publishNodeSelf.
	 */
	public DiscoveryService(Node node, ServiceRegistryThread serviceRegistry) throws IOException {
		this.node = node;
		this.serviceRegistry = serviceRegistry;
	}
	
	/**
	 * Only drops the registry thread reference; listeners and registered services stay on their
	 * JmDNS instances.
	 */
	public void close() {
		this.serviceRegistry = null;
	}
	
	/**
	 * Each update method ignores nodeName and only increments its counter; nothing reaches the
	 * network until publishNodeUpdate runs.
	 */
	public void updateSelf(String nodeName) {
		this.selfVersion++;
	}
	
	public void updateNodeDevice(String nodeName) {
		this.deviceVersion++;
	}
	
	public void updateNodeSource(String nodeName) {
		this.sourceVersion++;
	}
	
	public void updateNodeFlow(String nodeName) {
		this.flowVersion++;
	}
	
	public void updateNodeSender(String nodeName) {
		this.senderVersion++;
	}
	
	public void updateNodeReceiver(String nodeName) {
		this.receiverVersion++;
	}
	
	/**
	 * Builds the text from the node argument rather than the stored node; it needs
	 * selfServiceInfo, so publishNodeSelf must have run first.
	 */
	public void publishNodeUpdate(Node node) {
		if (this.selfServiceInfo != null) {
			
			Map<String, Object> props = new HashMap<>();
			
			// Every endpoint adds its protocol, so two endpoints give two values joined with a
			// comma, and repeated protocols repeat.
			if (!node.getApiVersion().equals(ApiVersion.V_1_0)) {
				StringBuffer sb = new StringBuffer();
				for (Endpoint e : node.getApi().getEndpoints()) {
					if (sb.length() != 0) {
						sb.append(",");
					}
					sb.append(e.getProtocol().value());
				}
				props.put(SystemProperties.NMOS_DNS_SD_REC_PROTO, sb.toString());
				props.put(SystemProperties.NMOS_DNS_SD_REC_VERSION, node.getApiVersion().toApiVersionDNSTxtRecord());
			}

			// Unlike publishNodeSelf, the counters are always written here, whatever
			// enableTxtRecord was.
			props.put(PROP_SELF_VERSION, String.valueOf(selfVersion % MAX_UINT8_T_PLUSONE));
			props.put(PROP_DEVICE_VERSION, String.valueOf(deviceVersion % MAX_UINT8_T_PLUSONE));
			props.put(PROP_SOURCE_VERSION, String.valueOf(sourceVersion % MAX_UINT8_T_PLUSONE));
			props.put(PROP_FLOW_VERSION, String.valueOf(flowVersion % MAX_UINT8_T_PLUSONE));
			props.put(PROP_SENDER_VERSION, String.valueOf(senderVersion % MAX_UINT8_T_PLUSONE));
			props.put(PROP_RECEIVER_VERSION, String.valueOf(receiverVersion % MAX_UINT8_T_PLUSONE));

			// With no clones, which happens if publishNodeSelf got no instances or all setup
			// failed before cloning, nothing is published and nothing is logged.
			if (this.selfServiceInfos != null && !this.selfServiceInfos.isEmpty()) {
				for (ServiceInfo cloneSelfServiceInfo : this.selfServiceInfos) {
					// setText replaces this clone's whole text with the new map.
					cloneSelfServiceInfo.setText(props);
					
					Enumeration<String> properties = cloneSelfServiceInfo.getPropertyNames();
					while (properties.hasMoreElements()) {
						String nextProp = properties.nextElement();
						log.fine("Publish node[" + node.getHostname() + "] - Property[" + nextProp + "] = " + cloneSelfServiceInfo.getPropertyString(nextProp));
					}
					
					// The caller waits 3 s for each clone in total, e.g. 6 s for two network
					// interfaces.
					try {
						// Blocks the caller for 3 s per interface, so that JmDNS has finished
						// announcing this text (about 2 s) before the next one; a text set while it
						// announces is never announced. An interrupt is kept for the caller, and the
						// loop carries on.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
				
		} else {
			log.severe("publishNodeUpdate - Publish node error, no service available");
		}
	}

	/**
	 * Returns false on a null or empty list without touching serviceInfos, so earlier results
	 * stay; otherwise it returns true only if at least one service was found.
	 */
	public boolean detectRegistries(List<JmDNS> jmdnsList) {
		if (jmdnsList == null || jmdnsList.isEmpty()) {
			return false;
		}
		
		this.serviceInfos = NetworkUtil.getNetworkServiceInfos(jmdnsList, SystemProperties.REGISTRY_DETECTION_TIMEOUT_IN_MS);

		if (this.serviceInfos != null && this.serviceInfos.size() != 0) 
		{
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The TreeMap sorts keys ascending, so the first key is the lowest (best) pri value. Services
	 * with no pri, or one that is not a number, are left out.
	 */
	public Map<Integer, List<ServiceInfo>> getRegistryServices() {
		Map<Integer, List<ServiceInfo>> priorityMapServices = new TreeMap<>();
		
		// Rebuilt on every call from the latest detection, e.g. pri values "100", "3" and "3" give
		// {3: [second, third], 100: [first]}, with services that share a priority kept in
		// detection order.
		for (ServiceInfo nextService : this.serviceInfos) {
			String priority = nextService.getPropertyString(SystemProperties.NMOS_DNS_SD_REC_PRIORITY);
			if (priority != null) {
				int priorityKey;
				try {
					priorityKey = Integer.valueOf(priority);
				} catch (NumberFormatException e) {
					continue;
				}
				if (priorityMapServices.containsKey(priorityKey)) {
					List<ServiceInfo> listServicesPriority = priorityMapServices.get(priorityKey);
					listServicesPriority.add(nextService);
				} else {
					List<ServiceInfo> listServicesPriority = new ArrayList<>();
					listServicesPriority.add(nextService);
					priorityMapServices.put(priorityKey, listServicesPriority);
				}
			}
		}
		
		return priorityMapServices;
	}
	
	/**
	 * On a null or empty list this returns before building anything, leaving selfServiceInfo as it
	 * was.
	 */
	public void publishNodeSelf(boolean enableTxtRecord, List<JmDNS> jmdnsList) {
		if (jmdnsList == null || jmdnsList.isEmpty()) {
			return;
		}
		
		Map<String, Object> props = new HashMap<>();
		
		if (!node.getApiVersion().equals(ApiVersion.V_1_0)) {
			StringBuffer sb = new StringBuffer();
			for (Endpoint e : node.getApi().getEndpoints()) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(e.getProtocol().value());
			}
			props.put(SystemProperties.NMOS_DNS_SD_REC_PROTO, sb.toString());
			props.put(SystemProperties.NMOS_DNS_SD_REC_VERSION, node.getApiVersion().toApiVersionDNSTxtRecord());
		}

		// As in publishNodeUpdate, the counters are written modulo 256.
		if (enableTxtRecord) {
			props.put(PROP_SELF_VERSION, String.valueOf(this.selfVersion % MAX_UINT8_T_PLUSONE));
			props.put(PROP_DEVICE_VERSION, String.valueOf(this.deviceVersion % MAX_UINT8_T_PLUSONE));
			props.put(PROP_SOURCE_VERSION, String.valueOf(this.sourceVersion % MAX_UINT8_T_PLUSONE));
			props.put(PROP_FLOW_VERSION, String.valueOf(this.flowVersion % MAX_UINT8_T_PLUSONE));
			props.put(PROP_SENDER_VERSION, String.valueOf(this.senderVersion % MAX_UINT8_T_PLUSONE));
			props.put(PROP_RECEIVER_VERSION, String.valueOf(this.receiverVersion % MAX_UINT8_T_PLUSONE));
		}
		
		// The port of the last HTTP endpoint wins; with no HTTP endpoint the service is advertised
		// on port 0.
		int httpPort = 0;
		for (Endpoint e : node.getApi().getEndpoints()) {
			if (e.getProtocol().equals(Endpoint.Protocol.HTTP)) {
				httpPort = e.getPort();
			}
		}
				
		// Weight and priority are 0, and the service is persistent; the hostname is the instance
		// name.
		this.selfServiceInfo = ServiceInfo.create(SystemProperties.NMOS_NODE_REGTYPE, 
				node.getHostname(), 
				httpPort, 
				0, 
				0, 
				true, 
				props);
		
		Enumeration<String> properties = this.selfServiceInfo.getPropertyNames();
		while (properties.hasMoreElements()) {
			String nextProp = properties.nextElement();
			log.info("SelfServiceInfo Hostname[" + node.getHostname() + "] - Property[" + nextProp + "] = " + 
		this.selfServiceInfo.getPropertyString(nextProp));
		}
		
		// A fresh list each call, so later updates reach only the clones from the latest call,
		// while earlier registrations stay on their instances.
		this.selfServiceInfos = new ArrayList<>();
		
		for (JmDNS jmdns : jmdnsList) {
			// One listener per instance watches both registry and node service types, and its
			// resolved events drive the priority check.
			DiscoveryServiceListener dsl = new DiscoveryServiceListener(this);
			jmdns.addServiceListener(SystemProperties.NMOS_REGISTRY_REGTYPE, dsl);
			jmdns.addServiceListener(SystemProperties.NMOS_NODE_REGTYPE, dsl);
			
			try {
				// each JmDNS instance gets its own clone of the service info
				ServiceInfo selfServiceInfoClone = this.selfServiceInfo.clone();
				// The clone is listed before registerService, so a clone whose registration failed
				// is still in the list.
				this.selfServiceInfos.add(selfServiceInfoClone);
				jmdns.registerService(selfServiceInfoClone);
				
				log.info("Publishing ServiceInfo on " + node.getHostname() + " with address " + jmdns.getInetAddress().getHostAddress());
				
			} catch (IOException e) {
				// A failed registration is only logged, and the loop goes on to the next instance.
				log.severe("Publish node " + node.getHostname() + " failed");
			}
		}
	}
	
	
	/*
	 * ======================================================================================
	 * 	Behavior Helper Methods
	 * ====================================================================================== 
	 */
	
	
	public List<String> getDetectRegistryErrors() {
		// Errors are read from NetworkUtil's static methods, not from this instance.
		return NetworkUtil.getDetectRegistryErrors();
	}

	public void resetRegistryErrors() {
		NetworkUtil.resetRegistryErrors();
	}
	
}
