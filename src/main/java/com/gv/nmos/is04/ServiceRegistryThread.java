package com.gv.nmos.is04;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.gv.nmos.is04.discovery.DiscoveryService;
import com.gv.nmos.is04.discovery.RegistryInfo;
import com.gv.nmos.is04.model.v1_x.Data;
import com.gv.nmos.is04.model.v1_x.Device;
import com.gv.nmos.is04.model.v1_x.Flow;
import com.gv.nmos.is04.model.v1_x.NmosResource;
import com.gv.nmos.is04.model.v1_x.Node;
import com.gv.nmos.is04.model.v1_x.Receiver;
import com.gv.nmos.is04.model.v1_x.RegistrationapiHealthResponse;
import com.gv.nmos.is04.model.v1_x.RegistrationapiResourcePostRequest;
import com.gv.nmos.is04.model.v1_x.RegistrationapiResourcePostRequest.Type;
import com.gv.nmos.is04.model.v1_x.Sender;
import com.gv.nmos.is04.model.v1_x.Source;
import com.gv.nmos.is04.model.v1_x.Subscription;
import com.gv.nmos.is04.util.NetworkUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Worker that keeps this node's resources on an IS-04 registry when one is found, or announces
 * them over mDNS in peer-to-peer mode otherwise. Other threads only queue events; all registry and
 * mDNS traffic happens on this thread.
 */
public class ServiceRegistryThread extends Thread {
	private static final Logger log = Logger.getLogger(ServiceRegistryThread.class.getName());
	private NodeContainer node;
	private RegistryClient registry;
	private final String nodeID;
	private final String hostIP;
	private String dnsNodeName;
	/**
	 * Written by stopRegistry from another thread and read by the loop, so it must stay volatile
	 * for the loop to see the change.
	 */
	private volatile boolean isAlive = false;
	private boolean isRegistryOk = true;
	protected String currentRegistryIP = SystemProperties.INVALID_IP;
	
	protected ArrayList<RegistryClientEventListener> registryEventListeners = new ArrayList<>();
	
	private static final ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * A queued change. The resource is copied when the event is made, so later edits by the caller
	 * do not change what gets posted.
	 */
	private class ResourceRegistryEvent {
		private ResourceType resourceType;
		private NmosResource resource;
		private EventType type;
		
		public ResourceRegistryEvent(ResourceType resourceType, NmosResource resource, EventType type) throws IllegalAccessException, InstantiationException, InvocationTargetException, NoSuchMethodException {
			this.resourceType = resourceType;
			// BeanUtils.cloneBean makes a shallow copy, so nested collections and objects are
			// still shared with the caller's resource. A rescan event has no resource to copy.
			this.resource = resource == null ? null : (NmosResource) BeanUtils.cloneBean(resource);
			this.type = type;
		}

		public ResourceType getResourceType() {
			return resourceType;
		}

		public NmosResource getResource() {
			return resource;
		}

		public EventType getType() {
			return type;
		}
		
		public void setResource(NmosResource resource) {
	        this.resource = resource;
		}
	}
	
	private enum EventType {
		ADD_RESOURCE,
		UPDATE_RESOURCE,
		DELETE_RESOURCE,
		SCAN_REGISTRY		
	}
	
	/**
	 * Pending events. This list's monitor guards it and is also the object the run loop waits on
	 * and producers notify.
	 */
	private final List<ResourceRegistryEvent> receiverEvents = new ArrayList<ResourceRegistryEvent>();

	public ServiceRegistryThread(NodeContainer node, String nodeID, String hostIP){
		super();
		this.nodeID = nodeID;
		this.hostIP = hostIP;
		this.node = node;

		registryEventListeners.add(node);

		setName("ServiceRegistryThread");
		// Set here, not in run, so a stopRegistry that comes before run starts is kept.
		isAlive = true;
	}
	       	
    /**
     * Returns only after the loop sees the flag, which can take up to the 5 s wait plus any
     * network calls in progress. Never call this from this thread, because join on the current
     * thread never returns.
     */
    public void stopRegistry(){
		 isAlive = false;
		 try {
			 this.join();
		 } catch (InterruptedException e) {
			 log.severe("Time out stopping Registry thread");
		 }	 
	}
    
    public void addResource (ResourceType type, NmosResource resource) {
    	log.fine("addResource - " + type.toString());    	
    	addReceiverEventToList(type, resource, EventType.ADD_RESOURCE);
    }

    public void deleteResource (ResourceType type, NmosResource resource) {
    	log.fine("deleteResource - " + type.toString());    	
    	addReceiverEventToList(type, resource, EventType.DELETE_RESOURCE);
    }
    
    public void updateResource (ResourceType type, NmosResource resource) {
    	log.fine("updateResource - " + type.toString());    	
    	addReceiverEventToList(type, resource, EventType.UPDATE_RESOURCE);
    }  
       
