/*
 * Handles the login screen's messages on the handler's thread, changing LoginActivity's fields and
 * views directly. A register request (3 with arg1 10) starts a worker that calls the account
 * service; on refusal it posts 3 with arg1 5 and the reason back here, so the toast shows on the
 * handler's thread. Deleting an account (100) removes it from the shown list and the stored
 * accounts.
 */
package com.ixdato.dangbei.mahjong;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.register_try.checkcode.ui.CheckCodeHelper;
import com.twocode.view.LoginTwoCodeView;

/**
 * The login screen's messages: 3 the register form (arg1 2 to 4 a field's fault, 10 register),
 * 100 an account deleted from the list, 202 logged in, 301 the QR popup again.
 */
final class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			if (msg.arg1 == 10) {
				register();
			} else {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				TipToast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// arg1 5, a refused registration, shows its toast but moves no focus.
				if (msg.arg1 == 2) {
					activity.registerUserNameInput.requestFocus();
				} else if (msg.arg1 == 3) {
					activity.registerPasswordInput.requestFocus();
				} else if (msg.arg1 == 4) {
					activity.registerNicknameInput.requestFocus();
				}
			}
			break;
		case 100: {
			int position = (Integer) msg.obj;
			// msg.obj is the list position; the removed name is also the key dropped from
			// localAccounts.
			String name = (String) activity.accountNameList.remove(position);
			activity.localAccounts.remove(name);
			activity.accountAdapter.notifyDataSetChanged();
			// The login inputs are cleared only when they hold the deleted name.
			if (name.equals(activity.userNameInput.getText().toString())) {
				activity.userNameInput.setText("");
				activity.passWordInput.setText("");
			}
			// With the last account gone the list dialog closes and its button hides.
			if (activity.accountNameList.isEmpty() && activity.accountDialog != null) {
				activity.accountDialog.dismiss();
				activity.accountManagerButton.setVisibility(View.INVISIBLE);
			}
			break;
		}
		case 202:
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			if (LoginTwoCodeView.getInstance() != null) {
				LoginTwoCodeView.getInstance().dismiss();
			}
			break;
		case 301:
			LoginTwoCodeView.getInstance().popup();
			break;
		default:
			break;
		}
	}

	/** The form passed its checks: it is kept until the account service took it, then logs in. */
	private void register() {
		final String name = activity.registerUserNameInput.getText().toString().trim();
		final String nickname = activity.registerNicknameInput.getText().toString().trim();
		final String password = activity.registerPasswordInput.getText().toString().trim();
		// The flag and the saved form mark a registration in flight: success clears the form
		// through clearRegisterInfo, while refusal only resets the flag and keeps the saved form.
		activity.registerInProgress = true;
		activity.infoStore2.save("register_name", name, "uInfo2");
		activity.infoStore2.save("nickname", nickname, "uInfo2");
		activity.infoStore2.save("register_pwd", password, "uInfo2");
		new Thread("register") {
			@Override
			public void run() {
				String reason = CheckCodeHelper.getInstance(activity).register(name, nickname, password);
				if (reason == null) {
					activity.clearRegisterInfo();
					// On success the worker logs in itself, off the handler's thread, with the
					// name and password it registered.
					activity.onLoginSuccess(name, password);
				} else {
					activity.registerInProgress = false;
					sendMessage(obtainMessage(3, 5, 0, reason));
				}
			}
		}.start();
	}
}
