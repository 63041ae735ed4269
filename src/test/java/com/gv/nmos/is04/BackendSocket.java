package com.gv.nmos.is04;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

/**
 * Test helper: a device back-end on one of the node's websockets. It keeps what the node sends
 * and can answer each message with replies of its own.
 */
public class BackendSocket extends Endpoint implements MessageHandler.Whole<String> {

	public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	private volatile Function<String, List<String>> responder = message -> Collections.emptyList();
	private Session session;

	public static BackendSocket connect(String url) throws Exception {
		BackendSocket socket = new BackendSocket();
		ContainerProvider.getWebSocketContainer().connectToServer(socket, ClientEndpointConfig.Builder.create().build(), URI.create(url));
		return socket;
	}

	@Override
	public void onOpen(Session session, EndpointConfig config) {
		this.session = session;
		session.addMessageHandler(this);
	}

	@Override
	public void onMessage(String message) {
		received.add(message);
		for (String reply : responder.apply(message)) {
			send(reply);
		}
	}

	/** Answers each later message from the node with what responder gives for it. */
	public void respond(Function<String, List<String>> responder) {
		this.responder = responder;
	}

	public void send(String text) {
		try {
			session.getBasicRemote().sendText(text);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next message from the node that starts with prefix; others are skipped. */
	public String next(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		for (String m = received.poll(10, TimeUnit.SECONDS); m != null; m = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) {
			if (m.startsWith(prefix)) {
				return m;
			}
		}
		throw new AssertionError("no " + prefix + " message from the node");
	}

	public void close() throws IOException {
		session.close();
	}
}
