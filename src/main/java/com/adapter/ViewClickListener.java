/*
 * Forwards a click on a row's button to the adapter's account listener as a deletion of the row
 * position captured when the row was built.
 */
package com.adapter;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
	private final int position;
	final NameListAdapter adapter;

	ViewClickListener(NameListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.listener.onAccountDeleted(position);
	}
}
