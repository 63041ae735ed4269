/*
 * Starts one node whose config names a temporary static directory and a newly generated PKCS12
 * keystore, with HTTPS on a separate free port. The test checks that the static index file is
 * served and that the root redirects to it. It checks that the node API answers over HTTPS and
 * advertises the HTTPS endpoint in self. It also checks that API paths carry CORS headers allowing
 * PATCH, and that an unknown path gets a JSON 404 body.
 */
package com.gv.nmos.is04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Static files, HTTPS, CORS headers and error pages, on one node. */
public class HttpServingTest {

	@Test
	public void staticFilesHttpsCorsAndErrorPages() throws Exception {
		File dir = Files.createTempDirectory("static").toFile();
		Files.write(new File(dir, "index.html").toPath(), "<h1>node</h1>".getBytes(StandardCharsets.UTF_8));
		File keystore = new File(dir, "keystore.p12");
		// The running JVM's keytool generates a self-signed RSA key for CN=localhost; a nonzero
		// exit code fails the test before the node starts.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "node",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
				"-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		int httpsPort = NodeProcess.freePort();
		String config = "{\"static_resources\":\"" + dir + "\",\"keystore_path\":\"" + keystore + "\"}";
		try (NodeProcess node = NodeProcess.start(config, Arrays.asList("-Dkeystore.password=secret", "-Dkeymanager.password=secret"),
				"-ssl", "true", "-httpsPort", String.valueOf(httpsPort))) {
			assertEquals("<h1>node</h1>", node.get("/index.html").body);
			assertTrue("the welcome file", node.get("/").response.getHeaders().get("Location").endsWith(":" + node.port + "/index.html"));

			String https = "https://127.0.0.1:" + httpsPort;
			NodeProcess.Reply reply = NodeProcess.send("GET", https + "/x-nmos/node/", null);
			assertEquals(200, reply.status);
			assertEquals("[\"v1.0\",\"v1.1\"]", reply.body);
			// The second advertised endpoint is expected to be the HTTPS one, carrying httpsPort.
			JsonNode endpoints = node.get("/x-nmos/node/v1.1/self").json().get("api").get("endpoints");
			assertEquals("https", endpoints.get(1).get("protocol").asText());
			assertEquals(httpsPort, endpoints.get(1).get("port").asInt());

			// The CORS headers are checked alike on the node API paths and on the registration
			// path.
			for (String path : new String[] { "/x-nmos/node/", "/x-nmos/node/v1.1/self", "/x-gv/registration/" }) {
				assertEquals(path, "*", node.get(path).response.getHeaders().get("Access-Control-Allow-Origin"));
				assertTrue(path, node.get(path).response.getHeaders().get("Access-Control-Allow-Methods").contains("PATCH"));
			}
			reply = node.get("/x-nmos/nothing-here");
			assertEquals(404, reply.status);
			assertTrue(reply.response.getHeaders().get("Content-Type").startsWith("application/json"));
			JsonNode error = NodeProcess.MAPPER.readTree(reply.body);
			// asText gives "404" whether the code is a JSON number or a string, and debug must
			// echo the request's method and path.
			assertEquals(reply.body, "404", error.get("code").asText());
			assertTrue(reply.body, error.get("debug").asText().contains("GET /x-nmos/nothing-here"));
		}
	}
}
