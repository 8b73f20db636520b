package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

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
 * https (the APK host) comes through a second port as the https proxy (https.proxyHost,
 * https.proxyPort): each CONNECT is printed, answered, and its TLS, made with a key that keytool
 * makes for this JVM (tls() trusts it), is passed on as plain http to the first port.
 *
 * Start: java stubs/server/StandInServer.java PORT DATADIR (port 0 picks a free one).
 */
public class StandInServer {

	private static final String OK = "{\"code\":0,\"message\":\"ok\",\"content\":{}}";
	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]+");
	private static final String[] KEYS = { "sortid", "productid", "appid" };

	private static final AtomicInteger requests = new AtomicInteger();

	private static SSLContext tls;

	private final HttpServer http;
	private final ServerSocket https;
	private final Path data;

	public StandInServer(int port, String dataDir) throws IOException {
		data = Paths.get(dataDir).toAbsolutePath().normalize();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		https = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = https.accept();
					new Thread(() -> tunnel(client)).start();
				}
			} catch (IOException stopped) {
			}
		}, "stand-in https");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public int getHttpsPort() {
		return https.getLocalPort();
	}

	public void stop() {
		http.stop(0);
		try {
			https.close();
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("stand-in on 127.0.0.1:" + server.getPort() + " (https proxy " + server.getHttpsPort()
				+ ") serving " + server.data);
	}

	/** The stand-in's TLS: its key and certificate for res.apphost.example, which it alone trusts. */
	public static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			Path dir = Files.createTempDirectory("stand-in");
			Path store = dir.resolve("stand-in.p12");
			char[] pass = "stand-in".toCharArray();
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=stand-in",
					"-ext", "SAN=dns:res.apphost.example", "-storetype", "PKCS12", "-keystore", store.toString(),
					"-storepass", new String(pass)).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(store)) {
				keys.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		}
		return tls;
	}

	/** One CONNECT: its head is read and printed, then its TLS is opened and piped to the http port. */
	private void tunnel(Socket client) {
		try (Socket c = client; Socket plain = new Socket("127.0.0.1", getPort())) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0;) {
				head.append((char) b);
			}
			System.out.println("HTTPS " + head.toString().split("\r\n")[0]);
			// A standard CONNECT proxy connects to the named host first and answers with an error
			// if that fails; this one answers 200 at once and never uses the host or port from the
			// head.
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			SSLSocket secure = (SSLSocket) tls().getSocketFactory().createSocket(c, "127.0.0.1", c.getPort(), false);
			secure.setUseClientMode(false);
			Thread up = new Thread(() -> pipe(secure, plain));
			up.start();
			pipe(plain, secure);
			up.join();
		} catch (Exception e) {
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException | UnsupportedOperationException e) {
			try {
				to.close();
			} catch (IOException ignored) {
			}
		}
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
