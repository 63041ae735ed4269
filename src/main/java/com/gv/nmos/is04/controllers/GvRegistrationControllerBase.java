/*
 * Serves the registration endpoints through which local clients add, refresh and remove resources
 * in the node container held by the DefaultNodeManager singleton. The constructor loads one JSON
 * schema per validated type for its own API version. When the configuration's validation flag is
 * set, postResource checks each payload against that schema before converting it. It then branches
 * on the request type to fill in missing ids and versions, check that referenced resources exist,
 * store the result and answer 201 or 200. healthCheck marks a device as alive, and deleteResource
 * removes SDPs, clocks and other resources from the same shared container.
 */
package com.gv.nmos.is04.controllers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.github.fge.jsonschema.main.JsonSchema;
import com.github.fge.jsonschema.main.JsonSchemaFactory;
import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.DefaultNodeManager;
import com.gv.nmos.is04.model.v1_x.Clock;
import com.gv.nmos.is04.model.v1_x.Control;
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
import com.gv.nmos.is04.util.Version;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

public class GvRegistrationControllerBase {
	/**
	 * Shared by all instances and requests; postResource uses it to turn the request data into
	 * JSON text and then read that text back into each typed model class.
	 */
	private final static ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * Only these types get a schema. SDP and CLOCK posts find no entry in schemas, so they are
	 * never schema-validated.
	 */
	private final static Type[] validatedTypes = {
		Type.NODE, 
		Type.DEVICE, 
		Type.SENDER,
		Type.RECEIVER,
		Type.SOURCE,
		Type.FLOW
	};
	
	/**
	 * Frozen factory with default settings; schemas are loaded from the "resource:" classpath
	 * scheme in the constructor.
	 */
	private final static JsonSchemaFactory factory = JsonSchemaFactory.newBuilder().freeze();
	/**
	 * Per instance, so each controller validates against its own version's schemas.
	 */
	private final Map<Type, JsonSchema> schemas = new HashMap<>();
	
	private final static Logger logger = Logger.getLogger(GvRegistrationControllerBase.class.getName());
	
	/**
	 * Picks the schema folder, is stamped onto every stored resource, and gates checks that only
	 * apply from 1.1 or 1.2 onward.
	 */
	protected ApiVersion apiVersion;
	
	public GvRegistrationControllerBase(ApiVersion apiVersion) 
	{
		this.apiVersion = apiVersion;
		// A schema that fails to load is logged and left out of the map, so posts of that type
		// then skip validation instead of being rejected.
		for (Type type : validatedTypes) 
		try {
			final JsonSchema schema = factory.getJsonSchema(
				String.format("resource:/IS04_%s/%s.json", apiVersion, type));
			schemas.put(type, schema);
		} catch (ProcessingException e) {
			logger.log(Level.SEVERE, "Failed to load schema for type " + type, e);
		}
	}
	
