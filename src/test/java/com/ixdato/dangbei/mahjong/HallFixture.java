package com.ixdato.dangbei.mahjong;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fendatia.core.DeviceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import standin.GameServer;
import standin.StandIns;

/** The stand-ins on this machine, and the app's activities started as the login screen starts them. */
final class HallFixture {
	final StandIns standIns;

	HallFixture() throws Exception {
		this(0, GameServer.COUNTDOWN_MILLIS, 7);
	}

	/** The stand-in server's pace, how long it waits for the player to act, and the seed of its walls. */
	HallFixture(long delayMillis, long countdownMillis, long seed) throws Exception {
		standIns = new StandIns(delayMillis, countdownMillis, seed).start();
		// Closing the hall also closes a login screen left from another test, and ends the program.
		LoginActivity.currentActivity = null;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The hall as the login screen starts it after a login with name and password. */
	static Intent login(String name, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneMajiongActivity.class);
		intent.putExtra("username", name);
		intent.putExtra("userpwd", '0' + DeviceUtil.md5(DeviceUtil.md5(password)));
		intent.putExtra("tryaccount", '0');
		intent.putExtra("rember", true);
		return intent;
	}

	private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<ActivityController<?>>();

	static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller;
	}

	/** The hall logged in as the stand-in account test, with its 5000 coins shown. */
	static PhoneMajiongActivity inHall() {
		PhoneMajiongActivity activity = start(PhoneMajiongActivity.class, login("test", "123456")).get();
		waitFor("the hall", 10000, () -> activity.moneyText != null && "5000".equals(activity.moneyText.getText().toString()));
		return activity;
	}

	/** Runs the main looper until the condition holds; fails after the time given. */
	static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activities close (their links with them), then the stand-ins stop. */
	void stop() throws Exception {
		try {
			for (ActivityController<?> controller : started) {
				controller.pause().stop().destroy();
			}
		} finally {
			started.clear();
			standIns.stop();
		}
	}
}
