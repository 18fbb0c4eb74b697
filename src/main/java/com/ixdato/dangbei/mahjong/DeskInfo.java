/*
 * Builds, resets and tears down every object a four-seat tile table screen draws: the background
 * and compass sprites, dice bitmaps, each seat's hand, discard and cell sprites, the timer slot,
 * the peng, gang, hu and guo action buttons, and the swap and gang display panels. The constructor
 * fills everything from a LayoutDimens in a fixed order, because later steps read arrays that
 * earlier steps fill. reInit then returns the same objects to their pre-deal state between games
 * without allocating, and release recycles bitmaps, releases buttons and nulls references so the
 * instance cannot be used again. Most fields are public flags, counters and indices that other
 * game code reads and writes while a game runs.
 */
package com.ixdato.dangbei.mahjong;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.tile.Hand;
import com.tile.Tile;
import com.fendatia.core.GameConfig;
import com.fendatia.core.Logger;
import com.fendatia.core.GameManager;
import com.fendatia.core.ToolUtil;
import com.widget.ImageButton2;
import com.binder.LayoutBinder;
import com.priledor.ActionButton;
import com.priledor.AnimatedSprite;
import com.priledor.CellLayout;
import com.priledor.DrawableSlot;
import com.priledor.LayoutDimens;
import com.priledor.Sprite;

import java.util.ArrayList;
import java.util.List;

public final class DeskInfo {
	/**
	 * Frame drawable ids for outCardAnimation; initBitmaps fills three entries and then sets this
	 * field to null once the animation exists, so it is null after construction.
	 */
	public int[] outFrameIds;
	public AnimatedSprite outCardAnimation;
	/**
	 * Starts at 1, and reInit sets it back to 1 rather than 0.
	 */
	public byte round = 1;
	public byte seat = 0;
	
	/**
	 * One hand-tile drawable id per seat 0 to 3; each hand tile takes its imageId from the entry
	 * for its own seat when initPlayers or reInit lays it out.
	 */
	public int[] handIds = new int[4];
	
	/**
	 * Back drawable ids per seat, filled in initBitmaps and written again in reInit; release
	 * zeroes the entries but keeps the array.
	 */
	public int[] backIds = new int[4];
	
	private Context context;
	private Resources resources;
	/**
	 * Per seat, x and y are copied as the width and height of that seat's hand tiles; initBitmaps
	 * allocates four Points at 0, 0, and reInit zeroes them before copying.
	 */
	public Point[] handPoints = new Point[4];
	
	/** 缩放矩阵 */
	public Matrix scaleMatrix;

	/** 游戏背景 */
	 public Sprite backgroundBitmap;
	 /**
	  * Placed at the compass position from the layout with image id 0; reInit hides it.
	  */
	 public Sprite overlayBitmap;
	 /** 骰子 */
	 public Bitmap[] diceBitmaps = new Bitmap[6];
	 /**
	  * Ten animation frames, filled by loadDiceBitmaps from ten matching drawable ids.
	  */
	 public Bitmap[] diceAnimBitmaps = new Bitmap[10];
	 /**
	  * Cleared at the start of loadDiceBitmaps and set again at its end whether decoding succeeded
	  * or threw, so it reports that loading finished, not that every bitmap exists.
	  */
	 public boolean diceLoaded = false;
	 
	 /**
	  * Four Hand objects indexed by seat; initPlayers gives each 14 hand tiles, 27 discard tiles
	  * and 4 TileCells, and reInit's fixed-count loops index exactly those entries.
	  */
	 public Hand[] playerAreas;
	 /**
	  * Created at 640, 300 by the constructor; reInit hides it and moves its x to 0.
	  */
	 public Tile discardChip;
	 
	 public ImageButton2 backButton;
	 
	 public ImageButton2 continueButton;
	 
	 /** 碰*/
	 public ImageButton2 pengButton;
	 
	 /** 杠*/
	 public ImageButton2 gangButton;
	 
	 /** 胡*/
	 public ImageButton2 huButton;
	 
	 /** 过*/
     public ImageButton2 guoButton;
	
	public short pendingPoints;
	
	/** 出牌数量 */
	public short discardCount = 0;
	
	/** 碰牌数量 */
	public short meldCount = 0;
	
	public short drawCount = 0;
	
	/**
	 * 108 empty Sprites made in initBitmaps; reInit hides each one, so every slot must be non-null
	 * when reInit runs.
	 */
	public Sprite[] tileSprites = new Sprite[108];
	
	/** 碰、杠、胡、过按钮的起始位置与间距 */
	public short panelX;

	public short panelY;

	public short panelGap;

	/** 是否正在等待 */
	public boolean waiting = false;

	/** 我是否能胡牌 */
	public boolean canHu = false;

	/** 我是否能碰牌 */
	public boolean canPeng = false;

	/** 我是否能杠牌 */
	public boolean canGang = false;

	/** 多个玩家是不是能杠牌 */
	public boolean multiCanGang = false;
	
	/** 该玩家是否已经展示过杠的牌了 */
	public boolean shownGang = false;
	
	/** 是否等待玩家杠牌的反馈 */
	public boolean gangPending = false;

	/** 自动胡牌标志 */
	public boolean autoHu = false;

	/** 游戏是否开始 */
	public boolean begun = false;

	/** 是否可以继续下一局 */
	public boolean hasContinue = false;

	/** 是否锁定其他操作按钮 */
	public boolean actionLocked = false;
	
	public boolean showingSwap = false;
	
	/** 是否锁定出牌 */
	public boolean discarding = false;
	
	/** 桌面用户界面是否初始化*/
	public boolean ready = false;
	
	/** 上一次发出的牌*/
	public byte lastDiscard = -1;
	
	/**
	 * Timer slot; the constructor gives it a background sprite at 0, 0 and takes the slot position
	 * and number position separately from the layout.
	 */
	public DrawableSlot showTime;
	
	public boolean canDiscard = false;
	
	//===对应手动换牌的状态变量===
	public ImageButton2 swapButton;
	
	public ImageButton2 reverseSwapButton;
	
	public Sprite[] swapFrontSprites = new Sprite[4];
	
	public Sprite[] swapBackSprites = new Sprite[4];
	
	/**
	 * Reset to 0 by reInit.
	 */
	public byte currentPlayer = 0;
	
	/** 缺的牌*/
	public byte[] meldTypes = {-1, -1, -1};
	
