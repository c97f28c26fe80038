/*
 * Stand-in for com.sg.android.google.PayGoogle, the Google Play in-app billing wrapper the game links
 * (not available from any registry). Only the members the game calls.
 * pay() starts the purchase as a request for a result, as the billing flow does; no purchase is ever paid
 * by this class: the answer is whatever result reaches the activity's onActivityResult (under Robolectric
 * only a test's own shadowOf(activity).receiveResult(...) gives one), which getHelper() then takes.
 */
package com.sg.android.google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class PayGoogle {

	/** The request code of a purchase, as the billing helper's. */
	public static final int RC_REQUEST = 10001;

	/** The action of the purchase request; its extra "index" is the item index. */
	public static final String ACTION_PURCHASE = "com.sg.android.google.PURCHASE";

	private static PayGoogle mInstance;

	private final IabHelper mHelper = new IabHelper();

	private boolean mSupport;

	private boolean mIsProgress;

	public static synchronized PayGoogle getInstance() {
		if (mInstance == null) {
			mInstance = new PayGoogle();
		}
		return mInstance;
	}

	/** Sets billing up for the activity; billing is supported from then on. */
	public void init(Context context, Activity activity) {
		mSupport = true;
	}

	public boolean isSupport() {
		return mSupport;
	}

	/** @return whether a purchase is waiting for its answer */
	public boolean getIsprogress() {
		return mIsProgress;
	}

	public void pay(int index, Activity activity) {
		Intent intent = new Intent(ACTION_PURCHASE);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("index", index);
		mIsProgress = true;
		try {
			activity.startActivityForResult(intent, RC_REQUEST);
		} catch (ActivityNotFoundException e) {
			mIsProgress = false;
		}
	}

	public IabHelper getHelper() {
		return mHelper;
	}

	public class IabHelper {

		/** @return true when the result is a purchase's answer (then the purchase is over) */
		public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode != RC_REQUEST) {
				return false;
			}
			mIsProgress = false;
			return true;
		}
	}
}
