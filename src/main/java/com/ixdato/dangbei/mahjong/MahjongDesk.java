package com.ixdato.dangbei.mahjong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyrilor.KeyHandler;
import com.cyrilor.OptionListener;
import com.fendatia.core.GameConfig;
import com.fendatia.core.GameType;
import com.fendatia.core.Logger;
import com.fendatia.core.ToolUtil;
import com.fendatia.handler.GameCallback;
import com.fendatia.handler.MessageHandler;
import com.priledor.ActionButton;
import com.priledor.BoardParams;
import com.priledor.CancelTuoguanButton;
import com.priledor.CountdownAnimation;
import com.priledor.GamePacket;
import com.priledor.LayoutDimens;
import com.priledor.OutCardIndicators;
import com.priledor.PlayerRecord;
import com.priledor.Sprite;
import com.priledor.ZhanJiDrawer;
import com.tile.Hand;
import com.tile.Tile;
import com.widget.ImageButton2;

/**
 * 牌桌引擎: runs one game at the table. It turns the server's packets into table state through
 * the table classes, drives their animations from onDraw, and turns the player's keys and
 * touches into packets for the server.
 */
public final class MahjongDesk implements GameCallback, OptionListener, TableCallback {
	/*
	 * The game packets (cmd), both ways. The stand-in game server uses the same list.
	 * Server to client unless said otherwise.
	 */
	/** A player is ready (valueB 1, uid in data); client to server: begin, or continue after the sheet. */
	public static final short CMD_READY = 1;
	/** A player left the table (uid in data). */
	public static final short CMD_QUIT = 2;
	/** Seat wind: the server seat bit of the player whose uid is in data. */
	public static final short CMD_SEAT_WIND = 3;
	/** Wall and dice: seat is the dealer, valueA the dice. */
	public static final short CMD_WALL = 4;
	/** The own hand: valueA tiles, two bytes each in data. */
	public static final short CMD_DEAL = 5;
	/** Action mask: the operations offered to seat, in the high half of valueA. */
	public static final short CMD_ACTION_MASK = 6;
	/** Operation result (valueA: operation << 16 | tile); client to server: the operation chosen, valueB the tile. */
	public static final short CMD_OPERATION = 7;
	/** Exchange dice (valueA 0) or swapped tiles (valueA 1); client to server: three tiles in data, valueB 1 reversed. */
	public static final short CMD_EXCHANGE = 8;
	/** seat drew a tile, valueA the tile (0 for other seats). */
	public static final short CMD_DRAW = 9;
	/** seat discarded tile valueA; client to server: the own discard. */
	public static final short CMD_DISCARD = 10;
	/** Hands revealed: up to four tiles of seat in valueA and valueB. */
	public static final short CMD_REVEAL = 11;
	/** Game over: each seat's coins as a little-endian long at data[8 * seat index from the own seat]. */
	public static final short CMD_GAME_END = 12;
	/** Client to server: auto-hu on (valueA 1) or off (0). */
	public static final short CMD_AUTO_HU = 13;
	/** The own auto play state (valueA, above 1 while it plays); client to server: cancel it. */
	public static final short CMD_AUTO_PLAY = 14;
	/** Clear the focus of the hand. */
	public static final short CMD_CLEAR_FOCUS = 15;
	/** Operation choice and multiplier. */
	public static final short CMD_OPERATION_CHOICE = 16;
	/** Settlement of one seat; four make a round. */
	public static final short CMD_SETTLEMENT = 17;
	/** A player takes a seat. */
	public static final short CMD_JOIN = 20;
	/** A player's coins change. */
	public static final short CMD_COINS = 92;
	/** A player went offline or came back. */
	public static final short CMD_OFFLINE = 353;

	/** Operations of CMD_OPERATION: pass, pung, exposed, concealed and added kong, win. */
	public static final int OP_GUO = 0, OP_PENG = 8, OP_GANG = 16, OP_AN_GANG = 32, OP_BU_GANG = 64, OP_HU = 128;

	/** Sound keys of SoundManager: effects; a male voice adds 256 to an effect and 768 to a tile. */
	private static final short SOUND_PENG = 257, SOUND_GANG = 258, SOUND_HU = 262, SOUND_ZIMO = 263, SOUND_DICE = 288;

