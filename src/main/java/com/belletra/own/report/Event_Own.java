/*
 * Passes a named event and its attribute map to OwnReportHelper, then logs each key and value of
 * the map.
 */
package com.belletra.own.report;

import android.content.Context;

import com.belletra.own.report.http.OwnReportHelper;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.debug.ZLog;

import java.util.Map;
import java.util.Set;

public class Event_Own extends Event {

	@Override
	public void onEvent(Context c, String name, Map<String, Object> maps) {
		ZLog.d("report", "发生事件：" + name);
		OwnReportHelper.getSingleton().onEvent(name, maps);
		// The helper gets the map even when it is null; a null map only skips this logging loop.
		if(maps != null) {
			Set<Map.Entry<String, Object>> set = maps.entrySet();
			for(Map.Entry<String, Object> entry : set) {
				ZLog.d("report", "key：" + entry.getKey());
				ZLog.d("report", "value：" + entry.getValue());
			}
		}
	}
}
