/*
 * Builds the table's objects on Robolectric's application context and joins them as the table
 * does. The constructor makes the fixture the listener of KeyHandler, MessageHandler and
 * TileTable. Every callback appends a short string to events, so tests assert on what fired and in
 * what order. The static helpers build GamePacket frames. seated() seats the own player and must
 * run before the other joins, as dealt() does.
 */
package com.ixdato.dangbei.mahjong;

import android.content.Context;

import com.cyrilor.KeyHandler;
import com.cyrilor.OptionListener;
import com.fendatia.handler.GameCallback;
import com.fendatia.handler.MessageHandler;
import com.priledor.BoardParams;
import com.priledor.GamePacket;
import com.priledor.LayoutDimens;
import com.priledor.OutCardIndicators;
import com.priledor.ZhanJiDrawer;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** The table parts of the first commit, joined as the table joins them, with a listener that records. */
final class TableFixture implements GameCallback, OptionListener, TableCallback {
	/**
	 * The fields initialise in declaration order. This order matters because desk needs layout,
	 * and keys needs both.
	 */
	final Context context = RuntimeEnvironment.getApplication();
	final LayoutDimens layout = new LayoutDimens(context);
	final DeskInfo desk = new DeskInfo(context, layout);
	final KeyHandler keys = new KeyHandler(context, layout, desk);
	final MessageHandler messages = new MessageHandler(context);
	final MahjongHelper helper = new MahjongHelper(context);
	final TileTable table = new TileTable(context);
	final ZhanJiDrawer sheet = new ZhanJiDrawer(context, layout);
	final OutCardIndicators indicators = new OutCardIndicators();
	final List<String> events = new ArrayList<String>();

	TableFixture() {
		// Game 4's table, as the hall sets it when the game is chosen; another test may have left game 28.
		com.fendatia.core.GameConfig.gameType = com.fendatia.core.GameType.XLHSZ;
		// One zeroed multiple per seat.
		desk.multiples = new int[4];
		keys.listener = this;
		messages.setListener(this);
		table.setCallback(this);
	}

	static GamePacket packet(int seat, int valueA, int valueB) {
		GamePacket packet = new GamePacket();
		packet.separator = -1;
		packet.seat = (byte) seat;
		packet.valueA = valueA;
		packet.valueB = valueB;
		return packet;
	}

	static void put(byte[] data, int offset, String text) {
		// Encodes as GBK, where each Chinese character takes two bytes; "左家", for example, fills
		// bytes 0 to 3. No terminator is written, so the text relies on the bytes after it already
		// being zero. Text that runs past the array makes arraycopy throw.
		byte[] bytes = text.getBytes(Charset.forName("GBK"));
		System.arraycopy(bytes, 0, data, offset, bytes.length);
	}

	/** Packet 20: a player with nickname, uid and coins takes a seat. */
	static GamePacket joins(int seat, String nickname, String uid, long coin) {
		GamePacket packet = packet(seat, 0, 0);
		put(packet.data, 0, nickname);
		put(packet.data, 152, uid);
		// Writes the coins little-endian into bytes 80 to 87. For example, 5000 is 0x1388, so
		// data[80] is 0x88, data[81] is 0x13 and the rest are 0.
		for (int i = 0; i < 8; i++) {
			packet.data[80 + i] = (byte) (coin >> (8 * i));
		}
		return packet;
	}

	/** The player "me" (nickname 我, 5000 coins) sits down and gets server seat 1. */
	TableFixture seated() {
		// The seat byte 15 has all four of bits 1, 2, 4 and 8 set, unlike the single bits the
		// other joins use. The wind packet then names "me" with seat 1.
		com.fendatia.handler.MessageHandler.dealSeatAssign(joins(15, "我", "me", 5000), desk.playerAreas, desk);
		GamePacket wind = packet(1, 0, 0);
		put(wind.data, 0, "me");
		messages.assignSeat(wind, desk);
		return this;
	}

	/** Gives seat its hand: tile codes into the first slots, handCount set, faces looked up. */
	void hand(int seat, int... codes) {
		for (int i = 0; i < codes.length; i++) {
			com.tile.Tile tile = desk.playerAreas[seat].tiles.get(i);
			tile.setCard((short) codes[i]);
			tile.visible = true;
			// The own seat gets the drawable "o" followed by the code plus 100 in decimal; 0x21 is
			// 33, so it gets "o133". The other seats share desk.handIds[seat].
			tile.imageId = seat == 0 ? context.getResources().getIdentifier("o" + (codes[i] + 100), "drawable", context.getPackageName()) : desk.handIds[seat];
		}
		// More codes than the seat has tile slots would make get(i) throw before this line runs.
		desk.playerAreas[seat].handCount = (byte) codes.length;
	}

	int drawable(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	@Override public void onDiceValue(int diceValue) { events.add("dice " + diceValue); }
	@Override public void onExchangeDice(BoardParams params, byte result) { events.add("exchange " + result + " " + params.exchangeDice); }
	@Override public void onOperation(byte operation, byte seat) { events.add("operation " + operation + " " + seat); }
	@Override public void onHuDenied() { events.add("hu denied"); }
	@Override public void onNoAction() { events.add("no action"); }
	@Override public void onDealFinished() { events.add("dealt"); }
	@Override public void onRoundSettled() { events.add("settled"); }
	@Override public void onSelect(short actionId) { events.add("select " + actionId); }
	/**
	 * Records desk.gangChoice as it stands when the callback fires.
	 */
	@Override public void onChoiceSelected() { events.add("kong " + desk.gangChoice); }
	@Override public void onTouchMj() { events.add("touch " + desk.lastTouchMjIndex); }
	@Override public void onRollEnd() { events.add("rolled"); }
	@Override public void onStackEnd() { events.add("stacked"); }
	@Override public void onStackTile(short tileIndex) { events.add("stack tile " + tileIndex); }
	@Override public void onStackGiveEnd() { events.add("given"); }
}
