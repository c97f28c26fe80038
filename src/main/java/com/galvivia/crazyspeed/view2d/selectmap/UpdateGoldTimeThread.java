/*
 * Runs a background loop that, once per second, recomputes how long remains until the gold race on
 * the current map can be entered again, and draws it as five digit images (hours, tens of minutes,
 * minutes, tens of seconds, seconds). The reentry moment is the map's first saved model time plus
 * six hours. The remaining seconds are posted to the UI thread through the hours view. Callers set
 * the map with setCurrentMapId, start the thread, and stop it with destroy, which is seen only
 * after the current one-second sleep.
 */
package com.galvivia.crazyspeed.view2d.selectmap;

import android.app.Activity;
import android.widget.ImageView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.ModelSave;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.util.ThreadUtils;

/**
 * 更新黄金赛车更新时间
 * 
 */
class UpdateGoldTimeThread extends Thread {

	/**
	 * 黄金赛车再次进入时间
	 */
	private static final long GOLD_RACE_REENTRY_TIME = 6 * 60 * 60 * 1000;

	/**
	 * 当前黄金赛车的地图ID
	 */
	private int mMapId;

	/**
	 * 当前黄金赛车的进入时间，单位：ms
	 */
	private long mEntryTime = 0;

	/**
	 * hours
	 */
	private ImageView gold_two;
	
	/**
	 * tens of minutes
	 */
	private ImageView gold_three;
	
	/**
	 * minutes
	 */
	private ImageView gold_four;

	/**
	 * tens of seconds
	 */
	private ImageView gold_five;
	
	/**
	 * seconds
	 */
	private ImageView gold_six;

	/**
	 * 当前线程是否在运行
	 */
	private boolean mRunning;

	/**
	 * Views are looked up once, so the activity's layout must already be set; a missing view
	 * leaves its field null and drawing is skipped.
	 */
	public UpdateGoldTimeThread(Activity activity) {
		this.gold_two = (ImageView) activity.findViewById(R.id.map_gold_two);
		this.gold_three = (ImageView) activity.findViewById(R.id.map_gold_three);
		this.gold_four = (ImageView) activity.findViewById(R.id.map_gold_four);
		this.gold_five = (ImageView) activity.findViewById(R.id.map_gold_five);
		this.gold_six = (ImageView) activity.findViewById(R.id.map_gold_six);
		setName("updateGoldTimeThread");
		mRunning = true;
	}

	public void destroy() {
		mRunning = false;
	}

	public void run() {
		while (mRunning) {
			int mapId = mMapId;
			// Non-gold maps get no update, so the last digits stay on screen.
			if (Util.isGoldRace(mapId)) {
				updateGoldTime();
			}
			ThreadUtils.sleep(1000);
		}
	}

	/**
	 * 设置当前黄金赛车的地图ID
	 * 
	 * @param mapId
	 */
	public void setCurrentMapId(int mapId) {
		this.mMapId = mapId;
	}

	/**
	 * 更新黄金时间
	 */
	public synchronized void updateGoldTime() {
		calcEntryTime(this.mMapId);
		long leftTime = calcLeftTime();

		long hours = leftTime / 3600;

		// hours <= 5 means under 21,600 s; an expired countdown or one longer than six hours shows
		// zeros and resets the map's stored time.
		if (leftTime > 0 && hours <= 5) {
			showGoldTime(leftTime);
		} else {
			// 如果时间异常，直接显示初始化
			showGoldTime(0);
			// 将时间设置为0
			Util.updateMapTime(this.mMapId, 1, 0);
		}
	}

	/**
	 * 计算再次进入时间
	 */
	private void calcEntryTime(int mapId) {
		long startTime = getLeftTimeOfGoldRace(mapId);
		// A saved time T ms gives entry at T + 21,600,000 ms.
		mEntryTime = GOLD_RACE_REENTRY_TIME + startTime;
	}

	/**
	 * 计算剩余时间
	 * 
	 * @return 单位：s
	 */
	private long calcLeftTime() {
		long nowTime = System.currentTimeMillis();
		// Integer division truncates, so 1,999 ms left becomes 1 s.
		return (mEntryTime - nowTime) / 1000;
	}

	/**
	 * 获取指定的地图最新时间
	 * 
	 * @param mapID
	 *            地图ID
	 */
	private long getLeftTimeOfGoldRace(int mapID) {
		// Uses the first ModelSave of the first matching map; an unknown id throws, which ends the
		// loop.
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapID) {
				ModelSave s = PlayerInfo.getInstance().map.get(i)
						.getModelList().get(0);
				return s.getTime();
			}
		}
		throw new RuntimeException("错误的地图id: " + mapID);
	}

	/**
	 * 显示黄金时间
	 * 
	 * @param time
	 *            显示时间
	 */
	private void showGoldTime(final long time) {
		// 显示剩余时间
		if (null != gold_two) {
			// Views may only be changed on the UI thread, so the drawing is posted there.
			gold_two.post(new Runnable() {
				@Override
				public void run() {
					updateGoldTimeInUIThread(time);
				}
			});
		}
	}

	private void updateGoldTimeInUIThread(long time) {
		if (this.gold_two != null && gold_three != null && gold_four != null
				&& gold_five != null && gold_six != null) {
			// For 3725 s: hours 1, remainder 125, tens of minutes 0, minutes 2, tens of seconds 0,
			// seconds 5, shown as 1:02:05.
			gold_two.setBackgroundResource(Util.numToImg25((int)(time/3600)));
			time = time%3600;
			gold_three.setBackgroundResource(Util.numToImg25((int) time/60/10));
			time = time%(60*10);
			gold_four.setBackgroundResource(Util.numToImg25((int) time/60));
			time = time%60;
			gold_five.setBackgroundResource(Util.numToImg25((int) time/10));
			time = time%10;
			gold_six.setBackgroundResource(Util.numToImg25((int) time));
		}
	}

}
