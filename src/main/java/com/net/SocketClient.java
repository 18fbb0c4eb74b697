package com.net;

import com.fendatia.core.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP link to the game server, carrying 272-byte frames. When the link drops it is built again
 * and the listener hears of both.
 */
public final class SocketClient {
	public static final int FRAME_LENGTH = 272;
	private static final int RECONNECT_TRIES = 5;

	private final String host;
	private final int port;
	private final ConnectionListener listener;
	private Socket socket;
	private DataInputStream in;
	private OutputStream out;
	/** Set while the link is being built again; the owner clears it once it has logged back in. */
	public volatile boolean busy = false;
	/** Set once the owner closed the link for good. */
	public volatile boolean closed = false;

	public SocketClient(String host, int port, ConnectionListener listener) {
		this.host = host;
		this.port = port;
		this.listener = listener;
	}

	public synchronized boolean connect() {
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 6000);
			s.setTcpNoDelay(true);
			socket = s;
			in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
			return true;
		} catch (IOException e) {
			Logger.log("SocketClient connect " + host + ":" + port + " err:" + e.toString());
			return false;
		}
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/** Sends a frame; false when there is no link or writing fails. */
	public synchronized boolean send(byte[] data) {
		if (!isConnected()) {
			return false;
		}
		try {
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			Logger.log("SocketClient send err:" + e.toString());
			return false;
		}
	}

	/** Sends while the link is being built again, when send waits for nothing. */
	public boolean trySend(byte[] data) {
		return send(data);
	}

	/** The next frame from the server; blocks until it has come whole. */
	public byte[] read() throws IOException {
		byte[] frame = new byte[FRAME_LENGTH];
		in.readFully(frame);
		return frame;
	}

	/**
	 * The link dropped: the listener is told, the link is built again, and the listener hears
	 * whether that worked. False when it did not.
	 */
	public boolean rebuild() {
		if (closed) {
			return false;
		}
		busy = true;
		listener.onServerDisconnect();
		closeSocket();
		boolean connected = false;
		for (int i = 0; i < RECONNECT_TRIES && !closed && !connected; i++) {
			connected = connect();
			if (!connected) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		listener.reconnect(connected);
		return connected;
	}

	public void close() {
		closed = true;
		closeSocket();
	}

	private synchronized void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Logger.log("SocketClient close err:" + e.toString());
		}
	}
}
