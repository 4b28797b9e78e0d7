package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for the game's invite and serial-number web API and for the date server (neither is
 * part of this project): a small HTTP server on 127.0.0.1 that answers from its own state in
 * memory and from serial_numbers.csv beside it. POST Invite/create, Invite/input, Invite/status
 * and Serialnumber/input take form fields and answer JSON; GET / answers 200 with a Date header.
 * Its URL is what the settings enfishing.api.url and enfishing.date.url point at.
 */
public class WebApiServer implements HttpHandler {
	private static final int REWARD_LIMIT = 10;

	private final HttpServer server;
	private final Map<String, String> rewardKeyByUser = new HashMap<String, String>();
	private final Map<String, String> ownerByRewardKey = new HashMap<String, String>();
	private final Map<String, Integer> rewardCountByUser = new HashMap<String, Integer>();
	private final Set<String> usedSerialNumbers = new HashSet<String>();
	private final Map<String, String[]> serialNumbers = new HashMap<String, String[]>();
	private final SecureRandom random = new SecureRandom();

	/** Starts the server on a free port of 127.0.0.1. */
	public static WebApiServer start() throws IOException {
		return new WebApiServer();
	}

	private WebApiServer() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				WebApiServer.class.getResourceAsStream("serial_numbers.csv"), StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			if (!line.startsWith("#")) {
				String[] fields = line.split(",");
				serialNumbers.put(fields[0], new String[] { fields[1], fields[2] });
			}
		}
		reader.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The server's base URL, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/")) {
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			exchange.getResponseHeaders().set("Date", format.format(new Date()));
			send(exchange, 200, "");
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String json;
		synchronized (this) {
			json = answer(path, form.get("user_key"), form);
		}
		if (json == null) {
			send(exchange, 404, "");
		} else {
			send(exchange, 200, json);
		}
	}

	private String answer(String path, String user, Map<String, String> form) {
		if (path.equals("/Invite/create")) {
			String rewardKey = rewardKeyByUser.get(user);
			if (rewardKey == null) {
				do {
					rewardKey = String.format("%08d", random.nextInt(100000000));
				} while (ownerByRewardKey.containsKey(rewardKey));
				rewardKeyByUser.put(user, rewardKey);
				ownerByRewardKey.put(rewardKey, user);
			}
			return "{\"status\":true,\"reward_key\":\"" + rewardKey + "\"}";
		} else if (path.equals("/Invite/input")) {
			String owner = ownerByRewardKey.get(form.get("reward_key"));
			if (owner == null || owner.equals(user)) {
				return result(false, "invalid reward_key");
			}
			Integer count = rewardCountByUser.get(owner);
			rewardCountByUser.put(owner, Math.min(REWARD_LIMIT, (count == null ? 0 : count) + 1));
			return result(true, "");
		} else if (path.equals("/Invite/status")) {
			if (!rewardKeyByUser.containsKey(user)) {
				return result(false, "no invite code");
			}
			Integer count = rewardCountByUser.get(user);
			return "{\"status\":true,\"reward_count\":" + (count == null ? 0 : count)
					+ ",\"reward_limit\":" + REWARD_LIMIT + "}";
		} else if (path.equals("/Serialnumber/input")) {
			String number = form.get("serial_number");
			String[] dates = serialNumbers.get(number);
			String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
			if (dates == null) {
				return result(false, "SerialNumber is incorrect");
			} else if (today.compareTo(dates[0]) < 0) {
				return result(false, "distribution is not started");
			} else if (today.compareTo(dates[1]) > 0) {
				return result(false, "distribution end");
			} else if (!usedSerialNumbers.add(number)) {
				return result(false, "SerialNumber is used already");
			}
			return result(true, "");
		}
		return null;
	}

	private static String result(boolean status, String message) {
		return "{\"status\":" + status + ",\"message\":\"" + message + "\"}";
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
