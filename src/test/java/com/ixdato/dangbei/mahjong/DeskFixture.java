/*
 * Drives MahjongDesk in a test the way GameView does. Packets go in through onGameCommand, keys
 * through onKey, and frames are drawn onto one 1920x1080 bitmap. The desk's callbacks are
 * recorded: outgoing frames are decoded back into GamePackets in sent, and other events are kept
 * as text in calls. The builder methods return the fixture, so test steps chain.
 */
package com.ixdato.dangbei.mahjong;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fendatia.core.ToolUtil;
import com.priledor.GamePacket;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The engine as GameView holds it, with the hall's side recorded: packets sent, sounds, calls. */
final class DeskFixture implements SocketCallback {
	final MahjongDesk desk = new MahjongDesk(RuntimeEnvironment.getApplication());
	final List<GamePacket> sent = new ArrayList<GamePacket>();
	final List<String> calls = new ArrayList<String>();
	final Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);

	DeskFixture() {
		// gameType is static, so XLHSZ stays set for any later test in the same process.
		com.fendatia.core.GameConfig.gameType = com.fendatia.core.GameType.XLHSZ;
		// Registering the fixture as the listener is what routes the desk's sends and events into
		// sent and calls.
		desk.setNetListener(this);
	}

	/** Feeds a packet as GameView.dispatchInput does. */
	DeskFixture in(int cmd, int seat, int valueA, int valueB, byte... data) {
		GamePacket packet = TableFixture.packet(seat, valueA, valueB);
		packet.cmd = (short) cmd;
		// More than 240 data bytes would make arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(data, 0, packet.data, 0, data.length);
		desk.onGameCommand(packet);
		return this;
	}

	DeskFixture in(GamePacket packet, int cmd) {
		packet.cmd = (short) cmd;
		desk.onGameCommand(packet);
		return this;
	}

	static byte[] uid(String uid) {
		GamePacket packet = new GamePacket();
		TableFixture.put(packet.data, 0, uid);
		// Only the first 16 bytes are kept, so a longer uid is cut.
		return java.util.Arrays.copyOf(packet.data, 16);
	}

	/** Four players seated; the own one is server seat 1. */
	DeskFixture seated() {
		// The first join passes 15, all four seat bits together. Command 3 with the uid "me" then
		// comes before the joins on bits 2, 4 and 8.
		in(TableFixture.joins(15, "我", "me", 5000), 20);
		in(3, 1, 0, 0, uid("me"));
		in(TableFixture.joins(2, "右家", "right", 3000), 20);
		in(TableFixture.joins(4, "对家", "across", 3000), 20);
		in(TableFixture.joins(8, "左家", "left", 3000), 20);
		return this;
	}

	void keys(int... keyCodes) {
		for (int key : keyCodes) {
			desk.onKey(key);
		}
	}

	/** Draws frames as RenderThread does, until the condition holds (or 200 frames). */
	void frames(java.util.function.BooleanSupplier until) {
		// After 200 frames the loop returns silently even if the condition never held, so the
		// caller has to check it afterwards.
		for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
			desk.onDraw(new Canvas(screen));
		}
	}

	void draw() {
		desk.onDraw(new Canvas(screen));
	}

	GamePacket last() {
		// Throws IndexOutOfBoundsException when nothing has been sent yet.
		return sent.get(sent.size() - 1);
	}

	/** A dealt hand of 13 own tiles, the deal animation played out. */
	DeskFixture dealt(int... codes) {
		// valueA packs 3 in the low 16 bits and 4 in the high ones: 3 | 4 << 16 = 262147.
		in(4, 1, 3 | (4 << 16), 0);
		byte[] data = new byte[26];
		for (int i = 0; i < 13; i++) {
			// Each code is split into face then suit, so 0x25 gives bytes 5 and 2. Fewer than 13
			// codes throws ArrayIndexOutOfBoundsException.
			data[i * 2] = (byte) (codes[i] & 0xf);
			data[i * 2 + 1] = (byte) (codes[i] >> 4);
		}
		in(5, 1, 13, 0, data);
		// Draws frames until the deal animation reports onDealDone, then draws one more so the
		// finished hand is on screen.
		frames(() -> calls.contains("deal done"));
		draw();
		return this;
	}

	@Override public void onLeaveAsked() { calls.add("leave asked"); }
	@Override public void onGameEnd() { calls.add("game end"); }
	@Override public void onError(String message) { calls.add("error " + message); }
	@Override public void onHandOver() { calls.add("hand over"); }
	@Override public void onDealDone() { calls.add("deal done"); }
	@Override public void onSound(short key) { calls.add("sound " + key); }

	@Override
	public void onPacket(byte[] frame) {
		GamePacket packet = new GamePacket();
		// Reads only cmd, seat, valueA, valueB and the data, at the offsets encodePacket writes.
		// The other fields stay zero.
		packet.cmd = ToolUtil.readShortBE(frame, 2);
		packet.seat = frame[5];
		packet.valueA = ToolUtil.readIntBE(frame, 8);
		packet.valueB = ToolUtil.readIntBE(frame, 12);
		System.arraycopy(frame, 16, packet.data, 0, 240);
		sent.add(packet);
	}
}
