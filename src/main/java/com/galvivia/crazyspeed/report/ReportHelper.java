/*
 * Keeps static state for analytics: accumulated play time, the moment the app was paused, the
 * new-player and first-race flags, and the current screen name. playBegin and playPause must
 * alternate, because playPause adds the span since the last playBegin. The getters turn this state
 * into report values, using RuntimeGameInfo and Util where needed.
 */
package com.galvivia.crazyspeed.report;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;

import java.util.Map;

public class ReportHelper {
	public static boolean isNewPlayer = false;
	/** 本次游戏时长 */
	private static long playingTime = 0;
	/**
	 * System.nanoTime of the last playBegin; 0 means play has not begun, which getPlayingTime
	 * checks.
	 */
	private static long playingStartTime = 0;

	/**
	 * Set by playPause and cleared by playBegin, so a non-zero value means the app is paused.
	 */
	private static long appRunningInBackGroundTime = 0; // 记录进入后台时刻

	public static boolean isFirstRace = false;

	private static String whichActivity = "none"; // 崩溃时所在界面

	/**
	 * The converted name is stored back, so after the first call whichActivity holds the localised
	 * label instead of the class name.
	 */
	public static String getCurrentActivityName() {
		whichActivity = convertActivityName(whichActivity);
		return whichActivity;
	};

	public static String getCurrentRaceName() {
		RaceDescriptor raceDescriptor = RuntimeGameInfo.getInstance().getRaceInfo().getRaceDescriptor();
		return getRaceName(raceDescriptor);
	}

	public static int getPlayerLV() {
		return RuntimeGameInfo.isOK() ? getPlayerLvWhenRacing() : getPlayerLvNormal();
	}

	/**
	 * Adds the nanoseconds since playingStartTime to the stored total and converts to seconds:
	 * 90e9 ns gives 90.0.
	 */
	public static float getPlayingTime() {
		float time = playingTime;
		if (playingStartTime > 0) {
			time += System.nanoTime() - playingStartTime;
		}
		return time / 1000000000f;
	}

	public static void playBegin() {
		playingStartTime = System.nanoTime();

		// 在后台停留一小时以上时更新登录记录
		if (appRunningInBackGroundTime != 0) {
			// Integer division gives whole seconds; a 90-minute pause gives 5400, which passes the
			// one-hour check.
			long seconds = (System.nanoTime() - appRunningInBackGroundTime) / 1000000000;
			if (seconds >= 60 * 60) {
				PersisitenceHelper.getSingleton().updateLogin(
						(int) PersisitenceHelper.getSingleton().getUserBehaviorTodayId());
			}
		}

		appRunningInBackGroundTime = 0;
	}

	public static void playPause() {
		// Folds the span since the last playBegin into the total and records the pause moment for
		// playBegin's background check.
		playingTime += System.nanoTime() - playingStartTime;
		appRunningInBackGroundTime = System.nanoTime();
	}

	public static void reportMemoryLimit(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int maxMemory = activityManager.getMemoryClass();
		String id = MyEvent.Memory.id;
		Map<String, Object> eventData = Event.create(MyEvent.Memory.key, String.valueOf(maxMemory));
		Report.event.onEvent(context.getApplicationContext(), id, eventData);
	}

	public static void setActivityName(Activity activity) {
		// The greedy regex strips everything up to the last dot, so a.b.MainActivity becomes
		// MainActivity.
		whichActivity = activity.getClass().getName().replaceAll(".*\\.", "");
	};

	public static void setActivityName(String name) {
		whichActivity = name;
	};

	private static String getRaceName(RaceDescriptor raceDescriptor) {
		return raceDescriptor.toString();
	}

	/**
	 * Only these five exact simple names map to menu labels; anything else, including an already
	 * converted label, is returned unchanged.
	 */
	private static String convertActivityName(String activiy) {
		if (activiy.equals("MainActivity"))
			activiy = PlatformInfo.getSingleton().getString(R.string.MENU_MAIN);
		else if (activiy.equals("RaceActivity"))
			activiy = PlatformInfo.getSingleton().getString(R.string.MENU_RACING);
		else if (activiy.equals("SelectCar"))
			activiy = PlatformInfo.getSingleton().getString(R.string.MENU_SELECT_CAR);
		else if (activiy.equals("SelectMap"))
			activiy = PlatformInfo.getSingleton().getString(R.string.MENU_SELECT_ROAD);
		else if (activiy.equals("TasksAndTools"))
			activiy = PlatformInfo.getSingleton().getString(R.string.MENU_SELECT_EQUIP);
		return activiy;
	};

	/**
	 * Checks run in order and each success overwrites the level, so the last passing check wins:
	 * strengthening 0 plus car 2 alone gives 3, and none gives 1.
	 */
	private static int getPlayerLvNormal() {
		int playerLV = 1;
		if (Util.checkStreng(0) == true) {
			playerLV = 2;
		};
		if (Util.hasCar(2) == true) {
			playerLV = 3;
		};
		if (Util.checkStreng(2) == true) {
			playerLV = 4;
		};
		if (Util.hasCar(1) == true) {
			playerLV = 5;
		};
		if (Util.checkStreng(1) == true) {
			playerLV = 6;
		};
		if (Util.hasCar(3) == true) {
			playerLV = 7;
		};
		if (Util.checkStreng(3) == true) {
			playerLV = 8;
		};
		return playerLV;
	};

	/**
	 * Car ids 0 to 7 map to the odd levels 2*id+1, plus one if that car is strengthened, so car 2
	 * strengthened gives 6; any other id is treated like car 0.
	 */
	private static int getPlayerLvWhenRacing() {
		int playerLV = 1;
		int CarStrenLV = 0;
		if (Util.checkStreng(PlayerInfo.getInstance().CAR_ID) == true) {
			CarStrenLV = 1;
		};
		switch (PlayerInfo.getInstance().CAR_ID) {
		case 0:
			playerLV = 1;
			break;
		case 1:
			playerLV = 3;
			break;
		case 2:
			playerLV = 5;
			break;
		case 3:
			playerLV = 7;
			break;
		case 4:
			playerLV = 9;
			break;
		case 5:
			playerLV = 11;
			break;
		case 6:
			playerLV = 13;
			break;
		case 7:
			playerLV = 15;
			break;

		default:
			playerLV = 1;
			break;
		};
		playerLV += CarStrenLV;
		return playerLV;
	};
}