    public void forceNewRegistryScan() {
    	log.fine("forceNewRegistryScan - will reset current registry connection");
    	// Both type and resource are null for a rescan event, so neither may be used when handling
    	// SCAN_REGISTRY.
    	addReceiverEventToList(null, null, EventType.SCAN_REGISTRY);
    }    
    
	/**
	 * A null event type is ignored. If the copy fails, the event is logged and dropped, but the
	 * loop is still woken.
	 */
	private void addReceiverEventToList (ResourceType resourceType, NmosResource rsc, EventType type) {
		if (type == null) {
			return;
		}		
		synchronized (receiverEvents) {
			try {
				receiverEvents.add(new ResourceRegistryEvent(resourceType, rsc, type));
			} catch (Exception e) {
				log.severe(e.getMessage());
			}
			// Wakes the run loop early from its health wait so the event is handled right away.
			receiverEvents.notify();			
		}
	}

	public String getCurrentRegistryIP() {
		return currentRegistryIP;
	}
	public RegistryClient getCurrentRegistry() {
		return registry;
	}	

	@Override
	public void run() {		
		log.info("["+dnsNodeName+"] - Initial registry detection, host IP: " + hostIP);
		List<JmDNS> jmdnsList = NetworkUtil.getNetworkJmDNSList(node.getNode().getHostname(), hostIP);

		dnsNodeName = DefaultNodeManager.getInstance().getContainer().getNode().getHostname();
		DiscoveryService discoveryService = null;
		try {
			discoveryService = new DiscoveryService(node.getNode(), this);
		} catch (UnknownHostException e1) {			
			log.severe("["+dnsNodeName+"] - ERROR, Invalid host IP address for dns service");
		} catch (IOException e1) {
			log.severe("["+dnsNodeName+"] - ERROR, Failed mDNS creation");
		}
		
		// Without a discovery service neither registry nor P2P mode can work, so the thread ends
		// here.
		if (discoveryService == null) {
			isAlive = false;
			NetworkUtil.closeJmDNS(jmdnsList);			
			return;
		}
		
		long healthUpdateDelay = SystemProperties.HEALTH_UPDATE_DELAY_IN_MS;		// Update the registry health with this interval when not registering anything new.
		
		if (SystemProperties.ENABLE_REGISTRY_MODE) {
			registry = createRegistryClient(discoveryService, jmdnsList);
		}
		if (registry != null ) {			
			registerNode();
			fireRegistryClientChangeEvent (registry);
		} else {
			// No registry, publish in P2P mode
			log.info("["+dnsNodeName+"] - No registry discovered, going to P2P mode");
			discoveryService.publishNodeSelf(true, jmdnsList);
		}
		
		RegistrationapiHealthResponse heartBeat = new RegistrationapiHealthResponse();
		long timeNow = 0l;
		long timeLast = 0l;
		long timeSinceLastDiscovery = System.currentTimeMillis();

		while (isAlive) {
			try{
				long waitDelay = healthUpdateDelay;
				// Shortens the wait by the time the last pass spent working, so heartbeats stay
				// about 5 s apart. For example, a pass of 1200 ms gives a 3800 ms wait, and a pass
				// of 6000 ms gives no wait. timeLast is taken after the wait, so only processing
				// time is counted.
				if( (timeLast>0l) && (timeNow>0l)) {
					long postDelay = timeNow - timeLast;
					if( (postDelay > 0l) ) {
						if( postDelay < healthUpdateDelay) {
							waitDelay = healthUpdateDelay - postDelay;		// Schedule to wait for the balance.
						}else {
							waitDelay = 0l;	// No wait, continue processing. 
						}
					}
				}

				if (waitDelay > 0) {
					synchronized(receiverEvents) {
						// Checking the queue under the lock means an event added during the last
						// pass is not held back for a full wait. wait() releases the lock so
						// producers can add events.
						if( receiverEvents.size() == 0) {
							// No events scheduled for processing, release the lock and wait
							receiverEvents.wait(waitDelay);
							log.finest("["+dnsNodeName+"] - wake up for service");
						} else {
							// Events scheduled, just bypass the wait part.
							log.finest("["+dnsNodeName+"] - events in queue, no wait");
						}
					}
				}
				timeLast = System.currentTimeMillis();
				
				log.finest("["+dnsNodeName+"] - Update registry info now");
				if( registry != null) {
					// Check for register update						
					checkForUpdate(discoveryService);
					
					// Update the health since everything seems fine
					heartBeat.setHealth(String.valueOf(timeLast/1000));
					// checkForUpdate runs first and may clear isRegistryOk for a rescan request.
					// In that case the heartbeat is skipped and the rediscovery block below runs
					// on this same pass.
					if( isRegistryOk) {						
						try {
							if (! registry.sendHeartBeat(heartBeat)) {
								log.warning("["+dnsNodeName+"] - Failed to send hearbeat. Lost connection?");
								isRegistryOk = false;
								fireRegistryClientChangeEvent (null);
							}
						} catch(Exception e) {
							// Any type of exception can occur. Timeout due to server under heavy load
							log.warning("["+dnsNodeName+"] - Failed to send hearbeat. Lost connection?");
							isRegistryOk = false;
							fireRegistryClientChangeEvent (null);
						}
					}
					
					// If registry is not ok, try to get it again
					if (! isRegistryOk ){
						// Close all non-loopback JmDNS instances and get a new list, they may have changed
						NetworkUtil.closeJmDNS(jmdnsList);
						// Interfaces may have changed since the last scan, so the mDNS instances
						// are rebuilt before the registry is detected again.
						jmdnsList = NetworkUtil.getNetworkJmDNSList(node.getNode().getHostname(), hostIP);

						log.info("["+dnsNodeName+"] - Detect registry again.");
						timeSinceLastDiscovery = System.currentTimeMillis();
						registry = null;
						// Re-create DiscoveryService to trigger listeners too
						discoveryService.close();
						discoveryService = null;
						
						try {
							discoveryService = new DiscoveryService(node.getNode(), this);
						} catch (UnknownHostException e1) {			
							log.severe("["+dnsNodeName+"] - ERROR, Invalid host IP address for dns service");
						} catch (IOException e1) {
							log.severe("["+dnsNodeName+"] - ERROR, Failed mDNS creation");
						}						
						// This path and the start of run both leave discoveryService non-null when
						// the loop ends, which the close after the loop relies on.
						if (discoveryService == null) {
							isAlive = false;							
							NetworkUtil.closeJmDNS(jmdnsList);
							return;
						}
						
						if (SystemProperties.ENABLE_REGISTRY_MODE) {
							registry = createRegistryClient(discoveryService, jmdnsList);
						}
						if( registry != null) {
							registerNode();
							fireRegistryClientChangeEvent (registry);
						}
						else {
							log.warning("["+dnsNodeName+"] - Failed to access registry, going P2P mode");
							discoveryService.publishNodeSelf(true, jmdnsList);	// this to return to P2P
							currentRegistryIP = SystemProperties.INVALID_IP;
						}
					}
				} else {					
					// No registry , check if there a registry now
					if (SystemProperties.ENABLE_REGISTRY_MODE && (timeLast - timeSinceLastDiscovery) > SystemProperties.REGISTRY_RETRY_DELAY_IN_MS) {
						log.fine("["+dnsNodeName+"] - trying detect registry now");
						timeSinceLastDiscovery = System.currentTimeMillis();
						DiscoveryService newResolver = null;
						try {
							newResolver = new DiscoveryService(node.getNode(), this);
						} catch (UnknownHostException e1) {			
							log.severe("["+dnsNodeName+"] - ERROR, Invalid host IP address for dns service");
						} catch (IOException e1) {
							log.severe("["+dnsNodeName+"] - ERROR, Failed mDNS creation");
						}
						if (newResolver != null) {
							// Detection runs on the current service. The new resolver replaces it
							// only once a registry is found.
							registry = createRegistryClient(discoveryService, jmdnsList);
							if( registry != null) {
								// Registry is detected for the first time. Then use newResolver to publish from there
								discoveryService.close();
								discoveryService = newResolver;
								registerNode();
							} else {
								currentRegistryIP = SystemProperties.INVALID_IP;
							}
						}
					}
					
					// Check for the user added resources
					checkForUpdate(discoveryService);
				}
				timeNow = System.currentTimeMillis();
			} catch(InterruptedException e) {
				log.warning("Registry/Discovery thread interrupted");
				isAlive = false;
			}
		}
		log.fine("Leaving ServiceRegistryThread. Closing resources.");
		
		NetworkUtil.closeJmDNS(jmdnsList);
		// Non-null here: every path that could leave it null has already returned.
		discoveryService.close();
		registry = null;
	}
	
