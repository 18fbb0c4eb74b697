/*
 * Opens LoginActivity from the welcome screen, then calls finish() on WelcomeActivity so that
 * screen is closed once login is launched.
 */
package com.ixdato.dangbei.mahjong;

import android.content.Intent;

import com.fendatia.core.Logger;

/**
 * 跳转到登录界面
 *
 */
final class LaunchLoginTask implements Runnable {
	final WelcomeActivity activity;

	LaunchLoginTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Logger.log("开始启动遥控界面1");
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent); // 开始启动
		Logger.log("开始启动遥控界面2");
		activity.finish(); // 退出界面
	}

}
