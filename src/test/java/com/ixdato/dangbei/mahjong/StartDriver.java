package com.ixdato.dangbei.mahjong;

import static com.ixdato.dangbei.mahjong.HallFixture.start;
import static com.ixdato.dangbei.mahjong.HallFixture.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.twocode.view.LoginTwoCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start command (README): the stand-ins on this machine, then the app from its launcher
 * screen in its host, Robolectric, as a player goes: welcome, login with the test account, the
 * hall, a room, the table. Each screen it opens is left in target/screens/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartDriver {

	private static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		TableDrawingTest.save(bitmap, "start-" + name + ".png");
	}

	@Test
	public void run() throws Exception {
		HallFixture services = new HallFixture();
		try {
			WelcomeActivity welcome = start(WelcomeActivity.class, new Intent()).get();
			screenshot(welcome, "1-welcome");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.SPLASH_MILLIS));
			LoginActivity login = start(LoginActivity.class, shadowOf(welcome).getNextStartedActivity()).get();
			waitFor("the update check", 5000, () -> login.loginState == 2);
			// The QR popup stands over the login screen; the screenshot shows the screen below it.
			LoginTwoCodeView.getInstance().dismiss();
			screenshot(login, "2-login");
			login.findViewById(R.id.login_imgButton_login).performClick();
			login.userNameInput.setText("test");
			login.passWordInput.setText("123456");
			login.findViewById(R.id.login_imgButton_login1).performClick();
			Intent toHall = shadowOf(login).getNextStartedActivity();
			while (!PhoneMajiongActivity.class.getName().equals(toHall.getComponent().getClassName())) {
				toHall = shadowOf(login).getNextStartedActivity();
			}
			PhoneMajiongActivity hall = start(PhoneMajiongActivity.class, toHall).get();
			waitFor("the hall", 10000, () -> hall.moneyText != null && hall.moneyText.getText().length() > 0);
			screenshot(hall, "3-hall");
			hall.gridParentList.performItemClick(null, 0, 0);
			waitFor("the rooms", 10000, () -> hall.gridChildList.getVisibility() == View.VISIBLE);
			screenshot(hall, "4-rooms");
			hall.gridChildList.performItemClick(null, 0, 0);
			waitFor("the table", 10000, () -> hall.gameView != null && hall.gameView.engine.deskInfo.playerAreas[3].uid != null);
			// RenderThread's part: frames of the table, begin chosen with OK, until the hand is dealt.
			Bitmap table = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
			hall.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			DeskInfo desk = hall.gameView.engine.deskInfo;
			waitFor("the deal", 20000, () -> {
				hall.gameView.engine.onDraw(new Canvas(table));
				return desk.autoHuButton.isShown();
			});
			hall.gameView.engine.onDraw(new Canvas(table));
			TableDrawingTest.save(table, "start-5-table.png");
		} finally {
			services.stop();
		}
	}
}
