/*
 * Handles download messages on the looper of the thread that created it: what 1 copies the task's
 * progress into its dialog, and what 2 closes the dialog, marks an update as required and installs
 * the APK.
 */
package com.fendatia.core;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	
	final DownloadTask task;
	
	ProgressHandler(DownloadTask task) {
		this.task = task;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
			
			// 下载中, 更新进度
			case 1:
				task.progressDialog.setProgress(task.progress);
			break;
			
			// 下载完成
			case 2:
				Logger.log("DOWN_OVER progress = " + task.progress);
				if (task.progressDialog != null) {
					task.progressDialog.dismiss();
					task.closeDialog();
				}
				task.callback.setUpdateRequired();
				task.installApk();
			break;
			
			default:
				break;
		}
	}
}
