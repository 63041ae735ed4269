/*
 * Starts a registry stub as a separate Java process on a free port and points the node at it
 * through the registryIPAddress and registryIPPort properties. The stub's log file shows what the
 * node sent. The first test expects every resource to be posted with 201, repeated heartbeats, and
 * a forwarded deletion. The second expects the node to pick v1.1 when the stub offers only v1.0
 * and v1.1. Each test stops the stub and deletes its log in finally.
 */
package com.gv.nmos.is04;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.Test;

/** Registration on a registry given by system properties: the stand-in in stubs/ on loopback. */
public class ForcedRegistryTest {

	@Test
	public void theNodeRegistersEverythingHeartbeatsAndDeletes() throws Exception {
		int registryPort = NodeProcess.freePort();
		File stubLog = File.createTempFile("stub", ".log");
		Process stub = NodeProcess.java(Collections.emptyList(), stubLog, "stubs/RegistryStub.java", "--port", String.valueOf(registryPort));
		try {
			// The stub's ready line is awaited before the node starts. The failure text is read
			// once, when waitFor is called, so on failure it shows the log as it stood at that
			// moment.
			NodeProcess.waitFor(() -> NodeProcess.read(stubLog).contains("Registry stub on port"), 30000, NodeProcess.read(stubLog));
			try (NodeProcess node = NodeProcess.start(Arrays.asList("-Dcom.gv.nmos.is04.registryIPAddress=127.0.0.1",
					"-Dcom.gv.nmos.is04.registryIPPort=" + registryPort), "-v", "v1.2")) {
				String nodeId = node.nodeId();
				String[] ids = node.registerAll("v1.2");
				String prefix = "/x-nmos/registration/v1.2/";
				// Each stub log line holds method, path, resource type, id and status; the node's
				// own resource must appear along with the five registered ones.
				String[] expected = { "POST " + prefix + "resource node " + nodeId + " 201",
						"POST " + prefix + "resource device " + ids[0] + " 201", "POST " + prefix + "resource source " + ids[1] + " 201",
						"POST " + prefix + "resource flow " + ids[2] + " 201", "POST " + prefix + "resource sender " + ids[3] + " 201",
						"POST " + prefix + "resource receiver " + ids[4] + " 201" };
				for (String line : expected) {
					NodeProcess.waitFor(() -> NodeProcess.read(stubLog).contains(line), 15000, line + " not in\n" + NodeProcess.read(stubLog));
				}
				String heartbeat = "POST " + prefix + "health/nodes/" + nodeId + " node " + nodeId + " 200";
				// Splitting on the quoted line gives one more piece than there are matches, and
				// the -1 limit keeps a trailing empty piece, so a length above 3 means at least
				// three heartbeats.
				NodeProcess.waitFor(() -> NodeProcess.read(stubLog).split(Pattern.quote(heartbeat), -1).length > 3, 20000, "no heartbeats");

				// Senders deleted while their registration is still being posted stay off the device.
				for (int i = 0; i < 5; i++) {
					String quick = UUID.randomUUID().toString();
					assertEquals(201, node.register("v1.2", "sender", NodeProcess.sender(quick, ids[2], ids[0])).status);
					// Deleting at once after creating covers senders whose registration post may
					// still be under way; the empty senders list checked below covers these too.
					assertEquals(204, node.delete("/x-gv/registration/v1.2/resource/senders/" + quick).status);
				}
				assertEquals(204, node.delete("/x-gv/registration/v1.2/resource/senders/" + ids[3]).status);
				String deleted = "DELETE " + prefix + "resource/senders/" + ids[3] + " sender " + ids[3] + " 204";
				NodeProcess.waitFor(() -> NodeProcess.read(stubLog).contains(deleted), 15000, deleted + " not in\n" + NodeProcess.read(stubLog));
				// The only senders on this device were ids[3] and the five quick ones, all of them
				// deleted, so the list must be empty.
				assertEquals("[]", node.get("/x-nmos/node/v1.2/devices/" + ids[0]).json().get("senders").toString());
			}
		} finally {
			stub.destroy();
			stubLog.delete();
		}
	}

	@Test
	public void theNodeUsesTheHighestVersionItSharesWithTheRegistry() throws Exception {
		int registryPort = NodeProcess.freePort();
		File stubLog = File.createTempFile("stub", ".log");
		Process stub = NodeProcess.java(Collections.emptyList(), stubLog, "stubs/RegistryStub.java", "--port", String.valueOf(registryPort),
				"--versions", "v1.0,v1.1");
		try {
			NodeProcess.waitFor(() -> NodeProcess.read(stubLog).contains("Registry stub on port"), 30000, NodeProcess.read(stubLog));
			try (NodeProcess node = NodeProcess.start(Arrays.asList("-Dcom.gv.nmos.is04.registryIPAddress=127.0.0.1",
					"-Dcom.gv.nmos.is04.registryIPPort=" + registryPort), "-v", "v1.2")) {
				// v1.1 is the highest version the two sides share: the node runs v1.2 and the stub
				// offers only v1.0 and v1.1.
				String line = "POST /x-nmos/registration/v1.1/resource node " + node.nodeId() + " 201";
				NodeProcess.waitFor(() -> NodeProcess.read(stubLog).contains(line), 15000, line + " not in\n" + NodeProcess.read(stubLog));
			}
		} finally {
			stub.destroy();
			stubLog.delete();
		}
	}
}
