package com.ixdato.dangbei.mahjong;

import android.view.View;

/**
 * The register form: leaving the field shows its check mark when the name is not empty.
 */
final class RegisterNameFocusListener implements View.OnFocusChangeListener {
	final LoginActivity activity;

	RegisterNameFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String text = activity.registerUserNameInput.getText().toString().trim();
			activity.checkMark1.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
