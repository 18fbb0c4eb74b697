/*
 * Runs an HTTP server on the loopback address. Each request's fields are merged from the raw query
 * and the body. /download answers 64 KiB of zero bytes. Every other path is answered under the
 * object's lock by a switch that returns key=value lines encoded in GBK, or an empty 404 for an
 * unknown path. A check code from /checkcode is removed as soon as /register uses it, so each code
 * allows one attempt.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the account, QR-login and update services, which can't be had here: plain HTTP on
 * loopback, form fields in, key=value lines out (GBK, as the client reads them). It registers
 * accounts (with a check code), hands out guest accounts and random nicknames, binds a QR code to
 * an account for the phone's part and answers the polls, and offers a version with a placeholder
 * download.
 */
public final class AccountService {
	private static final Charset GBK = Charset.forName("GBK");
	private static final String[] SYLLABLES = {"小", "大", "金", "银", "龙", "凤", "风", "云", "雪", "花", "春", "秋"};

	private final Accounts accounts;
	private final String version;
	private final String lowestVersion;
	private final Random random = new Random();
	private final Map<String, Boolean> checkCodes = new HashMap<String, Boolean>();
	private HttpServer server;

	/** version and lowestVersion are what the update service offers. */
	public AccountService(Accounts accounts, String version, String lowestVersion) {
		this.accounts = accounts;
		this.version = version;
		this.lowestVersion = lowestVersion;
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 10);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/download")) {
			byte[] apk = new byte[64 * 1024];
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
			return;
		}
		String answer;
		synchronized (this) {
			answer = answer(path, form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
		}
		byte[] body = answer.getBytes(GBK);
		exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String path, Map<String, String> form, String base) {
		switch (path) {
		case "/checkcode": {
			String code = Integer.toString(1000 + random.nextInt(9000));
			checkCodes.put(code, true);
			return "code=" + code;
		}
		case "/register": {
			if (checkCodes.remove(form.get("code")) == null) {
				return "result=0\nreason=验证码无效";
			}
			String name = form.get("name"), password = form.get("password"), nickname = form.get("nickname");
			if (name == null || name.isEmpty() || password == null || password.length() < 6 || nickname == null || nickname.isEmpty()) {
				return "result=0\nreason=注册信息不完整";
			}
			return accounts.register(name, password, nickname) == null ? "result=0\nreason=用户名已存在" : "result=1";
		}
		case "/guest": {
			Accounts.Account guest = accounts.guest();
			return "name=" + guest.name + "\npassword=" + guest.password;
		}
		case "/nickname":
			return "nickname=" + SYLLABLES[random.nextInt(SYLLABLES.length)] + SYLLABLES[random.nextInt(SYLLABLES.length)]
					+ (10 + random.nextInt(90));
		case "/qr/bind": {
			Accounts.Account account = accounts.find(String.valueOf(form.get("name")));
			if (account == null || !account.password.equals(form.get("password"))) {
				return "result=0\nreason=用户名或密码错误";
			}
			accounts.bind(form.get("mac"), form.get("code"), account);
			return "result=1";
		}
		case "/qr/poll": {
			Accounts.Account account = accounts.boundTo(form.get("mac"), form.get("code"));
			return account == null ? "bound=0" : "name=" + account.name + "\npassword=" + account.password;
		}
		case "/version":
			return "version=" + version + "\nlowest=" + lowestVersion + "\nurl=" + base + "/download";
		default:
			return "";
		}
	}

	/** The form fields of the query and of a POST body. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String text = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			if (body.size() > 0) {
				text += (text.isEmpty() ? "" : "&") + body.toString(StandardCharsets.US_ASCII);
			}
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
