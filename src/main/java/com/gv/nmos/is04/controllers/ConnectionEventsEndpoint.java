/*
 * Bridges websocket peers that own senders and receivers to the node's connection model. A peer
 * opens a session, announces its resource ids and constraints, then pushes active and staged state
 * changes into static maps that the connection API reads through the static getters. Stage
 * requests from that API are sent over the owning session and block for a matching *_DONE reply.
 * requestsMessages, responsesMessages and each request's lock carry that hand-off, all keyed by
 * resource id. Active state changes also update the registered Sender or Receiver and its version,
 * and closing a session or removing a resource drops its state and wakes any waiter.
 */
package com.gv.nmos.is04.controllers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.gv.nmos.is04.DefaultNodeManager;
import com.gv.nmos.is04.connection.v1_x.ActivationResponseSchema;
import com.gv.nmos.is04.connection.v1_x.BulkStageConfirm;
import com.gv.nmos.is04.connection.v1_x.Constraints;
import com.gv.nmos.is04.connection.v1_x.MessageDataHolder;
import com.gv.nmos.is04.connection.v1_x.ReceiverResponseSchema;
import com.gv.nmos.is04.connection.v1_x.ReceiverStageSchema;
import com.gv.nmos.is04.connection.v1_x.SenderResponseSchema;
import com.gv.nmos.is04.connection.v1_x.SenderStageSchema;
import com.gv.nmos.is04.model.v1_x.Receiver;
import com.gv.nmos.is04.model.v1_x.RegistrationapiResourcePostRequest;
import com.gv.nmos.is04.model.v1_x.Sender;
import com.gv.nmos.is04.util.Version;

import java.io.IOException;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.CloseReason;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import jersey.repackaged.com.google.common.base.Objects;

/**
 * Every constructed instance registers itself with the node container, while all shared state is
 * static so that any instance sees the same maps.
 */
@ServerEndpoint("/x-gv/connection_events")
public class ConnectionEventsEndpoint {
	
	Logger logger = Logger.getLogger(ConnectionEventsEndpoint.class.getName());
	
	
	/**
	 * Serializes outgoing holders and converts the untyped value of incoming holders into the
	 * schema classes.
	 */
	private ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * Milliseconds a stage call waits for its reply before it builds a 500 confirm.
	 */
	private static final long RESPONSE_TIMEOUT = 2000;
	
	/// resources published by each websocket session
	static Map<Session, Queue<UUID>> resourcesBySession = new 
			ConcurrentHashMap<Session, Queue<UUID>>();

	/**
	 * Owning session of each published resource, filled by PUBLISH_RESOURCES and used to route
	 * stage requests to the right peer.
	 */
	static Map<UUID,Session> sessionByResource = new 
			ConcurrentHashMap<UUID,Session>();

	/// constraints published for each resource
	static Map<UUID, Constraints[]> resourceConstraints = new 
			ConcurrentHashMap<UUID, Constraints[]>();
	
	/// information about sender's state
	static Map<UUID,SenderResponseSchema> sendersActiveState = new ConcurrentHashMap<UUID,SenderResponseSchema>();
	
	/**
	 * Staged sender state, seeded from the first active report with an empty activation, then
	 * replaced by SENDER_STAGE_CHANGE messages.
	 */
	static Map<UUID,SenderResponseSchema> sendersStagedState = new ConcurrentHashMap<UUID,SenderResponseSchema>();
	
	/**
	 * Last reported active receiver state; its key set is what listReceivers returns.
	 */
	static Map<UUID,ReceiverResponseSchema> receiversActiveState = new ConcurrentHashMap<UUID,ReceiverResponseSchema>();
	
	/**
	 * Staged receiver state, seeded from the first active report and then replaced by
	 * RECEIVER_STAGE_CHANGE messages.
	 */
	static Map<UUID,ReceiverResponseSchema> receiversStagedState = new ConcurrentHashMap<UUID,ReceiverResponseSchema>();
	
