/*
 * Turns D-pad, center and enter key presses into focus moves and picks on a mahjong table screen,
 * and draws the frame sprites that mark focused buttons. onKeyDown acts by one of three modes, set
 * by enterReady, enterPlaying and enterGameOver, while closeGame clears all three. In playing mode
 * each key tries a fixed order of table states (auto-play, locked swap, pending gang, shown
 * options, swap and auto-hu buttons) before it falls back to the hand. Focus is held in three
 * indexes (mjIndex for the hand tile, buttonIndex for option buttons, gangIndex for gang slots)
 * and in the focused flags of buttons owned by the shared DeskInfo. The public set, clear and
 * reset methods re-seat that focus when the table changes, and picks are passed to the
 * OptionListener.
 */
package com.cyrilor;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.tile.Tile;
import com.widget.ImageButton2;
import com.priledor.LayoutDimens;
import com.priledor.Sprite;
import com.priledor.ZhanJiDrawer;
import com.fendatia.core.GameConfig;
import com.fendatia.core.Logger;
import com.ixdato.dangbei.mahjong.DeskInfo;
import com.ixdato.dangbei.mahjong.R;

public final class KeyHandler {
	/**
	 * Index into table.optButtons of the focused option button, or -1 when none. Left and right
	 * moves only land on index 2 or higher, onOption takes the first usable button from index 0
	 * up, and onHuOption puts it on 4.
	 */
	private byte buttonIndex;
	/**
	 * Index into table.gangShow.buttons of the slot marked pressed, or -1 when none. OK copies it
	 * into table.gangChoice, and resetSelection puts it back to -1.
	 */
	private byte gangIndex;
	public Context context;
	public boolean enabled;
	/** Focus goes to the hand once, when the dealt hand first shows. */
	public boolean initFocus = true;
	private Sprite frameClose;
	private Sprite frameGame;
	private Sprite frameMj;
	private Sprite frameOpt;
	/**
	 * One of three mode flags, with ready and playing. Each enter method sets exactly one of them
	 * and closeGame clears all three. onKeyDown checks ready first, then playing, then gameOver.
	 */
	private boolean gameOver;
	/**
	 * Assigned from outside the constructor. The game-over key handling checks these buttons for
	 * null before use, while drawGameOverButtons reads both directly.
	 */
	public ImageButton2 continueButton;
	public ImageButton2 returnButton;
	public byte pendingIndex;

	/**
	 * Index into playerAreas[0].tiles of the focused tile, or -1 when focus is on a button.
	 * Most paths that focus a button first unselect the tile and set this to -1, and paths that
	 * return to the hand clear the button index.
	 */
	private byte mjIndex;
	/**
	 * Table state shared with the rest of the game and read and written by every handler here. It
	 * is set in the constructor and nulled by release.
	 */
	public DeskInfo table;
	/**
	 * Supplies player0MjInhandTop, the base for tile heights: a resting tile sits at
	 * player0MjInhandTop + 6, and the focused tile sits mjSelectOffset above that.
	 */
	public LayoutDimens layout;
	private boolean ready;
	/**
	 * Receives picks: onSelect gets a button's action id, onChoiceSelected is called after a gang
	 * pick, and onTouchMj after a hand tile pick. onKeyDown calls it without a null check, so a
	 * missing listener ends in a logged exception.
	 */
	public OptionListener listener;
	/**
	 * Thirteen sprites indexed 0 to 12. Entries 6 and 7 are drawn over the begin and back buttons,
	 * 11 and 12 over continue and return, and drawOptionFrame draws any of them by index.
	 */
	public Sprite[] optionFrames;
	private boolean playing;

