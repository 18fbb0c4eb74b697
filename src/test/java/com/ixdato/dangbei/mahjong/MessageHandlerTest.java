/*
 * Calls MessageHandler's static and instance handlers directly on a seated TableFixture, each with
 * a packet built by TableFixture.packet. It checks the DeskInfo, Hand and score sheet state they
 * leave and the events recorded in t.events. The tests cover joining, cuts, coins, readiness and
 * quitting; the action mask that offers or refuses buttons; the deal, wall, dice, exchange and
 * operation choice; and settlement across four messages. Each test starts from its own fixture.
 */
package com.ixdato.dangbei.mahjong;

import static com.ixdato.dangbei.mahjong.TableFixture.joins;
import static com.ixdato.dangbei.mahjong.TableFixture.packet;
import static com.ixdato.dangbei.mahjong.TableFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendatia.core.GameConfig;
import com.fendatia.handler.MessageHandler;
import com.priledor.CountdownAnimation;
import com.priledor.GamePacket;
import com.priledor.RoundScore;
import com.tile.Hand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Packets of the table turned into DeskInfo and Hand state. */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

	private static TableFixture seated() {
		return new TableFixture().seated();
	}

	@Test
	public void playersJoinGetWindsGoOfflinePayAndQuit() {
		TableFixture t = seated();
		Hand[] seats = t.desk.playerAreas;
		// The seated fixture puts the own player, with 5000 coins and server seat 1, at place 0
		// and shows the east wind pictures.
		assertEquals("我", seats[0].nickname);
		assertEquals(5000, seats[0].coin);
		assertEquals(1, seats[0].serverSeat);
		assertEquals(t.drawable("east0"), t.desk.overlayBitmap.imageId);
		assertEquals(t.drawable("east0_1"), t.desk.swapFrontSprites[3].imageId);
		assertTrue(t.desk.overlayBitmap.visible && t.desk.swapFrontSprites[2].visible);

		// Server seat 2 sits to the right of seat 1; a player with no seat takes the first free place.
		MessageHandler.dealSeatAssign(joins(2, "右家", "right", 3000), seats, t.desk);
		// The player with no seat takes place 1, since place 0 is the own and place 3 already went
		// to server seat 2.
		MessageHandler.dealSeatAssign(joins(0, "左家", "left", 100), seats, t.desk);
		assertEquals("右家", seats[3].nickname);
		assertEquals("left", seats[1].uid);

		// The uid sits at byte 0. valueA 1 marks the place as cut, and valueA 2 clears the mark.
		GamePacket cut = packet(2, 1, 0);
		put(cut.data, 0, "right");
		MessageHandler.onPlayerCut(cut, t.desk);
		assertEquals(1, seats[3].cut);
		cut.valueA = 2;
		MessageHandler.onPlayerCut(cut, t.desk);
		assertEquals(0, seats[3].cut);

		// Packet 92: a loss of 4000 leaves 0, never less.
		GamePacket coins = packet(2, 0, 0);
		coins.data[0] = 1;
		coins.data[1] = (byte) 4000;
		coins.data[2] = (byte) (4000 >> 8);
		put(coins.data, 9, "right");
		MessageHandler.handleCoinUpdate(coins, t.desk);
		assertEquals(0, seats[3].coin);
		coins.data[0] = 0;
		MessageHandler.handleCoinUpdate(coins, t.desk);
		assertEquals(4000, seats[3].coin);

		// Readiness and quitting find the place by the uid at byte 0. Quitting clears the uid and
		// the ready mark and sets a hint naming the player.
		GamePacket ready = packet(2, 0, 1);
		put(ready.data, 0, "right");
		MessageHandler.markPlayerReady(ready, t.desk);
		assertTrue(t.desk.readySprites[3].visible);

		MessageHandler.onPlayerQuit(ready, t.desk, new CountdownAnimation(t.context));
		assertNull(seats[3].uid);
		assertFalse(t.desk.readySprites[3].visible);
		assertEquals("右家退出了游戏", t.desk.hint);
	}

	@Test
	public void actionMaskOffersButtonsOrRefusesThem() {
		TableFixture t = seated();
		// Fourteen tiles in hand, the count at which a discard is possible.
		t.hand(0, 0x21, 0x22, 0x23, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29, 0x41, 0x42, 0x43, 0x44);
		// Bits 0 (guo), 3 (peng) and 7 (hu) of the high half of valueA.
		assertTrue(t.messages.handleActionMask(packet(1, 0x89 << 16, 0), t.desk, t.keys));
		assertEquals(0, t.desk.guoButton.getState());
		assertEquals(0, t.desk.pengButton.getState());
		assertEquals(0, t.desk.huButton.getState());
		assertEquals(2, t.desk.gangButton.getState());
		assertEquals(3, t.keys.pendingIndex);
		assertTrue(t.desk.hasOptions && t.desk.canDiscard && t.desk.showTime.visible);
		assertTrue(t.desk.huButton.focused);
		assertEquals(15, t.desk.showTime.alpha);

		// A win offered alone after the player has won is refused; so is a lone guo while swapping.
		t.desk.isWinning = true;
		assertFalse(t.messages.handleActionMask(packet(1, 0x80 << 16, 0), t.desk, t.keys));
		t.desk.isWinning = false;
		t.desk.showingSwap = true;
		assertFalse(t.messages.handleActionMask(packet(1, 0x01 << 16, 0), t.desk, t.keys));
		assertEquals("[hu denied, no action]", t.events.toString());
		// Another seat's mask changes nothing of the player's own.
		t.desk.hasOptions = false;
		// The mask comes from seat 2, so the handler still returns true but leaves hasOptions
		// false.
		assertTrue(t.messages.handleActionMask(packet(2, 0x08 << 16, 0), t.desk, t.keys));
		assertFalse(t.desk.hasOptions);
	}

	@Test
	public void dealWallDiceExchangeAndChoices() {
		TableFixture t = seated();
		// Each tile is two bytes, face then suit, with the card being suit << 4 | face. Tile 0
		// gives 0x21, and tile 12 has face 1 + 12 % 9 = 4 and suit 4, so it gives 0x44. The across
		// place gets 13 tiles too.
		GamePacket deal = packet(1, 13, 0);
		for (int i = 0; i < 13; i++) {
			deal.data[i * 2] = (byte) (1 + i % 9);
			deal.data[i * 2 + 1] = (byte) (i < 9 ? 2 : 4);
		}
		t.messages.handleHandTiles(deal, t.desk.playerAreas);
		assertEquals(0x21, t.desk.playerAreas[0].tiles.get(0).getCard());
		assertEquals(0x44, t.desk.playerAreas[0].tiles.get(12).getCard());
		assertEquals(13, t.desk.playerAreas[2].handCount);

		// With 3 | (4 << 16), sideA becomes 28. Sprite 2 sits one wall width left of the own wall
		// start, and sprite 56 (28 + 26 + 2) sits one width right of the across wall start.
		t.messages.layoutWall(packet(1, 3 | (4 << 16), 0), t.desk.playerAreas, t.layout, t.desk);
		assertEquals(28, GameConfig.sideA);
		assertEquals(t.layout.player0MjWallUpLeft - t.layout.player0MjWallWidth, t.desk.tileSprites[2].x);
		assertEquals(t.layout.player2MjWallUpLeft + t.layout.player2MjWallWidth, t.desk.tileSprites[28 + 26 + 2].x);

		// Byte 100 of the dice packet sets showTime's alpha to 10.
		GamePacket dice = packet(1, 0, 3);
		dice.data[100] = 10;
		t.messages.handleExchangeDice(dice, t.desk);
		assertEquals(10, t.desk.showTime.alpha);
		GamePacket swapped = packet(1, 1, 1);
		swapped.data[0] = 0x21;
		t.messages.handleExchangeDice(swapped, t.desk);
		t.messages.handleExchangeDice(packet(1, 7, 0), t.desk);

		// Byte 0 of an operation choice sets the multiplier. The two later calls only add events,
		// so the events list records each handler in the order called.
		GamePacket choice = packet(2, 0, 0);
		choice.data[0] = 4;
		t.messages.handleOperationChoice(choice, t.desk);
		assertEquals(4, t.desk.multiplier);
		t.messages.handleOperationChoice(packet(2, 0, 2), t.desk);
		t.messages.handleOperationChoice(packet(15, 0, 1), t.desk);
		assertEquals("[dealt, dice 1027, exchange 1 3, exchange 2 0, exchange 0 0, operation 0 2, operation 3 2]",
				t.events.toString());
	}

	@Test
	public void settlementFillsTheScoreSheetOneRoundPerFourMessages() {
		// isHuAuto is set so the end of settlement can be seen to act on it.
		TableFixture t = seated();
		t.desk.isHuAuto = true;
		int[] seats = {1, 2, 4, 8};
		for (int s = 0; s < 4; s++) {
			// Score 30 times 10 a unit, won by seat 1 and lost by the others.
			GamePacket settle = packet(seats[s], 0, s == 0 ? 1 << 16 : 0);
			settle.data[0] = 30;
			settle.data[93] = 10;
			// Bytes 82, 83 and 87 differ per seat, so the sheet's pig and called flags and its
			// winScore can be checked on single players.
			settle.data[82] = (byte) (s == 3 ? 1 : 0);
			settle.data[83] = (byte) (s == 1 ? 0 : 1);
			settle.data[87] = 0x12;
			settle.data[96] = 2;
			byte seat = com.fendatia.core.ToolUtil.directionDelta((byte) seats[s], (byte) 1);
			t.messages.handleSettlement(settle, t.sheet.players[seat], t.desk, t.sheet);
			assertEquals(s < 3 ? 0 : 1, t.desk.readyState);
		}
		// The round row holds 30 × 10 = 300 for the winner and -300 for the loser checked. One
		// "settled" event covers all four messages.
		RoundScore own = (RoundScore) t.sheet.players[0].history.get(0);
		assertEquals(300, own.roundScore);
		assertEquals(-2, own.multiplier);
		assertEquals(-300, ((RoundScore) t.sheet.players[1].history.get(0)).roundScore);
		assertTrue(t.sheet.players[1].hasPig);
		assertTrue(t.sheet.players[3].hasCalled);
		assertEquals(0x12, t.sheet.players[3].winScore);
		assertEquals(10, t.sheet.unitScore);
		assertEquals("[settled]", t.events.toString());
	}
}