	/**
	 * A null registry tells listeners the connection was lost. A listener that throws stops
	 * delivery to the listeners after it.
	 */
	private void fireRegistryClientChangeEvent (RegistryClient registry) {
		try {			
			RegistryClientEvent evt = new RegistryClientEvent(this, registry);			
			synchronized (registryEventListeners) {
				for (RegistryClientEventListener l : registryEventListeners) {
					l.onRegistryClientChange(evt);
				}
			}
		}catch (Exception e) {
			log.log(Level.SEVERE, "Failed to dispatch registry change event", e);
		}		
	}
	
	/**
	 * Create a registry client. If SystemProperties.REGISTRY_IP_ADDRESS is set, try that registry first
	 * and fall back to DNS detection if it is not valid. Otherwise detect the registry from the DNS.
	 * 
	 * @param discService
	 * @param jmdnsList
	 * @return
	 */
	private RegistryClient createRegistryClient(DiscoveryService discService, List<JmDNS> jmdnsList) {
		RegistryClient registryClient = null;
		
		// INVALID_IP is the marker meaning no forced registry address is configured.
		if (SystemProperties.REGISTRY_IP_ADDRESS.equals(SystemProperties.INVALID_IP)) {	
			// Ignore forced IP, detect the registry from the DNS
			registryClient = createRegistryClientDNS(discService, jmdnsList);			
		} else {
			// Use forced IP for the registry API
			registryClient = createRegistryClientForceIP(discService, jmdnsList);
			if (registryClient == null) {
				// Force IP is not valid, revert to  DNS detection
				registryClient = createRegistryClientDNS(discService, jmdnsList);				
			}
		}	
		
		return registryClient;
	}
	
