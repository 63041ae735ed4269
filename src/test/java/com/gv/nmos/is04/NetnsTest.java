/*
 * Runs the node and registry stubs in two Linux network namespaces joined by a veth pair, and
 * checks the node's registry discovery and its mDNS announcement from their log files and TXT
 * records. makeNamespaces builds the namespaces, link and addresses before a test, and
 * removeNamespaces stops the processes recorded by run and deletes the namespaces after it. run
 * and startNode launch JVMs through ip netns exec with output to temporary logs, and waitForLine
 * polls those logs. The class's own main is started inside a namespace as a helper that either
 * browses mDNS with JmDNS or registers resources over HTTP; the tests read its log or exit code.
 */
package com.gv.nmos.is04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * A registry found by DNS-SD, and the peer-to-peer announcement. The node runs in one
 * network namespace and the registry stand-in, or an mDNS browser, in another, joined by a veth
 * pair with link-local addresses: no multicast leaves them. Needs root and ip (iproute2).
 */
public class NetnsTest {

	static final String NODE_ADDRESS = "169.254.77.1";
	static final String OTHER_ADDRESS = "169.254.77.2";

	/**
	 * These stay null when the root assumption skips setup, and removeNamespaces checks nodeNs for
	 * that case before deleting anything.
	 */
	String nodeNs;
	String otherNs;
	/**
	 * Holds the JVMs started by run, so teardown can stop them; the browser and register helpers
	 * are waited on where they start and are not added.
	 */
	final List<Process> processes = new ArrayList<>();

	@Before
	public void makeNamespaces() throws Exception {
		// A non-root run skips the test instead of failing it, because ip netns needs root.
		Assume.assumeTrue("needs root", "root".equals(System.getProperty("user.name")));
		// The pid keeps namespace and interface names apart from other test JVMs; a two-letter
		// prefix plus a pid stays under the 15-character Linux limit on interface names.
		String tag = String.valueOf(ProcessHandle.current().pid());
		nodeNs = "nmos-node-" + tag;
		otherNs = "nmos-other-" + tag;
		ip("netns", "add", nodeNs);
		ip("netns", "add", otherNs);
		// Each end of the veth pair is created directly inside its own namespace, so neither end
		// appears in the host namespace.
		ip("link", "add", "vn" + tag, "netns", nodeNs, "type", "veth", "peer", "name", "vo" + tag, "netns", otherNs);
		ip("-n", nodeNs, "addr", "add", NODE_ADDRESS + "/16", "dev", "vn" + tag);
		ip("-n", otherNs, "addr", "add", OTHER_ADDRESS + "/16", "dev", "vo" + tag);
		ip("-n", nodeNs, "link", "set", "vn" + tag, "up");
		ip("-n", otherNs, "link", "set", "vo" + tag, "up");
		ip("-n", nodeNs, "link", "set", "lo", "up");
		ip("-n", otherNs, "link", "set", "lo", "up");
	}

	@After
	public void removeNamespaces() throws Exception {
		// Each process gets SIGTERM and up to 10 s to exit before the namespaces it uses are
		// deleted.
		for (Process p : processes) {
			p.destroy();
			p.waitFor(10, TimeUnit.SECONDS);
		}
		if (nodeNs != null) {
			// Plain ProcessBuilder instead of ip(), so a failed delete in teardown prints its
			// error but does not fail the test; deleting a namespace also removes the veth end
			// inside it.
			new ProcessBuilder("ip", "netns", "del", nodeNs).inheritIO().start().waitFor();
			new ProcessBuilder("ip", "netns", "del", otherNs).inheritIO().start().waitFor();
		}
	}

	/**
	 * Runs ip with the arguments and fails the test, naming the full command line, on any non-zero
	 * exit; inheritIO shows ip's own error text.
	 */
	static void ip(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList("ip"));
		cmd.addAll(Arrays.asList(args));
		assertEquals(String.join(" ", cmd), 0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
	}

