/*
 * Stand-in for the game's servers (the report and challenge server http://report.example/greport, the Kuaiya
 * API http://api.vendor.example/v3/biz/thirdpart, and later the exchange and invite servers): one small HTTP
 * server on the JDK's com.sun.net.httpserver, answering each path the code calls with JSON computed from the
 * request and a small in-memory state.
 * The code keeps its URLs; the hosts file src/test/hosts (-Djdk.net.hosts.file) maps the server names to
 * 127.0.0.1, where this server listens (port 80). Run alone: java -cp target/classes gameserver.GameServer 80
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

	/** A path's answer: the JSON reply to the request's parameters. */
	public interface Handler {
		String reply(Map<String, String> params);
	}

	private final HttpServer server;

	/** Registered players: the id the client sent → the account given to it. */
	private final Map<String, String> accounts = new HashMap<String, String>();

	/** The behaviour reports received, each as its parameters. */
	private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The Kuaiya API's install pings received, each as its JSON body. */
	private final List<String> installs = Collections.synchronizedList(new ArrayList<String>());

	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		on("/greport/regAcc.php", this::registerAccount);
		on("/greport/behRep.php", this::behaviourReport);
		server.createContext("/v3/biz/thirdpart", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				installs.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
				send(exchange, "{\"code\":0,\"count\":" + installs.size() + "}");
			}
		});
	}

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 80).start();
	}

	public GameServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** Answers the path (GET query or POST form parameters) with the handler's JSON. */
	public void on(String path, final Handler handler) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
				params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
				send(exchange, handler.reply(params));
			}
		});
	}

	private static void send(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public List<Map<String, String>> getReports() {
		return reports;
	}

	public List<String> getInstalls() {
		return installs;
	}

	/** regAcc.php: an account per player id; an account sent again is kept. */
	private synchronized String registerAccount(Map<String, String> p) {
		String usr = p.get("usr");
		String account = accounts.containsValue(usr) ? usr : accounts.get(usr);
		if (account == null) {
			account = String.valueOf(100001 + accounts.size());
			accounts.put(usr, account);
		}
		return "{\"account\":\"" + account + "\"}";
	}

	/** behRep.php: stores the report. */
	private String behaviourReport(Map<String, String> p) {
		reports.add(p);
		return "{\"code\":0,\"count\":" + reports.size() + "}";
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
