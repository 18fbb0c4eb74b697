/*
 * Tests the welcome screen and LoginActivity against the account service that a HallFixture runs
 * on this machine, with a fresh fixture for each test. Each test presses views, idles the main
 * looper so that posted work runs, and then reads toasts, form fields or the next started intent.
 * nextHall picks out the intent for the hall, whose extras carry the username, the encoded
 * password and the account kind. withUpdateService swaps in an account service with other version
 * numbers on the same port, and always restores the usual one.
 */
package com.ixdato.dangbei.mahjong;

import static com.ixdato.dangbei.mahjong.HallFixture.start;
import static com.ixdato.dangbei.mahjong.HallFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.fendatia.core.DeviceUtil;
import com.storage.UserPrefs;
import com.twocode.view.LoginTwoCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.AccountService;

/** The start and the login screen, against the stand-in account service on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LoginTest {
	private HallFixture services;

	@Before
	public void setUp() throws Exception {
		services = new HallFixture();
	}

	@After
	public void tearDown() throws Exception {
		services.stop();
	}

	/** The login screen once the update check let it log in. */
	private static LoginActivity loginScreen() {
		LoginActivity activity = start(LoginActivity.class, new Intent()).get();
		// The screen is usable only once the update check has run, which shows as loginState 2.
		waitFor("the update check", 5000, () -> activity.loginState == 2);
		return activity;
	}

	private static Intent nextHall(LoginActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Skips intents for other activities; returns null when no hall intent was started.
		while (intent != null && !PhoneMajiongActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return intent;
	}

	private static void click(LoginActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs whatever the click posted, so toasts and focus changes can be checked right
		// after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theWelcomeScreenOpensTheLoginScreen() {
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent()).get();
		// Advances the looper's clock by the splash time instead of sleeping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.SPLASH_MILLIS));
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void noNetworkOffersTheWirelessSettings() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the network can be brought back later in the test.
		android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		org.robolectric.android.controller.ActivityController<LoginActivity> screen = start(LoginActivity.class, new Intent());
		LoginActivity activity = screen.get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络错误", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		// Keys reach the screen before its form is built.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		// Back from the settings with the network on, the login screen is built.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Walks the activity through leaving and returning, as after a visit to the settings, so
		// that it checks the network again.
		screen.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.get().loginKuang != null);
		// The first dialog is reused: its negative button finishes the screen even after the form
		// was built.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anAccountLogsInWithTheDoubleMd5Password() {
		LoginActivity activity = loginScreen();
		click(activity, R.id.login_imgButton_login);
		// The first button only opens the login box; the form is checked and sent by the second.
		assertEquals(View.VISIBLE, activity.loginKuang.getVisibility());
		click(activity, R.id.login_imgButton_login1);
		// Checks run in order: the username first, then the password, which takes the focus when
		// empty.
		assertEquals("用户名不能为空,请输入用户名", ShadowToast.getTextOfLatestToast());
		activity.userNameInput.setText("test");
		click(activity, R.id.login_imgButton_login1);
		assertEquals("用户密码不能为空,请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.passWordInput.hasFocus());
		activity.passWordInput.setText("123456");
		click(activity, R.id.login_imgButton_login1);
		Intent hall = nextHall(activity);
		assertEquals("test", hall.getStringExtra("username"));
		// A normal account sends 0 before the double MD5 and a tryaccount of '0', where a guest
		// uses '1'.
		assertEquals("0" + DeviceUtil.md5(DeviceUtil.md5("123456")), hall.getStringExtra("userpwd"));
		assertEquals('0', hall.getCharExtra("tryaccount", 'x'));
		// The remember box is off by default; the extra is read with true as its default, so a
		// missing extra would fail the assert.
		assertFalse(hall.getBooleanExtra("rember", true));
	}

	@Test
	public void rememberedAccountsFillTheFormAndTheListPicksAndDeletes() {
		UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
		String kept = "0" + DeviceUtil.md5(DeviceUtil.md5("123456"));
		prefs.save("test", kept, "uInfo");
		prefs.save("other", " ", "uInfo");
		// The lastname entry picks which saved account fills the form on start.
		prefs.save("lastname", "test", "uInfo");
		LoginActivity activity = loginScreen();
		assertEquals("test", activity.userNameInput.getText().toString());
		// A saved password shows as a mask and ticks the save box; the mask itself is never sent.
		assertEquals("********", activity.passWordInput.getText().toString());
		assertTrue(activity.savePwdChecked);
		click(activity, R.id.login_savepwd);
		assertFalse(activity.savePwdChecked);

		// The list dialog is not laid out here: its rows are new views each time, and a focused row
		// asks for layout again, which Robolectric's looper would run without end.
		activity.findViewById(R.id.login_imgButton_accountManager).performClick();
		ListView list = (ListView) shadowOf(activity.accountDialog).getView();
		int other = activity.accountNameList.indexOf("other");
		// Rows come straight from the adapter, since the dialog is not laid out; clicking a row's
		// name fills the form.
		list.getAdapter().getView(other, null, list).findViewById(R.id.name).performClick();
		assertEquals("other", activity.userNameInput.getText().toString());
		// The blank saved password of other leaves the password field empty.
		assertEquals("", activity.passWordInput.getText().toString());

		activity.findViewById(R.id.login_imgButton_accountManager).performClick();
		list = (ListView) shadowOf(activity.accountDialog).getView();
		// The row's button deletes the account both from storage and from accountNameList.
		list.getAdapter().getView(other, null, list).findViewById(R.id.view_btn).performClick();
		activity.accountDialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.getAll("uInfo").containsKey("other"));
		assertFalse(activity.accountNameList.contains("other"));

		activity.findViewById(R.id.login_imgButton_accountManager).performClick();
		list = (ListView) shadowOf(activity.accountDialog).getView();
		list.getAdapter().getView(activity.accountNameList.indexOf("test"), null, list).findViewById(R.id.name).performClick();
		assertEquals("********", activity.passWordInput.getText().toString());
		click(activity, R.id.login_imgButton_login1);
		// Picking test again restores the mask, and the login sends the stored encoded string, not
		// the mask.
		assertEquals(kept, nextHall(activity).getStringExtra("userpwd"));
	}

	@Test
	public void theRegisterFormChecksRegistersAndLogsIn() {
		LoginActivity activity = loginScreen();
		click(activity, R.id.login_imgButton_register);
		assertEquals(View.VISIBLE, activity.registerLayout.getVisibility());
		click(activity, R.id.register_imgButton_ok);
		assertEquals("用户名不能为空,请输入用户名", ShadowToast.getTextOfLatestToast());
		activity.registerUserNameInput.setText("newbie");
		activity.registerPasswordInput.setText("12345");
		click(activity, R.id.register_imgButton_ok);
		// A five-character password is refused; six is the least accepted.
		assertEquals("用户密码必须大于或等于6位,请输入密码", ShadowToast.getTextOfLatestToast());
		activity.registerPasswordInput.setText("123456");
		click(activity, R.id.register_imgButton_ok);
		assertEquals("用户昵称不能为空,请输入昵称", ShadowToast.getTextOfLatestToast());

		click(activity, R.id.shaizi);
		// The dice button fetches a nickname, which is awaited; the check mark then shows.
		waitFor("a nickname", 5000, () -> activity.registerNicknameInput.getText().length() > 0);
		assertEquals(View.VISIBLE, activity.checkMark2.getVisibility());
		click(activity, R.id.register_imgButton_ok);
		// Registering goes on to log in, which is awaited through loggedInName.
		waitFor("the login", 10000, () -> activity.loggedInName.equals("newbie"));
		Intent hall = nextHall(activity);
		assertEquals("newbie", hall.getStringExtra("username"));
		// The server's own account check confirms that the password extra matches the new account.
		assertTrue(services.standIns.accounts.find("newbie").accepts(hall.getStringExtra("userpwd")));
		// No register_name entry stays behind after the login.
		assertFalse(activity.infoStore2.getAll("uInfo2").containsKey("register_name"));
	}

	@Test
	public void tryGameTakesAGuestAccountIntoTheHall() {
		LoginActivity activity = loginScreen();
		click(activity, R.id.login_imgButton_tryGame);
		// The guest account is fetched from the service, so the intent is read only after
		// tryGameReady.
		waitFor("the guest account", 5000, () -> activity.tryGameReady);
		Intent hall = nextHall(activity);
		assertTrue(hall.getBooleanExtra("try", false));
		assertEquals('1', hall.getCharExtra("tryaccount", 'x'));
		// The guest name and password in the intent must be accepted by the server's account list.
		assertTrue(services.standIns.accounts.find(hall.getStringExtra("username")).accepts(hall.getStringExtra("userpwd")));
	}

	@Test
	public void theQrCodeBoundOnAPhoneLogsIn() throws Exception {
		LoginActivity activity = loginScreen();
		assertTrue(LoginTwoCodeView.getInstance().isShowing());
		// The phone's part: it binds this device's code to an account.
		HttpURLConnection phone = (HttpURLConnection) new URL(activity.getString(R.string.account_service_url) + "/qr/bind").openConnection();
		phone.setDoOutput(true);
		try (OutputStream out = phone.getOutputStream()) {
			out.write(("mac=" + activity.onlyMac + "&code=" + activity.onlyTwoCodeNum + "&name=test&password=123456").getBytes(StandardCharsets.US_ASCII));
		}
		assertEquals(200, phone.getResponseCode());
		// The screen learns of the bind by itself; once test is logged in, the QR view is hidden.
		waitFor("the QR login", 10000, () -> "test".equals(activity.loggedInName));
		assertEquals("test", nextHall(activity).getStringExtra("username"));
		assertFalse(LoginTwoCodeView.getInstance().isShowing());
	}

	/** The update service offers version and allows nothing below lowest while the test runs. */
	private void withUpdateService(String version, String lowest, ThrowingRunnable test) throws Throwable {
		// The usual service is stopped first so that the replacement can take its port.
		services.standIns.accountService.stop();
		AccountService offering = new AccountService(services.standIns.accounts, version, lowest);
		offering.start(standin.StandIns.ACCOUNT_PORT);
		try {
			test.run();
		} finally {
			offering.stop();
			services.standIns.accountService.start(standin.StandIns.ACCOUNT_PORT);
		}
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Throwable {
		withUpdateService("3.3", "3.0", () -> {
			LoginActivity activity = start(LoginActivity.class, new Intent()).get();
			// loginState 4 shows that an update was offered.
			waitFor("the offer", 5000, () -> activity.loginState == 4);
			click(activity, R.id.login_imgButton_tryGame);
			// Trying a game while the offer is pending is refused with a toast, and the offer
			// dialog is then shown again.
			assertEquals("请选择是否更新!", ShadowToast.getTextOfLatestToast());
			activity.updater.showUpdateDialog();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Accepting starts the download, and the test waits until loginState reaches 5.
			waitFor("the download", 10000, () -> activity.loginState == 5);
			Intent install = shadowOf(activity).getNextStartedActivity();
			// Skips other started intents until the ACTION_VIEW one that installs the package.
			while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
				install = shadowOf(activity).getNextStartedActivity();
			}
			assertEquals("application/vnd.android.package-archive", install.getType());
		});
	}

	@Test
	public void aVersionBelowTheLowestAllowedCloses() throws Throwable {
		withUpdateService("3.6", "3.5", () -> {
			LoginActivity activity = start(LoginActivity.class, new Intent()).get();
			waitFor("the offer", 5000, () -> activity.loginState == 4);
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitFor("the close", 5000, activity::isFinishing);
		});
	}
}
