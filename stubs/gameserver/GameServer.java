/*
 * Stand-in for the game's servers (the report and challenge server http://report.example/greport, the exchange
 * server http://www.exchange-server.example/exchange, the invite server http://www.invite-server.example,
 * the Kuaiya API http://api.vendor.example/v3/biz/thirdpart):
 * one small HTTP server on the JDK's com.sun.net.httpserver, answering each path the code calls with JSON
 * computed from the request and a small in-memory state (accounts, the challenge ladder in Ladder, the notice,
 * the gifts given with purchases, exchange and invite codes).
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

	private final Ladder ladder = new Ladder();

	/** Gifts given with a product's first purchase by a player: pay id → {gift pay id, count}... */
	private final Map<String, String[]> gifts = new HashMap<String, String[]>();

	/** Players' purchases that have had their gifts: user + pay id. */
	private final Set<String> gifted = new HashSet<String>();

	/** Exchange codes → the app they are for; used ones are removed. */
	private final Map<String, String> exchangeCodes = new HashMap<String, String>();

	private final Set<String> usedExchangeCodes = new HashSet<String>();

	/** Invite codes → {exchange item id (the game's record/exchange.xml), count}; used ones are removed. */
	private final Map<String, Object[]> inviteCodes = new HashMap<String, Object[]>();

	private final Set<String> usedInviteCodes = new HashSet<String>();

	/** The Kuaiya API's install pings received, each as its JSON body. */
	private final List<String> installs = Collections.synchronizedList(new ArrayList<String>());

	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		on("/greport/regAcc.php", this::registerAccount);
		on("/greport/behRep.php", this::behaviourReport);
		on("/greport/taskCmm.php", ladder::reply);
		on("/greport/noticeCmm.php", this::notice);
		on("/greport/payGift.php", this::payGift);
		on("/exchange/chkCode", p -> "{\"re\":" + exchangeState(p) + "}");
		on("/exchange/exchg", p -> "{\"re\":" + exchangeState(p) + "}");
		on("/exchange/hasUse", this::useExchangeCode);
		on("/apiv1/UseInvCode", this::useInviteCode);
		gifts.put("TOOL1", new String[] { "TOOL2", "1", "TOOL5", "2" });
		gifts.put("TOOL10", new String[] { "TOOL2", "2" });
		exchangeCodes.put("SPEED", "crazyspeed");
		exchangeCodes.put("GOLD8", "crazyspeed");
		exchangeCodes.put("OTHER", "otherapp");
		inviteCodes.put("INVITE01", new Object[] { "2", 5 });
		inviteCodes.put("INVITE02", new Object[] { "4", 3 });
		inviteCodes.put("INVITE09", new Object[] { "9", 1 });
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

	/** noticeCmm.php: the notice now in force (flg 1). */
	private String notice(Map<String, String> p) {
		if (!"1".equals(p.get("flg"))) {
			return "{\"code\":19}";
		}
		return Json.write(Json.obj("code", 0, "content", "Double gold weekend: every PK won pays twice.", "time",
				"2026-12-12~2026-12-13"));
	}

	/** payGift.php: the gifts of the product bought (pay id), the first time this player buys it. */
	private synchronized String payGift(Map<String, String> p) {
		List<Object> givens = new ArrayList<Object>();
		String[] gift = gifts.get(p.get("payId"));
		if (gift != null && gifted.add(p.get("usr") + "/" + p.get("payId"))) {
			for (int i = 0; i < gift.length; i += 2) {
				int count = Integer.parseInt(gift[i + 1]);
				givens.add(Json.obj("gift_identifier", gift[i], "num", count, "gift_count", count, "expired",
						"2099-12-31"));
			}
		}
		return Json.write(Json.obj("code", 0, "givens", givens));
	}

	/** chkCode, exchg: 1 the code may be exchanged in this app, 2 it was used, 0 no such code. */
	private synchronized int exchangeState(Map<String, String> p) {
		String cd = p.get("cd");
		if (usedExchangeCodes.contains(cd)) {
			return 2;
		}
		return exchangeCodes.containsKey(cd) && exchangeCodes.get(cd).equals(p.get("app")) ? 1 : 0;
	}

	/** hasUse: the code is spent. */
	private synchronized String useExchangeCode(Map<String, String> p) {
		int state = exchangeState(p);
		if (state == 1) {
			exchangeCodes.remove(p.get("cd"));
			usedExchangeCodes.add(p.get("cd"));
		}
		return "{\"re\":" + state + "}";
	}

	/** UseInvCode: spends the invite code; rtnCode 0000 with its item (type) and count (coin), 0002 used, 0001 none. */
	private synchronized String useInviteCode(Map<String, String> p) {
		String code = p.get("inviteCode");
		if (usedInviteCodes.contains(code)) {
			return Json.write(Json.obj("rtnCode", "0002"));
		}
		Object[] award = p.get("appId") == null ? null : inviteCodes.remove(code);
		if (award == null) {
			return Json.write(Json.obj("rtnCode", "0001"));
		}
		usedInviteCodes.add(code);
		return Json.write(Json.obj("rtnCode", "0000", "type", award[0], "coin", award[1]));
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