	/**
	 * The prefix ip netns exec ns makes the new JVM see only that namespace's interfaces; its
	 * combined output goes to a fresh temporary log, which is returned for waitForLine.
	 */
	File run(String ns, String... javaArgs) throws Exception {
		File log = File.createTempFile("netns", ".log");
		log.deleteOnExit();
		processes.add(NodeProcess.java(Arrays.asList("ip", "netns", "exec", ns), log, javaArgs));
		return log;
	}

	/**
	 * The config file is created and deleted again so the node gets a unique path with no file at
	 * it; jvmArgs go after the config property and before the main class, which is bound to
	 * NODE_ADDRESS on port 4040 with v1.2 and the given id.
	 */
	File startNode(String nodeId, String... jvmArgs) throws Exception {
		File config = File.createTempFile("node-config", ".json");
		config.delete();
		config.deleteOnExit();
		List<String> args = new ArrayList<>(Arrays.asList("-Dcom.gv.nmos.is04.config=" + config));
		args.addAll(Arrays.asList(jvmArgs));
		args.addAll(Arrays.asList("com.gv.nmos.is04.node.Main", "-i", NODE_ADDRESS, "-p", "4040", "-v", "v1.2", "-uuid", nodeId));
		return run(nodeNs, args.toArray(new String[0]));
	}

	/**
	 * The failure message is built when the call is made, so the log text it shows is the log as
	 * it was when the wait began.
	 */
	static void waitForLine(File log, String line, long timeoutMs) throws InterruptedException {
		NodeProcess.waitFor(() -> NodeProcess.read(log).contains(line), timeoutMs, line + " not in\n" + NodeProcess.read(log));
	}

	@Test
	public void theNodeFindsTheRegistryByDnsSdAndMovesToOneWithALowerPri() throws Exception {
		// The stub is a source file run by the java launcher, announced by mDNS on OTHER_ADDRESS
		// with pri 20 and only v1.0 and v1.1.
		File stub = run(otherNs, "stubs/RegistryStub.java", "--port", "8235", "--mdns", OTHER_ADDRESS, "--versions", "v1.0,v1.1", "--pri", "20");
		waitForLine(stub, "Registry stub on port", 30000);
		// Raises RegistryClient to FINE so the node logs the JSON body it posts, which is pulled
		// out of the node log below.
		File logging = File.createTempFile("logging", ".properties");
		logging.deleteOnExit();
		Files.write(logging.toPath(), ("handlers=java.util.logging.ConsoleHandler\n.level=INFO\n"
				+ "java.util.logging.ConsoleHandler.level=FINE\ncom.gv.nmos.is04.RegistryClient.level=FINE\n").getBytes(StandardCharsets.UTF_8));
		String nodeId = UUID.randomUUID().toString();
		File node = startNode(nodeId, "-Djava.util.logging.config.file=" + logging);

		// The stub's log shows the order: a v1.2 probe answered 404, then a v1.1 node registration
		// with 201, then a v1.1 heartbeat answered 200.
		waitForLine(stub, "GET /x-nmos/registration/v1.2/ - 404", 40000);
		waitForLine(stub, "POST /x-nmos/registration/v1.1/resource node " + nodeId + " 201", 20000);
		waitForLine(stub, "POST /x-nmos/registration/v1.1/health/nodes/" + nodeId + " node " + nodeId + " 200", 20000);
		// Takes the text after the first "Register node (POST): " line break and keeps only its
		// first line, the posted JSON.
		String posted = NodeProcess.read(node).split("Register node \\(POST\\): \\R")[1].split("\\R")[0];
		assertTrue(posted, NodeProcess.MAPPER.readTree(posted).get("data").has("api"));
		assertFalse("a v1.1 registry gets no v1.2 members: " + posted, NodeProcess.MAPPER.readTree(posted).get("data").has("interfaces"));

		// A second stub with the lower pri 10 and no --versions; the node has to move to it and
		// register there at v1.2.
		File better = run(otherNs, "stubs/RegistryStub.java", "--port", "8236", "--mdns", OTHER_ADDRESS, "--pri", "10");
		waitForLine(better, "POST /x-nmos/registration/v1.2/resource node " + nodeId, 60000);
		waitForLine(better, "POST /x-nmos/registration/v1.2/health/nodes/" + nodeId + " node " + nodeId + " 200", 20000);
	}

