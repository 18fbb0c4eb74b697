package com.ixdato.dangbei.mahjong;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A tip in the middle of the screen.
 */
final class TipToast {
	static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
