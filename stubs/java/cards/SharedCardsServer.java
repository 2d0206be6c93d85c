/*
 * Stand-in for the shared-cards server, which can't be had here: a small HTTP server that keeps
 * the cards posted to /share_cards per "oid" and answers /get_shared_cards for an oid with them,
 * one a line (line breaks inside a card written as <br>). The app reaches it through the JVM
 * proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>), never the hosts it names.
 * Run: java -cp target/classes cards.SharedCardsServer [port]
 */
package cards;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class SharedCardsServer {

	private final Map<String, List<String>> cardsByOid = new HashMap<String, List<String>>();
	private final HttpServer server;

	private SharedCardsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/share_cards", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				share(exchange);
			}
		});
		server.createContext("/get_shared_cards", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				fetch(exchange);
			}
		});
		server.start();
	}

	public static SharedCardsServer start(int port) throws IOException {
		return new SharedCardsServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Body: cards each followed by "&#$", then ":::" and the sender's id. */
	private void share(HttpExchange exchange) throws IOException {
		String oid = oid(exchange);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int end = body.lastIndexOf(":::");
		if (oid == null || end < 0) {
			reply(exchange, 400, "");
			return;
		}
		synchronized (cardsByOid) {
			if (!cardsByOid.containsKey(oid)) {
				cardsByOid.put(oid, new ArrayList<String>());
			}
			for (String card : body.substring(0, end).split(Pattern.quote("&#$"))) {
				if (card.trim().length() > 0) {
					cardsByOid.get(oid).add(card.trim().replaceAll("\r?\n", "<br>"));
				}
			}
		}
		reply(exchange, 200, "");
	}

	private void fetch(HttpExchange exchange) throws IOException {
		String oid = oid(exchange);
		StringBuilder answer = new StringBuilder();
		synchronized (cardsByOid) {
			if (cardsByOid.containsKey(oid)) {
				for (String card : cardsByOid.get(oid)) {
					answer.append(card).append('\n');
				}
			}
		}
		reply(exchange, oid == null ? 400 : 200, answer.toString());
	}

	private static String oid(HttpExchange exchange) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String param : query.split("&")) {
				if (param.startsWith("oid=")) {
					return param.substring(4);
				}
			}
		}
		return null;
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		SharedCardsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Shared-cards server stand-in on 127.0.0.1:" + server.getPort());
	}
}
