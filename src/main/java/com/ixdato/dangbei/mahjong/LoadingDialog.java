/*
 * A dialog with no title that shows one padded line at size 24; the line is also kept in text.
 */
package com.ixdato.dangbei.mahjong;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * A wait dialog with one line of text.
 */
final class LoadingDialog extends Dialog {
	final String text;

	LoadingDialog(Context context, String text) {
		super(context);
		this.text = text;
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(24);
		view.setPadding(40, 30, 40, 30);
		setContentView(view);
	}
}
