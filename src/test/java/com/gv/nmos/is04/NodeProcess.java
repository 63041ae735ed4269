/*
 * Starts the node as a child JVM on a free loopback port with its own config file and log, waits
 * until its Node API root answers 200, and gives tests HTTP helpers built on one shared Jetty
 * client. Static builders make minimal resource JSON that registerAll posts parent first, and
 * waitFor polls a condition until a deadline. attach wraps a node started elsewhere and leaves
 * process, config and log null, which close dereferences, so close is for instances from start.
 * Reply fixes a response's status and body when it is made.
 */
package com.gv.nmos.is04;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.client.util.StringContentProvider;
import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * Test helper: runs the node as its own process, the way the README starts it (Main with
 * -i 127.0.0.1 and a config file of its own), and talks HTTP to it.
 */
public class NodeProcess implements AutoCloseable {

	/**
	 * Shared with the tests for parsing replies and writing JSON strings.
	 */
	public static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Created on first use by client() and shared by every instance and test class in the JVM.
	 */
	private static HttpClient client;

	/**
	 * For a handle from attach, port is 0 and config, log and process are null.
	 */
	public final int port;
	public final String base;
	public final File config;
	public final File log;
	public final Process process;

	/**
	 * Status and body are read once at construction; json parses body again on each call.
	 */
	public static class Reply {
		public final int status;
		public final String body;
		public final ContentResponse response;

		Reply(ContentResponse response) {
			this.response = response;
			this.status = response.getStatus();
			this.body = response.getContentAsString();
		}

		public JsonNode json() throws IOException {
			return MAPPER.readTree(body);
		}
	}

	/** Starts a node with a fresh config file; jvmArgs go before the main class, args after. */
	public static NodeProcess start(List<String> jvmArgs, String... args) throws Exception {
		return start(null, jvmArgs, args);
	}

	/**
	 * With no configJson the temporary file is deleted again, so the node gets a unique path with
	 * no file at it; otherwise the JSON is written there first.
	 */
	public static NodeProcess start(String configJson, List<String> jvmArgs, String... args) throws Exception {
		File config = File.createTempFile("node-config", ".json");
		if (configJson != null) {
			Files.write(config.toPath(), configJson.getBytes(StandardCharsets.UTF_8));
		} else {
			config.delete();
		}
		return new NodeProcess(config, freePort(), jvmArgs, args);
	}

	private NodeProcess(File config, int port, List<String> jvmArgs, String... args) throws Exception {
		this.config = config;
		this.port = port;
		this.base = "http://127.0.0.1:" + port;
		this.log = File.createTempFile("node", ".log");
		List<String> cmd = new ArrayList<>(javaCommand());
		cmd.add("-Dcom.gv.nmos.is04.config=" + config.getAbsolutePath());
		cmd.addAll(jvmArgs);
		cmd.add("com.gv.nmos.is04.node.Main");
		cmd.addAll(Arrays.asList("-i", "127.0.0.1", "-p", String.valueOf(port)));
		cmd.addAll(Arrays.asList(args));
		// stdout and stderr both go to the log file, which logText reads.
		process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		waitFor(() -> {
			try {
				return get("/x-nmos/node/").status == 200;
			} catch (Exception e) {
				return false;
			}
		}, 30000, "node did not start:\n" + logText());
	}

	/**
	 * Starts a Java program (a main class, or a source file such as the registry stub) with the
	 * test class path, its output going to log. prefix comes first, for example ip netns exec.
	 */
	public static Process java(List<String> prefix, File log, String... args) throws IOException {
		// prefix comes before the java executable, so a command such as ip netns exec runs the
		// JVM.
		List<String> cmd = new ArrayList<>(prefix);
		cmd.addAll(javaCommand());
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
	}

