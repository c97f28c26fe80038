package com.galvivia.crazyspeed.pay;

import android.app.Activity;

import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.net.NetworkCallback;
import com.belletra.net.NetworkHelper;
import com.belletra.own.report.http.OwnReportHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:
 * <p>
 * 购买成功后向服务器(payGift.php)查询该商品的赠品，并发给玩家
 * 
 */
public class GivenForPay {
	private static final int TAG_PAY_GIFT = 1401;

	private static GivenForPay mInstance;

	private Activity mActivity;

	private NetworkCallback mNetworkCallback = new NetworkCallback() {
		@Override
		public void onCallback(int tag, JSONObject json) {
			PlayerInfo.givensForProduct(mActivity, json.toString());
		}
	};

	public static synchronized GivenForPay getSingleton() {
		if (mInstance == null) {
			mInstance = new GivenForPay();
		}
		return mInstance;
	}

	public void setContext(Activity activity) {
		mActivity = activity;
	}

	public void handlePaySuccess(String payId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("usr", OwnReportHelper.getSingleton().getAccount().getUserId());
			jsonObject.put("payId", payId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkHelper.getSingleton().requestByGet(jsonObject, TAG_PAY_GIFT);
		NetworkHelper.getSingleton().dynamicRegisterBroadcast(TAG_PAY_GIFT, mNetworkCallback);
	}
}