	@Test
	public void withoutARegistryTheNodeAnnouncesItselfAndCountsChanges() throws Exception {
		// A registry that shares no API version with the node counts as none.
		File stub = run(otherNs, "stubs/RegistryStub.java", "--port", "8235", "--mdns", OTHER_ADDRESS, "--versions", "v2.0");
		waitForLine(stub, "Registry stub on port", 30000);
		File node = startNode(UUID.randomUUID().toString());
		// The node logs this line once it gives up on the v2.0-only registry.
		waitForLine(node, "going to P2P mode", 40000);
		// The always-true condition returns the first non-empty TXT record the browser reports.
		Map<String, String> before = browseUntil(txt -> true);
		assertEquals("v1.0,v1.1,v1.2", before.get("api_ver"));
		assertEquals("http", before.get("api_proto"));
		for (String counter : new String[] { "ver_slf", "ver_dvc", "ver_src", "ver_flw", "ver_snd", "ver_rcv" }) {
			assertTrue(counter + " in " + before, before.containsKey(counter));
		}
		Process register = NodeProcess.java(Arrays.asList("ip", "netns", "exec", nodeNs), File.createTempFile("register", ".log"),
				NetnsTest.class.getName(), "register", "http://127.0.0.1:4040");
		assertEquals(0, register.waitFor());
		// Registering a sender has to raise ver_snd; for example a record that went from 0 to 1
		// ends the wait.
		Map<String, String> after = browseUntil(txt -> Integer.parseInt(txt.get("ver_snd")) > Integer.parseInt(before.get("ver_snd")));
		assertEquals(before.get("api_ver"), after.get("api_ver"));
	}

	/**
	 * Browses _nmos-node._tcp.local. from the other namespace until the node's TXT record meets
	 * the condition, for up to 60 s, and returns it.
	 */
	Map<String, String> browseUntil(Predicate<Map<String, String>> condition) throws Exception {
		// Each pass starts a fresh browser JVM in the other namespace, clears the map and refills
		// it from "txt name=value" lines; an empty map counts as not seen, whatever the condition
		// says. The deadline is checked before a pass, so a pass begun near 60 s can run past it.
		long end = System.currentTimeMillis() + 60000;
		Map<String, String> txt = new HashMap<>();
		while (txt.isEmpty() || !condition.test(txt)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the node's TXT record is " + txt);
			}
			File log = File.createTempFile("browse", ".log");
			log.deleteOnExit();
			Process p = NodeProcess.java(Arrays.asList("ip", "netns", "exec", otherNs), log, NetnsTest.class.getName(), "browse", OTHER_ADDRESS);
			assertEquals(NodeProcess.read(log), 0, p.waitFor());
			txt.clear();
			for (String line : NodeProcess.read(log).split("\\R")) {
				if (line.startsWith("txt ")) {
					// Splitting at the first '=' keeps any '=' inside the value.
					txt.put(line.substring(4, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
				}
			}
		}
		return txt;
	}

	/** Run inside a namespace: "browse <address>" prints the TXT of each node seen; "register <base>" registers a device and its children. */
	public static void main(String[] args) throws Exception {
		if (args[0].equals("browse")) {
			// JmDNS is bound to the given address, so it browses on the veth link; list waits up
			// to 8000 ms for services, and properties of every node found are printed together.
			JmDNS jmdns = JmDNS.create(InetAddress.getByName(args[1]), "nmos-browser");
			for (ServiceInfo info : jmdns.list("_nmos-node._tcp.local.", 8000)) {
				for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements();) {
					String name = names.nextElement();
					System.out.println("txt " + name + "=" + info.getPropertyString(name));
				}
			}
			jmdns.close();
		} else {
			// Any exception here ends main with a non-zero status, which the register caller
			// asserts against.
			NodeProcess.attach(args[1]).registerAll("v1.2");
		}
		// Ends the JVM even if library threads are still running, so the caller's waitFor returns.
		System.exit(0);
	}
}
