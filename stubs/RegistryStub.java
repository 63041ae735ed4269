/*
 * Stand-in for an IS-04 registry (the Registration API of an NMOS registry host), which no package
 * registry serves. It answers only what the node calls, for the API versions it is given, and keeps
 * the registered resources in memory. Start it with the node's jar on the class path:
 *
 *   java -cp target/nmos-is04-node-1.0.0.jar stubs/RegistryStub.java --port 8235
 *        [--versions v1.0,v1.1,v1.2] [--mdns <address> [--pri 100]]
 *
 * --mdns announces it as _nmos-registration._tcp.local. on that address. It prints one line per
 * request: method, path, type and id, status.
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class RegistryStub {

	static final ObjectMapper mapper = new ObjectMapper();
	/** Registered resources: type ("node", "device", ...) to id to resource. */
	static final Map<String, Map<String, JsonNode>> resources = new ConcurrentHashMap<>();
	/** The member naming each type's parent, and the parent's type. */
	static final Map<String, String[]> parents = new HashMap<>();
	static {
		parents.put("device", new String[] { "node_id", "node" });
		parents.put("source", new String[] { "device_id", "device" });
		parents.put("sender", new String[] { "device_id", "device" });
		parents.put("receiver", new String[] { "device_id", "device" });
		parents.put("flow", new String[] { "source_id", "source" });
	}

	static List<String> versions = Arrays.asList("v1.0", "v1.1", "v1.2");

	public static void main(String[] args) throws Exception {
		int port = 8235;
		String mdns = null;
		String pri = "100";
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "--port": port = Integer.parseInt(args[i + 1]); break;
			case "--versions": versions = Arrays.asList(args[i + 1].split(",")); break;
			case "--mdns": mdns = args[i + 1]; break;
			case "--pri": pri = args[i + 1]; break;
			default: throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/x-nmos/registration/", RegistryStub::handle);
		server.start();
		if (mdns != null) {
			JmDNS jmdns = JmDNS.create(InetAddress.getByName(mdns), "nmos-registry-stub-" + port);
			Map<String, String> txt = new HashMap<>();
			txt.put("pri", pri);
			txt.put("api_ver", String.join(",", versions));
			txt.put("api_proto", "http");
			jmdns.registerService(ServiceInfo.create("_nmos-registration._tcp.local.", "registry-stub-" + port, port, 0, 0, txt));
		}
		System.out.println("Registry stub on port " + port + ", versions " + versions + (mdns == null ? "" : ", mDNS on " + mdns + " pri " + pri));
	}

	static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		// /x-nmos/registration/<version>/<rest...>
		String[] parts = path.substring("/x-nmos/registration/".length()).split("/");
		String what = "-";
		int status;
		Object body = null;
		try {
			// A request to /x-nmos/registration/ itself gets 404 in this stub, while an IS-04
			// registry answers it with its list of versions.
			if (!versions.contains(parts[0])) {
				status = 404;
			} else if (parts.length == 1 && method.equals("GET")) {
				status = 200;
				body = Arrays.asList("resource/", "health/");
			} else if (parts.length == 2 && parts[1].equals("resource") && method.equals("POST")) {
				JsonNode request = mapper.readTree(exchange.getRequestBody());
				JsonNode data = request.get("data");
				String type = request.path("type").asText(null);
				String id = data == null ? null : data.path("id").asText(null);
				what = type + " " + id;
				String[] parent = parents.get(type);
				if (type == null || id == null) {
					status = 400;
				} else if (parent != null && !resources.getOrDefault(parent[1], new HashMap<>()).containsKey(data.path(parent[0]).asText())) {
					status = 400;
				} else {
					JsonNode old = resources.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).put(id, data);
					// No Location header is sent with 201 here, unlike the IS-04 Registration API,
					// and resources stay until deleted, since this stub never drops a node whose
					// heartbeats stop.
					status = old == null ? 201 : 200;
					body = data;
				}
			} else if (parts.length == 4 && parts[1].equals("resource") && method.equals("DELETE") && parts[2].endsWith("s")) {
				String type = parts[2].substring(0, parts[2].length() - 1);
				what = type + " " + parts[3];
				status = resources.getOrDefault(type, new HashMap<>()).remove(parts[3]) != null ? 204 : 404;
			} else if (parts.length == 4 && parts[1].equals("health") && parts[2].equals("nodes") && method.equals("POST")) {
				what = "node " + parts[3];
				if (resources.getOrDefault("node", new HashMap<>()).containsKey(parts[3])) {
					status = 200;
					body = Map.of("health", String.valueOf(System.currentTimeMillis() / 1000));
				} else {
					status = 404;
				}
			} else {
				status = 404;
			}
		} catch (IOException | RuntimeException e) {
			status = 400;
		}
		byte[] bytes = body == null ? new byte[0] : mapper.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		// Errors go out with an empty body in this stub, whereas the IS-04 Registration API sends
		// a JSON error object with 400 and 404.
		exchange.sendResponseHeaders(status, status == 204 || bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		System.out.println(method + " " + path + " " + what + " " + status);
	}
}
