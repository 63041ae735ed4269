/*
 * Starts the node as a separate JVM and checks how command-line options, a JSON config file and
 * defaults combine. Options win over file values and the merged result is written back to the
 * file. A file that does not parse is left as it was. A bad number, UUID or version makes the
 * process exit with status 1 without writing a config.
 */
package com.gv.nmos.is04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Start and configure. */
public class StartupTest {

	@Test
	public void optionsOverrideTheConfigFileAndTheMergedConfigIsSavedBack() throws Exception {
		// The file sets port 1, expiration 7 and V_1_0; -e and -v replace the last two, and the
		// saved port is compared with node.port, not 1.
		String file = "{\"label\":\"Node from file\",\"expiration\":7,\"port\":1,\"version\":\"V_1_0\"}";
		try (NodeProcess node = NodeProcess.start(file, Collections.emptyList(), "-e", "9", "-v", "v1.1")) {
			JsonNode saved = NodeProcess.MAPPER.readTree(node.config);
			assertEquals(node.port, saved.get("port").asInt());
			assertEquals(9, saved.get("expiration").asInt());
			assertEquals("V_1_1", saved.get("version").asText());
			assertEquals("127.0.0.1", saved.get("interface").asText());
			assertEquals("Node from file", saved.get("label").asText());
			// With -v v1.1 both v1.0 and v1.1 are listed, so the option sets the highest version
			// served rather than the only one.
			assertEquals("[\"v1.0\",\"v1.1\"]", node.get("/x-nmos/node/").body);
			assertEquals("the Connection API comes with v1.2", 404, node.get("/x-nmos/connection/").status);
			assertEquals("Node from file", node.get("/x-nmos/node/v1.1/self").json().get("label").asText());
		}
	}

	@Test
	public void aConfigFileThatFailsToParseIsNotSavedOver() throws Exception {
		// The JSON stops after a comma, so parsing fails, and the file text must stay unchanged.
		String broken = "{\"label\":\"Mine\",\"port\":4041,";
		try (NodeProcess node = NodeProcess.start(broken, Collections.emptyList())) {
			assertEquals("the node starts with defaults", "[\"v1.0\",\"v1.1\"]", node.get("/x-nmos/node/").body);
			assertEquals(broken, NodeProcess.read(node.config));
		}
	}

	@Test
	public void aBadNumberUuidOrVersionEndsTheStartWithStatusOne() throws Exception {
		for (String[] bad : new String[][] { { "-p", "abc" }, { "-e", "soon" }, { "-uuid", "not-a-uuid" }, { "-v", "v3.0" } }) {
			// createTempFile makes the file and delete removes it, leaving an unused path, so
			// config.exists() later shows whether the node wrote one.
			File config = File.createTempFile("node-config", ".json");
			config.delete();
			List<String> cmd = new ArrayList<>(NodeProcess.javaCommand());
			cmd.add("-Dcom.gv.nmos.is04.config=" + config.getAbsolutePath());
			cmd.addAll(Arrays.asList("com.gv.nmos.is04.node.Main", "-i", "127.0.0.1"));
			cmd.addAll(Arrays.asList(bad));
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
			// If the process is still running after 30 seconds, exitValue throws
			// IllegalThreadStateException and the test fails.
			p.waitFor(30, TimeUnit.SECONDS);
			assertEquals(Arrays.toString(bad), 1, p.exitValue());
			assertFalse("no config is saved after a failed parse", config.exists());
		}
	}
}