	private final Context context;
	public DeskInfo deskInfo;
	private LayoutDimens layout;
	private KeyHandler keyHandler;
	private MessageHandler messageHandler;
	private MahjongHelper helper;
	private TileTable tileTable;
	ZhanJiDrawer zhanJiDrawer;
	private CountdownAnimation countdown;
	private OutCardIndicators indicators;
	private CancelTuoguanButton cancelTuoguan;
	private SocketCallback netListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int diceValue;
	private boolean rolling;
	private boolean stacking;
	private boolean giving;
	private boolean dealt;
	private short dealStart;
	private byte dealer;
	private short wallIndex;
	private long hintTime;
	/** Hand slots chosen for the swap of three, and how many. */
	private final boolean[] swapChosen = new boolean[14];
	private byte swapCount;

	public MahjongDesk(Context context) {
		this.context = context;
		layout = new LayoutDimens(context);
		deskInfo = new DeskInfo(context, layout);
		deskInfo.multiples = new int[4];
		deskInfo.keyInputEnabled = true;
		keyHandler = new KeyHandler(context, layout, deskInfo);
		keyHandler.listener = this;
		messageHandler = new MessageHandler(context);
		messageHandler.setListener(this);
		helper = new MahjongHelper(context);
		tileTable = new TileTable(context);
		tileTable.setCallback(this);
		zhanJiDrawer = new ZhanJiDrawer(context, layout);
		countdown = new CountdownAnimation(context);
		indicators = new OutCardIndicators();
		cancelTuoguan = new CancelTuoguanButton(layout);
		deskInfo.waiting = true;
		keyHandler.enterReady();
		deskInfo.beginButton.focused = true;
	}

	public void setNetListener(SocketCallback listener) {
		netListener = listener;
	}

	/** One packet of the table, as the hall decoded it. */
	public synchronized void onGameCommand(GamePacket packet) {
		Hand[] seats = deskInfo.playerAreas;
		try {
			switch (packet.cmd) {
			case CMD_READY:
				MessageHandler.markPlayerReady(packet, deskInfo);
				startCountdownWhenAllReady();
				break;
			case CMD_QUIT:
				MessageHandler.onPlayerQuit(packet, deskInfo, countdown);
				hintTime = System.currentTimeMillis();
				break;
			case CMD_SEAT_WIND:
				messageHandler.assignSeat(packet, deskInfo);
				break;
			case CMD_WALL:
				beginHand(packet);
				messageHandler.layoutWall(packet, seats, layout, deskInfo);
				break;
			case CMD_DEAL:
				messageHandler.handleHandTiles(packet, seats);
				break;
			case CMD_ACTION_MASK:
				keyHandler.pendingIndex = 0;
				if ((packet.seat & 15) == seats[0].serverSeat) {
					// The four option buttons show; handleActionMask offers (state 0) the ones the mask names.
					for (byte i = 2; i < 6; i++) {
						((ImageButton2) deskInfo.optButtons.get(i)).visible = true;
					}
				}
				if (messageHandler.handleActionMask(packet, deskInfo, keyHandler)) {
					deskInfo.startTime = System.currentTimeMillis();
				}
				break;
			case CMD_OPERATION:
				onOperationResult(packet);
				break;
			case CMD_EXCHANGE:
				messageHandler.handleExchangeDice(packet, deskInfo);
				break;
			case CMD_DRAW:
				onDrawTile(packet);
				break;
			case CMD_DISCARD:
				onDiscard(packet);
				break;
			case CMD_REVEAL:
				helper.showLeftTiles(ToolUtil.directionDelta((byte) (packet.seat & 15), seats[0].serverSeat), packet.valueA,
						packet.valueB, deskInfo, deskInfo.picturePrefixes, deskInfo.pictureOffsets, layout);
				break;
			case CMD_GAME_END:
				onGameEnd(packet);
				break;
			case CMD_AUTO_PLAY:
				deskInfo.autoPlayState = (byte) packet.valueA;
				break;
			case CMD_CLEAR_FOCUS:
				keyHandler.clearMjFocus();
				break;
			case CMD_OPERATION_CHOICE:
				messageHandler.handleOperationChoice(packet, deskInfo);
				break;
			case CMD_SETTLEMENT: {
				byte seat = ToolUtil.directionDelta((byte) (packet.seat & 15), seats[0].serverSeat);
				zhanJiDrawer.players[seat].name = seats[seat].nickname;
				messageHandler.handleSettlement(packet, zhanJiDrawer.players[seat], deskInfo, zhanJiDrawer);
				break;
			}
			case CMD_JOIN:
				MessageHandler.dealSeatAssign(packet, seats, deskInfo);
				break;
			case CMD_COINS:
				MessageHandler.handleCoinUpdate(packet, deskInfo);
				break;
			case CMD_OFFLINE:
				MessageHandler.onPlayerCut(packet, deskInfo);
				break;
			default:
				Logger.log("MahjongDesk: no handler for cmd " + packet.cmd);
				break;
			}
		} catch (Exception e) {
			Logger.log("Exception in onGameCommand cmd " + packet.cmd + " err:" + e.toString());
			if (netListener != null) {
				netListener.onError(e.toString());
			}
		}
	}