	/// the sent requests for which a reply has not been received
	static Map<UUID,Message> requestsMessages = new ConcurrentHashMap<UUID,Message>();
	
	/// the received replies to requests
	static Map<UUID,Message> responsesMessages= new ConcurrentHashMap<UUID,Message>();
	
	/**
	 * Returns the live key-set view of the concurrent map, so it reflects later additions and
	 * removals.
	 */
	public static Set<UUID> listReceivers() {
    	return receiversActiveState.keySet();
    }

	public static Set<UUID> listSenders() {
    	return sendersActiveState.keySet();
	}
	
	/**
	 * Null for an unknown id or for one whose peer has not reported any state yet.
	 */
	public ReceiverResponseSchema getReceiverStage(UUID id) {
    	return receiversStagedState.get(id);
    }
	

	public SenderResponseSchema getSenderStage(UUID id) {
    	return sendersStagedState.get(id);
    }

    /**
     * Sends the stage to the peer that published the receiver, then blocks the calling thread for
     * up to RESPONSE_TIMEOUT until onMessage stores RECEIVER_STAGE_SET_DONE and notifies msg.lock.
     * Because both maps are keyed by resource id, only one outstanding request per receiver is
     * tracked.
     */
    public BulkStageConfirm stageReceiver(String uuid, ReceiverStageSchema receiverStage) throws IOException {
    
		// A malformed id throws IllegalArgumentException here, before anything is sent.
		UUID resourceId = UUID.fromString(uuid);

		Message msg = new Message(CommandType.RECEIVER_STAGE_SET);

		MessageDataHolder holder = new MessageDataHolder();
		holder.setId(uuid);
		holder.setValue(receiverStage);
		
		// The payload is the holder as JSON carrying the id and the stage, and the peer's reply
		// holder carries the same id back.
		String json = mapper.writeValueAsString(holder);
		msg.setValue(json);

		Session session = sessionByResource.get(resourceId);

		/// export request, before sending it, so that an early reply finds it
		requestsMessages.put(resourceId, msg);

		// The wire format is the command type, an equals sign, then the JSON payload.
		session.getBasicRemote().sendText(msg.type + "=" + msg.value);

		// A reply that came before this wait has already notified, so it is not waited for.
		synchronized (msg.lock) {
			try {
				// wait can also return early on a spurious wakeup or a notifyAll from onClose or
				// removeReceiver, so the outcome is decided only by whether a response is stored
				// below.
				if (!responsesMessages.containsKey(resourceId)) {
					msg.lock.wait(RESPONSE_TIMEOUT);
				}
			} catch (InterruptedException e) {
				logger.severe("Wait for response failed." + e.getMessage());
				// Restores the interrupt flag; the method then reports a timeout unless a reply
				// was already stored.
				Thread.currentThread().interrupt();
			}
		}
		// onMessage removes the request only when a reply arrives, so after a timeout this removal
		// keeps a late reply from matching.
		requestsMessages.remove(resourceId);

		// Taking the reply out ensures a stale one cannot satisfy the next request for the same
		// id.
		Message response = responsesMessages.remove(resourceId);

		BulkStageConfirm confirm = null;

		if (response != null) {

			holder = mapper.readValue(response.getValue(),MessageDataHolder.class);
			// The reply's value is the peer's confirm as a generic tree, converted directly
			// without another JSON round trip.
			confirm = mapper.convertValue(holder.getValue(), BulkStageConfirm.class);

		} else {
			// No reply in time, including a closed session, yields a 500 confirm instead of an
			// exception, so callers always receive a confirm.
			confirm = new BulkStageConfirm();
			confirm.setCode(BulkStageConfirm.Code._500);
			confirm.setError("Timeout waiting for RECEIVER_STAGE_SET_DONE message from websocket endpoint.");
			confirm.setDebug("Receiver Id : " + uuid);
		}

		return confirm;

	}


