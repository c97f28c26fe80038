/*
 * Base backend that ignores Activity resume and pause and the debug switch, so no session time is
 * measured.
 */
package com.belletra.thirdparty.report.none;

import android.app.Activity;

import com.belletra.thirdparty.report.Base;

public class Base_None extends Base {

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void enableDebug(boolean enable) {
	}
}
