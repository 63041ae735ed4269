/*
 * Serves the versioned Connection API over JAX-RS. Listing routes return fixed path names. Sender
 * and receiver routes first check the resource in the node container, then read or change state
 * held by ConnectionEventsEndpoint. Reads of staged, active and constraint data go to that class's
 * static maps, while staging goes through the endpoint instance the container holds and comes back
 * as a BulkStageConfirm code. Bulk POSTs stage item by item and report per-item codes inside a
 * 200, single PATCHes answer with the re-read stage as 200 or 202, and both refuse with 423 when
 * request and current stage each carry an activation mode.
 */
package com.gv.nmos.is04.controllers;

import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.DefaultNodeManager;
import com.gv.nmos.is04.NodeContainer;
import com.gv.nmos.is04.PATCH;
import com.gv.nmos.is04.connection.v1_x.ActivationMode;
import com.gv.nmos.is04.connection.v1_x.ActivationSchema;
import com.gv.nmos.is04.connection.v1_x.BulkReceiverPostSchema;
import com.gv.nmos.is04.connection.v1_x.BulkSenderPostSchema;
import com.gv.nmos.is04.connection.v1_x.BulkStageConfirm;
import com.gv.nmos.is04.connection.v1_x.Constraints;
import com.gv.nmos.is04.connection.v1_x.ReceiverResponseSchema;
import com.gv.nmos.is04.connection.v1_x.ReceiverStageSchema;
import com.gv.nmos.is04.connection.v1_x.SenderResponseSchema;
import com.gv.nmos.is04.connection.v1_x.SenderStageSchema;
import com.gv.nmos.is04.model.v1_x.Receiver;
import com.gv.nmos.is04.model.v1_x.Sender;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.OPTIONS;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import static javax.ws.rs.core.Response.Status.NOT_FOUND;

public class ConnectionBase {

    /**
     * Shared by all instances: info for listings, fine and finest for staging traces, warning for
     * protocol mismatches and severe when backend state is absent.
     */
    private static final Logger log = Logger.getLogger(ConnectionBase.class.getName());
    
    /**
     * Version passed by the subclass constructor; it is set once and not reassigned in this class.
     */
    protected ApiVersion connectionApiVersion;
    
    public ConnectionBase(ApiVersion apiVersion) {
        this.connectionApiVersion = apiVersion;
    }
    

    /**
     * Looked up from the manager singleton on every call instead of being cached, so each request
     * uses whatever container the manager holds at that moment; the bulk loops call it again per
     * item.
     */
    private NodeContainer getNodeContainer() {
        return DefaultNodeManager.getInstance().getContainer();
    }
    
    
    /**
     * Provide a list of the /bulk and /single APIs available to this
     * version of the Connection API.
     *
     * @return the available sub-APIs
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String[] get() {
        // Fixed listing; the trailing slashes mark sub-resources and match the /bulk and /single
        // routes below.
        return new String[] { "bulk/", "single/" };
    }

    /**
     * 
     * A list of all the APIs available for use in the Connection API
     *
     */
    @GET
    @Path("/bulk")
    @Produces(MediaType.APPLICATION_JSON)
    public String[] getBulk() {
        return new String[] { "senders/", "receivers/" };
    }

    /**
     * GET is not allowed on the bulk senders resource.
     *
     * @return a 405 response
     */
    @GET
    @Path("/bulk/senders")
    public Response getBulkSenders() {
        // The bulk resources take only POST and OPTIONS here, so GET answers 405 Method Not
        // Allowed with no body.
        return Response.status(405).build();
    }

    /**
     * GET is not allowed on the bulk receivers resource.
     *
     * @return a 405 response
     */
    @GET
    @Path("/bulk/receivers")
    public Response getBulkReceivers() {
        return Response.status(405).build();
    }

    /**
     * @return an empty OK response
     */
    @OPTIONS
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/bulk/senders")
    public Response optionsBulkSenders() {
        // Empty 200 so OPTIONS on this path succeeds; the POST below does the staging.
        return Response.ok().build();
    }

