package com.ixdato.dangbei.mahjong;

import android.content.DialogInterface;

/**
 * The no-money dialog's 返回 button: the player leaves the table for the hall.
 */
final class NoMoneyReturnListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;

	NoMoneyReturnListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onGameEnd();
	}
}
