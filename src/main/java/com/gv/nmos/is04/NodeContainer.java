package com.gv.nmos.is04;

import com.gv.nmos.is04.controllers.ConnectionEventsEndpoint;
import com.gv.nmos.is04.controllers.ReceiverEventsEndpoint;
import com.gv.nmos.is04.model.v1_x.Caps;
import com.gv.nmos.is04.model.v1_x.Clock;
import com.gv.nmos.is04.model.v1_x.Device;
import com.gv.nmos.is04.model.v1_x.Flow;
import com.gv.nmos.is04.model.v1_x.NmosResource;
import com.gv.nmos.is04.model.v1_x.Node;
import com.gv.nmos.is04.model.v1_x.Receiver;
import com.gv.nmos.is04.model.v1_x.RegistrationapiResourcePostRequest;
import com.gv.nmos.is04.model.v1_x.Sender;
import com.gv.nmos.is04.model.v1_x.SenderTarget;
import com.gv.nmos.is04.model.v1_x.Service;
import com.gv.nmos.is04.model.v1_x.Source;
import com.gv.nmos.is04.util.Version;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds this node's devices, senders, sources, flows and receivers, keeps them in both typed lists
 * and one id-keyed map, and publishes changes through the registry thread. startRegistryService
 * must be called before putResource, removeResource, updateReceiver or getCurrentRegistry, because
 * they use the registry thread without a null check.
 */
public abstract class NodeContainer implements RegistryClientEventListener {
	private static final Logger log = Logger.getLogger(NodeContainer.class.getName());

	protected final String hostIP;
	protected final String hrefBase;
	protected final String hrefWsBase;
	protected final String hrefRoot;
	private final String hostName;

	protected final List<Device> listDevices = Collections.synchronizedList(new ArrayList<Device>());
	protected final List<Sender> listSenders = Collections.synchronizedList(new ArrayList<Sender>());
	protected final List<Source> listSources = Collections.synchronizedList(new ArrayList<Source>());
	protected final List<Flow> listFlows = Collections.synchronizedList(new ArrayList<Flow>());
	protected final List<Receiver> listReceivers = Collections.synchronizedList(new ArrayList<Receiver>());

	protected final Map<UUID, NmosResource> resources = new ConcurrentHashMap<UUID, NmosResource>();
	protected final Map<UUID, String> sdps = new ConcurrentHashMap<UUID, String>();

	// Device health check map.  
	// key is the device id and Date is the last time the device was heard from
	protected final Map<UUID,Date> deviceHealthChecks = new ConcurrentHashMap<UUID,Date>();
	protected long lastDeviceHealthCheckTime = 0;


    private ServiceRegistryThread registryService;
    
    private ScheduledExecutorService deviceHealthCheckScheduler;

    private ReceiverEventsEndpoint receiversEndpoint;

    protected static final int healthCheckDelay = 10000;  // every 10 seconds

