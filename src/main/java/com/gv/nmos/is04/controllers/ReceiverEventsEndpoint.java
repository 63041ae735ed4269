/*
 * Links the REST side to receiver processes connected over a websocket. A client subscribes to
 * receiver ids; setTarget then pushes a SET_TARGET command to that session and blocks for an
 * ACCEPT, REJECT or INVALID reply. Three static maps are shared by every instance: session to its
 * receiver ids, receiver id to its single session, and receiver id to the pending Message a
 * setTarget call waits on. onMessage and onClose fill in or drop that Message and wake the waiter
 * through its lock. Each new session, and each registry change, sends a STATUS line to every open
 * session.
 */
package com.gv.nmos.is04.controllers;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.gv.nmos.is04.Config;
import com.gv.nmos.is04.DefaultNodeManager;
import com.gv.nmos.is04.RegistryClientEvent;
import com.gv.nmos.is04.RegistryClientEventListener;
import com.gv.nmos.is04.discovery.RegistryInfo;
import com.gv.nmos.is04.model.v1_x.SenderTarget;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.CloseReason;
import javax.websocket.EncodeException;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;

import org.glassfish.jersey.jackson.JacksonFeature;

@ServerEndpoint("/x-gv/receiver_events")
public class ReceiverEventsEndpoint implements RegistryClientEventListener {

    /**
     * Milliseconds for the single Object.wait in setTarget. A reply that comes later makes
     * setTarget throw.
     */
    private static final long RESPONSE_TIMEOUT = 1000;

