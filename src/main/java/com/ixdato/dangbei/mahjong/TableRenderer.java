/*
 * Draws the mahjong table onto an Android Canvas. This covers each seat's name and coin label,
 * discards, hu sprites, hand tiles and melds, along with the swap panel, the gang panel, the
 * option buttons and a wait tip. Most positions are read from values already stored on the sprites
 * or on Hand, CellLayout and LayoutDimens; only hu sprites get their x and y worked out and
 * written back here. drawPlayer handles seat 0 inline and sends seats 1 to 3 to private methods,
 * each of which uses its own paint order and stacking offsets. KeyHandler is shared state:
 * drawPlayer clears its initFocus flag and sets its tile index, and its frame helpers outline the
 * selected tile, the pressed gang button or the focused option.
 */
package com.ixdato.dangbei.mahjong;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.tile.Hand;
import com.cyrilor.KeyHandler;
import com.priledor.CellLayout;
import com.priledor.LayoutDimens;
import com.fendatia.core.Logger;
import com.widget.ImageButton2;

import java.util.List;

/**
 * Holds only static draw calls and no fields, so any state between frames lives in the objects
 * passed in.
 */
public final class TableRenderer {

	/**
	 * 绘制换牌提示信息
	 */
	public static void drawSwapInfo(Canvas canvas, CellLayout cellLayout) {
		try {
			Paint paint = new Paint();
			paint.setTextSize(36);
			paint.setColor(android.graphics.Color.WHITE);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// The icon is drawn first with a null paint, so the title, subtitle and cells painted
			// afterwards sit on top of it.
			canvas.drawBitmap(cellLayout.icon, cellLayout.left, cellLayout.top, null);
			if (cellLayout.title != null)
				canvas.drawText(cellLayout.title, cellLayout.offsetX, cellLayout.offsetY, paint);
			if (cellLayout.subtitle != null)
				canvas.drawText(cellLayout.subtitle, cellLayout.gapX, cellLayout.gapY, paint);
			// Both leftCells and rightCells must hold at least three entries; a shorter array
			// throws, and the catch below skips whatever was not yet drawn.
			for (byte i = 0; i < 3; i++) {
				if (cellLayout.leftCells[i].visible)
					cellLayout.leftCells[i].draw(canvas);
				if (cellLayout.rightCells[i].visible)
					cellLayout.rightCells[i].draw(canvas);
			}
		}catch(Exception e){
			// Any failure is only logged, so a broken panel leaves a partly drawn frame rather
			// than stopping the render.
			Logger.log("Exception in draw\tswapInfo err:"+e.toString());
		}
	}

