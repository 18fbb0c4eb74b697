/*
 * Field-only holder: exchange dice, mode and count, suit code, phase, tile arrays.
 */
package com.priledor;

public final class BoardParams
{
	public byte exchangeDice;
	public byte exchangeMode;
	public byte exchangeCount;
	public byte suitCode;
	public byte phase;
	public short[] exchangeTiles;
	public short[] giveOutTiles;
}
