package com.ixdato.dangbei.mahjong;

/**
 * Socket的回调接口
 *
 */
public interface SocketCallback {
	/**
	 * These events cover the socket lifecycle, error text, raw packet bytes and room codes.
	 */
	void onStart();
	void onStop();
	void onError(String message);
	void onClose();
	void onReady();
	void onPacket(final byte[] data);
	void onCode(final short roomCode);	
}
