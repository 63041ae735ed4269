/*
 * Runs a node at v1.2, registers one resource of each kind, and plays the device back-end over a
 * websocket to test the Connection API built on that back-end. The test publishes resources,
 * constraints and active states through the socket and waits until the API lists them. It then
 * checks the listings, constraints, active and staged views, the transport-file redirect and the
 * IS-04 subscriptions these feed. Next it installs stage as the back-end's answer and exercises
 * immediate, scheduled and bulk staging, locking, and the timeout when the back-end stays silent.
 * Last, an active-state change with master_enable false must update the SDP, the version and the
 * transport file.
 */
package com.gv.nmos.is04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/** The Connection API backed by a device back-end on /x-gv/connection_events. */
public class ConnectionApiTest {

	/**
	 * A minimal SDP whose exact round trip through the active view and the /sdps file is asserted,
	 * so its CRLF line ends must come through unchanged.
	 */
	static final String SDP = "v=0\r\ns=active\r\n";

	/**
	 * The back-end's answer to a stage request: a staged activation that keeps a scheduled mode,
	 * then the confirmation, 202 when scheduled and 200 otherwise.
	 */
	static List<String> stage(String message) {
		// The JSON request is everything after the first '=', so a message such as
		// SENDER_STAGE_SET={...} gives the request object.
		try {
			// A message that does not start with SENDER_ is treated as a receiver request.
			String kind = message.startsWith("SENDER_") ? "SENDER" : "RECEIVER";
			JsonNode request = NodeProcess.MAPPER.readTree(message.substring(message.indexOf('=') + 1));
			String id = request.get("id").asText();
			// path together with asText("") turns a missing mode into an empty string, which then
			// counts as not scheduled.
			String mode = request.get("value").get("activation").path("mode").asText("");
			boolean scheduled = mode.startsWith("activate_scheduled");
			// A scheduled mode is echoed back with fixed requested and activation times. An
			// immediate or empty mode gives an empty activation object.
			String activation = scheduled ? "{\"mode\":\"" + mode + "\",\"requested_time\":\"5:0\",\"activation_time\":\"100:0\"}" : "{}";
			// STAGE_CHANGE is sent before STAGE_SET_DONE. The done message carries 202 for a
			// scheduled mode and 200 otherwise, and the PATCH statuses checked below are expected
			// to match these codes.
			return Arrays.asList(kind + "_STAGE_CHANGE={\"id\":\"" + id + "\",\"value\":{\"master_enable\":true,\"activation\":" + activation + ",\"transport_params\":[{}]}}",
					kind + "_STAGE_SET_DONE={\"id\":\"" + id + "\",\"value\":{\"id\":\"" + id + "\",\"code\":" + (scheduled ? 202 : 200) + "}}");
		} catch (Exception e) {
			// Rethrown unchecked because stage is used as a Function, whose apply cannot throw
			// checked exceptions.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds an ACTIVE_STATE_CHANGE payload. peer names the member, either receiver_id or
	 * sender_id, and a null peerId or sdp becomes JSON null. The SDP goes through the mapper so
	 * its CRLFs are escaped. For example, active(s, "receiver_id", null, true, SDP) gives
	 * receiver_id null, master_enable true and transport_file data equal to SDP.
	 */
	static String active(String id, String peer, String peerId, boolean enabled, String sdp) throws Exception {
		return "{\"id\":\"" + id + "\",\"value\":{\"" + peer + "\":" + (peerId == null ? "null" : "\"" + peerId + "\"") + ",\"master_enable\":" + enabled
				+ ",\"activation\":{\"mode\":\"activate_immediate\",\"activation_time\":\"1:0\"},\"transport_file\":{\"data\":"
				+ (sdp == null ? "null" : NodeProcess.MAPPER.writeValueAsString(sdp)) + ",\"type\":\"application/sdp\"},\"transport_params\":[{\"destination_port\":5004}]}}";
	}

	@Test
	public void theApiAnswersFromTheBackEndAndForwardsStaging() throws Exception {
		try (NodeProcess node = NodeProcess.start(Collections.emptyList(), "-v", "v1.2")) {
			// Indexes 3 and 4 are the sender and receiver, in the device, source, flow, sender,
			// receiver order used in the other tests.
			String[] ids = node.registerAll("v1.2");
			String sender = ids[3], receiver = ids[4];
			String api = "/x-nmos/connection/v1.0/";
			BackendSocket backend = BackendSocket.connect(node.base.replace("http", "ws") + "/x-gv/connection_events");
			// Resources are published first and their constraints and active states after; each
			// message is a NAME=json text.
			backend.send("PUBLISH_RESOURCES=[\"" + sender + "\",\"" + receiver + "\"]");
			backend.send("PUBLISH_CONSTRAINTS={\"id\":\"" + sender + "\",\"value\":[{\"destination_port\":{\"minimum\":5000,\"maximum\":5999}}]}");
			backend.send("PUBLISH_CONSTRAINTS={\"id\":\"" + receiver + "\",\"value\":[{\"interface_ip\":{\"enum\":[\"169.254.1.1\"]}}]}");
			backend.send("SENDER_ACTIVE_STATE_CHANGE=" + active(sender, "receiver_id", null, true, SDP));
			backend.send("RECEIVER_ACTIVE_STATE_CHANGE=" + active(receiver, "sender_id", sender, true, null));
			// The node handles socket messages on its own schedule, so the test polls for the
			// receiver instead of asserting at once.
			NodeProcess.waitFor(() -> {
				try {
					return node.get(api + "single/receivers/").body.contains(receiver);
				} catch (Exception e) {
					return false;
				}
			}, 10000, "the back-end's resources are not listed");

			assertEquals("[\"v1.0\"]", node.get("/x-nmos/connection/").body);
			assertEquals("[\"bulk/\",\"single/\"]", node.get(api).body);
			assertEquals("[\"senders/\",\"receivers/\"]", node.get(api + "bulk/").body);
			// A GET on a bulk endpoint is expected to be refused with 405.
			assertEquals(405, node.get(api + "bulk/senders").status);
			assertEquals("[\"" + sender + "/\"]", node.get(api + "single/senders/").body);
			assertEquals("[\"constraints/\",\"staged/\",\"active/\",\"transportfile/\"]", node.get(api + "single/senders/" + sender + "/").body);
			assertEquals(404, node.get(api + "single/senders/" + UUID.randomUUID() + "/").status);
			// The constraint published above comes back unchanged as the first array element.
			assertEquals(5999, node.get(api + "single/senders/" + sender + "/constraints").json().get(0).get("destination_port").get("maximum").asInt());
			assertEquals("169.254.1.1", node.get(api + "single/receivers/" + receiver + "/constraints").json().get(0).get("interface_ip").get("enum").get(0).asText());
			assertEquals(SDP, node.get(api + "single/senders/" + sender + "/active").json().get("transport_file").get("data").asText());
			assertEquals(sender, node.get(api + "single/receivers/" + receiver + "/active").json().get("sender_id").asText());
			assertEquals("{}", node.get(api + "single/senders/" + sender + "/staged").json().get("activation").toString());
			NodeProcess.Reply file = node.get(api + "single/senders/" + sender + "/transportfile");
			// With master_enable true, the transport file is a 303 redirect to the sender's IS-04
			// manifest_href.
			assertEquals(303, file.status);
			assertEquals(node.get("/x-nmos/node/v1.2/senders/" + sender).json().get("manifest_href").asText(), file.response.getHeaders().get("Location"));

			JsonNode is04Sender = node.get("/x-nmos/node/v1.2/senders/" + sender).json();
			// subscription.active on the IS-04 sender follows the master_enable true that the
			// back-end published.
			assertTrue(is04Sender.get("subscription").get("active").asBoolean());
			assertEquals(SDP, node.get("/sdps/" + sender + ".sdp").body);
			JsonNode is04Receiver = node.get("/x-nmos/node/v1.2/receivers/" + receiver).json();
			assertEquals(sender, is04Receiver.get("subscription").get("sender_id").asText());
			assertTrue(is04Receiver.get("subscription").get("active").asBoolean());

			// From here each message from the node is answered by stage, so staging requests get a
			// completion.
			backend.respond(ConnectionApiTest::stage);
			String staged = api + "single/senders/" + sender + "/staged";
			NodeProcess.Reply reply = NodeProcess.send("PATCH", node.base + staged, "{\"master_enable\":true,\"activation\":{\"mode\":\"activate_immediate\"}}");
			assertEquals(reply.body, 200, reply.status);
			// next skips other messages until it reaches the forwarded stage request, which must
			// carry the requested mode.
			assertTrue(backend.next("SENDER_STAGE_SET=").contains("\"mode\":\"activate_immediate\""));
			// A stage without an activation is taken, and a reply that comes back at once is not
			// waited for until the 2 s timeout.
			for (int i = 0; i < 60; i++) {
				long start = System.currentTimeMillis();
				reply = NodeProcess.send("PATCH", node.base + staged, "{\"master_enable\":true}");
				assertEquals(reply.body, 200, reply.status);
				// 1500 ms is under the 2 s timeout, so a PATCH that waited out the timeout fails
				// here.
				assertTrue("PATCH " + i + " waited for the timeout", System.currentTimeMillis() - start < 1500);
			}
			reply = NodeProcess.send("PATCH", node.base + staged, "{\"activation\":{\"mode\":\"activate_scheduled_relative\",\"requested_time\":\"5:0\"}}");
			// stage answers a scheduled mode with 202, and the node is expected to pass that code
			// on.
			assertEquals(reply.body, 202, reply.status);
			assertEquals("activate_scheduled_relative", reply.json().get("activation").get("mode").asText());
			// While a scheduled activation is pending, a new activation on the same staged
			// endpoint is refused with 423.
			assertEquals(423, NodeProcess.send("PATCH", node.base + staged, "{\"activation\":{\"mode\":\"activate_immediate\"}}").status);

			String unknown = UUID.randomUUID().toString();
			// The bulk call returns 200 overall with a code for each entry in request order: 200
			// for the known sender and 404 for the random id.
			reply = node.post(api + "bulk/senders", "[{\"id\":\"" + sender + "\",\"params\":{\"activation\":{}}},{\"id\":\"" + unknown + "\",\"params\":{\"activation\":{}}}]");
			assertEquals(200, reply.status);
			assertEquals(reply.body, 200, reply.json().get(0).get("code").asInt());
			assertEquals(unknown, reply.json().get(1).get("id").asText());
			assertEquals(404, reply.json().get(1).get("code").asInt());

			String receiverStaged = api + "single/receivers/" + receiver + "/staged";
			// Schedules an activation on the receiver so its staged endpoint is locked for the
			// bulk request that follows.
			assertEquals(202, NodeProcess.send("PATCH", node.base + receiverStaged, "{\"activation\":{\"mode\":\"activate_scheduled_absolute\",\"requested_time\":\"9:0\"}}").status);
			// Posts the same receiver twice: the entry with an activation mode is refused with 423
			// while locked, and the entry with an empty activation is accepted with 200.
			reply = node.post(api + "bulk/receivers", "[{\"id\":\"" + receiver + "\",\"params\":{\"activation\":{\"mode\":\"activate_immediate\"}}},{\"id\":\"" + receiver + "\",\"params\":{\"activation\":{}}}]");
			assertEquals(423, reply.json().get(0).get("code").asInt());
			assertEquals(200, reply.json().get(1).get("code").asInt());

			// With the back-end silent, no STAGE_SET_DONE arrives, so the PATCH ends in a 500 with
			// a timeout error.
			backend.respond(m -> Collections.emptyList());
			reply = NodeProcess.send("PATCH", node.base + receiverStaged, "{\"activation\":{}}");
			assertEquals(500, reply.status);
			assertTrue(reply.json().get("error").asText().startsWith("Timeout waiting for RECEIVER_STAGE_SET_DONE"));

			// The version is saved to show that the state change below gives the IS-04 sender a
			// new version.
			String version = node.get("/x-nmos/node/v1.2/senders/" + sender).json().get("version").asText();
			// Sends master_enable false with a new SDP; the node must then refresh /sdps, clear
			// subscription.active and stop serving the transport file.
			backend.send("SENDER_ACTIVE_STATE_CHANGE=" + active(sender, "receiver_id", null, false, "v=0\r\ns=changed\r\n"));
			NodeProcess.waitFor(() -> {
				try {
					return node.get("/sdps/" + sender + ".sdp").body.contains("changed");
				} catch (Exception e) {
					return false;
				}
			}, 10000, "the SDP did not change");
			is04Sender = node.get("/x-nmos/node/v1.2/senders/" + sender).json();
			assertFalse(is04Sender.get("subscription").get("active").asBoolean());
			assertFalse(version.equals(is04Sender.get("version").asText()));
			assertEquals("master_enable false", 404, node.get(api + "single/senders/" + sender + "/transportfile").status);
			backend.close();
		}
	}
}