	/**
	 * Same request and reply cycle as stageReceiver, for a sender, waiting on
	 * SENDER_STAGE_SET_DONE.
	 */
	public BulkStageConfirm stageSender(String uuid, SenderStageSchema stage) throws IOException {

		UUID resourceId = UUID.fromString(uuid);

		Message msg = new Message(CommandType.SENDER_STAGE_SET);

		MessageDataHolder holder = new MessageDataHolder();
		holder.setId(uuid);
		holder.setValue(stage);

		String json = mapper.writeValueAsString(holder);
		msg.setValue(json);

		Session session = sessionByResource.get(resourceId);

		/// export request, before sending it, so that an early reply finds it
		requestsMessages.put(resourceId, msg);

		// Sent only after the request is registered, so a fast reply can be matched.
		session.getBasicRemote().sendText(msg.type + "=" + msg.value);

		// A reply that came before this wait has already notified, so it is not waited for.
		synchronized (msg.lock) {
			try {
				if (!responsesMessages.containsKey(resourceId)) {
					msg.lock.wait(RESPONSE_TIMEOUT);
				}
			} catch (InterruptedException e) {
				logger.severe("Wait for response failed." + e.getMessage());
				Thread.currentThread().interrupt();
			}
		}
		requestsMessages.remove(resourceId);

		// Removing the reply keeps it from answering a later request for this sender.
		Message response = responsesMessages.remove(resourceId);

		BulkStageConfirm confirm = null;

		if (response != null) {

			holder = mapper.readValue(response.getValue(),MessageDataHolder.class);
			confirm = mapper.convertValue(holder.getValue(), BulkStageConfirm.class);

		} else {
			// Built when no reply was stored within RESPONSE_TIMEOUT.
			confirm = new BulkStageConfirm();
			confirm.setCode(BulkStageConfirm.Code._500);
			confirm.setError("Timeout waiting for SENDER_STAGE_SET_DONE message from websocket endpoint.");
			confirm.setDebug("Sender Id : " + uuid);
		}

		return confirm;

	}
	
	@OnOpen
	public void onOpen(Session session) {
		logger.fine("New websocket session. id: " + session.getId());

		// Long.MAX_VALUE keeps the container from closing a peer session that stays idle between
		// state changes.
		session.setMaxIdleTimeout(Long.MAX_VALUE); // max idle time infinity

		// The queue exists before any PUBLISH_RESOURCES arrives on this session, so that message
		// can append ids to it.
		Queue<UUID> queue = new ConcurrentLinkedQueue<UUID>();

		resourcesBySession.put(session, queue);

	}

	@OnError
	public void onError(Throwable t) {
		logger.log(Level.SEVERE,"WebSocketError ", t);
	}

	@OnClose
	public void onClose(CloseReason reason,Session session) {

		logger.fine("onClose. session=" + session.getId() + " reason=" + reason.toString());

		// Removing the queue first means a PUBLISH_RESOURCES that arrives later on this session
		// only logs "Queue not found".
		Queue<UUID> resources = resourcesBySession.remove(session);

		if (resources != null) {

			// Clears active and staged state plus any stored reply for every id this session
			// published.
			for (UUID id : resources) {
				sendersActiveState.remove(id);
				sendersStagedState.remove(id);
				receiversActiveState.remove(id);
				receiversStagedState.remove(id);
				responsesMessages.remove(id);

				// Wakes a stage call still waiting on this resource; its reply was just removed,
				// so it returns the timeout confirm.
				Message msg = requestsMessages.get(id);
				if (msg != null) {
					synchronized (msg.getLock()) {
						msg.getLock().notifyAll();
					}
				}

			}

		}
	}
	
	

