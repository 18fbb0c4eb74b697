package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the game server, which can't be had here. It listens on loopback and speaks the
 * client's 272-byte frames: login, room lists, sitting down, and a table with three stand-in
 * players who draw, discard and claim from a shuffled wall, with the player's own draws, discards
 * and claims answered. A hand goes on after a win (血流), each win settled at once, until the wall
 * runs out. It also keeps the heartbeat, a safe box per account, coin claims and reconnects. A
 * player who lets the countdown run out is played for (托管) until a key cancels it, and auto-hu
 * takes the player's wins. In game 28, which has no swap, the first draw waits for the client's
 * deal animation. The table's packet numbers are the ones MahjongDesk lists.
 */
public final class GameServer {
	static final Charset GBK = Charset.forName("GBK");
	static final int FRAME = 272;
	// Hall commands (PacketBuilder) and table commands (MahjongDesk).
	static final int LOGIN = 833, ROOM_LIST = 836, RECONNECT_RESULT = 837, ENTER = 838, HEARTBEAT = 839, TIP = 840,
			LEAVE = 842, LOGOUT = 843, TOKEN = 844, COIN = 849, SAFE_BOX_RESULT = 850, SAFE_BOX = 851, CLAIM = 853,
			CLAIM_RESULT = 854, TEST_ROOM_LIST = 856, TEST_ENTER = 857, RECONNECT = 864;
	static final int READY = 1, SEAT_WIND = 3, WALL = 4, DEAL = 5, ACTION_MASK = 6, OPERATION = 7, EXCHANGE = 8,
			DRAW = 9, DISCARD = 10, REVEAL = 11, GAME_END = 12, AUTO_HU = 13, AUTO_PLAY = 14, SETTLEMENT = 17, JOIN = 20,
			COINS = 92;
	static final int PENG = 8, GANG = 16, AN_GANG = 32, BU_GANG = 64, HU = 128;
	/** Coins a purchase in the shop brings. */
	static final long SHOP_PACKAGE = 10000;
	/**
	 * How long the client's deal takes: dice 27, wall 16 and dealing 16 frames of 50 ms, with a
	 * margin. Game 28 has no swap to wait for, so its first draw waits this long.
	 */
	static final long DEAL_MILLIS = 4500;
	/** The countdown the table shows while the player is to act. */
	public static final long COUNTDOWN_MILLIS = 15000;
	/** Below this, a player who logs in gets the subsistence allowance. */
	static final long SUBSISTENCE_LIMIT = 100, SUBSISTENCE = 2000;

	/** One room of rooms.txt. */
	static final class Room {
		final int game, id, minCoin;
		final String name;

		Room(int game, int id, String name, int minCoin) {
			this.game = game;
			this.id = id;
			this.name = name;
			this.minCoin = minCoin;
		}
	}

	private final Accounts accounts;
	private final List<Room> rooms = new ArrayList<Room>();
	private final long delayMillis;
	private final long countdownMillis;
	private final Random random;
	private ServerSocket server;
	private final List<Session> sessions = Collections.synchronizedList(new ArrayList<Session>());

