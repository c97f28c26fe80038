/*
 * Broadcast receiver that reloads player info through Init.reload. onReceive never checks the
 * intent's action, so any broadcast delivered to it triggers the reload.
 */
package com.galvivia.crazyspeed.view2d.init2d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belletra.f3d.debug.WLog;

public class InitController extends BroadcastReceiver {

	public final static String ACTION_RELOAD = "com.galvivia.crazyspeed.action.reload";

	@Override
	public void onReceive(Context context, Intent intent) {
		WLog.d("reload!");
		Init.reload(context);
	}

}