    /**
     * Stages each sender of the request and reports the outcome per item.
     *
     * @param data the senders to stage
     * @return one confirmation per requested sender
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/bulk/senders")
    public Response postBulkSenders(BulkSenderPostSchema[] data) {
        // Results stay in request order, one entry per input item, whether or not that item was
        // staged.
        List<BulkStageConfirm> entity = new ArrayList<>();
        // Each item is checked and staged on its own, so an item that fails inside the try does
        // not stop the ones after it.
        for (BulkSenderPostSchema item : data) {
            BulkStageConfirm itemConfirm = new BulkStageConfirm();
            // The id is copied first so that even an item that is never staged reports which
            // resource it was for.
            itemConfirm.setId(item.getId());
            // Fetched again for each item; when it is null nothing is staged and the confirmation
            // keeps only its id, with no code set.
            ConnectionEventsEndpoint endpoint = getNodeContainer().getConnectionEventEndpoint();
            if (endpoint != null) {
                // UUID.fromString throws IllegalArgumentException on a malformed id, and this call
                // sits outside the try, so such an id ends the whole request instead of marking
                // one item.
                UUID id = UUID.fromString(item.getId());
                // A request may stage without an activation; it stages nothing to activate.
                if (item.getParams().getActivation() == null) item.getParams().setActivation(new ActivationSchema());
                // The endpoint's current stage for this id; null is reported as 404 in this item
                // only.
                SenderResponseSchema currentStage = endpoint.getSenderStage(id);
                if (currentStage == null) {
                    itemConfirm.setCode(BulkStageConfirm.Code._404);
                    itemConfirm.setError("Resource not found " + id);
                } else if (item.getParams().getActivation().getMode()!=null 
                        && currentStage.getActivation().getMode()  != null) {
                    // Lock rule: the item is refused only when both the request and the current
                    // stage carry a non-null mode. E.g. a stage already holding a scheduled mode
                    // plus a request with any mode gives 423, while a request with a null mode
                    // goes on to staging.
                    itemConfirm.setCode(BulkStageConfirm.Code._423);
                    itemConfirm.setError("A non-null activation mode is already staged for this resource " + currentStage.getActivation().getMode());
                } else {
                    try {
                        // The endpoint's confirmation replaces the local one, so the fields of
                        // this result come from the endpoint reply rather than from the id set
                        // above.
                        itemConfirm = getNodeContainer().getConnectionEventEndpoint().stageSender(id.toString(), item.getParams());
                    } catch (Exception e) {
                        // Any exception from staging becomes a 500 for this item only, with the
                        // message in error and the full stack trace, written through the
                        // StringWriter, in debug.
                        itemConfirm.setCode(BulkStageConfirm.Code._500);
                        itemConfirm.setError(e.getMessage());
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        itemConfirm.setDebug(sw.toString());
                    }
                }
            }
            entity.add(itemConfirm);
        }
        // Returns 200 whenever the loop completes; clients must read each item's code for the real
        // outcome.
        return Response.status(200).entity(entity).build();
    }

    /**
     * @return an empty OK response
     */
    @OPTIONS
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/bulk/receivers")
    public Response optionsBulkReceivers() {
        // Empty 200 so OPTIONS on the bulk receivers path succeeds.
        return Response.ok().build();
    }

