/*
 * Dialog button handler that closes the login activity.
 */
package com.ixdato.dangbei.mahjong;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginCancelListener(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.finish();
	}
}
