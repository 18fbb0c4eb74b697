package com.ixdato.dangbei.mahjong;

import com.fendatia.core.Logger;
import com.register_try.checkcode.ui.CheckCodeHelper;
import com.twocode.view.LoginTwoCodeView;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the account service every two seconds whether a phone bound the QR code to an account;
 * once it has, the login goes on with that account.
 */
final class QuestUserInfoThread extends Thread {
	static final long POLL_MILLIS = 2000;
	final LoginActivity activity;

	QuestUserInfoThread(LoginActivity activity) {
		super("qr-poll");
		this.activity = activity;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (activity.getInfoFlag) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mac", activity.onlyMac);
			params.put("code", activity.onlyTwoCodeNum);
			Map<String, String> answer = CheckCodeHelper.getInstance(activity).call("/qr/poll", params);
			if (answer.containsKey("name") && activity.getInfoFlag && LoginTwoCodeView.getInstance() != null) {
				Logger.log("QR code bound to " + answer.get("name"));
				LoginTwoCodeView.getInstance().onBound(answer.get("name"), answer.get("password"));
				return;
			}
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