    /**
     * Dispatches on the type parsed from the text. Every payload except PUBLISH_RESOURCES is a
     * holder whose id names the resource, and unknown types are ignored.
     */
    @OnMessage
    public void onMessage(String txt, Session session) throws IOException {
    	
    	logger.fine("onMessage (session = "+session.getId()+") :\n" + txt);
    	UUID resourceId = null; 
    	Message request = null;
    	
    	Message incomingMessage = new Message(txt);
    	
    	switch (incomingMessage.type) {
    		
    		case PUBLISH_RESOURCES:
    			
    			// The payload is a JSON array of UUID strings; a malformed entry throws, and ids
    			// earlier in the list stay registered.
    			String [] resources = mapper.readValue(incomingMessage.value,String [].class);
				// parse the list of resources
				for(String resource : resources ){
					
					UUID id = UUID.fromString(resource);
					
					// A later publication from another session takes over routing for the same id.
					sessionByResource.put(id, session);
					
					/// add id to the list of resources by session
					Queue<UUID> q = resourcesBySession.get(session);
					if (q != null) {
						q.add(id);
					} else
						logger.severe("Queue not found.  Session closed?");
				}
				break;
				
    		case PUBLISH_CONSTRAINTS:
				
				// The holder value becomes a Constraints array that replaces any earlier one for
				// that id.
				MessageDataHolder publishConstraintsData = mapper.readValue(incomingMessage.value,MessageDataHolder.class);
				Constraints [] constraints = mapper.convertValue(publishConstraintsData.getValue(), Constraints[].class);
				
				resourceId = UUID.fromString(publishConstraintsData.getId());

				logger.finest("Got constraints for : " + publishConstraintsData.getId());
				
				resourceConstraints.put(resourceId, constraints);
	
				break;
    		case RECEIVER_STAGE_SET_DONE:
    
			MessageDataHolder receiverStageReplyData = mapper.readValue(incomingMessage.value, MessageDataHolder.class);
			
			resourceId = UUID.fromString(receiverStageReplyData.getId());

			// this is a reply to a request ...
			request = requestsMessages.remove(resourceId);

			// The request was removed above, so a duplicate reply finds nothing and is only
			// logged.
			if (request != null) {
				// we save the reply
				responsesMessages.put(resourceId, incomingMessage);

				// The reply is stored before the notify, so the woken stage call finds it; the
				// notify is taken under the same lock the caller waits on.
				synchronized (request.getLock()) {
					request.getLock().notify();
				}
			} else {
				logger.severe("No request matches reply message: " + txt);
			}

    		break;

    		case RECEIVER_STAGE_CHANGE:
    			

				// a websocket source is reporting a state change
			MessageDataHolder receiverStageChangeData = mapper.readValue(incomingMessage.value, MessageDataHolder.class);
			
			resourceId = UUID.fromString(receiverStageChangeData.getId());

			// A stage change replaces the whole staged entry.
			ReceiverResponseSchema receiverStageState = mapper.convertValue(receiverStageChangeData.getValue(), ReceiverResponseSchema.class);

			receiversStagedState.put(resourceId, receiverStageState);

    		break;
    		
    		case SENDER_STAGE_SET_DONE:
       			
				MessageDataHolder senderStageReplyData = mapper.readValue(incomingMessage.value,MessageDataHolder.class);
				
				resourceId = UUID.fromString(senderStageReplyData.getId());

				// this is a reply to a request ...
				request = requestsMessages.remove(resourceId);

				if (request != null) {
					// we save the reply
					responsesMessages.put(resourceId, incomingMessage);

					synchronized (request.getLock()) {
						request.getLock().notify();
					}
				} else {
					logger.severe("No request matches reply message: " + txt);
				}

    		break;

	    	case SENDER_STAGE_CHANGE:

				// a websocket source is reporting a state change
			MessageDataHolder senderStageChangeData = mapper.readValue(incomingMessage.value, MessageDataHolder.class);
			
			resourceId = UUID.fromString(senderStageChangeData.getId());

			SenderResponseSchema senderStageState = mapper.convertValue(senderStageChangeData.getValue(), SenderResponseSchema.class);

			sendersStagedState.put(resourceId, senderStageState);

	    	break;
	    		
    		case SENDER_ACTIVE_STATE_CHANGE:
    			
    			// a websocket source is reporting a state change
    			MessageDataHolder senderActiveStateChangeData = mapper.readValue(incomingMessage.value,MessageDataHolder.class);
    			
    			resourceId = UUID.fromString(senderActiveStateChangeData.getId());
    			
    			SenderResponseSchema senderState = mapper.convertValue(senderActiveStateChangeData.getValue(),SenderResponseSchema.class);
    			
    			
    			// The active report always overwrites, while staged state is only seeded when
    			// absent, so a previously staged value is kept.
    			sendersActiveState.put(resourceId, senderState);
    			
				// check if we need to initialise staged state
    			if(!sendersStagedState.containsKey(resourceId)){ 
    				
    				/// init staged state
    	
    				SenderResponseSchema activeCopy = mapper.convertValue(senderActiveStateChangeData.getValue(),SenderResponseSchema.class);
    	        	
    				// Activation is cleared on a separately converted copy, then a further copy
    				// gets a fresh empty ActivationResponseSchema, so the staged entry shares no
    				// objects with the active one.
    				activeCopy.setActivation(null);
    				SenderResponseSchema stage = mapper.convertValue(activeCopy,SenderResponseSchema.class);
    				stage.setActivation(new ActivationResponseSchema());
    				sendersStagedState.put(resourceId, stage);
    				
    			}
    			
				// update the model Sender if required
    			Sender snd = DefaultNodeManager.getInstance().getContainer().getResource(Sender.class, resourceId);
    			// getResource may return null when the model holds no such Sender, and the helper
    			// then does nothing.
    			updateSenderSubscription(snd,senderState);


				break;
			case RECEIVER_ACTIVE_STATE_CHANGE:


				// a websocket source is reporting a state change
			MessageDataHolder receiverActiveStateChangeData = mapper.readValue(incomingMessage.value, MessageDataHolder.class);
			
			// The receiver branch mirrors the sender branch: overwrite active state, seed staged
			// state once, then sync the model.
			resourceId = UUID.fromString(receiverActiveStateChangeData.getId());

			ReceiverResponseSchema receiverState = mapper.convertValue(receiverActiveStateChangeData.getValue(), ReceiverResponseSchema.class);
			
			receiversActiveState.put(resourceId, receiverState);
			
			if(!receiversStagedState.containsKey(resourceId)){ 

				/// init staged state
	
				ReceiverResponseSchema activeCopy = mapper.convertValue(receiverActiveStateChangeData.getValue(),ReceiverResponseSchema.class);
				
				activeCopy.setActivation(null);
				ReceiverResponseSchema stage = mapper.convertValue(activeCopy,ReceiverResponseSchema.class);
				stage.setActivation(new ActivationResponseSchema());
				receiversStagedState.put(resourceId, stage);
				
			}
			

			// update the model Receiver if required
			Receiver rcv = DefaultNodeManager.getInstance().getContainer().getResource(Receiver.class, resourceId);
			updateReceiverSubscription(rcv,receiverState);


				break;

			default:
			break;
    	}
    	
    	
    	
    }

