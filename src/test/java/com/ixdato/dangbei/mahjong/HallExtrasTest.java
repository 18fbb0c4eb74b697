/*
 * Logs the hall in as test with 5000 coins and checks the safe box, the shop's result path and the
 * exchange screen. Server answers come back on other threads, so the tests poll with waitFor,
 * which keeps running the main looper until the UI shows the expected text.
 */
package com.ixdato.dangbei.mahjong;

import static com.ixdato.dangbei.mahjong.HallFixture.inHall;
import static com.ixdato.dangbei.mahjong.HallFixture.login;
import static com.ixdato.dangbei.mahjong.HallFixture.start;
import static com.ixdato.dangbei.mahjong.HallFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dialog.SafeBoxDialog;
import com.exchange.ExchangeActivity;
import com.usershop.PayHallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Safe box, shop and exchange from the hall, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HallExtrasTest {
	private HallFixture hall;

	@Before
	public void setUp() throws Exception {
		// A new fixture for each test starts its servers fresh.
		hall = new HallFixture();
	}

	@After
	public void tearDown() throws Exception {
		// answerPaidForTest is static, so it is put back to false before the next test.
		// aPaidPurchaseClaimsTheCoins sets it to true.
		PayHallActivity.answerPaidForTest(false);
		// stop closes the activities and their links first, and only then the servers.
		hall.stop();
	}

	@Test
	public void theSafeBoxMovesCoinsBothWaysAndRefusesTooMany() {
		PhoneMajiongActivity activity = inHall();
		activity.safeBoxButton.performClick();
		SafeBoxDialog box = activity.safeBoxDialog;
		assertTrue(box.isShowing());
		// The box starts with 1000 coins.
		waitFor("the box", 5000, () -> box.boxText.getText().toString().endsWith("1000"));
		box.amountInput.setText("2000");
		// Depositing 2000 takes the coins carried from 5000 to 3000 and the box from 1000 to 3000.
		box.depositButton.performClick();
		waitFor("the deposit", 5000, () -> "存入成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("the coins", 5000, () -> "3000".equals(activity.moneyText.getText().toString()));
		assertEquals("保险箱金币: 3000", box.boxText.getText().toString());
		box.amountInput.setText("500");
		// Withdrawing 500 takes the coins carried from 3000 to 3500.
		box.withdrawButton.performClick();
		waitFor("the withdrawal", 5000, () -> "3500".equals(activity.moneyText.getText().toString()));
		assertEquals("取出成功", ShadowToast.getTextOfLatestToast());
		box.amountInput.setText("99999");
		// 99999 is more than the box holds, so the request is refused with a toast and the coins
		// carried stay at 3500.
		box.withdrawButton.performClick();
		waitFor("the refusal", 5000, () -> "保险箱的金币不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("携带金币: 3500", box.coinText.getText().toString());
	}

	/**
	 * Clicks the shop and takes the intent it started for a result, checking it carries the user
	 * name. It then runs PayHallActivity on that intent, backs out, expects RESULT_OK and returns
	 * the result intent.
	 */
	private static Intent pay(PhoneMajiongActivity activity) {
		activity.shopButton.performClick();
		Intent shop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("test", shop.getStringExtra("uname"));
		PayHallActivity payment = start(PayHallActivity.class, shop).get();
		payment.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		return shadowOf(payment).getResultIntent();
	}

	@Test
	public void theShopAnswersUnpaid() {
		PhoneMajiongActivity activity = inHall();
		// receiveResult hands the payment's result back to the hall as if the shop had returned.
		// With the paid flag false, the hall shows 购买失败.
		shadowOf(activity).receiveResult(new Intent(activity, PayHallActivity.class), Activity.RESULT_OK, pay(activity));
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaidPurchaseClaimsTheCoins() {
		PhoneMajiongActivity activity = inHall();
		// The flag has to be set before pay runs, so that the payment screen reports the purchase
		// as paid.
		PayHallActivity.answerPaidForTest(true);
		shadowOf(activity).receiveResult(new Intent(activity, PayHallActivity.class), Activity.RESULT_OK, pay(activity));
		// 5000 + 10000 = 15000, and the claim goes over the network, hence the longer 10 second
		// wait.
		waitFor("the coins", 10000, () -> "15000".equals(activity.moneyText.getText().toString()));
		assertEquals("您购买的10000金币已经成功到账", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theExchangeScreenOpensWithTheName() {
		PhoneMajiongActivity activity = inHall();
		activity.exchangeButton.performClick();
		// The exchange screen is started as a plain activity, not for a result.
		Intent exchange = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExchangeActivity.class.getName(), exchange.getComponent().getClassName());
		ExchangeActivity screen = start(ExchangeActivity.class, exchange).get();
		// The content view is cast to a TextView, and it must show the account name.
		assertTrue(((TextView) shadowOf(screen).getContentView()).getText().toString().contains("test"));
	}
}
