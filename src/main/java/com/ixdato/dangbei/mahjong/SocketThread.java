package com.ixdato.dangbei.mahjong;

import android.os.Message;

import com.fendatia.core.Logger;
import com.fendatia.handler.PacketBuilder;
import com.net.SocketClient;

import java.io.IOException;

/**
 * The hall's link to the game server: connects to the server the settings name, logs in with
 * what the hall was started with, and hands every frame to the hall until the link is closed.
 */
final class SocketThread extends Thread {
	private final PhoneMajiongActivity activity;

	SocketThread(PhoneMajiongActivity activity) {
		super("game-socket");
		this.activity = activity;
		setDaemon(true);
	}

	@Override
	public void run() {
		String host = activity.getString(R.string.game_server_host);
		int port = activity.getResources().getInteger(R.integer.game_server_port);
		SocketClient client = new SocketClient(host, port, activity);
		activity.socketClient = client;
		if (!client.connect()) {
			Message message = new Message();
			message.what = 122;
			message.arg2 = 1;
			message.obj = "连接服务器失败,请检查网络后重新登陆";
			if (PhoneMajiongActivity.messageHandler != null) {
				PhoneMajiongActivity.messageHandler.sendMessage(message);
			}
			return;
		}
		activity.sendBytes(PacketBuilder.createLoginPacket(activity.userName, activity.userPassword, activity.deviceId));
		if (activity.requestTimer != null) {
			activity.requestTimer.count = 30;
			activity.requestTimer.limit = 15;
			activity.requestTimer.startRequest();
		}
		while (!client.closed) {
			try {
				activity.dealMessage(client.read());
			} catch (IOException e) {
				Logger.log("SocketThread read err:" + e.toString());
				if (client.closed || !client.rebuild()) {
					return;
				}
			}
		}
	}
}