	/**
	 * Draws the hand of the player at the given seat; seat 0 is the local player.
	 */
	public static void drawPlayer(Canvas canvas, Hand hand, byte position, LayoutDimens layout, KeyHandler keyHandler) {
		byte i;
		// Seat 0 is drawn inline; the other seats go through drawPlayer1 to drawPlayer3, and any
		// position other than 0 to 3 draws nothing.
		if (position == 0) {
			try {
				if (hand.uid != null) {
					Paint paint = new Paint();
					// colorIndex 1 to 6 picks a fixed ARGB colour for the name label, and any
					// other value, including 0, falls back to white.
					if (1 == hand.colorIndex) {
						paint.setARGB(255, 112, 245, 137);// green
					} else if (2 == hand.colorIndex) {
						paint.setARGB(255, 2, 101, 237); // blue
					} else if (3 == hand.colorIndex) {
						paint.setARGB(255, 255, 255, 0); // yellow
					} else if (4 == hand.colorIndex) {
						paint.setARGB(255, 235, 36, 36); // red
					} else if (5 == hand.colorIndex) {
						paint.setARGB(255, 181, 46, 238); // purple
					} else if (6 == hand.colorIndex) {
						paint.setARGB(255, 255, 132, 0); // orange
					} else {
						paint.setColor(android.graphics.Color.WHITE);
					} // white
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					paint.setTextSize(36);
					canvas.drawText(hand.uid + " <金币:" + hand.coin + ">", hand.infoLeft, hand.infoTop, paint);
				}
				// draw discards
				for (i = (byte) (hand.count - 1); i >= 0; i--) {
					// The counter runs down from count - 1, so lower-index discards are painted
					// last and lie on top where sprites overlap; with count 0 the byte starts at
					// -1 and the loop body never runs.
					if (hand.discards.get(i).visible) {
						hand.discards.get(i).draw(canvas);
					}
				}

				// draw huMaJiong image
				for (i = (byte) (hand.huCount - 1); i >= 0; i--) {
					if (hand.huSprites.get(i).visible) {
						// Hu sprites fill rows of twelve going right, and each new row moves up by
						// player0MjOuthandHeight; for i = 13 that gives x = left + width and y =
						// top - height.
						hand.huSprites.get(i).x = (short) (layout.player0MjHuLeft + i%12*layout.player0MjHuWidth);
						hand.huSprites.get(i).y = (short) (layout.player0MjHuTop  - i/12*layout.player0MjOuthandHeight);
						hand.huSprites.get(i).draw(canvas);
					} else {
						// Invisible hu sprites are logged on every frame they are skipped,
						// together with their imageId.
						Logger.log("player0.huMaJiong.get("+i+").draw="+hand.huSprites.get(i).visible+" imgrec="+hand.huSprites.get(i).imageId);
					}
				}

				// draw handTiles image
				byte handCount = hand.handCount;
				for (i = 0; i < handCount; i++) {
					// The initial focus is set only once: on the first frame where the hand has
					// more than twelve tiles and tile 12 is visible, the flag is cleared and the
					// focus index becomes 12.
					if (keyHandler.initFocus && 12==i &&
							hand.tiles.get(12).visible) {
						keyHandler.initFocus = false;
						keyHandler.setMjIndex(i);
						Logger.log("第一次初始化麻将焦点");
					}
					if (hand.tiles.get(i).visible) {
						hand.tiles.get(i).draw(canvas);
						if (hand.tiles.get(i).selected) {
							// The selection frame is drawn 14 pixels left of and 13 pixels above
							// the tile origin; the pressed gang buttons use the same offsets.
							keyHandler.drawMjFrame(canvas, hand.tiles.get(i).x-14, hand.tiles.get(i).y-13);
						}
					} else {
						Logger.log("draw = " + hand.tiles.get(i).visible +
							" imgrec = " + hand.tiles.get(i).imageId +
							" mj = " + hand.tiles.get(i).getCard() +
							" i = " + i);
					}
				}

				// draw meld
				byte cellCount = hand.cellCount;
				for (i = 0; i < cellCount; i++) {
					// Only locked cells are drawn as melds, and a cell whose face bitmap is null
					// or recycled draws nothing at all.
					if (hand.cells.get(i).locked) {
						if (hand.cells.get(i).faceImage != null && !hand.cells.get(i).faceImage.isRecycled()) {
							short w = (short)hand.cells.get(i).faceImage.getWidth();
							canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x, hand.cells.get(i).y, null);
							// The three face copies run left to right, each w - 1 pixels further
							// on, so neighbours overlap by one pixel. With w = 60 they start at
							// x, x + 59 and x + 118.
							canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x + w - 1, hand.cells.get(i).y, null);
							canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x + (w - 1) * 2, hand.cells.get(i).y, null);
							// The back image sits 31 pixels above the middle copy and is drawn
							// only when card is non-zero and the bitmap is still usable.
							if (hand.cells.get(i).backImage != null &&
							   hand.cells.get(i).card != 0 &&
							   !hand.cells.get(i).backImage.isRecycled())
								canvas.drawBitmap(hand.cells.get(i).backImage, hand.cells.get(i).x + w - 1, hand.cells.get(i).y - 31, null);
						}
					}
				}

			} catch (Exception e) {
				// setMatrix replaces the canvas transform with an identity scale, so whatever
				// transform is active when the failure happens does not carry into later drawing.
				Matrix matrix = new Matrix();
				matrix.setScale(1f, 1f);
				canvas.setMatrix(matrix);
				Logger.log("Exception in drawPlayer0 :err:" + e.toString());
			}
		}else if (position == 1) {
			drawPlayer1(canvas, hand, layout);
	    }else if (position == 2) {
	    	drawPlayer2(canvas, hand, layout);
	    }else if (position == 3) {
	    	drawPlayer3(canvas, hand, layout);
		}
	}

	/**
	 * Seat 1: the player name is drawn rotated by 90 degrees.
	 */
	private static void drawPlayer1(Canvas canvas, Hand hand, LayoutDimens layout) {
		try {
			if (hand.uid != null) {
				Paint paint = new Paint();
				if (1 == hand.colorIndex) {
					paint.setARGB(255, 112, 245, 137);// green
				} else if (2 == hand.colorIndex) {
					paint.setARGB(255, 2, 101, 237); // blue
				} else if (3 == hand.colorIndex) {
					paint.setARGB(255, 255, 255, 0); // yellow
				} else if (4 == hand.colorIndex) {
					paint.setARGB(255, 235, 36, 36); // red
				} else if (5 == hand.colorIndex) {
					paint.setARGB(255, 181, 46, 238); // purple
				} else if (6 == hand.colorIndex) {
					paint.setARGB(255, 255, 132, 0); // orange
				} else {
					paint.setColor(android.graphics.Color.WHITE);
				} // white
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(36);
				canvas.save();
				// The rotation pivots on the text origin, and the restore that follows keeps the
				// tiles drawn afterwards unrotated.
				canvas.rotate(90,hand.infoLeft,hand.infoTop);
				canvas.drawText(hand.uid + " <金币:" + hand.coin + ">", hand.infoLeft, hand.infoTop, paint);
				canvas.restore();

			}

			// 绘制掉线提示
			if (1 == hand.cut) {
				Paint paint = new Paint();
				paint.setColor(0xffffff00);// 文字颜色为黄色
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);///防止字迹模糊
				paint.setTextSize(36);
				canvas.drawText("掉线中...", 20, 150, paint);
			}

			// draw huMaJiong image
			byte i;
			byte huCount = hand.huCount;
			for (i = 0; i < huCount; i++) {
				if (hand.huSprites.get(i).visible) {
					// Hu sprites run down columns of twelve, each one 41 pixels lower and 6 pixels
					// further left, with each new column 75 pixels to the right; for i = 13 that
					// gives x = left - 6 + 75 and y = top + 41.
					hand.huSprites.get(i).x = (short) (layout.player1MjHuLeft-6*(i%12)+75*(i/12));
					hand.huSprites.get(i).y = (short) (layout.player1MjHuTop+41*(i%12));
					hand.huSprites.get(i).draw(canvas);
				}
			}

			// draw discards
			byte discardCount = hand.count;
			for (i = 0; i < discardCount; i++) {
				if (hand.discards.get(i).visible) {
					hand.discards.get(i).draw(canvas);
				}
			}

			// draw meld cell
			byte cellCount = hand.cellCount;
			for (i = 0; i < cellCount; i++) {
				if (hand.cells.get(i).locked) {
					// A recycled face bitmap skips the cell entirely, while a null face falls
					// through the check below and also draws nothing.
					if (hand.cells.get(i).faceImage != null && hand.cells.get(i).faceImage.isRecycled())
						continue;
					if (hand.cells.get(i).faceImage != null) {
						// The three copies step 6 pixels left and 41 pixels down each time, and
						// the back image lands 25 pixels below the first copy at the middle copy's
						// x.
						canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x, hand.cells.get(i).y, null);
						canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x-6, hand.cells.get(i).y+41, null);
						canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x-12, hand.cells.get(i).y+82, null);
						if (hand.cells.get(i).backImage != null &&
						   hand.cells.get(i).card != 0 &&
						   !hand.cells.get(i).backImage.isRecycled())
							canvas.drawBitmap(hand.cells.get(i).backImage, hand.cells.get(i).x-6, hand.cells.get(i).y+25, null);
					}
				}
			}

			// draw handMajiong image
			byte handCount = hand.handCount;
			// In this seat the hand tiles are painted last, so they cover any hu sprites, discards
			// or melds they overlap.
			for (i = 0; i < handCount; i++) {
				if (hand.tiles.get(i).visible) {
					hand.tiles.get(i).draw(canvas);
				}
		    }

		} catch (Exception e) {
			Matrix matrix = new Matrix();
			matrix.setScale(1f, 1f);
			canvas.setMatrix(matrix);
			Logger.log("Exceptin err in drawPlayer1 err:" + e.toString());
        }
	}

	public static void drawGang(Canvas canvas, DeskInfo deskInfo, KeyHandler keyHandler) {
		try {
			// Nothing is drawn until gangShow.ready is set; the background goes first and up to
			// three visible buttons are drawn over it.
			if (deskInfo.gangShow.ready) {
				deskInfo.gangShow.background.draw(canvas);
				for (byte i = 0; i < 3; i++) {
					if (deskInfo.gangShow.buttons.get(i).visible) {
						deskInfo.gangShow.buttons.get(i).draw(canvas);
						if (deskInfo.gangShow.buttons.get(i).pressed)
							keyHandler.drawMjFrame(canvas,deskInfo.gangShow.buttons.get(i).x-14,deskInfo.gangShow.buttons.get(i).y-13);
					}
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in drawGang err:" + e.toString());
		}
	}

	/**
	 * Draws the visible option buttons at indices 2 to 5.
	 */
	public static void drawOptButtons(Canvas canvas, List<ImageButton2> opt, KeyHandler keyHandler) {
		// o counts the buttons drawn so far, so each shown button takes the next slot's x position
		// and the gaps left by hidden buttons are closed up.
		byte o = 0;
		try {
			for (byte i = 2; i < 6; i++) {
				if (opt.get(i).isShown() && opt.get(i).getState() == 0) {
					// pendingIndex picks the first slot index as 5 - pendingIndex; with
					// pendingIndex 3, the first shown button takes opt[2]'s x and the next takes
					// opt[3]'s x, while each keeps its own y. Any other pendingIndex value draws
					// none of these buttons.
					switch (keyHandler.pendingIndex) {
					case 2:
						opt.get(i).drawButton(canvas, opt.get(i).getKind(), opt.get(o+3).getX(), opt.get(i).getY());
						if (opt.get(i).focused) {
							// The focus frame is drawn at the slot's x and y, not at the button's
							// own position.
							keyHandler.drawOptionFrame(canvas, opt.get(o+3).getX(), opt.get(o+3).getY(), i);
						}
						o++;
						break;
					case 3:
						opt.get(i).drawButton(canvas, opt.get(i).getKind(), opt.get(o+2).getX(), opt.get(i).getY());
						if (opt.get(i).focused) {
							keyHandler.drawOptionFrame(canvas, opt.get(o+2).getX(), opt.get(o+2).getY(), i);
						}
						o++;
						break;
					case 4:
						opt.get(i).drawButton(canvas, opt.get(i).getKind(), opt.get(o+1).getX(), opt.get(i).getY());
						if (opt.get(i).focused) {
							keyHandler.drawOptionFrame(canvas, opt.get(o+1).getX(), opt.get(o+1).getY(), i);
						}
						o++;
						break;
					}
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in DrawOptButtons err:" + e.toString());
		}
	}

	public static void drawWaitTip(Canvas canvas, boolean spark, String tip) {
		try {
			Paint paint = new Paint();
			paint.setColor(0xffffffff);
			paint.setTextSize(36);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// spark moves the tip between x = 550 and x = 750 on the same baseline of y = 620.
			if (spark) {
				canvas.drawText(tip, 550, 620, paint);
			} else {
				canvas.drawText(tip, 750, 620, paint);
			}
		} catch (Exception e) {
			Logger.log("Exception in drawWaitTip err:" + e.toString());
		}
	}

	/**
	 * Seat 2: the player name is drawn without rotation.
	 */
	private static void drawPlayer2(Canvas canvas, Hand hand, LayoutDimens layout) {
		try {
			byte i;
			if (hand.uid != null) {
				Paint paint = new Paint();
				if (1 == hand.colorIndex) {
					paint.setARGB(255, 112, 245, 137);// green
				} else if (2 == hand.colorIndex) {
					paint.setARGB(255, 2, 101, 237); // blue
				} else if (3 == hand.colorIndex) {
					paint.setARGB(255, 255, 255, 0); // yellow
				} else if (4 == hand.colorIndex) {
					paint.setARGB(255, 235, 36, 36); // red
				} else if (5 == hand.colorIndex) {
					paint.setARGB(255, 181, 46, 238); // purple
				} else if (6 == hand.colorIndex) {
					paint.setARGB(255, 255, 132, 0); // orange
				} else {
					paint.setColor(android.graphics.Color.WHITE);
				}  // white
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(36);
				canvas.drawText(hand.uid + " <金币:" + hand.coin + ">", hand.infoLeft, hand.infoTop, paint);
			}

			if (1 == hand.cut) {
				Paint paint = new Paint();
				paint.setColor(0xffffff00); // 设置绘制为黄色
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(36);
				canvas.drawText("掉线中...", 922, 25, paint);
			}

			// draw handTiles image
			byte handCount = hand.handCount;
			// Seat 2 paints its hand first, so the hu sprites, discards and melds drawn after it
			// sit on top.
			for (i = 0; i < handCount; i++) {
				if (hand.tiles.get(i).visible) {
					hand.tiles.get(i).draw(canvas);
				}
			}

			// draw huMaJiong image
			byte huCount = hand.huCount;
			for (i = 0; i < huCount; i++) {
				if (hand.huSprites.get(i).visible) {
					// Rows of twelve run leftward and stack downward; for i = 13 that gives x =
					// left - player2MjHuWidth and y = top + player2MjOuthandHeight.
					hand.huSprites.get(i).x = (short) (layout.player2MjHuLeft - i%12*layout.player2MjHuWidth);
					hand.huSprites.get(i).y = (short) (layout.player2MjHuTop  + layout.player2MjOuthandHeight*(i/12));
					hand.huSprites.get(i).draw(canvas);
				}
			}

			// draw discards
			byte discardCount = hand.count;
			for (i = 0; i < discardCount; i++) {
				if (hand.discards.get(i).visible) {
					hand.discards.get(i).draw(canvas);
				}
			}

			// draw meld cell
			short w ;
			byte cellCount = hand.cellCount;
			for (i = 0; i < cellCount; i++) {
				if (hand.cells.get(i).locked && hand.cells.get(i).faceImage != null && !hand.cells.get(i).faceImage.isRecycled()) {
					w = (short)hand.cells.get(i).faceImage.getWidth();
					canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x, hand.cells.get(i).y, null);
					// The copies step w - 1 pixels to the left, so neighbours overlap by one
					// pixel, and the back image sits 26 pixels above the middle copy.
					canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x-(w-1), hand.cells.get(i).y, null);
					canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x - (w - 1) * 2, hand.cells.get(i).y, null);
					if (hand.cells.get(i).backImage != null && hand.cells.get(i).card != 0 && !hand.cells.get(i).backImage.isRecycled())
						canvas.drawBitmap(hand.cells.get(i).backImage, hand.cells.get(i).x-(w-1), hand.cells.get(i).y-26, null);
				}
			}

		} catch (Exception e) {
			Matrix matrix = new Matrix();
			matrix.setScale(1f, 1f);
			canvas.setMatrix(matrix);
			Logger.log("Exceptin err in drawPlayer2 err:" + e.toString());
		}
	}

	/**
	 * Seat 3: the player name is drawn rotated by 90 degrees.
	 */
	private static void drawPlayer3(Canvas canvas, Hand hand, LayoutDimens layout) {
		try {
			byte i;
			if (hand.uid != null) {
				Paint paint = new Paint();
				if (1 == hand.colorIndex) {
					paint.setARGB(255, 112, 245, 137);// green
				} else if (2 == hand.colorIndex) {
					paint.setARGB(255, 2, 101, 237); // blue
				} else if (3 == hand.colorIndex) {
					paint.setARGB(255, 255, 255, 0); // yellow
				} else if (4 == hand.colorIndex) {
					paint.setARGB(255, 235, 36, 36); // red
				} else if (5 == hand.colorIndex) {
					paint.setARGB(255, 181, 46, 238); // purple
				} else if (6 == hand.colorIndex) {
					paint.setARGB(255, 255, 132, 0); // orange
				} else {
					paint.setColor(android.graphics.Color.WHITE);
				}  // white
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(36);
				canvas.save();
				canvas.rotate(90,hand.infoLeft,hand.infoTop);
				canvas.drawText(hand.uid + " <金币:" + hand.coin + ">", hand.infoLeft, hand.infoTop, paint);
				canvas.restore();
			}

			if (1 == hand.cut) {
				Paint paint = new Paint();
				paint.setColor(0xffffff00); // 设置绘制为黄色
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(36);
				canvas.drawText("掉线中...", 1176, 150, paint);
			}

			// draw handTiles image
			for (i = (byte) (hand.handCount - 1); i >= 0; i--) {
				// Running down from handCount - 1 leaves lower-index tiles on top wherever the
				// sprites overlap.
				if (hand.tiles.get(i).visible) {
					hand.tiles.get(i).draw(canvas);
				}
			}

			// paint huMaJiong image, in columns of ten
			byte huCount = hand.huCount;
			// Hu sprites go in columns of ten: indices 0 to 9, then 10 to 19, then the rest. Each
			// column is drawn from its highest index down, and exactly ten sprites stay in the
			// single-column branch.
			if (huCount > 10) {
				for (i = 9; i >= 0; i--) {
					if (hand.huSprites.get(i).visible) {
						// Each step up one row shifts 6 pixels left and 41 pixels up; for i = 9, x
						// = left - 54 and y = top - 369.
						hand.huSprites.get(i).x = (short) (layout.player3MjHuLeft-6*i);
						hand.huSprites.get(i).y = (short) (layout.player3MjHuTop-i%10*41);
						hand.huSprites.get(i).draw(canvas);
					}
				}
				if(huCount > 20){
					for (i = 19; i > 9; i--) {
						if (hand.huSprites.get(i).visible) {
							// The second column sits a further 75 pixels left; for i = 10, x =
							// left - 60 - 75 = left - 135 and y = top, because 10 % 10 is 0.
							hand.huSprites.get(i).x = (short) (layout.player3MjHuLeft-6*i-75);
							hand.huSprites.get(i).y = (short) (layout.player3MjHuTop-i%10*41);
							hand.huSprites.get(i).draw(canvas);
						}
					}
					for (i = (byte) (huCount - 1); i > 19; i--) {
						if (hand.huSprites.get(i).visible) {
							// The third column is shifted 150 pixels, and y still uses i % 10, so
							// for i = 20, x = left - 270 and y = top.
							hand.huSprites.get(i).x = (short) (layout.player3MjHuLeft-6*i-150);
							hand.huSprites.get(i).y = (short) (layout.player3MjHuTop-i%10*41);
							hand.huSprites.get(i).draw(canvas);
						}
					}
				}else{
					// With 11 to 20 sprites, the second column runs only from huCount - 1 down to
					// 10.
					for (i = (byte) (huCount - 1); i > 9; i--) {
						if (hand.huSprites.get(i).visible) {
							hand.huSprites.get(i).x = (short) (layout.player3MjHuLeft-6*i-75);
							hand.huSprites.get(i).y = (short) (layout.player3MjHuTop-i%10*41);
							hand.huSprites.get(i).draw(canvas);
						}
					}
				}


			} else {
				for (i = (byte) (huCount - 1); i >= 0; i--) {
					if (hand.huSprites.get(i).visible) {
						hand.huSprites.get(i).x = (short) (layout.player3MjHuLeft-6*i);
						hand.huSprites.get(i).y = (short) (layout.player3MjHuTop-i%10*41);
						hand.huSprites.get(i).draw(canvas);
					}
				}
			}

			// paint discards, in groups of nine
			byte discardCount = hand.count;
			// Discards are drawn in groups of nine, with each group run from its highest index
			// down and later groups painted over earlier ones; with 12 discards the order is 8 to
			// 0, then 11 to 9.
			if (discardCount > 9) {
				for (i = 8; i >= 0; i--) {
					if (hand.discards.get(i).visible) {
						hand.discards.get(i).draw(canvas);
					}
				}
				if(discardCount > 18) {
					for (i = 17; i >= 9; i--) {
						if (hand.discards.get(i).visible) {
							hand.discards.get(i).draw(canvas);
						}
					}
					for (i = (byte) (discardCount - 1); i >= 18; i--) {
						if (hand.discards.get(i).visible) {
							hand.discards.get(i).draw(canvas);
						}
					}
				} else {
					for (i = (byte) (discardCount - 1); i >= 9; i--) {
						if (hand.discards.get(i).visible) {
							hand.discards.get(i).draw(canvas);
						}
					}
				}
			} else {
				for (i = (byte) (discardCount - 1); i >= 0; i--) {
					if (hand.discards.get(i).visible) {
						hand.discards.get(i).draw(canvas);
					}
				}
			}

			// draw meld cell
			for (i = (byte) (hand.cellCount - 1); i >= 0; i--) {
				// The cells run from the last one down, and a recycled face skips the cell the
				// same way as in seat 1.
				if (hand.cells.get(i).locked) {
					if (hand.cells.get(i).faceImage != null && hand.cells.get(i).faceImage.isRecycled())
						continue;
					if (hand.cells.get(i).faceImage != null) {
						// Copies are drawn from the upper one at y - 84 down to the one at
						// (x, y), so the lowest copy ends up on top.
						canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x-12, hand.cells.get(i).y-84, null);
						canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x-6, hand.cells.get(i).y-42, null);
						canvas.drawBitmap(hand.cells.get(i).faceImage, hand.cells.get(i).x, hand.cells.get(i).y, null);
						// The copies sit at y - 84, y - 42 and y, with x moving 6 pixels per step,
						// and the back image goes 65 pixels above the base copy.
						if (hand.cells.get(i).backImage != null &&
						   hand.cells.get(i).card != 0 &&
						   !hand.cells.get(i).backImage.isRecycled())
							canvas.drawBitmap(hand.cells.get(i).backImage, hand.cells.get(i).x-6, hand.cells.get(i).y-65, null);
					}
				}
			}

		} catch (Exception e) {
			// Resets the transform to an identity scale, as the other seat handlers do, before
			// logging the failure.
			Matrix matrix = new Matrix();
			matrix.setScale(1f, 1f);
			canvas.setMatrix(matrix);
			Logger.log("Exceptin err in drawPlayer3 err:" + e.toString());
		}
	}
}
