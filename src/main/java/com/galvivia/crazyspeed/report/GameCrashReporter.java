/*
 * Builds and sends one crash analytics event. The event value is picked by exception type, then
 * memory figures are added: a refreshed MemoryHelper snapshot, Java heap use and native heap use.
 * OS release, player state, current activity name and a bucketed play-time label from ReportHelper
 * follow. The map is then passed to Report.event.onEvent.
 */
package com.galvivia.crazyspeed.report;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.report.MyEvent.GameCrash;
import com.belletra.f3d.debug.MemoryHelper;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

/** 每次崩溃时上报信息 */
public class GameCrashReporter {
	/**
	 * Only OutOfMemoryError and NullPointerException get their own values, and any other Throwable
	 * falls to the last branch.
	 */
	public static void reportGameCrash(Context context, Throwable ex) {
		Map<String, Object> eventData;
		if (ex instanceof OutOfMemoryError) {// OOM
			eventData = Event.create(GameCrash.key, GameCrash.value_OOM);

		} else if (ex instanceof NullPointerException) {// NullPointer
			eventData = Event.create(GameCrash.key, GameCrash.value_NullPointer);

		} else {// 其它
			eventData = Event.create(GameCrash.key, GameCrash.value_Others);
		};

		// The singleton must be created before getSingleton is used, and updateMemState refreshes
		// the fields read below.
		MemoryHelper.createSingleton(context);
		MemoryHelper.getSingleton().updateMemState();

		// The pattern and HALF_UP round to whole megabytes, so 12.5 formats as "13".
		DecimalFormat df = new DecimalFormat("####0");
		df.setRoundingMode(RoundingMode.HALF_UP);
		float memTotal = 0;
		String appMemLimit = String.valueOf(MemoryHelper.getSingleton().memProcessLimit) + "M";
		int freeSysMem = (int) MemoryHelper.getSingleton().memSystemAvail;
		String SysFreeMem;
		// Each boundary value falls in the lower range, so exactly 50 gives "25 - 50M", and 10 or
		// less, including negatives, gives "<10M".
		if (freeSysMem > 100) {
			SysFreeMem = ">100M";
		} else if (freeSysMem > 50 && freeSysMem <= 100) {
			SysFreeMem = "50 - 100M";
		} else if (freeSysMem > 25 && freeSysMem <= 50) {
			SysFreeMem = "25 - 50M";
		} else if (freeSysMem > 10 && freeSysMem <= 25) {
			SysFreeMem = "10 - 25M";
		} else {
			SysFreeMem = "<10M";
		}
		// Used Java heap is total minus free, divided by 1048576 to turn bytes into megabytes.
		float memMb = (float) Runtime.getRuntime().totalMemory() / (1024f * 1024f);
		float memFreeMb = (float) Runtime.getRuntime().freeMemory() / (1024f * 1024f);
		String appMemUsedVM = String.valueOf(df.format(memMb - memFreeMb)) + "M";
		memTotal += memMb - memFreeMb;
		// memMb is reused for the native heap, and the unrounded value is added so the total is
		// rounded only once.
		memMb = (float) Debug.getNativeHeapAllocatedSize() / (1024f * 1024f);
		String appMemUsedNative = String.valueOf(df.format(memMb)) + "M";
		memTotal += memMb;
		String appMemUsedTotal = String.valueOf(df.format(memTotal)) + "M";

		eventData.put(GameCrash.key_version, Build.VERSION.RELEASE);
		eventData.put(GameCrash.key_memLimit, appMemLimit);
		eventData.put(GameCrash.key_SysMem, SysFreeMem);
		eventData.put(GameCrash.key_appMemUsedVM, appMemUsedVM);
		eventData.put(GameCrash.key_appMemUsedNative, appMemUsedNative);
		eventData.put(GameCrash.key_appMemUsedTotal, appMemUsedTotal);
		eventData.put(GameCrash.key_isNewPlayer, ReportHelper.isNewPlayer);
		eventData.put(GameCrash.KEY_isFirstRace, ReportHelper.isFirstRace);
		eventData.put(GameCrash.key_whichActivity, ReportHelper.getCurrentActivityName());
		// 上报游戏时长
		int playingTime = (int) ReportHelper.getPlayingTime();
		String time;
		// The thresholds count seconds, and the comparisons are strict, so exactly 600 gets the 5
		// to 10 minute label.
		if (playingTime > 30 * 60) {
			time = context.getResources().getString(R.string.MESSAGE_OVER_30m);
		} else if (playingTime > 10 * 60) {
			time = context.getResources().getString(R.string.MESSAGE_RANGE_10_30m);
		} else if (playingTime > 5 * 60) {
			time = context.getResources().getString(R.string.MESSAGE_RANGE_5_10m);
		} else if (playingTime > 60) {
			time = context.getResources().getString(R.string.MESSAGE_RANGE_1_5m);
		} else if (playingTime > 30) {
			time = context.getResources().getString(R.string.MESSAGE_RANGE_30_60s);
		} else if (playingTime > 10) {
			time = context.getResources().getString(R.string.MESSAGE_RANGE_10_30s);
		} else {
			time = context.getResources().getString(R.string.MESSAGE_LESS_10s);

		}
		// The label is a localized resource string, so it follows the device language.
		eventData.put(GameCrash.key_playingTime, time);
		// 上报事件
		Report.event.onEvent(context, GameCrash.id, eventData);
	}
}