	/**
	 * Create a new registry client from detected registry from DNS
	 * 
	 * @param discService
	 * @param jmdnsList
	 * @return
	 */
	private RegistryClient createRegistryClientDNS(DiscoveryService discService, List<JmDNS> jmdnsList) {
		RegistryClient registryClient = null;
		
		// Look for the registry	
		List<String> detectRegistryErrors = null;
		// On failure any collected errors are logged and kept. They are reset only after a
		// successful detection.
		if (!discService.detectRegistries(jmdnsList)) {
			detectRegistryErrors = discService.getDetectRegistryErrors();
			if (detectRegistryErrors != null && !detectRegistryErrors.isEmpty()) {
				log.severe("Error detecting registries...");
				for (String error : detectRegistryErrors) {
					log.severe(error);
				}
			}
			
			return null;
		}		
		
		detectRegistryErrors = discService.getDetectRegistryErrors();
		if (detectRegistryErrors != null && !detectRegistryErrors.isEmpty()) {
			log.severe("Error detecting registry for some ip...");
			for (String error : detectRegistryErrors) {
				log.severe(error);
			}
		}
		discService.resetRegistryErrors();
				
		// Create the registry client
		RegistryInfo registryServiceInfo = getRegistryService(discService);
		if (registryServiceInfo != null) {
			log.info("["+dnsNodeName+"] - Registry discovered: "+ registryServiceInfo.getName());
			registryClient = new RegistryClient(registryServiceInfo, nodeID);

			// Listeners are told here. When this runs from run(), they are told again after the
			// node is registered.
			fireRegistryClientChangeEvent (registryClient);
			discService.publishNodeSelf(false, jmdnsList);
			// currentRegistryIP is set only on this DNS path. The forced-address path leaves it as
			// it was.
			currentRegistryIP = registryServiceInfo.getHostIP();
		}	
		
		return registryClient;
	}
	
	/**
	 * Create a registry client by forcing the use of the IP address and port configured from the system properties.
	 * 
	 * @param discService
	 * @param jmdnsList
	 * @return
	 */
	private RegistryClient createRegistryClientForceIP(DiscoveryService discService, List<JmDNS> jmdnsList) {
		String registryUrl = "http://" + SystemProperties.REGISTRY_IP_ADDRESS + ":" + SystemProperties.REGISTRY_IP_PORT; 
		ApiVersion targetVersion = DefaultNodeManager.getInstance().getConfiguration().version;
		log.warning("["+dnsNodeName+"] - Forcing registry server to " + registryUrl + ", trying API versions up to " + targetVersion.toString());
		
		// Check if a compatible/versioned URL can be discovered
		ApiVersion highestCommonVersion = findHighestCommonVersion (targetVersion, registryUrl);		
		RegistryInfo regInfo = null;
		// Null means the forced URL answered no version at or below the target, so the caller
		// falls back to DNS.
		if (highestCommonVersion != null) {
			log.info("createRegistryClientForceIP - url: " + registryUrl + ", ver: "+highestCommonVersion+" SELECTED");				
			regInfo = new RegistryInfo(highestCommonVersion, "Registry system property", registryUrl, SystemProperties.REGISTRY_IP_ADDRESS);				
		}

		if (regInfo != null) {
			RegistryClient registryClient = new RegistryClient(regInfo, nodeID);

			// Do not override the publish IS-04 type if the registration failed and is defaulted to P2P. 
			// Do not publish as a registry.
			// Still permit to publish as p2p even if the registry IP is forced since IS-04 registry is registered
			// separately in multicast.
			discService.publishNodeSelf(false, jmdnsList);
			return registryClient;
		}
		
		return null;
	}
	
