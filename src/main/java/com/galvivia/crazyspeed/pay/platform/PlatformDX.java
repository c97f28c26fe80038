/*
 * Routes purchases to Google Play billing through the PayGoogle singleton. onPay maps an item id
 * to its position in mPayId and starts the purchase on the stored activity, or answers CANCEL at
 * once when billing is unsupported or a purchase is already running. Outcomes come back through
 * handleResult, which takes string codes, or onGooglePayResults, which takes activity result
 * codes. Both turn the outcome into local SUCCESS/CANCEL/FAILED codes, which convertPayResult maps
 * to PayResult.Result, and both report to the listener that onPay stored.
 */
package com.galvivia.crazyspeed.pay.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.galvivia.crazyspeed.pay.platform.fee_dx.R;
import com.sg.android.google.PayGoogle;
import com.belletra.platform.PlatformBase;
import com.belletra.thirdparty.pay.PayResult;

import java.util.HashMap;

public class PlatformDX extends PlatformBase {

	/**
	 * Set by initializeApp; onPay launches the purchase on this activity, not on the context
	 * passed to onPay.
	 */
	Activity thisActivity = null;
	/**
	 * Order matters: an item id's position here is the index handed to PayGoogle.pay, so "TOOL8"
	 * gives index 1.
	 */
	private String mPayId[] = { "TOOL1", "TOOL8", "TOOL10", "TOOL12", "TOOL11", "TOOL6", "TOOL2", "TOOL5", "TOOL3", "TOOL4", "TOOL9", "TOOL7", };
	/**
	 * Local result codes, translated by convertPayResult.
	 */
	private static final int SUCCESS = 0x1;
	private static final int CANCEL = 0x2;
	private static final int FAILED = 0x3;

	/**
	 * Shared by onPay and both result callbacks; each onPay call overwrites it, so results reach
	 * the most recent caller.
	 */
	PayListener mPayListener;

	/**
	 * Defaults to CANCEL; only the exact strings "paySuccess" and "payFailed" select SUCCESS or
	 * FAILED. The listener is skipped when none is set.
	 */
	public void handleResult(String resultcode) {
		PayResult.PayResultInfo result = createPayResult(CANCEL, "");
		if (resultcode.compareTo("paySuccess") == 0) {
			Log.e("==handleResult==", "==pay==handleResult==支付成功==SUCCESS==");
			result = createPayResult(SUCCESS, "");
		} else if (resultcode.compareTo("payFailed") == 0) {
			Log.e("==handleResult==", "==pay==handleResult==支付失败==FAILED==");
			result = createPayResult(FAILED, "");
		}
		Log.e("==google支付==", "==google支付==onPay===handleResult== =result==" + result);
		if (mPayListener != null)
			mPayListener.onPayResult(result);
	}

	public void setPayListener(PayListener mPayListener) {
		this.mPayListener = mPayListener;
	}

	@Override
	public void initializeApp(Activity main) {
		thisActivity = main;
	}

	@Override
	public void onPay(Context context, String itemId, String orderId, PlatformParam param, PayListener ls) {
		// Stored so the later result callbacks reach this caller.
		mPayListener = ls;
		// 支付标志以里使用索引,索引从0开始
		int _index = getIndex(itemId);

		// USE Google
		if (!PayGoogle.getInstance().isSupport()) {
			// When billing is unsupported, a toast is shown and the caller gets CANCEL at once.
			Toast.makeText(context, context.getResources().getString(R.string.notice1), Toast.LENGTH_SHORT).show();
			mPayListener.onPayResult(createPayResult(CANCEL, ""));
		} else {
			if (PayGoogle.getInstance().getIsprogress()) {
				// A purchase already in progress is refused with CANCEL rather than queued.
				mPayListener.onPayResult(createPayResult(CANCEL, ""));

			} else {
				// The listener is not called on this path.
				PayGoogle.getInstance().pay(_index, thisActivity);
				Log.e("==支付==", "==支付==Pay==google支付=onPay==itemId==" + itemId + " ==orderId==" + orderId + " ==thisActivity==" + thisActivity);
			}
		}
	}

	/**
	 * RESULT_OK maps to SUCCESS, RESULT_CANCELED to CANCEL, and any other code to FAILED.
	 * requestCode is only logged and data is not read.
	 */
	public void onGooglePayResults(int requestCode, int resultCode, Intent data) {

		Log.e("==google支付==", "==google支付== == PlatformDx == 重写==/src/com.belletra.platform/=PlatformBase == onGooglePayResults == " + "==requestCode==" + requestCode + " ==resultCode==" + resultCode);
		// SUCCESS
		PayResult.PayResultInfo result = createPayResult(SUCCESS, "");

		if (resultCode == Activity.RESULT_OK) {
			result = createPayResult(SUCCESS, "");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = createPayResult(CANCEL, "");
		} else {
			result = createPayResult(FAILED, "");
		}

		mPayListener.onPayResult(result);
	}

	@Override
	protected PayResult.Result convertPayResult(int src) {
		PayResult.Result result = PayResult.Result.SUCCESS;
		switch (src) {
		case SUCCESS:
			result = PayResult.Result.SUCCESS;
			break;
		case CANCEL:
			result = PayResult.Result.CANCEL;
			break;
		case FAILED:
			result = PayResult.Result.FAILED;
			break;
		default:
			// Unknown codes fall through to FAILED.
			result = PayResult.Result.FAILED;
			break;
		}
		return result;
	}

	@Override
	public void exit(Context context, PlatformParam param, OnExitListener ls) {
	}

	public void viewMoreGames(Context context) {
		// Runs the base behaviour first, then opens the hard-coded page in a viewer through
		// ACTION_VIEW.
		super.viewMoreGames(context);

		Uri uri = Uri.parse("http://wapgame.189.cn/c/index.html");
		Intent in = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(in);
	}

	public void onPause(Context c) {
		super.onPause(c);
	}

	public void onResume(Context c) {
		super.onResume(c);
	}

	private void Pay(HashMap<String, String> payParams) {

	}

	/**
	 * Linear exact-match search; an unknown id returns 0, which selects the first item, "TOOL1".
	 */
	private int getIndex(String payid) {
		for (int i = 0; i < mPayId.length; i++) {
			if (payid.compareTo(mPayId[i]) == 0) {
				return i;
			}
		}
		return 0;
	}
}
