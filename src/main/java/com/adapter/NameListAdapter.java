/*
 * Supplies rows for a list of account names, each with a name label and a button. Focus listeners
 * restyle both views, and click listeners report the row position to an OnAccountSelectedListener:
 * the name calls onAccountSelected and the button calls onAccountDeleted.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.account.OnAccountSelectedListener;
import com.ixdato.dangbei.mahjong.R;

import java.util.List;

public final class NameListAdapter extends BaseAdapter {
	/**
	 * getView casts each element to String, so every element must be a String; getCount follows
	 * this list's current size.
	 */
	public List names;

	/**
	 * The click listeners read this at click time, so it must be set through setListener before
	 * any row is clicked.
	 */
	OnAccountSelectedListener listener;

	private LayoutInflater inflater;

	public NameListAdapter(Context context, List v) {
		names = v;
		inflater = LayoutInflater.from(context);
	}

	public final void setListener(OnAccountSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public final int getCount() {
		return names.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a new row and attaches new listener
		// objects bound to this position.
		View view = inflater.inflate(R.layout.vlist2, null);

		final TextView name = (TextView) view.findViewById(R.id.name);
		Button viewBtn = (Button) view.findViewById(R.id.view_btn);

		name.setText((String) names.get(position));

		name.setOnFocusChangeListener(new NameFocusListener(this, name));

		viewBtn.setOnFocusChangeListener(new ButtonFocusListener(this, viewBtn));

		name.setOnClickListener(new EnterClickListener(this, position));

		viewBtn.setOnClickListener(new ViewClickListener(this, position));

		return view;
	}

}