	private void startCountdownWhenAllReady() {
		for (byte i = 0; i < 4; i++) {
			if (!deskInfo.readySprites[i].visible) {
				return;
			}
		}
		countdown.reset();
		countdown.playing = true;
	}

	/** The wall and dice packet starts a hand: the table is cleared of the ready phase. */
	private void beginHand(GamePacket packet) {
		for (byte i = 0; i < 4; i++) {
			deskInfo.readySprites[i].visible = false;
		}
		deskInfo.beginButton.visible = false;
		deskInfo.backButton.visible = false;
		deskInfo.beginButton.focused = false;
		deskInfo.backButton.focused = false;
		// The ready phase takes no more keys; the hand's keys start when the deal ends (onStackGiveEnd).
		keyHandler.closeGame(null);
		deskInfo.waiting = false;
		deskInfo.begun = true;
		deskInfo.coinDeductOnExit = true;
		deskInfo.tileGrid = new short[4][15];
		dealer = ToolUtil.directionDelta((byte) (packet.seat & 15), deskInfo.playerAreas[0].serverSeat);
		dealt = false;
		// The sheet's 初始: each seat's coins as the hand begins, before its wins are paid.
		for (byte i = 0; i < 4; i++) {
			zhanJiDrawer.players[i].totalScore = deskInfo.playerAreas[i].coin;
		}
		if (!deskInfo.diceLoaded) {
			deskInfo.loadDiceBitmaps();
		}
	}

	private void onDrawTile(GamePacket packet) {
		byte seat = ToolUtil.directionDelta((byte) (packet.seat & 15), deskInfo.playerAreas[0].serverSeat);
		deskInfo.tileSprites[wallIndex % 108].visible = false;
		wallIndex++;
		helper.drawCard(packet.seat, deskInfo, packet.valueA, layout, keyHandler, indicators);
		if (seat == 0) {
			deskInfo.isDrawing = true;
			keyHandler.onMjDrawn();
		}
	}

	private void onDiscard(GamePacket packet) {
		byte seat = ToolUtil.directionDelta((byte) (packet.seat & 15), deskInfo.playerAreas[0].serverSeat);
		deskInfo.discardChip.setCard((short) packet.valueA);
		deskInfo.discardSeat = seat;
		helper.discardCard((byte) (packet.seat & 15), (short) packet.valueA, deskInfo, layout);
		sound(seat, (short) packet.valueA);
		if (seat == 0) {
			deskInfo.isDiscardPhase = false;
			deskInfo.isDrawing = false;
			keyHandler.onMjPlayed();
		}
	}

	private void onOperationResult(GamePacket packet) {
		byte seat = ToolUtil.directionDelta((byte) (packet.seat & 15), deskInfo.playerAreas[0].serverSeat);
		int operation = packet.valueA >> 16;
		helper.handleOperation(packet, deskInfo, layout, keyHandler);
		if (operation == OP_PENG) {
			effect(seat, SOUND_PENG);
		} else if (operation == OP_HU) {
			effect(seat, deskInfo.winKind == 2 ? SOUND_ZIMO : SOUND_HU);
		} else if (operation != OP_GUO) {
			effect(seat, SOUND_GANG);
		}
		if (seat == 0) {
			// After the own win the player may turn auto-hu off, or on again.
			deskInfo.autoHuButton.visible = deskInfo.autoHuButton.isEnabled();
			deskInfo.autoHuCancelButton.visible = deskInfo.autoHuCancelButton.isEnabled();
			deskInfo.autoHuButton.focused = false;
			hideOptions();
			// The claim took tiles out of the hand: the focus goes to its last tile.
			keyHandler.clearMjFocus();
			keyHandler.focusLastMj();
		}
	}