	/**
	 * Returns the exception's text instead of throwing, so polling conditions and failure messages
	 * can call it on a file not yet written.
	 */
	public static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return e.toString();
		}
	}

	/** A handle on a node that is already running at base, for example in a network namespace. */
	public static NodeProcess attach(String base) {
		return new NodeProcess(base);
	}

	private NodeProcess(String base) {
		this.base = base;
		this.port = 0;
		this.config = null;
		this.log = null;
		this.process = null;
	}

	/**
	 * Uses the JVM and class path running the tests, so children find the node classes and test
	 * classes such as NetnsTest.
	 */
	public static List<String> javaCommand() {
		return Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"));
	}

	/**
	 * Binding port 0 lets the OS pick a free port, and the socket is closed on return so the node
	 * can bind it.
	 */
	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * synchronized so concurrent first calls build one client; redirects are not followed, so
	 * tests see the node's own status codes.
	 */
	public static synchronized HttpClient client() throws Exception {
		if (client == null) {
			client = new HttpClient(new SslContextFactory.Client(true));
			client.setFollowRedirects(false);
			client.start();
		}
		return client;
	}

	/** Any method on an absolute URL or on a path of this node; a body is sent as JSON. */
	public static Reply send(String method, String url, String body) throws Exception {
		// Each request gives up after 20 s; with a null body none is sent.
		Request request = client().newRequest(url).method(method).timeout(20, TimeUnit.SECONDS);
		if (body != null) {
			request.content(new StringContentProvider("application/json", body, StandardCharsets.UTF_8));
		}
		return new Reply(request.send());
	}

	public Reply get(String path) throws Exception {
		return send("GET", base + path, null);
	}

	public Reply post(String path, String body) throws Exception {
		return send("POST", base + path, body);
	}

	public Reply delete(String path) throws Exception {
		return send("DELETE", base + path, null);
	}

	/** Posts {"type": type, "data": data} to /x-gv/registration/{version}/resource. */
	public Reply register(String version, String type, String data) throws Exception {
		// data is spliced in unquoted, so it has to be JSON text already.
		return post("/x-gv/registration/" + version + "/resource", "{\"type\":\"" + type + "\",\"data\":" + data + "}");
	}

	/**
	 * Minimal bodies; each takes the ids of the resources it belongs to.
	 */
	public static String device(String id, String nodeId) {
		return "{\"id\":\"" + id + "\",\"label\":\"device\",\"description\":\"d\",\"tags\":{},\"node_id\":\"" + nodeId
				+ "\",\"type\":\"urn:x-nmos:device:generic\",\"senders\":[],\"receivers\":[]}";
	}

	public static String source(String id, String deviceId) {
		return "{\"id\":\"" + id + "\",\"label\":\"source\",\"description\":\"s\",\"tags\":{},\"device_id\":\"" + deviceId
				+ "\",\"format\":\"urn:x-nmos:format:video\",\"caps\":{},\"parents\":[],\"clock_name\":\"clk0\"}";
	}

	public static String flow(String id, String sourceId, String deviceId) {
		return "{\"id\":\"" + id + "\",\"label\":\"flow\",\"description\":\"f\",\"tags\":{},\"source_id\":\"" + sourceId
				+ "\",\"device_id\":\"" + deviceId + "\",\"format\":\"urn:x-nmos:format:video\",\"parents\":[]}";
	}

	public static String sender(String id, String flowId, String deviceId) {
		return "{\"id\":\"" + id + "\",\"label\":\"sender\",\"description\":\"x\",\"tags\":{},\"flow_id\":\"" + flowId
				+ "\",\"device_id\":\"" + deviceId + "\",\"transport\":\"urn:x-nmos:transport:rtp.mcast\",\"manifest_href\":\"http://127.0.0.1/none.sdp\"}";
	}

	public static String receiver(String id, String deviceId) {
		return "{\"id\":\"" + id + "\",\"label\":\"receiver\",\"description\":\"r\",\"tags\":{},\"device_id\":\"" + deviceId
				+ "\",\"format\":\"urn:x-nmos:format:video\",\"transport\":\"urn:x-nmos:transport:rtp\",\"subscription\":{\"sender_id\":null}}";
	}

	/**
	 * Registers a device with a source, flow, sender and receiver at this version, each answered
	 * 201. Returns their ids in that order.
	 */
	public String[] registerAll(String version) throws Exception {
		// ids holds device, source, flow, sender and receiver in that order, and the bodies refer
		// back to earlier ids, so registration runs parent first. The first non-201 throws with
		// type, status and body, leaving the ones before it registered.
		String[] ids = new String[5];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = UUID.randomUUID().toString();
		}
		String[] bodies = { device(ids[0], nodeId()), source(ids[1], ids[0]), flow(ids[2], ids[1], ids[0]),
				sender(ids[3], ids[2], ids[0]), receiver(ids[4], ids[0]) };
		String[] types = { "device", "source", "flow", "sender", "receiver" };
		for (int i = 0; i < ids.length; i++) {
			Reply reply = register(version, types[i], bodies[i]);
			if (reply.status != 201) {
				throw new AssertionError(types[i] + " answered " + reply.status + " " + reply.body);
			}
		}
		return ids;
	}

	/**
	 * Read from the v1.0 self resource on each call, costing one HTTP request.
	 */
	public String nodeId() throws Exception {
		return get("/x-nmos/node/v1.0/self").json().get("id").asText();
	}

	public String logText() {
		return read(log);
	}

	/**
	 * The condition is tested before the deadline, so it runs at least once; with 30000 ms and 200
	 * ms sleeps it gets about 150 tries, fewer if each test is slow.
	 */
	public static void waitFor(BooleanSupplier condition, long timeoutMs, String message) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(message);
			}
			Thread.sleep(200);
		}
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		process.waitFor(10, TimeUnit.SECONDS);
		process.destroyForcibly();
		config.delete();
		log.delete();
	}
}
