/*
 * Forwards a click on a row's name to the adapter's account listener as a selection of the row
 * position captured when the row was built.
 */
package com.adapter;

import android.view.View;

final class EnterClickListener implements View.OnClickListener {
	private final int position;
	final NameListAdapter adapter;

	EnterClickListener(NameListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.listener.onAccountSelected(position);
	}
}
