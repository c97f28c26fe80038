/*
 * Binds Fee to PlatformFree. Each doPay forwards the item's payId and order id to the platform,
 * which answers SUCCESS synchronously, so onPayFinished runs before doPay returns and every
 * confirmed purchase completes immediately.
 */
package com.belletra.thirdparty.pay;

import android.app.Activity;

import com.belletra.platform.PlatformBase;
import com.belletra.platform.PlatformFree;
import com.belletra.thirdparty.pay.ItemPayInfo.PayItem;
import com.belletra.thirdparty.pay.PayResult.PayResultInfo;
import com.belletra.thirdparty.pay.PaySdkFactory.PaySdkType;

public class Fee_Free extends Fee {

	public Fee_Free(Activity activity) {
		super(activity);
	}

	@Override
	public PaySdkType getType() {
		return PaySdkType.FREE;
	}

	@Override
	protected void doPay(String orderId, final PayItem item, final PayConfig config, final PayResult handler) {
		// No PlatformParam is passed. The callback's orderID is the same order id sent in, and
		// item, config and handler are captured for onPayFinished.
		mPlatform.doPay(mActivity, item.payId, orderId, null, new PlatformBase.OnPayListener() {

			@Override
			public void onPayResult(PayResultInfo result, String itemID, String orderID, PlatformBase.PlatformParam param) {
				onPayFinished(orderID, item, config, result, handler);
			}
		});
	}

	@Override
	protected void createPlatform() {
		mPlatform = new PlatformFree();
	}
}
