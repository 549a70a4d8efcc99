// Replacement for the maker's crash report server, on 127.0.0.1 for the start and the tests: takes
// the form a crash report posts (SYSTEM, STACK, VERSION, APP, THREAD), keeps each report and
// answers 200.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashServer {
	HttpServer server;
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	/** Starts on a free port of 127.0.0.1 and returns the report URL the app's setting takes. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/CrashReportEx.php", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/CrashReportEx.php";
	}

	void handle(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> report = new HashMap<String, String>();
		for (String field : form.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0)
				report.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
		}
		synchronized (reports) {
			reports.add(report);
			reports.notifyAll();
		}
		System.out.println("crash report received: " + report.get("APP") + " " + report.get("THREAD"));
		byte[] body = "OK".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
