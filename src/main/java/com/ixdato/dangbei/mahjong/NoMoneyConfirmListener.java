package com.ixdato.dangbei.mahjong;

import android.content.DialogInterface;

/**
 * The no-money dialog's 确认 button: the player leaves the table for the hall.
 */
final class NoMoneyConfirmListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;

	NoMoneyConfirmListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onGameEnd();
	}
}
