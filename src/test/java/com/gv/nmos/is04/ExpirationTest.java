/*
 * Starts a node with -e 20, registers two full resource sets, and sends health for only the second
 * device every 5 s until the first device is gone or 45 s pass. Each resource in the silent set
 * must then return 404 and each in the healthy set 200. A health post for the removed device must
 * also get 404.
 */
package com.gv.nmos.is04;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

/** With -e 20, a device whose health stops is removed with its children. */
public class ExpirationTest {

	@Test
	public void aSilentDeviceExpiresWithItsChildrenAndAHealthyOneStays() throws Exception {
		try (NodeProcess node = NodeProcess.start(Collections.emptyList(), "-e", "20")) {
			String[] silent = node.registerAll("v1.1");
			String[] healthy = node.registerAll("v1.1");
			String[] types = { "devices", "sources", "flows", "senders", "receivers" };
			long end = System.currentTimeMillis() + 45000;
			// The loop ends when the silent device no longer returns 200 or the 45 s deadline
			// passes; the checks below fail in the deadline case.
			while (System.currentTimeMillis() < end && node.get("/x-nmos/node/v1.1/devices/" + silent[0]).status == 200) {
				// A health post each round keeps the healthy device from expiring while the other
				// one gets none.
				assertEquals(200, node.post("/x-gv/registration/v1.1/health/device/" + healthy[0], null).status);
				Thread.sleep(5000);
			}
			for (int i = 0; i < types.length; i++) {
				assertEquals(types[i], 404, node.get("/x-nmos/node/v1.1/" + types[i] + "/" + silent[i]).status);
				assertEquals(types[i], 200, node.get("/x-nmos/node/v1.1/" + types[i] + "/" + healthy[i]).status);
			}
			assertEquals(404, node.post("/x-gv/registration/v1.1/health/device/" + silent[0], null).status);
		}
	}
}