    /**
     * Stages each receiver of the request and reports the outcome per item.
     *
     * @param data the receivers to stage
     * @return one confirmation per requested receiver
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/bulk/receivers")
    public Response postBulkReceivers(BulkReceiverPostSchema[] data) {
        List<BulkStageConfirm> entity = new ArrayList<>();
        // Same per-item flow as postBulkSenders, but against the receiver stage and stageReceiver.
        for (BulkReceiverPostSchema item : data) {
            BulkStageConfirm itemConfirm = new BulkStageConfirm();
            itemConfirm.setId(item.getId());
            ConnectionEventsEndpoint endpoint = getNodeContainer().getConnectionEventEndpoint();
            if (endpoint != null) {
                UUID id = UUID.fromString(item.getId());
                // A missing activation becomes an empty ActivationSchema so the mode checks below
                // can call getMode without a null test.
                if (item.getParams().getActivation() == null) item.getParams().setActivation(new ActivationSchema());
                 // A null stage here is reported as 404 for this item.
                 ReceiverResponseSchema currentStage = endpoint.getReceiverStage(id);
                if (currentStage == null) {
                    itemConfirm.setCode(BulkStageConfirm.Code._404);
                    itemConfirm.setError("Resource not found " + id);
                } else if (item.getParams().getActivation().getMode()!=null 
                        && currentStage.getActivation().getMode()  != null) {
                    // 423 only when request and current stage both hold a mode; a request with no
                    // mode is staged even over a pending activation.
                    itemConfirm.setCode(BulkStageConfirm.Code._423);
                    itemConfirm.setError("A non-null activation mode is already staged for this resource " + currentStage.getActivation().getMode());
                } else {
                    try {
                        // As with senders, the endpoint's confirmation becomes the item result.
                        itemConfirm = getNodeContainer().getConnectionEventEndpoint().stageReceiver(id.toString(), item.getParams());
                    } catch (Exception e) {
                        // Exceptions from staging are confined to this item as a 500 carrying the
                        // message and stack trace.
                        itemConfirm.setCode(BulkStageConfirm.Code._500);
                        itemConfirm.setError(e.getMessage());
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        itemConfirm.setDebug(sw.toString());
                    }
                }
            }
            entity.add(itemConfirm);
        }
        // Per-item codes carry the outcomes; the batch itself returns 200.
        return Response.status(200).entity(entity).build();
    }

    /**
     * 
     * @return A list of all the /single resources available
     */
    @GET
    @Path("/single")
    @Produces(MediaType.APPLICATION_JSON)
    public String[] getSingle() {
        // Same two sub-resources as the bulk listing.
        return new String[]{"senders/", "receivers/"};
    }

    /**
     * 
     * @return A list of all the active sender resources in the backend
     */
    @GET
    @Path("/single/senders")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<String> getSingleSenders() {
        log.info("The server responds to node API - single - senders");
        List<String> toReturn = new ArrayList<>();
        // Ids come from the static list in ConnectionEventsEndpoint, not from the node container,
        // and each is returned as "id/" to mark a sub-path.
        for (UUID id : ConnectionEventsEndpoint.listSenders()) {
            toReturn.add(id.toString() + "/");
        }
        return toReturn;
    }

    /**
     * 
     * @param uuid
     * @return The sub-resources available for the sender specified by UUID
     */
    @GET
    @Path("/single/senders/{uuid}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSingleSendersById(
            @PathParam("uuid") String uuid
    ) {
        // A malformed uuid throws IllegalArgumentException from UUID.fromString before the lookup;
        // a well-formed uuid unknown to the container gives 404.
        Sender s = getNodeContainer().getResource(Sender.class, UUID.fromString(uuid));
        if (s == null) {
            return Response.status(NOT_FOUND).build();
        }
        // The same four sub-resources for every sender; whether each holds data is checked by its
        // own route.
        String[] paths = new String[]{
            "constraints/",
            "staged/",
            "active/",
            "transportfile/"
        };
        return Response.ok(paths, MediaType.APPLICATION_JSON).build();
    }

    /**
     *
     * @param uuid
     * @return Constraints for an active sender specified by UUID
     */
    @GET
    @Path("/single/senders/{uuid}/constraints")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSingleSendersConstraints(
            @PathParam("uuid") String uuid) {
        // Two separate 404 cases: the sender is absent from the node container, or it exists but
        // has no stored constraints.
        Sender s = getNodeContainer().getResource(Sender.class, UUID.fromString(uuid));
        if (s == null) {
            return Response.status(NOT_FOUND).build();
        }
        // One map keyed by UUID serves senders and receivers alike; the receiver constraints route
        // reads the same map.
        Constraints[] constraints
                = ConnectionEventsEndpoint.getResourceConstraints().get(UUID.fromString(uuid));
        if (constraints == null) {
            return Response.status(NOT_FOUND).build();
        } else {
            return Response.ok().entity(constraints).build();
        }
    }
    
