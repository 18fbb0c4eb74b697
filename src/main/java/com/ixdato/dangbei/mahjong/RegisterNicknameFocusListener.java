package com.ixdato.dangbei.mahjong;

import android.view.View;

/**
 * The register form: leaving the field shows its check mark when the nickname is not empty.
 */
final class RegisterNicknameFocusListener implements View.OnFocusChangeListener {
	final LoginActivity activity;

	RegisterNicknameFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String text = activity.registerNicknameInput.getText().toString().trim();
			activity.checkMark2.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
