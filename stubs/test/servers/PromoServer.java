// Stand-in for the maker's promo banner server (an ad service), on 127.0.0.1 for the start and the
// tests: "?id=<package>" answers "APP:<id>:<days>" for the app it promotes (or "NONE" when it
// promotes none), and "?get=<id>" answers that app's banner PNG. What it promotes comes from its
// own data in stubs/test/promo.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class PromoServer {
	final String appId;
	final int days;
	final byte[] banner;
	HttpServer server;
	/** How many requests it answered. */
	public int requests;

	public PromoServer(String appId, int days, byte[] banner) {
		this.appId = appId;
		this.days = days;
		this.banner = banner;
	}

	/** The promo of stubs/test/promo: promo.properties (app, days) and banner.png. */
	public static PromoServer fromData() throws IOException {
		Properties promo = new Properties();
		try (FileInputStream in = new FileInputStream("stubs/test/promo/promo.properties")) {
			promo.load(in);
		}
		return new PromoServer(promo.getProperty("app"), Integer.parseInt(promo.getProperty("days")),
				Files.readAllBytes(Paths.get("stubs/test/promo/banner.png")));
	}

	/** Starts on a free port of 127.0.0.1 and returns the URL the app's setting takes. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String key = query == null ? "" : query.substring(0, Math.max(0, query.indexOf('=')));
		String value = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
		byte[] body;
		int status = 200;
		String type = "text/plain";
		synchronized (this) {
			requests++;
		}
		if (key.equals("id")) {
			body = (appId == null ? "NONE" : "APP:" + appId + ":" + days).getBytes(StandardCharsets.UTF_8);
		} else if (key.equals("get") && value.equals(appId)) {
			body = banner;
			type = "image/png";
		} else {
			status = 404;
			body = "unknown".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