	/** 等待活动标志*/
	public Sprite waitBitmap;
	
	public char[] picturePrefixes = {'o', 'l', 's', 'r'};
	
	public byte phase;
	
	public short[] pictureOffsets = {900,300,500,700};
	
	/**
	 * Raw list holding every ImageButton2 the constructor and initContinueButton create, in
	 * creation order; release calls release on each entry and drops the list, while the named
	 * button fields only lose their references.
	 */
	public List optButtons = new ArrayList();//存储按钮
	
	public Sprite[] readySprites = new Sprite[4];
	
	public byte discardSlot = -1;
	
	public byte seatIndexB = -1;
	
	public byte discardSeat = -1;
	
	public byte addedKong = -1;
	
	/**
	 * Built by initShowGang with a background sprite and seven hidden ActionButtons; its ready
	 * flag starts false.
	 */
	public PlayerHand gangShow;
	
	public byte extraState;
	
	public short chosenTile = -1;
	
	public byte choiceA = -1;
	
	public byte choiceB = -1;
	
	public byte choiceC = -1;
	
	public int[] multiples;
	
	public short[][] tileGrid;
	
	/** 当前的换牌状态，如果为true则表示当前正在换牌过程中 */
	public boolean isSwapping = false;
	
	/** 胡牌选中 */
	public boolean isHuAuto = false;
	
	public String hint = null;
	
	public boolean isRound = false;
	
	public boolean isEnabled = true;
	/** 换牌信息界面*/
	public CellLayout swapInfo;
	
	/** 换牌信息按钮*/
	public ImageButton2 swapInfoButton;
	
	public int multiplier = 1;
	
	public byte turnPhase = 0;
	
	public int turnIndex;
	public ImageButton2 autoHuButton;
	public ImageButton2 autoHuCancelButton;
	public ImageButton2 beginButton;
	
	/** 游戏是否胡牌*/
	public boolean isWinning = false;
	/** 摸牌*/
	public boolean isDrawing = false;
	
	/** 游戏是否打完*/
	public boolean isSettled = false;
	
	/** 要出的牌的下标*/
	public byte discardIndex = 0;
	
	public byte readyState = 0;
	
	public short scoreA = 0;
	
	public short scoreB = 0;
	
	public boolean isCalling = false;
	
	/** 当前是否轮到自己出牌 */
	public boolean isDiscardPhase = false;
	
	/** 对家的出牌数量 */
	public byte winKind = 0;
	
	public boolean isChecking = false;
	
	public long startTime;
	
	public long lastTime;
	
	public long waitTime;
	
	public long endTime;
	
	/** 明杠的牌值 */
	public short gangValue;
	
	/** 出的牌正在显示 */
	public boolean outCardPending = false;
	
	/** 是否有碰、杠、胡可选 */
	public boolean hasOptions = false;
	
	/** 托管状态，大于1时正在托管 */
	public byte autoPlayState = 0;
	
	/** 选中的杠牌按钮 */
	public byte gangChoice = -1;
	
	/** 选中的手牌下标 */
	public byte lastTouchMjIndex = -1;
	
	/** 按键是否交给牌桌 */
	public boolean keyInputEnabled = true;
	
	/** 牌局进行中，退出会扣金币 */
	public boolean coinDeductOnExit = false;
	
