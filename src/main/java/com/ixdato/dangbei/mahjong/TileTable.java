/*
 * Steps the table animations one frame per call, each by changing visible on wall and hand
 * sprites. drawRoll draws dice over 27 calls, updateStack grows the wall eight tiles per side per
 * call, and updateStackGive deals over 16 calls. Each of these keeps its own counter and, at its
 * end, resets the counter and reports through the TableCallback, which must be set with
 * setCallback first. drawWall keeps no state and only draws the visible wall tiles in a fixed
 * order. Every method logs and swallows its exceptions.
 */
package com.ixdato.dangbei.mahjong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tile.Hand;
import com.priledor.Sprite;
import com.fendatia.core.GameConfig;
import com.fendatia.core.Logger;
import com.fendatia.core.ToolUtil;

/**
 * 用于绘制牌桌，摇骰子，摆牌动画
 * 
 */
public final class TileTable{

	/**
	 * 骰子当前播放到的帧的下标
	 */
	private byte rollFrame = 0;

	/**
	 * Receives end-of-animation and dealt-tile events; it must be set before any animation
	 * completes.
	 */
	private TableCallback callback;

	/**
	 * Counts updateStack calls; turn % 4 picks the side that grows next.
	 */
	private byte turn;
	/**
	 * Tiles shown so far on each wall side, capped at that side's length.
	 */
	private byte[] stackCounts = new byte[4];

	/**
	 * Tiles shown so far in each hand while dealing, capped at 12.
	 */
	private byte[] handCounts = new byte[4];

	/**
	 * 给玩家发牌的step
	 */
	private byte stackStep;

	/**
	 * 发牌时最后一次发的牌的下标
	 */
	private short lastIndex;

	/**
	 * Used to look up tile drawables by name during dealing.
	 */
	Context context;

	public TileTable(Context context) {
		this.context = context;
	}

	/**
	 * 绘制骰子
	 */
	public void drawRoll(Canvas canvas, int diceValue, Bitmap[] spinFrames,
			Bitmap[] faces, byte rollNum) {
		try {
			if (rollNum == 2) {// 如果是两颗色子
				// diceValue packs two 1-based dice, the first in the low byte and the second in bits 8
				// and up. For example, 0x0305 gives firstDie = (byte)772 = 4 and secondDie = 2.
				byte firstDie = (byte) (diceValue - 1);// 将骰子的值变为从0开始，以便在图片数组中选择
				byte secondDie = (byte) ((diceValue >> 8) - 1);
				Logger.log("Roll sezhi = " + diceValue + "firstDie = " + firstDie
						+ " secondDie = " + secondDie);

				// Frames 0-12 show spinning images, with the second die offset by six frames so
				// the two dice differ. Frames 13-25 show the result, and frame 26 draws nothing.
				if (rollFrame < 13) {
					canvas.drawBitmap(spinFrames[(rollFrame) % spinFrames.length],
							913.0f, 447.0f, null);
					canvas.drawBitmap(spinFrames[(rollFrame + 6) % spinFrames.length],
							957.0f, 447.0f, null);
				} else if (rollFrame > 12 && rollFrame < 26) {
					canvas.drawBitmap(faces[firstDie], 913, 447, null);
					canvas.drawBitmap(faces[secondDie], 957, 447, null);
				}
			} else if (rollNum == 1) {// 如果是一颗的
				Logger.log("Roll sezhi = " + diceValue);
				if (rollFrame < 13) {
					canvas.drawBitmap(spinFrames[rollFrame % spinFrames.length],
							935.0f, 447.0f, null);
				} else if (rollFrame > 12 && rollFrame < 26) {
					// For example, a roll of 5 shows faces[4] at x 935, midway between the two-die
					// positions 913 and 957.
					canvas.drawBitmap(faces[diceValue - 1], 935.0f, 447.0f, null);
				}
			}
			rollFrame++;
			// rollFrame reaches 27 on the 27th call, which reports the end of the roll and
			// restarts at frame 0.
			if (rollFrame > 26) {
				callback.onRollEnd();
				rollFrame = 0;

			}
		} catch (Exception e) {
			Logger.log("Exception in draw roll err:" + e.toString());
		}
	}

