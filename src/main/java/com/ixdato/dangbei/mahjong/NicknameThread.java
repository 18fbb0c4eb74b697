/*
 * Fetches a random nickname from the account service on this background thread, then, on the UI
 * thread, dismisses any open progress dialog and either fills the register form's nickname field
 * and shows its check mark or shows a network-failure toast.
 */
package com.ixdato.dangbei.mahjong;

import android.view.View;
import android.widget.Toast;

import com.register_try.checkcode.ui.CheckCodeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The register form's dice: a random nickname from the account service.
 */
final class NicknameThread extends Thread {
	final LoginActivity activity;

	NicknameThread(LoginActivity activity) {
		super("nickname");
		this.activity = activity;
	}

	@Override
	public void run() {
		final Map<String, String> answer = CheckCodeHelper.getInstance(activity).call("/nickname", new HashMap<String, String>());
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				// Any answer without the nickname key leaves the field as it was and only shows
				// the toast.
				if (answer.containsKey("nickname")) {
					activity.registerNicknameInput.setText(answer.get("nickname"));
					activity.checkMark2.setVisibility(View.VISIBLE);
				} else {
					TipToast.makeText(activity, "获取昵称失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
