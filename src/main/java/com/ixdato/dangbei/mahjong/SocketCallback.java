package com.ixdato.dangbei.mahjong;

/**
 * Socket的回调接口
 *
 */
public interface SocketCallback {
	/**
	 * These events cover leaving the table, the end of a game, error text, the end of a hand and
	 * of the deal, raw packet bytes and sound keys.
	 */
	void onLeaveAsked();
	void onGameEnd();
	void onError(String message);
	void onHandOver();
	void onDealDone();
	void onPacket(final byte[] data);
	void onSound(final short soundKey);
}
