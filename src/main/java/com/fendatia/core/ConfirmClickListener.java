/*
 * Dialog click handler that, on confirm, dismisses the task's progress dialog, starts the download
 * and marks the callback as updating.
 */
package com.fendatia.core;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final DownloadTask task;
	
	ConfirmClickListener(DownloadTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		task.progressDialog.dismiss();
		task.startDownload();
		task.callback.setUpdatingState();
	}
}
