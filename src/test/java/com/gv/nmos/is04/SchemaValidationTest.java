/*
 * Runs a node process with schema validation on by default and registers hand-edited resources
 * through it for v1.0, v1.1 and v1.2, expecting 400 and an error text naming the missing or
 * mistyped member. A second node started with -validation false must accept a mistyped device with
 * 201.
 */
package com.gv.nmos.is04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

/** Schema validation of registrations, on by default and off with -validation false. */
public class SchemaValidationTest {

	@Test
	public void eachVersionRefusesWhatItsSchemaRefuses() throws Exception {
		try (NodeProcess node = NodeProcess.start(Collections.emptyList(), "-v", "v1.2")) {
			for (String version : new String[] { "v1.0", "v1.1", "v1.2" }) {
				String[] ids = node.registerAll(version);
				// The replace strings must match the helper's JSON exactly, trailing comma
				// included; if they did not, nothing would be removed and the 400 assertion would
				// fail.
				String noNodeId = NodeProcess.device(UUID.randomUUID().toString(), "x").replace("\"node_id\":\"x\",", "");
				NodeProcess.Reply reply = node.register(version, "device", noNodeId);
				assertEquals(version, 400, reply.status);
				assertTrue(reply.body, reply.json().get("error").asText().contains("node_id"));
				String noSourceId = NodeProcess.flow(UUID.randomUUID().toString(), "x", ids[0]).replace("\"source_id\":\"x\",", "");
				reply = node.register(version, "flow", noSourceId);
				assertEquals(version, 400, reply.status);
				assertTrue(reply.body, reply.json().get("error").asText().contains("source_id"));
			}
			// The device type string becomes the number 5, a wrong JSON type rather than a missing
			// member, and only v1.2 is checked for it.
			String badType = NodeProcess.device(UUID.randomUUID().toString(), node.nodeId()).replace("\"urn:x-nmos:device:generic\"", "5");
			assertEquals(400, node.register("v1.2", "device", badType).status);
			// The node's own self resource is fetched so that the only change from what it serves
			// is the removed href.
			ObjectNode noHref = (ObjectNode) node.get("/x-nmos/node/v1.2/self").json();
			noHref.remove("href");
			NodeProcess.Reply reply = node.register("v1.2", "node", noHref.toString());
			assertEquals(reply.body, 400, reply.status);
			assertTrue(reply.body, reply.json().get("error").asText().contains("href"));
		}
		try (NodeProcess node = NodeProcess.start(Collections.emptyList(), "-v", "v1.2", "-validation", "false")) {
			String badType = NodeProcess.device(UUID.randomUUID().toString(), node.nodeId()).replace("\"urn:x-nmos:device:generic\"", "5");
			assertEquals(201, node.register("v1.2", "device", badType).status);
		}
	}
}
