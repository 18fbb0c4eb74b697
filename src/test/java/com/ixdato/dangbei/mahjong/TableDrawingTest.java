/*
 * Sets up a dealt four-seat table through the TableFixture, draws the table and the score sheet
 * onto 1920x1080 ARGB bitmaps, saves each as a PNG under target/screens and checks pixel colours
 * at layout positions. dealt() is the setup both tests share. Each test then adds its own state
 * before drawing. Each test calls assertNoLoggedFault last, so a fault logged anywhere in that
 * test fails it.
 */
package com.ixdato.dangbei.mahjong;

import static com.ixdato.dangbei.mahjong.TableFixture.joins;
import static com.ixdato.dangbei.mahjong.TableFixture.packet;
import static com.ixdato.dangbei.mahjong.TableFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.fendatia.handler.MessageHandler;
import com.priledor.GamePacket;
import com.priledor.Sprite;
import com.widget.ImageButton2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A dealt table and a score sheet drawn into pictures, as the table draws them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TableDrawingTest {

	/**
	 * Writes the picture so a run leaves images to look at. The folder is relative to the working
	 * directory, and a file with the same name is overwritten.
	 */
	static void save(Bitmap bitmap, String name) throws IOException {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Pictures decoded as RGB_565 keep five or six bits a channel. */
	static void assertNear(int expected, int actual) {
		// The tolerance per channel is below 9. A five-bit channel steps by 8, so an expected red
		// of 120 passes for 112 but fails for 111. Alpha is not compared.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 9
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 9 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 9);
	}

	static void assertNoLoggedFault() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mahjong")) {
			// "xception" matches both "Exception" and "exception". The leading space in " err"
			// matches words that start with err, not words that only contain it.
			assertTrue(item.msg, !item.msg.contains("xception") && !item.msg.contains(" err"));
		}
	}

	private static TableFixture dealt() {
		TableFixture t = new TableFixture().seated();
		// The three other players join with seat bytes 8, 4 and 2, in the order left, across,
		// right. The score-sheet test reuses these seats.
		MessageHandler.dealSeatAssign(joins(8, "左家", "left", 3000), t.desk.playerAreas, t.desk);
		MessageHandler.dealSeatAssign(joins(4, "对家", "across", 2000), t.desk.playerAreas, t.desk);
		MessageHandler.dealSeatAssign(joins(2, "右家", "right", 1000), t.desk.playerAreas, t.desk);
		// valueA packs 3 in its low 16 bits and 4 in its high 16 bits, which gives 0x40003.
		t.messages.layoutWall(packet(1, 3 | (4 << 16), 0), t.desk.playerAreas, t.layout, t.desk);
		// Steps the stacking until onStackEnd records "stacked". The limit of 20 keeps the loop
		// finite if it never finishes, and the first test asserts that it did.
		for (int i = 0; i < 20 && !t.events.contains("stacked"); i++) {
			t.table.updateStack(t.desk.tileSprites);
		}
		GamePacket deal = packet(1, 13, 0);
		// The high nibble is the suit and the low nibble the face: the odd faces 1 to 9 of suit 2,
		// then 1 to 7 of suits 4 and 8.
		int[] codes = {0x21, 0x23, 0x25, 0x27, 0x29, 0x41, 0x43, 0x45, 0x47, 0x81, 0x83, 0x85, 0x87};
		for (int i = 0; i < 13; i++) {
			// Each code takes two bytes, low nibble first. For example, 0x29 becomes the bytes 9
			// and 2.
			deal.data[i * 2] = (byte) (codes[i] & 0xf);
			deal.data[i * 2 + 1] = (byte) (codes[i] >> 4);
		}
		t.messages.handleHandTiles(deal, t.desk.playerAreas);
		// Runs 16 steps of the hand-out with the same arguments. The first test then asserts that
		// "given" was recorded.
		for (int step = 0; step < 16; step++) {
			t.table.updateStackGive((short) 20, (byte) 0, t.desk.tileSprites, t.desk.playerAreas);
		}
		return t;
	}

	@Test
	public void dealtTableShowsFourSeatsAtTheirPlaces() throws IOException {
		TableFixture t = dealt();
		assertTrue(t.events.toString(), t.events.contains("stacked") && t.events.contains("given"));
		// One discard each, and a pung before the player.
		for (int seat = 0; seat < 4; seat++) {
			Sprite discard = t.desk.playerAreas[seat].discards.get(0);
			// The number is appended in decimal. With an offset of 0 the name ends in 41, because
			// 0x29 is 41.
			discard.imageId = t.drawable(t.desk.picturePrefixes[seat] + "" + (t.desk.pictureOffsets[seat] + 0x29));
			discard.visible = true;
			t.desk.playerAreas[seat].count = 1;
		}
		t.desk.pengButton.visible = true;
		t.keys.pendingIndex = 2;

		Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The layers are painted back to front, so each pixel check reads the topmost layer drawn
		// at that point.
		t.desk.backgroundBitmap.draw(canvas);
		t.desk.overlayBitmap.draw(canvas);
		TileTable.drawWall(canvas, t.desk.tileSprites);
		for (byte seat = 0; seat < 4; seat++) {
			TableRenderer.drawPlayer(canvas, t.desk.playerAreas[seat], seat, t.layout, t.keys);
		}
		TableRenderer.drawOptButtons(canvas, t.desk.optButtons, t.keys);
		save(bitmap, "table-dealt.png");

		// Own hand face up, the 1 of suit 2 first: its suit colour is green.
		int own = bitmap.getPixel(t.layout.player0MjInhandLeft + 6, t.layout.player0MjInhandTop + 20);
		// Compares channels against each other rather than an exact colour: green must beat both
		// red and blue.
		assertTrue(Color.green(own) > Color.red(own) && Color.green(own) > Color.blue(own));
		// The other hands are backs, at their layout places.
		int back = Color.rgb(230, 225, 205);
		assertEquals(back, bitmap.getPixel(t.layout.player1MjInhandLeft + 10, t.layout.player1MjInhandTop + 10));
		assertEquals(back, bitmap.getPixel(t.layout.player2MjInhandLeft + 20, t.layout.player2MjInhandTop + 20));
		assertEquals(back, bitmap.getPixel(t.layout.player3MjInhandLeft + 10, t.layout.player3MjInhandTop + 10));
		assertEquals(Color.rgb(180, 140, 50), bitmap.getPixel(t.desk.tileSprites[0].x + 5, t.desk.tileSprites[0].y + 5));
		// Discards: the 9 of suit 2 of each seat.
		int discard = bitmap.getPixel(t.layout.player2MjOuthandLeft + 5, t.layout.player2MjOuthandTop + 5);
		assertTrue(Color.green(discard) > Color.red(discard));
		// The offered peng button, moved to the slot of the gang button.
		ImageButton2 gang = t.desk.gangButton;
		assertEquals(Color.rgb(40, 120, 200), bitmap.getPixel((int) gang.getX() + 3, (int) gang.getY() + 3));
		assertNoLoggedFault();
	}

	@Test
	public void scoreSheetAndRoundPopUpDraw() throws IOException {
		TableFixture t = dealt();
		// The seats and names go in the same order (own, left, across, right) as in dealt() and
		// seated().
		int[] seats = {1, 8, 4, 2};
		String[] names = {"我", "左家", "对家", "右家"};
		for (int s = 0; s < 4; s++) {
			t.sheet.players[s].name = names[s];
			// Only the own seat's settlement carries 1 << 16 in valueB.
			GamePacket settle = packet(seats[s], 0, s == 0 ? 1 << 16 : 0);
			settle.data[0] = 20;
			settle.data[93] = 1;
			settle.data[83] = 0;
			settle.data[87] = 0x12;
			t.messages.handleSettlement(settle, t.sheet.players[s], t.desk, t.sheet);
		}
		assertEquals(1, t.desk.readyState);
		Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		t.sheet.drawResult(canvas, t.desk);
		t.sheet.continueButton.drawButton(canvas, t.sheet.continueButton.getKind(), t.sheet.continueButton.getX(), t.sheet.continueButton.getY());
		save(bitmap, "score-sheet.png");
		assertEquals(Color.rgb(60, 40, 30), bitmap.getPixel(t.layout.zhanjiFrameLeft + 5, t.layout.zhanjiFrameTop + 5));

		Bitmap popUp = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		// Ten frames go onto the same bitmap, each through a new Canvas. The check therefore sees
		// the state after the tenth frame, and pixels from earlier frames stay wherever later ones
		// don't paint over them.
		for (int frame = 0; frame < 10; frame++) {
			t.sheet.drawRoundChange(new Canvas(popUp), t.desk);
		}
		save(popUp, "round-pop-up.png");
		// The winner's hand type sits at its pop-up place, the losers' scores below theirs.
		assertNear(Color.rgb(120, 80, 160), popUp.getPixel(t.layout.player0ZhanjiLeft + 5, t.layout.player0ZhanjiTop + 5));
		// assertNear is used here instead of an exact match. The check sits 165 pixels below the
		// top of seat 2's pop-up place.
		assertNear(Color.rgb(60, 120, 220), popUp.getPixel(t.layout.player2ZhanjiLeft + 5, t.layout.player2ZhanjiTop + 165));
		assertNoLoggedFault();
	}
}
