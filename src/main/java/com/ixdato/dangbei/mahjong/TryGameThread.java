package com.ixdato.dangbei.mahjong;

import android.widget.Toast;

import com.register_try.checkcode.ui.CheckCodeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets a guest account from the account service, then goes into the hall as the try game
 * button does once the account is there.
 */
final class TryGameThread extends Thread {
	final LoginActivity activity;

	TryGameThread(LoginActivity activity) {
		super("try-game");
		this.activity = activity;
	}

	@Override
	public void run() {
		final Map<String, String> account = CheckCodeHelper.getInstance(activity).call("/guest", new HashMap<String, String>());
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				if (account.containsKey("name")) {
					activity.tryUserName = account.get("name");
					activity.tryPassword = account.get("password");
					activity.tryGameReady = true;
					activity.findViewById(R.id.login_imgButton_tryGame).performClick();
				} else {
					TipToast.makeText(activity, "获取试玩账号失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