    /**
     * Body of the STATUS line. Entries added through setAdditionalProperty are written by the
     * any-getter as top-level JSON fields next to the three named ones.
     */
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    class StatusMessage {

        @JsonProperty( "registry")
        public RegistryInfo registry= null;

        @JsonProperty("config")
        public Config config;

        @JsonProperty("system_properties")
        Properties properties;

        /**
         * Copies, at construction, only the system properties whose key starts with the prefix
         * tested below. A new instance re-reads them each time.
         */
        public StatusMessage() {
            properties= new Properties();
            for ( Object o: System.getProperties().keySet()) {
                String key= o.toString();
                if ( key.startsWith( "com.gv")) {
                    properties.put( key, System.getProperty( key));
                }
            }
        }

        @JsonIgnore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        @JsonAnyGetter
        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        @JsonAnySetter
        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }
    }

    Logger logger= Logger.getLogger( ReceiverEventsEndpoint.class.getName());
    ObjectMapper mapper= new ObjectMapper();
    /**
     * Static, so every endpoint instance sees the same subscriptions. Concurrent maps are used
     * because callbacks for different sessions and setTarget callers can run on different threads.
     */
    static Map< Session, Queue<UUID>> subscriptionsBySession= new ConcurrentHashMap<>();
    /**
     * At most one session per receiver id; SUBSCRIBE refuses a second one.
     */
    static Map< UUID, Session> subscriptionsByReceiverId= new ConcurrentHashMap<>();
    /**
     * At most one pending reply per receiver. A second setTarget for the same receiver replaces
     * the entry, so onMessage then updates only the later call's Message.
     */
    static Map< UUID, Message> messages= new ConcurrentHashMap<>();

    public ReceiverEventsEndpoint() {
        super();
        // Each construction hands this instance to the container. All state used here is static,
        // so whichever instance is registered sees every session.
        DefaultNodeManager.getInstance().getContainer().setReceiversEventEndpoint( this);
    }

    @OnOpen
    public void onOpen( Session session) {
        logger.fine( "New websocket session. id: " + session.getId());
        // Long.MAX_VALUE in effect turns off the idle timeout, so quiet subscriptions stay open.
        session.setMaxIdleTimeout( Long.MAX_VALUE);
        // This queue must exist before SUBSCRIBE or UNSUBSCRIBE, which call get(session) and use
        // the result directly.
        subscriptionsBySession.put( session, new ConcurrentLinkedQueue<>());
        RegistryClientEvent evt= new RegistryClientEvent( this, DefaultNodeManager.getInstance().getContainer().getCurrentRegistry());
        // Sends the current status to every open session, not only the new one.
        onRegistryClientChange(evt);
    }

    @OnError public void onError(Throwable t) {
        logger.severe( "WebSocketError " + t.getMessage());
    }

    @OnClose public void onClose( CloseReason reason, Session session) {
        logger.fine("onClose. session=" + session);
        // For each receiver this session held, the pending Message is dropped and its waiter
        // woken. Its type is still null, so setTarget throws its timeout exception at once instead
        // of waiting out RESPONSE_TIMEOUT.
        Queue<UUID> ids= subscriptionsBySession.remove( session);
        for ( UUID id: ids) {
            Message msg= messages.remove( id);
            if ( msg != null && msg.lock != null) {
                synchronized ( msg.lock) {
                    msg.lock.notifyAll();
                }
            }
            subscriptionsByReceiverId.remove( id);
        }
    }

    @OnMessage
    public void onMessage(String txt, Session session) throws IOException {
        logger.fine( "onMessage " + txt + ", session=" + session);

        Message incomingMessage= new Message( txt);
        // The value is parsed as a UUID for every command type. A value that is not a UUID throws
        // IllegalArgumentException before any case runs.
        UUID receiverId= UUID.fromString( incomingMessage.value);

        Message waitingMsg= messages.get( receiverId);

        switch ( incomingMessage.type) {
            // INVALID wakes the waiter, then breaks to the shared tail, which records the type and
            // value and notifies again. Whether the waiter sees type null or INVALID, setTarget
            // throws.
            case INVALID:
                if ( waitingMsg!= null) {
                    logger.severe( "Invalid command received : " + incomingMessage.value);
                    synchronized( waitingMsg.lock) {
                        waitingMsg.lock.notify();
                    }
                }
                break;
            // REJECT records the reply and returns before the tail. setTarget then throws with the
            // reply value as its message.
            case REJECT:
                if ( waitingMsg!= null) {
                    waitingMsg.type= incomingMessage.type;
                    waitingMsg.value= incomingMessage.value;
                    synchronized( waitingMsg.lock) {
                        waitingMsg.lock.notify();
                    }
                }
                return;
            // ACCEPT reaches the tail, which stores type ACCEPT. Only this type lets setTarget
            // return normally.
            case ACCEPT:
                break;
            case SUBSCRIBE:
                if ( subscriptionsByReceiverId.containsKey( receiverId)) {
                    // Only one websocket subscription per receiver is allowed.
                    session.getBasicRemote().sendText("ERROR=Receiver already has a websocket subscription");
                    return;
                }
                subscriptionsByReceiverId.put( receiverId, session);
                subscriptionsBySession.get( session).add( receiverId);
                session.getBasicRemote().sendText( "OK");
                return;
            case UNSUBSCRIBE:
                // The pending Message is dropped without a notify. A setTarget waiting for this
                // receiver therefore runs to its timeout and throws.
                subscriptionsBySession.get( session).remove( receiverId);
                subscriptionsByReceiverId.remove( receiverId);
                messages.remove( receiverId);
                return;
            default:
                return;
        }

        // Type and value are written before the notify. The woken setTarget reads them only after
        // the notifying thread releases the lock.
        if ( waitingMsg != null) {
            waitingMsg.type = incomingMessage.type;
            waitingMsg.value = incomingMessage.value;
            synchronized (waitingMsg.lock) {
                waitingMsg.lock.notify();
            }
        }
    }

    /** Send SET_TARGET command to receiver. And wait for reply.
     * This operation can block.
     */
    public void setTarget( UUID receiverID, SenderTarget senderTarget) throws IOException, EncodeException, ConnectionRefusedException {

        // A session exists only for a receiver that sent SUBSCRIBE; otherwise the
        // IllegalStateException at the end is thrown.
        Session session= subscriptionsByReceiverId.get( receiverID);
        if ( session != null) {
            ObjectNode root;
            if (senderTarget != null) {
                // Editing JSON is easier with an ObjectNode.
                // But to ObjectNode first, then serializing again seems to be inefficient
                root= mapper.convertValue( senderTarget, ObjectNode.class);
            } else {
                // No target: send an empty object to clear it
                root = JsonNodeFactory.instance.objectNode();
            }

            // If no manifest is given, fetch it from its href and hand it over to the receiver
            if ( senderTarget!= null && senderTarget.getManifest() == null) {
                logger.fine( "Prefetching : " + senderTarget.getManifestHref());
                // The GET runs before the command is sent, so its duration adds to setTarget's
                // blocking time. Any client exception propagates, while the finally still closes
                // the client. The fetched body is stored as a JSON string field.
                Client client= ClientBuilder.newBuilder().register( JacksonFeature.class).build();
                try {
                    WebTarget target= client.target( senderTarget.getManifestHref());
                    String manifest= target.request().get( String.class);
                    root.put( "manifest", manifest);
                } finally {
                    client.close();
                }
                logger.fine( "Prefetching done.");
            }

            // Put last, so it replaces any receiver_id the target carried. For a clear, the object
            // holds only this field.
            root.put("receiver_id", receiverID.toString());

            // Registered before sending so that a quick reply in onMessage finds it. A null type
            // means no reply yet.
            Message msg= new Message( null, null);
            messages.put( receiverID, msg);
            // Wire format is the command name, "=", and the JSON object, the same shape
            // onRegistryClientChange uses for STATUS.
            session.getBasicRemote().sendObject( CommandType.SET_TARGET.toString() + "=" + root);

            // onMessage fills in the reply and wakes this up; otherwise the wait times out. A reply
            // that came before this wait is not waited for.
            synchronized( msg.lock) {
                try {
                    // Waits at most once. A notify from onClose or from INVALID can end the wait
                    // while type is still null.
                    if ( msg.type == null) {
                        msg.lock.wait( RESPONSE_TIMEOUT);
                    }
                } catch (InterruptedException e) {
                    logger.severe( "Wait for response failed." + e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }

            // Removed on every path, so the next call for this receiver starts without a stale
            // entry.
            messages.remove( receiverID);

            // Null means the wait timed out, was woken without a reply, or was interrupted. Any
            // type other than ACCEPT, such as REJECT or INVALID, is refused with the reply value.
            if ( msg.type == null) {
                throw new ConnectionRefusedException( "Timeout waiting for ");
            } else if ( msg.type != CommandType.ACCEPT) {
                throw new ConnectionRefusedException( msg.value);
            }

        } else {
            throw new IllegalStateException( "No subscription for receiver " + receiverID);
        }
    }

    @Override public void onRegistryClientChange( RegistryClientEvent evt) {
        // Sends to every open session. A failed send is logged and the loop goes on to the next
        // session.
        for( Session s: subscriptionsBySession.keySet()) {
            try {
                StatusMessage msg = new StatusMessage();
                msg.config = DefaultNodeManager.getInstance().getConfiguration();
                // With no current registry, the registry field stays null in the JSON.
                if ( evt.getRegistry() != null) {
                    msg.registry = evt.getRegistry().getRegistryInfo();
                }

                s.getBasicRemote().sendObject( "STATUS=" + mapper.writeValueAsString( msg));

            } catch ( Exception e) {
                logger.log( Level.SEVERE, "Websocket send failed", e);
            }
        }
    }
}
