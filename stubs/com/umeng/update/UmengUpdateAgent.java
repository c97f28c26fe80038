/*
 * Stand-in for com.umeng.update.UmengUpdateAgent, the Umeng app update service (not available from any
 * registry): plain no-ops, only the members the game calls.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
