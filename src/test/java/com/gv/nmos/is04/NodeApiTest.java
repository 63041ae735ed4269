/*
 * Starts one v1.2 node for the whole class and checks through HTTP what its Node API returns. One
 * test registers a linked device, source, flow, sender and receiver through the registration
 * endpoint, compares each read back field by field, and then checks which members the v1.0 and
 * v1.1 views leave out. The other checks 404 answers for unknown ids and the exact v1.2 root
 * listing. Both tests share the node, and neither needs an empty store, since every id is a fresh
 * UUID.
 */
package com.gv.nmos.is04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The IS-04 Node API and its version filter, on a v1.2 node. */
public class NodeApiTest {

	/**
	 * Started once in startNode and shared by both tests; stopNode closes it.
	 */
	static NodeProcess node;

	@BeforeClass
	public static void startNode() throws Exception {
		node = NodeProcess.start(Collections.emptyList(), "-v", "v1.2");
	}

	@AfterClass
	public static void stopNode() throws Exception {
		node.close();
	}

	@Test
	public void registeredResourcesComeBackWhole() throws Exception {
		assertEquals("[\"v1.0\",\"v1.1\",\"v1.2\"]", node.get("/x-nmos/node/").body);
		String device = UUID.randomUUID().toString(), source = UUID.randomUUID().toString();
		String flow = UUID.randomUUID().toString(), sender = UUID.randomUUID().toString();
		String receiver = UUID.randomUUID().toString();
		// Rows are type, id and body; each body points at rows above it (source to device, flow to
		// source and device and so on), so they are registered top to bottom, and vendor_member
		// checks that an extra member survives.
		String[][] posted = {
				{ "device", device, "{\"id\":\"" + device + "\",\"version\":\"1:0\",\"label\":\"d\",\"description\":\"dd\",\"tags\":{\"k\":[\"v\"]},\"node_id\":\"" + node.nodeId() + "\",\"type\":\"urn:x-nmos:device:pipeline\",\"senders\":[],\"receivers\":[],\"vendor_member\":7}" },
				{ "source", source, "{\"id\":\"" + source + "\",\"version\":\"1:0\",\"label\":\"s\",\"description\":\"ss\",\"tags\":{},\"device_id\":\"" + device + "\",\"format\":\"urn:x-nmos:format:audio\",\"caps\":{},\"parents\":[],\"clock_name\":\"clk0\",\"grain_rate\":{\"numerator\":48000},\"channels\":[{\"label\":\"L\",\"symbol\":\"L\"}]}" },
				{ "flow", flow, "{\"id\":\"" + flow + "\",\"version\":\"1:0\",\"label\":\"f\",\"description\":\"ff\",\"tags\":{},\"source_id\":\"" + source + "\",\"device_id\":\"" + device + "\",\"format\":\"urn:x-nmos:format:audio\",\"parents\":[],\"media_type\":\"audio/L24\",\"sample_rate\":{\"numerator\":48000},\"bit_depth\":24}" },
				{ "sender", sender, "{\"id\":\"" + sender + "\",\"version\":\"1:0\",\"label\":\"x\",\"description\":\"xx\",\"tags\":{},\"flow_id\":\"" + flow + "\",\"device_id\":\"" + device + "\",\"transport\":\"urn:x-nmos:transport:rtp.mcast\",\"manifest_href\":\"http://127.0.0.1/x.sdp\",\"caps\":{},\"interface_bindings\":[\"eth0\"],\"subscription\":{\"receiver_id\":null,\"active\":false}}" },
				{ "receiver", receiver, "{\"id\":\"" + receiver + "\",\"version\":\"1:0\",\"label\":\"r\",\"description\":\"rr\",\"tags\":{},\"device_id\":\"" + device + "\",\"format\":\"urn:x-nmos:format:audio\",\"transport\":\"urn:x-nmos:transport:rtp\",\"caps\":{\"media_types\":[\"audio/L24\"]},\"interface_bindings\":[\"eth0\"],\"subscription\":{\"sender_id\":null,\"active\":false}}" } };
		for (String[] p : posted) {
			// A resource id the node has not seen before is answered 201.
			assertEquals(p[0], 201, node.register("v1.2", p[0], p[2]).status);
		}
		for (String[] p : posted) {
			NodeProcess.Reply reply = node.get("/x-nmos/node/v1.2/" + p[0] + "s/" + p[1]);
			assertEquals(200, reply.status);
			JsonNode got = reply.json();
			JsonNode sent = NodeProcess.MAPPER.readTree(p[2]);
			// version and a device's senders and receivers are not compared; the device lists are
			// checked below against the sender and receiver registered under it.
			sent.fieldNames().forEachRemaining(name -> {
				if (!name.equals("version") && !(p[0].equals("device") && (name.equals("senders") || name.equals("receivers")))) {
					assertEquals(p[0] + "." + name, sent.get(name), got.get(name));
				}
			});
			// The plural collection path, for example devices, has to list the new id too.
			assertTrue(node.get("/x-nmos/node/v1.2/" + p[0] + "s").body.contains(p[1]));
		}
		JsonNode device12 = node.get("/x-nmos/node/v1.2/devices/" + device).json();
		assertEquals("[\"" + sender + "\"]", device12.get("senders").toString());
		assertEquals("[\"" + receiver + "\"]", device12.get("receivers").toString());
		// The node adds a controls entry pointing at its own port and /x-nmos/connection/v1.0.
		assertTrue(device12.get("controls").get(0).get("href").asText().endsWith(":" + node.port + "/x-nmos/connection/v1.0"));

		// The v1.0 view keeps flow_id but drops caps, interface_bindings and subscription, which
		// later versions add.
		JsonNode sender10 = node.get("/x-nmos/node/v1.0/senders/" + sender).json();
		assertEquals(flow, sender10.get("flow_id").asText());
		for (String v12 : new String[] { "caps", "interface_bindings", "subscription" }) {
			assertFalse(v12, sender10.has(v12));
		}
		assertFalse(node.get("/x-nmos/node/v1.0/flows/" + flow).json().has("media_type"));
		assertFalse(node.get("/x-nmos/node/v1.0/sources/" + source).json().has("clock_name"));
		assertFalse(node.get("/x-nmos/node/v1.0/devices/" + device).json().has("controls"));
		// self gains api from v1.1 and interfaces from v1.2.
		assertFalse(node.get("/x-nmos/node/v1.0/self").json().has("api"));
		assertTrue(node.get("/x-nmos/node/v1.1/self").json().has("api"));
		assertFalse(node.get("/x-nmos/node/v1.1/self").json().has("interfaces"));
		assertTrue(node.get("/x-nmos/node/v1.2/self").json().has("interfaces"));
	}

	@Test
	public void unknownIdsAnswer404() throws Exception {
		String unknown = UUID.randomUUID().toString();
		// Checked on v1.1 paths; every type answers 404 for an id never registered.
		for (String type : new String[] { "devices", "sources", "flows", "senders", "receivers" }) {
			assertEquals(type, 404, node.get("/x-nmos/node/v1.1/" + type + "/" + unknown).status);
		}
		// The root listing is compared as exact text, so order matters.
		assertEquals("[\"self\",\"devices\",\"senders\",\"receivers\",\"flows\",\"sources\"]",
				node.get("/x-nmos/node/v1.2/").json().toString());
	}
}