	/**
	 * Builds the table from layout in a set order: initBitmaps must run before initPlayers, since
	 * the player tiles read handPoints and handIds, and handPoints entries are still null until
	 * initBitmaps allocates them. The buttons are created next and added to optButtons, then the
	 * gang and swap panels.
	 */
	public DeskInfo(Context context, LayoutDimens layout) {
		this.context = context;
		resources = this.context.getResources();
		
		GameManager.getInstance();
		GameManager.init(resources);
		
		// The action panel origin and gap are copied before any button is made because the peng,
		// gang, hu and guo positions below are computed from these fields.
		this.panelX = layout.pengLeft;
		this.panelY = layout.pengTop;
		this.panelGap = layout.pengDistance;
		
		// Fields with no initializer are still null when the constructor runs, so this branch
		// always creates the chip here.
		if (discardChip == null) {
			discardChip = new Tile((short) 640, (short) 300);
		}
		
		Logger.log("DeskInfo initBitmap");
		// 初始化游戏界面中的图片
		this.initBitmaps(layout);
		
		Logger.log("DeskInfo initPlayers");
		// 初始化玩家
		this.initPlayers(layout);
		
		// 初始化计时器
		Logger.log("DeskInfo initTimer");
		// As with the chip, showTime is null on construction, so a new slot is always made before
		// its fields are set.
		if (showTime == null) {
			showTime = new DrawableSlot();
		}
		showTime.image = new Sprite((short)0, (short)0, R.drawable.showtime_bg);
		showTime.x = layout.showTimeLeft;
		showTime.y = layout.showTimeTop;
		showTime.numLeft = layout.showNumLeft;
		showTime.numTop = layout.showNumTop;
		
		Logger.log("DeskInfo initButtons");
		//换牌功能
		this.swapButton = new ImageButton2(layout.swapButtonLeft, layout.swapButtonTop, (short)8, false, R.drawable.swapthree_normal, R.drawable.swapthree_normal, R.drawable.swapthree_disable);
		optButtons.add(this.swapButton);
		
		//换牌功能，顺逆
		this.reverseSwapButton = new ImageButton2(layout.rSwapButtonLeft, layout.swapButtonTop, (short)18, false, R.drawable.rswapthree_normal, R.drawable.rswapthree_normal, R.drawable.rswapthree_disable);
		optButtons.add(this.reverseSwapButton);
		
		// 碰牌
		this.pengButton = new ImageButton2(this.panelX, this.panelY, (short)2, false, R.drawable.peng_normal, R.drawable.peng_normal, R.drawable.peng_normal);
		// The four action buttons share one row. Each starts 0x140 (320) plus panelGap to the
		// right of the previous one, so with panelX 100 and panelGap 20, peng, gang, hu and guo
		// start at x 100, 440, 780 and 1120. All four have the same size.
		this.pengButton.setWidth(300);
		this.pengButton.setHeight(260);
		optButtons.add(this.pengButton);
		
		// 杠
		this.gangButton = new ImageButton2((short)(this.panelX + (this.panelGap + 0x140)), this.panelY, (short)3, false, R.drawable.gang_normal, R.drawable.gang_normal, R.drawable.gang_normal);
		this.gangButton.setWidth(300);
		this.gangButton.setHeight(260);
		optButtons.add(this.gangButton);
		
		// 胡
		this.huButton = new ImageButton2((short)(this.panelX + (this.panelGap + 0x140) * 2), this.panelY, (short)4, false, R.drawable.hu_normal, R.drawable.hu_normal, R.drawable.hu_normal);
		this.huButton.setWidth(300);
		this.huButton.setHeight(260);
		optButtons.add(this.huButton);
		
		// 过
		this.guoButton = new ImageButton2((short)(this.panelX + (this.panelGap + 0x140) * 3), this.panelY, (short)5, false, R.drawable.guo_normal, R.drawable.guo_normal, R.drawable.guo_normal);
		this.guoButton.setWidth(300);
		this.guoButton.setHeight(260);
		optButtons.add(this.guoButton);
		
		// 开始
		this.beginButton = new ImageButton2(711.0f, 580.0f, (short)6, false, R.drawable.begin_normal, R.drawable.begin_press, R.drawable.begin_normal);
		optButtons.add(this.beginButton);
		
		// 退出
		this.backButton = new ImageButton2(1011.0f, 580.0f, (short)23, false, R.drawable.back_normal, R.drawable.back_press, R.drawable.back_normal);
		optButtons.add(this.backButton);
		
		// begun is set true here during construction; after this block begin is shown and enabled,
		// while back is enabled but hidden.
		begun = true;
		beginButton.setEnabled(true);
		beginButton.visible = true;
		backButton.setEnabled(true);
		backButton.visible = false;
		
		// 自动胡牌
		this.autoHuButton = new ImageButton2(layout.autoHuButtonLeft, layout.autoHuButtonTop, (short)16, false, R.drawable.autohu_normal, R.drawable.autohu_press, R.drawable.autohu_normal);
		this.autoHuButton.setWidth(240);
		this.autoHuButton.setHeight(100);
		optButtons.add(this.autoHuButton);
		
		// 取消自动胡牌
		this.autoHuCancelButton = new ImageButton2(layout.autoHuButtonLeft, layout.autoHuButtonTop, (short)17, false, R.drawable.autohucancel_normal, R.drawable.autohucancel_press, R.drawable.autohucancel_normal);
		// Same position and size as autoHuButton, so the two overlap whenever both are visible.
		this.autoHuCancelButton.setWidth(240);
		this.autoHuCancelButton.setHeight(100);
		optButtons.add(this.autoHuCancelButton);
		
		//换牌信息按钮
		swapInfoButton = new ImageButton2(layout.swapinfoButtonLeft, layout.swapinfoButtonTop, (short)9, true, R.drawable.swapinfo_normal, R.drawable.swapinfo_press, R.drawable.swapinfo_normal);
		swapInfoButton.setWidth(240);
		swapInfoButton.setHeight(100);
		optButtons.add(swapInfoButton);
		
		
		Logger.log("DeskInfo initShowGang");
		this.initShowGang(layout);
		
		Logger.log("DeskInfo initSwapInfo");
		this.initSwapInfo(layout);
		
		Logger.log("DeskInfo end");
		
	}
	
	/**
	 * Only the constructor calls this private method, so gangShow is always null on entry and a
	 * new PlayerHand is made.
	 */
	private void initShowGang(LayoutDimens layout) {
		if(this.gangShow == null) {
			this.gangShow = new PlayerHand();
		}
		
		this.gangShow.background = new Sprite((short)0, (short)0, R.drawable.showgang_bg);
		this.gangShow.background.width = (short) layout.showGangFrameWidth;
		this.gangShow.background.height = (short) layout.showGangFrameHeight;
		this.gangShow.background.x = layout.showGangFrameLeft;
		this.gangShow.background.y = layout.showGangFrameTop;
		this.gangShow.ready = false;
		
		for(byte i=0;i<7;i++) {
			
			// Seven buttons spaced by showGangWidth plus showGangDistance; with showGangLeft 300,
			// width 80 and distance 10, the last one at i 6 starts at 300 + 90 * 6 = 840.
			ActionButton tile = new ActionButton((short)(layout.showGangLeft + (layout.showGangWidth + layout.showGangDistance) * i), layout.showGangTop);
			tile.visible = false;
			this.gangShow.buttons.add(tile);
		}
	}
	
	/** 初始化换牌的界面信息 */
	private void initSwapInfo(LayoutDimens layout) {
		
		// The background is decoded into a Bitmap that swapInfo owns, which is why release
		// recycles swapInfo.icon rather than clearing an id.
		Bitmap bmp = ToolUtil.decodeRawBitmap(this.context.getResources(), R.drawable.swapinfo_bg);
		
		if(this.swapInfo == null) {
			this.swapInfo = new CellLayout();
		}
		
		this.swapInfo.icon = bmp;
		this.swapInfo.left = layout.swapLeft;
		this.swapInfo.top = layout.swapTop;
		this.swapInfo.cellWidth = layout.swapWidth;
		this.swapInfo.cellHeight = layout.swapHeight;
		
		// Three cells per row with the same x per index and two rows at swapMjUpTop and
		// swapMjDownTop; with swapMjLeft 400 and swapMjDistance 70 both rows sit at x 400, 470 and
		// 540.
		for(byte i=0;i<3;i++) {
			this.swapInfo.leftCells[i] = new Tile();
			this.swapInfo.leftCells[i].x = (short)(layout.swapMjLeft + layout.swapMjDistance * i);
			this.swapInfo.leftCells[i].y = layout.swapMjUpTop;
			
			this.swapInfo.rightCells[i] = new Tile();
			this.swapInfo.rightCells[i].x = (short)(layout.swapMjLeft + layout.swapMjDistance * i);
			this.swapInfo.rightCells[i].y = layout.swapMjDownTop;
			
		}
		// The name0 and name1 layout values are copied as they stand into the offset and gap
		// fields.
		this.swapInfo.offsetX = layout.swapName0Left;
		this.swapInfo.offsetY = layout.swapName0Top;
		this.swapInfo.gapX = layout.swapName1Left;
		this.swapInfo.gapY = layout.swapName1Top;
		this.swapInfo.visible = false;
		
	}
	
