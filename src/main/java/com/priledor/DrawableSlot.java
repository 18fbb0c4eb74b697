package com.priledor;

/**
 * Plain data holder; starts hidden, zero-sized, with a null image.
 */
public final class DrawableSlot
{
	public boolean visible;
	public short x;
	public short y;
	public Sprite image;
	public short width;
	public short height;
	public byte alpha;
	/** Where the number on the slot goes. */
	public short numLeft;
	public short numTop;

}