    private ConnectionEventsEndpoint connectionEventsEndpoint;
    /**
	 * Default constructor for node container
	 * @param nodeConfig 
	 * @throws UnknownHostException
     */
	protected NodeContainer(Config nodeConfig) throws UnknownHostException {
        if (nodeConfig.expiration > 0) {
        	if (deviceHealthCheckScheduler == null) {
                deviceHealthCheckScheduler = Executors.newScheduledThreadPool(1);
        	}
        	deviceHealthCheckScheduler.scheduleWithFixedDelay(new Runnable() {
        		
				@Override
				public void run() {
					// Every exception is caught and logged, because an exception escaping a
					// scheduled task stops all its later runs.
					try {
						
						final long before = System.currentTimeMillis();
						// Check for a change in the System time
			            if (lastDeviceHealthCheckTime != 0 && 
			                    Math.abs(before - lastDeviceHealthCheckTime) > 100000) {
			            	log.warning("Clock jump detected.  Updating Devices health times with the current time");
			            	List<Device> devices = getDevices();
			            	for (Device d : devices) {
			            		deviceHealthCheck(UUID.fromString(d.getId()));
			            	}			            	
			            } else {		        				
			        		HashMap<UUID, Date> map = new HashMap<UUID, Date>(deviceHealthChecks);  // avoid ConcurrentModificationException
			        		Iterator<UUID> it = map.keySet().iterator();
			        		while (it.hasNext()) {
			        			UUID id = it.next();
			        			Date d = map.get(id);
			        			// The expiration is in seconds. For example, an expiration of 30
			        			// removes a device not heard from for more than 30000 ms.
			        			if (System.currentTimeMillis() - d.getTime() > (nodeConfig.expiration * 1000)) {
			        				// remove device
			        				log.info("Device expired " + id);
			        				removeResource(id);
			        			}
			        		} 
			            }
			            lastDeviceHealthCheckTime = System.currentTimeMillis();
					} catch (Exception e) {
						log.log(Level.SEVERE, "Exception thrown during expiration timer.", e);
					}

				}
			}, healthCheckDelay, healthCheckDelay, TimeUnit.MILLISECONDS);
        }
        // Check with  SystemProperties first
        hostName = nodeConfig.hostname;
        String hostIPToUse = nodeConfig.iface;
        // INVALID_NAME means no NIC was chosen by hand. If a NIC name is set, its address replaces
        // the configured interface only when it is site-local. Otherwise the NIC name is looked up
        // from the configured address and written back to the property; the marker stays when no
        // interface has that address.
        if (!SystemProperties.NMOS_NIC_NAME.equals(SystemProperties.INVALID_NAME)) {
	        InetAddress hostIPNetAdd = getHostInterfaceAddress(SystemProperties.NMOS_NIC_NAME);
	        if (hostIPNetAdd != null && hostIPNetAdd.isSiteLocalAddress()) {
	            // Using the IP address because it is clear whether it is IPv4 or IPv6 and that matters for DNS-SD
	            // Hostname may not have that same information and thus may refer to the wrong multicast group
	        	hostIPToUse = hostIPNetAdd.getHostAddress();
	        	log.info("Node container - using system property host IP for NMOS management: " + hostIPToUse);
	        }
        }
        else
        {
        	// set the nic name... if not set by hand.
        	String nicName = getHostInterfaceName(hostIPToUse);
        	SystemProperties.NMOS_NIC_NAME = nicName != null ? nicName : SystemProperties.INVALID_NAME;
        }
        hostIP = hostIPToUse;
        hrefBase = nodeConfig.getHref();
        hrefWsBase = nodeConfig.getWsHrefBase();
        // getHref() must end with a slash, because the path is appended directly.
        hrefRoot = nodeConfig.getHref() + "x-nmos/node";
    }

    public void startRegistryService( String nodeID) {
        registryService = new ServiceRegistryThread(this, nodeID, hostIP);
        registryService.start();
    }
    /**
     * Registry health check of a specific device.
     * @param deviceId device to health check
     * @return true if the device is known, false otherwise
     */
    public boolean deviceHealthCheck(UUID deviceId) {
    	if (deviceHealthChecks.containsKey(deviceId)) {
    		deviceHealthChecks.put(deviceId, new Date());
    		return true;
    	}
    	return false;
    }
    
    
    public void setReceiversEventEndpoint(ReceiverEventsEndpoint eventsEndpoint) {
		receiversEndpoint = eventsEndpoint;
	}
    
