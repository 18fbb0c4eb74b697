/*
 * Handles a tap in the room grid. When the socket is connected and open, it picks the room list
 * that matches GameConfig.gameType. For the tapped position, it shows a wait dialog, sends an
 * enter packet and starts the activity's request timer. A disconnected socket only shows a wait
 * dialog asking the user to log in again. A game type other than the two checked does nothing.
 */
package com.ixdato.dangbei.mahjong;

import android.view.View;
import android.widget.AdapterView;

import com.fendatia.core.GameConfig;
import com.fendatia.core.GameType;
import com.fendatia.core.Logger;
import com.fendatia.handler.PacketBuilder;

/**
 * Gridview房间选择事件监听器
 *
 */
final class RoomClickListener implements AdapterView.OnItemClickListener {
	final PhoneMajiongActivity activity;

	RoomClickListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		Logger.log("入座点击事件游戏类型判断："+GameConfig.gameType);
		// 判断socket状态
		if (activity.socketClient != null && activity.socketClient.isConnected() && !activity.socketClient.closed) {
			if (GameType.XLHSZ == GameConfig.gameType) {
				if (activity.xlhszRoomList != null) {
					activity.showWaitDialog("正在进入游戏中,请稍等...");
					// roomTestMode 1 and 0 send different seat command codes. Any other value sends
					// nothing, yet still shows loading and starts the timer.
					if (1 == GameConfig.roomTestMode) {
						Logger.log("房间撮合机制测试！入座消息发送！");
						// position indexes rooms directly, so grid rows must match the list order.
						// A position past the end throws IndexOutOfBoundsException, and this
						// method does not catch it.
						byte[] packet = PacketBuilder.createEnterPacket((short) 857, activity.xlhszRoomList.rooms.get(position).roomId, GameType.XLHSZ);
						activity.sendBytes(packet);
					} else if (GameConfig.roomTestMode == 0) {						
						byte[] packet = PacketBuilder.createEnterPacket(PacketBuilder.CMD_ENTER, activity.xlhszRoomList.rooms.get(position).roomId, GameType.XLHSZ);
						activity.sendBytes(packet);
					}
					// This log runs even when roomTestMode matched neither branch and nothing was
					// sent.
					Logger.log("血流换三张游戏入座信息发送2："+activity.xlhszRoomList.rooms.get(position).roomId+ "  ConstVar.XLHSZ: 4");
					// count and limit are set before start so the timer uses 10 and 15.
					activity.requestTimer.count = 10;
					activity.requestTimer.limit = 15;
					activity.requestTimer.startRequest();
				} else{
					Logger.log("房间信息为空!");
				}
			} else if (GameType.XLHSZDP == GameConfig.gameType) {
				// This mirrors the XLHSZ branch, using xlhszdpRoomList and GameType.XLHSZDP.
				if (activity.xlhszdpRoomList != null) {
					activity.showWaitDialog("正在进入游戏中,请稍等...");
					if (1 == GameConfig.roomTestMode) {
						Logger.log("房间撮合机制测试！入座消息发送！");
						// 是1 则代表为测试模式
						byte[] packet = PacketBuilder.createEnterPacket((short) 857, activity.xlhszdpRoomList.rooms.get(position).roomId, GameType.XLHSZDP);
						activity.sendBytes(packet);
					} else if (GameConfig.roomTestMode == 0) {						
						byte[] packet = PacketBuilder.createEnterPacket(PacketBuilder.CMD_ENTER, activity.xlhszdpRoomList.rooms.get(position).roomId, GameType.XLHSZDP);
						activity.sendBytes(packet);
					}
					Logger.log("血流换三张带漂游戏入座信息发送2："+activity.xlhszdpRoomList.rooms.get(position).roomId+" ConstVar.XLHSZDP: 28");
					activity.requestTimer.count = 10;
					activity.requestTimer.limit = 15;
					activity.requestTimer.startRequest();
				} else{
					Logger.log("房间信息为空!");
				}
			}
		} else {
			// No timer is started here, so the dialog stays until other code dismisses it.
			activity.showWaitDialog("与服务器断开连接,请重新登陆!");
		}
	}

}
