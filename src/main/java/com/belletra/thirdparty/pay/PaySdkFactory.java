/*
 * Abstract factory that builds a Fee for an activity; subclasses may override the empty exit hook.
 */
package com.belletra.thirdparty.pay;

import android.app.Activity;

public abstract class PaySdkFactory {
	public void exit(Activity activity,Fee.ExitCallBack callback)
	{
		
	}
	public abstract Fee build(Activity activity);
	public static enum PaySdkType {
		FREE,MM, LianTong,  AUTO,GAME_BASE,DIAN_XIN,CHANG_YOU,Google,OTHER
	};
}
