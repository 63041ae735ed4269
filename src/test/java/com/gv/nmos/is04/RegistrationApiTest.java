/*
 * Registers resources on one v1.2 node shared by the class and checks the node's answers to the
 * registration endpoint. Each test makes its own fresh set with registerAll, so none depends on
 * another's data or order. The tests cover 201 against 200, clock and node registration, deletes
 * that cascade or are refused, the refusal status and error text for broken references, health,
 * and SDP files served at the sender's manifest_href.
 */
package com.gv.nmos.is04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Registration by device back-ends, and SDP files, on a v1.2 node. */
public class RegistrationApiTest {

	static NodeProcess node;

	@BeforeClass
	public static void startNode() throws Exception {
		node = NodeProcess.start(Collections.emptyList(), "-v", "v1.2");
	}

	@AfterClass
	public static void stopNode() throws Exception {
		node.close();
	}

	/**
	 * A fresh UUID, so resources never collide across tests sharing the node.
	 */
	static String id() {
		return UUID.randomUUID().toString();
	}

	@Test
	public void newRegistrationsAnswer201UpdatesAnswer200AndADeviceTakesItsChildrenAlong() throws Exception {
		assertEquals("[\"v1.0\",\"v1.1\",\"v1.2\"]", node.get("/x-gv/registration/").body);
		String[] ids = node.registerAll("v1.2");
		String nodeId = node.nodeId();
		// Registering the same ids again is an update, answered 200.
		assertEquals(200, node.register("v1.2", "device", NodeProcess.device(ids[0], nodeId)).status);
		assertEquals(200, node.register("v1.2", "source", NodeProcess.source(ids[1], ids[0])).status);
		assertEquals(200, node.register("v1.2", "flow", NodeProcess.flow(ids[2], ids[1], ids[0])).status);
		assertEquals(200, node.register("v1.2", "sender", NodeProcess.sender(ids[3], ids[2], ids[0])).status);
		assertEquals(200, node.register("v1.2", "receiver", NodeProcess.receiver(ids[4], ids[0])).status);

		// The new clock is listed second in self's clocks, after the clock already there that
		// sources use as clk0.
		String clock = "{\"name\":\"clk1\",\"ref_type\":\"ptp\",\"gmid\":\"08-00-11-ff-fe-21-e1-b0\",\"traceable\":false}";
		assertEquals(201, node.register("v1.2", "clock", clock).status);
		assertEquals(200, node.register("v1.2", "clock", clock).status);
		JsonNode clocks = node.get("/x-nmos/node/v1.2/self").json().get("clocks");
		assertEquals("08-00-11-ff-fe-21-e1-b0", clocks.get(1).get("gmid").asText());

		// Posting self back with a new label is answered 201, and the change shows in the v1.0
		// view.
		ObjectNode self = (ObjectNode) node.get("/x-nmos/node/v1.2/self").json();
		self.put("label", "Relabelled node");
		assertEquals(201, node.register("v1.2", "node", self.toString()).status);
		assertEquals("Relabelled node", node.get("/x-nmos/node/v1.0/self").json().get("label").asText());

		// Deleting the device removes its source, flow, sender and receiver; types lines up with
		// registerAll's id order, and a second delete finds nothing.
		assertEquals(204, node.delete("/x-gv/registration/v1.2/resource/devices/" + ids[0]).status);
		String[] types = { "devices", "sources", "flows", "senders", "receivers" };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], 404, node.get("/x-nmos/node/v1.2/" + types[i] + "/" + ids[i]).status);
		}
		assertEquals(404, node.delete("/x-gv/registration/v1.2/resource/devices/" + ids[0]).status);
	}

	@Test
	public void aDeletedSenderAndReceiverLeaveTheirDevicesLists() throws Exception {
		String[] ids = node.registerAll("v1.2");
		assertEquals(204, node.delete("/x-gv/registration/v1.2/resource/senders/" + ids[3]).status);
		assertEquals(204, node.delete("/x-gv/registration/v1.2/resource/receivers/" + ids[4]).status);
		Thread.sleep(1000);
		// After the sender and receiver are deleted, each API version's device has to list no
		// senders and no receivers.
		for (String version : new String[] { "v1.0", "v1.1", "v1.2" }) {
			JsonNode device = node.get("/x-nmos/node/" + version + "/devices/" + ids[0]).json();
			assertEquals(version + " " + device, 0, device.get("senders").size() + device.get("receivers").size());
		}
	}

	@Test
	public void registrationsThatBreakTheRulesAreRefused() throws Exception {
		String[] ids = node.registerAll("v1.2");
		String nodeId = node.nodeId();
		String unknown = id();
		// Rows are version, type, body, expected status and expected error text; replace edits a
		// valid body, for example putting a sender id into a new device's senders.
		String[][] refused = {
				{ "v1.2", "device", NodeProcess.device(id(), unknown), "400", "node_id does not match this server node id" },
				{ "v1.2", "device", NodeProcess.device(id(), nodeId).replace("\"senders\":[]", "\"senders\":[\"" + ids[3] + "\"]"), "400", "Senders array should be empty." },
				{ "v1.2", "source", NodeProcess.source(id(), unknown), "404", "Device not found" },
				{ "v1.1", "source", NodeProcess.source(id(), ids[0]).replace("clk0", "clk9"), "404", "Clock not found" },
				{ "v1.2", "flow", NodeProcess.flow(id(), unknown, ids[0]), "404", "Source not found" },
				{ "v1.2", "sender", NodeProcess.sender(id(), ids[2], unknown), "404", "Device not found" },
				{ "v1.2", "sender", NodeProcess.sender(id(), unknown, ids[0]), "404", "Flow not found" },
				{ "v1.2", "receiver", NodeProcess.receiver(id(), unknown), "404", "Device not found" } };
		for (String[] r : refused) {
			NodeProcess.Reply reply = node.register(r[0], r[1], r[2]);
			assertEquals(r[4], Integer.parseInt(r[3]), reply.status);
			assertEquals(r[4], reply.json().get("error").asText());
		}
		// v1.0 does not check the clock, so the same unknown clk9 is accepted.
		assertEquals("no clock check before v1.1", 201, node.register("v1.0", "source", NodeProcess.source(id(), ids[0]).replace("clk0", "clk9")).status);
		// A body without type is refused with 400.
		assertEquals(400, node.post("/x-gv/registration/v1.2/resource", "{\"data\":{}}").status);

		ObjectNode self = (ObjectNode) node.get("/x-nmos/node/v1.2/self").json();
		// The node runs v1.2, so a node registration at v1.1 is refused with this plain-text body.
		assertEquals("x-gv/registration API version mismatch.", node.register("v1.1", "node", self.toString()).body);
		self.put("id", unknown);
		// A node body with a different id is answered 500 with plain text, not JSON.
		NodeProcess.Reply reply = node.register("v1.2", "node", self.toString());
		assertEquals(500, reply.status);
		assertEquals("Node id mismatch.", reply.body);

		assertEquals(404, node.post("/x-gv/registration/v1.2/health/device/" + unknown, null).status);
		reply = node.post("/x-gv/registration/v1.2/health/device/" + ids[0], null);
		assertEquals(200, reply.status);
		// health is in seconds since the epoch, within 10 s of the test's clock.
		assertTrue(Math.abs(reply.json().get("health").asLong() - System.currentTimeMillis() / 1000) < 10);

		// clk0 is in use by a registered source, so its delete is refused with 400.
		assertEquals("a source uses clk0", 400, node.delete("/x-gv/registration/v1.2/resource/clocks/clk0").status);
		assertEquals(404, node.delete("/x-gv/registration/v1.2/resource/clocks/nope").status);
		// Deleting a thumbnail answers 500, and deleting an SDP never registered answers 404.
		assertEquals(500, node.delete("/x-gv/registration/v1.2/resource/thumbnails/" + ids[3]).status);
		assertEquals(404, node.delete("/x-gv/registration/v1.2/resource/sdps/" + ids[3]).status);
		assertEquals(404, node.delete("/x-gv/registration/v1.2/resource/senders/" + unknown).status);
	}

	@Test
	public void theRegisteredSdpIsServedAtTheSendersManifestHref() throws Exception {
		String[] ids = node.registerAll("v1.2");
		String sdp = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=test\r\nt=0 0\r\nm=video 5004 RTP/AVP 96\r\n";
		NodeProcess.Reply reply = node.register("v1.2", "sdp", "{\"sender_id\":\"" + ids[3] + "\",\"sdp\":{\"value\":" + NodeProcess.MAPPER.writeValueAsString(sdp) + "}}");
		assertEquals(201, reply.status);
		String path = "/sdps/" + ids[3] + ".sdp";
		// The Location header and the sender's manifest_href both end with the node's port and
		// /sdps/{sender id}.sdp.
		assertTrue(reply.response.getHeaders().get("Location").endsWith(":" + node.port + path));
		assertTrue(node.get("/x-nmos/node/v1.2/senders/" + ids[3]).json().get("manifest_href").asText().endsWith(":" + node.port + path));
		// The served file has to match the registered SDP byte for byte, line endings included.
		assertEquals(sdp, node.get(path).body);
		assertEquals(404, node.get("/sdps/" + id() + ".sdp").status);
		assertEquals(204, node.delete("/x-gv/registration/v1.2/resource/sdps/" + ids[3]).status);
		assertEquals(404, node.get(path).status);
	}
}
