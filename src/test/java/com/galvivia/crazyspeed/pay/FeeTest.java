package com.galvivia.crazyspeed.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.MainActivity;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PayResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeeTest {

	@Test
	public void unknownItemFailsAndAPayWithinTwoSecondsIsRefused() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<PayResult.Result> results = new ArrayList<PayResult.Result>();
		PayResult handler = new PayResult() {
			@Override
			public void paySuccess(String payId) {
				results.add(Result.SUCCESS);
			}

			@Override
			public void payFail(Context context, PayResultInfo info) {
				results.add(info.result);
			}
		};
		try {
			Fee.getSingleton().pay(999, handler);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("999"));
		}
		Fee.getSingleton().pay(304, handler);
		assertEquals(main.getString(R.string.MESSAGE_CLICK_FREQUENTLY), ShadowToast.getTextOfLatestToast());

		// two seconds later the pay goes on; billing was not set up on this screen, so nothing is paid
		Thread.sleep(2000);
		Fee.getSingleton().pay(304, handler, false);
		assertEquals(Arrays.asList(PayResult.Result.CLICK_TOO_OFTEN, PayResult.Result.CANCEL), results);
		assertEquals(main.getString(R.string.notice1), ShadowToast.getTextOfLatestToast());
	}
}