	/** 加载骰子图片 */
	public final void loadDiceBitmaps() {
		// Each loop runs to the target array length, 6 and 10, and indexes the id arrays by that
		// same counter, so each id array needs at least that many entries.
		try {
			
			diceLoaded = false;
			
			int[] diceIds = {
					R.drawable.dice_1,
					R.drawable.dice_2,
					R.drawable.dice_3,
					R.drawable.dice_4,
					R.drawable.dice_5,
					R.drawable.dice_6,
			};
			int[] diceAnimIds = {
					R.drawable.dice_anim1,
					R.drawable.dice_anim2,
					R.drawable.dice_anim3,
					R.drawable.dice_anim4,
					R.drawable.dice_anim5,
					R.drawable.dice_anim6,
					R.drawable.dice_anim7,
					R.drawable.dice_anim8,
					R.drawable.dice_anim9,
					R.drawable.dice_anim10
				};
			
			// 骰子
			for(byte i=0;i<this.diceBitmaps.length;i++) {
				this.diceBitmaps[i] = ToolUtil.decodeRawBitmap(resources, diceIds[i]);
			}
			
			for(byte i=0;i<this.diceAnimBitmaps.length;i++) {
				this.diceAnimBitmaps[i] = ToolUtil.decodeRawBitmap(resources, diceAnimIds[i]);
			}
			
			// Reached only after all sixteen bitmaps decoded without throwing.
			diceLoaded = true;
		}catch(Exception e) {
			// On any exception the flag is still set, so bitmaps decoded before the failure stay
			// in place and later entries keep their previous values.
			diceLoaded = true;
		}
	}
	
	/** 重新初始化桌面状态 */
	public final void reInit(LayoutDimens layout) {
		
		// Returns the existing table objects to their pre-deal state without allocating; every
		// index it touches comes from the constructor's objects, so calling it after release,
		// which nulls playerAreas, swapInfo cells and tileSprites, throws a NullPointerException.
		Logger.log("reInit 1111");
		
		round = 1;
		turnIndex = 0;
		
		discardCount = 0;
		meldCount = 0;
		drawCount = 0;
	
		waiting = false;
		canPeng = false;
		canGang = false;
		canHu = false;
		shownGang = false;
		gangPending = false;
		autoHu = false;
		
		phase = 0;
		isRound = false;
		
		lastDiscard = -1;
		
		isChecking = false;
		actionLocked = false;
		showingSwap = false;
		
		isWinning = false;
		scoreA = 0;
		isDrawing = false;
		
		Logger.log("reInit 2222");
		
		currentPlayer = 0;
		// All three entries go back to -1.
		meldTypes[0] = -1;
		meldTypes[1] = -1;
		meldTypes[2] = -1;
		
		isCalling = false;
		discardSlot = -1;
		seatIndexB = -1;
		discardSeat = -1;
		addedKong = -1;
		
		pendingPoints = 0;
		chosenTile = -1;
		
		choiceA = -1;
		choiceC = -1;
		
		turnPhase = 0;
		Logger.log("reInit 3333");
		
		// The chip is hidden and its x reset to 0; its y is left as it is.
		discardChip.visible = false;
		discardChip.setX((short) 0);
		
		readyState = 0;
		
		Logger.log("reInit 4444");
		overlayBitmap.visible = false;
		
		// Each element is dereferenced, so this relies on initBitmaps having filled all 108 slots.
		if (tileSprites != null) {
			short len = (short) tileSprites.length;
			for(short i=0;i<len;i++) {
				tileSprites[i].visible = false;
			}
		}
		
		for(byte i=0;i<4;i++) {
			swapBackSprites[i].imageId = 0;
			swapBackSprites[i].visible = false;
		}
		
		Logger.log("reInit 5555");
		// Image ids are cleared first and reassigned from handIds in the layout loop below.
		for (byte i = 0; i < 14; i++) {
			((Tile) playerAreas[0].tiles.get(i)).imageId = 0;
			((Tile) playerAreas[1].tiles.get(i)).imageId = 0;
			((Tile) playerAreas[2].tiles.get(i)).imageId = 0;
			((Tile) playerAreas[3].tiles.get(i)).imageId = 0;
		}
		
		for(byte i=0;i<handIds.length;i++) {
			handIds[i] = 0;
		}
		
		for (byte i = 0; i < 4; i++) {
			backIds[i] = 0;
		}
		
		// handPoints are zeroed here and then copied as width and height in the loop below, so
		// every hand tile leaves reInit with width and height 0.
		for(byte i=0;i<4;i++) {
			handPoints[i].x = 0;
			handPoints[i].y = 0;
		}
		
		Logger.log("reInit 6666");
		
		// handIds was just zeroed, and is now filled with the same four drawables initBitmaps
		// used, so each seat ends with its own hand image.
		handIds[0] = R.drawable.player0_handin;
		handIds[1] = R.drawable.player1_handin;
		handIds[2] = R.drawable.player2_handin;
		handIds[3] = R.drawable.player3_handin;
		
		backIds[0] = R.drawable.player0_back;
		backIds[1] = R.drawable.player1_back;
		backIds[2] = R.drawable.player2_back;
		backIds[3] = R.drawable.player3_back;
		
		Logger.log("reInit 7777");
		
		// Positions are recomputed with the same formulas initPlayers uses, so a layout change
		// takes effect on reset; for seat 0 with left 100 and width 60, tile 13 lands at x 100 +
		// 60 * 13 = 880.
		for (byte i = 0; i < 14; i++) {
			((Tile) playerAreas[0].tiles.get(i)).visible = (false);
			((Tile) playerAreas[0].tiles.get(i)).width = (short)handPoints[0].x;
			((Tile) playerAreas[0].tiles.get(i)).height = (short)handPoints[0].y;
			((Tile) playerAreas[0].tiles.get(i)).x = (short) (layout.player0MjInhandLeft + layout.player0MjInhandWidth * i);
			((Tile) playerAreas[0].tiles.get(i)).y = (short) layout.player0MjInhandTop;
			((Tile) playerAreas[0].tiles.get(i)).imageId = handIds[0];
			
			
			((Tile) playerAreas[1].tiles.get(i)).visible = false;
			((Tile) playerAreas[1].tiles.get(i)).x = (short) (layout.player1MjInhandLeft - layout.player1MjInhandXwidth * i);
			((Tile) playerAreas[1].tiles.get(i)).y = (short) (layout.player1MjInhandTop + layout.player1MjInhandYheight * i);
			((Tile) playerAreas[1].tiles.get(i)).width = (short)handPoints[1].x;
			((Tile) playerAreas[1].tiles.get(i)).height = (short)handPoints[1].y;
			((Tile) playerAreas[1].tiles.get(i)).imageId = handIds[1];
			
			((Tile) playerAreas[2].tiles.get(i)).visible = false;
			((Tile) playerAreas[2].tiles.get(i)).x = (short) (layout.player2MjInhandLeft - layout.player2MjInhandWidth * i);
			((Tile) playerAreas[2].tiles.get(i)).y = (short) layout.player2MjInhandTop;
			((Tile) playerAreas[2].tiles.get(i)).width = (short)handPoints[2].x;
			((Tile) playerAreas[2].tiles.get(i)).height = (short)handPoints[2].y;
			((Tile) playerAreas[2].tiles.get(i)).imageId = handIds[2];
			
			((Tile) playerAreas[3].tiles.get(i)).visible = false;
			((Tile) playerAreas[3].tiles.get(i)).x = (short) (layout.player3MjInhandLeft - layout.player3MjInhandXwidth * i);
			((Tile) playerAreas[3].tiles.get(i)).y = (short) (layout.player3MjInhandTop - layout.player3MjInhandYheight * i);
			((Tile) playerAreas[3].tiles.get(i)).width = (short)handPoints[3].x;
			((Tile) playerAreas[3].tiles.get(i)).height = (short)handPoints[3].y;
			((Tile) playerAreas[3].tiles.get(i)).imageId = handIds[3];
		}
		
		// Each seat's state, count, active flag and cellCount are reset together, in the same
		// order for all four seats.
		playerAreas[0].state = 0;
		playerAreas[1].state = 0;
		playerAreas[2].state = 0;
		playerAreas[3].state = 0;
		
		Logger.log("reInit 8888");
		// Exactly 27 discard sprites per seat are hidden and cleared, matching the number
		// initPlayers adds.
		for (byte i = 0; i < 27; i++) {
			((Sprite) playerAreas[0].discards.get(i)).visible = false;
			((Sprite) playerAreas[0].discards.get(i)).imageId = 0;
			
			((Sprite) playerAreas[1].discards.get(i)).visible = false;
			((Sprite) playerAreas[1].discards.get(i)).imageId = 0;
			
			((Sprite) playerAreas[2].discards.get(i)).visible = false;
			((Sprite) playerAreas[2].discards.get(i)).imageId = 0;
			
			((Sprite) playerAreas[3].discards.get(i)).visible = false;
			((Sprite) playerAreas[3].discards.get(i)).imageId = 0;
		}
		
		playerAreas[0].count = 0;
		playerAreas[1].count = 0;
		playerAreas[2].count = 0;
		playerAreas[3].count = 0;
		
		playerAreas[0].active = false;
		playerAreas[1].active = false;
		playerAreas[2].active = false;
		playerAreas[3].active = false;
		
		Logger.log("reInit 9999");
		
		// Each of the four TileCells per seat is reset in place before cellCount drops to 0.
		for(byte i=0;i<4;i++) {
			((TileCell) playerAreas[0].cells.get(i)).reset();
			((TileCell) playerAreas[1].cells.get(i)).reset();
			((TileCell) playerAreas[2].cells.get(i)).reset();
			((TileCell) playerAreas[3].cells.get(i)).reset();
		}
		playerAreas[0].cellCount = 0;
		playerAreas[1].cellCount = 0;
		playerAreas[2].cellCount = 0;
		playerAreas[3].cellCount = 0;
		
		// The hu sprite list is emptied but kept, unlike release, which nulls it.
		for(byte i=0;i<4;i++) {
			playerAreas[i].huSprites.clear();
			playerAreas[i].huCount = 0;
		}
		
		
		Logger.log("reInit->清空换牌信息");
		// The three swap cells on each side lose their image and are hidden, the titles are
		// dropped and the swap info button goes to state 0 and is disabled.
		for(byte i=0;i<3;i++) {
			swapInfo.leftCells[i].visible = false;
			swapInfo.leftCells[i].imageId = 0;
			swapInfo.rightCells[i].visible = false;
			swapInfo.rightCells[i].imageId = 0;
		}
		swapInfo.title = null;
		swapInfo.subtitle = null;
		isSwapping = false;
		swapInfoButton.setState((byte)0);
		swapInfoButton.setEnabled(false);
		
		// GameManager is reset only after every table object has been cleared.
		GameManager.getInstance().reset();
	}
	