    /**
     *
     * @param uuid
     * @return The staged parameters for an active sender specified by UUID
     */
    @GET
    @Path("/single/senders/{uuid}/staged")
    @Produces(MediaType.APPLICATION_JSON)
    public SenderResponseSchema getSingleSendersStaged(
            @PathParam("uuid") String uuid) {
        UUID id = UUID.fromString(uuid);
        Sender s = getNodeContainer().getResource(Sender.class, id);
        if (s == null) {
            // Errors here are thrown as JAX-RS exceptions, which the runtime turns into 404 and
            // 500 responses.
            throw new NotFoundException("Sender not found " + id);
        }
        // A missing entry in the static staged map means the backend never reported this sender,
        // so the answer is 500 rather than 404.
        SenderResponseSchema data = ConnectionEventsEndpoint.getSendersStagedState().get(id);
        if (data == null) {
            log.severe("No staged state for sender " + id + ".  Did not receive initial data from a node client on the websocket endpoint");
            throw new InternalServerErrorException("Never received an initial active state from the back end");
        }
        return data;
    }

    /**
     * @return an empty OK response
     */
    @OPTIONS
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/single/senders/{uuid}/staged")
    public Response optionsPatchSingleSendersStaged() {
        // Empty 200 so OPTIONS before a PATCH on the staged resource succeeds.
        return Response.ok().build();
    }

    /**
     * Stages new parameters for one sender: checks the resource and the backend connection,
     * applies the 423 lock rule, forwards the stage, then answers with the stage re-read from the
     * endpoint. NotFoundException and InternalServerErrorException thrown inside the try are not
     * IOExceptions, so they escape the catch and JAX-RS turns them into 404 and 500.
     */
    @PATCH
    @Path("/single/senders/{uuid}/staged")
    @Produces(MediaType.APPLICATION_JSON)
    public Response patchSingleSendersStaged(
            @PathParam("uuid") String uuid,
            SenderStageSchema data) {
        log.finest("PATCH single sender staged " + uuid + " with params " + data);
        try {
            UUID id = UUID.fromString(uuid);
            Sender s = getNodeContainer().getResource(Sender.class, id);
            if (s == null) {
                throw new NotFoundException("Sender not found " + id);
            }
            // Checked before the endpoint is used, so the later calls on it in this method need no
            // null test; with no backend connected the request fails with 500.
            if (getNodeContainer().getConnectionEventEndpoint() == null) {
                log.severe("No connection events endpoint for " + id + ".  No node client has connected to the websocket endpoint");
                throw new InternalServerErrorException("No back end has connected to the connection events websocket");
            }
            // A request may stage without an activation; it stages nothing to activate.
            if (data.getActivation() == null) data.setActivation(new ActivationSchema());
            // Unlike the bulk route, a null current stage is not an error here; it only skips the
            // lock check, and staging goes ahead.
            SenderResponseSchema currentStage = getNodeContainer().getConnectionEventEndpoint().getSenderStage(id);
            if (currentStage != null 
                    && data.getActivation().getMode() != null 
                    && currentStage.getActivation().getMode() != null) {
                // The 423 body uses the model Error type, with its code matching the HTTP status.
                com.gv.nmos.is04.model.v1_x.Error msg = new com.gv.nmos.is04.model.v1_x.Error();
                msg.setCode(423);
                msg.setError("A non-null activation mode is already staged for this resource " + currentStage.getActivation().getMode());
                return Response.status(423).entity(msg).build();
            }
            // The returned confirmation's code decides between the success branch and the error
            // branch.
            BulkStageConfirm confirm = getNodeContainer().getConnectionEventEndpoint().stageSender(uuid, data);
            int status = confirm.getCode().value();
            if (status >= 200 && status <= 299) {
                //get the stage data 
                currentStage = getNodeContainer().getConnectionEventEndpoint().getSenderStage(id);
                //a requested activation mode must have led to a staged activation time
                if (data.getActivation().getMode() != null
                        && (currentStage.getActivation().getActivationTime() == null
                        || currentStage.getActivation().getActivationTime().isEmpty())) {
                    // Only logged; the response still carries the re-read stage.
                    log.warning("PROTOCOL ERROR : The request specified an activation mode, the stage must have a non-null and non-empty activation time.");
                }
                if (status != 200 && status != 202) {
                    // Other 2xx codes, e.g. 204, are logged and then overwritten below, so the
                    // client never sees them.
                    log.warning("PROTOCOL ERROR : Expected return code 200 or 202, got : " + status);
                }
                // The status follows the request, not the backend: a null mode or
                // ACTIVATE_IMMEDIATE gives 200, any other mode gives 202. E.g. a scheduled mode
                // answered by a backend 200 still returns 202.
                boolean immediateOrNull = data.getActivation().getMode() == null
                        || data.getActivation().getMode().equals(ActivationMode.ACTIVATE_IMMEDIATE);
                if (immediateOrNull) {
                    status = 200;
                } else {
                    status = 202;
                }
                // The body is the stage fetched after staging, so it shows what the endpoint holds
                // rather than echoing the request.
                return Response.status(status).entity(currentStage).build();
            } else {
                //error response should go here
                com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
                // Non-2xx codes pass straight through as the HTTP status, with the endpoint's
                // error and debug text in the body; e.g. a 400 confirmation becomes a 400
                // response.
                error.setCode(confirm.getCode().value());
                error.setDebug(confirm.getDebug());
                error.setError(confirm.getError());
                log.fine("Websocket endpoint returned an error when setting stage : " + error);
                return Response.status(error.getCode()).entity(error).build();
            }
        } catch (IOException e) {
            // An IOException from the endpoint calls becomes a 500 whose body carries the message
            // and the full stack trace.
            com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
            error.setCode(500);
            error.setError(e.getMessage());
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            error.setDebug(errors.toString());
            log.fine("Websocket IO Exception when setting sender stage" + e.getMessage());
            return Response.status(error.getCode()).entity(error).build();
        }
    }

