package com.priledor;

/**
 * Plain data holder; fields start at Java defaults, with both arrays null.
 */
public final class BoardParams
{
	public byte seatIndex;
	public byte dealerIndex;
	public byte rankCode;
	public byte suitCode;
	public byte phase;
	public short[] cardIndexes;
	public short[] cardValues;
}
