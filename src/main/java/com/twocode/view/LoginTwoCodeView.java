package com.twocode.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatia.core.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixdato.dangbei.mahjong.R;

/**
 * The QR login popup: a QR code of this device and a one-time code, which a phone binds to an
 * account.
 */
public final class LoginTwoCodeView {
	private static final int SIZE = 360;
	private static Context context;
	private static TwoCodeLoginListener listener;
	private static LoginTwoCodeView instance;

	private final Dialog dialog;
	private final ImageView image;
	private final TextView text;

	private LoginTwoCodeView(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(30, 30, 30, 30);
		image = new ImageView(context);
		text = new TextView(context);
		text.setTextColor(Color.BLACK);
		text.setTextSize(22);
		layout.addView(image, new LinearLayout.LayoutParams(SIZE, SIZE));
		layout.addView(text);
		dialog.setContentView(layout);
	}

	public static void init(Context context, TwoCodeLoginListener listener) {
		LoginTwoCodeView.context = context;
		LoginTwoCodeView.listener = listener;
	}

	public static void create() {
		instance = new LoginTwoCodeView(context);
	}

	public static LoginTwoCodeView getInstance() {
		return instance;
	}

	/** The QR code carries the bind address with this device and its one-time code. */
	public void setCode(String mac, String code) {
		String content = context.getString(R.string.account_service_url) + "/qr/bind?mac=" + mac + "&code=" + code;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
			Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			image.setImageBitmap(bitmap);
		} catch (WriterException e) {
			Logger.log("QR code err:" + e.toString());
		}
		text.setText("手机扫码登陆  " + code);
	}

	public void popup() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** The QR login button: the popup shows again. */
	public void open() {
		popup();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** The phone bound the code to an account: the popup closes and the login goes on. */
	public void onBound(String name, String password) {
		listener.onLoginSuccess(name, password);
	}

	public void release() {
		dismiss();
		image.setImageBitmap(null);
		instance = null;
	}
}
