/*
 * Stand-in for the railway ticket server (and, through SdkEndpoints, the analytics and ad services), which can't be had
 * here: one JDK HttpServer on 127.0.0.1:80. It answers the app's ".flow" requests under /strain, also when
 * they come through it as the CTWAP proxy (absolute request URI), in the reply envelope the app's parsers
 * read, computed from the request's parameters and the data files beside this one (stubs/server/data).
 */
package railwaystub;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class RailwayServer {

	/** An endpoint: the request's parameters in, the reply body out. */
	public interface Endpoint {
		String handle(Map<String, String> params) throws Exception;
	}

	public static final String BASE = "http://127.0.0.1/strain";

	private static HttpServer server;
	private static final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private static final Map<String, HttpHandler> paths = new HashMap<String, HttpHandler>();

	/** Starts the stand-in once per process. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		SystemEndpoints.register();
		RestEndpoints.register();
		SdkEndpoints.register();
		QueryEndpoints.register();
		MemberEndpoints.register();
		PointsEndpoints.register();
		BookingEndpoints.register();
		OrdersEndpoints.register();
		// another test run on this machine may hold the port for a while: wait for it
		for (int i = 0; server == null; i++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (java.net.BindException e) {
				if (i >= 900) {
					throw e;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
		server.createContext("/", RailwayServer::serve);
		server.start();
	}

	/** Sets the endpoint of that name; returns the one it replaces, if any. */
	public static Endpoint register(String name, Endpoint endpoint) {
		return endpoints.put(name, endpoint);
	}

	/** A handler for one full path (the other services' requests), tried before the last-segment endpoints. */
	public static void registerPath(String path, HttpHandler handler) {
		paths.put(path, handler);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (paths.containsKey(path)) {
			paths.get(path).handle(exchange);
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		Endpoint endpoint = endpoints.get(name);
		String body;
		int code = 200;
		try {
			if (endpoint == null) {
				code = 404;
				body = "no endpoint " + path;
			} else {
				body = endpoint.handle(params(exchange));
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e);
		}
		send(exchange, code, "text/xml", body);
	}

	/** Answers with that status and text, in UTF-8 as the given content type. */
	static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The query string's and the form body's parameters, the body in the charset its type names. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), "UTF-8", params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = "UTF-8";
		if (type != null && type.toLowerCase().contains("charset=")) {
			charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
		}
		decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), charset, params);
		return params;
	}

	private static void decode(String text, String charset, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), charset),
						URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
	}

	private static final Map<String, Object> queued = new HashMap<String, Object>();
	private static final Set<String> polled = new HashSet<String>();
	private static int nextLink = 1;

	/** Queues a request: its linkid now, its result (computed on the second poll) later. */
	public static String queue(Function<String, String> result) {
		return reply("Y", "0", xml("info", "linkid", enqueue(result), "serverid", "1"));
	}

	public static synchronized String enqueue(Function<String, String> result) {
		String linkid = String.valueOf(nextLink++);
		queued.put(linkid, result);
		return linkid;
	}

	@SuppressWarnings("unchecked")
	public static synchronized String poll(Map<String, String> p) {
		String linkid = p.get("linkid");
		Object result = queued.get(linkid);
		if (result == null) {
			return reply("N", "69", "");
		}
		if (polled.add(linkid)) {
			return reply("N", "3000", "");
		}
		if (result instanceof Function) {
			result = ((Function<String, String>) result).apply(linkid);
			queued.put(linkid, result);
		}
		return (String) result;
	}

	/** The reply envelope: state Y with the given parambuf content. */
	public static String ok(String parambuf) {
		return reply("Y", "", parambuf);
	}

	/** The reply envelope with another state (N, M...) and an error code. */
	public static String reply(String state, String errorcode, String parambuf) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><state>" + state + "</state><errorcode>" + errorcode
				+ "</errorcode><parambuf>" + parambuf + "</parambuf></data>";
	}

	/** One element per key/value pair, the values escaped. */
	public static String xml(String tag, String... keyValues) {
		StringBuilder sb = new StringBuilder("<" + tag + ">");
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			sb.append('<').append(keyValues[i]).append('>').append(escape(keyValues[i + 1])).append("</")
					.append(keyValues[i]).append('>');
		}
		return sb.append("</").append(tag).append('>').toString();
	}

	public static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * A data file of stubs/server/data: one record a line, fields split by '|', '#' starts a comment.
	 * The first field is the record's kind.
	 */
	public static List<String[]> records(String file, String kind) {
		List<String[]> list = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(new File("stubs/server/data/" + file).toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#") && line.startsWith(kind + "|")) {
					list.add(line.split("\\|", -1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return list;
	}
}
