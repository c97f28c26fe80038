package com.galvivia.crazyspeed.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.belletra.net.http.HttpUtil;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Test
	public void theBuyButtonGivesTheGoldOnlyWhenPaid() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.store(null);
		final StoreBuyGold store = Robolectric.buildActivity(StoreBuyGold.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// as a screen's result: the gold of the pay item, then the pay gifts
		PayResult result = new PayResult() {
			@Override
			public void paySuccess(String payId) {
				PlayerInfo.setPlayerInfoByItemId(store, 304, Item.getInstance().getPayItem(304).giveGold);
				GivenForPay.getSingleton().handlePaySuccess(payId);
			}
		};
		int money = PlayerInfo.getInstance().getMoney();

		buy(store, result, Activity.RESULT_CANCELED);
		assertEquals(store.getString(R.string.MESSAGE_BY_CANCEL), ShadowToast.getTextOfLatestToast());
		assertEquals(money, PlayerInfo.getInstance().getMoney());

		Thread.sleep(2000);
		buy(store, result, Activity.RESULT_OK);
		assertEquals(money + 1280000, PlayerInfo.getInstance().getMoney());
		Intent request;
		Intent giftRequest = null;
		while ((request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (request.getIntExtra(HttpUtil.INTENT_SERVICE_PARAMETERS_TAG, 0) == 1401) {
				giftRequest = request;
			}
		}
		assertTrue(String.valueOf(giftRequest.getSerializableExtra(HttpUtil.NET_SERVICE_PARAMETERS_LIST))
				.contains("payId=TOOL10"));
	}

	private static void buy(StoreBuyGold store, PayResult result, int billingAnswer) {
		Fee.getSingleton().pay(304, result);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
		Intent purchase = shadowOf(store).getNextStartedActivityForResult().intent;
		shadowOf(store).receiveResult(purchase, billingAnswer, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
