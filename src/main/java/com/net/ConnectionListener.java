package com.net;

/**
 * What SocketClient's owner hears about the link to the game server.
 */
public interface ConnectionListener {
	/** The link dropped and a new one was tried: isConnected tells whether it stands. */
	void reconnect(boolean isConnected);

	/** The link to the server dropped. */
	void onServerDisconnect();
}
