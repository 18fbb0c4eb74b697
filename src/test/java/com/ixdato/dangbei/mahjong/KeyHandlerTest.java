/*
 * Checks the table's key handling on a TableFixture with no server: keys go straight to
 * t.keys.onKeyDown. Results are read from the focus indexes, the tiles' selected flags and y
 * positions, the buttons' focused flags, and t.events, the log of what the keys sent. Desk flags
 * are set by hand between presses to put the handler into each state it must honour.
 */
package com.ixdato.dangbei.mahjong;

import static com.ixdato.dangbei.mahjong.TableFixture.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendatia.core.GameConfig;
import com.tile.Hand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote keys moving the focus over the hand and the buttons. */
@RunWith(RobolectricTestRunner.class)
public class KeyHandlerTest {
	/**
	 * These values equal Android's KEYCODE_DPAD_UP, DOWN, LEFT, RIGHT and CENTER.
	 */
	private static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, OK = 23;

	@Test
	public void arrowsWalkTheHandAndWrap() {
		TableFixture t = new TableFixture();
		Hand own = t.desk.playerAreas[0];
		// Thirteen tiles, so focus indexes run from 0 to 12.
		t.hand(0, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29, 0x41, 0x42, 0x43, 0x44);
		// An unfocused tile sits 6 below the hand's top; the focused one is lifted by
		// mjSelectOffset.
		short low = (short) (t.layout.player0MjInhandTop + 6);
		short raised = (short) (low - GameConfig.mjSelectOffset);
		t.keys.enterPlaying();
		t.keys.focusLastMj();
		assertEquals(12, t.keys.getMjIndex());
		assertEquals(raised, own.tiles.get(12).y);

		t.keys.onKeyDown(LEFT);
		assertEquals(11, t.keys.getMjIndex());
		assertTrue(own.tiles.get(11).selected && !own.tiles.get(12).selected);
		assertEquals(raised, own.tiles.get(11).y);
		assertEquals(low, own.tiles.get(12).y);
		// From 11 the first RIGHT reaches 12 and the second wraps to 0; LEFT from 0 wraps back to
		// 12.
		t.keys.onKeyDown(RIGHT);
		t.keys.onKeyDown(RIGHT);
		assertEquals(0, t.keys.getMjIndex());
		t.keys.onKeyDown(LEFT);
		assertEquals(12, t.keys.getMjIndex());
		t.keys.onKeyDown(OK);
		// OK on a tile logs a touch of the focused index.
		assertEquals("[touch 12]", t.events.toString());
		// With the auto-hu row shown but none of its buttons focused, left still walks the hand.
		t.desk.showingSwap = true;
		t.keys.onKeyDown(LEFT);
		assertEquals(11, t.keys.getMjIndex());
		// This RIGHT puts the focus back on 12 before the flag is cleared.
		t.keys.onKeyDown(RIGHT);
		t.desk.showingSwap = false;

		// While the player must discard, the arrows do not move the focus.
		t.desk.isDiscardPhase = true;
		t.keys.onKeyDown(LEFT);
		assertEquals(12, t.keys.getMjIndex());
		// Any key while auto play runs cancels it and does nothing else.
		t.desk.isDiscardPhase = false;
		t.desk.autoPlayState = 2;
		t.keys.onKeyDown(LEFT);
		assertEquals(0, t.desk.autoPlayState);
		assertEquals(12, t.keys.getMjIndex());
	}

	@Test
	public void optionButtonsTakeTheFocusAndAreChosen() {
		TableFixture t = new TableFixture();
		t.desk.playerAreas[0].serverSeat = 1;
		t.hand(0, 0x21, 0x22, 0x23, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29, 0x41, 0x42, 0x43);
		t.keys.enterPlaying();
		t.keys.focusLastMj();
		// Buttons 2 to 5 are all made visible before the action mask arrives.
		for (int i = 2; i < 6; i++) {
			((com.widget.ImageButton2) t.desk.optButtons.get(i)).visible = true;
		}
		// peng and guo offered: the focus leaves the hand for the first offered button.
		t.messages.handleActionMask(packet(1, 0x09 << 16, 0), t.desk, t.keys);
		assertEquals(-1, t.keys.getMjIndex());
		assertEquals(2, t.keys.getButtonIndex());
		assertTrue(t.desk.pengButton.focused);
		// RIGHT jumps from 2 to 5 although 3 and 4 are visible, so the walk covers only the
		// buttons the mask offered.
		t.keys.onKeyDown(RIGHT);
		assertEquals(5, t.keys.getButtonIndex());
		assertTrue(t.desk.guoButton.focused && !t.desk.pengButton.focused);
		t.keys.onKeyDown(LEFT);
		// LEFT brings the focus back to peng, and OK logs select 2 and clears peng's focus.
		t.keys.onKeyDown(OK);
		assertEquals("[select 2]", t.events.toString());
		assertFalse(t.desk.pengButton.focused);

		// UP goes back to the first offered button; DOWN returns to the last tile and leaves no
		// button focused.
		t.keys.onKeyDown(UP);
		assertEquals(2, t.keys.getButtonIndex());
		t.keys.onKeyDown(DOWN);
		assertEquals(12, t.keys.getMjIndex());
		assertEquals(-1, t.keys.getButtonIndex());
	}

	@Test
	public void beginKongChoiceAndScoreSheetButtons() {
		TableFixture t = new TableFixture();
		t.keys.enterReady();
		t.keys.onKeyDown(LEFT);
		// On the ready screen LEFT and RIGHT each pick a button, and each OK logs one choice.
		t.keys.onKeyDown(OK);
		t.keys.onKeyDown(RIGHT);
		t.keys.onKeyDown(OK);

		t.hand(0, 0x41, 0x41, 0x41, 0x41, 0x42);
		// The operable tiles are marked from the hand before gangPending is set and play begins.
		MahjongHelper.markOperableTiles(t.desk);
		t.desk.gangPending = true;
		t.keys.enterPlaying();
		t.keys.setWhichGang((byte) 1);
		t.keys.onKeyDown(OK);

		// The sheet's buttons are handed to the key handler before it enters the game-over state.
		t.keys.continueButton = t.sheet.continueButton;
		t.keys.returnButton = t.sheet.outButton;
		t.keys.enterGameOver();
		t.keys.onKeyDown(LEFT);
		t.keys.onKeyDown(OK);
		t.keys.onKeyDown(RIGHT);
		t.keys.onKeyDown(OK);
		t.keys.closeGame(t.sheet);
		t.keys.onKeyDown(OK);
		// The log holds five entries in order: the two ready choices, the kong, then the two later
		// selects.
		assertEquals("[select 6, select 23, kong 0, select 7, select 32]", t.events.toString());
	}
}