	/**
	 * Starts with no mode active and every focus index at -1, then loads all frame sprites. On a
	 * new object every null check passes, so each sprite is created exactly once here.
	 */
	public KeyHandler(Context context, LayoutDimens dimens, DeskInfo deskInfo) {
		this.ready = false;
		this.playing = false;
		this.gameOver = false;
		this.enabled = false;
		this.optionFrames = new Sprite[13];
		this.buttonIndex = -1;
		this.mjIndex = -1;
		this.gangIndex = -1;
		this.context = context;
		this.layout = dimens;
		this.table = deskInfo;
		if (this.frameGame == null) {
			this.frameGame = new Sprite((short) 0, (short) 0,
					R.drawable.gamekuang);
		}
		if (this.frameOpt == null) {
			this.frameOpt = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang);
		}
		if (this.frameMj == null) {
			this.frameMj = new Sprite((short) 0, (short) 0, R.drawable.mj_kuang);
		}
		if (this.frameClose == null) {
			this.frameClose = new Sprite((short) 0, (short) 0,
					R.drawable.closezhanji_select);
		}
		if (this.optionFrames[0] == null) {
			this.optionFrames[0] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang0);
		}
		if (this.optionFrames[1] == null) {
			this.optionFrames[1] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang1);
		}
		if (this.optionFrames[2] == null) {
			this.optionFrames[2] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang2);
		}
		if (this.optionFrames[3] == null) {
			this.optionFrames[3] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang3);
		}
		if (this.optionFrames[4] == null) {
			this.optionFrames[4] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang4);
		}
		if (this.optionFrames[5] == null) {
			this.optionFrames[5] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang5);
		}
		if (this.optionFrames[6] == null) {
			this.optionFrames[6] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang6);
		}
		if (this.optionFrames[7] == null) {
			this.optionFrames[7] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang7);
		}
		if (this.optionFrames[8] == null) {
			this.optionFrames[8] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang8);
		}
		if (this.optionFrames[9] == null) {
			this.optionFrames[9] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang9);
		}
		if (this.optionFrames[10] == null) {
			this.optionFrames[10] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang10);
		}
		if (this.optionFrames[11] == null) {
			this.optionFrames[11] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang11);
		}
		if (this.optionFrames[12] == null) {
			this.optionFrames[12] = new Sprite((short) 0, (short) 0,
					R.drawable.opt_kuang12);
		}
	}

	/**
	 * Handles left in playing mode by trying cases in priority order and acting only on the first
	 * that applies: auto-play cancel, the locked swap buttons, gang slots, option buttons, leaving
	 * the auto-hu buttons, then moving the hand focus. The whole body is wrapped so any exception
	 * is logged and the press is dropped.
	 */
	private void dealKeyLeft() {
		try {
			// Any left press while autoPlayState exceeds 1 only resets it to 0 and does nothing
			// else. Right, up, down and OK open with the same check.
			if (this.table.autoPlayState > 1) {
				Logger.log("dealKeyLeft取消托管");
				this.table.autoPlayState = 0;
				return;
			}
			// With the action lock on and focus off the hand, left only moves focus from
			// reverseSwapButton to swapButton, and only when swapButton's state is 0. Every other
			// press in this state is swallowed.
			if (this.table.actionLocked && this.mjIndex == -1) {
				if (this.table.reverseSwapButton.focused && this.table.swapButton.getState() == 0) {
					this.table.reverseSwapButton.focused = false;
					this.table.swapButton.focused = true;
					return;
				}
				return;
			}
			// Searches downward from gangIndex - 1 for the nearest occupied slot. Example: from
			// slot 3 with slots 2 and 1 empty and slot 0 occupied, focus goes to 0. With none
			// occupied below, focus stays. At gangIndex 0 this test fails and the press falls
			// through to later cases.
			if (this.table.gangPending && this.gangIndex > 0) {
				Logger.log("dealKeyLeft -- >gangindex1 : " + this.gangIndex);
				for (byte b = (byte) (this.gangIndex - 1); b >= 0; --b) {
					if (this.table.gangShow.buttons.get(b).occupied) {
						this.table.gangShow.buttons.get(this.gangIndex).pressed = false;
						this.gangIndex = b;
						this.table.gangShow.buttons.get(this.gangIndex).pressed = true;
						Logger.log("dealKeyLeft -- >gangindex2 : "
								+ this.gangIndex);
						return;
					}
				}
				return;
			}
			// Left among option buttons stops at index 2. Example: from 4, with button 3 hidden
			// and button 2 shown at state 0, focus moves to 2. At index 2 the test fails and the
			// press falls through.
			if (this.table.hasOptions && this.buttonIndex >= 3
					&& ((ImageButton2) this.table.optButtons
							.get(this.buttonIndex)).focused) {
				Logger.log("dealKeyLeft --> buttonindex1 :  "
						+ (int) this.buttonIndex);
				for (byte b2 = (byte) (this.buttonIndex - 1); b2 >= 2; --b2) {
					if (((ImageButton2) this.table.optButtons.get((int) b2)).isShown()
							&& ((ImageButton2) this.table.optButtons
									.get((int) b2)).getState() == 0) {
						((ImageButton2) this.table.optButtons
								.get(this.buttonIndex)).focused = false;
						this.buttonIndex = b2;
						((ImageButton2) this.table.optButtons
								.get(this.buttonIndex)).focused = true;
						Logger.log("dealKeyLeft --> buttonindex2 :  "
								+ (int) this.buttonIndex);
						return;
					}
				}
				return;
			}
			// While showingSwap, left takes focus off the auto-hu buttons. It moves focus to
			// swapInfoButton only when isSwapping; otherwise no button is left focused. With no
			// auto-hu button focused, left moves the hand focus as usual.
			if (this.table.showingSwap) {
				if (this.table.autoHuButton.focused || this.table.autoHuCancelButton.focused) {
					this.table.autoHuButton.focused = false;
					this.table.autoHuCancelButton.focused = false;
					if (this.table.isSwapping) {
						this.table.swapInfoButton.focused = true;
					}
					return;
				}
			}
			// In locked swap mode the hand focus moves without raising or lowering tiles.
			if (this.table.actionLocked && this.mjIndex != -1) {
				this.moveSwapMjLeft();
				return;
			}
			if (this.mjIndex != -1) {
				this.moveMjLeft();
			}
		} catch (Exception ex) {
			Logger.log("err in dealKeyLeft: " + ex.toString());
		}
	}

	/**
	 * Moves the selection one tile left and wraps from the first tile to the last. It only changes
	 * selected flags, not heights. Example: handCount 13 and mjIndex 0 gives mjIndex 12. mjIndex
	 * must already be a valid hand index.
	 */
	private void moveSwapMjLeft() {
		Logger.log("dealSwapMjLeft： mjindex： " + (int) this.mjIndex);
		if (this.mjIndex > 0) {
			--this.mjIndex;
			// Every other tile is unselected, so exactly one tile in the hand stays selected.
			for (byte b = 0; b < this.table.playerAreas[0].handCount; ++b) {
				if (this.mjIndex == b) {
					((Tile) this.table.playerAreas[0].tiles.get(b)).selected = true;
					Logger.log("dealMjLeft mjindex = " + (int) this.mjIndex);
				} else {
					((Tile) this.table.playerAreas[0].tiles.get(b)).selected = false;
				}
			}
			return;
		}
		// Only index 0 wraps. A negative index reaching here leaves focus unchanged.
		if (this.mjIndex != 0) {
			return;
		}
		Logger.log("焦点在第一张牌上，继续点击左键");
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).selected = false;
		this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).selected = true;
		Logger.log("dealMjLeft mjindex = " + (int) this.mjIndex);
	}

	/**
	 * Same left move and wrap as moveSwapMjLeft, but it also raises the new tile, lowers the rest
	 * and records the tile in table.lastTouchMjIndex. It does nothing while isDiscardPhase is set.
	 */
	private void moveMjLeft() {
		Logger.log("dealMjLeft： mjindex： " + (int) this.mjIndex);
		if (this.table.isDiscardPhase) {
			return;
		}
		if (this.mjIndex > 0) {
			--this.mjIndex;
			for (byte b = 0; b < this.table.playerAreas[0].handCount; ++b) {
				if (this.mjIndex == b) {
					((Tile) this.table.playerAreas[0].tiles.get(b)).y = (short) (this.layout.player0MjInhandTop
							+ 6 - GameConfig.mjSelectOffset);
					this.table.lastTouchMjIndex = b;
					((Tile) this.table.playerAreas[0].tiles.get(b)).selected = true;
					Logger.log("dealMjLeft mjindex = " + (int) this.mjIndex);
				} else {
					((Tile) this.table.playerAreas[0].tiles.get(b)).y =
							(short) (this.layout.player0MjInhandTop + 6);
					((Tile) this.table.playerAreas[0].tiles.get(b)).selected = false;
				}
			}
			return;
		}
		if (this.mjIndex != 0) {
			return;
		}
		Logger.log("焦点在第一张牌上，继续点击左键");
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).selected = false;
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).y =
				(short) (this.layout.player0MjInhandTop + 6);
		// The wrap lowers and unselects tile 0 before raising the last tile, at handCount - 1, so
		// only one tile is ever raised.
		this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).y =
				(short) (this.layout.player0MjInhandTop + 6 - GameConfig.mjSelectOffset);
		this.table.lastTouchMjIndex = this.mjIndex;
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).selected = true;
		Logger.log("dealMjLeft mjindex = " + (int) this.mjIndex);
	}

	/**
	 * Mirror of dealKeyLeft for right, with the same priority order. One case differs: a focused
	 * swapInfoButton while showingSwap hands focus to a shown auto-hu button instead of being
	 * cleared.
	 */
	private void dealKeyRight() {
		try {
			if (this.table.autoPlayState > 1) {
				Logger.log("dealkeyup取消托管");
				this.table.autoPlayState = 0;
				return;
			}
			// With the action lock on and focus off the hand, right only moves focus from
			// swapButton to reverseSwapButton, and only when reverseSwapButton's state is 0.
			if (this.table.actionLocked && this.mjIndex == -1) {
				if (this.table.swapButton.focused && this.table.reverseSwapButton.getState() == 0) {
					this.table.swapButton.focused = false;
					this.table.reverseSwapButton.focused = true;
					return;
				}
				return;
			}
			// Right is taken only while gangIndex is 0 to 6. It searches upward for the next
			// occupied slot and stays put when there is none. A gangIndex of -1 falls through.
			if (this.table.gangPending && this.gangIndex >= 0 && this.gangIndex < 7) {
				Logger.log("dealKeyRight -- >gangindex1 : " + this.gangIndex);
				for (byte b = (byte) (this.gangIndex + 1); b < this.table.gangShow.buttons.size(); ++b) {
					if (this.table.gangShow.buttons.get(b).occupied) {
						this.table.gangShow.buttons.get(this.gangIndex).pressed = false;
						this.gangIndex = b;
						this.table.gangShow.buttons.get(this.gangIndex).pressed = true;
						Logger.log("dealKeyRight -- >gangindex2 : "
								+ this.gangIndex);
						return;
					}
				}
				return;
			}
			// Right from option index 2 to 4 searches upward for the next button that is shown
			// with state 0. An index of 5 or more fails the test and the press falls through.
			if (this.table.hasOptions && this.buttonIndex >= 2
					&& this.buttonIndex <= 4
					&& ((ImageButton2) this.table.optButtons
							.get(this.buttonIndex)).focused) {
				Logger.log("dealKeyRight -- >buttonindex1 : "
						+ this.buttonIndex);
				for (byte b2 = (byte) (this.buttonIndex + 1); b2 < this.table.optButtons
						.size(); ++b2) {
					if (((ImageButton2) this.table.optButtons
							.get((int) b2)).isShown()
							&& ((ImageButton2) this.table.optButtons
									.get((int) b2)).getState() == 0) {
						((ImageButton2) this.table.optButtons
								.get(this.buttonIndex)).focused = false;
						this.buttonIndex = b2;
						((ImageButton2) this.table.optButtons
								.get(this.buttonIndex)).focused = true;
						Logger.log("dealKeyRight -- >buttonindex2 : "
								+ this.buttonIndex);
						return;
					}
				}
				return;
			}
			// autoHuButton is preferred over autoHuCancelButton. If neither is shown, no button
			// keeps focus after this press.
			if (this.table.swapInfoButton.focused && this.table.showingSwap) {
				this.table.swapInfoButton.focused = false;
				if (this.table.autoHuButton.isShown()) {
					this.table.autoHuButton.focused = true;
				} else if (this.table.autoHuCancelButton.isShown()) {
					this.table.autoHuCancelButton.focused = true;
				}
				return;
			}
			if (this.table.actionLocked && this.mjIndex != -1) {
				this.moveSwapMjRight();
				return;
			}
			if (this.mjIndex != -1) {
				this.moveMjRight();
			}
		} catch (Exception ex) {
			Logger.log("err in dealKeyRight: " + ex.toString());
		}
	}

	/**
	 * Moves the selection one tile right and wraps from the last tile, at handCount - 1, to tile
	 * 0. Only selected flags change. Example: handCount 14 and mjIndex 13 gives 0. Only the wrap
	 * writes lastTouchMjIndex.
	 */
	private void moveSwapMjRight() {
		Logger.log("dealSwapMjRight: mjindex:" + (int) this.mjIndex);
		if (this.mjIndex < this.table.playerAreas[0].handCount - 1) {
			++this.mjIndex;
			for (byte b = 0; b < this.table.playerAreas[0].handCount; ++b) {
				if (this.mjIndex == b) {
					((Tile) this.table.playerAreas[0].tiles.get(b)).selected = true;
					Logger.log("dealSwapMjRight mjindex = " + (int) this.mjIndex);
				} else {
					((Tile) this.table.playerAreas[0].tiles.get(b)).selected = false;
				}
			}
			return;
		}
		if (this.mjIndex != this.table.playerAreas[0].handCount - 1) {
			return;
		}
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).selected = false;
		Logger.log("焦点在最后一张牌上继续点击右键1dealSwapMjRight mjindex = " + (int) this.mjIndex);
		this.mjIndex = 0;
		this.table.lastTouchMjIndex = this.mjIndex;
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).selected = true;
		Logger.log("焦点在最后一张牌上继续点击右键2dealSwapMjRight mjindex = " + (int) this.mjIndex);
	}

	/**
	 * Right counterpart of moveMjLeft: it raises the new tile, lowers the others, records
	 * lastTouchMjIndex and wraps from the last tile to tile 0. It is blocked while isDiscardPhase
	 * is set.
	 */
	private void moveMjRight() {
		Logger.log("dealMjRight: mjindex:" + (int) this.mjIndex);
		if (this.table.isDiscardPhase) {
			return;
		}
		if (this.mjIndex < this.table.playerAreas[0].handCount - 1) {
			++this.mjIndex;
			for (byte b = 0; b < this.table.playerAreas[0].handCount; ++b) {
				if (this.mjIndex == b) {
					((Tile) this.table.playerAreas[0].tiles.get(b)).y = (short) (this.layout.player0MjInhandTop
							+ 6 - GameConfig.mjSelectOffset);
					this.table.lastTouchMjIndex = b;
					((Tile) this.table.playerAreas[0].tiles.get(b)).selected = true;
					Logger.log("dealMjRight mjindex = " + (int) this.mjIndex);
				} else {
					((Tile) this.table.playerAreas[0].tiles.get(b)).y =
							(short) (this.layout.player0MjInhandTop + 6);
					((Tile) this.table.playerAreas[0].tiles.get(b)).selected = false;
				}
			}
			return;
		}
		if (this.mjIndex != this.table.playerAreas[0].handCount - 1) {
			return;
		}
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).y =
				(short) (this.layout.player0MjInhandTop + 6);
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).selected = false;
		Logger.log("焦点在最后一张牌上继续点击右键1dealMjRight mjindex = " + 
		(int) this.mjIndex);
		this.mjIndex = 0;
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).y =
				(short) (this.layout.player0MjInhandTop + 6 - GameConfig.mjSelectOffset);
		this.table.lastTouchMjIndex = this.mjIndex;
		((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).selected = true;
		Logger.log("焦点在最后一张牌上继续点击右键2dealMjRight mjindex = " + (int) this.mjIndex);
	}

	/**
	 * Moves focus from the hand to the gang slots: it lowers and unselects the focused tile, then
	 * presses the first occupied slot. Slots already pressed are left as they are, and gangIndex
	 * keeps its value when no slot is occupied.
	 */
	private void focusGang() {
		// The 0 to 13 range skips the tile reset when focus is already off the hand (-1).
		if (this.mjIndex >= 0 && this.mjIndex <= 13) {
			Logger.log("setOnInWhitchGang清掉手牌焦点： " + (int) this.mjIndex);
			((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).selected = false;
			((Tile) this.table.playerAreas[0].tiles.get(this.mjIndex)).y =
					(short) (this.layout.player0MjInhandTop + 6);
			this.mjIndex = -1;
		}
		for (byte b = 0; b < this.table.gangShow.buttons.size(); ++b) {
			if (this.table.gangShow.buttons.get(b).occupied) {
				this.gangIndex = b;
				this.table.gangShow.buttons.get(b).pressed = true;
				break;
			}
		}
	}

	/**
	 * Switches to ready mode, where only left, right and OK act, and only on the begin and back
	 * buttons.
	 */
	public final void enterReady() {
		this.ready = true;
		this.playing = false;
		this.gameOver = false;
	}

	/**
	 * Marks tile b selected without raising it. b must be a valid index into the hand tiles.
	 */
	public final void setMjIndex(final byte b) {
		Logger.log("setMjState: " + (int) b);
		((Tile) this.table.playerAreas[0].tiles.get((int) b)).selected = true;
		this.mjIndex = b;
		Logger.log("第一次初始化麻将焦点： " + (int) this.mjIndex);
	}

	/**
	 * Entry point for key codes. When no mode is set, keys are ignored. Left, right and OK act in
	 * every mode, while up and down act only while playing. Each branch catches and logs
	 * exceptions, so a bad index or missing object stops the handling at that point without
	 * reaching the caller.
	 */
	public final void onKeyDown(final int keyCode) {
		try {
			Logger.log("onkeydown 游戏状态，nogame：" + this.ready + " gameing: "
					+ this.playing + " gameover: " + this.gameOver);
			if (this.ready) {
				Logger.log("第一次进入游戏： " + keyCode);
				switch (keyCode) {
				// In ready mode left and right toggle focus between beginButton and backButton. A
				// press toward the button that already has focus does nothing.
				case KeyEvent.KEYCODE_DPAD_LEFT: {
					if (!this.table.beginButton.focused) {
						this.table.beginButton.focused = true;
						this.table.backButton.focused = false;
						break;
					}
					break;
				}
				case KeyEvent.KEYCODE_DPAD_RIGHT: {
					if (!this.table.backButton.focused) {
						this.table.beginButton.focused = false;
						this.table.backButton.focused = true;
						break;
					}
					break;
				}
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER: {
					// beginButton wins if both are focused. With neither focused, OK does nothing.
					if (this.table.beginButton.focused) {
						this.listener.onSelect(this.table.beginButton.getActionId());
					} else if (this.table.backButton.focused) {
						this.listener.onSelect(this.table.backButton.getActionId());
					}
					break;
				}
				}
			} else if (this.playing) {
				Logger.log("游戏中： " + keyCode);
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT: {
					this.dealKeyLeft();
					break;
				}
				case KeyEvent.KEYCODE_DPAD_RIGHT: {
					this.dealKeyRight();
					break;
				}
				// Up tries, in order: cancel auto-play, focus a swap button, press the first gang
				// slot, focus the first usable option, and then, only while isSwapping, leave the
				// hand for the auto-hu buttons (if showingSwap) or for swapInfoButton.
				case KeyEvent.KEYCODE_DPAD_UP: {
					try {
						if (this.table.autoPlayState > 1) {
							Logger.log("dealKeyUp取消托管");
							this.table.autoPlayState = 0;
						} else if (this.table.actionLocked) {
							Logger.log("换牌上移: ");
							this.onSwapButton();
						} else if (this.table.gangPending) {
							Logger.log("杠上移: " + this.gangIndex);
							this.focusGang();
						} else if (this.table.hasOptions) {
							Logger.log("操作码上移: ");
							this.onOption();
						} else {
							Logger.log("换牌信息或自动胡牌上移: ");
							if (this.table.isSwapping) {
								if (this.mjIndex >= 0 && this.mjIndex <= 13) {
									Logger.log("6号指令清掉手牌焦点： "
											+ (int) this.mjIndex);
									((Tile) this.table.playerAreas[0].tiles
											.get((int) this.mjIndex)).selected = false;
									((Tile) this.table.playerAreas[0].tiles
											.get((int) this.mjIndex)).y =
											(short) (this.layout.player0MjInhandTop + 6);
									this.mjIndex = -1;
								}
								if (this.table.showingSwap) {
									if (this.table.autoHuButton.isShown()) {
										if (!this.table.autoHuButton.focused) {
											this.table.autoHuButton.focused = true;
										}
									} else if (this.table.autoHuCancelButton
											.isShown()
											&& !this.table.autoHuCancelButton.focused) {
										this.table.autoHuCancelButton.focused = true;
									}
								} else if (!this.table.swapInfoButton.focused) {
									this.table.swapInfoButton.focused = true;
								}
							}
						}
					} catch (Exception ex2) {
						Logger.log("err in dealKeyUp: " + ex2.toString());
					}
					break;
				}
				// Down brings focus back to the hand from whichever button group holds it, always
				// landing on the last tile. Each path clears that group's focus first. Example:
				// handCount 14 lands on index 13.
				case KeyEvent.KEYCODE_DPAD_DOWN: {
					try {
						if (this.table.autoPlayState > 1) {
							Logger.log("dealKeyDown取消托管");
							this.table.autoPlayState = 0;
						} else if (this.table.actionLocked && this.mjIndex == -1) {
							Logger.log("换牌下移： ");
							if (this.table.swapButton.focused
									|| this.table.reverseSwapButton.focused) {
								this.table.swapButton.focused = false;
								this.table.reverseSwapButton.focused = false;
								this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
								((Tile) this.table.playerAreas[0].tiles
										.get(this.table.playerAreas[0].handCount - 1)).selected = true;
							}
						} else if (this.table.gangPending
								&& !this.table.isDrawing) {
							Logger.log("杠下移： " + this.gangIndex);
							if (this.gangIndex >= 0) {
								this.table.gangShow.buttons.get(this.gangIndex).pressed = false;
								this.gangIndex = -1;
								this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
								((Tile) this.table.playerAreas[0].tiles
										.get(this.table.playerAreas[0].handCount - 1)).selected = true;
								((Tile) this.table.playerAreas[0].tiles
										.get(this.table.playerAreas[0].handCount - 1)).y =
										(short) (this.layout.player0MjInhandTop + 6 - GameConfig.mjSelectOffset);
							}
						} else if (this.table.hasOptions
								&& this.buttonIndex >= 2
								&& ((ImageButton2) this.table.optButtons
										.get(this.buttonIndex)).focused
								&& !this.table.isDrawing) {
							Logger.log("操作码下移： ");
							Logger.log("操作码下移：" + (int) this.buttonIndex);
							((ImageButton2) this.table.optButtons
									.get(this.buttonIndex)).focused = false;
							this.buttonIndex = -1;
							this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
							((Tile) this.table.playerAreas[0].tiles
									.get(this.table.playerAreas[0].handCount - 1)).selected = true;
							((Tile) this.table.playerAreas[0].tiles
									.get(this.table.playerAreas[0].handCount - 1)).y =
									(short) (this.layout.player0MjInhandTop + 6 - GameConfig.mjSelectOffset);
						} else if (this.mjIndex == -1 && this.table.isSwapping) {
							Logger.log("换牌信息或自动胡牌下移： ");
							if (!this.table.isDrawing
									&& (this.table.swapInfoButton.focused
											|| this.table.autoHuButton.focused || this.table.autoHuCancelButton.focused)) {
								// Leaving the swap info or auto-hu buttons also hides
								// table.swapInfo when it is visible.
								if (this.table.swapInfo != null
										&& this.table.swapInfo.visible) {
									this.table.swapInfo.visible = false;
								}
								this.table.swapInfoButton.focused = false;
								this.table.autoHuButton.focused = false;
								this.table.autoHuCancelButton.focused = false;
								this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
								((Tile) this.table.playerAreas[0].tiles
										.get(this.table.playerAreas[0].handCount - 1)).selected = true;
								((Tile) this.table.playerAreas[0].tiles
										.get(this.table.playerAreas[0].handCount - 1)).y =
										(short) (this.layout.player0MjInhandTop + 6 - GameConfig.mjSelectOffset);
							}
						}
					} catch (Exception ex3) {
						Logger.log("err in dealKeyDown: " + ex3.toString());
					}
					break;
				}
				// OK acts on the first match in this order: auto-play cancel, swap buttons (only
				// while locked with focus off the hand), gang slot, option button 2 to 5, auto-hu
				// buttons while showingSwap, swapInfoButton while isSwapping, then hand tile 0 to
				// 13.
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER: {
					try {
						Logger.log("ok键处理1");
						if (this.table.autoPlayState > 1) {
							Logger.log("center键取消托管");
							this.table.autoPlayState = 0;
							break;
						}
						Logger.log("ok键处理2");
						if (this.table.actionLocked && this.mjIndex == -1) {
							if (this.table.swapButton.focused) {
								this.listener
										.onSelect(this.table.swapButton.getActionId());
								break;
							}
							if (this.table.reverseSwapButton.focused) {
								this.listener
										.onSelect(this.table.reverseSwapButton.getActionId());
								break;
							}
						}
						Logger.log("ok键处理3");
						// gangIndex is not cleared here; resetSelection clears it.
						if (this.table.gangPending && this.gangIndex >= 0) {
							Logger.log("center键杠牌选中");
							this.table.gangChoice = this.gangIndex;
							this.listener.onChoiceSelected();
							break;
						}
						Logger.log("ok键处理4");
						if (this.table.hasOptions
								&& this.buttonIndex >= 2
								&& this.buttonIndex <= 5
								&& ((ImageButton2) this.table.optButtons
										.get(this.buttonIndex)).focused) {
							Logger.log("dealKeyCenter -- >buttonindex: "
									+ (int) this.buttonIndex);
							this.listener
									.onSelect(((ImageButton2) this.table.optButtons
											.get(this.buttonIndex)).getActionId());
							Logger.log("操作码Ok处理： " + (int) this.buttonIndex);
							// The check is repeated in case buttonIndex became -1 during onSelect,
							// which would otherwise make optButtons.get fail on index -1.
							if (this.buttonIndex != -1) {
								((ImageButton2) this.table.optButtons
										.get(this.buttonIndex)).focused = false;
								this.buttonIndex = -1;
								break;
							}
							break;
						} else {
							Logger.log("ok键处理5");
							if (this.table.showingSwap) {
								if (this.table.autoHuButton.focused) {
									this.listener
											.onSelect(this.table.autoHuButton.getActionId());
									break;
								}
								if (this.table.autoHuCancelButton.focused) {
									this.listener
											.onSelect(this.table.autoHuCancelButton.getActionId());
									break;
								}
							}
							if (this.table.isSwapping
									&& this.table.swapInfoButton.focused) {
								this.listener
										.onSelect(this.table.swapInfoButton.getActionId());
								break;
							}
							Logger.log("ok键处理6：" + (int) this.mjIndex);
							// The focused tile is written to lastTouchMjIndex before onTouchMj is
							// called. With focus off the hand, OK does nothing.
							if (this.mjIndex >= 0 && this.mjIndex < 14) {
								Logger.log("dealkeycenter: mjindex: "
										+ (int) this.mjIndex);
								this.table.lastTouchMjIndex = this.mjIndex;
								Logger.log("dealKeyCenter: deskInfo.last_touchmj_index"
										+ (int) this.table.lastTouchMjIndex);
								this.listener.onTouchMj();
								break;
							}
							break;
						}
					} catch (Exception ex4) {
						Logger.log("err in dealkeycenter: " + ex4.toString());
						break;
					}
				}
				}
			} else if (this.gameOver) {
				Logger.log("游戏结束：" + keyCode);
				switch (keyCode) {
				// In game-over mode left and right toggle focus between continueButton and
				// returnButton. Each press focuses one button and unfocuses the other.
				case KeyEvent.KEYCODE_DPAD_LEFT: {
					try {
						if (this.continueButton != null
								&& !this.continueButton.focused) {
							this.continueButton.focused = true;
							this.returnButton.focused = false;
							break;
						}
						break;
					} catch (Exception ex5) {
						Logger.log("err in dealGameOver: " + ex5.toString());
						break;
					}
				}
				case KeyEvent.KEYCODE_DPAD_RIGHT: {
					try {
						if (this.returnButton != null
								&& !this.returnButton.focused) {
							this.returnButton.focused = true;
							this.continueButton.focused = false;
							break;
						}
						break;
					} catch (Exception ex6) {
						Logger.log("err in dealGameOver: " + ex6.toString());
						break;
					}
				}
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER: {
					// continueButton wins when both are focused.
					try {
						if (this.continueButton != null
								&& this.continueButton.focused) {
							Logger.log("游戏结束继续按钮响应事件："
									+ (int) this.continueButton.getActionId());
							this.listener
									.onSelect(this.continueButton.getActionId());
						} else if (this.returnButton != null
								&& this.returnButton.focused) {
							Logger.log("游戏结束返回按钮响应事件："
									+ (int) this.returnButton.getActionId());
							this.listener
									.onSelect(this.returnButton.getActionId());
						}
					} catch (Exception ex7) {
						Logger.log("err in dealGameOver: " + ex7.toString());
					}
					break;
				}
				}
			}
		} catch (Exception ex) {
			Logger.log("err in OnKey.onKeyDown()： " + ex.toString());
		}
	}

	/**
	 * Draws optionFrames 6 and 7 at the positions of beginButton and backButton, each only while
	 * that button is focused.
	 */
	public final void drawOptions(final Canvas canvas) {
		if (this.table.beginButton.focused) {
			this.optionFrames[6].drawAt(canvas,
					this.table.beginButton.getX(), this.table.beginButton.getY());
		}
		if (this.table.backButton.focused) {
			this.optionFrames[7].drawAt(canvas,
					this.table.backButton.getX(), this.table.backButton.getY());
		}
	}

	/**
	 * Draws the frame sprite for a hand tile at a point the caller supplies.
	 */
	public final void drawMjFrame(final Canvas canvas, final float x,
			final float y) {
		this.frameMj.drawAt(canvas, x, y);
	}

	/**
	 * frame must lie in 0..12. The frame is drawn scaled to 300 by 260.
	 */
	public final void drawOptionFrame(final Canvas canvas, final float x,
			final float y, final byte frame) {
		this.optionFrames[frame].drawScaled(canvas, x, y,
				(short) 300, (short) 260);
	}

	/**
	 * Clears all three modes, so onKeyDown ignores every key afterwards. It also clears the
	 * drawer's isAnimating flag when a drawer is given.
	 */
	public final void closeGame(final ZhanJiDrawer zhanJiDrawer) {
		Logger.log("关闭战绩");
		this.ready = false;
		this.playing = false;
		this.gameOver = false;
		if (zhanJiDrawer != null) {
			zhanJiDrawer.isAnimating = false;
		}
	}

	/**
	 * Switches to playing mode, which turns on the full set of key handlers.
	 */
	public final void enterPlaying() {
		this.ready = false;
		this.playing = true;
		this.gameOver = false;
	}

	/**
	 * Presses a starting gang slot. With b equal to 1 it presses slot 0. Otherwise it presses the
	 * first occupied slot after slot 0 and skips slot 0 even when it is occupied. If only slot 0
	 * is occupied, nothing is pressed and gangIndex keeps its value.
	 */
	public final void setWhichGang(final byte b) {
		Logger.log("setWhitchGang --> buttonindex1: " + (int) this.buttonIndex
				+ " 杠的数目ret: " + (int) b);
		if (1 == b) {
			this.gangIndex = 0;
			this.table.gangShow.buttons.get(0).pressed = true;
			return;
		}
		for (byte b2 = 0; b2 < this.table.gangShow.buttons.size(); ++b2) {
			if (this.table.gangShow.buttons.get(b2).occupied) {
				if (b2 == 0) {
					Logger.log("多个杠牌不让聚焦到赖子上面上");
				} else {
					this.gangIndex = b2;
					this.table.gangShow.buttons.get(b2).pressed = true;
					Logger.log("setWhitchGang --> buttonindex2: "
							+ (int) this.buttonIndex);
					break;
				}
			}
		}
	}

	/**
	 * Draws optionFrames 11 and 12 over the continue or return button when that button is focused.
	 */
	public final void drawGameOverButtons(final Canvas canvas) {
		if (this.continueButton.focused) {
			this.optionFrames[11].drawAt(canvas,
					this.continueButton.getX(), this.continueButton.getY());
		}
		if (this.returnButton.focused) {
			this.optionFrames[12].drawAt(canvas,
					this.returnButton.getX(), this.returnButton.getY());
		}
	}

	/**
	 * Switches to game-over mode, where left, right and OK act only on continueButton and
	 * returnButton.
	 */
	public final void enterGameOver() {
		this.ready = false;
		this.playing = false;
		this.gameOver = true;
	}

	/**
	 * Moves focus from the hand and swap info to option button 4: it lowers and unselects the
	 * focused tile, hides table.swapInfo, then focuses button 4 when no option button holds focus.
	 * Unlike onOption it does not check whether button 4 is shown or usable.
	 */
	public final void onHuOption() {
		if (this.table.swapInfoButton.focused) {
			this.table.swapInfoButton.focused = false;
		}
		if (this.table.swapInfo.visible) {
			this.table.swapInfo.visible = false;
		}
		if (this.mjIndex >= 0 && this.mjIndex <= 13) {
			Logger.log("setOnHuOpt()6号指令清掉手牌焦点： " + (int) this.mjIndex);
			((Tile) this.table.playerAreas[0].tiles
					.get((int) this.mjIndex)).selected = false;
			((Tile) this.table.playerAreas[0].tiles.get((int) this.mjIndex)).y =
					(short) (this.layout.player0MjInhandTop + 6);
			this.mjIndex = -1;
		}
		Logger.log("setOnHuOpt() buttonindex: " + (int) this.buttonIndex);
		if (this.buttonIndex == -1) {
			this.buttonIndex = 4;
			((ImageButton2) this.table.optButtons.get((int) this.buttonIndex)).focused = true;
		}
	}

	/**
	 * Moves focus from the hand to the first option button that is shown with state 0, scanning
	 * from index 0. If buttonIndex already names a button, the loop stops at once and focus stays
	 * there. With no usable button, the hand focus is still cleared and buttonIndex stays -1.
	 */
	public final void onOption() {
		byte b = 0;
		if (this.table.swapInfoButton.focused) {
			this.table.swapInfoButton.focused = false;
		}
		if (this.table.swapInfo.visible) {
			this.table.swapInfo.visible = false;
		}
		if (this.mjIndex >= 0 && this.mjIndex <= 13) {
			Logger.log("6号指令清掉手牌焦点： " + (int) this.mjIndex);
			((Tile) this.table.playerAreas[0].tiles
					.get((int) this.mjIndex)).selected = false;
			((Tile) this.table.playerAreas[0].tiles.get((int) this.mjIndex)).y =
					(short) (this.layout.player0MjInhandTop + 6);
			this.mjIndex = -1;
		}
		// Example: buttons 0 and 1 hidden and button 2 shown at state 0 gives buttonIndex 2.
		while (b < this.table.optButtons.size()) {
			Logger.log("case 6： setOnOpt的buttonindex必须是一个-1的值，否则必错： "
					+ (int) this.buttonIndex);
			if (this.buttonIndex != -1) {
				break;
			}
			if (((ImageButton2) this.table.optButtons.get((int) b)).isShown()
					&& ((ImageButton2) this.table.optButtons.get((int) b)).getState() == 0) {
				Logger.log("6号指令setOnOpt从手牌移到操作码上：" + (int) b);
				this.buttonIndex = b;
				((ImageButton2) this.table.optButtons.get((int) b)).focused = true;
				break;
			}
			++b;
		}
	}

	/**
	 * Focuses swapButton when its state is 0, otherwise reverseSwapButton when its state is 0.
	 * When neither state is 0 nothing changes, not even the hand focus. The hand tile is
	 * unselected but keeps its height.
	 */
	public final void onSwapButton() {
		if ((this.table.swapButton.getState() != 0 && this.table.reverseSwapButton
				.getState() != 0)) {
			Logger.log("setOnSwapBt：取消设置 ");
		} else {
			if (this.mjIndex >= 0 && this.mjIndex <= 13) {
				Logger.log("6号指令清掉手牌焦点： " + (int) this.mjIndex);
				((Tile) this.table.playerAreas[0].tiles
						.get((int) this.mjIndex)).selected = false;
				this.mjIndex = -1;
			}
			if (this.table.swapButton.getState() == 0) {
				if (!this.table.swapButton.focused) {
					this.table.swapButton.focused = true;
				}
			} else {
				if (this.table.reverseSwapButton.getState() != 0) {
					return;
				}
				if (!this.table.reverseSwapButton.focused) {
					this.table.reverseSwapButton.focused = true;
				}
			}
		}
	}

	/**
	 * Moves focus from the hand to autoHuButton if it is shown, else to autoHuCancelButton if that
	 * is shown. The hand focus is cleared even when neither button is shown.
	 */
	public final void onAbAcSelect() {
		if (this.mjIndex >= 0 && this.mjIndex <= 13) {
			Logger.log("6号指令清掉手牌焦点： " + (int) this.mjIndex);
			((Tile) this.table.playerAreas[0].tiles
					.get((int) this.mjIndex)).selected = false;
			((Tile) this.table.playerAreas[0].tiles.get((int) this.mjIndex)).y =
					(short) (this.layout.player0MjInhandTop + 6);
			this.mjIndex = -1;
		}
		if (this.table.autoHuButton.isShown()) {
			if (!this.table.autoHuButton.focused) {
				this.table.autoHuButton.focused = true;
			}
		} else if (this.table.autoHuCancelButton.isShown()
				&& !this.table.autoHuCancelButton.focused) {
			this.table.autoHuCancelButton.focused = true;
		}
	}

	/**
	 * Takes focus off swapInfoButton. While isDrawing it then focuses a shown auto-hu button;
	 * otherwise it selects and raises the last hand tile. Other tiles keep their selected flag and
	 * height.
	 */
	public final void focusLastMj() {
		this.table.swapInfoButton.focused = false;
		if (this.table.isDrawing) {
			if (this.table.autoHuButton.isShown()) {
				this.table.autoHuButton.focused = true;
			} else if (this.table.autoHuCancelButton.isShown()) {
				this.table.autoHuCancelButton.focused = true;
			}
		} else {
			this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
			((Tile) this.table.playerAreas[0].tiles
					.get(this.table.playerAreas[0].handCount - 1)).selected = true;
			((Tile) this.table.playerAreas[0].tiles
					.get(this.table.playerAreas[0].handCount - 1)).y =
					(short) (this.layout.player0MjInhandTop + 6 - GameConfig.mjSelectOffset);
		}
	}

	/**
	 * Unselects the focused tile when it is the last one by the handCount at call time. mjIndex
	 * keeps its value.
	 */
	public final void onMjPlayed() {
		Logger.log("出牌之后麻将的索引： " + (int) this.mjIndex);
		Logger.log("出牌之后手牌的数目： " + (int) this.table.playerAreas[0].handCount);
		if (this.mjIndex == this.table.playerAreas[0].handCount - 1) {
			((Tile) this.table.playerAreas[0].tiles.get((int) this.mjIndex)).selected = false;
			this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
		}
	}

	/**
	 * Re-seats the hand focus unless swapInfoButton holds focus. An mjIndex equal to handCount,
	 * one past the end, or -1 moves to the last tile, and the focused tile is then selected and
	 * raised. Example: handCount 14 with mjIndex 14 or -1 gives 13, while mjIndex 5 stays 5 and is
	 * raised.
	 */
	public final void onMjDrawn() {
		Logger.log("出牌之后麻将的索引： " + (int) this.mjIndex);
		Logger.log("出牌之后手牌的数目： " + (int) this.table.playerAreas[0].handCount);
		if (!this.table.swapInfoButton.focused) {
			if (this.mjIndex == this.table.playerAreas[0].handCount) {
				this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
			} else if (this.mjIndex == -1) {
				this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
			}
			((Tile) this.table.playerAreas[0].tiles.get((int) this.mjIndex)).selected = true;
			((Tile) this.table.playerAreas[0].tiles.get((int) this.mjIndex)).y =
					(short) (this.layout.player0MjInhandTop + 6 - GameConfig.mjSelectOffset);
		}
	}

	/**
	 * Clears the first 14 hand slots regardless of handCount, so the hand tiles must hold at least 14
	 * entries.
	 */
	public final void clearMjFocus() {
		// Only selected flags are cleared; tile heights are left as they are.
		Logger.log("15号指令清掉麻将索引： " + (int) this.mjIndex);
		for (byte b = 0; b < 14; ++b) {
			((Tile) this.table.playerAreas[0].tiles.get((int) b)).selected = false;
		}
		this.mjIndex = -1;
	}

	/**
	 * Drops focus from swapInfoButton and hides table.swapInfo, lowers every hand tile, then
	 * raises the focused tile. When mjIndex is -1 it first picks and selects the last tile. Any
	 * other mjIndex must be a valid hand index.
	 */
	public final void resetMjLayout() {
		if (this.table.swapInfoButton.focused) {
			if (this.table.swapInfo != null && this.table.swapInfo.visible) {
				this.table.swapInfo.visible = false;
			}
			this.table.swapInfoButton.focused = false;
		}
		for (byte b = 0; b < this.table.playerAreas[0].handCount; ++b) {
			((Tile) this.table.playerAreas[0].tiles.get((int) b)).y =
					(short) (this.layout.player0MjInhandTop + 6);
		}
		if (this.mjIndex == -1) {
			this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
			((Tile) this.table.playerAreas[0].tiles.get((int) this.mjIndex)).selected = true;
		}
		((Tile) this.table.playerAreas[0].tiles.get((int) this.mjIndex)).y =
				(short) (this.layout.player0MjInhandTop + 6 - GameConfig.mjSelectOffset);
	}

	/**
	 * Unpresses every gang slot and unfocuses every option button, sets both indexes to -1, then
	 * gives focus back: to a shown auto-hu button while isDrawing, otherwise to the last hand tile
	 * when no tile was focused. A tile that already had focus is left as it was.
	 */
	public final void resetSelection() {
		for (byte b = 0; b < this.table.gangShow.buttons.size(); ++b) {
			if (this.table.gangShow.buttons.get(b).pressed) {
				this.table.gangShow.buttons.get(b).pressed = false;
			}
		}
		for (byte b2 = 0; b2 < this.table.optButtons.size(); ++b2) {
			if (((ImageButton2) this.table.optButtons.get((int) b2)).focused) {
				(((ImageButton2) this.table.optButtons.get((int) b2)).focused) = false;
			}
		}
		this.gangIndex = -1;
		this.buttonIndex = -1;
		if (this.table.isDrawing) {
			if (this.table.autoHuButton.isShown()) {
				if (!this.table.autoHuButton.focused) {
					this.table.autoHuButton.focused = true;
				}
			} else if (this.table.autoHuCancelButton.isShown() && !this.table.autoHuCancelButton.focused) {
				this.table.autoHuCancelButton.focused = true;
			}
		} else {
			Logger.log("倒扑指令之后清掉吃杠选择：" + (int) this.mjIndex);
			if (this.mjIndex == -1) {
				this.mjIndex = (byte) (this.table.playerAreas[0].handCount - 1);
				Logger.log("倒扑之后手牌数目：" + (int) this.table.playerAreas[0].handCount);
				Logger.log("倒扑指令之后，重新对mjindex赋值为：" + (int) this.mjIndex);
				((Tile) this.table.playerAreas[0].tiles.get((int) this.mjIndex)).selected =
						true;
				((Tile) this.table.playerAreas[0].tiles.get((int) this.mjIndex)).y =
						(short) (this.layout.player0MjInhandTop + 6 - GameConfig.mjSelectOffset);
			}
		}
	}

	/**
	 * Returns mjIndex widened to int; -1 means no hand tile has focus.
	 */
	public final int getMjIndex() {
		Logger.log("getMjIndex() mjindex: " + (int) this.mjIndex);
		return this.mjIndex;
	}

	/**
	 * Returns buttonIndex widened to int; -1 means no option button has focus.
	 */
	public final int getButtonIndex() {
		Logger.log("getButtonIndex() buttonindex: " + (int) this.buttonIndex);
		return this.buttonIndex;
	}

	/**
	 * Zeroes each sprite's imageId, releases the game-over buttons and nulls every sprite, button
	 * and shared reference. After this, draw calls throw on the null fields and onKeyDown only
	 * logs the resulting exceptions.
	 */
	public final void release() {
		if (this.optionFrames != null) {
			for (short n = (short) this.optionFrames.length, b = 0; b < n; ++b) {
				if (this.optionFrames[b] != null) {
					this.optionFrames[b].imageId = 0;
					this.optionFrames[b] = null;
				}
			}
			this.optionFrames = null;
		}
		if (this.frameGame != null) {
			this.frameGame.imageId = 0;
			this.frameGame = null;
		}
		if (this.frameOpt != null) {
			this.frameOpt.imageId = 0;
			this.frameOpt = null;
		}
		if (this.frameMj != null) {
			this.frameMj.imageId = 0;
			this.frameMj = null;
		}
		if (this.frameClose != null) {
			this.frameClose.imageId = 0;
			this.frameClose = null;
		}
		if (this.continueButton != null) {
			this.continueButton.release();
			this.continueButton = null;
		}
		if (this.returnButton != null) {
			this.returnButton.release();
			this.returnButton = null;
		}
		if (this.layout != null) {
			this.layout = null;
		}
		if (this.table != null) {
			this.table = null;
		}
		if (this.context != null) {
			this.context = null;
		}
	}
}
