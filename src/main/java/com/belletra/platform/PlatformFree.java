/*
 * Platform that never contacts a payment service: every onPay call reports SUCCESS with the text
 * "OK" to the given listener, synchronously, before doPay returns.
 */
package com.belletra.platform;

import android.app.Activity;
import android.content.Context;

import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.pay.PayResult.PayResultInfo;
import com.belletra.thirdparty.pay.PayResult.Result;

public class PlatformFree extends PlatformBase {

	protected PayResult.Result convertPayResult(int orginResult) {
		return null;
	}

	public void initializeApp(Activity activity) {
	}

	@Override
	protected void onPay(Context activity, String itemID, String orderID, PlatformParam param, PayListener ls) {
		PayResultInfo result = new PayResultInfo();
		result.result = Result.SUCCESS;
		result.orginResult = "OK";
		if (ls != null) {
			ls.onPayResult(result);
		}
	}

}
