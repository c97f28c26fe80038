/*
 * Times two phases of the challenge screen, list loading and PK waiting, and reports each duration
 * as a bucketed analytics event. Each phase keeps its start and end times in static fields, so a
 * begin call must come before the matching end call, and every caller in the process shares that
 * state. Both end methods go through one helper. It logs the formatted times, converts the gap to
 * whole seconds and picks a LoadTime bucket before sending it under the Challenge event id.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import android.content.Context;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.report.MyEvent;
import com.belletra.f3d.debug.ZLog;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ChallengeEventRecord {

	/**
	 * Start stamps default to zero, so an end call without its begin measures from the epoch.
	 */
	private static long beginLoadTime;
	private static long endLoadTime;
	private static long entryPKBeginTime;
	private static long entryPKEndTime;
	private static final String LOG_TAG="ChallengeEventRecord";
	
/*------------------------------------------------------------------------------------------------------
 * loadData Event
 *-----------------------------------------------------------------------*/	
	public static void beginLoadData() {
		beginLoadTime = new Date().getTime();
	}
	
	public static void endLoadData(Context context) {
		endLoadTime = new Date().getTime();
		addLoadDataEvent(context, beginLoadTime, endLoadTime, MyEvent.Challenge.key_loadList);
	}
	
	private static void addLoadDataEvent(Context context, long beginLoadTime, long endLoadTime, String key) {
		long costTime = endLoadTime - beginLoadTime;
		// The date pattern comes from a string resource and is used only for the debug log line.
		java.text.SimpleDateFormat df = new SimpleDateFormat(context.getResources().getString(R.string.TITLE_TIME_FORMAT));
		ZLog.d(LOG_TAG, "key:"+key+" endTime :"+df.format(new Date(endLoadTime)) + "  beginTime:"+df.format(new Date(beginLoadTime)));
		Map<String, Object> map = null;
		// Integer division truncates, so 2500 ms gives 2 seconds and the LoadTime_2 bucket.
		int seconds=(int)(costTime/1000);
		if (seconds >= 0 && seconds < 2) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_1);

		} else if (seconds >= 2 && seconds < 3) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_2);

		} else if (seconds >= 3 && seconds < 4) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_3);
		
		} else if (seconds >= 4 && seconds < 5) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_4);
		
		} else if (seconds >= 5 && seconds < 6) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_5);
		
		} else if (seconds >= 6 && seconds < 7) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_6);
		
		} else if (seconds >= 7 && seconds < 8) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_7);
		
		} else if (seconds >= 8 && seconds < 9) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_8);
			
		} else if (seconds >= 9 && seconds < 10) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_8);
			
		} else if (seconds >= 10 && seconds < 15) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_10);
			
		} else if (seconds >= 15 && seconds < 20) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_11);
			
		} else if (seconds >= 20) {
			map=Event.create(key, MyEvent.Challenge.LoadTime_12);	
		}
		// If the cost is negative, as when an end stamp is earlier than its begin, no branch
		// matched and map is still null here.
		ZLog.d(LOG_TAG, " and loaddata event....desc:" + map);
		Report.event.onEvent(context, MyEvent.Challenge.id, map);
	}
	
/*------------------------------------------------------------------------------------------------------
 * Pk Event
 *-----------------------------------------------------------------------*/	
	public static void beginPK() {

		entryPKBeginTime = new Date().getTime();
	}
	
	public static void endPK(Context context) {
		entryPKEndTime = new Date().getTime();
		// Reuses the load-data helper with the PK stamps and the PK-waiting key, so both phases
		// share the same time buckets.
		addLoadDataEvent(context, entryPKBeginTime, entryPKEndTime, MyEvent.Challenge.key_PKWaitting);

	}
	
}
