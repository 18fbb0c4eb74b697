package com.tile;

import android.graphics.Bitmap;

import com.ixdato.dangbei.mahjong.TileCell;
import com.priledor.Sprite;

import java.util.ArrayList;
import java.util.List;

/**
 * One seat at the table: the player on it and the tiles in front of it.
 */
public final class Hand {
	/** The 14 hand slots; the first handCount of them hold the hand. */
	public List<Tile> tiles = new ArrayList<Tile>(14);
	public byte handCount;
	/** 27 discard slots in rows of nine; count of them are shown. */
	public List<Sprite> discards = new ArrayList<Sprite>(27);
	public byte count;
	/** Four claim cells (pungs and kongs); cellCount of them are used. */
	public List<TileCell> cells = new ArrayList<TileCell>(4);
	public byte cellCount;
	/** Winning tiles, added as they are won. */
	public List<Sprite> huSprites = new ArrayList<Sprite>();
	public byte huCount;

	public String nickname;
	public String uid;
	public long coin;
	/** The seat bit the server gives this player: 1, 2, 4 or 8. */
	public byte serverSeat;
	public boolean active;
	/** 1 while the player is offline. */
	public byte cut;
	/** The colour of the player's name, 1 to 6. */
	public byte colorIndex;
	public byte profileFlag;
	public byte joinOrder;
	public byte state;
	public short infoLeft;
	public short infoTop;
	public Bitmap seatBitmap;
	public Bitmap seatOverlay;
}
