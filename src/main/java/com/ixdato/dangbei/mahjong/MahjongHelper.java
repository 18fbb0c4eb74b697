/*
 * Keeps a four-seat mahjong table model, DeskInfo, in step with game packets: drawn tiles,
 * discards, meld claims, wins and the final reveal of every hand. Each seat's Hand holds live
 * tiles in tiles[0, handCount) and melds in cells[0, cellCount). Removing tiles hides the tail
 * slots, copies surviving tail tiles into the vacated slots and, on most paths, re-sorts with
 * sortHand. Only seat 0 has its tile values searched, while other seats just lose tail slots.
 * handleOperation dispatches meld and win packets, and drawCard clears the addedKong marker that
 * showKaiGang sets and handleClaimMsg reads.
 */
package com.ixdato.dangbei.mahjong;

import android.content.Context;
import android.graphics.Bitmap;

import com.binder.LayoutBinder;
import com.tile.Hand;
import com.tile.Tile;
import com.fendatia.core.GameConfig;
import com.fendatia.core.GameType;
import com.core.ImageSizeCache;
import com.fendatia.core.Logger;
import com.fendatia.core.ToolUtil;
import com.cyrilor.KeyHandler;
import com.priledor.GamePacket;
import com.priledor.LayoutDimens;
import com.priledor.OutCardIndicators;
import com.priledor.Sprite;

import java.util.List;

/**
 * The static helpers work only on the DeskInfo, Hand or Tile passed in and need no instance. The
 * instance methods also resolve pictures through the stored Context.
 */
public final class MahjongHelper {
    /**
     * Every non-static method uses this to reach Resources and to turn picture names into drawable
     * ids.
     */
    private Context context;