    /**
     * Mirrors master enable and sender id into the receiver's subscription. The version is
     * regenerated and the resource is put back only when either value differs, so identical
     * repeated reports cause no re-registration.
     */
    private void updateReceiverSubscription(Receiver rcv, ReceiverResponseSchema receiverState) {
		
		if(rcv != null){
			
			boolean changed = false;

			// Objects.equal is null-safe and treats two nulls as equal, so null on both sides
			// counts as no change.
			if(!Objects.equal(rcv.getSubscription().getActive(),receiverState.getMasterEnable())){
				changed=true;
				rcv.getSubscription().setActive(receiverState.getMasterEnable());
			}
			
			if(!Objects.equal(rcv.getSubscription().getSenderId(),receiverState.getSenderId())){
				changed=true;
				rcv.getSubscription().setSenderId(receiverState.getSenderId());
			}
			
			if(changed){
				UUID id = UUID.fromString(rcv.getId());
				rcv.setVersion(Version.generateVersion());

				DefaultNodeManager.getInstance().getContainer().putResource(RegistrationapiResourcePostRequest.Type.RECEIVER,id,rcv);
			}
			
		}
		
    }

	/**
	 * Like updateReceiverSubscription, but it also compares the transport file data with the SDP
	 * held by the container. It stores the new SDP when they differ, including null when the state
	 * has no transport file.
	 */
	private void updateSenderSubscription(Sender snd, SenderResponseSchema senderState) {
		
		if(snd != null){
			
			boolean changed = false;

			if(!Objects.equal(snd.getSubscription().getActive(),senderState.getMasterEnable())){
				changed=true;
				snd.getSubscription().setActive(senderState.getMasterEnable());
			}
			
			if(!Objects.equal(snd.getSubscription().getReceiverId(),senderState.getReceiverId())){
				changed=true;
				snd.getSubscription().setReceiverId(senderState.getReceiverId());
			}
			
			// The id is computed outside the change check because the SDP comparison needs it even
			// when the subscription is unchanged.
			UUID id = UUID.fromString(snd.getId());
			String currentSDP = DefaultNodeManager.getInstance().getContainer().getSDP(id);
			String newSDP = null;
			if(senderState.getTransportFile() != null){
				newSDP = senderState.getTransportFile().getData();
			}
			
			// For example, a stored SDP with no transport file in the new state stores null and
			// still marks the sender changed.
			if(!Objects.equal(currentSDP, newSDP)){
					DefaultNodeManager.getInstance().getContainer().setSDP(id,newSDP);
					changed = true;
			}
			
			if(changed){
				snd.setVersion(Version.generateVersion());
				DefaultNodeManager.getInstance().getContainer().putResource(RegistrationapiResourcePostRequest.Type.SENDER,id,snd);
			}	
		}
		
	}