	/**
	 * Creates the continue button once, at the begin button's spot 711, 580; the null check keeps
	 * repeated calls from adding a second entry to optButtons. It must run before release, which
	 * nulls optButtons.
	 */
	public final void initContinueButton() {
		if(this.continueButton == null) {
			this.continueButton = new ImageButton2(711.0f, 580.0f, (short)7, false, R.drawable.continue_normal, R.drawable.continue_press, R.drawable.continue_normal);
			this.optButtons.add(this.continueButton);
		}
	}
	
	/** 释放桌面资源 */
	public final void release() {
		
		// Tears everything down: for each Hand it clears image ids, recycles TileCell face and
		// back bitmaps, empties and nulls its lists and then nulls the Hand itself. LayoutBinder
		// is cleared first and GameManager released last.
		LayoutBinder.getInstance().clear();
		
		if(this.playerAreas != null) {
			byte len = (byte) this.playerAreas.length;
			for(byte i=0;i<len;i++) {
				if(this.playerAreas[i] != null) {
					Hand player = this.playerAreas[i];
					if(player.seatBitmap != null) {
						player.seatBitmap = null;
					}
					
					if(player.seatOverlay != null) {
						player.seatOverlay = null;
					}
					
					player.state = 0;
					
					if(player.tiles != null) {
						// Sizes are cast to byte; the lists built in this class hold at most 27
						// entries, well under the byte limit of 127.
						byte len2 = (byte) player.tiles.size();
						for(byte j=0;j<len2;j++) {
							if(player.tiles.get(j) != null) {
								((Tile) player.tiles.get(j)).imageId = 0;
							}
						}
						player.tiles.clear();
						player.tiles = null;
					}
					
					player.count = 0;
					
					if(player.discards != null) {
						byte len2 = (byte) player.discards.size();
						for(byte j=0;j<len2;j++) {
							if(player.discards.get(j) != null) {
								((Sprite) player.discards.get(j)).imageId = 0;
							}
						}
						player.discards.clear();
						player.discards = null;
					}
					player.cellCount = 0;
					
					if(player.cells != null) {
						byte len2 = (byte)player.cells.size();
						for(byte j=0;j<len2;j++) {
							if(player.cells.get(j) != null) {
								TileCell cell = (TileCell)player.cells.get(j);
								// Bitmaps already recycled are skipped, and each reference is
								// nulled only when this call recycles it.
								if(cell.faceImage != null && !cell.faceImage.isRecycled()) {
									cell.faceImage.recycle();
									cell.faceImage = null;
								}
								if(cell.backImage != null && !cell.backImage.isRecycled()) {
									cell.backImage.recycle();
									cell.backImage = null;
								}
							}
						}
						player.cells.clear();
						player.cells = null;
					}
					
					player.huCount = 0;
					if(player.huSprites != null) {
						byte len2 = (byte) player.huSprites.size();
						for(byte j=0;j<len2;j++) {
							if(player.huSprites.get(j) != null) {
								((Sprite) player.huSprites.get(j)).imageId = 0;
							}
						}
						player.huSprites.clear();
						player.huSprites = null;
					}
					
					// The Hand is dropped from the array only after all its lists are cleared.
					this.playerAreas[i] = null;
				}
			}
			this.playerAreas = null;
		}
		
		if(this.handIds != null) {
			byte len = (byte) this.handIds.length;
			for(byte i=0;i<len;i++) {
				handIds[i] = 0;
			}
			this.handIds = null;
		}
		
		// Assumes all four Point entries exist, as initBitmaps creates them.
		if(this.handPoints != null) {
			for(byte i=0;i<4;i++) {
				handPoints[i].x = 0;
				handPoints[i].y = 0;
				handPoints[i] = null;
			}
			this.handPoints = null;
		}
		
		// The id array is zeroed but kept, unlike handIds.
		if(this.backIds != null) {
			for(byte i=0;i<4;i++) {
				backIds[i] = 0;
			}
		}
		
		// Each dice bitmap is recycled once and nulled, then the array itself is dropped.
		if(this.diceBitmaps != null) {
			byte len = (byte) diceBitmaps.length;
			for (byte i = 0; i < len; i++) {
				if(diceBitmaps[i] != null && !diceBitmaps[i].isRecycled()) {
					diceBitmaps[i].recycle();
					diceBitmaps[i] = null;
				}
			}
			diceBitmaps = null;
		}
		
		if(this.diceAnimBitmaps != null) {
			byte len = (byte) diceAnimBitmaps.length;
			for (byte i = 0; i < len; i++) {
				if(diceAnimBitmaps[i] != null && !diceAnimBitmaps[i].isRecycled()) {
					diceAnimBitmaps[i].recycle();
					diceAnimBitmaps[i] = null;
				}
			}
			diceAnimBitmaps = null;
		}
		
		// Every Sprite loses its image id before its slot is cleared.
		if(this.tileSprites != null) {
			short len = (short) tileSprites.length;
			for(short i=0;i<len;i++) {
				if(this.tileSprites[i] != null) {
					this.tileSprites[i].imageId = 0;
					this.tileSprites[i] = null;
				}
			}
			this.tileSprites = null;
		}
		
		if(this.overlayBitmap != null) {
			this.overlayBitmap.imageId = 0;
			this.overlayBitmap = null;
		}
		
		if(this.backgroundBitmap != null) {
			this.backgroundBitmap.imageId = 0;
			this.backgroundBitmap = null;
		}
		
		if(this.scaleMatrix != null) {
			this.scaleMatrix = null;
		}
		
		if(this.picturePrefixes != null) {
			this.picturePrefixes = null;
		}
		
		if(this.pictureOffsets != null) {
			this.pictureOffsets = null;
		}
		
		if(this.multiples != null) {
			this.multiples = null;
		}
		
		// Every button created by the constructor and initContinueButton is released here through
		// this list, including continueButton when it exists.
		if(this.optButtons != null) {
			byte len = (byte) optButtons.size();
			for(byte i=0;i<len;i++) {
				if(optButtons.get(i) != null) {
					ImageButton2 button = (ImageButton2)optButtons.get(i);
					
					button.release();
					
				}
			}
			optButtons.clear();
			optButtons = null;
		}
		
		if(this.discardChip != null) {
			this.discardChip.imageId = 0;
			this.discardChip = null;
		}
		
		if(this.swapFrontSprites != null) {
			byte len = (byte) this.swapFrontSprites.length;
			for(byte i=0;i<len;i++) {
				if(this.swapFrontSprites[i] != null) {
					this.swapFrontSprites[i].imageId = 0;
					this.swapFrontSprites[i] = null;
				}
			}
			this.swapFrontSprites = null;
		}
		
		if(this.swapBackSprites != null) {
			byte len = (byte) this.swapBackSprites.length;
			for(byte i=0;i<len;i++) {
				if(this.swapBackSprites[i] != null) {
					this.swapBackSprites[i].imageId = 0;
					this.swapBackSprites[i] = null;
				}
			}
			this.swapBackSprites = null;
		}
		
		if(this.readySprites != null) {
			byte len = (byte) this.readySprites.length;
			for(byte i=0;i<len;i++) {
				if(this.readySprites[i] != null) {
					this.readySprites[i].imageId = 0;
					this.readySprites[i] = null;
				}
			}
			this.readySprites = null;
		}
		
		if(this.hint != null) {
			this.hint = null;
		}
		
		if(this.tileGrid != null) {
			this.tileGrid = null;
		}
		
		// The gang display loses its background, its buttons' image ids and its button list before
		// the field is nulled.
		if(this.gangShow != null) {
			PlayerHand show = this.gangShow;
			if(show.background != null) {
				show.background.imageId = 0;
				show.background = null;
			}
			if(show.buttons != null) {
				byte len = (byte) show.buttons.size();
				for(byte i=0;i<len;i++) {
					if(show.buttons.get(i) != null) {
						((ActionButton) show.buttons.get(i)).imageId = 0;
					}
				}
				show.buttons.clear();
				show.buttons = null;
			}
			this.gangShow = null;
		}
		
		// The three cells on each side are nulled and the background bitmap recycled if it is not
		// recycled already.
		if(this.swapInfo != null) {
			CellLayout info = this.swapInfo;
			for(byte i=0;i<3;i++) {
				
				info.leftCells[i].imageId = 0;
				info.leftCells[i] = null;
				
				info.rightCells[i].imageId = 0;
				info.rightCells[i] = null;
				
			}
			if(info.title != null) {
				info.title = null;
			}
			if(info.subtitle != null) {
				info.subtitle = null;
			}
			if(info.icon != null && !info.icon.isRecycled()) {
				info.icon.recycle();
				info.icon = null;
			}
		}
		
		if(this.showTime != null) {
			DrawableSlot slot = this.showTime;
			if(slot.image != null) {
				slot.image.imageId = 0;
				slot.image = null;
			}
			this.showTime = null;
		}
		
		// These buttons were already released through optButtons above, so each field only drops
		// its reference here.
		if(this.pengButton != null) {
			pengButton = null;
		}
		
		if(this.gangButton != null) {
			gangButton = null;
		}
		
		if(this.huButton != null) {
			huButton = null;
		}
		
		if(this.guoButton != null) {
			guoButton = null;
		}
		if (this.beginButton != null) {
			beginButton = null;
		}
		
		if(this.continueButton != null) {
			continueButton = null;
		}
		
		if(this.backButton != null) {
			backButton = null;
		}
		if(this.swapButton != null) {
			swapButton = null;
		}
		
		if(this.swapInfoButton != null) {
			swapInfoButton = null;
		}
		
		if(this.autoHuButton != null) {
			autoHuButton = null;
		}
		
		if(this.autoHuCancelButton != null) {
			autoHuCancelButton = null;
		}
		
		if(this.reverseSwapButton != null) {
			reverseSwapButton = null;
		}
		
		// The wait sprite is cleared last among the table objects, before GameManager is released.
		if(this.waitBitmap != null) {
			this.waitBitmap.imageId = 0;
			this.waitBitmap = null;
		}
		
		// GameManager is released only after every table object above has been dropped.
		GameManager.getInstance().release();
		
		
	}
	
