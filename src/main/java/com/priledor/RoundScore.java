/*
 * One history entry: hand code, round score and multiplier, read by ZhanJiDrawer.
 */
package com.priledor;

public final class RoundScore
{
	public long handCode;
	public long roundScore;
	public short multiplier;
}
