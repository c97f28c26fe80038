/*
 * A Fee that sets up no platform. doPay only logs a warning banner and shows the MESSAGE_INIT
 * toast, and never calls the PayResult callback. getType returns null, and getItemPayInfo builds a
 * new ItemPayInfo_Free on each call.
 */
package com.belletra.thirdparty.pay;

import android.app.Activity;
import android.widget.Toast;

import com.belletra.thirdparty.pay.debug.ZLog;


public class NullFee extends Fee {
	NullFee(Activity activity) {
		super(activity);
	}

	@Override
	protected void createPlatform() {
	}

	@Override
	protected void doPay(String itemId, ItemPayInfo.PayItem item,PayConfig payConfig, PayResult callback) {
		ZLog.w("pay", "**********************");
		ZLog.w("pay", "Waring: Using NULL PAY!");
		ZLog.w("pay", "**********************");
		Toast.makeText(mActivity, mActivity.getResources().getString(R.string.MESSAGE_INIT), Toast.LENGTH_SHORT).show();
	}

	@Override
	public PaySdkFactory.PaySdkType getType() {
		return null;
	}

	public ItemPayInfo getItemPayInfo() {
		return new ItemPayInfo_Free();
	}

}