    /**
     * The Context is kept for the helper's whole life and is read on every picture lookup.
     */
    public MahjongHelper(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * Resets the first seven buttons of gangShow, then fills them from seat 0's hand and returns
     * how many it filled. While isDrawing is set, only the last live tile is tested: first for a
     * concealed kong with three earlier tiles, then against locked claims. Button 0 is the only
     * target, so the result is 0 or 1. Otherwise every tile and every locked claim is tested and
     * buttons 0 to 2 are filled in turn. Finds after the third are neither stored nor counted.
     */
    public static byte markOperableTiles(DeskInfo deskInfo) {
        Hand hand = deskInfo.playerAreas[0];
        // gangShow is the shared button panel. This method rewrites its first seven buttons on
        // each call, so no choice survives from an earlier turn.
        PlayerHand gangShow = deskInfo.gangShow;
        // The reset needs buttons to hold at least seven entries. setCard(0) together with
        // occupied false marks each button as empty.
        for (byte i = 0; i < 7; i++) {
            gangShow.buttons.get(i).occupied = false;
            gangShow.buttons.get(i).state = 0;
            gangShow.buttons.get(i).setCard((short) 0);
        }
        // ready is only cleared here. This method never sets it.
        gangShow.ready = false;
        byte count;
        if (deskInfo.isDrawing) {
            byte last = (byte) (hand.handCount - 1);
            // With start -1 and count last, the count covers slots 0 through last - 1, leaving
            // out the drawn tile itself. It reaches 3 once three of those slots share its value.
            if (3 == countSameAfter(hand.tiles, hand.tiles.get(last), last, (byte) -1)
                    && !gangShow.buttons.get(0).occupied) {
                // Button 0 takes the drawn tile's picture and value, and state records which of
                // the two operations it offers, OP_AN_GANG here.
                gangShow.buttons.get(0).imageId = hand.tiles.get(last).imageId;
                gangShow.buttons.get(0).setCard(hand.tiles.get(last).getCard());
                gangShow.buttons.get(0).state = MahjongDesk.OP_AN_GANG;
                gangShow.buttons.get(0).occupied = true;
                count = 1;
            } else {
                count = 0;
            }
            // Every branch in this loop also requires button 0 to be free. A concealed kong found
            // just above therefore takes precedence, and at most one locked claim can add to
            // count.
            for (byte i = 0; i < hand.cellCount; i++) {
                Logger.log("opt :draw = " + hand.cells.get(i).locked + " mj_value = " + (int) hand.cells.get(i).card);
                // Claims whose card is 0 or 145 are skipped. 0 is what handleClaimMsg writes into
                // a claim whose added kong was robbed.
                if (hand.cells.get(i).locked && hand.cells.get(i).card != 0 && hand.cells.get(i).card != 145
                        && hand.cells.get(i).card == hand.tiles.get(last).getCard()
                        && !gangShow.buttons.get(0).occupied) {
                    gangShow.buttons.get(0).imageId = hand.tiles.get(last).imageId;
                    gangShow.buttons.get(0).setCard(hand.tiles.get(last).getCard());
                    gangShow.buttons.get(0).state = MahjongDesk.OP_BU_GANG;
                    gangShow.buttons.get(0).occupied = true;
                    count++;
                }
            }
            return count;
        }
        // Not drawing: the whole hand is searched, and count starts from 0 again.
        count = 0;
        // For four equal tiles at slots a < b < c < d, only a sees three equal tiles after it,
        // while b sees two. Each set of four therefore fills exactly one button. With hand values
        // 5, 5, 5, 5, 9, only slot 0 reaches 3.
        for (byte i = 0; i < hand.handCount; i++) {
            if (3 == countSameAfter(hand.tiles, hand.tiles.get(i), hand.handCount, i)) {
                // Buttons are filled in the order 0, 1, 2. A fourth find leaves every button and
                // count unchanged.
                if (!gangShow.buttons.get(0).occupied) {
                    gangShow.buttons.get(0).imageId = hand.tiles.get(i).imageId;
                    gangShow.buttons.get(0).setCard(hand.tiles.get(i).getCard());
                    gangShow.buttons.get(0).state = MahjongDesk.OP_AN_GANG;
                    gangShow.buttons.get(0).occupied = true;
                    count++;
                } else if (!gangShow.buttons.get(1).occupied) {
                    gangShow.buttons.get(1).imageId = hand.tiles.get(i).imageId;
                    gangShow.buttons.get(1).setCard(hand.tiles.get(i).getCard());
                    gangShow.buttons.get(1).state = MahjongDesk.OP_AN_GANG;
                    gangShow.buttons.get(1).occupied = true;
                    count++;
                } else if (!gangShow.buttons.get(2).occupied) {
                    gangShow.buttons.get(2).imageId = hand.tiles.get(i).imageId;
                    gangShow.buttons.get(2).setCard(hand.tiles.get(i).getCard());
                    gangShow.buttons.get(2).state = MahjongDesk.OP_AN_GANG;
                    gangShow.buttons.get(2).occupied = true;
                    count++;
                }
            }
        }
        // Each locked claim with a value other than 0 or 145 is compared with every live tile.
        // Each matching hand tile, not each claim, fills the next free button with state
        // OP_BU_GANG.
        for (byte i = 0; i < hand.cellCount; i++) {
            Logger.log("opt :draw = " + hand.cells.get(i).locked + " mj_value = " + (int) hand.cells.get(i).card);
            if (hand.cells.get(i).locked && hand.cells.get(i).card != 0 && hand.cells.get(i).card != 145) {
                for (byte j = 0; j < hand.handCount; j++) {
                    if (hand.cells.get(i).card == hand.tiles.get(j).getCard()) {
                        if (!gangShow.buttons.get(0).occupied) {
                            gangShow.buttons.get(0).imageId = hand.tiles.get(j).imageId;
                            gangShow.buttons.get(0).setCard(hand.tiles.get(j).getCard());
                            gangShow.buttons.get(0).state = MahjongDesk.OP_BU_GANG;
                            gangShow.buttons.get(0).occupied = true;
                            count++;
                        } else if (!gangShow.buttons.get(1).occupied) {
                            gangShow.buttons.get(1).imageId = hand.tiles.get(j).imageId;
                            gangShow.buttons.get(1).setCard(hand.tiles.get(j).getCard());
                            gangShow.buttons.get(1).state = MahjongDesk.OP_BU_GANG;
                            gangShow.buttons.get(1).occupied = true;
                            count++;
                        } else if (!gangShow.buttons.get(2).occupied) {
                            gangShow.buttons.get(2).imageId = hand.tiles.get(j).imageId;
                            gangShow.buttons.get(2).setCard(hand.tiles.get(j).getCard());
                            gangShow.buttons.get(2).state = MahjongDesk.OP_BU_GANG;
                            gangShow.buttons.get(2).occupied = true;
                            count++;
                        }
                    }
                }
            }
        }
        // Total number of buttons filled, from 0 to 3, counting both kinds.
        return count;
    }

    /**
     * The resource name is the seat's picture prefix followed by pictureOffsets[seat] + value. A
     * prefix 'x' with offset 100 and value 23 gives "x123".
     */
    private Bitmap loadCardBitmap(DeskInfo deskInfo, byte seat, short value) {
        // The drawable id is looked up by name and the raw bitmap is decoded from the same
        // Resources. Both steps run on every call, with nothing cached here.
        return ToolUtil.decodeRawBitmap(this.context.getResources(), ToolUtil.getDrawableId(this.context, new StringBuilder(String.valueOf(deskInfo.picturePrefixes[seat])).append(Short.toString((short) (deskInfo.pictureOffsets[seat] + value))).toString()));
    }

    // Counts tiles after the start index that share the given tile's value; stops once more than two are found.
    private static short countSameAfter(List<Tile> list, Tile tile, byte count, byte start) {
        // same stops at 3, so the byte cannot grow further. Callers compare the result with 3 to
        // mean "at least three".
        byte same = 0;
        // The scan covers start + 1 up to count, with count excluded. A start of -1 therefore
        // scans from slot 0, which is how markOperableTiles tests the drawn tile against every
        // earlier slot.
        for (byte i = (byte) (start + 1); i < count; i++) {
            if (list.get(i).getCard() == tile.getCard()) {
                same++;
                if (same > 2) {
                    break;
                }
            }
        }
        return same;
    }

    /**
     * Bubble sort over tiles[0, handCount): a higher group comes first, then a lower subIndex
     * within a group. Only card and imageId move between slots, while x, y, visible and the other
     * fields stay with the slot. Sorting therefore changes which value is drawn at each position.
     * For example, group 1 before group 2 swaps so group 2 leads, and two group-2 tiles with
     * sub-indexes 5 then 3 swap to 3 then 5. A pass without swaps ends the sort early.
     */
    public static void sortHand(Hand hand) {
        for (byte pass = 0; pass < hand.handCount; pass++) {
            boolean swapped = false;
            // i + 1 stays below handCount, so slots past the live hand are never read or moved.
            for (byte i = 0; i < hand.handCount - 1; i++) {
                byte group = hand.tiles.get(i).getGroup();
                byte subIndex = hand.tiles.get(i).getSubIndex();
                byte group2 = hand.tiles.get(i + 1).getGroup();
                byte subIndex2 = hand.tiles.get(i + 1).getSubIndex();
                Logger.log("pm = " + subIndex + " pm1 = " + subIndex2);
                if (group < group2 || (group == group2 && subIndex > subIndex2)) {
                    int imageId = hand.tiles.get(i).imageId;
                    short card = hand.tiles.get(i).getCard();
                    hand.tiles.get(i).imageId = hand.tiles.get(i + 1).imageId;
                    hand.tiles.get(i).setCard(hand.tiles.get(i + 1).getCard());
                    hand.tiles.get(i + 1).imageId = imageId;
                    hand.tiles.get(i + 1).setCard(card);
                    swapped = true;
                }
            }
            if (!swapped) {
                return;
            }
        }
    }

    /**
     * Concealed kong: fills the claim at cellCount, shifts the seat's remaining tiles to make
     * room, and removes four tiles from the hand. The claims list must already hold an entry at
     * index cellCount.
     */
    private void showAnGang(DeskInfo deskInfo, byte seat, short value, LayoutDimens layoutDimens) {
        Hand hand = deskInfo.playerAreas[seat];
        // Scratch tiles hold the card and picture of tail tiles while those are copied into match
        // slots. They never enter the hand themselves.
        Tile tile = new Tile();
        Tile tile2 = new Tile();
        Tile tile3 = new Tile();
        Tile tile4 = new Tile();
        // backIds supplies this seat's image for the claim face, and it is decoded at once.
        int imageId = deskInfo.backIds[seat];
        // Unlike showGangPai, faceImage here is the seat's image from backIds, and the tile
        // picture goes into backImage.
        hand.cells.get(hand.cellCount).faceImage = ToolUtil.decodeRawBitmap(this.context.getResources(), imageId);
        hand.cells.get(hand.cellCount).card = value;
        Bitmap loadCardBitmap = loadCardBitmap(deskInfo, seat, value);
        hand.cells.get(hand.cellCount).backImage = loadCardBitmap;
        // Seat 0 searches for the four tiles by value and compacts its hand. Seats 1 to 3 drop
        // their last four slots without looking at values.
        switch (seat) {
            case 0: {
                // All live tiles slide right by three claim widths plus 8 to make room for the new
                // claim. With player0OptWidth 40, each tile moves 3 * 40 + 8 = 128.
                short optWidth = layoutDimens.player0OptWidth;
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).x += optWidth * 3 + 8;
                }
                // The four searches find the matching slots in ascending order, each starting
                // after the previous one. A failed search sets that index to -1, and the check
                // below needs all four to succeed.
                byte first = 0;
                while (true) {
                    if (first >= hand.handCount) {
                        first = -1;
                        break;
                    }
                    if (value == hand.tiles.get(first).getCard()) {
                        break;
                    }
                    first++;
                }
                byte second = (byte) (first + 1);
                while (true) {
                    if (second >= hand.handCount) {
                        second = -1;
                        break;
                    }
                    if (second != first && value == hand.tiles.get(second).getCard()) {
                        break;
                    }
                    second++;
                }
                byte third = (byte) (second + 1);
                while (true) {
                    if (third >= hand.handCount) {
                        third = -1;
                        break;
                    }
                    if (third != first && third != second && value == hand.tiles.get(third).getCard()) {
                        break;
                    }
                    third++;
                }
                byte fourth = (byte) (third + 1);
                while (true) {
                    if (fourth >= hand.handCount) {
                        fourth = -1;
                        break;
                    }
                    if (fourth != first && fourth != second && fourth != third && value == hand.tiles.get(fourth).getCard()) {
                        break;
                    }
                    fourth++;
                }
                // From here on, the four matches must leave the live hand. The last four slots are
                // always the ones hidden, so each match outside them is overwritten by a tail tile
                // of another value. Which tail tiles are copied depends on the tail slots the
                // matches occupy. sortHand then restores the order.
                if (-1 != first && -1 != second && -1 != third && -1 != fourth) {
                    // The matches already fill the tail. Hiding them is enough and the order of
                    // the rest is unchanged, so no copy or sort is needed.
                    if (first == hand.handCount - 4 && second == hand.handCount - 3 && third == hand.handCount - 2 && fourth == hand.handCount - 1) {
                        hand.tiles.get(first).visible = false;
                        hand.tiles.get(second).visible = false;
                        hand.tiles.get(third).visible = false;
                        hand.tiles.get(fourth).visible = false;
                        hand.handCount -= 4;
                        break;
                    }
                    // With second at handCount - 4, first lies before the tail and exactly one
                    // tail slot holds another value, which moves into first. With handCount 14 and
                    // matches at 5, 10, 11 and 13, slot 12 is copied into slot 5.
                    if (second == hand.handCount - 4) {
                        if (third == hand.handCount - 3) {
                            if (fourth == hand.handCount - 2) {
                                tile.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                                tile.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                            } else if (fourth == hand.handCount - 1) {
                                tile.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                                tile.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                            }
                            hand.tiles.get(first).setCard(tile.getCard());
                            hand.tiles.get(first).imageId = tile.imageId;
                            hand.tiles.get(hand.handCount - 4).visible = false;
                            hand.tiles.get(hand.handCount - 3).visible = false;
                            hand.tiles.get(hand.handCount - 2).visible = false;
                            hand.tiles.get(hand.handCount - 1).visible = false;
                            hand.handCount -= 4;
                            sortHand(hand);
                            break;
                        }
                        // Matches at handCount - 4, - 2 and - 1 leave handCount - 3 as the tile to
                        // keep, and it moves into first.
                        if (third == hand.handCount - 2) {
                            if (fourth == hand.handCount - 1) {
                                tile.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                                tile.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                                hand.tiles.get(first).setCard(tile.getCard());
                                hand.tiles.get(first).imageId = tile.imageId;
                                hand.tiles.get(hand.handCount - 4).visible = false;
                                hand.tiles.get(hand.handCount - 3).visible = false;
                                hand.tiles.get(hand.handCount - 2).visible = false;
                                hand.tiles.get(hand.handCount - 1).visible = false;
                                hand.handCount -= 4;
                                sortHand(hand);
                                break;
                            }
                            Logger.log("error in showAnGang!");
                        }
                        break;
                    }
                    // first at handCount - 4 was handled above, so here first lies before the tail
                    // and slot handCount - 4 is the one non-match that moves into first.
                    if (second == hand.handCount - 3) {
                        if (third == hand.handCount - 2 && fourth == hand.handCount - 1) {
                            tile.setCard(hand.tiles.get(hand.handCount - 4).getCard());
                            tile.imageId = hand.tiles.get(hand.handCount - 4).imageId;
                            hand.tiles.get(first).setCard(tile.getCard());
                            hand.tiles.get(first).imageId = tile.imageId;
                            hand.tiles.get(hand.handCount - 4).visible = false;
                            hand.tiles.get(hand.handCount - 3).visible = false;
                            hand.tiles.get(hand.handCount - 2).visible = false;
                            hand.tiles.get(hand.handCount - 1).visible = false;
                            hand.handCount -= 4;
                            sortHand(hand);
                            break;
                        }
                        Logger.log("err in AnGang1111");
                        break;
                    }
                    // Two matches lie before the tail. The two tail slots not holding fourth carry
                    // the other values, and they fill first and second.
                    if (third == hand.handCount - 4) {
                        if (fourth == hand.handCount - 3) {
                            tile.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                            tile.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                            tile2.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                            tile2.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                        } else if (fourth == hand.handCount - 2) {
                            tile.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                            tile.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                            tile2.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                            tile2.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                        } else if (fourth == hand.handCount - 1) {
                            tile.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                            tile.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                            tile2.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                            tile2.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                        } else {
                            Logger.log("err in AnGang222");
                        }
                        hand.tiles.get(first).setCard(tile.getCard());
                        hand.tiles.get(first).imageId = tile.imageId;
                        hand.tiles.get(second).setCard(tile2.getCard());
                        hand.tiles.get(second).imageId = tile2.imageId;
                        hand.tiles.get(hand.handCount - 4).visible = false;
                        hand.tiles.get(hand.handCount - 3).visible = false;
                        hand.tiles.get(hand.handCount - 2).visible = false;
                        hand.tiles.get(hand.handCount - 1).visible = false;
                        hand.handCount -= 4;
                        sortHand(hand);
                        break;
                    }
                    // The tail slots holding other values are handCount - 4 and whichever of - 2
                    // and - 1 is not fourth.
                    if (third == hand.handCount - 3) {
                        if (fourth == hand.handCount - 2) {
                            tile.setCard(hand.tiles.get(hand.handCount - 4).getCard());
                            tile.imageId = hand.tiles.get(hand.handCount - 4).imageId;
                            tile2.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                            tile2.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                        } else if (fourth == hand.handCount - 1) {
                            tile.setCard(hand.tiles.get(hand.handCount - 4).getCard());
                            tile.imageId = hand.tiles.get(hand.handCount - 4).imageId;
                            tile2.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                            tile2.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                        } else {
                            Logger.log("err in AnGang3333!");
                        }
                        hand.tiles.get(first).setCard(tile.getCard());
                        hand.tiles.get(first).imageId = tile.imageId;
                        hand.tiles.get(second).setCard(tile2.getCard());
                        hand.tiles.get(second).imageId = tile2.imageId;
                        hand.tiles.get(hand.handCount - 4).visible = false;
                        hand.tiles.get(hand.handCount - 3).visible = false;
                        hand.tiles.get(hand.handCount - 2).visible = false;
                        hand.tiles.get(hand.handCount - 1).visible = false;
                        hand.handCount -= 4;
                        sortHand(hand);
                        break;
                    }
                    // Only handCount - 4 and - 3 hold other values, and they fill first and
                    // second.
                    if (third == hand.handCount - 2) {
                        if (fourth == hand.handCount - 1) {
                            tile.setCard(hand.tiles.get(hand.handCount - 4).getCard());
                            tile.imageId = hand.tiles.get(hand.handCount - 4).imageId;
                            tile2.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                            tile2.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                        } else {
                            Logger.log("err in AnGang444!");
                        }
                        hand.tiles.get(first).setCard(tile.getCard());
                        hand.tiles.get(first).imageId = tile.imageId;
                        hand.tiles.get(second).setCard(tile2.getCard());
                        hand.tiles.get(second).imageId = tile2.imageId;
                        hand.tiles.get(hand.handCount - 4).visible = false;
                        hand.tiles.get(hand.handCount - 3).visible = false;
                        hand.tiles.get(hand.handCount - 2).visible = false;
                        hand.tiles.get(hand.handCount - 1).visible = false;
                        hand.handCount -= 4;
                        sortHand(hand);
                        break;
                    }
                    // Three matches lie before the tail. The three tail slots other than fourth
                    // fill first, second and third in the order shown.
                    if (fourth == hand.handCount - 4) {
                        tile.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                        tile.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                        tile2.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                        tile2.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                        tile3.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                        tile3.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                        hand.tiles.get(first).setCard(tile.getCard());
                        hand.tiles.get(first).imageId = tile.imageId;
                        hand.tiles.get(second).setCard(tile2.getCard());
                        hand.tiles.get(second).imageId = tile2.imageId;
                        hand.tiles.get(third).setCard(tile3.getCard());
                        hand.tiles.get(third).imageId = tile3.imageId;
                        hand.tiles.get(hand.handCount - 4).visible = false;
                        hand.tiles.get(hand.handCount - 3).visible = false;
                        hand.tiles.get(hand.handCount - 2).visible = false;
                        hand.tiles.get(hand.handCount - 1).visible = false;
                        hand.handCount -= 4;
                        sortHand(hand);
                        break;
                    }
                    if (fourth == hand.handCount - 3) {
                        tile.setCard(hand.tiles.get(hand.handCount - 4).getCard());
                        tile.imageId = hand.tiles.get(hand.handCount - 4).imageId;
                        tile2.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                        tile2.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                        tile3.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                        tile3.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                        hand.tiles.get(first).setCard(tile.getCard());
                        hand.tiles.get(first).imageId = tile.imageId;
                        hand.tiles.get(second).setCard(tile2.getCard());
                        hand.tiles.get(second).imageId = tile2.imageId;
                        hand.tiles.get(third).setCard(tile3.getCard());
                        hand.tiles.get(third).imageId = tile3.imageId;
                        hand.tiles.get(hand.handCount - 4).visible = false;
                        hand.tiles.get(hand.handCount - 3).visible = false;
                        hand.tiles.get(hand.handCount - 2).visible = false;
                        hand.tiles.get(hand.handCount - 1).visible = false;
                        hand.handCount -= 4;
                        sortHand(hand);
                        break;
                    }
                    if (fourth == hand.handCount - 2) {
                        tile.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                        tile.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                        tile2.setCard(hand.tiles.get(hand.handCount - 4).getCard());
                        tile2.imageId = hand.tiles.get(hand.handCount - 4).imageId;
                        tile3.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                        tile3.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                        hand.tiles.get(first).setCard(tile.getCard());
                        hand.tiles.get(first).imageId = tile.imageId;
                        hand.tiles.get(second).setCard(tile2.getCard());
                        hand.tiles.get(second).imageId = tile2.imageId;
                        hand.tiles.get(third).setCard(tile3.getCard());
                        hand.tiles.get(third).imageId = tile3.imageId;
                        hand.tiles.get(hand.handCount - 4).visible = false;
                        hand.tiles.get(hand.handCount - 3).visible = false;
                        hand.tiles.get(hand.handCount - 2).visible = false;
                        hand.tiles.get(hand.handCount - 1).visible = false;
                        hand.handCount -= 4;
                        sortHand(hand);
                        break;
                    }
                    if (fourth == hand.handCount - 1) {
                        tile.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                        tile.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                        tile2.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                        tile2.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                        tile3.setCard(hand.tiles.get(hand.handCount - 4).getCard());
                        tile3.imageId = hand.tiles.get(hand.handCount - 4).imageId;
                        hand.tiles.get(first).setCard(tile.getCard());
                        hand.tiles.get(first).imageId = tile.imageId;
                        hand.tiles.get(second).setCard(tile2.getCard());
                        hand.tiles.get(second).imageId = tile2.imageId;
                        hand.tiles.get(third).setCard(tile3.getCard());
                        hand.tiles.get(third).imageId = tile3.imageId;
                        hand.tiles.get(hand.handCount - 4).visible = false;
                        hand.tiles.get(hand.handCount - 3).visible = false;
                        hand.tiles.get(hand.handCount - 2).visible = false;
                        hand.tiles.get(hand.handCount - 1).visible = false;
                        hand.handCount -= 4;
                        sortHand(hand);
                        break;
                    }
                    // No match lies in the tail, so all four tail tiles are copied into the four
                    // match slots. With handCount 14 and matches at 2 to 5, slots 11, 12, 10 and
                    // 13 fill slots 2, 3, 4 and 5. Slots 10 to 13 are hidden and handCount becomes
                    // 10 before sorting.
                    tile.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                    tile.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                    tile2.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                    tile2.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                    tile3.setCard(hand.tiles.get(hand.handCount - 4).getCard());
                    tile3.imageId = hand.tiles.get(hand.handCount - 4).imageId;
                    tile4.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                    tile4.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                    hand.tiles.get(first).setCard(tile.getCard());
                    hand.tiles.get(first).imageId = tile.imageId;
                    hand.tiles.get(second).setCard(tile2.getCard());
                    hand.tiles.get(second).imageId = tile2.imageId;
                    hand.tiles.get(third).setCard(tile3.getCard());
                    hand.tiles.get(third).imageId = tile3.imageId;
                    hand.tiles.get(fourth).setCard(tile4.getCard());
                    hand.tiles.get(fourth).imageId = tile4.imageId;
                    hand.tiles.get(hand.handCount - 4).visible = false;
                    hand.tiles.get(hand.handCount - 3).visible = false;
                    hand.tiles.get(hand.handCount - 2).visible = false;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.handCount -= 4;
                    sortHand(hand);
                    break;
                }
                // With fewer than four matching tiles, the claim is not locked and cellCount does
                // not advance. The next claim overwrites this slot.
                Logger.log("showAnGang出错,在用户手上没有找到相应的暗杠的牌!");
                return;
            }
            // Other seats: tiles shift along their row by a seat-specific amount and the last four
            // slots are hidden. handCount must be at least 4. For seat 1, y grows by
            // (player1OptHeight - 1) * 3.
            case 1:
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).y += (layoutDimens.player1OptHeight - 1) * 3;
                }
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.tiles.get(hand.handCount - 3).visible = false;
                hand.tiles.get(hand.handCount - 4).visible = false;
                hand.handCount -= 4;
                break;
            // Seat 2 moves left by player2OptWidth * 3 + 8, mirroring seat 0's shift.
            case 2:
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).x -= layoutDimens.player2OptWidth * 3 + 8;
                }
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.tiles.get(hand.handCount - 3).visible = false;
                hand.tiles.get(hand.handCount - 4).visible = false;
                hand.handCount -= 4;
                break;
            // Seat 3 moves up by (player3OptYheight + 3) * 3.
            case 3:
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).y -= (layoutDimens.player3OptYheight + 3) * 3;
                }
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.tiles.get(hand.handCount - 3).visible = false;
                hand.tiles.get(hand.handCount - 4).visible = false;
                hand.handCount -= 4;
                break;
            default:
                break;
        }
        // Every path reaches this except the failed seat 0 search. The claim is locked, and the
        // next claim goes to the following cells slot.
        hand.cells.get(hand.cellCount).locked = true;
        hand.cellCount++;
    }

    // A flag of 1, 2, 4 or 8 names a single winner; otherwise the winners' seats follow the tile value in the packet.
    private void handleClaimMsg(DeskInfo deskInfo, GamePacket gamePacket) {
        // flag is the low nibble of seat. The tile value is the low byte of data[0].
        byte flag = (byte) (gamePacket.seat & 0xf);
        short value = (short) (gamePacket.data[0] & 0xff);
        // seat is used only on the single-winner path below. It is computed from flag and seat 0's
        // serverSeat.
        byte seat = ToolUtil.directionDelta(flag, deskInfo.playerAreas[0].serverSeat);
        if (flag != 1 && flag != 2 && flag != 4 && flag != 8) {
            // Winners are listed in data[1] to data[3]. The list ends at the first 0 or after
            // three entries, so a packet with data[1] equal to 0 changes nothing.
            for (byte i = 1; i < 4 && gamePacket.data[i] != 0; i++) {
                // Each entry is a server seat, converted through directionDelta just as flag is.
                byte winner = ToolUtil.directionDelta(gamePacket.data[i], deskInfo.playerAreas[0].serverSeat);
                Logger.log("DealMsg7: 胡他人的牌");
                // On this path every listed winner took another seat's tile, so winKind is 1 and
                // is rewritten for each winner.
                deskInfo.winKind = 1;
                // An addedKong of -1 means no added kong is pending, so the win is on a discard.
                // That tile now shows in the winner's melds, so the discard chip is hidden.
                // Otherwise the win takes the added kong's tile, and that claim's card is set to
                // 0.
                if (deskInfo.addedKong == -1) {
                    Logger.log("DealMsg7: 胡牌玩家 seatindex =" + (int) winner + " 吃炮牌值为" + (int) value);
                    // The name rule matches loadCardBitmap: the winner's prefix, then the winner's
                    // offset plus value.
                    String name = new StringBuilder(String.valueOf(deskInfo.picturePrefixes[winner])).append(Short.toString((short) (deskInfo.pictureOffsets[winner] + value))).toString();
                    int drawableId = ToolUtil.getDrawableId(this.context, name);
                    // A new sprite positioned at 0, 0 is appended to the winner's huSprites and
                    // made visible at once.
                    deskInfo.playerAreas[winner].huSprites.add(new Sprite((short) 0, (short) 0, drawableId));
                    deskInfo.playerAreas[winner].huSprites.get(deskInfo.playerAreas[winner].huSprites.size() - 1).visible = true;
                    deskInfo.discardChip.visible = false;
                } else {
                    Logger.log("DealMsg7: 胡牌玩家 seatindex =" + (int) winner + " 抢杠牌值为" + (int) value);
                    String name = new StringBuilder(String.valueOf(deskInfo.picturePrefixes[winner])).append(Short.toString((short) (deskInfo.pictureOffsets[winner] + value))).toString();
                    int drawableId = ToolUtil.getDrawableId(this.context, name);
                    deskInfo.playerAreas[winner].huSprites.add(new Sprite((short) 0, (short) 0, drawableId));
                    deskInfo.playerAreas[winner].huSprites.get(deskInfo.playerAreas[winner].huSprites.size() - 1).visible = true;
                    // addedKong packs the seat in its high nibble and the claim index in its low
                    // nibble, as showKaiGang writes it. 0x21 is seat 2, claim 1, whose card
                    // becomes 0 and is then skipped by markOperableTiles.
                    deskInfo.playerAreas[deskInfo.addedKong >> 4].cells.get(deskInfo.addedKong & 0xf).card = 0;
                }
                // huCount goes up once for each listed winner.
                deskInfo.playerAreas[winner].huCount++;
            }
        } else {
            // Single winner: a live count of 3k + 2, such as 14 or 11, gives (14 - 2) % 3 = 0 and
            // takes the self-drawn branch. Any other count, such as 13 with 11 % 3 = 2, means the
            // tile came from another seat.
            if ((deskInfo.playerAreas[seat].handCount - 2) % 3 != 0) {
                deskInfo.winKind = 1;
                if (deskInfo.addedKong == -1) {
                    Logger.log("DealMsg7: 胡牌玩家 seatindex =" + (int) seat + " 吃炮牌值为" + (int) value);
                    String name = new StringBuilder(String.valueOf(deskInfo.picturePrefixes[seat])).append(Short.toString((short) (value + deskInfo.pictureOffsets[seat]))).toString();
                    int drawableId = ToolUtil.getDrawableId(this.context, name);
                    deskInfo.playerAreas[seat].huSprites.add(new Sprite((short) 0, (short) 0, drawableId));
                    deskInfo.playerAreas[seat].huSprites.get(deskInfo.playerAreas[seat].huSprites.size() - 1).visible = true;
                    deskInfo.discardChip.visible = false;
                } else {
                    Logger.log("DealMsg7: 胡牌玩家 seatindex =" + (int) seat + " 抢杠牌值为" + (int) value);
                    String name = new StringBuilder(String.valueOf(deskInfo.picturePrefixes[seat])).append(Short.toString((short) (value + deskInfo.pictureOffsets[seat]))).toString();
                    int drawableId = ToolUtil.getDrawableId(this.context, name);
                    deskInfo.playerAreas[seat].huSprites.add(new Sprite((short) 0, (short) 0, drawableId));
                    deskInfo.playerAreas[seat].huSprites.get(deskInfo.playerAreas[seat].huSprites.size() - 1).visible = true;
                    deskInfo.playerAreas[deskInfo.addedKong >> 4].cells.get(deskInfo.addedKong & 0xf).card = 0;
                }
            } else {
                Logger.log("DealMsg7: 胡牌玩家 seatindex =" + (int) seat + " 自摸牌值为" + (int) value);
                // winKind 2 marks the self-drawn win.
                deskInfo.winKind = 2;
                String name = new StringBuilder(String.valueOf(deskInfo.picturePrefixes[seat])).append(Short.toString((short) (value + deskInfo.pictureOffsets[seat]))).toString();
                int drawableId = ToolUtil.getDrawableId(this.context, name);
                deskInfo.playerAreas[seat].huSprites.add(new Sprite((short) 0, (short) 0, drawableId));
                deskInfo.playerAreas[seat].huSprites.get(deskInfo.playerAreas[seat].huSprites.size() - 1).visible = true;
                // The winning tile is the last live slot. It is cleared, hidden and removed from
                // the count, since its picture now sits in huSprites.
                deskInfo.playerAreas[seat].tiles.get(deskInfo.playerAreas[seat].handCount - 1).setCard((short) 0);
                deskInfo.playerAreas[seat].tiles.get(deskInfo.playerAreas[seat].handCount - 1).visible = false;
                deskInfo.playerAreas[seat].handCount--;
            }
            // There is only one winner on this path, so there is one increment.
            deskInfo.playerAreas[seat].huCount++;
        }
    }

    /**
     * Uses the same order as sortHand, but on raw values. Every entry of the array takes part,
     * zeros included. For example, {0x12, 0x25} becomes {0x25, 0x12} because group 2 comes before
     * group 1, and {0x23, 0x21} becomes {0x21, 0x23}.
     */
    private static void sortTileValues(short[] values) {
        byte length = (byte) values.length;
        for (byte pass = 0; pass < length; pass++) {
            boolean swapped = false;
            for (byte i = 0; i < length - 1; i++) {
                // The group is bits 4 to 7 and the sub-index is bits 0 to 3, so 0x25 has group 2
                // and sub-index 5.
                byte group = (byte) ((values[i] >> 4) & 15);
                byte subIndex = (byte) (values[i] & 15);
                byte group2 = (byte) ((values[i + 1] >> 4) & 15);
                byte subIndex2 = (byte) (values[i + 1] & 15);
                if (group < group2 || (group == group2 && subIndex > subIndex2)) {
                    short s = values[i];
                    values[i] = values[i + 1];
                    values[i + 1] = s;
                    swapped = true;
                }
            }
            if (!swapped) {
                return;
            }
        }
    }

    /**
     * Edges are inclusive on all four sides. With left 10 and width 20, both x = 10 and x = 30
     * hit, but 30.5 does not.
     */
    public static boolean isInRect(float left, float top, int width, int height, float x, float y) {
        return x >= left && x <= ((float) width) + left && y >= top && y <= ((float) height) + top;
    }

    /**
     * Applies the same inclusive test as isInRect, using the tile's picture size. A tile with
     * imageId 0 has zero size, so only the exact point at its corner hits.
     */
    public static boolean isTileHit(Tile tile, float x, float y) {
        float left = tile.x;
        float top = tile.y;
        short width;
        // imageId 0 means no picture, and the size lookup is skipped.
        if (tile.imageId == 0) {
            width = 0;
        } else {
            // Image sizes are looked up once and cached on the tile.
            if (tile.width == 0) {
                tile.width = (short) ImageSizeCache.getInstance().getWidth(tile.imageId);
            }
            width = tile.width;
        }
        short height;
        if (tile.imageId == 0) {
            height = 0;
        } else {
            // As with width, a stored height of 0 means "not yet looked up". While the cache
            // returns 0, it is asked again on every call.
            if (tile.height == 0) {
                tile.height = (short) ImageSizeCache.getInstance().getHeight(tile.imageId);
            }
            height = tile.height;
        }
        return x >= left && x <= left + width && y >= top && y <= height + top;
    }

    /**
     * Returns true when at least three live tiles in tiles[0, handCount) equal currentMahjong. The
     * scan stops at the third match.
     */
    public static boolean hasTriple(short currentMahjong, Hand hand) {
        byte count = 0;
        for (byte i = 0; i < hand.handCount; i++) {
            if (currentMahjong == hand.tiles.get(i).getCard()) {
                count++;
                if (3 == count) {
                    break;
                }
            }
        }
        return 3 == count;
    }

    /**
     * Uses the same name rule as loadCardBitmap but returns only the drawable id, for use as a
     * sprite's imageId, without decoding a bitmap.
     */
    private int getCardResId(DeskInfo deskInfo, byte seat, short value) {
        return ToolUtil.getDrawableId(this.context, new StringBuilder(String.valueOf(deskInfo.picturePrefixes[seat])).append(Short.toString((short) (deskInfo.pictureOffsets[seat] + value))).toString());
    }

    /**
     * Moves three seat 0 tiles of value into a new claim at cells[cellCount], or drops three tail
     * slots for other seats. It then locks the claim and hides the discard chip. gangValue is
     * written before the search, so it changes even when the search fails. A failed seat 0 search
     * changes nothing else. The claims list must already hold an entry at index cellCount.
     */
    private void showGangPai(DeskInfo deskInfo, byte seat, short value, LayoutDimens layoutDimens) {
        Hand hand = deskInfo.playerAreas[seat];
        // Scratch tiles carry the tail cards and pictures while they are copied into match slots.
        Tile tile = new Tile();
        Tile tile2 = new Tile();
        Tile tile3 = new Tile();
        deskInfo.gangValue = value;
        byte first;
        byte second;
        byte third;
        // Three ascending searches, as in showAnGang. -1 marks a missing match.
        if (seat == 0) {
            first = 0;
            while (true) {
                if (first >= hand.handCount) {
                    first = -1;
                    break;
                }
                if (value == hand.tiles.get(first).getCard()) {
                    break;
                }
                first++;
            }
            second = (byte) (first + 1);
            while (true) {
                if (second >= hand.handCount) {
                    second = -1;
                    break;
                }
                if (second != first && value == hand.tiles.get(second).getCard()) {
                    break;
                }
                second++;
            }
            third = (byte) (second + 1);
            while (true) {
                if (third >= hand.handCount) {
                    third = -1;
                    break;
                }
                if (third != first && third != second && value == hand.tiles.get(third).getCard()) {
                    break;
                }
                third++;
            }
            // The search fails before cells, tiles or counts are touched, unlike showAnGang.
            if (-1 == first || -1 == second || -1 == third) {
                Logger.log("showGangPai出错,在用户手上没有找到要杠的牌!");
                return;
            }
        } else {
            third = -1;
            first = -1;
            second = -1;
        }
        // Unlike showAnGang, both the face and the back of the claim show the tile picture.
        Bitmap loadCardBitmap = loadCardBitmap(deskInfo, seat, value);
        hand.cells.get(hand.cellCount).faceImage = loadCardBitmap;
        hand.cells.get(hand.cellCount).backImage = loadCardBitmap;
        hand.cells.get(hand.cellCount).card = value;
        switch (seat) {
            case 0: {
                short optWidth = layoutDimens.player0OptWidth;
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).x += optWidth * 3 + 8;
                }
                // Compaction mirrors showAnGang with three tiles: the last three slots are hidden
                // and each match outside them takes a tail tile of another value. When the matches
                // are the tail, no copy or sort is needed.
                if (first == hand.handCount - 3 && second == hand.handCount - 2 && third == hand.handCount - 1) {
                    hand.tiles.get(first).visible = false;
                    hand.tiles.get(second).visible = false;
                    hand.tiles.get(third).visible = false;
                    hand.handCount -= 3;
                    break;
                }
                // With second at handCount - 3, first lies earlier and one of the last two slots
                // holds another value, which moves into first. With handCount 11 and matches at 4,
                // 8 and 10, slot 9 is copied into slot 4.
                if (second == hand.handCount - 3) {
                    if (third == hand.handCount - 2) {
                        tile.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                        tile.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                    } else if (third == hand.handCount - 1) {
                        tile.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                        tile.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                    } else {
                        Logger.log("showGangPai  出错1111");
                    }
                    hand.tiles.get(first).setCard(tile.getCard());
                    hand.tiles.get(first).imageId = tile.imageId;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.tiles.get(hand.handCount - 2).visible = false;
                    hand.tiles.get(hand.handCount - 3).visible = false;
                    hand.handCount -= 3;
                    sortHand(hand);
                    break;
                }
                // Matches at handCount - 2 and - 1 leave handCount - 3 as the tile to keep, and it
                // moves into first.
                if (second == hand.handCount - 2) {
                    if (third == hand.handCount - 1) {
                        tile.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                        tile.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                        hand.tiles.get(first).setCard(tile.getCard());
                        hand.tiles.get(first).imageId = tile.imageId;
                        hand.tiles.get(hand.handCount - 1).visible = false;
                        hand.tiles.get(hand.handCount - 2).visible = false;
                        hand.tiles.get(hand.handCount - 3).visible = false;
                        hand.handCount -= 3;
                        sortHand(hand);
                        break;
                    }
                    Logger.log("showGangPai   出错2222");
                    break;
                }
                // Only first and second lie before the tail. Slot handCount - 2 goes into first
                // and handCount - 1 into second, and both are shown again.
                if (third == hand.handCount - 3) {
                    tile.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                    tile.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                    tile2.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                    tile2.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                    hand.tiles.get(first).setCard(tile2.getCard());
                    hand.tiles.get(first).imageId = tile2.imageId;
                    hand.tiles.get(second).setCard(tile.getCard());
                    hand.tiles.get(second).imageId = tile.imageId;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.tiles.get(hand.handCount - 2).visible = false;
                    hand.tiles.get(hand.handCount - 3).visible = false;
                    hand.tiles.get(first).visible = true;
                    hand.tiles.get(second).visible = true;
                    hand.handCount -= 3;
                    sortHand(hand);
                    break;
                }
                // With third at handCount - 2, the kept tiles are handCount - 3, which goes into
                // first, and handCount - 1, which goes into second.
                if (third == hand.handCount - 2) {
                    tile.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                    tile.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                    tile2.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                    tile2.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                    hand.tiles.get(first).setCard(tile2.getCard());
                    hand.tiles.get(first).imageId = tile2.imageId;
                    hand.tiles.get(second).setCard(tile.getCard());
                    hand.tiles.get(second).imageId = tile.imageId;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.tiles.get(hand.handCount - 2).visible = false;
                    hand.tiles.get(hand.handCount - 3).visible = false;
                    hand.tiles.get(first).visible = true;
                    hand.tiles.get(second).visible = true;
                    hand.handCount -= 3;
                    sortHand(hand);
                    break;
                }
                // With third last, the kept tiles are handCount - 3, which goes into first, and
                // handCount - 2, which goes into second.
                if (third == hand.handCount - 1) {
                    tile.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                    tile.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                    tile2.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                    tile2.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                    hand.tiles.get(first).setCard(tile2.getCard());
                    hand.tiles.get(first).imageId = tile2.imageId;
                    hand.tiles.get(second).setCard(tile.getCard());
                    hand.tiles.get(second).imageId = tile.imageId;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.tiles.get(hand.handCount - 2).visible = false;
                    hand.tiles.get(hand.handCount - 3).visible = false;
                    hand.tiles.get(first).visible = true;
                    hand.tiles.get(second).visible = true;
                    hand.handCount -= 3;
                    sortHand(hand);
                    break;
                }
                // All three matches lie before the tail. They are hidden, refilled from the last
                // three slots (handCount - 2, - 1 and - 3 into first, second and third) and shown
                // again.
                hand.tiles.get(first).visible = false;
                hand.tiles.get(second).visible = false;
                hand.tiles.get(third).visible = false;
                tile.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                tile.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                tile2.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                tile2.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                tile3.setCard(hand.tiles.get(hand.handCount - 3).getCard());
                tile3.imageId = hand.tiles.get(hand.handCount - 3).imageId;
                hand.tiles.get(first).setCard(tile2.getCard());
                hand.tiles.get(first).imageId = tile2.imageId;
                hand.tiles.get(second).setCard(tile.getCard());
                hand.tiles.get(second).imageId = tile.imageId;
                hand.tiles.get(third).setCard(tile3.getCard());
                hand.tiles.get(third).imageId = tile3.imageId;
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.tiles.get(hand.handCount - 3).visible = false;
                hand.tiles.get(first).visible = true;
                hand.tiles.get(second).visible = true;
                hand.tiles.get(third).visible = true;
                hand.handCount -= 3;
                sortHand(hand);
                break;
            }
            // Seats 1 to 3 shift by the same amounts as in showAnGang and hide their last three
            // slots.
            case 1:
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).y += (layoutDimens.player1OptHeight - 1) * 3;
                }
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.tiles.get(hand.handCount - 3).visible = false;
                hand.handCount -= 3;
                break;
            case 2:
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).x -= layoutDimens.player2OptWidth * 3 + 8;
                }
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.tiles.get(hand.handCount - 3).visible = false;
                hand.handCount -= 3;
                break;
            case 3:
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).y -= (layoutDimens.player3OptYheight + 3) * 3;
                }
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.tiles.get(hand.handCount - 3).visible = false;
                hand.handCount -= 3;
                break;
            default:
                break;
        }
        // The claim is locked and cellCount moves to the next free entry.
        hand.cells.get(hand.cellCount).locked = true;
        hand.cellCount++;
        // Hiding the chip also keeps drawCard from filing this tile into a discard row, since
        // drawCard files only a visible chip.
        deskInfo.discardChip.visible = false;
    }

    /**
     * Returns true when at least two live tiles equal currentMahjong. count stops at 2, so count >
     * 1 means the second match was found.
     */
    public static boolean hasPair(short currentMahjong, Hand hand) {
        byte count = 0;
        for (byte i = 0; i < hand.handCount; i++) {
            if (currentMahjong == hand.tiles.get(i).getCard()) {
                count++;
                if (2 == count) {
                    break;
                }
            }
        }
        return count > 1;
    }

    /**
     * Adds a tile to the locked claim of the same value without changing cellCount. If no claim
     * matches, the hand is left untouched.
     */
    private static void showKaiGang(DeskInfo deskInfo, byte seat, short value) {
        byte index = -1;
        Hand hand = deskInfo.playerAreas[seat];
        Tile tile = new Tile();
        // Seat 0 must hold a tile of value, and the first one found is the tile removed.
        if (seat == 0) {
            index = 0;
            while (true) {
                if (index >= hand.handCount) {
                    index = -1;
                    break;
                }
                if (value == hand.tiles.get(index).getCard()) {
                    break;
                }
                index++;
            }
            if (-1 == index) {
                Logger.log("showKaiGang出错，在用户手上没有找到要杠的牌!");
                return;
            }
        }
        // Any claim whose card equals value matches, and the locked flag is not checked. Only the
        // first match is used.
        byte claimCount = hand.cellCount;
        for (byte i = 0; i < claimCount; i++) {
            if (hand.cells.get(i).card == value) {
                Logger.log("找到碰杠的牌  牌值为:" + (int) value);
                // The claim's back picture is replaced by its face picture, so both show the card
                // face. For a claim made by showPeng, backImage had not been set until now.
                hand.cells.get(i).backImage = hand.cells.get(i).faceImage;
                // addedKong records where this kong sits: the claim index in the low nibble and
                // the seat in the high one. Seat 3 with claim 2 gives 0x32. handleClaimMsg reads
                // it back, and drawCard resets it to -1.
                deskInfo.addedKong = (byte) ((i & 0xf) | ((seat << 4) & 0xf0));
                // Other seats lose their last slot, and their values are not searched.
                if (seat != 0) {
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.handCount--;
                    break;
                }
                // Seat 0: the matched slot takes the last live tile, and that last slot is hidden.
                // If the match was already last, only the count drops and no sort is needed.
                hand.tiles.get(index).visible = false;
                tile.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                tile.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                if (index != deskInfo.playerAreas[seat].handCount - 1) {
                    hand.tiles.get(index).setCard(tile.getCard());
                    hand.tiles.get(index).imageId = tile.imageId;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.tiles.get(index).visible = true;
                    hand.handCount--;
                    sortHand(hand);
                    break;
                }
                hand.handCount--;
                break;
            }
        }
    }

    /**
     * Moves two seat 0 tiles of value into a new claim at cells[cellCount], or drops two tail
     * slots for other seats. It then locks the claim and hides the discard chip. Only faceImage
     * and card are set on the claim, and backImage keeps its earlier value. A failed seat 0 search
     * returns before any change.
     */
    private void showPeng(DeskInfo deskInfo, byte seat, short value, LayoutDimens layoutDimens) {
        Hand hand = deskInfo.playerAreas[seat];
        // Scratch tiles carry tail cards and pictures during the copy.
        Tile tile = new Tile();
        Tile tile2 = new Tile();
        byte first = -1;
        byte second;
        if (seat == 0) {
            first = 0;
            while (true) {
                if (first >= hand.handCount) {
                    first = -1;
                    break;
                }
                if (value == hand.tiles.get(first).getCard()) {
                    break;
                }
                first++;
            }
            // The second search starts at 0 but skips first. Since first is the lowest match,
            // second always ends up after it.
            second = 0;
            while (true) {
                if (second >= hand.handCount) {
                    second = -1;
                    break;
                }
                if (second != first && value == hand.tiles.get(second).getCard()) {
                    break;
                }
                second++;
            }
            if (-1 == first || -1 == second) {
                Logger.log("showPeng：出错,在用户手上没有找到要碰的牌");
                return;
            }
        } else {
            second = -1;
        }
        // The picture is decoded before the seat switch, so every seat's claim shows the card
        // face.
        Bitmap loadCardBitmap = loadCardBitmap(deskInfo, seat, value);
        hand.cells.get(hand.cellCount).faceImage = loadCardBitmap;
        hand.cells.get(hand.cellCount).card = value;
        switch (seat) {
            case 0: {
                short optWidth = layoutDimens.player0OptWidth;
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).x += optWidth * 3 + 8;
                }
                // Both matches are in the last two slots, so they are hidden without any copy.
                if (first == hand.handCount - 2 && second == hand.handCount - 1) {
                    hand.tiles.get(first).visible = false;
                    hand.tiles.get(second).visible = false;
                    hand.handCount -= 2;
                    break;
                }
                // With second last, first lies earlier and slot handCount - 2 holds another value,
                // which moves into first. This path and the next one do not call sortHand.
                if (second == hand.handCount - 1) {
                    tile.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                    tile.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                    hand.tiles.get(first).setCard(tile.getCard());
                    hand.tiles.get(first).imageId = tile.imageId;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.tiles.get(hand.handCount - 2).visible = false;
                    hand.handCount -= 2;
                    break;
                }
                // With second at handCount - 2, slot handCount - 1 holds another value and moves
                // into first.
                if (second == hand.handCount - 2) {
                    tile.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                    tile.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                    hand.tiles.get(first).setCard(tile.getCard());
                    hand.tiles.get(first).imageId = tile.imageId;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.tiles.get(hand.handCount - 2).visible = false;
                    hand.handCount -= 2;
                    break;
                }
                // Both matches lie before the tail. Slot handCount - 2 goes into first and
                // handCount - 1 into second, and the hand is then re-sorted.
                tile.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                tile.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                tile2.setCard(hand.tiles.get(hand.handCount - 2).getCard());
                tile2.imageId = hand.tiles.get(hand.handCount - 2).imageId;
                hand.tiles.get(first).setCard(tile2.getCard());
                hand.tiles.get(first).imageId = tile2.imageId;
                hand.tiles.get(second).setCard(tile.getCard());
                hand.tiles.get(second).imageId = tile.imageId;
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.tiles.get(first).visible = true;
                hand.tiles.get(second).visible = true;
                hand.handCount -= 2;
                sortHand(hand);
                break;
            }
            // Seats 1 to 3 shift by their seat amounts and hide two tail slots.
            case 1:
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).y += (layoutDimens.player1OptHeight - 1) * 3;
                }
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.handCount -= 2;
                break;
            case 2:
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).x -= layoutDimens.player2OptWidth * 3 + 8;
                }
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.handCount -= 2;
                break;
            case 3:
                for (byte i = 0; i < hand.handCount; i++) {
                    hand.tiles.get(i).y -= (layoutDimens.player3OptYheight + 3) * 3;
                }
                hand.tiles.get(hand.handCount - 1).visible = false;
                hand.tiles.get(hand.handCount - 2).visible = false;
                hand.handCount -= 2;
                break;
            default:
                break;
        }
        // The claim is locked and the next claim goes to the following slot.
        hand.cells.get(hand.cellCount).locked = true;
        hand.cellCount++;
        // As in showGangPai, the hidden chip is not filed into a discard row by the next drawCard.
        deskInfo.discardChip.visible = false;
    }

    /**
     * Collects one batch of up to four revealed values for seat into tileGrid[seat]. Once every
     * seat's row holds handCount values, it sorts the rows and lays each hand out face up, using
     * the picture prefixes and offsets passed in. In each row, slots 0 to 13 hold values, with 0
     * meaning empty, and slot 14 holds the count. Only the call that completes the last row does
     * the layout, and that call then sets tileGrid to null. Any exception, including an interrupt
     * during its sleep, is only logged.
     */
    public final void showLeftTiles(byte seat, int packedA, int packedB, DeskInfo deskInfo, char[] picturePrefixes, short[] pictureOffsets, LayoutDimens layoutDimens) {
        try {
            // Each packed int carries two values, in bits 0 to 7 and bits 16 to 23. The order is
            // packedB low, packedB high, packedA low, packedA high. packedB 0x00150023 gives 0x23
            // and then 0x15.
            short[] values = {(short) (packedB & 0xff), (short) ((packedB >> 16) & 0xff), (short) (packedA & 0xff),
                    (short) ((packedA >> 16) & 0xff)};
            // Writing starts at the first empty slot among 0 to 13. A row with all fourteen slots
            // filled restarts at slot 0.
            byte index = 0;
            while (true) {
                if (index >= 14) {
                    index = 0;
                    break;
                }
                if (deskInfo.tileGrid[seat][index] == 0) {
                    break;
                }
                index++;
            }
            Logger.log("showLeftMj inHandCount = " + (int) deskInfo.playerAreas[seat].handCount);
            byte valueIndex = 0;
            // Slot 14 of each row holds the number of tiles stored in it.
            while (deskInfo.tileGrid[seat][14] < deskInfo.playerAreas[seat].handCount) {
                // Zero values are skipped and not counted. Filling stops once the row count
                // reaches handCount or all four values have been read.
                if (values[valueIndex] != 0 && index < 15 && index >= 0) {
                    Logger.log("in showLeftMJ seatindex = " + (int) seat + "  index = " + index
                            + " players[seatindex].inHandCount = " + (int) deskInfo.playerAreas[seat].handCount
                            + " deskInfo.daopumj[seatindex][14] = " + (int) deskInfo.tileGrid[seat][14]);
                    // The value is stored, the count in slot 14 goes up and the write position
                    // advances.
                    deskInfo.tileGrid[seat][index] = values[valueIndex];
                    deskInfo.tileGrid[seat][14]++;
                    index++;
                }
                valueIndex++;
                if (valueIndex > 3) {
                    break;
                }
            }
            Logger.log("daopumj0 = " + (int) deskInfo.tileGrid[0][14] + "daopumj1 = " + (int) deskInfo.tileGrid[1][14] + "daopumj2 = "
                    + (int) deskInfo.tileGrid[2][14] + "daopumj3 = " + (int) deskInfo.tileGrid[3][14]);
            // A row is complete when its count equals that seat's handCount.
            byte overCount = 0;
            for (byte i = 0; i < 4; i++) {
                if (deskInfo.tileGrid[i][14] == deskInfo.playerAreas[i].handCount) {
                    overCount++;
                    Logger.log("over_count = " + overCount);
                }
            }
            // Until all four rows are complete, each call only stores its batch and returns.
            if (overCount != 4) {
                return;
            }
            // Each row is put into sortHand's order before layout.
            for (byte i = 0; i < 4; i++) {
                sortTileValues(deskInfo.tileGrid[i]);
            }
            Logger.log("over_count =" + overCount + " hupai_seat = " + (int) deskInfo.choiceC);
            if (4 == overCount) {
                Logger.log("showLeftMJ");
                // Seats are laid out from 3 down to 0. Seat 0 comes last, after a 4-second pause
                // that blocks the calling thread.
                for (byte player = 3; player >= 0; player--) {
                    if (player == 0) {
                        Thread.sleep(4000L);
                        // Seat 0's first tile moves to the reveal row's top and 200 to the right,
                        // and the later tiles follow from it.
                        deskInfo.playerAreas[0].tiles.get(0).y = layoutDimens.player0OptTopCopy;
                        deskInfo.playerAreas[0].tiles.get(0).x += 200;
                    }
                    // Each revealed value reuses the seat's tile slot i and gets the face picture
                    // (prefix, then value plus offset), zero offsets and visibility. For i > 0,
                    // the tile is placed relative to tile i - 1, so tile 0 anchors the row.
                    for (byte i = 0; i < deskInfo.tileGrid[player][14]; i++) {
                        String name = new StringBuilder(String.valueOf(picturePrefixes[player]))
                                .append(Short.toString((short) (deskInfo.tileGrid[player][i] + pictureOffsets[player]))).toString();
                        int drawableId = ToolUtil.getDrawableId(this.context, name);
                        // The offsets that drawCard took from handPoints are cleared.
                        deskInfo.playerAreas[player].tiles.get(i).offsetX = 0;
                        deskInfo.playerAreas[player].tiles.get(i).offsetY = 0;
                        deskInfo.playerAreas[player].tiles.get(i).imageId = drawableId;
                        deskInfo.playerAreas[player].tiles.get(i).setCard(deskInfo.tileGrid[player][i]);
                        deskInfo.playerAreas[player].tiles.get(i).visible = true;
                        if (i > 0) {
                            switch (player) {
                                case 0:
                                    Logger.log("showLeftMJ0");
                                    // Seat 0's tiles stay on tile 0's y, each one
                                    // player0MjOuthandWidthCopy to the right of the previous tile.
                                    deskInfo.playerAreas[player].tiles.get(i).x = (short) (deskInfo.playerAreas[player].tiles.get(i - 1).x + layoutDimens.player0MjOuthandWidthCopy);
                                    deskInfo.playerAreas[player].tiles.get(i).y = deskInfo.playerAreas[player].tiles.get(0).y;
                                    break;
                                case 1:
                                    // For seat 1, tile 0 is pulled 30 to the left once, at i equal
                                    // to 1. Each next tile goes down by the row height and left by
                                    // the x step.
                                    if (i == 1) {
                                        deskInfo.playerAreas[player].tiles.get(0).x = (short) (deskInfo.playerAreas[player].tiles.get(0).x - 30);
                                    }
                                    Logger.log("showLeftMJ1");
                                    deskInfo.playerAreas[player].tiles.get(i).y = (short) (deskInfo.playerAreas[player].tiles.get(i - 1).y + layoutDimens.player1MjOuthandYheightCopy);
                                    deskInfo.playerAreas[player].tiles.get(i).x = (short) (deskInfo.playerAreas[player].tiles.get(i - 1).x - layoutDimens.player1MjOuthandXwidthCopy);
                                    break;
                                case 2:
                                    Logger.log("showLeftMJ2");
                                    // For seat 2, tile 0 moves 17 down once. Each next tile steps
                                    // left, and its y grows by 17 from its own y rather than
                                    // following the previous tile.
                                    if (i == 1) {
                                        deskInfo.playerAreas[player].tiles.get(0).y = (short) (deskInfo.playerAreas[player].tiles.get(0).y + 17);
                                    }
                                    deskInfo.playerAreas[player].tiles.get(i).x = (short) (deskInfo.playerAreas[player].tiles.get(i - 1).x - layoutDimens.player2MjOuthandWidthCopy);
                                    deskInfo.playerAreas[player].tiles.get(i).y = (short) (deskInfo.playerAreas[player].tiles.get(i).y + 17);
                                    break;
                                case 3:
                                    Logger.log("showLeftMJ3");
                                    // Each seat 3 tile goes up and left from the previous one.
                                    deskInfo.playerAreas[player].tiles.get(i).y = (short) (deskInfo.playerAreas[player].tiles.get(i - 1).y - layoutDimens.player3MjOuthandYheightCopy);
                                    deskInfo.playerAreas[player].tiles.get(i).x = (short) (deskInfo.playerAreas[player].tiles.get(i - 1).x - layoutDimens.player3MjOuthandXwidthCopy);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // After this, tileGrid must be assigned again before another call. Otherwise the
                // first access throws, and the catch block only logs it.
                deskInfo.tileGrid = null;
            }
        } catch (Exception e) {
            Logger.log("Exception in showLeftMj err:" + e.toString());
        }
    }

    /**
     * Puts a newly drawn tile into slot handCount of the seat, positions it and makes it live. The
     * tiles list must hold a slot at index handCount. Afterwards, an unclaimed discard still on
     * show is filed into its owner's discard row. addedKong is then reset, so a later win message
     * counts as a win on a discard unless a new added kong comes first. Errors are logged, not
     * thrown.
     */
    public final void drawCard(byte seatFlag, DeskInfo deskInfo, int card, LayoutDimens layoutDimens, KeyHandler keyHandler, OutCardIndicators outCardIndicators) {
        try {
            short y = 0;
            // Only the low 16 bits of card are the tile value.
            short value = (short) (0xffff & card);
            // Only the low nibble of seatFlag names the seat.
            byte seat = ToolUtil.directionDelta((byte) (seatFlag & 0xf), deskInfo.playerAreas[0].serverSeat);
            Hand hand = deskInfo.playerAreas[seat];
            short x;
            // With 12 live tiles, the new tile keeps slot 12's own position and key input is
            // enabled. In this case the out-card indicators and lastDiscard are left alone.
            if (12 == hand.handCount) {
                x = hand.tiles.get(hand.handCount).x;
                y = hand.tiles.get(hand.handCount).y;
                keyHandler.enabled = true;
            } else {
                switch (seat) {
                    case 0:
                        // Seat 0 example: tile 0 at x 100, handCount 10 and width 40 give x = 100
                        // + 10 * 40 + 10 = 510, a 10-pixel gap after the last tile. y is 6 below
                        // the in-hand top.
                        x = (short) (hand.tiles.get(0).x + hand.handCount * layoutDimens.player0MjInhandWidth + 10);
                        y = (short) (layoutDimens.player0MjInhandTop + 6);
                        break;
                    case 1:
                        // Seat 1's row runs down and left from tile 0, with the 10-pixel gap added
                        // on y.
                        x = (short) (hand.tiles.get(0).x - hand.handCount * layoutDimens.player1MjInhandXwidth);
                        y = (short) (hand.tiles.get(0).y + hand.handCount * layoutDimens.player1MjInhandYheight + 10);
                        break;
                    case 2:
                        // Seat 2's row runs left with a 10-pixel gap, and y is slot handCount's
                        // own y.
                        x = (short) (hand.tiles.get(0).x - hand.handCount * layoutDimens.player2MjInhandWidth - 10);
                        y = hand.tiles.get(hand.handCount).y;
                        break;
                    case 3:
                        // Seat 3's row runs up and left, with the 10-pixel gap taken off y.
                        x = (short) (hand.tiles.get(0).x - hand.handCount * layoutDimens.player3MjInhandXwidth);
                        y = (short) (hand.tiles.get(0).y - hand.handCount * layoutDimens.player3MjInhandYheight - 10);
                        break;
                    default:
                        x = 0;
                        break;
                }
                // All four out-card indicators are stopped (frame -1, start time 0), and
                // lastDiscard records the drawing seat.
                outCardIndicators.selfAnimation.frameIndex = -1;
                outCardIndicators.leftAnimation.frameIndex = -1;
                outCardIndicators.oppositeAnimation.frameIndex = -1;
                outCardIndicators.rightAnimation.frameIndex = -1;
                outCardIndicators.selfAnimation.startTime = 0L;
                outCardIndicators.leftAnimation.startTime = 0L;
                outCardIndicators.oppositeAnimation.startTime = 0L;
                outCardIndicators.rightAnimation.startTime = 0L;
                deskInfo.lastDiscard = seat;
            }
            // The slot starts with the seat's hand offset and back picture. Only seat 0 swaps in a
            // face picture below.
            hand.tiles.get(hand.handCount).offsetX = (short) deskInfo.handPoints[seat].x;
            hand.tiles.get(hand.handCount).offsetY = (short) deskInfo.handPoints[seat].y;
            hand.tiles.get(hand.handCount).imageId = deskInfo.handIds[seat];
            hand.tiles.get(hand.handCount).setCard(value);
            hand.tiles.get(hand.handCount).x = x;
            hand.tiles.get(hand.handCount).y = y;
            if (seat == 0) {
                // Seat 0's face-up picture uses the value plus 100 instead of pictureOffsets. For
                // example, value 23 gives the picture prefix followed by "123". The value is read back
                // from the card just set in the slot.
                String name = new StringBuilder(String.valueOf(deskInfo.picturePrefixes[seat])).append(Short.toString((short) (deskInfo.playerAreas[0].tiles.get(deskInfo.playerAreas[0].handCount).getCard() + 100))).toString();
                Logger.log("name = " + name + " cardvalue = " + (int) deskInfo.playerAreas[0].tiles.get(deskInfo.playerAreas[0].handCount).getCard());
                int drawableId = ToolUtil.getDrawableId(this.context, name);
                deskInfo.playerAreas[0].tiles.get(deskInfo.playerAreas[0].handCount).imageId = drawableId;
                deskInfo.playerAreas[0].tiles.get(deskInfo.playerAreas[0].handCount).visible = true;
            } else {
                hand.tiles.get(hand.handCount).visible = true;
            }
            // handCount rises only after the slot is filled, so handCount - 1 is the drawn tile,
            // which markOperableTiles and discardCard rely on.
            hand.handCount++;
            // A discard still showing when someone draws was not claimed. It is filed into its
            // owner's discard row at count, and the chip is hidden.
            if (-1 != deskInfo.discardSeat && deskInfo.discardChip.visible) {
                Hand outHand = deskInfo.playerAreas[deskInfo.discardSeat];
                outHand.discards.get(outHand.count).imageId = deskInfo.discardChip.imageId;
                outHand.discards.get(outHand.count).visible = true;
                outHand.count++;
                deskInfo.discardChip.visible = false;
                // discardSeat -1 means no discard is waiting to be filed.
                deskInfo.discardSeat = -1;
            }
            deskInfo.addedKong = -1;
        } catch (Exception e) {
            Logger.log("in jiepai Exception err:" + e.toString());
        }
    }

    /**
     * Removes one tile from the seat and starts the out-card animation at that seat's out-card
     * position. Seat 0 removes the slot holding value and keeps its hand sorted. Seats 1 to 3 do
     * not use value and lose their last slot. The chip's picture is taken from the card already on
     * discardChip, so that card must be set before the call. The 90 ms sleeps block the caller,
     * and errors are only logged.
     */
    public final void discardCard(byte seatFlag, short value, DeskInfo deskInfo, LayoutDimens layoutDimens) {
        byte index = 0;
        try {
            byte seat = ToolUtil.directionDelta(seatFlag, deskInfo.playerAreas[0].serverSeat);
            // Scratch tile holding the last tile's card and picture.
            Tile tile = new Tile();
            Hand hand = deskInfo.playerAreas[seat];
            switch (seat) {
                case 0:
                    // Each seat moves its last tile back 10 pixels toward its row, opposite the
                    // 10-pixel gap drawCard adds to a drawn tile when handCount is not 12.
                    hand.tiles.get(hand.handCount - 1).x -= 10;
                    // discardSlot is used as the slot only when it lies inside the hand and holds
                    // value. Otherwise the first slot holding value is used. discardSlot is reset
                    // to -1 only when it was in range.
                    if (deskInfo.discardSlot < 0 || deskInfo.discardSlot >= hand.handCount) {
                        while (true) {
                            if (index >= hand.handCount) {
                                index = -1;
                                break;
                            }
                            if (value == hand.tiles.get(index).getCard()) {
                                break;
                            }
                            index++;
                        }
                    } else {
                        if (value != hand.tiles.get(deskInfo.discardSlot).getCard()) {
                            while (true) {
                                if (index >= hand.handCount) {
                                    index = -1;
                                    break;
                                }
                                if (value == hand.tiles.get(index).getCard()) {
                                    break;
                                }
                                index++;
                            }
                        } else {
                            // For example, discardSlot 5 with slot 5 holding value uses slot 5. If
                            // slot 5 holds another value, the first slot with value is used
                            // instead.
                            index = deskInfo.discardSlot;
                        }
                        deskInfo.discardSlot = -1;
                    }
                    Logger.log("in outCard :card_index = " + (int) index);
                    // With no slot holding value, the method stops after logging and removes
                    // nothing.
                    if (-1 == index) {
                        Logger.log("打牌里面出错了,在用户手上没有找到对应的牌!");
                        break;
                    }
                    // The discarded slot is hidden and takes the last tile's y, so a tile copied
                    // in from the tail sits on the row's height.
                    hand.tiles.get(index).visible = false;
                    hand.tiles.get(index).y = hand.tiles.get(hand.handCount - 1).y;
                    tile.setCard(hand.tiles.get(hand.handCount - 1).getCard());
                    tile.imageId = hand.tiles.get(hand.handCount - 1).imageId;
                    // The chip's picture comes from the chip's own card, resolved for this seat.
                    deskInfo.discardChip.imageId = getCardResId(deskInfo, seat, deskInfo.discardChip.getCard());
                    // The sleep runs on the calling thread between hiding the tile and showing the
                    // chip.
                    Thread.sleep(90L);
                    deskInfo.discardChip.x = layoutDimens.player0OutcardLeft;
                    deskInfo.discardChip.y = layoutDimens.player0OutcardTop;
                    // direction is set to the seat number, and startTime anchors the animation's
                    // frame timing.
                    deskInfo.outCardAnimation.frameIndex = 0;
                    deskInfo.outCardAnimation.direction = 0;
                    deskInfo.outCardAnimation.startTime = System.currentTimeMillis();
                    deskInfo.discardChip.visible = true;
                    deskInfo.outCardPending = true;
                    // A slot other than the last is refilled from the last tile and shown again.
                    // After another 90 ms the last slot is hidden, the count drops and the hand is
                    // re-sorted. If the discarded tile was already last, its slot is hidden and
                    // only the count drops.
                    if (index != hand.handCount - 1) {
                        hand.tiles.get(index).setCard(tile.getCard());
                        hand.tiles.get(index).imageId = tile.imageId;
                        hand.tiles.get(index).visible = true;
                        Thread.sleep(90L);
                        hand.tiles.get(hand.handCount - 1).visible = false;
                        hand.handCount--;
                        sortHand(deskInfo.playerAreas[0]);
                        break;
                    }
                    hand.handCount--;
                    break;
                case 1: {
                    hand.tiles.get(hand.handCount - 1).y -= 10;
                    // Picks a random slot below handCount: Math.random() * 100 lies in [0, 100),
                    // and the remainder is below handCount. 0.537 with 13 tiles gives 53.7 % 13 =
                    // 1.7, which is slot 1. That slot is hidden during the pause and then shown
                    // again, while the last slot is the one removed.
                    byte randomIndex = (byte) (Math.random() * 100.0 % hand.handCount);
                    Logger.log("1:card_index = " + (int) randomIndex);
                    hand.tiles.get(randomIndex).visible = false;
                    deskInfo.discardChip.imageId = getCardResId(deskInfo, seat, deskInfo.discardChip.getCard());
                    Thread.sleep(90L);
                    deskInfo.discardChip.x = layoutDimens.player1OutcardLeft;
                    deskInfo.discardChip.y = layoutDimens.player1OutcardTop;
                    deskInfo.outCardAnimation.frameIndex = 0;
                    deskInfo.outCardAnimation.direction = 1;
                    deskInfo.outCardAnimation.startTime = System.currentTimeMillis();
                    deskInfo.discardChip.visible = true;
                    deskInfo.outCardPending = true;
                    hand.tiles.get(randomIndex).visible = true;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.handCount--;
                    break;
                }
                case 2: {
                    hand.tiles.get(hand.handCount - 1).x += 10;
                    // Same as seat 1, with the last tile nudged 10 to the right first.
                    byte randomIndex = (byte) (Math.random() * 100.0 % hand.handCount);
                    Logger.log("2:card_index = " + (int) randomIndex);
                    hand.tiles.get(randomIndex).visible = false;
                    deskInfo.discardChip.imageId = getCardResId(deskInfo, seat, deskInfo.discardChip.getCard());
                    Thread.sleep(90L);
                    deskInfo.discardChip.x = layoutDimens.player2OutcardLeft;
                    deskInfo.discardChip.y = layoutDimens.player2OutcardTop;
                    deskInfo.outCardAnimation.frameIndex = 0;
                    deskInfo.outCardAnimation.direction = 2;
                    deskInfo.outCardAnimation.startTime = System.currentTimeMillis();
                    deskInfo.discardChip.visible = true;
                    deskInfo.outCardPending = true;
                    hand.tiles.get(randomIndex).visible = true;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.handCount--;
                    break;
                }
                case 3: {
                    hand.tiles.get(hand.handCount - 1).y += 10;
                    // Same as seat 1, with the last tile nudged 10 down first.
                    byte randomIndex = (byte) (Math.random() * 100.0 % hand.handCount);
                    Logger.log("3:card_index = " + (int) randomIndex);
                    hand.tiles.get(randomIndex).visible = false;
                    deskInfo.discardChip.imageId = getCardResId(deskInfo, seat, deskInfo.discardChip.getCard());
                    Thread.sleep(90L);
                    deskInfo.discardChip.x = layoutDimens.player3OutcardLeft;
                    deskInfo.discardChip.y = layoutDimens.player3OutcardTop;
                    deskInfo.outCardAnimation.frameIndex = 0;
                    deskInfo.outCardAnimation.direction = 3;
                    deskInfo.outCardAnimation.startTime = System.currentTimeMillis();
                    deskInfo.discardChip.visible = true;
                    deskInfo.outCardPending = true;
                    hand.tiles.get(randomIndex).visible = true;
                    hand.tiles.get(hand.handCount - 1).visible = false;
                    hand.handCount--;
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.log("outCard err:" + e.toString());
        }
    }

    /**
     * Dispatches one meld or win packet for the seat in the low nibble of gamePacket.seat. It sets
     * round to 1 for the two-tile claim and wins, or 2 for every gang operation, applies the hand
     * change, and then passes LayoutBinder 0 or 1 with the seat. OP_BU_GANG takes its value from
     * mj3, and the other melds take theirs from mj1. Unknown opt values do nothing.
     */
    public final void handleOperation(GamePacket gamePacket, DeskInfo deskInfo, LayoutDimens layoutDimens, KeyHandler keyHandler) {
        // opt is the high 16 bits of valueA, sign-extended. Each tile value is the low 12 bits
        // of a half. For example, valueB 0x00230015 gives mj2 0x23 and mj3 0x15.
        short opt = (short) (gamePacket.valueA >> 16);
        short mj1 = (short) (gamePacket.valueA & 0xfff);
        short mj2 = (short) ((gamePacket.valueB >> 16) & 0xfff);
        short mj3 = (short) (gamePacket.valueB & 0xfff);
        // Only the low nibble of the packet seat is used.
        byte seat = ToolUtil.directionDelta((byte) (gamePacket.seat & 0xf), deskInfo.playerAreas[0].serverSeat);
        Logger.log("In daoPu:opt = " + (int) opt + "   seatindex = " + (int) seat + "  mj1 = " + (int) mj1 + "  mj2 = "
                + (int) mj2 + "  mj3 = " + (int) mj3);
        // opt is compared with the MahjongDesk operation codes.
        switch (opt) {
            case MahjongDesk.OP_PENG:
                deskInfo.round = 1;
                showPeng(deskInfo, seat, mj1, layoutDimens);
                LayoutBinder.getInstance().update((byte) 0, seat);
                break;
            case MahjongDesk.OP_GANG:
                deskInfo.round = 2;
                showGangPai(deskInfo, seat, mj1, layoutDimens);
                LayoutBinder.getInstance().update((byte) 1, seat);
                break;
            case MahjongDesk.OP_AN_GANG:
                deskInfo.round = 2;
                showAnGang(deskInfo, seat, mj1, layoutDimens);
                LayoutBinder.getInstance().update((byte) 1, seat);
                break;
            case MahjongDesk.OP_BU_GANG:
                deskInfo.round = 2;
                showKaiGang(deskInfo, seat, mj3);
                LayoutBinder.getInstance().update((byte) 1, seat);
                break;
            // For a win, isHuAuto is set for every seat. Seat 0 also updates its auto-win controls
            // according to the game type before handleClaimMsg records the win.
            case MahjongDesk.OP_HU:
                deskInfo.round = 1;
                deskInfo.isHuAuto = true;
                if (seat == 0) {
                    // With XLHSZ, showingSwap is always set. The winning state, button changes and
                    // key callback happen only while neither auto-win button is pressed. Setting
                    // isDrawing makes the next markOperableTiles call take its drawn-tile path.
                    if (GameConfig.gameType == GameType.XLHSZ) {
                        deskInfo.showingSwap = true;
                        if (!deskInfo.autoHuButton.isPressed() && !deskInfo.autoHuCancelButton.isPressed()) {
                            deskInfo.isWinning = true;
                            deskInfo.isDrawing = true;
                            deskInfo.autoHuButton.setEnabled(false);
                            deskInfo.autoHuCancelButton.setState((byte) 0);
                            deskInfo.autoHuCancelButton.setEnabled(true);
                            keyHandler.onAbAcSelect();
                        }
                    } else if (GameConfig.gameType == GameType.XLHSZDP) {
                        deskInfo.isWinning = true;
                        deskInfo.isDrawing = true;
                        deskInfo.autoHuButton.setEnabled(false);
                        deskInfo.autoHuButton.setState((byte) 2);
                        deskInfo.autoHuCancelButton.setEnabled(false);
                        deskInfo.autoHuCancelButton.setState((byte) 2);
                        keyHandler.onAbAcSelect();
                    }
                }
                // The win itself is recorded for every seat, after the seat 0 controls are
                // updated.
                handleClaimMsg(deskInfo, gamePacket);
                break;
            default:
                break;
        }
    }
}
