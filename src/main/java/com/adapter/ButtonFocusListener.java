/*
 * Swaps one row button's background between two drawables as its focus changes, logging each
 * change first.
 */
package com.adapter;

import android.view.View;
import android.widget.Button;

import com.fendatia.core.Logger;
import com.ixdato.dangbei.mahjong.R;

final class ButtonFocusListener implements View.OnFocusChangeListener {
	private final Button button;
	final NameListAdapter adapter;

	ButtonFocusListener(NameListAdapter adapter, Button button) {
		this.adapter = adapter;
		this.button = button;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		Logger.log("viewBtn.focus: " + hasFocus);
		// The button captured at construction is restyled, not the View argument; they match only
		// because the adapter registers this listener on that same button.
		if (hasFocus) {
			button.setBackgroundResource(R.drawable.closebtn);
		} else {
			button.setBackgroundResource(R.drawable.closebtn_press);
		}
	}
}
