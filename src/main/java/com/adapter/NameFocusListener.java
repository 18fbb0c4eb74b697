/*
 * Recolours a row's name label as its focus changes: blue while focused, a fixed ARGB colour
 * otherwise.
 */
package com.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fendatia.core.Logger;

final class NameFocusListener implements View.OnFocusChangeListener {
	private final TextView view;
	final NameListAdapter adapter;

	NameFocusListener(NameListAdapter adapter, TextView view) {
		this.adapter = adapter;
		this.view = view;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		Logger.log("name.focus: " + hasFocus);
		// The captured TextView is recoloured rather than the View argument; the adapter registers
		// this listener on that same label, so they are one view.
		if (hasFocus) {
			view.setBackgroundColor(Color.BLUE);
		} else {
			view.setBackgroundColor(0x80000000);
		}
	}
}