	/**
	 * Test if registry target URL is available at the specific API version or lower.
	 * The first version available from the target version is picked and will only be altered of lower version exist
	 * Ex: targetVersion == v1.2 and available versions 1.2, 1.1 and 1.0 on the registry, result is v1.2
	 * If no version is found, return null
	 *  
	 * @param targetVersion
	 * @param registryUrl
	 */
	private ApiVersion findHighestCommonVersion( ApiVersion targetVersion, String registryUrl) {
		// Look for a compatible AP version with the node. Select the version requested for the node first, then lower.
		List<ApiVersion> supportedVersions = new ArrayList<>();
		for (ApiVersion v: ApiVersion.values()) {
			if (v.getValue() <= targetVersion.getValue()) {
				// Inserting at index 0 reverses the enum's declaration order, so probing starts
				// from the last declared version that is not above the target.
				supportedVersions.add(0 , v);		// Add current version in the first position
			}
		}
		
		ApiVersion toReturn = null;
		for (ApiVersion v: supportedVersions) {			
			// Each check goes over the network, so a missing registry costs one attempt per
			// candidate version.
			if( RegistryClient.isRegistryVersionAvailable(v, registryUrl) ) {
				// Detected a common version, use it
				toReturn = v;
				break;
			}
		}		

		return toReturn;
	}
	private <T extends NmosResource> List<RegistrationapiResourcePostRequest> generateObjectList(
	        List<T> items,
	        Type type
	)
	{
		List<RegistrationapiResourcePostRequest> itemsToBeRegistered = new ArrayList<RegistrationapiResourcePostRequest>();
        // Requires a connected registry. Every item is converted to the registry's negotiated
        // version.
        ApiVersion targetVersion = registry.getRegistryInfo().getVersion(); 
        
		for(T nextItem :  items) {
            T item = nextItem;
			RegistrationapiResourcePostRequest postItem = new RegistrationapiResourcePostRequest();
            
            // Compare object API version with registry.
            if( !targetVersion.equals(nextItem.apiVersion)) {
        		// Convert the object to the working version
                try {
	                // If conversion fails, the item is still posted in its own version.
	                item = (T) ApiVersionFilter.filter(nextItem, targetVersion);
                } catch (Exception e) {
                	log.log(Level.SEVERE, "Failed to convert resource to version " + targetVersion, e);
                }
            }
		    postItem.setType(type);
		    postItem.setData(mapper.convertValue(item, Data.class));
			itemsToBeRegistered.add(postItem);
		}

		return itemsToBeRegistered;
	}	
	
	/**
	 * Posts the whole node in one batch. Each type comes after the types it refers to: node, then
	 * devices, sources, flows, senders and receivers.
	 */
	private void registerNode() {
		long timeNow = System.currentTimeMillis();
		long timeLast = timeNow;
		RegistrationapiHealthResponse heartBeat = new RegistrationapiHealthResponse();

		List<RegistrationapiResourcePostRequest> itemsToBeRegistered = new ArrayList<RegistrationapiResourcePostRequest>();
		List<Node> nodes = new ArrayList<Node>();
		nodes.add(node.getNode());
		itemsToBeRegistered.addAll(generateObjectList(nodes, Type.NODE));
		itemsToBeRegistered.addAll(generateObjectList(node.getDevices(), Type.DEVICE));    
		itemsToBeRegistered.addAll(generateObjectList(node.getSources(), Type.SOURCE));
		itemsToBeRegistered.addAll(generateObjectList(node.getFlows(), Type.FLOW));
		itemsToBeRegistered.addAll(generateObjectList(node.getSenders(), Type.SENDER));
		itemsToBeRegistered.addAll(generateObjectList(node.getReceivers(), Type.RECEIVER));
		
        for(RegistrationapiResourcePostRequest nextItem :  itemsToBeRegistered) {
			// The first rejected post stops the batch. Clearing isRegistryOk makes the run loop
			// discover and register again. The error is logged only on the change from ok to
			// failed.
			if (!registry.registerData(nextItem)) {
				if (isRegistryOk) {
					log.severe("Register "+nextItem.getType()+ " failed." );
					log.severe("Registeration aborted");
				}
				isRegistryOk = false;
				break;
			} else {
				isRegistryOk = true;
				timeNow = System.currentTimeMillis();
				// Sends a heartbeat when more than 5 s pass during a long batch, so the node is
				// not dropped from the registry mid-registration.
				if( (timeNow - timeLast) > SystemProperties.HEALTH_UPDATE_DELAY_IN_MS) {
					heartBeat.setHealth(String.valueOf(timeNow/1000));
					registry.sendHeartBeat(heartBeat);
					timeLast = timeNow;
				}
			}
		}
	}

