package com.ixdato.dangbei.mahjong;

import static com.ixdato.dangbei.mahjong.TableFixture.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.priledor.GamePacket;
import com.tile.Hand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hand rules: order, kongs on offer, draw, discard and the claims of packet 7. */
@RunWith(RobolectricTestRunner.class)
public class MahjongHelperTest {

	private static TableFixture table() {
		TableFixture t = new TableFixture();
		t.desk.playerAreas[0].serverSeat = 1;
		return t;
	}

	private static String cards(Hand hand) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < hand.handCount; i++) {
			out.append(Integer.toHexString(hand.tiles.get(i)
					.getCard())).append(' ');
		}
		return out.toString().trim();
	}

	/** Packet 7: the operation and its tile in valueA, the tile again in valueB and data[0]. */
	private static GamePacket claim(int seat, int opt, int tile) {
		GamePacket packet = packet(seat, (opt << 16) | tile, tile);
		packet.data[0] = (byte) tile;
		return packet;
	}

	@Test
	public void sortsHandsAndOffersKongs() {
		TableFixture t = table();
		Hand own = t.desk.playerAreas[0];
		t.hand(0, 0x23, 0x41, 0x81, 0x21, 0x29, 0x41, 0x41, 0x41, 0x23);
		MahjongHelper.sortHand(own);
		// Higher suit first, faces rising within a suit; pictures travel with the cards.
		assertEquals("81 41 41 41 41 21 23 23 29", cards(own));
		assertEquals(t.drawable("o133"), own.tiles.get(5).imageId);

		own.cells.get(0).locked = true;
		own.cells.get(0).card = 0x23;
		own.cellCount = 1;
		assertEquals(3, MahjongHelper.markOperableTiles(t.desk));
		assertEquals(32, t.desk.gangShow.buttons.get(0).state);
		assertEquals(0x41, t.desk.gangShow.buttons.get(0).getCard());
		assertEquals(64, t.desk.gangShow.buttons.get(1).state);
		assertTrue(t.desk.gangShow.buttons.get(2).occupied);
		// Right after a draw only the drawn tile counts.
		t.desk.isDrawing = true;
		assertEquals(0, MahjongHelper.markOperableTiles(t.desk));
		assertFalse(t.desk.gangShow.buttons.get(0).occupied);
		assertTrue(MahjongHelper.hasTriple((short) 0x41, own) && MahjongHelper.hasPair((short) 0x23, own));
		assertFalse(MahjongHelper.hasPair((short) 0x29, own));
		// A drawn tile with only two like it in the hand makes no kong; with three it does.
		t.hand(0, 0x81, 0x29, 0x29, 0x29);
		assertEquals(0, MahjongHelper.markOperableTiles(t.desk));
		t.hand(0, 0x29, 0x29, 0x29, 0x29);
		assertEquals(1, MahjongHelper.markOperableTiles(t.desk));
	}

	@Test
	public void drawsAndDiscards() {
		TableFixture t = table();
		Hand own = t.desk.playerAreas[0];
		t.hand(0, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29, 0x41, 0x42, 0x43, 0x44);
		// The last discard, of seat 2, was not claimed: the draw files it into seat 2's row.
		t.desk.discardSeat = 2;
		t.desk.discardChip.visible = true;
		t.desk.discardChip.imageId = t.drawable("s533");
		t.helper.drawCard((byte) 1, t.desk, 0x85, t.layout, t.keys, t.indicators);
		assertEquals(14, own.handCount);
		assertEquals(0x85, own.tiles.get(13).getCard());
		assertEquals(t.drawable("o233"), own.tiles.get(13).imageId);
		assertEquals(own.tiles.get(0).x + 13 * t.layout.player0MjInhandWidth + 10, own.tiles.get(13).x);
		assertEquals(1, t.desk.playerAreas[2].count);
		assertTrue(t.desk.playerAreas[2].discards.get(0).visible);
		assertFalse(t.desk.discardChip.visible);

		t.desk.discardChip.setCard((short) 0x24);
		t.helper.discardCard((byte) 1, (short) 0x24, t.desk, t.layout);
		assertEquals("85 41 42 43 44 21 22 23 25 26 27 28 29", cards(own));
		assertTrue(t.desk.discardChip.visible && t.desk.outCardPending);
		assertEquals(t.drawable("o936"), t.desk.discardChip.imageId);
		assertEquals(t.layout.player0OutcardLeft, t.desk.discardChip.x);

		// The left seat (server seat 8 beside seat 1): its draw and discard only change its count.
		t.hand(1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		t.helper.drawCard((byte) 8, t.desk, 0x29, t.layout, t.keys, t.indicators);
		t.desk.discardChip.setCard((short) 0x29);
		t.helper.discardCard((byte) 8, (short) 0x29, t.desk, t.layout);
		assertEquals(13, t.desk.playerAreas[1].handCount);
		assertEquals(1, t.desk.outCardAnimation.direction);
		assertEquals(t.drawable("l341"), t.desk.discardChip.imageId);
	}

	@Test
	public void claimsOfPacketSeven() {
		TableFixture t = table();
		Hand own = t.desk.playerAreas[0];
		t.hand(0, 0x21, 0x22, 0x23, 0x23, 0x24, 0x29, 0x29, 0x29, 0x41, 0x41, 0x41, 0x41, 0x42);
		short x0 = own.tiles.get(0).x;
		t.desk.discardChip.visible = true;
		t.helper.handleOperation(claim(1, 8, 0x23), t.desk, t.layout, t.keys);
		assertEquals("41 41 41 41 42 21 22 24 29 29 29", cards(own));
		assertEquals(1, own.cellCount);
		assertTrue(own.cells.get(0).locked);
		assertNotNull(own.cells.get(0).faceImage);
		assertEquals(x0 + t.layout.player0OptWidth * 3 + 8, own.tiles.get(0).x);
		assertFalse(t.desk.discardChip.visible);

		t.helper.handleOperation(claim(1, 16, 0x29), t.desk, t.layout, t.keys);
		assertEquals(8, own.handCount);
		assertEquals(0x29, t.desk.gangValue);
		t.helper.handleOperation(claim(1, 32, 0x41), t.desk, t.layout, t.keys);
		assertEquals("42 21 22 24", cards(own));
		assertEquals(3, own.cellCount);

		// Added kong: the drawn 0x23 joins the pung, and the claim is marked for a robbed kong.
		t.helper.drawCard((byte) 1, t.desk, 0x23, t.layout, t.keys, t.indicators);
		t.helper.handleOperation(packet(1, 64 << 16, 0x23), t.desk, t.layout, t.keys);
		assertEquals(4, own.handCount);
		assertEquals(3, own.cellCount);
		assertEquals(0, t.desk.addedKong);

		// A self-drawn win (3k+2 tiles) moves the drawn tile to the win row.
		t.helper.drawCard((byte) 1, t.desk, 0x22, t.layout, t.keys, t.indicators);
		t.helper.handleOperation(claim(1, 128, 0x22), t.desk, t.layout, t.keys);
		assertEquals(4, own.handCount);
		assertEquals(1, own.huCount);
		assertEquals(t.drawable("o934"), own.huSprites.get(0).imageId);
		assertTrue(t.desk.isWinning && !t.desk.autoHuButton.isEnabled() && t.desk.autoHuCancelButton.isEnabled());

		// Server seats 2 and 8 (right and left) both win on one discard; the seat byte names no
		// single winner.
		t.desk.addedKong = -1;
		GamePacket two = claim(0, 128, 0);
		two.data[0] = 0x27;
		two.data[1] = 2;
		two.data[2] = 8;
		t.helper.handleOperation(two, t.desk, t.layout, t.keys);
		assertEquals(1, t.desk.playerAreas[1].huCount);
		assertEquals(t.drawable("r739"), t.desk.playerAreas[3].huSprites.get(0).imageId);
	}
}
