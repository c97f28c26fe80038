/*
 * Process-wide record of the user's total payment, kept in a private SharedPreferences file under
 * "totalPay". createSingleton must run before getSingleton, and each addPay writes the new total
 * at once.
 */
package com.galvivia.crazyspeed.play.data;

import android.content.Context;
import android.content.SharedPreferences;

public class UserRecord {

	private static UserRecord mInstance;
	/**
	 * Static, and load() overwrites it from storage when the single instance is built.
	 */
	private static int mTotalPay;

	public static UserRecord createSingleton(Context context) {
		if (mInstance == null) {
			mInstance = new UserRecord(context);
		}
		return mInstance;
	}

	public static UserRecord getSingleton() {
		if (mInstance == null) {
			throw new RuntimeException("should call UserRecord.createSingleton() first!");
		}
		return mInstance;
	}
	
	public void addPay(int pay) {
		mTotalPay += pay;
		save();
	}
	public int getTotalPay() {
		return mTotalPay;
	}

	private SharedPreferences mSharedPreferences;

	private UserRecord(Context context) {
		mSharedPreferences = context.getSharedPreferences("UserRecord", Context.MODE_PRIVATE);
		load();
	}
	
	private void load() {
		mTotalPay = mSharedPreferences.getInt("totalPay", 0);
	}
	
	private void save() {
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.putInt("totalPay", mTotalPay);
		// commit writes synchronously on the calling thread before returning.
		e.commit();
	}
	
}
