/*
 * Dialog button handler that asks the login activity to open the wireless settings.
 */
package com.ixdato.dangbei.mahjong;

import android.content.DialogInterface;

final class LoginOkListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginOkListener(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.openWirelessSettings();
	}
}