    /**
     *
     * @param uuid
     * @return The active parameters for an active sender specified by UUID
     */
    @GET
    @Path("/single/senders/{uuid}/active")
    @Produces(MediaType.APPLICATION_JSON)
    public SenderResponseSchema getSingleSendersActive(
            @PathParam("uuid") String uuid) {
        UUID id = UUID.fromString(uuid);
        Sender s = getNodeContainer().getResource(Sender.class, id);
        if (s == null) {
            throw new NotFoundException("Sender not found " + id);
        }
        // Active state sits in a separate static map; a missing entry gives 500 for the same
        // reason as on the staged route.
        SenderResponseSchema data = ConnectionEventsEndpoint.getSendersActiveState().get(id);
        if (data == null) {
            log.severe("No active state for sender " + id + ".  Did not receive initial data from a node client on the websocket endpoint");
            throw new InternalServerErrorException("Never received an initial active state from the back end");
        }
        return data;
    }

    /**
     * @return an empty OK response
     */
    @OPTIONS
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/single/senders/{uuid}/transportfile")
    public Response optionsSingleSendersTransportFile() {
        // Empty 200 so OPTIONS on the transport file path succeeds.
        return Response.ok().build();
    }

    /**
     * For an active sender specified by UUID, redirects to its manifest if master_enable is true.
     *
     * @param uuid
     * @return a redirect to the manifest, or 404
     */
    @GET
    @Path("/single/senders/{uuid}/transportfile")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSingleSendersTransportFile(
            @PathParam("uuid") String uuid) {
        log.fine("GET single sender transportfile. " + uuid);
        UUID id = UUID.fromString(uuid);
        // Reads the static field directly; a null entry, a null flag or false all fall through to
        // 404.
        SenderResponseSchema data = ConnectionEventsEndpoint.sendersActiveState.get(id);
        Sender s = getNodeContainer().getResource(Sender.class, id);
        // A redirect needs all three: the sender in the node container, an active state, and
        // master_enable true. E.g. an existing sender whose active state has master_enable false
        // answers 404.
        if (s != null && data != null
                && data.getMasterEnable() != null
                && data.getMasterEnable()) {
            // 303 See Other pointing at the sender's manifest href; the transport file content is
            // not served by this class.
            return Response.seeOther(s.getManifestHref()).build();
        } else {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
    }

    /**
     * 
     * @return A list of the active receiver resources in the backend
     */
    @GET
    @Path("/single/receivers")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<String> getSingleReceivers() {
        log.info("The server responds to node API - single - receivers");
        List<String> toReturn = new ArrayList<>();
        // Receiver ids come from the endpoint's static list, each returned as "id/", with no check
        // against the node container.
        for (UUID id : ConnectionEventsEndpoint.listReceivers()) {
            toReturn.add(id.toString() + "/");
        }
        return toReturn;

    }

    /**
     *
     * @param uuid
     * @return The sub-resources available for the receiver specified by UUID
     */
    @GET
    @Path("/single/receivers/{uuid}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSingleReceiversById(
            @PathParam("uuid") String uuid) {
        // 404 only when the receiver is missing from the node container; a malformed uuid throws
        // before the lookup.
        Receiver r = getNodeContainer().getResource(Receiver.class, UUID.fromString(uuid));
        if (r == null) {
            return Response.status(NOT_FOUND).build();
        }
        // The same four sub-resources as for senders, whatever state the receiver has.
        String[] paths = new String[]{
            "constraints/",
            "staged/",
            "active/",
            "transportfile/"};
        return Response.ok(paths, MediaType.APPLICATION_JSON).build();
    }

    /**
     *
     * @param uuid
     * @return Retrieve constraints for an active receiver specified by UUID
     */
    @GET
    @Path("/single/receivers/{uuid}/constraints")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSingleReceiversConstraints(
            @PathParam("uuid") String uuid) {
        // As for senders, absence from the container and absence of stored constraints each give
        // 404.
        Receiver r = getNodeContainer().getResource(Receiver.class, UUID.fromString(uuid));
        if (r == null) {
            return Response.status(NOT_FOUND).build();
        }
        Constraints[] constraints
                = ConnectionEventsEndpoint.getResourceConstraints().get(UUID.fromString(uuid));
        if (constraints == null) {
            return Response.status(NOT_FOUND).build();
        } else {
            return Response.ok().entity(constraints).build();
        }
    }

    /**
     *
     * @param uuid
     * @return Retrieve the staging parameters for an active receiver specified by UUID
     */
    @GET
    @Path("/single/receivers/{uuid}/staged")
    @Produces(MediaType.APPLICATION_JSON)
    public ReceiverResponseSchema getSingleReceiversStaged(
            @PathParam("uuid") String uuid) {
        UUID id = UUID.fromString(uuid);
        Receiver r = getNodeContainer().getResource(Receiver.class, id);
        if (r == null) {
            throw new NotFoundException("Receiver not found");
        }
        // A missing staged entry means the backend never reported this receiver, so the answer is
        // 500.
        ReceiverResponseSchema data = ConnectionEventsEndpoint.getReceiversStagedState().get(id);
        if (data == null) {
            log.severe("No staged state for receiver " + id + ".  Did not receive initial data from a node client on the websocket endpoint");
            throw new InternalServerErrorException("Never received an initial active state from the back end");
        }
        return data;
    }

    /**
     * @return an empty OK response
     */
    @OPTIONS
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/single/receivers/{uuid}/staged")
    public Response optionsPatchSingleReceiversStaged() {
        // Empty 200 so OPTIONS before a PATCH on the receiver stage succeeds.
        return Response.ok().build();
    }

    /**
     * Receiver counterpart of patchSingleSendersStaged, with the same order of checks, the same
     * 423 lock rule and the same 200 or 202 mapping, using getReceiverStage and stageReceiver.
     */
    @PATCH
    @Path("/single/receivers/{uuid}/staged")
    @Produces(MediaType.APPLICATION_JSON)
    public Response patchSingleReceiversStaged(
            @PathParam("uuid") String uuid,
            ReceiverStageSchema data) {
        try {
            UUID id = UUID.fromString(uuid);
            log.finest("PATCH single receiver staged " + uuid + " with stage " + data);
            Receiver r = getNodeContainer().getResource(Receiver.class, id);
            if (r == null) {
                throw new NotFoundException("Receiver not found " + id);
            }
            // Without a connected backend nothing can be staged, so the request fails with 500
            // before the endpoint is used.
            if (getNodeContainer().getConnectionEventEndpoint() == null) {
                log.severe("No connection events endpoint for " + id + ".  No node client has connected to the websocket endpoint");
                throw new InternalServerErrorException("No back end has connected to the connection events websocket");
            }
            // An empty ActivationSchema stands in for a missing one, so getMode can be read below
            // without a null test.
            if (data.getActivation() == null) data.setActivation(new ActivationSchema());
            
            // A null current stage only skips the lock check; it does not stop staging.
            ReceiverResponseSchema currentStage = getNodeContainer().getConnectionEventEndpoint().getReceiverStage(id);
            if (currentStage != null 
                    && data.getActivation().getMode() != null 
                    && currentStage.getActivation().getMode() != null) {
                // Refused when both request and stage carry a mode; a request with a null mode is
                // never refused here.
                com.gv.nmos.is04.model.v1_x.Error msg = new com.gv.nmos.is04.model.v1_x.Error();
                msg.setCode(423);
                msg.setError("A non-null activation mode is already staged for this resource " + currentStage.getActivation().getMode());
                return Response.status(423).entity(msg).build();
            }
            
            
            
            // The confirmation code chooses the branch: 2xx returns the re-read stage, anything
            // else is passed through as an error.
            BulkStageConfirm confirm = getNodeContainer().getConnectionEventEndpoint().stageReceiver(uuid, data);
            int status = confirm.getCode().value();
            if (status >= 200 && status <= 299) {
                //get the stage data 
                currentStage = getNodeContainer().getConnectionEventEndpoint().getReceiverStage(id);
                //a requested activation mode must have led to a staged activation time
                if (data.getActivation().getMode() != null
                        && (currentStage.getActivation().getActivationTime() == null
                        || currentStage.getActivation().getActivationTime().isEmpty())) {
                    // A requested mode should leave an activation time in the stage; a missing or
                    // empty one is only logged.
                    log.warning("PROTOCOL ERROR : The request specified an activation mode, the stage must have a non-null and non-empty activation time.");
                }
                // Unexpected 2xx codes are logged, then replaced by the mapping below.
                if (status != 200 && status != 202) {
                    log.warning("PROTOCOL ERROR : Expected return code 200 or 202, got : " + status);
                }
                // A null mode or ACTIVATE_IMMEDIATE gives 200 and any other mode gives 202,
                // whatever 2xx the backend sent.
                boolean immediateOrNull = data.getActivation().getMode() == null
                        || data.getActivation().getMode().equals(ActivationMode.ACTIVATE_IMMEDIATE);
                if (immediateOrNull) {
                    status = 200;
                } else {
                    status = 202;
                }
                // The body is the stage as the endpoint now holds it.
                return Response.status(status).entity(currentStage).build();
            } else {
                //error response should go here
                com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
                // The confirmation's code becomes the HTTP status, with its error and debug text
                // copied into the body.
                error.setCode(confirm.getCode().value());
                error.setDebug(confirm.getDebug());
                error.setError(confirm.getError());
                log.fine("Websocket endpoint returned an error when setting stage : " + error);
                return Response.status(error.getCode()).entity(error).build();
            }
        } catch (IOException e) {
            // An IOException from the endpoint calls becomes a 500 carrying the message and stack
            // trace.
            com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
            error.setCode(500);
            error.setError(e.getMessage());
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            error.setDebug(errors.toString());
            log.fine("Websocket IO Exception when setting receiver stage " + e.getMessage());
            return Response.status(error.getCode()).entity(error).build();
        }
    }

    /**
     *
     * @param uuid
     * @return The active parameters for an active receiver specified by UUID
     */
    @GET
    @Path("/single/receivers/{uuid}/active")
    @Produces(MediaType.APPLICATION_JSON)
    public ReceiverResponseSchema getSingleReceiversActive(
            @PathParam("uuid") String uuid) {
        UUID id = UUID.fromString(uuid);
        Receiver r = getNodeContainer().getResource(Receiver.class, id);
        if (r == null) {
            throw new NotFoundException("Receiver not found " + id);
        }
        // A missing entry in the active map gives 500, since it means the backend never sent this
        // receiver's active state.
        ReceiverResponseSchema data = ConnectionEventsEndpoint.getReceiversActiveState().get(id);
        if (data == null) {
            log.severe("No active state for receiver " + id + ".  Did not receive initial data from a node client on the websocket endpoint");
            throw new InternalServerErrorException("Never received an initial active state from the back end");
        }
        return data;
    }

}
