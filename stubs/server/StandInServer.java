package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's HTTP servers, which cannot be had here: the API at
 * api.vendor.example/interface.php, and the hosts that serve ad, banner, product and app images,
 * APKs and web pages. The app reaches it through the JVM proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=port), so requests arrive with absolute URIs; the host is ignored.
 *
 * - .../interface.php: the API form (urlencoded or multipart) is answered from
 *   dataDir/api/ACTION/OPT.json. A list reply keeps one item per indented line; a request with
 *   sortid, productid or appid gets only the items with that value, and page/pagesize cut the
 *   list. Any other push... opt gets {"code":0,"message":"ok","content":{}}. One line per
 *   request is printed.
 * - anything else: the file dataDir/files/PATH, else 404.
 *
 * Start: java stubs/server/StandInServer.java PORT DATADIR (port 0 picks a free one).
 */
public class StandInServer {

	private static final String OK = "{\"code\":0,\"message\":\"ok\",\"content\":{}}";
	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]+");
	private static final String[] KEYS = { "sortid", "productid", "appid" };

	private static final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

	private final HttpServer http;
	private final Path data;

	public StandInServer(int port, String dataDir) throws IOException {
		data = Paths.get(dataDir).toAbsolutePath().normalize();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("stand-in on 127.0.0.1:" + server.getPort() + " serving " + server.data);
	}

	/** How many requests all stand-ins in this JVM have taken so far: tests wait until it stays still. */
	public static int requests() {
		return requests.get();
	}

	private void handle(HttpExchange ex) throws IOException {
		requests.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/interface.php")) {
				api(ex);
			} else {
				Path f = data.resolve("files").resolve(path.substring(1)).normalize();
				if (f.startsWith(data.resolve("files")) && Files.isRegularFile(f)) {
					String type = URLConnection.guessContentTypeFromName(f.toString());
					send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
				} else {
					ex.sendResponseHeaders(404, -1);
				}
			}
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
		} else {
			form(new String(body, StandardCharsets.ISO_8859_1), p);
		}
		String action = String.valueOf(p.remove("action")), opt = String.valueOf(p.get("opt"));
		System.out.println("API " + action + " " + opt + " " + p);
		String reply;
		Path f = data.resolve("api").resolve(action).resolve(opt + ".json");
		if (NAME.matcher(action).matches() && NAME.matcher(opt).matches() && Files.isRegularFile(f)) {
			reply = select(Files.readString(f), p);
		} else if (opt.startsWith("push")) {
			reply = OK;
		} else {
			reply = "{\"code\":404,\"message\":\"no data for " + action + "/" + opt + "\"}";
		}
		send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	/** Keeps the list items (indented lines) with the asked KEYS values, then cuts out the asked page. */
	static String select(String json, Map<String, String> p) {
		StringBuilder head = new StringBuilder(), tail = new StringBuilder();
		List<String> items = new ArrayList<>();
		boolean list = false;
		for (String line : json.split("\n")) {
			if (line.startsWith(" ") || line.startsWith("\t")) {
				list = true;
				String item = line.trim().replaceAll(",$", "");
				boolean keep = true;
				for (String key : KEYS) {
					Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(item);
					keep &= p.get(key) == null || m.find() && m.group(1).equals(p.get(key));
				}
				if (keep) {
					items.add(item);
				}
			} else {
				(list ? tail : head).append(line).append('\n');
			}
		}
		int size = number(p.get("pagesize"), items.size());
		int from = Math.min(items.size(), Math.max(0, (number(p.get("page"), 1) - 1) * size));
		List<String> page = items.subList(from, Math.min(items.size(), from + size));
		return head + (page.isEmpty() ? "" : String.join(",\n", page) + "\n") + tail;
	}

	private static int number(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> p) {
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (m.find()) {
				String value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
				p.put(m.group(1), part.substring(0, h).contains("filename=") ? "(file, " + value.length() + " bytes)"
						: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// No kept-alive connection outlives a stopped stand-in in the client's pool.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