	private void onGameEnd(GamePacket packet) {
		for (byte i = 0; i < 4; i++) {
			PlayerRecord record = zhanJiDrawer.players[i];
			Hand hand = deskInfo.playerAreas[i];
			record.name = hand.nickname == null ? "" : hand.nickname;
			record.endMoney = ToolUtil.readLongLE(packet.data, (short) (i * 8));
			record.isDealer = i == dealer;
			if (!record.history.isEmpty()) {
				record.subtotal = ((com.priledor.RoundScore) record.history.get(record.history.size() - 1)).roundScore;
			}
		}
		hideOptions();
		zhanJiDrawer.bonusMultiplier = deskInfo.multiplier;
		zhanJiDrawer.ready = zhanJiDrawer.players[0].history.size() > 0;
		zhanJiDrawer.continueButton.setEnabled(true);
		zhanJiDrawer.continueButton.visible = true;
		zhanJiDrawer.outButton.setEnabled(true);
		zhanJiDrawer.outButton.visible = true;
		keyHandler.continueButton = zhanJiDrawer.continueButton;
		keyHandler.returnButton = zhanJiDrawer.outButton;
		zhanJiDrawer.continueButton.focused = true;
		keyHandler.enterGameOver();
		deskInfo.coinDeductOnExit = false;
		deskInfo.showTime.visible = false;
		if (netListener != null) {
			netListener.onHandOver();
		}
	}

	/** The player's turn to discard: the hand holds 3n + 2 tiles. */
	private boolean ownTurn() {
		return (deskInfo.playerAreas[0].handCount - 2) % 3 == 0;
	}

	private void hideOptions() {
		for (byte i = 2; i < 6; i++) {
			ImageButton2 button = (ImageButton2) deskInfo.optButtons.get(i);
			button.setState((byte) 2);
			button.visible = false;
		}
		deskInfo.gangShow.ready = false;
		deskInfo.gangPending = false;
		keyHandler.resetSelection();
		deskInfo.hasOptions = false;
		keyHandler.pendingIndex = 0;
	}

	/** Sends one packet of the own seat to the server. */
	private void send(short cmd, int valueA, int valueB, byte[] data) {
		GamePacket packet = new GamePacket();
		packet.separator = -1;
		packet.cmd = cmd;
		packet.seat = deskInfo.playerAreas[0].serverSeat;
		packet.valueA = valueA;
		packet.valueB = valueB;
		if (data != null) {
			System.arraycopy(data, 0, packet.data, 0, data.length);
		}
		packet.index = (short) (GameConfig.msgIndex++ % 65535);
		if (netListener != null) {
			netListener.onPacket(ToolUtil.encodePacket(packet));
		}
	}

	private void sound(byte seat, short tile) {
		if (netListener != null) {
			netListener.onSound((short) (tile + (deskInfo.playerAreas[seat].profileFlag != 0 ? 768 : 0)));
		}
	}

	private void effect(byte seat, short key) {
		if (netListener != null) {
			netListener.onSound((short) (key + (deskInfo.playerAreas[seat].profileFlag != 0 ? 256 : 0)));
		}
	}

	/* ---------------- GameCallback ---------------- */

	@Override
	public void onDiceValue(int diceValue) {
		this.diceValue = diceValue;
		countdown.playing = false;
		int sum = (diceValue & 0xff) + ((diceValue >> 8) & 0xff);
		dealStart = (short) (sum * 2 % 108);
		rolling = true;
		effect((byte) 0, SOUND_DICE);
	}

	@Override
	public void onExchangeDice(BoardParams params, byte result) {
		Hand own = deskInfo.playerAreas[0];
		if (result == 1) {
			deskInfo.startTime = System.currentTimeMillis();
			deskInfo.actionLocked = true;
			swapCount = 0;
			java.util.Arrays.fill(swapChosen, false);
			deskInfo.swapButton.visible = true;
			deskInfo.swapButton.setState((byte) 2);
			deskInfo.reverseSwapButton.visible = true;
			deskInfo.reverseSwapButton.setState((byte) 2);
		} else if (result == 2) {
			deskInfo.actionLocked = false;
			deskInfo.swapButton.visible = false;
			deskInfo.reverseSwapButton.visible = false;
			deskInfo.showTime.visible = false;
			short lowY = (short) (layout.player0MjInhandTop + 6);
			for (byte i = 0; i < params.exchangeCount; i++) {
				// XLHSZDP names no given tiles: the chosen ones go, in hand order.
				short out = params.giveOutTiles == null ? 0 : params.giveOutTiles[i];
				for (byte j = 0; j < own.handCount; j++) {
					Tile tile = own.tiles.get(j);
					if (swapChosen[j] && (params.giveOutTiles == null || tile.getCard() == out)) {
						out = tile.getCard();
						swapChosen[j] = false;
						tile.setCard(params.exchangeTiles[i]);
						tile.imageId = ToolUtil.getDrawableId(context, "o" + (params.exchangeTiles[i] + 100));
						break;
					}
				}
				deskInfo.swapInfo.leftCells[i].imageId = ToolUtil.getDrawableId(context, "o" + (deskInfo.pictureOffsets[0] + out));
				deskInfo.swapInfo.leftCells[i].visible = out != 0;
				deskInfo.swapInfo.rightCells[i].imageId = ToolUtil.getDrawableId(context, "o" + (deskInfo.pictureOffsets[0] + params.exchangeTiles[i]));
				deskInfo.swapInfo.rightCells[i].visible = true;
			}
			for (byte j = 0; j < own.handCount; j++) {
				own.tiles.get(j).y = lowY;
			}
			MahjongHelper.sortHand(own);
			deskInfo.swapInfo.title = "换出";
			deskInfo.swapInfo.subtitle = params.exchangeMode == 1 ? "逆时针换入" : "顺时针换入";
			deskInfo.isSwapping = true;
			deskInfo.swapInfoButton.setEnabled(true);
			deskInfo.swapInfoButton.visible = true;
			keyHandler.resetMjLayout();
		}
	}

