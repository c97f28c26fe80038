/*
 * Adapts the Fee payment base to a PlatformDX platform. The constructor records the SDK type,
 * creates the platform through createPlatform and binds it to the activity, and later activity
 * changes rebind it the same way. doPay forwards a purchase to the platform and sends the
 * platform's answer on to onPayFinished. Lifecycle calls such as onResume and onPause pass
 * straight through to the platform.
 */
package com.galvivia.crazyspeed.pay.platform;

import android.app.Activity;
import android.content.Context;

import com.belletra.platform.PlatformBase;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.PayConfig;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.pay.PaySdkFactory;

public class Fee_GameBase extends Fee {
	
	private PaySdkFactory.PaySdkType type;
	
	public Fee_GameBase(Activity activity,PaySdkFactory.PaySdkType type) {
		super(activity);
		this.type=type;
		// createPlatform must run before initializeApp because it assigns mPlatform, which the
		// next line dereferences.
		createPlatform();
		mPlatform.initializeApp(activity);
	}
	
	public void setAppInfo(Context context,String appid,String appkey){
		// The credentials are passed to the platform first, then initPlatform runs with the given
		// context.
		mPlatform.setAppInfo(appid, appkey);
		mPlatform.initPlatform(context);
	}

	@Override
	protected void onActivityChanged(Activity activity) {
		// Rebinds the platform to the new activity, which PlatformDX keeps and uses to launch
		// purchases.
		mPlatform.initializeApp(activity);
	}

	@Override
	public PaySdkFactory.PaySdkType getType() {
		return type;
	}

	@Override
	public void exit(Activity activity) {
	}

	@Override
	public void viewMoreGames(Activity activity) {
	}

	@Override
	protected void doPay(final String orderId, final ItemPayInfo.PayItem item, final PayConfig config, final PayResult handler) {
		// Sends item.payId as the platform item id with null params. The listener appends the item
		// name to the raw result text before handing everything to onPayFinished.
		mPlatform.doPay(mActivity, item.payId, orderId, null, new PlatformBase.OnPayListener() {
			@Override
			public void onPayResult(PayResult.PayResultInfo result, String itemId, String orderId, PlatformBase.PlatformParam param) {
				result.orginResult += ","+item.name;
				onPayFinished(orderId, item, config, result, handler);
			}
		});
	}
	@Override
	protected void createPlatform() {
		mPlatform=new PlatformDX();
	}

	public PlatformBase getPlatform() {
		return mPlatform;
	}

	@Override
	public void onResume(Context context) {
		mPlatform.onResume(context);
	}

	@Override
	public void onPause(Context context) {
		mPlatform.onPause(context);
	}
}
