/*
 * Defines the common contract for payment platforms: a caller starts a purchase with doPay, and
 * the subclass's onPay reports back through a PayListener. The class-wide isPaying flag blocks
 * overlapping payments. PayListener clears that flag and forwards the result, item id, order id
 * and parameters to the caller's OnPayListener. initPlatform may succeed only once per instance.
 * The remaining lifecycle and exit hooks default to doing nothing or confirming immediately.
 */
package com.belletra.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belletra.thirdparty.pay.PayResult.PayResultInfo;
import com.belletra.thirdparty.pay.PayResult.Result;
import com.belletra.thirdparty.pay.R;

import java.util.HashMap;
import java.util.Map;

public abstract class PlatformBase {

	/**
	 * Non-static inner class, so onPayResult reaches the owning platform's isPaying. A subclass
	 * must call it to end a payment, or later doPay calls keep being refused.
	 */
	public class PayListener {
		protected PayListener() {

		}
		public void onPayResult(PayResultInfo result) {
			// The flag is cleared before the caller's listener runs, so that listener can start a
			// new doPay without being refused.
			isPaying = false;
			if (mListener != null) {
				mListener.onPayResult(result, mItemId, mOrderId, mParam);
			}
		}

		public OnPayListener mListener;
		public String mItemId;
		public String mOrderId;
		public PlatformParam mParam;
	}

	public static class PlatformParam {

		/**
		 * Created on first use, so neither getter ever returns null even when no parameters were
		 * added.
		 */
		public Map<String, Object> getObjMap() {
			if (mObjParamMap == null) {
				mObjParamMap = new HashMap<String, Object>();
			}
			return mObjParamMap;
		}

		public Bundle getBundle() {
			if (mParamBundle == null) {
				mParamBundle = new Bundle();
			}
			return mParamBundle;
		}

		protected Map<String, Object> mObjParamMap;
		protected Bundle mParamBundle;
	}

	public interface OnPayListener {
		void onPayResult(PayResultInfo result, String itemID, String orderID, PlatformParam param);
	}

	public interface OnExitListener {
		void onConfirmExit(PlatformParam param);

		void onCancelExit(PlatformParam param);
	}

	public void setAppInfo(String loadFlag, String appID) {

	}

	public void initPlatform(Context context) {
		if (mIsInit) {
			// A second call on the same instance throws; with a null context the message is empty
			// instead of the localized text.
			throw new RuntimeException(context == null ? "" : context.getResources().getString(R.string.MESSAGE_LOAD_ALREADY));
		}
		mIsInit = true;
	}

	public abstract void initializeApp(Activity activity);

	public void handleResult(String answer) {

	}

	public void onCyPayResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Google支付 回调
	 * */
	public void onGooglePayResults(int requestCode, int resultCode, Intent data) {
		Log.e("==google支付==", "==google支付== == Pay/src/com.belletra.platform/=PlatformBase == onGooglePayResults == ==requestCode==" + requestCode + " ==resultCode==" + resultCode);
	}

	public void onResume(Context activity) {

	}

	public void onPause(Context activity) {

	}

	/**
	 * 支付
	 */
	public void doPay(Context activity, String itemID, String orderID, PlatformParam param, OnPayListener ls) {
		PayListener pl = new PayListener();
		pl.mListener = ls;
		pl.mItemId = itemID;
		pl.mOrderId = orderID;
		pl.mParam = param;
		// While a payment is outstanding, the new request never reaches onPay. A caller that
		// passed a listener gets an immediate FAILED result carrying the waiting message; with a
		// null listener nothing is reported.
		if (isPaying) {
			if (ls != null) {
				PayResultInfo result = new PayResultInfo();
				result.result = Result.FAILED;
				result.orginResult = activity == null ? "waiting pay answer" : activity.getResources().getString(R.string.MESSAGE_WAITING_PAY_ANSWER);
				pl.onPayResult(result);
			}
		} else {
			// Set before onPay because a subclass may answer synchronously, as PlatformFree does.
			// Its PayListener.onPayResult then clears the flag, and setting it afterwards would
			// leave it stuck at true.
			isPaying = true;
			onPay(activity, itemID, orderID, param, pl);
		}
	}

	public void exit(Context activity, PlatformParam param, OnExitListener ls) {
		if (ls != null) {
			ls.onConfirmExit(param);
		}
	}

	public boolean isMusicEnabled() {
		return true;
	}

	public void viewMoreGames(Context activity) {
	}

	protected abstract void onPay(Context activity, String itemID, String orderID, PlatformParam param, PayListener pl);

	protected abstract Result convertPayResult(int orginResult);

	/**
	 * The subclass's convertPayResult maps the SDK's numeric code to a Result, and the raw text is
	 * kept alongside it.
	 */
	protected PayResultInfo createPayResult(int nPayResult, String orginResult) {
		PayResultInfo result = new PayResultInfo();
		result.result = convertPayResult(nPayResult);
		result.orginResult = orginResult;
		return result;
	}

	protected boolean mIsInit;
	protected boolean isPaying = false;
}