    public ReceiverEventsEndpoint getReceiversEventEndpoint() {
		return receiversEndpoint;
	}
	/**
	 * Updates the resources managed by this node by putting them in the right data structures and record & forward them to the service registry as per IS-04 specification (in particular, creates pure resource only and assigns the correct version to be able to perform diff patch from registry node). If a resource with the exact same key already exists, it is overwritten (including the version: it will likely result into notification to the registry)
	 * @param in_type of the resource to set
	 * @param in_key uuid of the resource
	 * @param in_resource the resource to set.
	 */
	public Object putResource(RegistrationapiResourcePostRequest.Type in_type, UUID in_key, NmosResource in_resource) {
		// A node is not stored in the resource map and the key is ignored. The node is replaced on
		// the container from DefaultNodeManager, not necessarily this one, and the old node is
		// returned.
		if (in_type.equals(RegistrationapiResourcePostRequest.Type.NODE)) {
			//ONly support update here
			Node newNode = (Node) in_resource;
			Node oldNode = DefaultNodeManager.getInstance().getContainer().getNode();
			//Make the actual update.
			DefaultNodeManager.getInstance().getContainer().setNode(newNode);
			//Now update on the service Registry.
			registryService.updateResource(ResourceType.NODES, newNode);
			return oldNode;
		}
		// The map is written before the type check, so the previous value under this key is
		// returned even if the new resource is rejected below. A null previous value makes the
		// list remove a no-op.
		Object existing = resources.put(in_key, in_resource);
		switch(in_type) {
		// The lock is on the synchronized list's own monitor, so the remove and add happen as one
		// step for readers such as getDevicesArray-style snapshots.
		case DEVICE : synchronized (listDevices) {
			if (in_resource instanceof Device) {
				listDevices.remove(existing);
				Device newDevice = (Device) in_resource;
				listDevices.add(newDevice);
				// A new version is stamped on every put, even when the key already existed, so the
				// registry sees a changed resource.
				newDevice.setVersion(Version.generateVersion());
				// Only devices are entered into the health map here. deviceHealthCheck refreshes
				// only keys present in it, and the timer expires them.
				deviceHealthChecks.put(in_key, new Date());
				registryService.addResource(ResourceType.DEVICES,newDevice);
			}
			else {
				log.severe("putResource - invalid device added, skipped ID: "+in_key.toString());
			}
		}
		break;
		case FLOW : synchronized (listFlows) {
			if (in_resource instanceof Flow) {
				listFlows.remove(existing);
				
				Flow newFlow = (Flow)in_resource;
				listFlows.add(newFlow);
				newFlow.setVersion(Version.generateVersion());
				registryService.addResource(ResourceType.FLOWS,newFlow);
			}
			else {
				log.severe("putResource - invalid flow added, skipped ID: "+in_key.toString());
			}
		}
		break;
		case RECEIVER : synchronized (listReceivers) {
			if (in_resource instanceof Receiver) {
				listReceivers.remove(existing);
				Receiver newReceiver = (Receiver) in_resource;
				// Receivers and sources are always published with a non-null caps object. An empty
				// one is set when none was given.
				if (newReceiver.getCaps() == null) {
					newReceiver.setCaps(new Caps());
				}
				listReceivers.add(newReceiver);
				newReceiver.setVersion(Version.generateVersion());
				registryService.addResource(ResourceType.RECEIVERS, newReceiver);
			}
			else {
				log.severe("putResource - invalid receiver added, skipped ID: "+in_key.toString());
			}
		}
		break;
		case SENDER : synchronized (listSenders) {
			if (in_resource instanceof Sender) {
				listSenders.remove(existing);
				Sender newSender = (Sender) in_resource;
				listSenders.add(newSender);
				newSender.setVersion(Version.generateVersion());
				registryService.addResource(ResourceType.SENDERS,newSender);
			}
			else {
				log.severe("putResource - invalid sender added, skipped ID: "+in_key.toString());
			}
		}
		break;
		case SOURCE : synchronized (listSources) {
			if (in_resource instanceof Source) {
				listSources.remove(existing);
				Source newSource = (Source) in_resource;
				if (newSource.getCaps() == null) {
					newSource.setCaps(new Caps());
				}
				listSources.add(newSource);
				newSource.setVersion(Version.generateVersion());
				registryService.addResource(ResourceType.SOURCES,newSource);
			}
			else {
				log.severe("putResource - invalid sender added, skipped ID: "+in_key.toString());
			}
		}
		break;
		default:
			log.severe("Unsupported value for 'putResource'"+in_type);
		}
		return existing;
	}

