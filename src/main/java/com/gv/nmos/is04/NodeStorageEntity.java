/*
 * Builds the node resource for this process from a Config and keeps the devices, receivers,
 * senders, sources and flows added to it, each in a list and in the UUID-keyed resources map
 * inherited from NodeContainer. SDP text is stored per sender id and served through getSDP, setSDP
 * and removeSDP. Changing a clock or a receiver's sender target gives the changed resource a new
 * version and passes it on through putResource or updateReceiver. Target changes and registry
 * client events are handed to the receivers-event websocket endpoint, and target changes are
 * refused when that endpoint is absent.
 */
package com.gv.nmos.is04;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gv.nmos.is04.controllers.ReceiverEventsEndpoint;
import com.gv.nmos.is04.model.v1_x.Api;
import com.gv.nmos.is04.model.v1_x.Caps;
import com.gv.nmos.is04.model.v1_x.Clock;
import com.gv.nmos.is04.model.v1_x.Device;
import com.gv.nmos.is04.model.v1_x.Endpoint;
import com.gv.nmos.is04.model.v1_x.Flow;
import com.gv.nmos.is04.model.v1_x.Interface;
import com.gv.nmos.is04.model.v1_x.Node;
import com.gv.nmos.is04.model.v1_x.Receiver;
import com.gv.nmos.is04.model.v1_x.RefType;
import com.gv.nmos.is04.model.v1_x.RegistrationapiResourcePostRequest;
import com.gv.nmos.is04.model.v1_x.Sender;
import com.gv.nmos.is04.model.v1_x.SenderTarget;
import com.gv.nmos.is04.model.v1_x.Source;
import com.gv.nmos.is04.model.v1_x.Tags;
import com.gv.nmos.is04.util.Version;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NodeStorageEntity extends NodeContainer {
	private static final Logger log = Logger.getLogger(NodeStorageEntity.class.getName());
	
	private Config nodeConfig;
	private Node nmosNode;
	/**
	 * SDP text keyed by sender id. A ConcurrentHashMap rejects null keys and values, which is why
	 * setSDP stores nothing for null content.
	 */
	private Map<UUID, String> mapSendersSDP = new ConcurrentHashMap<UUID, String>();

	/**
	 * JsonProcessingException can come from the JSON log of the half-built node.
	 */
	public NodeStorageEntity(Config nodeConfig) throws UnknownHostException, JsonProcessingException {
		super(nodeConfig);
		this.nodeConfig = nodeConfig;
		
		nmosNode = new Node();
		nmosNode.setApiVersion(nodeConfig.version);
		nmosNode.setApi(new Api());

		// Every ApiVersion whose value is at most the configured one is advertised, in enum
		// declaration order; for example, a configured value of 2 lists the versions with values 1
		// and 2.
		List<String> versions = new ArrayList<String>();
		for (ApiVersion v : ApiVersion.values()) {
			if (v.getValue() <= nodeConfig.version.getValue()) versions.add(v.toString());
		}
		List<Endpoint> endpoints = new ArrayList<Endpoint>();
		Endpoint httpEndpoint = new Endpoint();
		httpEndpoint.setHost(nodeConfig.hostname);
		httpEndpoint.setPort(nodeConfig.port);
		httpEndpoint.setProtocol(Endpoint.Protocol.HTTP);
		endpoints.add( httpEndpoint );
		// The HTTPS endpoint is added only when ssl is set; it uses httpsPort with the same
		// hostname as the HTTP endpoint.
		if (nodeConfig.ssl) {
			Endpoint httpsEndpoint = new Endpoint();
			httpsEndpoint.setHost(nodeConfig.hostname);
			httpsEndpoint.setPort(nodeConfig.httpsPort);
			httpsEndpoint.setProtocol(Endpoint.Protocol.HTTPS);
			endpoints.add( httpsEndpoint );
		}
		nmosNode.getApi().setEndpoints(endpoints);
		nmosNode.getApi().setVersions(versions);

		// The node starts with one internal clock, "clk0"; addOrUpdateClock and removeClock later
		// edit this list by name.
		List<Clock> clocks = new ArrayList<Clock>();
		Clock internalClock = new Clock();
		internalClock.setName("clk0");
		internalClock.setRefType( RefType.INTERNAL );
		clocks.add(internalClock);
		nmosNode.setClocks(clocks);

		log.finer("Creating node with config: " + nodeConfig.toString());
		
		ObjectMapper mapper = new ObjectMapper();
		// Serialized before version, hostname, id and href are set, so the logged JSON shows only
		// api, apiVersion and clocks.
		log.info("NmosNode Self: " + mapper.writeValueAsString(nmosNode));

		nmosNode.setVersion (Version.generateVersion());
		nmosNode.setHostname(nodeConfig.hostname);
		nmosNode.setId(nodeConfig.id.toString());
		// A malformed href is logged and left unset; construction still completes.
		try {
			nmosNode.setHref(new URI(nodeConfig.getHref()));
		} catch (URISyntaxException e) {
			log.severe("Creating node " + nodeConfig.label + ", invalid node URI, ex: " + e.toString() );
		}
		Caps caps = new Caps();
		nmosNode.setCaps( caps );
		Tags tags = new Tags();
		nmosNode.setTags(tags);
		nmosNode.setServices(getServices());
		
		nmosNode.setLabel( nodeConfig.label );
		// The description reuses the label.
		nmosNode.setDescription( nodeConfig.label );
		List<Interface> interfaces = new ArrayList<Interface>();
		try {
			// Only interfaces that are up and not loopback are listed; one with no hardware
			// address is still added, just without a port id.
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface netint : Collections.list(nets)) {
            	if (netint.isUp() && !netint.isLoopback()) {
	              Interface iface = new Interface();
	              iface.setName( netint.getName() );
	              byte[] mac = netint.getHardwareAddress();
	              if (mac != null) {
	            	  // Each MAC byte becomes two lowercase hex digits joined by colons, so bytes
	            	  // 0x00 and 0xAB give "00:ab".
	            	  StringBuilder sb = new StringBuilder(18);
	            	  for (byte b : mac) {
	            		  if (sb.length() > 0) sb.append(':');
	            	      sb.append(String.format("%02x", b));
	            	  }
	            	  iface.setPortId( sb.toString() );
	            	  iface.setChassisId   ( null );
	              }
	              interfaces.add(iface);
            	}
            }
		} catch (SocketException e) {
			// After a SocketException, whatever interfaces were gathered before it are still set
			// on the node.
			log.log(Level.SEVERE, "Failed to list network interfaces", e);
		}
		nmosNode.setInterfaces( interfaces );
	}

	/**
	 * The id must be a UUID string, or UUID.fromString throws IllegalArgumentException after the
	 * list has already grown. A repeated id replaces the map entry but adds a second list entry;
	 * the other add methods below behave the same way.
	 */
	public void addDevice(Device device) {
		listDevices.add(device);
		resources.put(UUID.fromString(device.getId()), device);
	}
	
	public void addReceiver(Receiver receiver) {
		listReceivers.add(receiver);
		resources.put(UUID.fromString(receiver.getId()), receiver);
	}
	
	public void addSender(Sender sender) {
		listSenders.add(sender);
		resources.put(UUID.fromString(sender.getId()), sender);
	}
	
	public void addSource(Source source) {
		listSources.add(source);
		resources.put(UUID.fromString(source.getId()), source);
	}
	
	public void addFlow(Flow flow) {
		listFlows.add(flow);
		resources.put(UUID.fromString(flow.getId()), flow);
	}

	// Points the sender's manifest to self/streamer/<id>/stream.sdp and keeps the SDP content in the internal map
	public void addSender(Sender sender, String sdpFile) {
    	try {
			sender.setManifestHref(new URI( hrefRoot + "self/streamer/" + sender.getId() + "/stream.sdp"));
		} catch (URISyntaxException e) {
			log.severe("Creating node " + nodeConfig.label + ", invalid node URI, ex: " + e.toString() );
		}

    	// A null sdpFile makes the ConcurrentHashMap put throw NullPointerException.
    	mapSendersSDP.put(UUID.fromString( sender.getId() ), sdpFile);
	}
    
	@Override
	public String getSDP( UUID in_senderID ) {
		// Returns null when no SDP is stored for the sender.
		String sdpDesc = null;
		if ( mapSendersSDP.containsKey(in_senderID) ) {
			sdpDesc = mapSendersSDP.get(in_senderID);
		}
		return sdpDesc;
	}
	@Override
	public String setSDP( UUID in_senderID, String in_content ) {
		// The old entry is removed first, so null content simply deletes it; the previous text, or
		// null, is returned.
		String old = removeSDP( in_senderID );
		if ( in_content != null )
			mapSendersSDP.put( in_senderID, in_content );
		return old;
	}
	@Override
	public String removeSDP( UUID in_senderID ) {
		String sdpDesc = null;
		if ( mapSendersSDP.containsKey(in_senderID) ) {
			sdpDesc = mapSendersSDP.remove(in_senderID);
		}
		return sdpDesc;
	}
	@Override
	public Node getNode() { return nmosNode; }

	@Override
	public boolean putSenderTarget(UUID receiverID, SenderTarget senderTarget) throws Exception {
		try {
			ReceiverEventsEndpoint wsEndpoint = this.getReceiversEventEndpoint();
			if (wsEndpoint == null) {
				log.severe("putSenderTarget invoked but no websocket listeners connected.  Rejecting connection.");
			}
			else {
				wsEndpoint.setTarget( receiverID, senderTarget );

				// Also, update the receiver's subscription info
				Receiver rcv = (Receiver) this.resources.get( receiverID );
				if (senderTarget != null) {
					rcv.getSubscription().setSenderId( senderTarget.getId() );
				}
				else {
					rcv.getSubscription().setSenderId( null );					
				}
				rcv.setVersion(Version.generateVersion());
			    this.updateReceiver(rcv);

				return true;
			}
		} catch (Exception e) {
			log.severe("putSenderTarget failed : " + e.getMessage() );
		}
		return false;
	}

	@Override
	public boolean putSenderTargetFromIndex(int deviceIndex, int receiverIndex, SenderTarget senderTarget) {
		return false;
	}
	
	@Override
	public void setNode( Node newNode ) {
		// Replaces the whole node; getNode, getNodeApiVersion and the clock methods then work on
		// the new object.
		nmosNode = newNode;
	}
	
	@Override
	public Clock addOrUpdateClock( Clock newClk ) {
		// A clock with the same name is removed and the new one is appended, so it moves to the
		// end of the list. For example, [clk0, clkA] updated with clk0 becomes [clkA, clk0] and
		// returns the old clk0, or null if there was no match. The node is always re-versioned and
		// republished.
		Clock oldClk = null;
		List<Clock> clocks = nmosNode.getClocks();
		for (Clock c : clocks) {
			if ( c.getName().equals( newClk.getName() ) ) {
				oldClk = c;
				break;
			}
		}
		if (oldClk != null)
			nmosNode.getClocks().remove(oldClk);
		nmosNode.getClocks().add(newClk);
		nmosNode.setVersion (Version.generateVersion());
		this.putResource(RegistrationapiResourcePostRequest.Type.NODE, UUID.fromString( nmosNode.getId() ), nmosNode );
		return oldClk;
	}

	@Override
	public Clock removeClock(String name) {
		// The node is re-versioned and republished even when no clock has that name; in that case
		// null is returned.
		Clock oldClk = null;
		List<Clock> clocks = nmosNode.getClocks();
		for (Clock c : clocks) {
			if ( c.getName().equals(name) ) {
				oldClk = c;
				break;
			}
		}
		if (oldClk != null) nmosNode.getClocks().remove(oldClk);
		nmosNode.setVersion (Version.generateVersion());
		this.putResource(RegistrationapiResourcePostRequest.Type.NODE, UUID.fromString( nmosNode.getId() ), nmosNode );
		return oldClk;
	}

	@Override
	public ApiVersion getNodeApiVersion() {
		return nmosNode.getApiVersion();
	}

	@Override
	public void onRegistryClientChange(RegistryClientEvent evt) {
		// Forward registry event to the receiversEvent WebSocket that will itself forward to connected clients
		if ( this.getReceiversEventEndpoint() != null)
			this.getReceiversEventEndpoint().onRegistryClientChange(evt);
	}
}
