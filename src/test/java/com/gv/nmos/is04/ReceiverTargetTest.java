/*
 * Starts a node, registers a linked set at v1.1 plus an SDP for the sender, then sends receiver
 * target PUTs while a websocket back-end (BackendSocket) subscribed to the receiver answers them.
 * The steps run in order: a PUT with no subscriber, the subscription and a refused second one,
 * then the answers ACCEPT, REJECT, none and ACCEPT again. After each PUT it checks the status
 * code, the SET_TARGET message the back-end got and the receiver's subscription.
 */
package com.gv.nmos.is04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;

import org.junit.Test;

/** A receiver target set through the Node API and decided by the receiver's back-end. */
public class ReceiverTargetTest {

	@Test
	public void theBackEndGetsTheTargetWithItsManifestAndAcceptsOrRejects() throws Exception {
		try (NodeProcess node = NodeProcess.start(Collections.emptyList())) {
			String[] ids = node.registerAll("v1.1");
			String sdp = "v=0\r\ns=target\r\n";
			// ids[3] is the sender and ids[4] the receiver, in registerAll's order; the SDP is
			// what SET_TARGET has to carry as manifest.
			assertEquals(201, node.register("v1.1", "sdp", "{\"sender_id\":\"" + ids[3] + "\",\"sdp\":{\"value\":" + NodeProcess.MAPPER.writeValueAsString(sdp) + "}}").status);
			ObjectNode target = (ObjectNode) node.get("/x-nmos/node/v1.1/senders/" + ids[3]).json();
			// The target is the sender resource with manifest_href pointed at the SDP path the
			// node serves itself.
			target.put("manifest_href", node.base + "/sdps/" + ids[3] + ".sdp");
			String targetPath = "/x-nmos/node/v1.1/receivers/" + ids[4] + "/target";

			// No back-end has subscribed to the receiver yet, so the node refuses with 400.
			assertEquals("no back-end", 400, NodeProcess.send("PUT", node.base + targetPath, target.toString()).status);

			// Replacing "http" with "ws" in base gives the websocket URL on the same port.
			BackendSocket backend = BackendSocket.connect(node.base.replace("http", "ws") + "/x-gv/receiver_events");
			assertTrue(backend.next("STATUS=").contains("\"config\""));
			backend.send("SUBSCRIBE=" + ids[4]);
			assertEquals("OK", backend.next("OK"));
			BackendSocket second = BackendSocket.connect(node.base.replace("http", "ws") + "/x-gv/receiver_events");
			second.next("STATUS=");
			second.send("SUBSCRIBE=" + ids[4]);
			assertEquals("one subscription per receiver, across connections", "ERROR=Receiver already has a websocket subscription", second.next("ERROR="));

			// From here the back-end answers SET_TARGET with ACCEPT, so the PUT gets 202 and the
			// subscription takes the sender's id.
			backend.respond(m -> Collections.singletonList("ACCEPT=" + ids[4]));
			NodeProcess.Reply reply = NodeProcess.send("PUT", node.base + targetPath, target.toString());
			assertEquals(202, reply.status);
			JsonNode setTarget = NodeProcess.MAPPER.readTree(backend.next("SET_TARGET=").substring("SET_TARGET=".length()));
			assertEquals(ids[4], setTarget.get("receiver_id").asText());
			assertEquals(ids[3], setTarget.get("id").asText());
			assertEquals(sdp, setTarget.get("manifest").asText());
			assertEquals(ids[3], node.get("/x-nmos/node/v1.1/receivers/" + ids[4]).json().get("subscription").get("sender_id").asText());

			backend.respond(m -> Collections.singletonList("REJECT=" + ids[4]));
			// An empty target is sent to the back-end with only receiver_id; rejected, it answers
			// 400 and the subscription keeps the old sender.
			assertEquals(400, NodeProcess.send("PUT", node.base + targetPath, "{}").status);
			assertEquals("{\"receiver_id\":\"" + ids[4] + "\"}", backend.next("SET_TARGET=").substring("SET_TARGET=".length()));
			assertEquals(ids[3], node.get("/x-nmos/node/v1.1/receivers/" + ids[4]).json().get("subscription").get("sender_id").asText());

			backend.respond(m -> Collections.emptyList());
			// With the back-end silent the PUT ends with 400 once the node stops waiting.
			assertEquals("no answer within the timeout", 400, NodeProcess.send("PUT", node.base + targetPath, "{}").status);
			backend.respond(m -> Collections.singletonList("ACCEPT=" + ids[4]));
			assertEquals(202, NodeProcess.send("PUT", node.base + targetPath, "{}").status);
			// An accepted empty target clears sender_id to JSON null.
			assertTrue(node.get("/x-nmos/node/v1.1/receivers/" + ids[4]).json().get("subscription").get("sender_id").isNull());
			backend.close();
			second.close();
		}
	}
}