	/**
	 * set the node managed by this container
	 * @param in_node
	 */
	public abstract void setNode(Node in_node);

	/**
	 * Retrieve a host address on a targeted interface. 
	 * @param in_nicName first N Char of the NIC name targetted by the search.
	 * @return a valid local InetAddress.  May be null.
	 */
	public static InetAddress getHostInterfaceAddress(final String in_nicName) {
        InetAddress networkAdapterHost = null; 
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface netInt : Collections.list(nets)) {
                log.fine("NMOS node, check for management IP on "+netInt.getName());
                Enumeration<InetAddress> inetAddresses = netInt.getInetAddresses();
                for (InetAddress netAdd : Collections.list(inetAddresses)) {
                    // The NIC name is matched by prefix, and the first IPv4 address of the first
                    // matching interface wins. Returns null when nothing matches or the interfaces
                    // cannot be listed.
                    if ((netAdd instanceof Inet4Address) && (netInt.getName().startsWith(in_nicName))){
                        networkAdapterHost = netAdd;
                        break;
                    }
                }
                if (networkAdapterHost != null) { 
                    return networkAdapterHost;
                }
            }
        } catch (SocketException e) {
            log.severe("NMOS NODE, Failed to retreive default management IP on " + in_nicName);
        }
        return networkAdapterHost;
    }
	/**
	 * Retrieve a NIC name by its IP address on the targeted interface. 
	 * @param in_nicIp first N Char of the IP targetted by the search.
	 * @return after search nic name or null if unsuccesful.
	 */
	public static String getHostInterfaceName(final String in_nicIp) {
        String networkAdapterName = null; 
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface netInt : Collections.list(nets)) {
                Enumeration<InetAddress> inetAddresses = netInt.getInetAddresses();
                for (InetAddress netAdd : Collections.list(inetAddresses)) {
                    if ((netAdd instanceof Inet4Address) && (netAdd.getHostAddress().startsWith(in_nicIp))){
                        networkAdapterName = netInt.getName();
                        break;
                    }
                }
                if (networkAdapterName != null) {
                    return networkAdapterName;
                }
            }
        } catch (SocketException e) {
            log.severe("NMOS NODE, Failed to retreive NIC name on " + in_nicIp);
        }
        return networkAdapterName;
    }
	
	/**
	 * Returns the managed node
	 * @return the node
	 */
	public abstract Node getNode();

    //// Internal services
 
    /**
     * @param in_senderID uuid of the sender
     * @return the current Sender SDP if any
     */
    public String getSDP(UUID in_senderID) { return sdps.get(in_senderID); }

    /**
    * Put latest Sender SDP
    * @param in_senderID uuid of the sender
    * @param in_content of the sdp to record
    * @return previous sdp
    */
    public String setSDP(UUID in_senderID, String in_content) { return sdps.put(in_senderID, in_content); }   

    public String removeSDP(UUID in_senderID) { return sdps.remove(in_senderID); }   
 
	//// Attributes

	public String getHostIP() {  return hostIP;  }
	public String getHostName() {  return hostName;  }
	public String getBaseNodeUrl() {  return hrefBase; }
	public String getBaseWsUrl() {  return hrefWsBase; }

	/**
	 * @return the node URL root as per NMOS standard
	 */
	public String getNmosNodeUrl() { return hrefRoot; }

	//// Sub-resource accessors

	public List<Device> getDevices() { return listDevices; }
	
	public List<Service> getServices() {
		List<Service> listService = new ArrayList<Service>();
		Service regSrv = new Service();
		try {
			// If the URI cannot be built, the service is still listed, just without an href.
			regSrv.setHref(new URI(getBaseNodeUrl()+"x-gv/registration"));
		} catch (URISyntaxException e) {
			log.severe("getServices - URI syntax error");
		}
		regSrv.setType("urn:x-gv:registration");
		listService.add(regSrv);
		
		Service connectionSrv = new Service();
		try {
			connectionSrv.setHref(new URI(getBaseWsUrl()+"x-gv/connection_events"));
		} catch (URISyntaxException e) {
			log.severe("getServices - URI syntax error");
		}
		connectionSrv.setType("urn:x-gv:connection");
		listService.add(connectionSrv);
		return listService;
	}


    protected List<Sender> getSenders() { return listSenders; }
    public Sender[] getSendersArray() {
        // The lock is held so the size used for the array and the copy see the same list contents.
        synchronized (listSenders) {
            if (listSenders.size() > 0) {
                return listSenders.toArray(new Sender[listSenders.size()]);
            } else {
                return new Sender[0];
            }
        }
    }

	protected List<Source> getSources() { return listSources;  }

	public Source[] getSourcesArray() {
		synchronized (listSources) {
			if (listSources.size() > 0) {
				return listSources.toArray(new Source[listSources.size()]);
			} else {
                return new Source[0];
			}
		}
	}

	protected List<Flow> getFlows() { return listFlows;  }

	public Flow[] getFlowsArray() {
		synchronized (listFlows) {
			if (listFlows.size() > 0) {
				return listFlows.toArray(new Flow[listFlows.size()]);
			} else {
                return new Flow[0];
			}
		}
	}
	
    protected List<Receiver> getReceivers() { return listReceivers; }

    public Receiver[] getReceiversArray() {
        synchronized (listReceivers) {
            if (listReceivers.size() > 0) {
                    return listReceivers.toArray(new Receiver[listReceivers.size()]);
            } else {
                return new Receiver[0];
            }
        }
    }
   
    
    @SuppressWarnings("unchecked")
	public <T extends NmosResource> T getResource(Class<T> expectedType,UUID in_uuid) {
    	
    	
    	Object toReturn = resources.get(in_uuid);
    	if (toReturn == null) {
    		return null;
    	}
    	// The class must match exactly, so a subclass of expectedType is also rejected with null.
    	if (!toReturn.getClass().equals(expectedType)) {
			log.severe("Resource is not of the expected type "+toReturn.getClass());
    		return null;

    	}
    	return (T) toReturn;
    }
    /**
     * This methods takes care of removing the given resource. In addition to making sure that the given resource is also removed from others structures.
     * @param in_key uuid of the resource to remove
     * @return previous resource if any 
     */
	public Object removeResource(UUID in_key) {
		Object found = resources.get(in_key);
		if (found != null) {
			
			if (found instanceof Device) {
				//we need to delete all the subresources 
				Device dev =(Device)found;

				getDevices().remove(dev);
				deviceHealthChecks.remove(in_key);

				// remove all the receivers from the device
				List<Receiver> tmpReceivers = new ArrayList<>(getReceivers());
				for (Receiver r : tmpReceivers) {
					if (r.getDeviceId().equals(dev.getId())) {
						removeResource(UUID.fromString(r.getId()));
					}
				}
				// remove all the senders from the device
				List<Sender> tmpSenders = new ArrayList<>(getSenders());
				for (Sender s : tmpSenders) {
					if (s.getDeviceId().equals(dev.getId())) {
						removeResource(UUID.fromString(s.getId()));
					}
				}
				// Sources to delete are gathered first and removed afterwards, because removing
				// them changes the list being iterated. Removing a source also removes its flows.
				List<Source> sourcesToDelete = new ArrayList<Source>();
				for (Source s : getSourcesArray()) {
					if (s.getDeviceId().equals(dev.getId())) {
						sourcesToDelete.add(s);
					}
				}
				
				for (Source s: sourcesToDelete) {
					removeResource(UUID.fromString(s.getId()));
				}
				// The device is deleted from the registry only after all its receivers, senders
				// and sources are gone.
				registryService.deleteResource(ResourceType.DEVICES, dev);
			} else if (found instanceof Sender) {
				ConnectionEventsEndpoint.removeSender(in_key);
				Sender sender =(Sender)found;
				getSenders().remove(sender);
				// Remove it from its device.
				Device device = (Device)resources.get(UUID.fromString(sender.getDeviceId()));
				if (device != null) {
					device.getSenders().remove(sender.getId());
					// Polls every 30 ms and goes on only once a pass finds the sender no longer
					// listed, removing it again if the registry thread listed it meanwhile.
					do {
						try {
							log.fine("Sleeping 30 milli");
							Thread.sleep(30);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					} while(device.getSenders().remove(sender.getId()));
					log.fine("Removing sender " + sender.getId() + " from device. device senders size " + device.getSenders().size());
					device.setVersion(Version.generateVersion());
					registryService.updateResource(ResourceType.DEVICES,device);
				}
				else {
					log.severe("Removing a sender from an unknown device. "+ sender.getDeviceId());
				}
				// The sender's SDP is dropped together with the sender.
				removeSDP(in_key);
				registryService.deleteResource(ResourceType.SENDERS,sender);
			} else if (found instanceof Flow) {
				Flow flow =(Flow)found;
				getFlows().remove(flow);
				registryService.deleteResource(ResourceType.FLOWS,flow);
			} else if (found instanceof Source) {
				Source source =(Source)found;
				// remove all flows
				ArrayList<Flow> flows = new ArrayList<>(this.getFlows());
				// Flows with a null source id are skipped. Only flows whose source id equals this
				// source's id are removed.
				for(Flow f : flows) {
					if (f.getSourceId() != null) {
						if (f.getSourceId().equals(source.getId())) {
							removeResource(UUID.fromString(f.getId()));
						}
					}
				}
				getSources().remove(source);
				registryService.deleteResource(ResourceType.SOURCES,source);
			} else if (found instanceof Receiver) {
				ConnectionEventsEndpoint.removeReceiver(in_key);
				Receiver receiver =(Receiver)found;
				getReceivers().remove(receiver);
				// Remove it from its device.
				Device device = (Device)resources.get(UUID.fromString(receiver.getDeviceId()));
				if (device != null) {
					device.getReceivers().remove(receiver.getId());
					// Same wait as for senders: polls every 30 ms until a pass finds the receiver no
					// longer listed.
					do {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					} while(device.getReceivers().remove(receiver.getId()));
					log.fine("Removing receiver " + receiver.getId() + " from device. device receivers size " + device.getReceivers().size());
					device.setVersion(Version.generateVersion());
					registryService.updateResource(ResourceType.DEVICES,device);
				}
				else {
					log.severe("Removing a receiver from an unknown device. "+ receiver.getDeviceId());
				}
				registryService.deleteResource(ResourceType.RECEIVERS,receiver);
			}
			
		}

		// The map entry is removed last. While a device is being removed, its child senders and
		// receivers can still find it here, update its lists and publish it before the device
		// itself is deleted.
		if (found != null) {
			resources.remove(in_key);
		}
		return found;
	}


    /**
     * Utility method to assign a valid sender to a resource
    * @param in_senderID the desired sender ID
     * @param in_target the target to which the sender should be assigned
     */
    public abstract boolean putSenderTarget(final UUID in_senderID, SenderTarget in_target) throws Exception;

    public abstract boolean putSenderTargetFromIndex(final int in_deviceIndex, final int in_senderIndex, final SenderTarget in_target);

    public RegistryClient getCurrentRegistry() {
        return registryService.getCurrentRegistry();
    }

    public void updateReceiver(Receiver receiver) {
		registryService.updateResource(ResourceType.RECEIVERS, receiver);
	}

    public abstract Clock addOrUpdateClock(final Clock in_clockID);
    
    public abstract Clock removeClock(final String in_clockID);

	public abstract ApiVersion getNodeApiVersion();
	
	public void setConnectionEventEndpoint(ConnectionEventsEndpoint eventsEndpoint) {
		connectionEventsEndpoint = eventsEndpoint;
	}
	public ConnectionEventsEndpoint getConnectionEventEndpoint() {
		return connectionEventsEndpoint;
	}
}
