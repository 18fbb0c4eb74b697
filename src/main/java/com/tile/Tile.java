package com.tile;

import com.priledor.Sprite;

/**
 * One mahjong tile drawn as a sprite. Its card is the tile code: face in the low nibble and suit
 * in the high one, so 0x25 is the 5 of suit 2.
 */
public class Tile extends Sprite {
	private short card;
	/** The tile has the key focus. */
	public boolean selected;

	public Tile() {
		super();
	}

	public Tile(short x, short y) {
		super(x, y, 0);
	}

	public final short getCard() {
		return card;
	}

	public final void setCard(short card) {
		this.card = card;
	}

	/** The suit, the high nibble of the card. */
	public final byte getGroup() {
		return (byte) ((card >> 4) & 0xf);
	}

	/** The face, the low nibble of the card. */
	public final byte getSubIndex() {
		return (byte) (card & 0xf);
	}

	public final void setX(short x) {
		this.x = x;
	}
}