	private void checkForUpdate(DiscoveryService mdnsResolver) {		
		try {
			List<ResourceRegistryEvent> listOfNewEvents = null;
			// If there are no changes in the receiver list, don't send any updates to the registry
			synchronized(receiverEvents) {
				// The whole queue is taken under the lock and then handled outside it, so
				// producers never block on network calls.
				listOfNewEvents = new ArrayList<>(receiverEvents);
				receiverEvents.clear();
			}
	
			if (listOfNewEvents != null && listOfNewEvents.size() > 0) {
				if (registry != null) { // Registry mode
					long timeNow = System.currentTimeMillis();
					long timeLast = timeNow;
					RegistrationapiHealthResponse heartBeat = new RegistrationapiHealthResponse();					
					
					if (listOfNewEvents.size() > 0) {
						log.fine("["+dnsNodeName+"] - Receiver list updated, posting registry status update, size = " + listOfNewEvents.size());
					}
        	        ApiVersion targetVersion = registry.getRegistryInfo().getVersion();
					
					for (ResourceRegistryEvent event : listOfNewEvents) {						
						if (event.getType() != EventType.SCAN_REGISTRY) {
	                        // Rescan events have no resource, so only other events are converted.
	                        if( !targetVersion.equals(event.getResource().apiVersion)) {
	                    		// Convert the object to the working version
	                            try {
		                            event.setResource( ApiVersionFilter.filter(event.resource, targetVersion) );
	                            } catch (Exception e) {
	                            	log.log(Level.SEVERE, "Failed to convert resource to version " + targetVersion, e);
	                            }
	                        }							
							// A failed event is logged and the rest of the batch still goes out.
							try {
								updateResourceToRegistry(event);
							} catch (RuntimeException e) {
								log.log(Level.SEVERE, "Failed to update the registry for " + event.getType() + " " + event.getResourceType(), e);
							}
						} else {
							// Force a reconnection to the registry
							log.info("["+dnsNodeName+"] "+event.getType()+" Registry mode - reset registry connection and rescan");
							isRegistryOk = false;
						}

						timeNow = System.currentTimeMillis();
						if( (timeNow - timeLast) > SystemProperties.HEALTH_UPDATE_DELAY_IN_MS) {
							heartBeat.setHealth(String.valueOf(timeNow/1000));
							registry.sendHeartBeat(heartBeat);
							timeLast = timeNow;
						}
					}

				} else {	// P2P mode
					for (ResourceRegistryEvent event : listOfNewEvents) {						
						// A failed event is logged and the rest of the batch is still handled.
						try {
							if (event.getType() != EventType.SCAN_REGISTRY) {							
								if (event.getType() == EventType.DELETE_RESOURCE) {
									// A deleted sender or receiver is already off its device's list.
								} else if (event.getResourceType() == ResourceType.SENDERS) {
									Sender sender = (Sender)event.getResource();
									log.fine("["+dnsNodeName+"] "+event.getType()+" sender device ID: " + sender.getDeviceId());
									updateDeviceInfoForSender(sender, false);
								} else if (event.getResourceType() == ResourceType.RECEIVERS) {
									Receiver receiver = (Receiver)event.getResource();
									log.fine("["+dnsNodeName+"] "+event.getType()+" receiver device ID: " + receiver.getDeviceId());
									updateDeviceInfoForReceiver(receiver, false);
								}
							} else {
								// Force a reconnection to the registry
								log.info("["+dnsNodeName+"] "+event.getType()+" P2P mode - reset registry connection and rescan");
								// The run loop does not read this flag while in P2P mode. Rediscovery
								// there still waits for the 30 s timer.
								isRegistryOk = false;
							}
						
							// In P2P mode, each event bumps the matching TXT record counter and the
							// node is republished, so peers notice the change.
							incrementNodeTxtRecord(event.getResourceType(), mdnsResolver, dnsNodeName);
						
							// Republish the node for every processed event
							mdnsResolver.publishNodeUpdate (node.getNode());												
						} catch (RuntimeException e) {
							log.log(Level.SEVERE, "Failed to publish " + event.getType() + " " + event.getResourceType(), e);
						}
					}
				}
			}
		}catch (RuntimeException e) {
			log.severe(e.getMessage());
		}
	}