	/**
	 * delayMillis paces the stand-in players; countdownMillis is how long the player may take
	 * before being played for; seed shuffles the walls.
	 */
	public GameServer(Accounts accounts, Path roomFile, long delayMillis, long countdownMillis, long seed) throws IOException {
		this.accounts = accounts;
		this.delayMillis = delayMillis;
		this.countdownMillis = countdownMillis;
		this.random = new Random(seed);
		for (String line : Files.readAllLines(roomFile, StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length >= 4 && !line.startsWith("#")) {
				rooms.add(new Room(Integer.parseInt(f[0]), Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3])));
			}
		}
	}

	public void start(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread accept = new Thread("stand-in game server") {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						new Session(server.accept()).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() throws IOException {
		server.close();
		synchronized (sessions) {
			for (Session session : new ArrayList<Session>(sessions)) {
				session.close();
			}
		}
	}

	/** Drops every client's link, as a network failure would. */
	public void dropLinks() {
		synchronized (sessions) {
			for (Session session : new ArrayList<Session>(sessions)) {
				session.close();
			}
		}
	}

	/** Players at the room's tables now: each client with three stand-ins. */
	private int playersIn(Room room) {
		int players = 0;
		synchronized (sessions) {
			for (Session session : sessions) {
				players += session.table != null && session.table.room == room ? 4 : 0;
			}
		}
		return players;
	}

	/* ---------------- frames ---------------- */

	static final class Frame {
		int cmd, seat, valueA, valueB, count;
		byte[] data = new byte[240];

		static Frame of(byte[] b) {
			Frame f = new Frame();
			f.cmd = ((b[2] & 0xff) << 8) | (b[3] & 0xff);
			f.seat = b[5];
			f.valueA = intBE(b, 8);
			f.valueB = intBE(b, 12);
			System.arraycopy(b, 16, f.data, 0, 240);
			f.count = intBE(b, 256);
			return f;
		}

		String text(int offset, int max) {
			int n = 0;
			while (n < max && data[offset + n] != 0) {
				n++;
			}
			return new String(data, offset, n, GBK);
		}
	}

	static int intBE(byte[] b, int o) {
		return (b[o] & 0xff) << 24 | (b[o + 1] & 0xff) << 16 | (b[o + 2] & 0xff) << 8 | (b[o + 3] & 0xff);
	}

	static void intBE(byte[] b, int o, int v) {
		for (int i = 0; i < 4; i++) {
			b[o + i] = (byte) (v >> (24 - 8 * i));
		}
	}

	static void longLE(byte[] b, int o, long v) {
		for (int i = 0; i < 8; i++) {
			b[o + i] = (byte) (v >> (8 * i));
		}
	}

	static void intLE(byte[] b, int o, int v) {
		for (int i = 0; i < 4; i++) {
			b[o + i] = (byte) (v >> (8 * i));
		}
	}

	static void text(byte[] b, int o, String s, int max) {
		byte[] bytes = s.getBytes(GBK);
		System.arraycopy(bytes, 0, b, o, Math.min(max, bytes.length));
	}

	/* ---------------- one client ---------------- */

	final class Session extends Thread {
		private final Socket socket;
		private final OutputStream out;
		private short index = 1;
		Accounts.Account account;
		Table table;

		Session(Socket socket) throws IOException {
			super("stand-in session");
			setDaemon(true);
			this.socket = socket;
			this.out = socket.getOutputStream();
			sessions.add(this);
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] frame = new byte[FRAME];
				while (true) {
					in.readFully(frame);
					handle(Frame.of(frame));
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			sessions.remove(this);
			try {
				socket.close();
			} catch (IOException ignored) {
				// already closed
			}
		}

		synchronized void send(int cmd, int seat, int valueA, int valueB, byte[] data, int count) {
			byte[] b = new byte[FRAME];
			b[0] = (byte) 0xff;
			b[1] = (byte) 0xff;
			b[2] = (byte) (cmd >> 8);
			b[3] = (byte) cmd;
			b[5] = (byte) seat;
			for (int i = 0; i < 4; i++) {
				b[8 + i] = (byte) (valueA >> (24 - 8 * i));
				b[12 + i] = (byte) (valueB >> (24 - 8 * i));
				b[256 + i] = (byte) (count >> (24 - 8 * i));
			}
			if (data != null) {
				System.arraycopy(data, 0, b, 16, Math.min(240, data.length));
			}
			b[260] = (byte) index;
			b[261] = (byte) (index >> 8);
			index++;
			try {
				out.write(b);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void send(int cmd, int seat, int valueA, int valueB, byte[] data) {
			send(cmd, seat, valueA, valueB, data, 0);
		}

		void handle(Frame f) {
			switch (f.cmd) {
			case LOGIN:
				login(f);
				break;
			case ROOM_LIST:
			case TEST_ROOM_LIST:
				roomList(f.valueA);
				break;
			case ENTER:
			case TEST_ENTER:
				enter(f.valueA, f.valueB);
				break;
			case HEARTBEAT:
				send(HEARTBEAT, 0, 0, 0, null);
				break;
			case LEAVE:
				table = null;
				break;
			case LOGOUT:
				close();
				break;
			case TOKEN:
				break;
			case SAFE_BOX:
				safeBox(f.valueA, readLong(f.data, 0));
				break;
			case CLAIM:
				if (account != null) {
					account.coins += SHOP_PACKAGE;
					byte[] data = new byte[8];
					longLE(data, 0, SHOP_PACKAGE);
					send(CLAIM_RESULT, 0, 1, 0, data);
				}
				break;
			case RECONNECT:
				reconnect(f);
				break;
			default:
				if (table != null) {
					table.onClient(f);
				}
				break;
			}
		}

		private void login(Frame f) {
			Accounts.Account found = accounts.find(f.text(0, 32));
			String password = f.text(32, 40);
			if (found == null || !found.accepts(password)) {
				byte[] data = new byte[64];
				text(data, 0, found == null ? "用户不存在" : "密码错误", 64);
				send(LOGIN, 0, 2, 0, data);
				return;
			}
			account = found;
			account.token = accounts.newToken();
			byte[] data = new byte[240];
			intLE(data, 0, account.token);
			text(data, 32, account.nickname, 32);
			longLE(data, 64, account.coins);
			data[85] = 1;
			send(LOGIN, 0, 1, account.uid, data);
			byte[] tip = new byte[100];
			text(tip, 0, "欢迎" + account.nickname + "来到血流换三张!", 100);
			send(TIP, 0, 0, 0, tip);
			if (account.coins < SUBSISTENCE_LIMIT) {
				account.coins += SUBSISTENCE;
				coins(1, 1);
			}
		}

		/** 849: valueA 1 the coins (valueB 1 for the subsistence claim), 3 the coins quietly. */
		void coins(int kind, int claim) {
			byte[] data = new byte[8];
			longLE(data, 0, account.coins);
			send(COIN, 0, kind, claim, data);
		}

		private void roomList(int game) {
			List<Room> list = new ArrayList<Room>();
			for (Room room : rooms) {
				if (room.game == game) {
					list.add(room);
				}
			}
			byte[] data = new byte[240];
			for (int i = 0; i < list.size(); i++) {
				Room room = list.get(i);
				text(data, i * 28, room.name, 16);
				intLE(data, i * 28 + 16, room.id);
				intLE(data, i * 28 + 20, room.minCoin);
				intLE(data, i * 28 + 24, playersIn(room));
			}
			send(ROOM_LIST, 0, list.size(), game, data, 0);
		}

		private void enter(int roomId, int game) {
			Room room = null;
			for (Room r : rooms) {
				if (r.id == roomId && r.game == game) {
					room = r;
				}
			}
			String refused = room == null ? "房间不存在" : account == null ? "请先登陆"
					: account.coins < room.minCoin ? "您的金币不足" + room.minCoin + ",不能进入该房间" : null;
			if (refused != null) {
				byte[] data = new byte[64];
				text(data, 0, refused, 64);
				send(ENTER, 0, 2, game, data);
				return;
			}
			send(ENTER, 0, 1, game, null);
			table = new Table(this, room);
			table.seat();
		}

		private void safeBox(int operation, long amount) {
			if (account == null) {
				return;
			}
			String refused = null;
			if (operation == 1) {
				if (amount > account.coins) {
					refused = "携带的金币不足";
				} else {
					account.coins -= amount;
					account.safeBox += amount;
				}
			} else if (operation == 2) {
				if (amount > account.safeBox) {
					refused = "保险箱的金币不足";
				} else {
					account.safeBox -= amount;
					account.coins += amount;
				}
			}
			coins(3, 0);
			byte[] box = new byte[9];
			longLE(box, 0, account.safeBox);
			box[8] = 1;
			send(COIN, 0, 5, 0, box);
			if (operation != 0) {
				byte[] reason = new byte[99];
				if (refused != null) {
					text(reason, 0, refused, 99);
				}
				send(SAFE_BOX_RESULT, 0, operation, refused == null ? 1 : 2, reason);
			}
		}

		private void reconnect(Frame f) {
			Accounts.Account found = accounts.byUid(f.valueA);
			int token = (f.data[0] & 0xff) | (f.data[1] & 0xff) << 8 | (f.data[2] & 0xff) << 16 | (f.data[3] & 0xff) << 24;
			if (found == null || found.token != token) {
				byte[] data = new byte[64];
				text(data, 0, "登陆已失效", 64);
				send(RECONNECT_RESULT, 0, 2, 0, data);
				return;
			}
			account = found;
			byte[] data = new byte[8];
			intLE(data, 0, found.token);
			send(RECONNECT_RESULT, 0, 1, found.uid, data);
		}
	}

	static long readLong(byte[] b, int o) {
		long v = 0;
		for (int i = 7; i >= 0; i--) {
			v = (v << 8) | (b[o + i] & 0xff);
		}
		return v;
	}

	/* ---------------- the table ---------------- */

	/**
	 * One table: the client sits at server seat bit 1 (east, the dealer), the stand-ins at 2, 4
	 * and 8, and turns go 1, 2, 4, 8.
	 */
	final class Table {
		private final Session client;
		private final Room room;
		private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new Thread(r, "stand-in table");
			thread.setDaemon(true);
			return thread;
		});
		private final String[] names = {null, "南风", "西风", "北风"};
		private final long[] coins = new long[4];
		private final List<List<Integer>> hands = new ArrayList<List<Integer>>();
		private final List<Integer> wall = new ArrayList<Integer>();
		/** Each seat's pungs, for its added kongs. */
		private final List<List<Integer>> pungs = new ArrayList<List<Integer>>();
		private final boolean[] ready = new boolean[4];
		/** Seats that have won this hand: their hands stand as they are (血流). */
		private final boolean[] won = new boolean[4];
		/** Each seat's score of the hand in units, as the settlements carry it. */
		private final long[] units = new long[4];
		/** What the client may answer now: 0 nothing, else the offer's tile waits on seat offerFrom. */
		private int offerTile;
		private int offerFrom = -1;
		private boolean ownTurn;
		private boolean playing;
		/** 托管: the server plays the player's turns; autoHu: the player's wins are taken at once. */
		private boolean autoPlay, autoHu;
		/** Counts the times the player was asked to act; a countdown ends only the ask it began with. */
		private int asked;

		Table(Session client, Room room) {
			this.client = client;
			this.room = room;
			for (int i = 0; i < 4; i++) {
				hands.add(new ArrayList<Integer>());
				pungs.add(new ArrayList<Integer>());
			}
			coins[0] = client.account.coins;
			for (int i = 1; i < 4; i++) {
				coins[i] = 50000;
			}
		}

		int bit(int seat) {
			return 1 << seat;
		}

		String uid(int seat) {
			return seat == 0 ? client.account.name : "standin" + seat;
		}

		void later(Runnable step) {
			after(delayMillis, step);
		}

		void after(long millis, Runnable step) {
			clock.schedule(new Runnable() {
				@Override
				public void run() {
					synchronized (Table.this) {
						if (client.table == Table.this) {
							step.run();
						}
					}
				}
			}, millis, TimeUnit.MILLISECONDS);
		}

		/** The player is to act: unanswered when the countdown runs out, the server plays for them. */
		private void ask() {
			int ask = ++asked;
			after(countdownMillis, () -> {
				if (ask == asked && (ownTurn || offerTile != 0) && !autoPlay) {
					autoPlay = true;
					client.send(AUTO_PLAY, 1, 2, 0, null);
					playForClient();
				}
			});
		}

		/** Auto play: an offer is passed, the drawn tile discarded. */
		private void playForClient() {
			operation(0, 0);
			if (ownTurn) {
				List<Integer> own = hands.get(0);
				later(() -> discard(own.get(own.size() - 1)));
			}
		}

		synchronized void seat() {
			join(15, 0);
			wind(0);
			for (int s = 1; s < 4; s++) {
				join(bit(s), s);
				wind(s);
			}
			later(new Runnable() {
				@Override
				public void run() {
					for (int s = 1; s < 4; s++) {
						ready[s] = true;
						byte[] data = new byte[16];
						text(data, 0, uid(s), 16);
						client.send(READY, bit(s), 0, 1, data);
					}
					maybeStart();
				}
			});
		}

		/** All four ready: the hand begins. */
		private void maybeStart() {
			if (ready[0] && ready[1] && ready[2] && ready[3] && !playing) {
				playing = true;
				later(this::startHand);
			}
		}

		private void join(int seatByte, int seat) {
			byte[] data = new byte[240];
			text(data, 0, seat == 0 ? client.account.nickname : names[seat], 32);
			data[48] = (byte) (seat + 1);
			longLE(data, 80, coins[seat]);
			text(data, 152, uid(seat), 16);
			data[193] = (byte) (seat % 2);
			intLE(data, 218, 1);
			client.send(JOIN, seatByte, 0, 0, data);
		}

		private void wind(int seat) {
			byte[] data = new byte[16];
			text(data, 0, uid(seat), 16);
			client.send(SEAT_WIND, bit(seat), 0, 0, data);
		}

		/** A packet of the table from the client. */
		synchronized void onClient(Frame f) {
			switch (f.cmd) {
			case READY:
				ready[0] = true;
				maybeStart();
				break;
			case EXCHANGE:
				swap(new int[] {f.data[0] & 0xff, f.data[1] & 0xff, f.data[2] & 0xff}, f.valueB == 1);
				break;
			case DISCARD:
				discard(f.valueA);
				break;
			case OPERATION:
				operation(f.valueA, f.valueB);
				break;
			case AUTO_HU:
				autoHu = f.valueA == 1;
				break;
			case AUTO_PLAY:
				if (f.valueA == 0) {
					autoPlay = false;
				}
				break;
			default:
				break;
			}
		}

		private void discard(int tile) {
			if (ownTurn && hands.get(0).contains(tile)) {
				ownTurn = false;
				throwOut(0, tile);
			}
		}

		private void startHand() {
			playing = true;
			autoHu = false;
			wall.clear();
			for (int suit : new int[] {0x20, 0x40, 0x80}) {
				for (int face = 1; face <= 9; face++) {
					for (int n = 0; n < 4; n++) {
						wall.add(suit | face);
					}
				}
			}
			Collections.shuffle(wall, random);
			java.util.Arrays.fill(won, false);
			java.util.Arrays.fill(units, 0);
			for (List<Integer> pung : pungs) {
				pung.clear();
			}
			for (List<Integer> hand : hands) {
				hand.clear();
				for (int i = 0; i < 13; i++) {
					hand.add(wall.remove(0));
				}
			}
			int d1 = 1 + random.nextInt(6), d2 = 1 + random.nextInt(6);
			client.send(WALL, 1, room.game == 4 ? d1 | d2 << 16 : d1 << 16, 0, null);
			byte[] deal = new byte[26];
			for (int i = 0; i < 13; i++) {
				int tile = hands.get(0).get(i);
				deal[i * 2] = (byte) (tile & 0xf);
				deal[i * 2 + 1] = (byte) (tile >> 4);
			}
			client.send(DEAL, 1, 13, 0, deal);
			if (room.game == 4) {
				byte[] data = new byte[101];
				data[100] = 15;
				client.send(EXCHANGE, 1, 0, d1, data);
			} else {
				after(DEAL_MILLIS, () -> turn(0));
			}
		}

		/** Swap three: every seat gives three tiles to the next seat (the one before, reversed). */
		private void swap(int[] own, boolean reversed) {
			int[][] given = new int[4][];
			given[0] = own;
			for (int s = 1; s < 4; s++) {
				given[s] = threeOfShortestSuit(hands.get(s));
			}
			for (int s = 0; s < 4; s++) {
				for (int tile : given[s]) {
					hands.get(s).remove(Integer.valueOf(tile));
				}
			}
			for (int s = 0; s < 4; s++) {
				int to = reversed ? (s + 3) % 4 : (s + 1) % 4;
				for (int tile : given[s]) {
					hands.get(to).add(tile);
				}
			}
			int from = reversed ? 1 : 3;
			byte[] data = new byte[6];
			for (int i = 0; i < 3; i++) {
				data[i] = (byte) given[from][i];
				data[i + 3] = (byte) own[i];
			}
			client.send(EXCHANGE, 1, 1, reversed ? 1 : 0, data);
			later(() -> turn(0));
		}

		private int[] threeOfShortestSuit(List<Integer> hand) {
			int best = 0x20;
			int bestCount = Integer.MAX_VALUE;
			for (int suit : new int[] {0x20, 0x40, 0x80}) {
				int count = 0;
				for (int tile : hand) {
					count += (tile & 0xf0) == suit ? 1 : 0;
				}
				if (count >= 3 && count < bestCount) {
					best = suit;
					bestCount = count;
				}
			}
			int[] three = new int[3];
			int n = 0;
			for (int tile : hand) {
				if ((tile & 0xf0) == best && n < 3) {
					three[n++] = tile;
				}
			}
			return three;
		}

		/**
		 * seat draws from the wall; a stand-in then wins, kongs or discards, the client is asked. A
		 * seat that has won discards each draw that does not win again.
		 */
		private void turn(int seat) {
			if (wall.isEmpty()) {
				endHand();
				return;
			}
			int tile = wall.remove(0);
			List<Integer> hand = hands.get(seat);
			hand.add(tile);
			client.send(DRAW, bit(seat), seat == 0 ? tile : 0, 0, null);
			if (seat == 0) {
				ownTurn = true;
				if (autoHu && wins(hand)) {
					win(0, tile, true);
					return;
				}
				int mask = 0;
				if (wins(hand)) {
					mask |= 1 << 7;
				}
				if (count(hand, tile) == 4 && !won[0]) {
					mask |= 1 << 5;
				}
				if (pungs.get(0).contains(tile) && !won[0]) {
					mask |= 1 << 6;
				}
				mask = autoPlay ? 0 : mask;
				if (won[0] && mask == 0) {
					discard(tile);
					return;
				}
				offerTile = mask != 0 ? tile : 0;
				offerFrom = 0;
				client.send(ACTION_MASK, 1, (mask != 0 ? mask | 1 : 0) << 16, 0, null);
				if (autoPlay) {
					playForClient();
				} else {
					ask();
				}
				return;
			}
			if (wins(hand)) {
				later(() -> win(seat, tile, true));
				return;
			}
			int four = 0;
			for (int t : hand) {
				four = count(hand, t) == 4 && !won[seat] ? t : four;
			}
			if (four != 0 || pungs.get(seat).contains(tile) && !won[seat]) {
				// A concealed kong of four in hand, or an added kong on a pung: a replacement draw.
				int op = four != 0 ? AN_GANG : BU_GANG;
				int kong = four != 0 ? four : tile;
				later(() -> {
					hand.removeAll(Collections.singleton(kong));
					claimed(seat, op, kong);
					turn(seat);
				});
				return;
			}
			later(() -> throwOut(seat, won[seat] ? tile : choose(hand)));
		}

		/** seat discards tile. */
		private void throwOut(int seat, int tile) {
			hands.get(seat).remove(Integer.valueOf(tile));
			client.send(DISCARD, bit(seat), tile, 0, null);
			afterDiscard(seat, tile);
		}

		/** After a discard: the client may claim a stand-in's tile; else the stand-ins may. */
		private void afterDiscard(int seat, int tile) {
			if (seat != 0) {
				List<Integer> own = hands.get(0);
				boolean hu = winsWith(own, tile);
				int same = won[0] ? 0 : count(own, tile);
				int mask = (hu ? 1 << 7 : 0) | (same >= 2 ? 1 << 3 : 0) | (same == 3 ? 1 << 4 : 0);
				if (hu && autoHu) {
					win(0, tile, false);
					return;
				}
				if (mask != 0 && !autoPlay) {
					offerTile = tile;
					offerFrom = seat;
					client.send(ACTION_MASK, 1, (mask | 1) << 16, 0, null);
					ask();
					return;
				}
			}
			later(() -> claim(seat, tile));
		}

		/**
		 * A discard the client did not take: the first stand-in after seat that it completes wins
		 * on it, else one with two of it pungs and discards, or with three kongs and draws again;
		 * else the next seat draws.
		 */
		private void claim(int seat, int tile) {
			for (int s = (seat + 1) % 4; s != seat; s = (s + 1) % 4) {
				if (s != 0 && winsWith(hands.get(s), tile)) {
					win(s, tile, false);
					return;
				}
			}
			for (int s = (seat + 1) % 4; s != seat; s = (s + 1) % 4) {
				List<Integer> hand = hands.get(s);
				int same = count(hand, tile);
				int claimer = s;
				if (s != 0 && same >= 2 && !won[s]) {
					// A pung takes the two in hand, a kong the three.
					hand.removeAll(Collections.singleton(tile));
					if (same == 2) {
						pungs.get(s).add(tile);
					}
					int op = same == 3 ? GANG : PENG;
					claimed(s, op, tile);
					later(() -> {
						if (op == GANG) {
							turn(claimer);
						} else {
							throwOut(claimer, choose(hand));
						}
					});
					return;
				}
			}
			later(() -> turn((seat + 1) % 4));
		}

		/** The client's answer to an offer: pass, pung, a kong or a win. */
		private void operation(int op, int tile) {
			if (offerTile == 0) {
				return;
			}
			int from = offerFrom;
			int offered = offerTile;
			List<Integer> own = hands.get(0);
			offerTile = 0;
			if (op == HU) {
				win(0, offered, from == 0);
				return;
			}
			if (from == 0) {
				// Own turn: a concealed or added kong takes a replacement draw; a pass waits for the
				// discard, or after a win discards the drawn tile.
				if (op == AN_GANG && count(own, tile) == 4) {
					own.removeAll(Collections.singleton(tile));
					claimed(0, AN_GANG, tile);
					later(() -> turn(0));
				} else if (op == BU_GANG && pungs.get(0).contains(tile)) {
					own.remove(Integer.valueOf(tile));
					claimed(0, BU_GANG, tile);
					later(() -> turn(0));
				} else if (won[0]) {
					discard(offered);
				}
				return;
			}
			if (op == PENG && count(own, tile) >= 2) {
				own.remove(Integer.valueOf(tile));
				own.remove(Integer.valueOf(tile));
				pungs.get(0).add(tile);
				claimed(0, PENG, tile);
				ownTurn = true;
				client.send(ACTION_MASK, 1, 0, 0, null);
				ask();
			} else if (op == GANG && count(own, tile) == 3) {
				own.removeAll(Collections.singleton(tile));
				claimed(0, GANG, tile);
				later(() -> turn(0));
			} else {
				later(() -> claim(from, offered));
			}
		}

		/** The operation result (7) of seat: op on tile. */
		private void claimed(int seat, int op, int tile) {
			client.send(OPERATION, bit(seat), (op << 16) | tile, tile, new byte[] {(byte) tile});
		}

		/** A win is settled at once and the hand goes on with the next seat; the winner's hand stands. */
		private void win(int seat, int tile, boolean selfDrawn) {
			claimed(seat, HU, tile);
			if (selfDrawn) {
				hands.get(seat).remove(Integer.valueOf(tile));
			}
			won[seat] = true;
			ownTurn = false;
			settle(seat, selfDrawn);
			later(() -> turn((seat + 1) % 4));
		}

		/**
		 * One round of settlement, a message a seat with its score of the hand so far: the winner
		 * takes three units, one from each other seat. winner -1 closes the hand with no change.
		 */
		private void settle(int winner, boolean selfDrawn) {
			int unit = Math.max(1, room.minCoin / 10);
			for (int s = 0; s < 4; s++) {
				int change = winner < 0 ? 0 : s == winner ? 3 : -1;
				units[s] += change;
				byte[] data = new byte[100];
				longLE(data, 0, Math.abs(units[s]));
				data[81] = (byte) (s == winner ? (selfDrawn ? 0x11 : 0x01) : 0);
				data[83] = (byte) (won[s] ? 0 : 1);
				data[87] = (byte) (selfDrawn && s == winner ? 0x11 : 0x01);
				intBE(data, 90, unit);
				client.send(SETTLEMENT, bit(s), 0, units[s] >= 0 ? 1 << 16 : 0, data);
				long delta = (long) change * unit;
				coins[s] = Math.max(0, coins[s] + delta);
				if (s == 0) {
					client.account.coins = coins[0];
				}
				if (delta != 0) {
					byte[] coin = new byte[32];
					coin[0] = (byte) (delta < 0 ? 1 : 0);
					longLE(coin, 1, Math.abs(delta));
					text(coin, 9, uid(s), 16);
					client.send(COINS, bit(s), 0, 0, coin);
				}
			}
		}

		/** The wall is empty: hands revealed, a closing settlement, the coins, and the game's end. */
		private void endHand() {
			playing = false;
			ownTurn = false;
			for (int s = 0; s < 4; s++) {
				List<Integer> hand = hands.get(s);
				for (int i = 0; i < hand.size(); i += 4) {
					int a = (i + 2 < hand.size() ? hand.get(i + 2) : 0) | (i + 3 < hand.size() ? hand.get(i + 3) : 0) << 16;
					int b = hand.get(i) | (i + 1 < hand.size() ? hand.get(i + 1) : 0) << 16;
					client.send(REVEAL, bit(s), a, b, null);
				}
			}
			settle(-1, false);
			client.coins(3, 0);
			byte[] end = new byte[32];
			for (int s = 0; s < 4; s++) {
				// The client's seat index of server seat s: 0 own, 1 left (8), 2 across (4), 3 right (2).
				longLE(end, ((4 - s) % 4) * 8, coins[s]);
			}
			client.send(GAME_END, 1, 0, 0, end);
			for (int s = 1; s < 4; s++) {
				ready[s] = true;
			}
			ready[0] = false;
		}
	}

	static int count(List<Integer> hand, int tile) {
		int n = 0;
		for (int t : hand) {
			n += t == tile ? 1 : 0;
		}
		return n;
	}

	/** hand wins with tile added; the hand is left as it was. */
	static boolean winsWith(List<Integer> hand, int tile) {
		hand.add(tile);
		boolean wins = wins(hand);
		hand.remove(hand.size() - 1);
		return wins;
	}

	/** A stand-in throws the tile with the fewest neighbours, from its shortest suit. */
	static int choose(List<Integer> hand) {
		int best = hand.get(hand.size() - 1);
		int bestScore = Integer.MAX_VALUE;
		for (int tile : hand) {
			int score = 0;
			for (int other : hand) {
				if (other != tile && (other & 0xf0) == (tile & 0xf0)) {
					int gap = Math.abs((other & 0xf) - (tile & 0xf));
					score += gap == 0 ? 4 : gap == 1 ? 3 : gap == 2 ? 1 : 0;
				}
			}
			if (score < bestScore) {
				best = tile;
				bestScore = score;
			}
		}
		return best;
	}

	/** A winning hand: sets of three (same or running) and one pair, or seven pairs. */
	static boolean wins(List<Integer> hand) {
		if (hand.size() % 3 != 2) {
			return false;
		}
		int[] counts = new int[0x90];
		for (int tile : hand) {
			counts[tile]++;
		}
		int pairs = 0;
		for (int c : counts) {
			pairs += c / 2;
		}
		if (hand.size() == 14 && pairs == 7) {
			return true;
		}
		for (int tile = 0; tile < counts.length; tile++) {
			if (counts[tile] >= 2) {
				counts[tile] -= 2;
				boolean sets = sets(counts);
				counts[tile] += 2;
				if (sets) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean sets(int[] counts) {
		int tile = 0;
		while (tile < counts.length && counts[tile] == 0) {
			tile++;
		}
		if (tile == counts.length) {
			return true;
		}
		if (counts[tile] >= 3) {
			counts[tile] -= 3;
			boolean rest = sets(counts);
			counts[tile] += 3;
			if (rest) {
				return true;
			}
		}
		if ((tile & 0xf) <= 7 && counts[tile + 1] > 0 && counts[tile + 2] > 0) {
			counts[tile]--;
			counts[tile + 1]--;
			counts[tile + 2]--;
			boolean rest = sets(counts);
			counts[tile]++;
			counts[tile + 1]++;
			counts[tile + 2]++;
			return rest;
		}
		return false;
	}
}
