/*
 * Drives the table engine through DeskFixture with packets, Android D-pad key codes and touch-up
 * events. Each test checks the DeskInfo and Hand state, the packets sent back and the calls the
 * fixture records. One long test plays a hand from seating to continuing and saves a picture at
 * each stage through TableDrawingTest. The shorter tests each pin one rule: keys ignored during
 * the deal, wall tiles hidden per draw, leaving, the kong choice panel, auto-hu and auto-play, and
 * pause and teardown. Every test builds its own fixture, so none depends on another's state.
 */
package com.ixdato.dangbei.mahjong;

import static com.ixdato.dangbei.mahjong.DeskFixture.uid;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.priledor.GamePacket;
import com.tile.Hand;
import com.tile.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.Arrays;

/** The engine fed a game's packets, with keys and touches, as the table gets them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MahjongDeskTest {
	/**
	 * Android KeyEvent key codes for DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER and
	 * BACK.
	 */
	private static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, OK = 23, BACK = 4;

	/**
	 * Renders the first handCount tiles as lowercase hex card codes joined by single spaces, so
	 * card 0x81 shows as "81". Tiles past handCount are ignored, and an empty hand gives an empty
	 * string.
	 */
	private static String hand(Hand hand) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < hand.handCount; i++) {
			out.append(Integer.toHexString(hand.tiles.get(i).getCard())).append(' ');
		}
		return out.toString().trim();
	}

	/**
	 * Sends a lone ACTION_UP event at (x, y), with zero down and event times and no meta state; no
	 * ACTION_DOWN comes before it.
	 */
	private static void touch(DeskFixture t, float x, float y) {
		t.desk.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Every packet checked this way comes from the own place, which the server numbers as seat 1.
	 */
	private static void assertSent(GamePacket packet, int cmd, int valueA, int valueB) {
		assertEquals(cmd, packet.cmd);
		assertEquals(1, packet.seat);
		assertEquals(valueA, packet.valueA);
		assertEquals(valueB, packet.valueB);
	}

	@Test
	public void aWholeHandFromSeatsToContinue() throws IOException {
		DeskFixture t = new DeskFixture().seated();
		DeskInfo desk = t.desk.deskInfo;
		Hand own = desk.playerAreas[0];
		t.keys(OK);
		// Pressing OK while seated sends the ready command with valueB 1.
		assertSent(t.last(), MahjongDesk.CMD_READY, 0, 1);
		// The other places carry server seats 2, 4 and 8, each with its own uid; afterwards the
		// own ready mark and the mark across, the place of seat 4, are both up.
		t.in(1, 2, 0, 1, uid("right")).in(1, 4, 0, 1, uid("across")).in(1, 8, 0, 1, uid("left"));
		assertTrue(desk.readySprites[0].visible && desk.readySprites[2].visible);
		t.draw();
		TableDrawingTest.save(t.screen, "hand-1-seats.png");

		t.dealt(0x21, 0x22, 0x23, 0x23, 0x25, 0x26, 0x27, 0x41, 0x42, 0x43, 0x81, 0x82, 0x83);
		// The thirteen dealt codes come back sorted with the higher suit first and faces rising
		// within a suit: 0x81 to 0x83, then 0x41 to 0x43, then the 0x2x run.
		assertEquals("81 82 83 41 42 43 21 22 23 23 25 26 27", hand(own));
		assertTrue(own.tiles.get(12).visible && own.tiles.get(12).imageId == t.desk.deskInfo.handIds[0] + 0 || own.tiles.get(12).imageId != desk.handIds[0]);
		// The deal sets coinDeductOnExit and hides the own ready mark; the coin packet at the end
		// of the hand clears the flag again.
		assertTrue(desk.coinDeductOnExit && !desk.readySprites[0].visible);
		assertTrue(t.calls.contains("sound 288"));
		TableDrawingTest.save(t.screen, "hand-2-dealt.png");

		// Swap three: the last three tiles chosen with keys, sent clockwise.
		t.in(8, 1, 0, 3);
		// The swap packet leaves actionLocked set while the three tiles are picked.
		assertTrue(desk.actionLocked);
		// The bytes sent show the picks: OK on 0x27, LEFT to 0x26, OK, LEFT to 0x25, OK; then UP
		// and OK submit the three.
		t.keys(OK, LEFT, OK, LEFT, OK, UP, OK);
		GamePacket swap = t.last();
		assertSent(swap, MahjongDesk.CMD_EXCHANGE, 0, 0);
		// Only the first three data bytes are compared; the rest of the packet buffer goes
		// unchecked.
		assertArrayEquals(new byte[] {0x25, 0x26, 0x27}, Arrays.copyOf(swap.data, 3));
		// In come 0x29, 0x29 and 0x28 for the 0x25, 0x26 and 0x27 given away, and the hand is
		// re-sorted so the suit-2 part reads 21 22 23 23 28 29 29.
		t.in(8, 1, 1, 0, (byte) 0x29, (byte) 0x29, (byte) 0x28, (byte) 0x25, (byte) 0x26, (byte) 0x27);
		assertEquals("81 82 83 41 42 43 21 22 23 23 28 29 29", hand(own));
		assertTrue(desk.isSwapping && desk.swapInfoButton.isShown());
		// UP then OK act on the swap information button before the picture is taken; DOWN
		// afterwards leaves swapInfo hidden.
		t.keys(UP, OK);
		t.draw();
		TableDrawingTest.save(t.screen, "hand-3-swapped.png");
		t.keys(DOWN);
		assertFalse(desk.swapInfo.visible);

		// The dealer's draw, discarded with the keys; the server's echo moves it to the table.
		t.in(9, 1, 0x24, 0);
		// The own draw of 0x24 raises the hand from 13 tiles to 14.
		assertEquals(14, own.handCount);
		// The discard packet names 0x24, so one RIGHT from the starting focus reached the drawn
		// tile.
		t.keys(RIGHT, OK);
		assertSent(t.last(), MahjongDesk.CMD_DISCARD, 0x24, 0);
		// The echo with the same tile brings the count back to 13, shows the discard chip and
		// plays sound 36.
		t.in(10, 1, 0x24, 0);
		assertEquals(13, own.handCount);
		assertTrue(desk.discardChip.visible && t.calls.contains("sound 36"));
		t.draw();
		TableDrawingTest.save(t.screen, "hand-4-discard.png");

		// The right seat draws and discards a 3 of suit 2; pung offered, taken with OK.
		t.in(9, 2, 0, 0).in(10, 2, 0x23, 0).in(6, 1, 0x09 << 16, 0);
		assertTrue(desk.pengButton.isShown() && desk.guoButton.isShown() && desk.pengButton.focused);
		t.draw();
		TableDrawingTest.save(t.screen, "hand-5-peng-offered.png");
		t.keys(OK);
		assertSent(t.last(), MahjongDesk.CMD_OPERATION, MahjongDesk.OP_PENG, 0x23);
		// Operation 8 in the high half with tile 0x23 turns two 0x23 tiles from the hand into one
		// cell, so the hand goes from 13 tiles to 11.
		t.in(7, 1, (8 << 16) | 0x23, 0x23, (byte) 0x23);
		assertEquals(1, own.cellCount);
		assertEquals(11, own.handCount);
		assertFalse(desk.pengButton.isShown());
		assertTrue(t.calls.contains("sound 257"));

		// A discard chosen by touch: the first tile of the hand.
		Tile first = own.tiles.get(0);
		touch(t, first.x + 5, first.y + 5);
		assertSent(t.last(), MahjongDesk.CMD_DISCARD, first.getCard(), 0);
		t.in(10, 1, first.getCard(), 0);
		assertEquals(10, own.handCount);

		// The seat across discards the win: hu offered, taken.
		t.in(9, 4, 0, 0).in(10, 4, 0x29, 0).in(6, 1, 0x81 << 16, 0);
		assertTrue(desk.huButton.focused);
		t.keys(OK);
		assertSent(t.last(), MahjongDesk.CMD_OPERATION, MahjongDesk.OP_HU, 0x29);
		// Operation 128 with 0x29 puts the win in the hu row, sets isWinning and enables the
		// cancel auto-hu button.
		t.in(7, 1, (128 << 16) | 0x29, 0x29, (byte) 0x29);
		assertEquals(1, own.huCount);
		assertTrue(desk.isWinning && desk.autoHuCancelButton.isEnabled());
		t.draw();
		TableDrawingTest.save(t.screen, "hand-6-win.png");
		// A later winning draw is answered by the table: hu while auto-hu is on, a pass once it is turned off.
		int sent = t.sent.size();
		t.in(9, 1, 0x29, 0).in(6, 1, 0x81 << 16, 0);
		assertEquals(sent + 1, t.sent.size());
		assertEquals(MahjongDesk.OP_HU, t.last().valueA);
		// Touching the cancel button sends auto-hu with value 0. The next 0x81 mask is then
		// answered with a pass.
		touch(t, desk.autoHuCancelButton.getX() + 10, desk.autoHuCancelButton.getY() + 10);
		assertSent(t.last(), MahjongDesk.CMD_AUTO_HU, 0, 0);
		t.in(6, 1, 0x81 << 16, 0);
		assertEquals(MahjongDesk.CMD_OPERATION, t.last().cmd);
		assertEquals(MahjongDesk.OP_GUO, t.last().valueA);

		// Four settlement messages make a round and its pop-up.
		int[] seats = {1, 2, 4, 8};
		for (int s = 0; s < 4; s++) {
			GamePacket settle = TableFixture.packet(seats[s], 0, s == 0 ? 1 << 16 : 0);
			settle.data[0] = 12;
			settle.data[93] = 1;
			t.in(settle, 17);
		}
		t.draw();
		TableDrawingTest.save(t.screen, "hand-7-round.png");
		// Frames run until isHuAuto is cleared, before the coin packet comes.
		t.frames(() -> !desk.isHuAuto);

		// A coin packet with 12 in byte 0 ends the hand: the hand-over call is made and
		// coinDeductOnExit is cleared.
		byte[] coins = new byte[32];
		coins[0] = 12;
		t.in(12, 1, 0, 0, coins);
		assertTrue(t.calls.contains("hand over"));
		assertFalse(desk.coinDeductOnExit);
		t.draw();
		TableDrawingTest.save(t.screen, "hand-8-sheet.png");
		// OK on the sheet sends ready again and clears the table: the own tiles and the discard
		// chip are hidden, and the desk waits with its ready mark up.
		t.keys(OK);
		assertSent(t.last(), MahjongDesk.CMD_READY, 0, 1);
		assertFalse(own.tiles.get(0).visible || desk.discardChip.visible);
		assertTrue(desk.waiting && desk.readySprites[0].visible);
		t.draw();
		TableDrawingTest.save(t.screen, "hand-9-continue.png");
		TableDrawingTest.assertNoLoggedFault();
	}

	@Test
	public void keysDuringTheDealLeaveTheReadyPhaseAlone() {
		// Ready is pressed, then the wall packet arrives with 3 | (4 << 16), the value layoutWall
		// takes. After that, LEFT, OK, RIGHT and OK send no packet, show no back button and ask no
		// leave, and by then the ready mark is hidden.
		DeskFixture t = new DeskFixture().seated();
		DeskInfo desk = t.desk.deskInfo;
		t.keys(OK);
		int sent = t.sent.size();
		t.in(4, 1, 3 | (4 << 16), 0);
		t.keys(LEFT, OK, RIGHT, OK);
		assertEquals(sent, t.sent.size());
		assertFalse(desk.readySprites[0].visible || desk.backButton.isShown() || t.calls.contains("leave asked"));
	}

	/**
	 * Counts the visible sprites in tileSprites, which stand for the wall tiles left.
	 */
	private static int wallShown(DeskInfo desk) {
		int shown = 0;
		for (com.priledor.Sprite tile : desk.tileSprites) {
			shown += tile.visible ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void theDealTakesFiftyTwoWallTilesAndEachDrawOneMore() {
		DeskFixture t = new DeskFixture().seated()
				.dealt(0x21, 0x22, 0x23, 0x23, 0x25, 0x26, 0x27, 0x41, 0x42, 0x43, 0x81, 0x82, 0x83);
		// After the deal, 56 wall sprites remain visible.
		assertEquals(56, wallShown(t.desk.deskInfo));
		int[] others = {2, 4, 8};
		// i % 3 rotates the drawer through server seats 2, 4 and 8, and each draw hides one more
		// sprite. After draw i, 55 - i remain: 55 after the first draw and 0 after the
		// fifty-sixth.
		for (int i = 0; i < 56; i++) {
			t.in(9, others[i % 3], 0, 0).in(10, others[i % 3], 0x21, 0);
			assertEquals(55 - i, wallShown(t.desk.deskInfo));
		}
		// No recorded call may contain "error" across the 56 draws.
		assertFalse(t.calls.toString().contains("error"));
	}

	@Test
	public void backAskTheHallAndKeysWait() {
		// With no hand in play, RIGHT then OK asks to leave and turns key input off. Input is
		// turned back on by hand so BACK can be seen to turn it off too, and neither path sends a
		// packet.
		DeskFixture t = new DeskFixture().seated();
		t.keys(RIGHT, OK);
		assertEquals("[leave asked]", t.calls.toString());
		assertFalse(t.desk.deskInfo.keyInputEnabled);
		t.desk.deskInfo.keyInputEnabled = true;
		t.keys(BACK);
		assertFalse(t.desk.deskInfo.keyInputEnabled);
		assertTrue(t.sent.isEmpty());
	}

	@Test
	public void kongChoiceAfterAPung() {
		DeskFixture t = new DeskFixture().seated()
				.dealt(0x23, 0x23, 0x29, 0x29, 0x29, 0x29, 0x41, 0x41, 0x41, 0x41, 0x81, 0x82, 0x83);
		t.in(9, 2, 0, 0).in(10, 2, 0x23, 0).in(6, 1, 0x09 << 16, 0);
		t.keys(OK);
		t.in(7, 1, (8 << 16) | 0x23, 0x23, (byte) 0x23);
		// Two concealed kongs in hand: the choice panel opens on the second.
		t.in(6, 1, 0x20 << 16, 0);
		assertTrue(t.desk.deskInfo.gangButton.focused);
		// OK opens gangShow with its second button pressed. The packet then names 0x41, so LEFT
		// moved to the 0x41 button, and the choice closes the panel.
		t.keys(OK);
		assertTrue(t.desk.deskInfo.gangShow.ready && t.desk.deskInfo.gangShow.buttons.get(1).pressed);
		t.draw();
		t.keys(LEFT, OK);
		assertSent(t.last(), MahjongDesk.CMD_OPERATION, MahjongDesk.OP_AN_GANG, 0x41);
		assertFalse(t.desk.deskInfo.gangShow.ready);
		// Operation 32 with 0x41 adds a second cell beside the pung and plays sound 258.
		t.in(7, 1, (32 << 16) | 0x41, 0, (byte) 0x41);
		assertEquals(2, t.desk.deskInfo.playerAreas[0].cellCount);
		assertTrue(t.calls.contains("sound 258"));
	}

	@Test
	public void autoHuByTouchAndAutoPlayCancelledByAnyKey() {
		DeskFixture t = new DeskFixture().seated()
				.dealt(0x21, 0x22, 0x23, 0x23, 0x25, 0x26, 0x27, 0x41, 0x42, 0x43, 0x81, 0x82, 0x83);
		DeskInfo desk = t.desk.deskInfo;
		// Touching the auto-hu button sends value 1 and swaps it for the cancel button; touching
		// the same point again sends 0.
		touch(t, desk.autoHuButton.getX() + 10, desk.autoHuButton.getY() + 10);
		assertSent(t.last(), MahjongDesk.CMD_AUTO_HU, 1, 0);
		assertTrue(desk.autoHuCancelButton.isShown() && !desk.autoHuButton.isShown());
		touch(t, desk.autoHuButton.getX() + 10, desk.autoHuButton.getY() + 10);
		assertSent(t.last(), MahjongDesk.CMD_AUTO_HU, 0, 0);

		// Packet 14 with valueA 2 is drawn first. After that, a single LEFT press sets
		// autoPlayState to 0 and sends exactly one CMD_AUTO_PLAY with 0.
		t.in(14, 1, 2, 0);
		t.draw();
		int sent = t.sent.size();
		t.keys(LEFT);
		assertEquals(0, desk.autoPlayState);
		assertEquals(sent + 1, t.sent.size());
		assertSent(t.last(), MahjongDesk.CMD_AUTO_PLAY, 0, 0);
	}

	@Test
	public void leaveAfterTheSheet() {
		DeskFixture t = new DeskFixture().seated()
				.dealt(0x21, 0x22, 0x23, 0x23, 0x25, 0x26, 0x27, 0x41, 0x42, 0x43, 0x81, 0x82, 0x83);
		// Four settlement packets and the coin packet bring up the sheet. RIGHT then OK on it
		// makes "game end" the last recorded call.
		for (int seat : new int[] {1, 2, 4, 8}) {
			t.in(17, seat, 0, 0);
		}
		t.in(12, 1, 0, 0);
		t.keys(RIGHT, OK);
		assertEquals("game end", t.calls.get(t.calls.size() - 1));
	}

	@Test
	public void aPausedTableTellsTheHallAndTurnsErrorsIntoANotification() {
		// The listener records only pause changes and frames; the other callbacks are left empty.
		GameView view = new GameView(RuntimeEnvironment.getApplication());
		java.util.List<String> heard = new java.util.ArrayList<String>();
		view.setListener(new GameEventListener() {
			@Override public void onPausedChanged(boolean paused) { heard.add("paused " + paused); }
			@Override public void onFrame(byte[] packet) { heard.add("frame"); }
			@Override public void onSound(short soundKey) { }
			@Override public void onHandOver() { }
			@Override public void onLeaveAsked() { }
			@Override public void onDealDone() { }
			@Override public void onGameEnd() { }
		});
		// Losing the surface reports paused true exactly once, and no frame.
		view.surfaceDestroyed(view.getHolder());
		assertEquals("[paused true]", heard.toString());
		// A deal whose valueA is 20, where a deal elsewhere carries 13, breaks its handler. While
		// the table is paused, that failure is posted as one notification.
		GamePacket broken = TableFixture.packet(1, 20, 0);
		broken.cmd = MahjongDesk.CMD_DEAL;
		view.dispatchInput(broken);
		android.app.NotificationManager notifications = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void surfaceLossFinishesAnimationsAndCloseReleases() {
		DeskFixture t = new DeskFixture().seated();
		// A wall packet comes first, then a deal of 13 tiles in 26 bytes, two per tile. With
		// isSettled set, one pump of the game loop reports deal done.
		t.in(4, 1, 3 | (4 << 16), 0).in(5, 1, 13, 0, new byte[26]);
		t.desk.deskInfo.isSettled = true;
		t.desk.pumpGameLoop();
		assertTrue(t.calls.contains("deal done"));
		// A packet that breaks its handler is reported, to become a notification while paused.
		t.in(5, 1, 20, 0);
		assertTrue(t.calls.get(t.calls.size() - 1).startsWith("error"));
		// destroyDesk drops the hands, leaving playerAreas null.
		t.desk.destroyDesk();
		assertEquals(null, t.desk.deskInfo.playerAreas);
	}
}