	/**
	 * Increment the Node self's txt record for the resourceType provided.
	 * 
	 * @param resourceType Resource type changed.
	 * @param mdnsResolver Resolver handling the local Node Self TXT record
	 * @param dnsNodeName
	 */
	private void incrementNodeTxtRecord( ResourceType resourceType, DiscoveryService mdnsResolver, String dnsNodeName ) {		
		log.fine( "Incrementing Node self txt record [" + resourceType + "] for [" + dnsNodeName + "]");
		switch (resourceType) {

			case NODES:
				mdnsResolver.updateSelf(dnsNodeName);
				break;

			case SOURCES:
				mdnsResolver.updateNodeSource(dnsNodeName);
				break;

			case DEVICES:
				mdnsResolver.updateNodeDevice(dnsNodeName);
				break;

			case FLOWS:
				mdnsResolver.updateNodeFlow(dnsNodeName);
				break;

			case RECEIVERS:
				mdnsResolver.updateNodeReceiver(dnsNodeName);
				break;

			case SENDERS:
				mdnsResolver.updateNodeSender(dnsNodeName);
				break;

			default:		
				log.warning( "Impossible to increment Node self TXT record [" + resourceType + "] for [" + dnsNodeName + "] TXT Record Name unknown");
				break;										
		}
	}
	/**
	 * Senders and receivers are posted before their device is re-posted, because the device lists
	 * their IDs.
	 */
	private void updateResourceToRegistry (ResourceRegistryEvent event) {
		if (event.getResourceType() == ResourceType.NODES) {
			Node node = (Node)event.getResource();
		    RegistrationapiResourcePostRequest postItem = new RegistrationapiResourcePostRequest();			
		    postItem.setData(mapper.convertValue(node, Data.class));			
			postItem.setType(Type.NODE);			
			registry.registerData(postItem);			
		} else if (event.getResourceType() == ResourceType.DEVICES) {
			Device device = (Device)event.getResource();
			if (event.getType() == EventType.DELETE_RESOURCE) {
				registry.deleteData( ResourceType.DEVICES, device.getId());
			} else {
			    RegistrationapiResourcePostRequest postItem = new RegistrationapiResourcePostRequest();			
			    postItem.setData(mapper.convertValue(device, Data.class));			
		        postItem.setType(Type.DEVICE);
		        
				registry.registerData(postItem);				
			}		
		} else if (event.getResourceType() == ResourceType.SOURCES) {
			Source source = (Source)event.getResource();
			if (event.getType() == EventType.DELETE_RESOURCE) {
				registry.deleteData( ResourceType.SOURCES, source.getId());
			} else {
			    RegistrationapiResourcePostRequest postItem = new RegistrationapiResourcePostRequest();			
			    postItem.setData(mapper.convertValue(source, Data.class));			
		        postItem.setType(Type.SOURCE);
		        
				registry.registerData(postItem);				
			}	
		} else if (event.getResourceType() == ResourceType.FLOWS) {
			Flow flow = (Flow)event.getResource();
			if (event.getType() == EventType.DELETE_RESOURCE) {
				registry.deleteData( ResourceType.FLOWS, flow.getId());
			} else {
			    RegistrationapiResourcePostRequest postItem = new RegistrationapiResourcePostRequest();			
			    postItem.setData(mapper.convertValue(flow, Data.class));			
		        postItem.setType(Type.FLOW);
		        
				registry.registerData(postItem);
			}				
		} else if (event.getResourceType() == ResourceType.SENDERS) {
			Sender sender = (Sender)event.getResource();
			if (event.getType() == EventType.DELETE_RESOURCE) {
				registry.deleteData( ResourceType.SENDERS, sender.getId());
			} else {
			    RegistrationapiResourcePostRequest postItem = new RegistrationapiResourcePostRequest();
			    postItem.setData(mapper.convertValue(sender, Data.class));			
		        postItem.setType(Type.SENDER);
		        
				registry.registerData(postItem);
				log.fine("["+dnsNodeName+"] "+event.getType()+" device ID: " + sender.getDeviceId());
				updateDeviceInfoForSender(sender, true);				
			}				
		} else if (event.getResourceType() == ResourceType.RECEIVERS) {
			Receiver receiver = (Receiver)event.getResource();
			if (event.getType() == EventType.DELETE_RESOURCE) {
				registry.deleteData( ResourceType.RECEIVERS, receiver.getId());
			} else {
				// A receiver is always posted with a subscription object, using an empty one when
				// none is set.
				Subscription subs = receiver.getSubscription();
				if (subs == null || subs.getSenderId() == null) {
					if (subs == null ) {
						subs = new Subscription();
					}
					receiver.setSubscription(subs);					
				}				
				log.fine("updateResourceToRegistry - update receiver: \n" + receiver.toString());
			    RegistrationapiResourcePostRequest postItem = new RegistrationapiResourcePostRequest();
			    postItem.setData(mapper.convertValue(receiver, Data.class));			
		        postItem.setType(Type.RECEIVER);
		        
				registry.registerData(postItem);			
				log.fine("["+dnsNodeName+"] "+event.getType()+" device ID: " + receiver.getDeviceId());
				updateDeviceInfoForReceiver(receiver, true);
			}				
		}
	}
	