	@Override
	public void onOperation(byte operation, byte seat) {
		if (operation != 0 && GameConfig.gameType == GameType.XLHSZDP) {
			zhanJiDrawer.floating = true;
			zhanJiDrawer.floatScore = operation;
		}
	}

	@Override
	public void onHuDenied() {
		send(CMD_OPERATION, deskInfo.autoHuButton.visible ? OP_GUO : OP_HU, deskInfo.discardChip.getCard(), null);
	}

	@Override
	public void onNoAction() {
		send(CMD_OPERATION, OP_GUO, 0, null);
	}

	@Override
	public void onDealFinished() {
		dealt = true;
		deskInfo.canDiscard = false;
		if (!rolling && !stacking) {
			giving = true;
		}
	}

	@Override
	public void onRoundSettled() {
		zhanJiDrawer.isAnimating = true;
	}

	/* ---------------- TableCallback ---------------- */

	@Override
	public void onRollEnd() {
		rolling = false;
		stacking = true;
	}

	@Override
	public void onStackEnd() {
		stacking = false;
		giving = dealt;
	}

	@Override
	public void onStackTile(short tileIndex) {
		wallIndex = (short) (tileIndex + 1);
	}

	@Override
	public void onStackGiveEnd() {
		giving = false;
		MahjongHelper.sortHand(deskInfo.playerAreas[0]);
		keyHandler.initFocus = true;
		keyHandler.enterPlaying();
		deskInfo.autoHuButton.visible = GameConfig.gameType == GameType.XLHSZ;
		deskInfo.autoHuButton.setEnabled(true);
		if (netListener != null) {
			netListener.onDealDone();
		}
	}

	/* ---------------- OptionListener ---------------- */

	@Override
	public void onSelect(short actionId) {
		Logger.log("MahjongDesk onSelect " + actionId);
		Tile chip = deskInfo.discardChip;
		switch (actionId) {
		case 6: // begin
			send(CMD_READY, 0, 1, null);
			deskInfo.readySprites[0].visible = true;
			deskInfo.beginButton.visible = false;
			deskInfo.beginButton.focused = false;
			deskInfo.backButton.visible = true;
			deskInfo.backButton.focused = true;
			startCountdownWhenAllReady();
			break;
		case 23: // back to the hall
			deskInfo.keyInputEnabled = false;
			if (netListener != null) {
				netListener.onLeaveAsked();
			}
			break;
		case 2:
			send(CMD_OPERATION, OP_PENG, chip.getCard(), null);
			hideOptions();
			break;
		case 3:
			if (ownTurn()) {
				byte count = MahjongHelper.markOperableTiles(deskInfo);
				if (count > 1) {
					deskInfo.gangShow.ready = true;
					deskInfo.gangPending = true;
					keyHandler.setWhichGang(count);
					break;
				}
				ActionButton kong = deskInfo.gangShow.buttons.get(0);
				send(CMD_OPERATION, kong.state, kong.getCard(), null);
			} else {
				send(CMD_OPERATION, OP_GANG, chip.getCard(), null);
			}
			hideOptions();
			break;
		case 4:
			send(CMD_OPERATION, OP_HU, ownTurn() ? deskInfo.playerAreas[0].tiles.get(deskInfo.playerAreas[0].handCount - 1).getCard() : chip.getCard(), null);
			hideOptions();
			break;
		case 5:
			send(CMD_OPERATION, OP_GUO, 0, null);
			hideOptions();
			break;
		case 8: // swap three, clockwise
		case 18: // swap three, reversed
			sendSwap(actionId == 18);
			break;
		case 9:
			deskInfo.swapInfo.visible = !deskInfo.swapInfo.visible;
			deskInfo.swapInfoButton.pressed = deskInfo.swapInfo.visible;
			break;
		case 16:
		case 17:
			// Auto-hu on (16) or off (17): the other button of the pair takes its place.
			boolean on = actionId == 16;
			send(CMD_AUTO_HU, on ? 1 : 0, 0, null);
			ImageButton2 shown = on ? deskInfo.autoHuCancelButton : deskInfo.autoHuButton;
			(on ? deskInfo.autoHuButton : deskInfo.autoHuCancelButton).visible = false;
			shown.visible = true;
			shown.setEnabled(true);
			break;
		case 7: // continue after the score sheet
			send(CMD_READY, 0, 1, null);
			newHand();
			deskInfo.readySprites[0].visible = true;
			deskInfo.backButton.visible = true;
			deskInfo.backButton.focused = true;
			break;
		case 32: // leave after the score sheet
			if (netListener != null) {
				netListener.onGameEnd();
			}
			break;
		default:
			break;
		}
	}

