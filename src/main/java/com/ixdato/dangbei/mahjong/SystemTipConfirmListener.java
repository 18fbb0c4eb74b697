package com.ixdato.dangbei.mahjong;

import android.content.DialogInterface;

/**
 * The system tip's 确认 button: the tip goes away.
 */
final class SystemTipConfirmListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;

	SystemTipConfirmListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