	/**
	 * Adds the receiver ID to its device's receiver list if missing, while the node still has the
	 * receiver: one deleted since this event was queued stays off the list. The device objects are
	 * shared with the node, so the node's own device is changed. When isRegistrySpecific is true,
	 * the updated device is also posted.
	 */
	private void updateDeviceInfoForReceiver(Receiver receiverToUpdate, boolean isRegistrySpecific) {
		String deviceIDTarget = receiverToUpdate.getDeviceId();
		String receiverID = receiverToUpdate.getId();
		List<Device> devicesList =  new ArrayList<>(node.getDevices());
		for (Device nextItem : devicesList) {
			if( nextItem.getId().equals( deviceIDTarget) && node.getResource(Receiver.class, UUID.fromString(receiverID)) != null) {
				if (nextItem.getReceivers() == null) {
					Set<String> currentReceivers = new HashSet<>();
					currentReceivers.add(receiverID);
					nextItem.setReceivers(currentReceivers);
				} else {
					boolean isRegistered = false;
					// The set is copied and then set back, so the device's existing set is never
					// changed in place.
					Set<String> currentReceivers = new HashSet<>(nextItem.getReceivers());
					for (String currentItems : currentReceivers) {
						if( currentItems.equals( receiverID ) ) {
							isRegistered = true;
						}
					}
					
					// This is not a registered receiver, register it.
					if( !isRegistered ) {
						currentReceivers.add(receiverToUpdate.getId());
						nextItem.setReceivers(currentReceivers);	
					}
				}
				
				if (isRegistrySpecific) {
					log.fine("["+dnsNodeName+"] update device ID: " + nextItem.getId() + " to registry now");
				    RegistrationapiResourcePostRequest postItem = new RegistrationapiResourcePostRequest();
				    postItem.setData(mapper.convertValue(nextItem, Data.class));				    
			        postItem.setType(Type.DEVICE);
			        
					registry.registerData(postItem);
				}
			}
		}	
	}
	/**
	 * Same as updateDeviceInfoForReceiver, but for the device's sender list.
	 */
	private void updateDeviceInfoForSender(Sender senderToUpdate, boolean isRegistrySpecific) {
		String deviceIDTarget = senderToUpdate.getDeviceId();
		String senderID = senderToUpdate.getId();
		List<Device> devicesList =  new ArrayList<>(node.getDevices());
		for (Device nextItem : devicesList) {
			if( nextItem.getId().equals( deviceIDTarget) && node.getResource(Sender.class, UUID.fromString(senderID)) != null) {
				if (nextItem.getSenders() == null) {
					Set<String> currentSenders = new HashSet<>();
					currentSenders.add(senderID);
					nextItem.setSenders(currentSenders);
				} else {
					boolean isRegistered = false;
					Set<String> currentSenders = new HashSet<>(nextItem.getSenders());
					for (String currentItems : currentSenders) {
						if( currentItems.equals( senderID ) ) {
							isRegistered = true;
						}
					}
					
					// This is not a registered sender, register it.
					if( !isRegistered ) {
						currentSenders.add(senderToUpdate.getId());
						nextItem.setSenders(currentSenders);	
					}
				}
				
				if( isRegistrySpecific) {
					log.fine("["+dnsNodeName+"] update device ID: " + nextItem.getId() + " to registry now");
				    RegistrationapiResourcePostRequest postItem = new RegistrationapiResourcePostRequest();
				    postItem.setData(mapper.convertValue(nextItem, Data.class));			
			        postItem.setType(Type.DEVICE);
			        
					registry.registerData(postItem);
				}
			}
		}		
	}

	/**
	 * Returns the first service, taking priorities in ascending order, that has both a URL and an
	 * address and shares an API version with the node. Only the first URL and the first address of
	 * that service are used.
	 */
	private RegistryInfo getRegistryService(DiscoveryService discoveryService) {
		// Service type and host IP found.
		Map<Integer, List<ServiceInfo>> prioritySortedServices= discoveryService.getRegistryServices();
		if( prioritySortedServices == null || prioritySortedServices.size() == 0) {
			log.warning("Resolver returned an empty service list, no registry API detected");
			return null;
		}		
		
		ApiVersion targetVersion = DefaultNodeManager.getInstance().getConfiguration().version;
	
		// Lower priority numbers are tried first.
		SortedSet<Integer> keys = new TreeSet<> (prioritySortedServices.keySet());
		for (Integer key : keys) { 
			List<ServiceInfo> listPriority = prioritySortedServices.get(key);
			for (ServiceInfo serviceInfo: listPriority) {				
				// Protocol and version are only logged. The version actually used comes from
				// probing the URL.
				String proto = serviceInfo.getPropertyString(SystemProperties.NMOS_DNS_SD_REC_PROTO);
				String version = serviceInfo.getPropertyString(SystemProperties.NMOS_DNS_SD_REC_VERSION);
				log.finer("getRegistryService check priority "+key+", service: "+serviceInfo.getName() + ", proto: " + proto +", ver: "+version);
	
				String [] regAPIUrl = serviceInfo.getURLs();
				String [] regAPIIP = serviceInfo.getHostAddresses();
				
				if( (regAPIUrl.length > 0) && (regAPIIP.length > 0) ) {
					// Check the highest version shared by the registry and the node
					ApiVersion highestVersion = findHighestCommonVersion( targetVersion, regAPIUrl[0]);
					if (highestVersion == null) {
						continue;
					}
					
					// Create RegistryInfo with the common version, not what was advertised by the registry.
					RegistryInfo regInfo = new RegistryInfo (highestVersion, serviceInfo.getName(), regAPIUrl[0], regAPIIP[0]); 					
					// The version stored here is the one probed from the registry, not the version
					// it advertises.
					return regInfo;
				}
			}
		}
		
		return null;		
	}
}