	@POST
	@Path("resource")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response postResource(RegistrationapiResourcePostRequest req) throws URISyntaxException, IOException {
		// A missing body or type cannot be dispatched, so the request gets a bare 400 with no
		// error entity.
		if (req == null || req.getType() == null) 
			return Response.status(Status.BAD_REQUEST).build();
		
		// The data is serialised to text once, and every case below parses it again into its own
		// model class.
		final String data = mapper.writerWithDefaultPrettyPrinter()
				.writeValueAsString(req.getData());
		UUID id = null;
		Object oldResource = null;
		Object newResource = null;
		URL sdpUrl = null;
		
		if (DefaultNodeManager.getInstance().getConfiguration().validation) {
			final JsonSchema schema = schemas.get(req.getType());
			if (schema != null)
			try {
				// The converted copy only feeds the validator. It gets a fresh version first, so a
				// payload that omits its version still passes a schema that requires one.
				final NmosResource resource = mapper.convertValue(req.getData(), NmosResource.class);
				resource.setVersion(Version.generateVersion());
				final ProcessingReport report = schema.validate(mapper.valueToTree(resource));
				if (!report.isSuccess()) {
					logger.log(Level.SEVERE, report.toString());
					final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
					error.setCode(Status.BAD_REQUEST.getStatusCode());
					error.setError(report.toString());
					return Response.status(Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(error).build();
				}
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Schema validation failed", e);
				final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
				error.setCode(Status.BAD_REQUEST.getStatusCode());
				error.setError(e.getMessage());
				return Response.status(Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(error).build();
			}
		}
			
		// Each case sets id and newResource, and usually sets oldResource from putResource, which
		// is null when nothing was stored under that id before. These three values decide the
		// response after the switch.
		switch(req.getType()) {
		case DEVICE:
			{
				Device d = mapper.readValue(data, Device.class);
				d.setApiVersion(apiVersion);
				// A missing version or id is generated, so a client may post a device without
				// either and learn the id from the 201 response.
				if (d.getVersion() == null) d.setVersion(Version.generateVersion());
				if (d.getId() == null) d.setId(UUID.randomUUID().toString());
				id = UUID.fromString(d.getId());
				newResource = d;
				// A device may only be registered against this server's own node. Both ids go
				// through UUID.fromString, so a node_id that is not a valid UUID throws.
				UUID myNodeId = UUID.fromString(DefaultNodeManager.getInstance().getContainer().getNode().getId());
				UUID devNodeId = UUID.fromString(d.getNodeId());
				if (!myNodeId.equals(devNodeId)) {
					// d.getnode_id does not match this server node_id
					final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
					error.setCode(Status.BAD_REQUEST.getStatusCode());
					error.setError("node_id does not match this server node id");
					return Response.status(Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(error).build();
				} else {
					// From API 1.2 on, the device must advertise the connection API at this node's
					// href. An existing control with the same type URN has its href overwritten,
					// and otherwise a new control is appended. The URI is built by plain
					// concatenation, so the href needs its trailing slash: "…/" plus
					// "x-nmos/connection/v1.0".
					if (this.apiVersion.getValue() >= ApiVersion.V_1_2.getValue()) {
						// Connection API
						URI srCtrl = new URI("urn:x-nmos:control:sr-ctrl/v1.0");
						String href = DefaultNodeManager.getInstance().getConfiguration().getHref();
						URI srCtrlUri = new URI(href + "x-nmos/connection/v1.0");
						
						boolean found = false;
						for (Control ctrl : d.getControls()) {
							if (ctrl.getType().toASCIIString().equals(srCtrl.toASCIIString())) {
								ctrl.setType(srCtrl);
								ctrl.setHref(srCtrlUri);
								found = true;
								break;
							}
						}
						if (!found) {
							final Control ctrl = new Control();
							ctrl.setType(srCtrl);
							ctrl.setHref(srCtrlUri);
							d.getControls().add(ctrl);
						}
					}
					// A device not yet in the container must arrive with empty senders and
					// receivers, because those lists are filled later by sender and receiver
					// posts. For an already known device, every listed id must name a sender or
					// receiver that is already stored.
					if (!DefaultNodeManager.getInstance().getContainer().getDevices().contains(d)) {
						if (!d.getSenders().isEmpty()) {
							final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
							error.setCode(Status.BAD_REQUEST.getStatusCode());
							error.setError("Senders array should be empty.");
							return Response.status(Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(error).build();
						} else if (!d.getReceivers().isEmpty()) {
							final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
							error.setCode(Status.BAD_REQUEST.getStatusCode());
							error.setError("Receivers array should be empty.");
							return Response.status(Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(error).build();
						}
					} else {
						for (String senderId : d.getSenders()) {
							// The sender array is fetched again for each listed id, and the lookup
							// is a linear scan by id.
							final List<Sender> senders = Arrays.asList(DefaultNodeManager.getInstance()
									.getContainer().getSendersArray());
							boolean exists = false;
							for (Sender s : senders) {
							    if (s.getId().equals(senderId)) {
							    	exists = true;
							    	break;
							    }
							}
							if (!exists) {
								final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
								error.setCode(Status.BAD_REQUEST.getStatusCode());
								error.setError("Unknown sender : " + senderId);
								return Response.status(Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(error).build();
							}
						}
						for (String receiverId : d.getReceivers()) {
							final List<Receiver> receivers = Arrays.asList(DefaultNodeManager.getInstance()
									.getContainer().getReceiversArray());	
							boolean exists = false;
							for (Receiver r : receivers) {
							    if (r.getId().equals(receiverId)) {
							    	exists = true;
							    	break;
							    }
							}
							if (!exists) {
								final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
								error.setCode(Status.BAD_REQUEST.getStatusCode());
								error.setError("Unknown receiver : " + receiverId);
								return Response.status(Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(error).build();
							}
						}
					}
				}		
				// The device is stored under its own id. A re-post of a known device returns the
				// previous object, which leads to a 200.
				oldResource = DefaultNodeManager.getInstance().getContainer().putResource(req.getType(), id, d);
				break;
			}
		case FLOW:		
			{
				Flow flow = mapper.readValue(data, Flow.class);
				flow.setApiVersion(apiVersion);
				if (flow.getVersion() == null) flow.setVersion(Version.generateVersion());
				if (flow.getId() == null) flow.setId(UUID.randomUUID().toString());
				id = UUID.fromString(flow.getId());
				newResource = flow;
				// A flow is rejected with 404 unless its source is already registered, so sources
				// must be posted before their flows.
				UUID sourceId = UUID.fromString(flow.getSourceId());
				Source source = DefaultNodeManager.getInstance().getContainer().getResource(Source.class, sourceId);
				if (source == null) {
					final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
					error.setCode(Status.NOT_FOUND.getStatusCode());
					error.setError("Source not found");
					error.setDebug(sourceId.toString());
					return Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
				}
				oldResource = DefaultNodeManager.getInstance().getContainer().putResource(req.getType(), id, flow);
				break;
			}
		case NODE:
			{
				// The node is never created here, only replaced. The id comes from the current
				// node, and the version is always regenerated even when the client sent one.
				Node newNode = mapper.readValue(data, Node.class);
				newNode.setApiVersion(apiVersion);
				newNode.setVersion(Version.generateVersion());
				Node currentNode = DefaultNodeManager.getInstance().getContainer().getNode();
				id = UUID.fromString(currentNode.getId());
				newResource = newNode;
				// A node posted through a controller of another API version, or one carrying a
				// different id, gets a 500 with a plain-text message. On success oldResource stays
				// null, so the reply is a 201.
				if (!currentNode.getApiVersion().equals(this.apiVersion)) {
					return Response.serverError()
						.type(MediaType.TEXT_PLAIN_TYPE)
						.entity("x-gv/registration API version mismatch.")
						.build();
				} else if (!currentNode.getId().equals(newNode.getId())) {
					return Response.serverError()
							.type(MediaType.TEXT_PLAIN_TYPE)
							.entity("Node id mismatch.")
							.build();
				} else {
					DefaultNodeManager.getInstance().getContainer().putResource(
						RegistrationapiResourcePostRequest.Type.NODE, id, newNode);
				}
				break;
			}
		case RECEIVER:
			{
				Receiver receiver = mapper.readValue(data, Receiver.class);
				receiver.setApiVersion(apiVersion);
				if (receiver.getId() == null) receiver.setId(UUID.randomUUID().toString());
				id = UUID.fromString(receiver.getId());
				if (receiver.getVersion() == null) receiver.setVersion(Version.generateVersion());
				newResource = receiver;
				// The receiver's device must already exist, otherwise the reply is a 404 with the
				// device id in debug.
				UUID deviceId = UUID.fromString(receiver.getDeviceId());
				Device device = DefaultNodeManager.getInstance().getContainer().getResource(Device.class, deviceId);
				if (device == null) {
					final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
					error.setCode(Status.NOT_FOUND.getStatusCode());
					error.setError("Device not found");
					error.setDebug(deviceId.toString());
					return Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
				}
				oldResource = DefaultNodeManager.getInstance().getContainer().putResource(req.getType(), id, receiver);
				// The receiver id is added to the device only on first registration, so re-posting
				// the same receiver does not add it twice. The device is then stored again so the
				// change is published.
				if (oldResource == null)
					device.getReceivers().add(receiver.getId());
				DefaultNodeManager.getInstance().getContainer().putResource(
					RegistrationapiResourcePostRequest.Type.DEVICE, deviceId, device);
				break;
			}
		case SDP:
			{
				// The data is expected in the shape {"sdp":{"value":text},"sender_id":uuid}, and
				// the named sender must already be registered.
				JsonNode data_obj = mapper.readTree(data);
				String sdp = data_obj.get("sdp").get("value").textValue();
				UUID sender_id = UUID.fromString(data_obj.get("sender_id").textValue());
				newResource = sdp;
				Sender sender = DefaultNodeManager.getInstance().getContainer().getResource(Sender.class, sender_id);
				if (sender == null) {
					final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
					error.setCode(Status.NOT_FOUND.getStatusCode());
					error.setError("Sender not found");
					error.setDebug(sender_id.toString());
					return Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
				}
				DefaultNodeManager.getInstance().getContainer().setSDP(sender_id, sdp);
				String href = DefaultNodeManager.getInstance().getConfiguration().getHref();
				// The SDP is served at href plus "sdps/<sender id>.sdp". That URL becomes the
				// sender's manifest_href and, through sdpUrl, the Location of the 201 reply. The
				// sender is stored again so the new manifest link is published.
				sdpUrl = new URL(href + "sdps/" + sender_id.toString() + ".sdp");
				sender.setManifestHref(sdpUrl.toURI());
				DefaultNodeManager.getInstance().getContainer().putResource(
					RegistrationapiResourcePostRequest.Type.SENDER, sender_id, sender);
				break;
			}
		case SENDER:
			{
				Sender sender = mapper.readValue(data, Sender.class);
				sender.setApiVersion(apiVersion);
				if (sender.getId() == null) sender.setId(UUID.randomUUID().toString());
				if (sender.getVersion() == null) sender.setVersion(Version.generateVersion());
				id = UUID.fromString(sender.getId());
				newResource = sender;
				UUID deviceId = UUID.fromString(sender.getDeviceId());
				Device device = DefaultNodeManager.getInstance().getContainer().getResource(Device.class, deviceId);
				if (device == null) {
					final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
					error.setCode(Status.NOT_FOUND.getStatusCode());
					error.setError("Device not found");
					error.setDebug(deviceId.toString());
					return Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
				}
				// A sender needs both its device and its flow to exist already. The order of
				// registration is therefore device, source, flow, then sender.
				Flow flow = DefaultNodeManager.getInstance().getContainer().getResource(Flow.class, UUID.fromString(sender.getFlowId()));
				if (flow == null) {
					final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
					error.setCode(Status.NOT_FOUND.getStatusCode());
					error.setError("Flow not found");
					error.setDebug(sender.getFlowId());
					return Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
				}
				oldResource = DefaultNodeManager.getInstance().getContainer().putResource(req.getType(), id, sender);
				// As for receivers, the sender id is added to the device only when the sender is
				// new.
				if (oldResource == null)
					device.getSenders().add(sender.getId());
				DefaultNodeManager.getInstance().getContainer().putResource(
					RegistrationapiResourcePostRequest.Type.DEVICE, deviceId, device);
					
				break;
			}
		case SOURCE:
			{
				Source source = mapper.readValue(data, Source.class);
				source.setApiVersion(apiVersion);
				if (source.getId() == null) source.setId(UUID.randomUUID().toString());
				if (source.getVersion() == null) source.setVersion(Version.generateVersion());
				id = UUID.fromString(source.getId());
				newResource = source;
				UUID deviceId = UUID.fromString(source.getDeviceId());
				Device device = DefaultNodeManager.getInstance().getContainer().getResource(Device.class, deviceId);
				if (device == null) {
					final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
					error.setCode(Status.NOT_FOUND.getStatusCode());
					error.setError("Device not found");
					error.setDebug(deviceId.toString());
					return Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
				}
				
				// From API 1.1 on, a source's clock_name must equal the name of one of the node's
				// clocks, so the clock has to be posted first.
				if (this.apiVersion.getValue() >= ApiVersion.V_1_1.getValue()) {
					boolean foundClock = false;
					for (Clock clock : DefaultNodeManager.getInstance().getContainer().getNode().getClocks()) {
						if (clock.getName().equals(source.getClockName())) {
							foundClock = true;
							break;
						}
					}
					if (!foundClock) {
						final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
						error.setCode(Status.NOT_FOUND.getStatusCode());
						error.setError("Clock not found");
						error.setDebug(source.getClockName());
						return Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
					}
				}
				
				oldResource = DefaultNodeManager.getInstance().getContainer().putResource(req.getType(), id, source);
				break;
			}
			case CLOCK:
				{
					Clock clk = mapper.readValue(data, Clock.class);
					// Whether the clock was new or replaced decides 201 or 200. id stays null, so
					// a new clock's Location ends in "null".
					oldResource = DefaultNodeManager.getInstance().getContainer().addOrUpdateClock(clk);
					newResource = clk;
					break;
				}
			// Any other type stores nothing, leaves oldResource and newResource null, and falls to
			// the 201 branch, which echoes the raw data.
			default: break;
		}
		
		logger.fine("GvRegistrationAPI. PostResource Handler : " + req.getType() + ", id=" + id);
		// A newly stored resource gets 201 with a Location. A replaced one gets 200, which echoes
		// the request data rather than the stored object.
		if (oldResource == null) {
			if (sdpUrl != null) {
				return Response.created(sdpUrl.toURI()).entity(req.getData()).build();
			} else {
				final URL base = new URL(DefaultNodeManager.getInstance().getContainer().getNmosNodeUrl());
				// The address is resolved relative to the node URL, so it replaces the last path
				// segment of base unless base ends in "/". For example, base
				// ".../x-nmos/node/v1.2/" plus "<type>s/<id>" gives
				// ".../x-nmos/node/v1.2/<type>s/<id>".
				final URL url = new URL(base, req.getType().toString() + "s/" + id);
				if (newResource != null)
					return Response.created(url.toURI()).entity(newResource).build();
				return Response.created(url.toURI()).entity(req.getData()).build();
			}
		} else {			
			return Response.ok().entity(req.getData()).build();
		}
	}	
	
	@POST
	@Path("health/device/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response healthCheck(@PathParam("id") String id) {
		logger.fine("HEALTH " + id);
		Device dev = DefaultNodeManager.getInstance().getContainer().getResource(Device.class, UUID.fromString(id));
		if (dev == null) {
			logger.fine("HEALTH NOT FOUND");
			final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
			error.setCode(Status.NOT_FOUND.getStatusCode());
			error.setError("Device not found");
			error.setDebug(id);
			return Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
		}
		// The health value is whole seconds since the epoch, as text. For example, 12345678 ms
		// gives "12345".
		long timeStampNow = System.currentTimeMillis() / 1000;
		RegistrationapiHealthResponse res = new RegistrationapiHealthResponse();
		res.setHealth(Long.toString(timeStampNow));
		// The container is told about the heartbeat only after the device has been found, so
		// unknown ids never reach it.
		DefaultNodeManager.getInstance().getContainer().deviceHealthCheck(UUID.fromString(id));
		return Response.ok().entity(res).build();
	}
	
	@DELETE
	@Path("resource/{type}/{id}")
	public Response deleteResource(@PathParam("type") String type, @PathParam("id") String id) {
		Response resp = null;
		if (type.equals("sdps")) {
			Object found = DefaultNodeManager.getInstance().getContainer().removeSDP(UUID.fromString(id));
			if (found == null) {
				final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
				error.setCode(Status.NOT_FOUND.getStatusCode());
				error.setError("SDP not found");
				error.setDebug(id);
				resp = Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
			} else {
				resp = Response.noContent().build();
			}
		} else if (type.equals("thumbnails")) {
			// Thumbnail deletion always answers 500.
			resp = Response.serverError().build();
		} else if (type.equals("clocks")) {
			// A clock cannot be removed while any stored source names it in clock_name. In that
			// case the reply is 400 and nothing is removed.
			boolean inUse = false;
			
			Source[] sourcesArray = DefaultNodeManager.getInstance().getContainer().getSourcesArray();
			// Guards against a null or empty source array before scanning it.
			if (sourcesArray != null && sourcesArray.length > 0) {
				for (Source s : sourcesArray) {
					if (s.getClockName() != null && s.getClockName().equals(id)) {
						inUse = true;
						break;
					}
				}
			}
			if (inUse) {
				final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
				error.setCode(Status.BAD_REQUEST.getStatusCode());
				error.setError("Clock " + id + " is in use by one or many Sources");
				error.setDebug(id);
				resp = Response.status(Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON).entity(error).build();
			} else {
				Clock found = DefaultNodeManager.getInstance().getContainer().removeClock(id);
				if (found == null) {
					final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
					error.setCode(Status.NOT_FOUND.getStatusCode());
					error.setError("Clock not found");
					error.setDebug(id);
					resp = Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
				} else {
					resp = Response.noContent().build();
				}
			}
		} else {
			// A found resource is removed and the reply is 204. An id that is unknown gives 404.
			Object found = DefaultNodeManager.getInstance().getContainer().removeResource(UUID.fromString(id));
			if (found == null) {
				final com.gv.nmos.is04.model.v1_x.Error error = new com.gv.nmos.is04.model.v1_x.Error();
				error.setCode(Status.NOT_FOUND.getStatusCode());
				error.setError("Resource not found");
				error.setDebug(type + " : " + id);
				resp = Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON).entity(error).build();
			} else {
				resp = Response.noContent().build();
			}
		}		

		return resp;
	}
}
