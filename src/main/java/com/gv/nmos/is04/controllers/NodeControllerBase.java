/*
 * Serves the read side of a node API over JAX-RS: a resource list, the node itself, and both lists
 * and single lookups of devices, receivers, senders, sources and flows. It also serves a PUT that
 * sets or clears a receiver's sender target. Every handler reads the one static NodeContainer in
 * node, so it must be set before any request arrives; the constructor only logs when it is
 * missing. Each returned object or list first goes through ApiVersionFilter.filter with the
 * apiVersion given to the constructor.
 */
package com.gv.nmos.is04.controllers;

import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.jaxrs.annotation.JacksonFeatures;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.ApiVersionFilter;
import com.gv.nmos.is04.NodeContainer;
import com.gv.nmos.is04.VersionnedNmosObject;
import com.gv.nmos.is04.model.v1_x.Device;
import com.gv.nmos.is04.model.v1_x.Flow;
import com.gv.nmos.is04.model.v1_x.Node;
import com.gv.nmos.is04.model.v1_x.Receiver;
import com.gv.nmos.is04.model.v1_x.Sender;
import com.gv.nmos.is04.model.v1_x.SenderTarget;
import com.gv.nmos.is04.model.v1_x.Source;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.OPTIONS;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class NodeControllerBase {
	private static final Logger log = Logger.getLogger( NodeControllerBase.class.getName());
	/**
	 * Shared by every instance and by NodeControllerRoot. It is never assigned in this class, and
	 * each request reads it without synchronization.
	 */
	public static NodeContainer node;

    /**
     * Passed to every ApiVersionFilter.filter call the handlers make.
     */
    protected ApiVersion apiVersion;

    public NodeControllerBase(ApiVersion apiVersion) {
		this.apiVersion = apiVersion;
		// A missing container does not stop construction. Handlers called later then fail with a
		// NullPointerException on node.
		if (node == null) {
			log.severe("ERROR NO NODE CREATED FOR SERVICE");
		}
	}
	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public String[] get() {
        // Fixed sub-resource names. This order is the order of the JSON array and does not come
        // from the container.
        return new String[] { "self", "devices", "senders", "receivers", "flows", "sources" };
	}

	@GET
	@Path("/self")
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public Node getSelf() throws InvocationTargetException, IllegalAccessException, IOException {
        return ApiVersionFilter.filter(node.getNode(), apiVersion);
	}

    @GET
    @Path("/devices")
    @Produces(MediaType.APPLICATION_JSON)
    @JacksonFeatures(serializationEnable = {SerializationFeature.INDENT_OUTPUT})
    public Collection<VersionnedNmosObject> getDevices() throws InvocationTargetException, IllegalAccessException, IOException {
        log.info("The server responds to node API - devices");
        return ApiVersionFilter.filter(node.getDevices(), apiVersion);
    }

	@GET
	@Path("/devices/{uuid}")
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public Response getDevice(@PathParam("uuid") String uuid) throws InvocationTargetException, IllegalAccessException, IOException {
		log.info("The server responds to node API - get device " + uuid);

        // Linear scan: the first device whose getId() equals the path string is filtered and
        // returned with 200. The path value is compared as given, not parsed. No match, including
        // an empty collection, gives a 404 with no body.
        Iterator<Device> itrDevices = node.getDevices().iterator();
        while (itrDevices.hasNext()) {
            Device nextItem = itrDevices.next();
            if (nextItem.getId().equals(uuid)) {
                Device copy = ApiVersionFilter.filter(nextItem, apiVersion);
                return Response.status(Response.Status.OK).entity(copy).build();
            }
        }
        return Response.status(Response.Status.NOT_FOUND).build();
	}

	@GET
	@Path("/receivers")
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public Collection<VersionnedNmosObject> getReceivers() throws InvocationTargetException, IllegalAccessException, IOException {
        log.info("The server responds to node API - receivers");
        // Arrays.asList wraps the container's receiver array so the collection overload of
        // ApiVersionFilter.filter can take it.
        return ApiVersionFilter.filter(Arrays.asList(node.getReceiversArray()), apiVersion);
	}
		
	@GET
	@Path("/receivers/{uuid}")
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public Response getReceiver(@PathParam("uuid") String uuid) throws InvocationTargetException, IllegalAccessException, IOException {
		log.info("The server responds to node API - get receiver " + uuid);
		// Same first-match scan as getDevice, over the receiver array; an empty array goes
		// straight to the 404.
		Receiver[] receivers = node.getReceiversArray();
		for (Receiver nextItem : receivers) {
			if (nextItem.getId().equals(uuid)) {
                Receiver copy = ApiVersionFilter.filter(nextItem, apiVersion);
                return Response.status(Response.Status.OK).entity(copy).build();
			}
		}
		return Response.status(Response.Status.NOT_FOUND).build();
	}

	@GET
	@Path("/senders")
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public Collection<VersionnedNmosObject> getSenders() throws InvocationTargetException, IllegalAccessException, IOException {
        log.info("The server responds to node API - senders");
        return ApiVersionFilter.filter(Arrays.asList(node.getSendersArray()), apiVersion);
    }
	
	@GET
	@Path("/senders/{uuid}")
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public Response getSender(@PathParam("uuid") String uuid) throws InvocationTargetException, IllegalAccessException, IOException {
		log.info("The server responds to node API - get sender " + uuid);
		// The sender lookup follows the receiver pattern: the first id match is filtered and
		// returned, otherwise 404.
		Sender senders[] = node.getSendersArray();
		for (Sender nextItem : senders) {
			if (nextItem.getId().equals(uuid)) {
                Sender copy = ApiVersionFilter.filter(nextItem, apiVersion);
                return Response.status(Response.Status.OK).entity(copy).build();
			}
		}
		return Response.status(Response.Status.NOT_FOUND).build();
	}

	@GET
	@Path("/sources")
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public Collection<VersionnedNmosObject> getSources() throws InvocationTargetException, IllegalAccessException, IOException {
        log.info("The server responds to node API - sources");
        return ApiVersionFilter.filter(Arrays.asList(node.getSourcesArray()), apiVersion);
    }
	
	@GET
	@Path("/sources/{uuid}")
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public Response getSource(@PathParam("uuid") String uuid) throws InvocationTargetException, IllegalAccessException, IOException {
        log.info("The server responds to node API - get source " + uuid);
		Source sources[] = node.getSourcesArray();
		for (Source nextItem : sources) {
			if (nextItem.getId().equals(uuid)) {
                Source copy = ApiVersionFilter.filter(nextItem, apiVersion);
                return Response.status(Response.Status.OK).entity(copy).build();
			}
		}
		return Response.status(Response.Status.NOT_FOUND).build();
	}
	
	@GET
	@Path("/flows")
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public Collection<VersionnedNmosObject> getFlows() throws InvocationTargetException, IllegalAccessException, IOException {
        return ApiVersionFilter.filter(Arrays.asList(node.getFlowsArray()), apiVersion);
	}
	
	@GET
	@Path("/flows/{uuid}")
	@Produces(MediaType.APPLICATION_JSON)
	@JacksonFeatures(serializationEnable = { SerializationFeature.INDENT_OUTPUT })
    public Response getFlow(@PathParam("uuid") String uuid) throws InvocationTargetException, IllegalAccessException, IOException {
		log.info("The server responds to node API - get source " + uuid);
		Flow flows[] = node.getFlowsArray();
		for (Flow nextItem : flows) {
			if (nextItem.getId().equals(uuid)) {
                Flow copy = ApiVersionFilter.filter(nextItem, apiVersion);
                return Response.status(Response.Status.OK).entity(copy).build();
			}
		}
		return Response.status(Response.Status.NOT_FOUND).build();
	}
	
	@OPTIONS
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/receivers/{uuid}/target")
    public Response getOptions(@PathParam("uuid") String uuid) {
    	// Answers the preflight for the target path with a bare 200. No CORS headers are set here,
    	// unlike on the 202 from the PUT.
    	return Response.status(Response.Status.OK).build();
    }
	
	@PUT
	@Path("/receivers/{uuid}/target")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response putSender(@PathParam("uuid") String uuid, SenderTarget target) {
        // Stays null when the body is missing or has no id. Both cases pass null to
        // putSenderTarget, which this handler logs as a clear; a body with an id is passed as
        // received.
        SenderTarget nextTarget= null;
        if (target!= null) {
            if (target.getId()!= null) {
                log.info("The server responds to node API - put sender, receiver ID " + uuid + ", target:\n" + target.toString());
                nextTarget= target;
            }
            else {
                log.info("The server responds to node API - put sender, receiver ID " + uuid + ",  no target id - CLEAR");
            }
        }
        else {
            log.info("The server responds to node API - put sender, receiver ID " + uuid + ",  no target object - CLEAR");
        }
        // Stays false unless putSenderTarget returns true. For example, a uuid of "abc" makes
        // UUID.fromString throw before the container is reached. That exception, like any from the
        // container, is caught with only its message logged, so both cases end as 400.
        boolean isAccepted= false;
        try {
            isAccepted= node.putSenderTarget(UUID.fromString(uuid), nextTarget);
        }
        catch (Exception e){
            log.severe(e.getMessage());
        }
        if (isAccepted) {
            // The CORS headers let pages from any origin read this 202. It means the request was
            // taken on, not that the target is already applied.
            return Response.status(Response.Status.ACCEPTED)
                    // 202 - asynchronous process is accepted for processing, does not imply the process is done.
                    .header("Access-Control-Allow-Origin", "*")
                    .header("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT")
                    .build();
        }
        // A refusal from the container and any caught exception both end here with an empty 400.
        return Response.status(Response.Status.BAD_REQUEST).build();
	}
	
}
