/*
 * Per-seat record read by ZhanJiDrawer: name, scores, a history list of RoundScore entries, text
 * coordinates and flags. The constructor leaves history null; ZhanJiDrawer assigns an empty list.
 */
package com.priledor;

import java.util.ArrayList;

public final class PlayerRecord {
	public String name;
	public long totalScore;
	public short rank;
	public ArrayList history;
	public long winScore;
	public long subtotal;
	public long winStreak;
	public long endMoney;
	public boolean hasTopBonus;
	public short colX;
	public short labelX;
	public short curY;
	public short baseY;
	public short startY;
	public short finalScoreTop;
	public short fengdingTop;
	public boolean isDealer;
	public boolean isHighlight;
	public boolean hasPig;
	public boolean hasCalled;

	public PlayerRecord() {
		isDealer = false;
		isHighlight = false;
		hasPig = false;
		hasCalled = false;
	}
}
