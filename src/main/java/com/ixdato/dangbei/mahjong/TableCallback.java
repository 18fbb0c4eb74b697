/*
 * TileTable reports finished dice, wall and deal animations, and each drawn tile.
 */
package com.ixdato.dangbei.mahjong;

public interface TableCallback {
	/**
	 * 摇骰子结束
	 */
	void onRollEnd();

	/**
	 * 摆牌结束
	 */
	void onStackEnd();
	
	void onStackTile(short tileIndex);
	
	void onStackGiveEnd();
}
