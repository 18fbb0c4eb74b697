package com.ixdato.dangbei.mahjong;

import static com.ixdato.dangbei.mahjong.HallFixture.login;
import static com.ixdato.dangbei.mahjong.HallFixture.start;
import static com.ixdato.dangbei.mahjong.HallFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The hall against the stand-in game server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HallTest {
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
		PhoneMajiongActivity activity = start(PhoneMajiongActivity.class, login("test", "123456")).get();
		waitFor("the hall", 5000, () -> activity.accountText != null && "测试玩家".equals(activity.accountText.getText().toString()));
		assertEquals("5000", activity.moneyText.getText().toString());
		assertEquals(View.VISIBLE, activity.gridParentList.getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("欢迎"));
	}
}
