/*
 * Turns Message.what codes into UI changes on PhoneMajiongActivity. It works by reading and
 * writing the activity's fields directly: the loading dialog, both room lists and adapters, player
 * coins, clientState and the content view. Several cases tear down the loading dialog before
 * showing a tip or toast. Codes with no case are ignored. An exception in any case is caught and
 * logged, so it never leaves handleMessage.
 */
package com.ixdato.dangbei.mahjong;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fendatia.core.Logger;
import com.fendatia.handler.PacketBuilder;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息处理器
 *
 */
final class PhoneMahjongHandler extends Handler {
	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, and the view
	 * calls below must run there.
	 */
	final PhoneMajiongActivity activity;

	PhoneMahjongHandler(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {

			switch (msg.what) {
			case 122:
				// This is the shared teardown used by several cases: cancel, dismiss, then
				// resetLoadingDialog. The null check skips it when no dialog exists.
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.resetLoadingDialog();
				}
				// msg.obj must be a String, or a ClassCastException is thrown and the catch block
				// logs it. The byte cast keeps only the low 8 bits of arg2, so 300 becomes 44.
				activity.showTip((String) msg.obj, (byte) msg.arg2); // 显示提示语
				break;
			case 123:
				activity.showWaitDialog((String) msg.obj);
				break;
			// 显示游戏房间 改变房间logo
			case 130:
				activity.dismissWaitDialog();
				Logger.log("roomInfo = " + (int) activity.xlhszRoomList.roomCount);
				// The branch depends on roomCount. A count of 1 enters directly, more than 1 fills
				// the grid, and 0 shows a toast. A negative count matches no branch, so only the
				// wait dialog is dismissed.
				if (1 == activity.xlhszRoomList.roomCount) { // 只有一个房间，直接进入
					activity.enterGame(0);
				} else if (activity.xlhszRoomList.roomCount > 1) { // 显示房间信息
					// When gridChildList is null, a list of several rooms is silently not shown.
					if (activity.gridChildList != null) {
						// 通知gridview更新
						activity.xlhszRoomAdapter.notifyDataSetChanged();
						activity.gridChildList.setAdapter(activity.xlhszRoomAdapter);
						activity.gridChildList.setOnItemClickListener(new RoomClickListener(activity));
						activity.gameLogo.setImageResource(R.drawable.hall_logo_xlhsz);
						// When waitingRoomList is false, the adapter is still refreshed but the
						// parent grid stays visible.
						if (activity.waitingRoomList) {
							// 显示房间选择
							activity.gridParentList.setVisibility(View.GONE);
							activity.gridChildList.setVisibility(View.VISIBLE);
							// Index 0 ties this list to enterGame(0). Case 131 uses 1 for the
							// other list.
							activity.showRoomInfo(0);
						}
					}
				} else if (activity.xlhszRoomList.roomCount == 0) {
					// 没有获取到房间信息
					TipToast.makeText(activity, "没有获取到房间信息,请稍后再试",
							android.widget.Toast.LENGTH_SHORT).show();

				}
				break;
			// This mirrors case 130, but for xlhszdpRoomList with index 1, its own adapter and its
			// own logo.
			case 131:
				activity.dismissWaitDialog();
				Logger.log("roomInfo_dp = " + (int) activity.xlhszdpRoomList.roomCount);
				if (1 == activity.xlhszdpRoomList.roomCount) { // 只有一个房间，直接进入
					activity.enterGame(1);
				} else if (activity.xlhszdpRoomList.roomCount > 1) { // 显示房间信息
					if (activity.gridChildList != null) {
						// 通知gridview更新
						activity.xlhszdpRoomAdapter.notifyDataSetChanged();
						activity.gridChildList.setAdapter(activity.xlhszdpRoomAdapter);
						activity.gridChildList.setOnItemClickListener(new RoomClickListener(activity));
						activity.gameLogo.setImageResource(R.drawable.hall_logo_xlhszdp);
						if (activity.waitingRoomList) {
							// 显示房间选择
							activity.gridParentList.setVisibility(View.GONE);
							activity.gridChildList.setVisibility(View.VISIBLE);
							activity.showRoomInfo(1);
						}
					}
				} else if (activity.xlhszdpRoomList.roomCount == 0) {
					// 没有获取到房间信息
					TipToast.makeText(activity, "没有获取到房间信息,请稍后再试",
							android.widget.Toast.LENGTH_SHORT).show();
				}
				break;
			// 显示提示语
			case 140:
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.resetLoadingDialog();
				}
				// Case 3 below behaves the same: teardown, then a long toast of the String in
				// msg.obj.
				TipToast.makeText(activity, (String) msg.obj, android.widget.Toast.LENGTH_LONG).show();
				break;
			case 1: // 进入游戏
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.resetLoadingDialog();
				}
				// The GameView is created once and reused on later entries. Its listener is set
				// only at creation.
				if (activity.gameView == null) {
					activity.gameView = new GameView(activity);
					activity.gameView.setListener(activity);
				}
				// This swaps the whole activity layout for the game view. Case 2 rebuilds the hall
				// through showHall.
				activity.setContentView(activity.gameView);
				break;
			case 2: // 初始化大厅界面
				activity.showHall();
				break;
			case 3: // ui失败
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.resetLoadingDialog();
				}
				TipToast.makeText(activity, (String) msg.obj, android.widget.Toast.LENGTH_LONG).show();
				break;
			case 150: // 领取金币成功
				// When clientState is 60, the low-subsidy message is a toast instead of a tip. An
				// arg1 other than 1 or 2 shows nothing but still refreshes the coin text.
				if (1 == msg.arg1) { // 领取低保
					if (60 == activity.clientState) {
						TipToast.makeText(activity, "系统已经帮您成功领取低保,请返回大厅重新入座!", android.widget.Toast.LENGTH_LONG).show();
					} else {
						activity.showTip("领取低保成功!", (byte) 0); // 提示信息
					}
				} else if (2 == msg.arg1) { // 领取金币成功
					activity.showTip("领取金币成功!", (byte) 0); // 提示信息
				}
				// This case only displays player.coin and does not add to it, unlike case 220.
				activity.moneyText.setText(Long.toString(activity.player.coin));
				break;
			case 160: // 功能暂未开放
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.resetLoadingDialog();
				}
				TipToast.makeText(activity, "功能暂未开放", android.widget.Toast.LENGTH_LONG).show();
				break;
			case 1002:
				// The dialog receives arg1, arg2 and obj unchanged. The message is dropped when no
				// safe-box dialog exists.
				if (activity.safeBoxDialog != null)
					activity.safeBoxDialog.handleResult(msg.arg1, msg.arg2, msg.obj);
				break;
			case 180:
				// Nothing happens unless clientState is 60, the same state tested in case 150.
				if (60 == activity.clientState)
					activity.checkBackToHall();
				break;
			case 201: // 退出程序
				// The logout packet is sent only when a player exists. The event log and
				// releaseResources run in every case.
				if (activity.player != null) {
					byte[] packet = PacketBuilder.createLogoutPacket(activity.player.uid);
					activity.sendBytes(packet);
				}
				MobclickAgent.onEvent(activity, "loginout");
				Logger.log("退出整个程序!");
				if (LoginActivity.currentActivity != null) {
					// The flag is set before finish() is called on the login activity, and only
					// when that activity exists.
					activity.exitAppOnFinish = true;
					LoginActivity.currentActivity.finish();
				}
				// 释放资源
				activity.releaseResources();
				break;
			case 205: // 获取签到信息失败
				TipToast.makeText(activity, "获取签到失败", android.widget.Toast.LENGTH_LONG).show();
				break;
			case 207: // 正在获取签到信息
				TipToast.makeText(activity, "正在获取签到信息,请稍候...", android.widget.Toast.LENGTH_LONG).show();
				break;
			case 206: // 领取金币提示信息
				activity.showWaitDialog("正在领取,请稍候..."); // 提示信息
				break;
			case 1000: // 领取金币失败,提示信息,请重新登陆领取,如果未领取成功,请联系客服!
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.resetLoadingDialog();
				}
				activity.showTip("领取金币失败,请重新登陆领取金币,如果未领取成功,请联系客服!", (byte) 0);
				break;
			case 220: // 购买金币成功
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.resetLoadingDialog();
				}
				// The text is built before the coin update. With coin 5000 and rewardAmount 2000,
				// the tip names 2000 and the label then shows 7000.
				activity.showTip("您购买的" + activity.rewardAmount + "金币已经成功到账", (byte) 0);
				activity.player.coin = activity.player.coin + activity.rewardAmount; // 增加金额信息
				activity.moneyText.setText(Long.toString(activity.player.coin)); // 显示当前金额
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Only what and arg1 are logged. arg2 and obj are not.
			Logger.log("Exception PhoneMaJiongActivity initHandler msg what = "
			        + msg.what + " msg.arg1 = "
			        + msg.arg1);
			Logger.log("Exception in initHandler err:" + e.toString());
		}
	}
}