	/**
	 * Only the constructor calls this, after initBitmaps, so handPoints and handIds are already
	 * filled when tiles read them.
	 */
	private void initPlayers(LayoutDimens layout) {
		
		// playerAreas is null on construction, so four new Hands are always made here.
		if (playerAreas == null) {
			playerAreas = new Hand[4];
			for (byte i = 0; i < playerAreas.length; i++) {
				playerAreas[i] = new Hand();
			}
		}
		playerAreas[0].infoLeft = layout.player0InfoLeft;
		playerAreas[0].infoTop = layout.player0InfoTop;
		
		playerAreas[1].infoLeft = layout.player1InfoLeft;
		playerAreas[1].infoTop = layout.player1InfoTop;
		
		playerAreas[2].infoLeft = layout.player2InfoLeft;
		playerAreas[2].infoTop = layout.player2InfoTop;
		
		playerAreas[3].infoLeft = layout.player3InfoLeft;
		playerAreas[3].infoTop = layout.player3InfoTop;
		
		// Fourteen hand tiles per seat, each hidden at first; seat 0 steps right along x, seat 1
		// steps left and down, seat 2 steps left, seat 3 steps left and up.
		for (byte i = 0; i < 14; i++) {
			
			Tile t0 = new Tile((short) (layout.player0MjInhandLeft + layout.player0MjInhandWidth * i), (short) layout.player0MjInhandTop);
			t0.visible = false;
			t0.width = (short) handPoints[0].x;
			t0.height = (short) handPoints[0].y;
			t0.imageId = handIds[0];
			playerAreas[0].tiles.add(t0);
			
			Tile t1 = new Tile((short) (layout.player1MjInhandLeft - layout.player1MjInhandXwidth * i), (short) (layout.player1MjInhandTop + layout.player1MjInhandYheight * i));
			t1.visible = false;
			t1.width = (short) handPoints[1].x;
			t1.height = (short) handPoints[1].y;
			t1.imageId = handIds[1];
			playerAreas[1].tiles.add(t1);
			
			Tile t2 = new Tile((short) (layout.player2MjInhandLeft - layout.player2MjInhandWidth * i), (short) layout.player2MjInhandTop);
			t2.visible = false;
			t2.width = (short) handPoints[2].x;
			t2.height = (short) handPoints[2].y;
			t2.imageId = handIds[2];
			playerAreas[2].tiles.add(t2);
			
			Tile t3 = new Tile((short) (layout.player3MjInhandLeft - layout.player3MjInhandXwidth * i), (short) (layout.player3MjInhandTop - layout.player3MjInhandYheight * i));
			t3.visible = false;
			t3.width = (short) handPoints[3].x;
			t3.height = (short) handPoints[3].y;
			t3.imageId = handIds[3];
			playerAreas[3].tiles.add(t3);
		}
		
		// Discards form three rows of nine: i % 9 picks the column and i / 9 the row, so i 20 is
		// column 2, row 2, and for seat 0 that is x left + width * 2 and y top - height * 2.
		for (byte i = 0; i < 27; i++) {
			Tile t0 = new Tile((short) (layout.player0MjOuthandLeft + layout.player0MjOuthandWidth * (i % 9)), (short) (layout.player0MjOuthandTop - layout.player0MjOuthandHeight * (i / 9)));
			t0.visible = false;
			playerAreas[0].discards.add(t0);
			
			// Seats 1 and 3 lay their columns along y with i % 9 and move each new row along x
			// with i / 9, each on its own side of the table.
			Tile t1 = new Tile((short) (layout.player1MjOuthandLeft - layout.player1MjOuthandXwidth * (i % 9) + layout.player1MjOuthandWidth * (i / 9)), (short) (layout.player1MjOuthandTop + layout.player1MjOuthandYheight * (i % 9)));
			t1.visible = false;
			playerAreas[1].discards.add(t1);
			
			Tile t2 = new Tile((short) (layout.player2MjOuthandLeft - layout.player2MjOuthandWidth * (i % 9)), (short) (layout.player2MjOuthandTop + layout.player2MjOuthandHeight * (i / 9)));
			t2.visible = false;
			playerAreas[2].discards.add(t2);
			
			Tile t3 = new Tile((short) (layout.player3MjOuthandLeft - layout.player3MjOuthandXwidth * (i % 9) - layout.player3MjOuthandWidth * (i / 9)), (short) (layout.player3MjOuthandTop - layout.player3MjOuthandYheight * (i % 9)));
			t3.visible = false;
			playerAreas[3].discards.add(t3);
		}
		
		// Four cells per seat spaced by three times the opt width, with 10 more per step for seats
		// 0 and 2; with player0Opt1Left 200 and player0OptWidth 50, cell 1 starts at 200 + 150 +
		// 10 = 360.
		for(byte i=0;i<4;i++) {
			TileCell cell;
			cell = new TileCell((short)(layout.player0Opt1Left + layout.player0OptWidth * 3 * i + i * 10), layout.player0OptTop);
			playerAreas[0].cells.add(cell);
			
			cell = new TileCell((short)(layout.player1Opt1Left + layout.player1OptXwidth * 3 * i), (short)(layout.player1Opt1Top + layout.player1OptHeight * 3 * i));
			playerAreas[1].cells.add(cell);
			
			cell = new TileCell((short)(layout.player2Opt1Left - layout.player2OptWidth * 3 * i - i * 10), layout.player2OptTop);
			playerAreas[2].cells.add(cell);
			
			cell = new TileCell((short)(layout.player3Opt1Left - layout.player3OptXwidth * 3 * i), (short)(layout.player3Opt1Top - layout.player3OptYheight * 3 * i));
			playerAreas[3].cells.add(cell);
		}
	}
	
