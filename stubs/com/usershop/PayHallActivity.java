package com.usershop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the payment screen of a billing service, which can't be had here. It shows the
 * player it was given and always answers unpaid (result 1); only a test's own call makes it
 * answer paid (result 0).
 */
public class PayHallActivity extends Activity {
	private static boolean paidForTest = false;

	/** For tests only: the next purchases answer paid. */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("商城(模拟) " + getIntent().getStringExtra("uname") + "  金币:" + getIntent().getStringExtra("playercoin"));
		Button pay = new Button(this);
		pay.setText("支付");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer();
			}
		});
		layout.addView(text);
		layout.addView(pay);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		answer();
	}

	private void answer() {
		setResult(RESULT_OK, new Intent().putExtra("result", paidForTest ? 0 : 1));
		finish();
	}
}
