// Stand-in for the Adit ad server (not rebuilt): a small HTTP server on 127.0.0.1, at the address of the
// manifest's meta-data net.mitanex.adit.env. It answers the SDK's banner request with the banners it holds
// for the request's page_id, serves each banner's content, and keeps every request it gets.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

	public static final String ADDRESS = "http://127.0.0.1:8360";

	private final HttpServer server;
	private final Map<String, List<String>> banners = new HashMap<String, List<String>>();
	private final Map<String, byte[]> contents = new HashMap<String, byte[]>();
	private final Map<String, String> types = new HashMap<String, String>();
	/** Each request received, as "METHOD /path?query" */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8360), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Holds a banner for a page id, and serves its content at the bannerUrl it returns.
	 * @param fields the banner's JSON fields without bannerUrl, e.g. "\"format\":\"html5\""
	 */
	public synchronized String addBanner(String pageId, String fields, String contentType, byte[] content) {
		String path = "/banners/" + contents.size();
		contents.put(path, content);
		types.put(path, contentType);
		String url = ADDRESS + path;
		banners.computeIfAbsent(pageId, k -> new ArrayList<String>()).add("{" + fields + ",\"bannerUrl\":\"" + url + "\"}");
		return url;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		byte[] body;
		String type = "text/plain";
		synchronized (this) {
			if (path.equals("/getInventory")) {
				List<String> list = banners.get(parameters(query).get("page_id"));
				body = ("{\"bannerList\":" + (list == null ? "null" : list.toString()) + "}").getBytes(StandardCharsets.UTF_8);
				type = "application/json";
			} else if (contents.containsKey(path)) {
				body = contents.get(path);
				type = types.get(path);
			} else {
				body = "ok".getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.sendResponseHeaders(200, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	/** The parameters of a query string */
	public static Map<String, String> parameters(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}
}