	/**
	 * These getters return the live shared maps rather than copies.
	 */
	public static Map<UUID, Constraints[]> getResourceConstraints() {
		return resourceConstraints;
	}

	public static Map<UUID, SenderResponseSchema> getSendersActiveState() {
		return sendersActiveState;
	}

	public static Map<UUID, SenderResponseSchema> getSendersStagedState() {
		return sendersStagedState;
	}

	public static Map<UUID, ReceiverResponseSchema> getReceiversActiveState() {
		return receiversActiveState;
	}

	public static Map<UUID, ReceiverResponseSchema> getReceiversStagedState() {
		return receiversStagedState;
	}

	
	/**
	 * Registers this instance with the node container each time one is constructed.
	 */
	public ConnectionEventsEndpoint() {
		super();
		DefaultNodeManager.getInstance().getContainer().setConnectionEventEndpoint(this);
	}

	/**
	 * Drops a receiver's constraints, state, pending request and stored reply, and wakes any stage
	 * call waiting on the request's lock.
	 */
	public static void removeReceiver(UUID id) {
		resourceConstraints.remove(id);
		receiversActiveState.remove(id);
		receiversStagedState.remove(id);
		Message msg = requestsMessages.remove(id);
		if(msg != null){
			synchronized (msg.getLock()) {
				msg.getLock().notifyAll();
			}
		}
		msg = responsesMessages.remove(id);
		if(msg != null){
			synchronized (msg.getLock()) {
				msg.getLock().notifyAll();
			}
		}
	}

	/**
	 * Sender counterpart of removeReceiver, clearing the same maps for the sender's id.
	 */
	public static void removeSender(UUID id) {
		resourceConstraints.remove(id);
		sendersActiveState.remove(id);
		sendersStagedState.remove(id);
		Message msg = requestsMessages.remove(id);
		if(msg != null){
			synchronized (msg.getLock()) {
				msg.getLock().notifyAll();
			}
		}
		msg = responsesMessages.remove(id);
		if(msg != null){
			synchronized (msg.getLock()) {
				msg.getLock().notifyAll();
			}
		}
	}

}