	/**
	 * 初始化桌面用到的位图
	 */
	private void initBitmaps(LayoutDimens layout) {
		
		// 游戏背景
		if (backgroundBitmap == null) {
			// Made at the origin from the background drawable, only when not already set.
			backgroundBitmap = new Sprite((short) 0, (short) 0, R.drawable.gamebg);
		}
		
		//初始化变形矩阵
		if (scaleMatrix == null) {
			// The matrix is built once with the GameConfig scale factors for x and y.
			scaleMatrix = new Matrix();
			scaleMatrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
		}
		
	
		// The four Points must exist before initPlayers and reInit read their x and y.
		for(byte i=0;i<4;i++) {
			this.handPoints[i] = new Point();
		}
		
		int[] handinIds = new int[] {
				R.drawable.player0_handin,
				R.drawable.player1_handin,
				R.drawable.player2_handin,
				R.drawable.player3_handin,
		};
		
		// Copies the four seat ids, so handIds matches handinIds index by index.
		for(byte i=0;i<handIds.length;i++) {
			handIds[i] = handinIds[i];
		}
		
		
		// 准备
		for(byte i=0;i<4;i++) {
			// All four seats share the ready drawable and differ only in position.
			this.readySprites[i] = new Sprite((short)0, (short)0, R.drawable.ready);
		}
		this.readySprites[0].x = layout.player0ReadyLeft;
		this.readySprites[0].y = layout.player0ReadyTop;
		this.readySprites[1].x = layout.player1ReadyLeft;
		this.readySprites[1].y = layout.player1ReadyTop;
		this.readySprites[2].x = layout.player2ReadyLeft;
		this.readySprites[2].y = layout.player2ReadyTop;
		this.readySprites[3].x = layout.player3ReadyLeft;
		this.readySprites[3].y = layout.player3ReadyTop;
		
		if (overlayBitmap == null) {
			// Starts with image id 0 at the compass position.
			overlayBitmap = new Sprite(layout.compassLeft, layout.compassTop, 0);
		}
		
		// Front and back swap sprites share the same per-seat positions and start hidden with
		// image id 0.
		for (byte i = 0; i < 4; i++) {
			swapFrontSprites[i] = new Sprite((short) 0, (short) 0, 0);
			swapFrontSprites[i].visible = false;
		}
		
		swapFrontSprites[0].x = layout.player0CompassaLeft;
		swapFrontSprites[0].y = layout.player0CompassaTop;
		
		swapFrontSprites[1].x = layout.player1CompassaLeft;
		swapFrontSprites[1].y = layout.player1CompassaTop;
		
		swapFrontSprites[2].x = layout.player2CompassaLeft;
		swapFrontSprites[2].y = layout.player2CompassaTop;
		
		swapFrontSprites[3].x = layout.player3CompassaLeft;
		swapFrontSprites[3].y = layout.player3CompassaTop;
		
		for(byte i=0;i<4;i++) {
			swapBackSprites[i] = new Sprite((short) 0, (short) 0, 0);
			swapBackSprites[i].visible = false;
		}
		
		swapBackSprites[0].x = layout.player0CompassaLeft;
		swapBackSprites[0].y = layout.player0CompassaTop;
	
		swapBackSprites[1].x = layout.player1CompassaLeft;
		swapBackSprites[1].y = layout.player1CompassaTop;
		
		swapBackSprites[2].x = layout.player2CompassaLeft;
		swapBackSprites[2].y = layout.player2CompassaTop;
		
		swapBackSprites[3].x = layout.player3CompassaLeft;
		swapBackSprites[3].y = layout.player3CompassaTop;
		
		// Fills all 108 slots so reInit and release can walk the array.
		for(short i=0;i<108;i++) {
			tileSprites[i] = new Sprite();
		}
		
		backIds[0] = R.drawable.player0_back;
		backIds[1] = R.drawable.player1_back;
		backIds[2] = R.drawable.player2_back;
		backIds[3] = R.drawable.player3_back;
		
		// The three frames are out1, out2 and out1 again, so the sequence ends on its first image.
		if (outFrameIds == null) {
			outFrameIds = new int[3];
		}
		outFrameIds[0] = R.drawable.out1;
		outFrameIds[1] = R.drawable.out2;
		outFrameIds[2] = R.drawable.out1;
		
		// 出牌后的牌的特效
		if (outCardAnimation == null) {
			// The animation is built only once; after it gets the frame array the field is nulled,
			// so outFrameIds stays null after construction.
			outCardAnimation = new AnimatedSprite(267, outFrameIds, (short)0 , (short)0);
			outFrameIds = null;
		}
		
		// 等待图片
		waitBitmap = new Sprite((short)540, (short)620, R.drawable.waithsz);
		
		// Reached after every sprite and id array that initPlayers and reInit need exists.
		Logger.log("DeskInfo InitBitmap3");
	}
}
