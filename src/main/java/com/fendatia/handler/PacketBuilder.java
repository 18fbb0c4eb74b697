package com.fendatia.handler;

import com.fendatia.core.GameConfig;
import com.fendatia.core.ToolUtil;
import com.priledor.GamePacket;

import java.nio.charset.Charset;

/**
 * The hall's packets to the game server, as ToolUtil.encodePacket frames them.
 */
public final class PacketBuilder {
	/** Login: name at data[0], password at data[32], device id at data[72]; answered by 833. */
	public static final short CMD_LOGIN = 833;
	/** Room list of game valueA (856 in test mode); answered by 836. */
	public static final short CMD_ROOM_LIST = 836;
	/** Sit down in room valueA of game valueB (857 in test mode); answered by 838. */
	public static final short CMD_ENTER = 838;
	/** Heartbeat, answered and ignored. */
	public static final short CMD_HEARTBEAT = 839;
	/** Leave the table of seat. */
	public static final short CMD_LEAVE = 842;
	/** Log out player valueA. */
	public static final short CMD_LOGOUT = 843;
	/** The login token again, in valueA. */
	public static final short CMD_TOKEN = 844;
	/** Safe box: valueA 1 deposit, 2 withdraw, amount a little-endian long in data; answered by 850. */
	public static final short CMD_SAFE_BOX = 851;
	/** Claim the coins bought in the shop; answered by 854. */
	public static final short CMD_CLAIM_COINS = 853;
	/** Reconnect with uid and token; answered by 837. */
	public static final short CMD_RECONNECT = 864;

	private static final Charset GBK = Charset.forName("GBK");

	private static GamePacket packet(short cmd) {
		GamePacket packet = new GamePacket();
		packet.separator = -1;
		packet.cmd = cmd;
		packet.index = (short) (GameConfig.msgIndex++ % 65535);
		return packet;
	}

	private static void put(byte[] data, int offset, String text, int max) {
		byte[] bytes = text == null ? new byte[0] : text.getBytes(GBK);
		System.arraycopy(bytes, 0, data, offset, Math.min(bytes.length, max));
	}

	public static byte[] createLoginPacket(String name, String password, String deviceId) {
		GamePacket packet = packet(CMD_LOGIN);
		put(packet.data, 0, name, 32);
		put(packet.data, 32, password, 40);
		put(packet.data, 72, deviceId, 64);
		return ToolUtil.encodePacket(packet);
	}

	public static byte[] createListPacket(short cmd, int gameId) {
		GamePacket packet = packet(cmd);
		packet.valueA = gameId;
		return ToolUtil.encodePacket(packet);
	}

	public static byte[] createEnterPacket(short cmd, int roomId, int gameId) {
		GamePacket packet = packet(cmd);
		packet.valueA = roomId;
		packet.valueB = gameId;
		return ToolUtil.encodePacket(packet);
	}

	public static byte[] createLeavePacket(byte seat) {
		GamePacket packet = packet(CMD_LEAVE);
		packet.seat = seat;
		return ToolUtil.encodePacket(packet);
	}

	public static byte[] createLogoutPacket(int uid) {
		GamePacket packet = packet(CMD_LOGOUT);
		packet.valueA = uid;
		return ToolUtil.encodePacket(packet);
	}

	/** operation 0 asks the box's coins, 1 deposits amount, 2 withdraws it. */
	public static byte[] createSafeBoxPacket(int operation, long amount) {
		GamePacket packet = packet(CMD_SAFE_BOX);
		packet.valueA = operation;
		ToolUtil.writeLongLE(packet.data, 0, amount);
		return ToolUtil.encodePacket(packet);
	}

	public static byte[] createClaimPacket(int uid) {
		GamePacket packet = packet(CMD_CLAIM_COINS);
		packet.valueA = uid;
		return ToolUtil.encodePacket(packet);
	}

	public static byte[] createTokenPacket(int token) {
		GamePacket packet = packet(CMD_TOKEN);
		packet.valueA = token;
		return ToolUtil.encodePacket(packet);
	}
}
