package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The stand-ins' accounts, shared by the account service and the game server: the accounts the
 * service registers are the ones the game server lets in.
 */
public final class Accounts {
	/** One player's account. */
	public static final class Account {
		public final String name;
		public final String password;
		public final String nickname;
		public final boolean guest;
		public final int uid;
		public long coins;
		public long safeBox;
		public int token;

		Account(String name, String password, String nickname, boolean guest, int uid, long coins, long safeBox) {
			this.name = name;
			this.password = password;
			this.nickname = nickname;
			this.guest = guest;
			this.uid = uid;
			this.coins = coins;
			this.safeBox = safeBox;
		}

		/** The password as the client sends it: '0' (or '1' for a guest) and md5(md5(password)). */
		public boolean accepts(String sent) {
			return sent.equals((guest ? "1" : "0") + md5(md5(password)));
		}
	}

	private final Map<String, Account> byName = new HashMap<String, Account>();
	/** QR login: "mac code" of a device to the account a phone bound to it. */
	private final Map<String, Account> bound = new HashMap<String, Account>();
	private final Random random = new Random();
	private int nextUid = 1000;
	private int guests = 0;

	/** Accounts from a file of lines: name, password, nickname, coins, safe-box coins. */
	public static Accounts load(Path file) throws IOException {
		Accounts accounts = new Accounts();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length >= 5 && !line.startsWith("#")) {
				accounts.add(f[0], f[1], f[2], false, Long.parseLong(f[3]), Long.parseLong(f[4]));
			}
		}
		return accounts;
	}

	private synchronized Account add(String name, String password, String nickname, boolean guest, long coins, long safeBox) {
		Account account = new Account(name, password, nickname, guest, nextUid++, coins, safeBox);
		byName.put(name, account);
		return account;
	}

	public synchronized Account find(String name) {
		return byName.get(name);
	}

	public synchronized Account byUid(int uid) {
		for (Account account : byName.values()) {
			if (account.uid == uid) {
				return account;
			}
		}
		return null;
	}

	/** A new account, or null when the name is taken. */
	public synchronized Account register(String name, String password, String nickname) {
		return byName.containsKey(name) ? null : add(name, password, nickname, false, 5000, 0);
	}

	public synchronized Account guest() {
		guests++;
		String password = Integer.toString(100000 + random.nextInt(900000));
		return add("guest" + guests, password, "游客" + guests, true, 3000, 0);
	}

	public synchronized void bind(String mac, String code, Account account) {
		bound.put(mac + " " + code, account);
	}

	public synchronized Account boundTo(String mac, String code) {
		return bound.get(mac + " " + code);
	}

	public synchronized int newToken() {
		return random.nextInt(Integer.MAX_VALUE);
	}

	static String md5(String text) {
		try {
			StringBuilder out = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				out.append(String.format("%02x", b));
			}
			return out.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
