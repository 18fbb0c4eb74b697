package com.exchange;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the exchange screen of an outside service, which can't be had here: it shows the
 * player it was opened for, and back closes it.
 */
public class ExchangeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setTextSize(30);
		text.setText("兑换(模拟) " + getIntent().getStringExtra("uname"));
		setContentView(text);
	}
}
