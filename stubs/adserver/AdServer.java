/*
 * A plain stand-in for the ad server that the com.android.juke SDK talks to (not the real server).
 * JDK HTTP server on 127.0.0.1, data from a folder: ads.json (a JSON array, one ad object a line)
 * and the files it names (icons, screenshots, APKs).
 * Run: java stubs/adserver/AdServer.java [port] [dataDir]   (defaults 8765, stubs/adserver/data)
 */
package adserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdServer {

	static final int PAGE_SIZE = 10;

	/** Path and query of each request received, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	static final AtomicInteger nextUid = new AtomicInteger(1000);

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		String dataDir = args.length > 1 ? args[1] : "stubs/adserver/data";
		start(port, dataDir);
		System.out.println("ad server on http://127.0.0.1:" + port + "/ data " + dataDir);
	}

	public static HttpServer start(int port, final String dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "adserver");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", ex -> {
			try {
				handle(ex, dataDir);
			} finally {
				ex.close();
			}
		});
		server.start();
		return server;
	}

	static void handle(HttpExchange ex, String dataDir) throws IOException {
		requests.add(ex.getRequestURI().toString());
		String path = ex.getRequestURI().getPath();
		if (path.equals("/install")) {
			json(ex, "{\"uid\":" + nextUid.incrementAndGet() + "}");
		} else if (path.equals("/page") || path.equals("/action")) {
			json(ex, "{\"ok\":1}");
		} else if (path.equals("/list")) {
			String p = param(ex.getRequestURI().getRawQuery(), "page");
			int page = p == null || p.isEmpty() ? 1 : Integer.parseInt(p);
			String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/files/";
			List<String> ads = new ArrayList<String>();
			for (String line : Files.readAllLines(new File(dataDir, "ads.json").toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.startsWith("{")) {
					if (line.endsWith(",")) {
						line = line.substring(0, line.length() - 1);
					}
					ads.add(line.substring(0, line.lastIndexOf('}')) + ",\"iconUrl\":\"" + base + "\"}");
				}
			}
			StringBuilder sb = new StringBuilder("{\"apps\":[");
			for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < ads.size() && i < page * PAGE_SIZE; i++) {
				if (sb.charAt(sb.length() - 1) != '[') {
					sb.append(',');
				}
				sb.append(ads.get(i));
			}
			json(ex, sb.append("]}").toString());
		} else if (path.startsWith("/files/") && new File(dataDir, path.substring(7)).isFile()) {
			byte[] data = Files.readAllBytes(new File(dataDir, path.substring(7)).toPath());
			String range = ex.getRequestHeaders().getFirst("Range");
			boolean partial = range != null && range.startsWith("bytes=");
			int from = 0, to = data.length - 1;
			if (partial) {
				String[] ab = range.substring(6).split("-", -1);
				from = Integer.parseInt(ab[0].trim());
				if (!ab[1].trim().isEmpty()) {
					to = Math.min(to, Integer.parseInt(ab[1].trim()));
				}
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			}
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
			OutputStream out = ex.getResponseBody();
			out.write(data, from, to - from + 1);
		} else {
			ex.sendResponseHeaders(404, -1);
		}
	}

	static void json(HttpExchange ex, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	static String param(String query, String name) {
		if (query != null) {
			for (String kv : query.split("&")) {
				if (kv.startsWith(name + "=")) {
					return kv.substring(name.length() + 1);
				}
			}
		}
		return null;
	}
}
