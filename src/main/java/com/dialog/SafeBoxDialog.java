package com.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatia.handler.PacketBuilder;
import com.ixdato.dangbei.mahjong.PhoneMajiongActivity;

/**
 * The safe box: the coins in the hall and in the box, and an amount to deposit or withdraw. The
 * game server answers with the new totals (849) and the result (850).
 */
public final class SafeBoxDialog extends Dialog implements View.OnClickListener {
	public static final int QUERY = 0, DEPOSIT = 1, WITHDRAW = 2;

	private final PhoneMajiongActivity activity;
	private final Handler handler;
	public final TextView coinText;
	public final TextView boxText;
	public final EditText amountInput;
	public final Button depositButton;
	public final Button withdrawButton;

	public SafeBoxDialog(PhoneMajiongActivity activity, Handler handler) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		setTitle("保险箱");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 20, 40, 20);
		coinText = new TextView(activity);
		boxText = new TextView(activity);
		amountInput = new EditText(activity);
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountInput.setHint("金币数");
		depositButton = new Button(activity);
		depositButton.setText("存入");
		depositButton.setOnClickListener(this);
		withdrawButton = new Button(activity);
		withdrawButton.setText("取出");
		withdrawButton.setOnClickListener(this);
		layout.addView(coinText);
		layout.addView(boxText);
		layout.addView(amountInput);
		layout.addView(depositButton);
		layout.addView(withdrawButton);
		setContentView(layout);
	}

	/** Shows the totals known now and asks the server for the box's. */
	public void refresh() {
		showTotals();
		send(QUERY, 0);
	}

	private void showTotals() {
		if (activity.player != null) {
			coinText.setText("携带金币: " + activity.player.coin);
			boxText.setText("保险箱金币: " + activity.player.safeBoxCoin);
		}
	}

	/** 849/5: state 1 with the box's coins, 0 when the player has no box. */
	public void setSafeBoxState(byte state, long coins) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (state == 1) {
					boxText.setText("保险箱金币: " + coins);
				} else {
					boxText.setText("保险箱未开通");
				}
			}
		});
	}

	/** 850: result 1 done, 2 refused with reason; operation is what was asked. */
	public void handleResult(int result, int operation, Object reason) {
		if (result == 1) {
			Toast.makeText(activity, operation == WITHDRAW ? "取出成功" : "存入成功", Toast.LENGTH_SHORT).show();
			// The hall's coin label follows (message 150 without a claim only refreshes it).
			handler.sendEmptyMessage(150);
			amountInput.setText("");
		} else if (result == 2) {
			Toast.makeText(activity, String.valueOf(reason), Toast.LENGTH_LONG).show();
		}
		showTotals();
	}

	@Override
	public void onClick(View v) {
		String text = amountInput.getText().toString().trim();
		long amount = text.isEmpty() ? 0 : Long.parseLong(text);
		if (amount <= 0) {
			Toast.makeText(activity, "请输入金币数", Toast.LENGTH_SHORT).show();
			return;
		}
		send(v == depositButton ? DEPOSIT : WITHDRAW, amount);
	}

	private void send(int operation, long amount) {
		activity.sendBytes(PacketBuilder.createSafeBoxPacket(operation, amount));
	}
}
