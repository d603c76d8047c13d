package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad network's server (an outside service, not part of this project). A small
 * HTTP server on 127.0.0.1 at a free port: it answers whatever its starter (a test, the start
 * runner) gave it for a path ending (the config for "updateConf", impressions for "getAd", 200
 * for "reportError"), serves the files the impressions point at, and records every request it
 * gets (method, path, query, body). Point the library at it with the system property
 * "abz.server" set to url("").
 *
 * Run alone: java adserver.StandInAdServer DIR [PORT]; DIR/config.json answers updateConf,
 * DIR/ad*.json answer getAd in name order (the last one repeats), every other file of DIR is
 * served at /files/NAME. "{server}" in the JSON, XML and HTML files becomes the server's address.
 * It prints its address, then each request it gets.
 */
public final class StandInAdServer {

	/** One request as the server received it. */
	public static final class Request {
		public final String method, path, query, body;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		@Override
		public String toString() {
			return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
		}
	}

	private static final class Answer {
		final int status;
		final byte[] body;

		Answer(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}
	}

	private final HttpServer server;
	/** Answers by path ending, used in order; the last one stays for later requests. */
	private final Map<String, LinkedList<Answer>> answers = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	/** When run alone, each request is also printed. */
	private boolean echo = false;

	public StandInAdServer() throws IOException {
		this(0);
	}

	public StandInAdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		answer("reportError", 200, "");
	}

	public StandInAdServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The server's address followed by path, e.g. url("/files/a.png"). */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** updateConf answers 200 with this config (JSON text). */
	public StandInAdServer setConfig(String json) {
		return answer("updateConf", 200, json);
	}

	/** Queues one impression (JSON text) as getAd's next 200 answer; "" answers with no ad. */
	public StandInAdServer addImpression(String json) {
		return queue("getAd", 200, json);
	}

	/** Replaces the answers for paths ending with pathEnd by this one, e.g. 403 with a code, 503. */
	public synchronized StandInAdServer answer(String pathEnd, int status, String body) {
		answers.remove(pathEnd);
		return queue(pathEnd, status, body);
	}

	/** Adds an answer after the ones already queued for pathEnd. */
	public synchronized StandInAdServer queue(String pathEnd, int status, String body) {
		LinkedList<Answer> list = answers.get(pathEnd);
		if (list == null) {
			answers.put(pathEnd, list = new LinkedList<>());
		}
		list.add(new Answer(status, body.getBytes(StandardCharsets.UTF_8)));
		return this;
	}

	/** Serves content at path (creative, image, VAST, video); returns its full URL. */
	public synchronized String serveFile(String path, byte[] content) {
		files.put(path, content);
		return url(path);
	}

	/** Every request so far, oldest first. */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/** The requests whose path ends with pathEnd. */
	public List<Request> requests(String pathEnd) {
		List<Request> found = new ArrayList<>();
		for (Request r : requests()) {
			if (r.path.endsWith(pathEnd)) {
				found.add(r);
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] in = readAll(exchange.getRequestBody());
		Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
				new String(in, StandardCharsets.UTF_8));
		requests.add(request);
		if (echo) {
			System.out.println(request);
		}
		Answer answer = pick(path);
		byte[] body = answer.body;
		exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized Answer pick(String path) {
		byte[] file = files.get(path);
		if (file != null) {
			return new Answer(200, file);
		}
		for (Map.Entry<String, LinkedList<Answer>> entry : answers.entrySet()) {
			if (path.endsWith(entry.getKey())) {
				LinkedList<Answer> list = entry.getValue();
				return list.size() > 1 ? list.removeFirst() : list.getFirst();
			}
		}
		return new Answer(404, new byte[0]);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StandInAdServer server = new StandInAdServer(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		File[] found = new File(args[0]).listFiles();
		List<File> all = new ArrayList<>(found == null ? Collections.<File>emptyList() : java.util.Arrays.asList(found));
		Collections.sort(all);
		for (File f : all) {
			String name = f.getName();
			byte[] content = Files.readAllBytes(f.toPath());
			String text = new String(content, StandardCharsets.UTF_8).replace("{server}", server.url(""));
			if (name.equals("config.json")) {
				server.setConfig(text);
			} else if (name.startsWith("ad") && name.endsWith(".json")) {
				server.addImpression(text);
			} else {
				server.serveFile("/files/" + name, name.matches(".*\\.(xml|html)")
						? text.getBytes(StandardCharsets.UTF_8) : content);
			}
		}
		server.echo = true;
		server.start();
		System.out.println(server.url(""));
	}
}
