/*
 * Runs the client update on the UI thread and two workers: checkVersion asks the update service on
 * a worker, then on the UI thread compares versions, tells the listener and may show the offer.
 * The offer's confirm button goes to ConfirmClickListener, and startDownload writes the package on
 * a second worker while ProgressHandler gets its progress messages. installApk hands that file to
 * the installer. progressDialog and progress are shared by the dialogs, the worker and the
 * handler.
 */
package com.fendatia.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.core.UpdateListener;
import com.register_try.checkcode.ui.CheckCodeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The client's update: asks the update service for the newest version, offers it, downloads it
 * with a progress dialog and hands the package to the installer.
 */
public final class DownloadTask {
	/** This client's version. */
	public static final String VERSION = "3.2";

	private final Activity activity;
	final UpdateListener callback;
	ProgressDialog progressDialog;
	int progress;
	private final ProgressHandler handler = new ProgressHandler(this);
	private String downloadUrl;
	private File apk;

	public DownloadTask(Activity activity, UpdateListener callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/** Asks the update service in the background; an offer shows the update dialog. */
	public void checkVersion() {
		new Thread("update-check") {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("version", VERSION);
				// The service is called on this worker; its answer map is read only on the UI
				// thread below.
				final Map<String, String> info = CheckCodeHelper.getInstance(activity).call("/version", params);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String version = info.get("version");
						String lowest = info.get("lowest");
						// Versions compare as floats: an answer of "3.10" parses to 3.1, below
						// 3.2, so it is not newer. A missing version never counts as newer.
						boolean newer = version != null && Float.parseFloat(version) > Float.parseFloat(VERSION);
						downloadUrl = info.get("url");
						// Without a lowest version in the answer, this client's own version is
						// reported as the lowest allowed.
						callback.onVersionChecked(lowest == null ? VERSION : lowest, newer);
						if (newer) {
							showUpdateDialog();
						}
					}
				});
			}
		}.start();
	}

	public void showUpdateDialog() {
		// While any dialog of this task is showing, an offer or the download, a second offer does
		// nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("发现新版本");
		progressDialog.setMessage("有新版本可以更新,是否现在更新?");
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new ConfirmClickListener(this));
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Dropping the reference lets a later showUpdateDialog build a fresh offer;
				// showProgress then has nothing to show.
				closeDialog();
				callback.checkLowVersion();
			}
		});
		progressDialog.show();
	}

	/** Downloads the package in the background, with its progress shown. */
	void startDownload() {
		// The offer dialog is replaced by a horizontal one on a 0 to 100 scale, which progress
		// feeds.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("正在更新");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread("update-download") {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
					int length = connection.getContentLength();
					File dir = activity.getExternalFilesDir("whmj");
					// The package goes to the app's external files under whmj, or to its internal
					// files when no external directory is given.
					apk = new File(dir == null ? activity.getFilesDir() : dir, "mahjong.apk");
					try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(apk)) {
						byte[] buffer = new byte[4096];
						int done = 0;
						for (int n; (n = in.read(buffer)) != -1; ) {
							out.write(buffer, 0, n);
							done += n;
							// Percent of the known length: 2048 of 8192 bytes gives 25. Without a
							// length from the server it stays 0 until the end sets 100.
							progress = length > 0 ? done * 100 / length : 0;
							handler.sendEmptyMessage(1);
						}
					}
					progress = 100;
					// Message 1 follows each chunk and 2 the end, each sent after progress was
					// set.
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					// A failed download is only logged, so message 2 is never sent for it.
					Logger.log("download err:" + e.toString());
				}
			}
		}.start();
	}

	/** Shows the download's progress again. */
	public void showProgress() {
		// Only a dialog that exists and is hidden is shown again.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	void closeDialog() {
		progressDialog = null;
	}

	void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// apk is the file startDownload set; before any download it is null.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
