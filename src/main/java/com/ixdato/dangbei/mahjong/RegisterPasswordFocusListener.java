package com.ixdato.dangbei.mahjong;

import android.view.View;

/**
 * The register form: leaving the field shows its check mark when the password has six characters or more.
 */
final class RegisterPasswordFocusListener implements View.OnFocusChangeListener {
	final LoginActivity activity;

	RegisterPasswordFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String text = activity.registerPasswordInput.getText().toString().trim();
			activity.checkMark3.setVisibility(text.length() >= 6 ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
