/*
 * Starts the race screen and sends control commands into the running game. entryGame uses up one
 * test drive for two specific car ids, saves player data, then launches one of two race
 * activities, depending on Console. Pause, resume and restart go as Message codes to
 * WooUtils.mainThreadHandler. Start, mode switch, item use and the generic sendMessage overloads
 * go to the GameHandler that GameFactory returns for RaceActivity.GAME_NAME.
 */
package com.galvivia.crazyspeed.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.main.RaceActivity;
import com.galvivia.crazyspeed.main.RaceActivityWithNewProcess;
import com.galvivia.crazyspeed.play.data.GameData;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.framework.GameFactory;
import com.belletra.f3d.util.WooUtils;

public class Handler3D {
	public static void entryGame(Activity activity, GameData gameData) {
		PlayerInfo.Info playerInfo = PlayerInfo.getInstance();
		// A test-drive counter is decremented only when it is above zero, so 3 becomes 2 and 0
		// stays 0; CAR_ID values other than 4 and 6 leave both counters untouched.
		if (playerInfo.CAR_ID == 4 && playerInfo.getCar5TestDrive() > 0) {
			playerInfo.setCar5TestDrive(playerInfo.getCar5TestDrive() - 1);
		} else if (playerInfo.CAR_ID == 6 && playerInfo.getCar7TestDrive() > 0) {
			playerInfo.setCar7TestDrive(playerInfo.getCar7TestDrive() - 1);
		}
		// save
		Init.save(activity.getApplicationContext());
		// Saving comes before the intent is built, so the decremented test-drive count is stored
		// before the race activity starts, possibly in another process.
		Intent intent;
		if (Console.getInstance().canRunGameInNewProcess()) {
			intent = new Intent(activity.getApplicationContext(),
					RaceActivityWithNewProcess.class);
			WLog.d("在新进程中启动游戏！");
		} else {
			intent = new Intent(activity.getApplicationContext(),
					RaceActivity.class);
			WLog.d("在老进程中启动游戏！");
		}
		intent.putExtra("gameData", gameData);
		// setFlags replaces any earlier flags; with CLEAR_TOP, if the chosen race activity is
		// already in the task, the activities above it are closed instead of stacking another copy
		// on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void pauseGameWithMenu() {
		if (WooUtils.mainThreadHandler != null) {
			// Message.obtain takes a message from the platform pool; the two pause methods differ
			// only in arg1, which tells the handler whether to show the pause menu.
			Message msg = Message.obtain();
			msg.what = MessageHead.MSG_PAUSE_GAME; // 暂停游戏
			msg.arg1 = MessageHead.MSG_ARG_SHOW_PAUSE_MENU;
			WooUtils.mainThreadHandler.sendMessage(msg);
		}
	}

	public static void pauseGameWithoutMenu() {
		if (WooUtils.mainThreadHandler != null) {
			Message msg = Message.obtain();
			msg.what = MessageHead.MSG_PAUSE_GAME; // 暂停游戏
			msg.arg1 = MessageHead.MSG_ARG_DONT_SHOW_PAUSE_MENU;
			WooUtils.mainThreadHandler.sendMessage(msg);
		}
	}

	public static void restartGame() {
		WooUtils.mainThreadHandler
				.sendEmptyMessage(MessageHead.MSG_RESTART_GAME); // 重新开始游戏
	}

	public static void resumeGame() {
		if (WooUtils.mainThreadHandler != null) {
			Message msg = Message.obtain();
			msg.what = MessageHead.MSG_RESUME_GAME; // 恢复游戏
			WooUtils.mainThreadHandler.sendMessage(msg);
		}
	}

	/**
	 * Both overloads look up the handler by RaceActivity.GAME_NAME, so they reach the same
	 * GameHandler; an array argument binds to the Object[] overload at compile time.
	 */
	public static void sendMessage(int what, Object msgData) {
		GameHandler gh = GameFactory.getGameHandler(RaceActivity.GAME_NAME);
		gh.sendMessage(what, msgData);
	}

	public static void sendMessage(int what, Object[] msgDatas) {
		GameHandler gh = GameFactory.getGameHandler(RaceActivity.GAME_NAME);
		gh.sendMessage(what, msgDatas);
	}

	public static void startRace() {
		GameHandler gh = GameFactory.getGameHandler(RaceActivity.GAME_NAME);
		gh.sendMessage(MessageHead.MSG_START_RACE, null); // 开始比赛
	}

	public static void switchOperationMode(int op) {
		GameHandler gh = GameFactory.getGameHandler(RaceActivity.GAME_NAME);
		gh.sendMessage(MessageHead.MSG_SWITCH_OPERATION_MODE, op); // 切换操作模式
	}

	/**
	 * Item use goes through the single-Object overload, with the ItemUsageInfo as message data
	 * under MSG_USE_ITEM.
	 */
	public static void useItem(ItemUsageInfo itemUsageInfo) {
		Handler3D.sendMessage(MessageHead.MSG_USE_ITEM, itemUsageInfo);
	}
}
