/*
 * Passes Activity pause and resume callbacks to OwnReportHelper. The constructor first creates the
 * database, cache and report helper singletons. The other *_Own adapters reach the helper through
 * getSingleton, so this object must be built before any of them is used.
 */
package com.belletra.own.report;

import android.app.Activity;
import android.content.Context;

import com.belletra.own.report.db.ReportDBHelper;
import com.belletra.own.report.http.CacheHelper;
import com.belletra.own.report.http.OwnReportHelper;
import com.belletra.thirdparty.report.Base;
import com.belletra.thirdparty.report.debug.ZLog;

public class Base_Own extends Base {

	public Base_Own(Context c, String appKey, String channel) {
		ReportDBHelper.createSingleton(c);
		CacheHelper.createSingleton(c);
		OwnReportHelper.createSingleton(c, appKey, channel);
	}

	/**
	 * Does nothing, so the flag has no effect.
	 */
	@Override
	public void enableDebug(boolean bEnable) {
		
	}

	@Override
	public void onPause(Activity a) {
		OwnReportHelper.getSingleton().onPause(a);
		ZLog.d("report", "on pause: ");
	}

	@Override
	public void onResume(Activity a) {
		OwnReportHelper.getSingleton().onResume(a);
		ZLog.d("report", "on resume: ");
	}
}