	/** Clears the table of the last hand for the next one. */
	private void newHand() {
		deskInfo.reInit(layout);
		for (PlayerRecord record : zhanJiDrawer.players) {
			record.history.clear();
		}
		zhanJiDrawer.ready = false;
		zhanJiDrawer.isAnimating = false;
		deskInfo.autoHuButton.visible = false;
		deskInfo.autoHuCancelButton.visible = false;
		deskInfo.swapInfoButton.visible = false;
		deskInfo.swapInfo.visible = false;
		deskInfo.waiting = true;
		rolling = stacking = giving = dealt = false;
		wallIndex = 0;
		keyHandler.enterReady();
	}

	private void sendSwap(boolean reversed) {
		Hand own = deskInfo.playerAreas[0];
		byte[] tiles = new byte[3];
		byte n = 0;
		for (byte i = 0; i < own.handCount && n < 3; i++) {
			if (swapChosen[i]) {
				tiles[n++] = (byte) own.tiles.get(i).getCard();
			}
		}
		if (n < 3) {
			return;
		}
		send(CMD_EXCHANGE, 0, reversed ? 1 : 0, tiles);
		deskInfo.swapButton.setState((byte) 2);
		deskInfo.reverseSwapButton.setState((byte) 2);
		deskInfo.swapButton.focused = false;
		deskInfo.reverseSwapButton.focused = false;
	}

	@Override
	public void onChoiceSelected() {
		ActionButton kong = deskInfo.gangShow.buttons.get(deskInfo.gangChoice);
		send(CMD_OPERATION, kong.state, kong.getCard(), null);
		hideOptions();
	}

	@Override
	public void onTouchMj() {
		Hand own = deskInfo.playerAreas[0];
		byte index = deskInfo.lastTouchMjIndex;
		if (index < 0 || index >= own.handCount) {
			return;
		}
		Tile tile = own.tiles.get(index);
		if (deskInfo.actionLocked) {
			// Choosing the three tiles to swap: a chosen tile stands raised.
			short lowY = (short) (layout.player0MjInhandTop + 6);
			if (swapChosen[index] || swapCount < 3) {
				swapChosen[index] = !swapChosen[index];
				swapCount += swapChosen[index] ? 1 : -1;
				tile.y = (short) (swapChosen[index] ? lowY - GameConfig.mjSelectOffset : lowY);
			}
			byte state = (byte) (swapCount == 3 ? 0 : 2);
			deskInfo.swapButton.setState(state);
			deskInfo.reverseSwapButton.setState(state);
			return;
		}
		if (ownTurn() && !deskInfo.isDiscardPhase && !deskInfo.hasOptions) {
			deskInfo.isDiscardPhase = true;
			deskInfo.discardSlot = index;
			send(CMD_DISCARD, tile.getCard(), 0, null);
		}
	}

	/* ---------------- input ---------------- */

