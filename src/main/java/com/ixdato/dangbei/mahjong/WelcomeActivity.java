/*
 * Builds a splash screen in code, with the game background and the logo centred on it. It then
 * posts LaunchLoginTask to the main looper so that it runs once SPLASH_MILLIS have passed, which
 * moves on to the login screen.
 */
package com.ixdato.dangbei.mahjong;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The start: a splash, then the login screen.
 */
public class WelcomeActivity extends Activity {
	/**
	 * 1500 milliseconds is a splash of one and a half seconds.
	 */
	static final long SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundResource(R.drawable.gamebg);
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.hall_logo_xlhsz);
		layout.addView(logo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);
		// The handler is bound to the main looper, so the task runs on the UI thread.
		new Handler(Looper.getMainLooper()).postDelayed(new LaunchLoginTask(this), SPLASH_MILLIS);
	}
}