	/**
	 * 绘制牌墙
	 */
	public static void drawWall(Canvas canvas, Sprite[] wallTiles) {
		try {
			// 依次绘制四侧的牌
			for (short i = (byte) (GameConfig.sideA - 1); i >= 0; i--) {
				if (wallTiles[i].visible)
					wallTiles[i].draw(canvas);
			}
			for (short i = (byte) (GameConfig.sideA + GameConfig.sideB - 1); i > GameConfig.sideA - 1; i--) {
				if (wallTiles[i].visible)
					wallTiles[i].draw(canvas);
			}
			for (short i = (byte) (GameConfig.sideA + GameConfig.sideB + GameConfig.sideA - 1); i > GameConfig.sideA
					+ GameConfig.sideB - 1; i--) {
				if (wallTiles[i].visible)
					wallTiles[i].draw(canvas);
			}
			// The last side is walked in pairs, with i+1 drawn before i, so tile i covers its
			// partner.
			for (short i = (byte) (GameConfig.sideA + GameConfig.sideB + GameConfig.sideA); i < 108; i += 2) {
				if (wallTiles[i + 1].visible) {
					wallTiles[i + 1].draw(canvas);
				}
				if (wallTiles[i].visible) {
					wallTiles[i].draw(canvas);
				}

			}
		} catch (Exception e) {
			Logger.log("err in drawWall" + e.toString());
		}
	}

	public void setCallback(TableCallback mTableCallback) {
		callback = mTableCallback;
	}