	public synchronized void onKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hall asks whether to leave; keys wait for its answer.
			deskInfo.keyInputEnabled = false;
			return;
		}
		boolean autoPlay = deskInfo.autoPlayState > 1;
		keyHandler.onKeyDown(keyCode);
		if (autoPlay && deskInfo.autoPlayState == 0) {
			send(CMD_AUTO_PLAY, 0, 0, null);
		}
	}

	/** A touch does what the key on the same thing would do. */
	public synchronized void onTouch(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return;
		}
		float x = event.getX() / GameConfig.scaleX;
		float y = event.getY() / GameConfig.scaleY;
		if (deskInfo.autoPlayState > 1) {
			onKey(KeyEvent.KEYCODE_DPAD_CENTER);
			return;
		}
		if (zhanJiDrawer.ready) {
			for (ImageButton2 button : new ImageButton2[] {zhanJiDrawer.continueButton, zhanJiDrawer.outButton}) {
				if (hit(button, x, y)) {
					onSelect(button.getActionId());
					return;
				}
			}
			return;
		}
		if (deskInfo.gangShow.ready) {
			for (byte i = 0; i < deskInfo.gangShow.buttons.size(); i++) {
				ActionButton kong = deskInfo.gangShow.buttons.get(i);
				if (kong.occupied && MahjongHelper.isTileHit(kong, x, y)) {
					deskInfo.gangChoice = i;
					onChoiceSelected();
					return;
				}
			}
		}
		for (int i = 0; i < deskInfo.optButtons.size(); i++) {
			ImageButton2 button = (ImageButton2) deskInfo.optButtons.get(i);
			// The option buttons (2 to 5) answer only while offered.
			if (hit(button, x, y) && (i < 2 || i > 5 || button.getState() == 0)) {
				onSelect(button.getActionId());
				return;
			}
		}
		Hand own = deskInfo.playerAreas[0];
		for (byte i = 0; i < own.handCount; i++) {
			if (own.tiles.get(i).visible && MahjongHelper.isTileHit(own.tiles.get(i), x, y)) {
				deskInfo.lastTouchMjIndex = i;
				onTouchMj();
				return;
			}
		}
	}

	private static boolean hit(ImageButton2 button, float x, float y) {
		return button != null && button.isShown() && button.getState() != 2 && button.width > 0
				&& MahjongHelper.isInRect(button.getX(), button.getY(), button.width, button.height, x, y);
	}

	/* ---------------- drawing ---------------- */

	/** Draws the table; called about every 50 ms, and steps the animations one frame. */
	public synchronized void onDraw(Canvas canvas) {
		if (deskInfo == null || deskInfo.playerAreas == null) {
			return;
		}
		canvas.save();
		try {
			canvas.concat(deskInfo.scaleMatrix);
			deskInfo.backgroundBitmap.draw(canvas);
			if (deskInfo.overlayBitmap.visible) {
				deskInfo.overlayBitmap.draw(canvas);
			}
			for (Sprite wind : deskInfo.swapFrontSprites) {
				if (wind.visible) {
					wind.draw(canvas);
				}
			}
			TileTable.drawWall(canvas, deskInfo.tileSprites);
			for (byte seat = 3; seat >= 0; seat--) {
				TableRenderer.drawPlayer(canvas, deskInfo.playerAreas[seat], seat, layout, keyHandler);
			}
			drawDiscard(canvas);
			for (Sprite ready : deskInfo.readySprites) {
				if (ready.visible) {
					ready.draw(canvas);
				}
			}
			if (deskInfo.waiting) {
				deskInfo.waitBitmap.draw(canvas);
			}
			if (deskInfo.hint != null && System.currentTimeMillis() - hintTime < 3000) {
				TableRenderer.drawWaitTip(canvas, false, deskInfo.hint);
			}
			drawButtons(canvas);
			drawTimer(canvas);
			if (deskInfo.hasOptions) {
				TableRenderer.drawOptButtons(canvas, deskInfo.optButtons, keyHandler);
			}
			TableRenderer.drawGang(canvas, deskInfo, keyHandler);
			if (deskInfo.swapInfo.visible) {
				TableRenderer.drawSwapInfo(canvas, deskInfo.swapInfo);
			}
			if (deskInfo.autoPlayState > 1) {
				cancelTuoguan.sprite.draw(canvas);
			}
			if (countdown.playing) {
				countdown.draw(canvas);
			} else if (countdown.finished && System.currentTimeMillis() - countdown.startTime < 1000) {
				countdown.drawFinish(canvas);
			}
			stepAnimations(canvas);
			if (zhanJiDrawer.isAnimating) {
				zhanJiDrawer.drawRoundChange(canvas, deskInfo);
			}
			if (zhanJiDrawer.ready) {
				zhanJiDrawer.drawResult(canvas, deskInfo);
				drawButton(canvas, zhanJiDrawer.continueButton);
				drawButton(canvas, zhanJiDrawer.outButton);
				keyHandler.drawGameOverButtons(canvas);
			}
		} catch (Exception e) {
			Logger.log("Exception in MahjongDesk onDraw err:" + e.toString());
		}
		canvas.restore();
	}

	private void stepAnimations(Canvas canvas) {
		if (rolling) {
			tileTable.drawRoll(canvas, diceValue, deskInfo.diceAnimBitmaps, deskInfo.diceBitmaps,
					(byte) (GameConfig.gameType == GameType.XLHSZ ? 2 : 1));
		} else if (stacking) {
			tileTable.updateStack(deskInfo.tileSprites);
		} else if (giving) {
			tileTable.updateStackGive(dealStart, dealer, deskInfo.tileSprites, deskInfo.playerAreas);
		}
	}

	private void drawDiscard(Canvas canvas) {
		Tile chip = deskInfo.discardChip;
		if (!chip.visible) {
			return;
		}
		chip.draw(canvas);
		com.priledor.AnimatedSprite frame = deskInfo.outCardAnimation;
		if (deskInfo.outCardPending && frame.frameIndex < frame.frameCount) {
			frame.x = (short) (chip.x - 10);
			frame.y = (short) (chip.y - 10);
			frame.drawFrame(canvas, frame.frameIndex);
			if (System.currentTimeMillis() - frame.startTime >= frame.frameInterval) {
				frame.frameIndex++;
				frame.startTime = System.currentTimeMillis();
			}
		} else {
			deskInfo.outCardPending = false;
		}
		com.priledor.AnimatedSprite[] marks = {indicators.selfAnimation, indicators.leftAnimation,
				indicators.oppositeAnimation, indicators.rightAnimation};
		com.priledor.AnimatedSprite mark = marks[frame.direction & 3];
		if (System.currentTimeMillis() - mark.startTime >= mark.frameInterval) {
			mark.frameIndex = (mark.frameIndex + 1) % mark.frameCount;
			mark.startTime = System.currentTimeMillis();
		}
		mark.x = (short) (chip.x + 20);
		mark.y = (short) (chip.y - 60);
		mark.drawFrame(canvas, Math.max(0, mark.frameIndex));
	}

	private void drawButtons(Canvas canvas) {
		drawButton(canvas, deskInfo.beginButton);
		drawButton(canvas, deskInfo.backButton);
		keyHandler.drawOptions(canvas);
		if (deskInfo.actionLocked) {
			drawButton(canvas, deskInfo.swapButton);
			drawButton(canvas, deskInfo.reverseSwapButton);
		}
		drawButton(canvas, deskInfo.swapInfoButton);
		drawButton(canvas, deskInfo.autoHuButton);
		drawButton(canvas, deskInfo.autoHuCancelButton);
	}

	private static void drawButton(Canvas canvas, ImageButton2 button) {
		if (button != null && button.isShown()) {
			button.drawButton(canvas, button.getKind(), button.getX(), button.getY());
		}
	}

	/** The timer counts down the seconds showTime.alpha gave, from when it was shown. */
	private void drawTimer(Canvas canvas) {
		if (!deskInfo.showTime.visible) {
			return;
		}
		deskInfo.showTime.image.drawAt(canvas, deskInfo.showTime.x, deskInfo.showTime.y);
		long left = deskInfo.showTime.alpha - (System.currentTimeMillis() - deskInfo.startTime) / 1000;
		paint.setColor(0xffffff00);
		paint.setTextSize(60);
		canvas.drawText(String.valueOf(Math.max(0, left)), deskInfo.showTime.numLeft, deskInfo.showTime.numTop, paint);
	}

	/** The surface went away: what is still animating is finished at once. */
	public synchronized void pumpGameLoop() {
		for (int i = 0; i < 100 && rolling; i++) {
			onRollEnd();
		}
		for (int i = 0; i < 100 && stacking; i++) {
			tileTable.updateStack(deskInfo.tileSprites);
		}
		for (int i = 0; i < 100 && giving; i++) {
			tileTable.updateStackGive(dealStart, dealer, deskInfo.tileSprites, deskInfo.playerAreas);
		}
		if (zhanJiDrawer.isAnimating) {
			zhanJiDrawer.isAnimating = false;
			deskInfo.isHuAuto = false;
		}
		countdown.playing = false;
	}

	/** The table closes: every part lets go of what it holds. */
	public synchronized void destroyDesk() {
		keyHandler.release();
		zhanJiDrawer.release();
		countdown.release();
		deskInfo.release();
		netListener = null;
	}
}
