/*
 * Drives the hall activity under Robolectric against servers that a HallFixture runs on this
 * machine. Each test gets a fresh fixture in setUp, and tearDown stops it. Tests start
 * PhoneMajiongActivity with login intents, then poll with waitFor until widgets, toasts or dialogs
 * reach the expected values, because replies come over real sockets. Table tests go through seated
 * and play, which draw the engine into an off-screen bitmap and press remote keys on each poll.
 * Tests that need other server settings stop the fixture and build a new one before opening the
 * hall.
 */
package com.ixdato.dangbei.mahjong;

import static com.ixdato.dangbei.mahjong.HallFixture.inHall;
import static com.ixdato.dangbei.mahjong.HallFixture.login;
import static com.ixdato.dangbei.mahjong.HallFixture.start;
import static com.ixdato.dangbei.mahjong.HallFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fendatia.core.GameConfig;
import com.fendatia.core.GameType;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import standin.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The hall against the stand-in game server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HallTest {
	/**
	 * Some tests replace this fixture mid-test, so tearDown stops whichever fixture the field
	 * holds last.
	 */
	private HallFixture hall;

	@Before
	public void setUp() throws Exception {
		hall = new HallFixture();
	}

	@After
	public void tearDown() throws Exception {
		hall.stop();
	}

	@Test
	public void loginShowsNicknameAndCoins() {
		// The platform refuses the device id; the hall logs in all the same.
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		PhoneMajiongActivity activity = start(PhoneMajiongActivity.class, login("test", "123456")).get();
		// The nickname comes from the server, so this polls for up to ten seconds; accountText is
		// tested for null first because the hall views may not be built when polling starts.
		waitFor("the hall", 10000, () -> activity.accountText != null && "测试玩家".equals(activity.accountText.getText().toString()));
		assertEquals("5000", activity.moneyText.getText().toString());
		assertEquals(View.VISIBLE, activity.gridParentList.getVisibility());
		// Only the most recent toast is read, so a later toast would hide the welcome one.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("欢迎"));
		// The account is remembered for the login screen.
		java.util.Map kept = new com.storage.UserPrefs(activity).getAll("uInfo");
		// The stored password equals the userpwd extra the login intent carried, so the login
		// screen's encoded form is what is remembered, not the plain digits.
		assertEquals(login("test", "123456").getStringExtra("userpwd"), kept.get("test"));
		// Besides one entry per account name, the lastname key holds the name to prefill next
		// time.
		assertEquals("test", kept.get("lastname"));
	}

	@Test
	public void aPoorPlayerGetsTheSubsistenceCoins() {
		PhoneMajiongActivity activity = start(PhoneMajiongActivity.class, login("poor", "123456")).get();
		// The toast and the coin text are awaited one after the other, because the text may change
		// after the toast shows.
		waitFor("the claim", 10000, () -> "领取低保成功!".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("the coins", 5000, () -> "2050".equals(activity.moneyText.getText().toString()));
	}

	@Test
	public void aGuestGoesStraightIntoTheFirstRoomAndAOneRoomGameIsEntered() {
		// The guest's name and password come from the fixture's account list; the lines below
		// shape the intent as the login screen does for a guest.
		standin.Accounts.Account guest = hall.standIns.accounts.guest();
		android.content.Intent intent = login(guest.name, guest.password);
		// Because one operand is a String, '1' + String concatenates, so the password extra is the
		// character 1 followed by the double MD5.
		intent.putExtra("userpwd", '1' + com.fendatia.core.DeviceUtil.md5(com.fendatia.core.DeviceUtil.md5(guest.password)));
		intent.putExtra("tryaccount", '1');
		intent.putExtra("try", true);
		PhoneMajiongActivity activity = start(PhoneMajiongActivity.class, intent).get();
		// No game or room is clicked, so reaching a state with gameView set and clientState 60
		// rests on the guest login alone.
		waitFor("the table", 10000, () -> activity.gameView != null && activity.clientState == 60);
		// The table paused pauses its music; left after the sheet, the hall's music plays in a player of its own.
		java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<android.media.MediaPlayer>();
		// The listener is set before the table is left so that only players created from here on
		// are counted.
		org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The surface is destroyed by hand, then choice 32 is sent straight to the engine, and the
		// wait is for gameView to clear and clientState to reach 50.
		activity.gameView.surfaceDestroyed(activity.gameView.getHolder());
		activity.gameView.engine.onSelect((short) 32);
		waitFor("the hall", 10000, () -> activity.gameView == null && activity.clientState == 50);
		// Exactly one new player after leaving shows that the hall's music did not go through the
		// table's player.
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());

		// A second activity from inHall is used from here on; position 1 of its game list is the
		// entry whose type the last assert checks.
		PhoneMajiongActivity second = inHall();
		second.gridParentList.performItemClick(null, 1, 0);
		waitFor("the table", 10000, () -> second.gameView != null && second.clientState == 60);
		assertEquals(GameType.XLHSZDP, GameConfig.gameType);
	}

	/**
	 * Returns an empty string when no dialog has been shown yet, so waitFor conditions that call
	 * contains keep polling instead of throwing.
	 */
	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void wrongPasswordShowsTheReason() {
		// The controller is not kept, because the test only reads the dialog that the refusal
		// opens.
		start(PhoneMajiongActivity.class, login("test", "654321"));
		waitFor("the refusal", 5000, () -> dialogText().contains("密码错误"));
	}

	@Test
	public void gameFourListsItsRoomsAndARoomOpensTheTable() {
		PhoneMajiongActivity activity = inHall();
		// Position 0 of the game list swaps the game grid for a room grid: the rooms become
		// visible, the games go to GONE, and the server offers three rooms.
		activity.gridParentList.performItemClick(null, 0, 0);
		waitFor("the rooms", 10000, () -> activity.gridChildList.getVisibility() == View.VISIBLE);
		assertEquals(3, activity.gridChildList.getAdapter().getCount());
		assertEquals(View.GONE, activity.gridParentList.getVisibility());
		// Position 1 is the second room; the table counts as full once seat 3 has a uid, and seat
		// 0 then carries the logged-in nickname.
		activity.gridChildList.performItemClick(null, 1, 0);
		waitFor("the table", 10000, () -> activity.gameView != null && activity.gameView.engine.deskInfo.playerAreas[3].uid != null);
		assertEquals(GameType.XLHSZ, GameConfig.gameType);
		assertEquals("测试玩家", activity.gameView.engine.deskInfo.playerAreas[0].nickname);
	}

	@Test
	public void aRoomTheCoinsDoNotReachIsRefusedAndQuickBeginEntersTheFirst() {
		PhoneMajiongActivity activity = inHall();
		activity.gridParentList.performItemClick(null, 0, 0);
		waitFor("the rooms", 10000, () -> activity.gridChildList.getVisibility() == View.VISIBLE);
		// Position 2, the third room, is refused with a toast while the room list stays up, so
		// quick begin can still be tried from here.
		activity.gridChildList.performItemClick(null, 2, 0);
		waitFor("the refusal", 5000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("金币不足"));
		activity.backType = 1;
		activity.quickBeginButton.performClick();
		waitFor("the table", 10000, () -> activity.gameView != null && activity.clientState == 60);
	}

	@Test
	public void aLostLinkIsBuiltAgain() {
		PhoneMajiongActivity activity = inHall();
		// Only the server's links are dropped and the server keeps running, so the hall's
		// reconnect can succeed; the toast and a loginState of 1 show that it did.
		hall.standIns.gameServer.dropLinks();
		waitFor("the reconnect", 10000, () -> "重连成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, activity.player.loginState);
	}

	@Test
	public void aLoginWithNoAnswerTimesOut() throws Exception {
		// The fixture is stopped first to free the game port for a socket that accepts connections
		// but never answers.
		hall.stop();
		try (ServerSocket silent = new ServerSocket()) {
			// Address reuse lets the bind succeed while the stopped server's socket may still
			// linger on the port.
			silent.setReuseAddress(true);
			// Retries every 100 ms, and rethrows the BindException once tries passes 50, about
			// five seconds in all.
			for (int tries = 0; !silent.isBound(); tries++) {
				try {
					silent.bind(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), standin.StandIns.GAME_PORT));
				} catch (java.net.BindException e) {
					if (tries > 50) {
						throw e;
					}
					Thread.sleep(100);
				}
			}
			// Accepts one client and reads its first bytes so that the login request goes out,
			// then holds the link silent for 20 seconds, which covers the test's whole wait.
			new Thread(() -> {
				try (Socket client = silent.accept()) {
					client.getInputStream().read(new byte[272]);
					Thread.sleep(20000);
				} catch (Exception ignored) {
					// the test ends
				}
			}).start();
			start(PhoneMajiongActivity.class, login("test", "123456"));
			waitFor("the timeout", 20000, () -> dialogText().contains("登陆游戏超时"));
		}
		// A new fixture is made so that tearDown has running servers to stop, as in every other
		// test.
		hall = new HallFixture();
	}

	@Test
	public void hallControls() {
		PhoneMajiongActivity activity = inHall();
		// The global setting is read first, so the assertion holds whatever value an earlier test
		// left.
		boolean music = com.priledor.Settings.musicEnabled;
		activity.musicButton.performClick();
		assertEquals(!music, com.priledor.Settings.musicEnabled);
		// The menu key goes through the activity's onKeyDown, and its result is the latest popup
		// window, which must be showing.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		activity.ruleButton.performClick();
		assertEquals(View.VISIBLE, activity.ruleBackground.getVisibility());
		// The second rule click is not checked; it only gets the rule view out of the way before
		// the extend popup.
		activity.ruleButton.performClick();
		activity.extendButton.performClick();
		assertTrue(activity.extendPopup.isShowing());

		activity.gridParentList.performItemClick(null, 0, 0);
		// The wait for backType 2 marks the room list as open; after that the first back returns
		// to the game list and the second asks to quit.
		waitFor("the rooms", 10000, () -> activity.backType == 2);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, activity.gridParentList.getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialogText().contains("确认退出游戏"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Finishing is polled rather than checked at once, leaving room for work the dialog posts.
		waitFor("the hall to close", 5000, activity::isFinishing);
	}

	@Test
	public void switchAccountLogsOutAndClosesTheHall() {
		PhoneMajiongActivity activity = inHall();
		activity.switchAccountButton.performClick();
		// Checked at once with no wait, so the click finishes the activity before it returns.
		assertTrue(activity.isFinishing());
	}

	/** The first room of the first game, and begin chosen with OK: the table's engine. */
	private static MahjongDesk seated(PhoneMajiongActivity activity) {
		activity.gridParentList.performItemClick(null, 0, 0);
		waitFor("the rooms", 10000, () -> activity.gridChildList.getVisibility() == View.VISIBLE);
		activity.gridChildList.performItemClick(null, 0, 0);
		// The room opens on gameView being set and seat 3 having a uid, the same test used for a
		// full table elsewhere.
		waitFor("the table", 10000, () -> activity.gameView != null && activity.gameView.engine.deskInfo.playerAreas[3].uid != null);
		// The engine is captured before the key, so callers keep it even after gameView is later
		// cleared on leaving.
		MahjongDesk engine = activity.gameView.engine;
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		return engine;
	}

	/**
	 * Plays as RenderThread draws until done holds, checked on each frame before the keys: three
	 * tiles then swap for the swap, and, unless idle, OK on whatever has the focus on the player's turn.
	 */
	private static void play(PhoneMajiongActivity activity, MahjongDesk engine, String what, boolean idle, BooleanSupplier done) {
		// One 1920×1080 bitmap, the qualifier size, is redrawn on every poll so that the button
		// states read below come from the current frame.
		Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		DeskInfo desk = engine.deskInfo;
		KeyEvent ok = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(what, 60000, () -> {
			// gameView is null while no table is open; the poll then keeps waiting without
			// drawing.
			if (activity.gameView == null) {
				return false;
			}
			engine.onDraw(new Canvas(screen));
			// Until either auto-hu button shows, done is not evaluated and the poll returns false;
			// once it shows and done holds, the wait ends.
			boolean dealt = desk.autoHuButton.isShown() || desk.autoHuCancelButton.isShown();
			if (!dealt || done.getAsBoolean()) {
				return dealt;
			}
			// While actions are locked each poll presses LEFT then OK, and, when the swap button's
			// state is 0, UP then OK as well.
			if (desk.actionLocked) {
				activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
				activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, ok);
				if (desk.swapButton.getState() == 0) {
					activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
					activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, ok);
				}
			} else if (!idle && (desk.hasOptions || (desk.playerAreas[0].handCount - 2) % 3 == 0)) {
				activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, ok);
			}
			// A frame that sent keys never ends the wait, so done is next checked on a later poll,
			// after the keys have taken effect.
			return false;
		});
	}

	@Test
	public void aWholeHandPlayedWithKeysThenBackInTheHall() {
		PhoneMajiongActivity activity = inHall();
		MahjongDesk engine = seated(activity);
		DeskInfo desk = engine.deskInfo;
		// A one-element array, because the lambda may only capture effectively final locals; it
		// latches once coinDeductOnExit is seen, and the wait ends when that flag clears again.
		boolean[] played = {false};
		play(activity, engine, "the score sheet", false, () -> {
			played[0] |= desk.coinDeductOnExit;
			return played[0] && !desk.coinDeductOnExit;
		});
		// A win was settled as a round and the hand went on to the wall's end, which closed it with a round of its own.
		assertTrue(desk.readyState > 1);
		// 初始 is each seat's coins as the hand began, and with the hand's score makes 最终分, which the
		// player's seat label shows too; 财富加倍 is the table's multiple.
		com.priledor.PlayerRecord[] sheet = engine.zhanJiDrawer.players;
		assertEquals(5000, sheet[0].totalScore);
		for (com.priledor.PlayerRecord seat : sheet) {
			// history is indexed by readyState - 1, the last round: with readyState 2,
			// history.get(1) holds the round score that, added to totalScore, must equal endMoney.
			assertEquals(seat.endMoney, seat.totalScore + ((com.priledor.RoundScore) seat.history.get(desk.readyState - 1)).roundScore);
		}
		// Seat 0's coin on the desk must equal its endMoney on the sheet.
		assertEquals(sheet[0].endMoney, desk.playerAreas[0].coin);
		assertEquals(1, engine.zhanJiDrawer.bonusMultiplier);
		KeyEvent ok = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		// RIGHT then OK on the sheet leaves the table; the wait is for gameView to clear and
		// clientState to reach 50, and the hall then shows a non-empty coin text.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, ok);
		waitFor("the hall", 10000, () -> activity.gameView == null && activity.clientState == 50);
		assertFalse(activity.moneyText.getText().toString().isEmpty());
	}

	@Test
	public void inGameTwentyEightTheFirstDrawWaitsForTheDealAndItsKongIsMade() throws Exception {
		// Stopped before the new fixture is built, so the new servers can take the same ports.
		hall.stop();
		// This wall deals the player four 1s and three 9s, and the first draw is the fourth 9.
		hall = new HallFixture(0, GameServer.COUNTDOWN_MILLIS, 94828);
		PhoneMajiongActivity activity = inHall();
		// Position 1 of the game list opens a table with no room list in between; the OK below
		// chooses begin.
		activity.gridParentList.performItemClick(null, 1, 0);
		waitFor("the table", 10000, () -> activity.gameView != null && activity.gameView.engine.deskInfo.playerAreas[3].uid != null);
		MahjongDesk engine = activity.gameView.engine;
		DeskInfo desk = engine.deskInfo;
		KeyEvent ok = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, ok);
		Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		// Each poll draws a frame first, then looks for the kong button shown with state 0.
		waitFor("the kong offered", 20000, () -> {
			engine.onDraw(new Canvas(screen));
			return desk.gangButton.isShown() && desk.gangButton.getState() == 0;
		});
		// This OK takes the kong; the wait after it ends on seat 0 having one cell and eleven
		// tiles in hand.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, ok);
		waitFor("the kong and its replacement draw", 5000, () -> {
			engine.onDraw(new Canvas(screen));
			return desk.playerAreas[0].cellCount == 1 && desk.playerAreas[0].handCount == 11;
		});
	}

	@Test
	public void aRunOutCountdownIsPlayedForUntilAKeyCancelsIt() throws Exception {
		hall.stop();
		// The second argument sits where other tests pass GameServer.COUNTDOWN_MILLIS, so here the
		// countdown is 1000 ms.
		hall = new HallFixture(200, 1000, 7);
		PhoneMajiongActivity activity = inHall();
		MahjongDesk engine = seated(activity);
		DeskInfo desk = engine.deskInfo;
		// The player leaves the first turn alone: the cancel button shows and the server discards for them.
		play(activity, engine, "auto play", true, () -> desk.autoPlayState > 1);
		// A count above 0 on seat 0 is what marks the discard made for the player.
		play(activity, engine, "a discard for the player", true, () -> desk.playerAreas[0].count > 0);
		// Any key cancels auto play at once, so autoPlayState is 0 right after this single LEFT,
		// with no wait.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(0, desk.autoPlayState);
		// The server stopped playing for the player: a later turn waits, and runs out again.
		play(activity, engine, "auto play again", true, () -> desk.autoPlayState > 1);
	}

	@Test
	public void withAutoHuOnTheWinComesWithoutTheHuButton() throws Exception {
		hall.stop();
		hall = new HallFixture(0, GameServer.COUNTDOWN_MILLIS, 1);
		PhoneMajiongActivity activity = inHall();
		MahjongDesk engine = seated(activity);
		DeskInfo desk = engine.deskInfo;
		boolean[] offered = {false};
		play(activity, engine, "the player's win", false, () -> {
			if (desk.autoHuButton.isShown()) {
				// Button coordinates are multiplied by GameConfig.scaleX and scaleY to reach the
				// view's; the 10 added moves the point inside the button's edge.
				float x = (desk.autoHuButton.getX() + 10) * GameConfig.scaleX, y = (desk.autoHuButton.getY() + 10) * GameConfig.scaleY;
				// Only an ACTION_UP is sent, and it is sent again on every poll while the auto-hu
				// button shows.
				activity.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			}
			// Latches if the hu button ever shows with state 0 on any frame before the win.
			offered[0] |= desk.huButton.isShown() && desk.huButton.getState() == 0;
			return desk.isWinning;
		});
		assertFalse(offered[0]);
	}

}