	/**
	 * 发牌
	 */
	public void updateStackGive(short index, byte seat, Sprite[] wallTiles,
			Hand[] hand) {
		try {
			if (stackStep < 16) {
				// Steps 0-11 hide the wall from index up to 4*(stackStep+1) tiles further on,
				// wrapping at 108. For example, index 20 at step 11 gives mStep 68 and hides tiles
				// 20-67.
				short mStep = (short) (index + 4 + stackStep * 4);
				if ((stackStep >= 0) && (stackStep < 12)) {
					while (index < mStep) {
						wallTiles[(index) % 108].visible = false;
						index++;
					}
					lastIndex = mStep;
				}
				// Steps 12-15 each take one tile from lastIndex onward (68, 69, 70, 71 in that
				// example), report it, and hide its pair partner: i+1 for an even i, i-1 for an
				// odd one.
				if (stackStep > 11 && stackStep < 16) {
					int i = lastIndex + stackStep - 12;
					callback.onStackTile((short) i);
					if ((i) % 2 == 0) {
						wallTiles[i + 1].visible = false;
					} else {
						wallTiles[i - 1].visible = false;
					}
				}
				// stackStep % 4 picks the receiving hand in the order seat, seat+3, seat+2, seat+1
				// (mod 4); for example, seat 1 gives hands 1, 0, 3, 2. Each round adds four shown
				// tiles, so steps 0-11 reach the cap of 12 and later rounds stay at 12.
				if ((stackStep % 4) == 0) {
					handCounts[seat % 4] += 4;
					if (handCounts[seat % 4] > 12)
						handCounts[seat % 4] = 12;
					for (byte i = 0; i < handCounts[seat % 4]; i++) {
						hand[seat % 4].tiles.get(i).visible = true;
					}
				} else if ((stackStep % 4) == 1) {
					handCounts[(seat + 3) % 4] += 4;
					if (handCounts[(seat + 3) % 4] > 12)
						handCounts[(seat + 3) % 4] = 12;
					for (byte i = 0; i < handCounts[(seat + 3) % 4]; i++) {
						hand[(seat + 3) % 4].tiles.get(i).visible = true;
					}
				} else if ((stackStep % 4) == 2) {
					handCounts[(seat + 2) % 4] += 4;
					if (handCounts[(seat + 2) % 4] > 12)
						handCounts[(seat + 2) % 4] = 12;
					for (byte i = 0; i < handCounts[(seat + 2) % 4]; i++) {
						hand[(seat + 2) % 4].tiles.get(i).visible = true;
					}
				} else if ((stackStep % 4) == 3) {
					handCounts[(seat + 1) % 4] += 4;
					if (handCounts[(seat + 1) % 4] > 12)
						handCounts[(seat + 1) % 4] = 12;
					for (byte i = 0; i < handCounts[(seat + 1) % 4]; i++) {
						hand[(seat + 1) % 4].tiles.get(i).visible = true;
					}
				}

			}

			// Step 12 moves every tile of hand 0 down 6 pixels.
			if (stackStep == 12) {
				for (byte i = 0; i < hand[0].tiles.size(); i++) {
					{
						hand[0].tiles.get(i).y += 6;
					}
				}
			}

			// Step 13 gives each non-zero card in hand 0 the drawable named "o" plus card+100
			// (card 11 gives "o111") and shows tile i in all four hands.
			if (stackStep == 13) {
				for (byte i = 0; i < hand[0].tiles.size(); i++) {
					if (hand[0].tiles.get(i).getCard() == 0) {
						continue;
					} else {
						Logger.log("mj = "
								+ hand[0].tiles.get(i).getCard()
								+ " i = " + i + "inHandCount = "
								+ hand[0].handCount + "\n");
						String m = "o"
								+ Short.toString((short) (hand[0].tiles
										.get(i).getCard() + 100));
						Logger.log("updateStack picname = " + m);
						int rid = ToolUtil.getDrawableId(context, m);
						Logger.log("updateStack rid = " + rid);
						hand[0].tiles.get(i).imageId = rid;
						hand[0].tiles.get(i).visible = true;
						hand[1].tiles.get(i).visible = true;
						hand[2].tiles.get(i).visible = true;
						hand[3].tiles.get(i).visible = true;
					}
				}
			}

			stackStep++;
			// A deal takes 16 calls (steps 0-15): steps 12-15 take the 13th tiles from the wall.
			// Then the counters reset for the next deal.
			if (stackStep > 15) {
				callback.onStackGiveEnd();
				stackStep = 0;
				lastIndex = 0;
				for (byte i = 0; i < 4; i++) {
					handCounts[i] = 0;
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in UpdataStack_Give err:" + e.toString());
		}
	}

	/**
	 * 摆牌
	 */
	public void updateStack(Sprite[] wallTiles) {
		try {
			// Each call grows one side by 8 and re-marks it from its first tile, so visibility
			// builds up; for example, a 20-tile side would show 8, 16, then 20 tiles.
			if (turn % 4 == 0) {
				stackCounts[0] += 8;
				if (stackCounts[0] > GameConfig.sideA)
					stackCounts[0] = GameConfig.sideA;
				for (byte i = 0; i < stackCounts[0]; i++)
					wallTiles[i].visible = true;
			}

			if (turn % 4 == 1) {
				stackCounts[1] += 8;
				if (stackCounts[1] > GameConfig.sideB)
					stackCounts[1] = GameConfig.sideB;
				// Sides 0 and 2 hold sideA tiles and sides 1 and 3 hold sideB tiles; startNum is
				// the first wall index of the side.
				byte startNum = (byte) GameConfig.sideA;
				Logger.log("UpdataStack-->左手玩家 startNum = " + startNum);
				for (byte i = startNum; i < (stackCounts[1] + startNum); i++)
					wallTiles[i].visible = true;
			}
			if (turn % 4 == 2) {
				stackCounts[2] += 8;
				if (stackCounts[2] > GameConfig.sideA)
					stackCounts[2] = GameConfig.sideA;
				byte startNum = (byte) (GameConfig.sideA + GameConfig.sideB);
				Logger.log("UpdataStack-->对面玩家 startNum = " + startNum);
				for (int i = startNum; i < (stackCounts[2] + startNum); i++)
					wallTiles[i].visible = true;
			}
			if (turn % 4 == 3) {
				stackCounts[3] += 8;
				if (stackCounts[3] > GameConfig.sideB)
					stackCounts[3] = GameConfig.sideB;
				byte startNum = (byte) (GameConfig.sideA + GameConfig.sideB + GameConfig.sideA);
				Logger.log("UpdataStack-->右手玩家 startNum = " + startNum);
				for (int i = startNum; i < (stackCounts[3] + startNum); i++)
					wallTiles[i].visible = true;
			}

			turn++;
			// Only side 3 is checked. The animation ends once it reaches sideB, after which
			// all counters reset.
			if (stackCounts[3] > (GameConfig.sideB - 1)) {
				callback.onStackEnd();
				turn = 0;
				for (byte i = 0; i < 4; i++) {
					stackCounts[i] = 0;
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in UpdateStack err:" + e.toString());
		}
	}
}
