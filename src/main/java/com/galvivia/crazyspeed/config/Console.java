package com.galvivia.crazyspeed.config;

import java.io.Serializable;

/**
 * 功能:
 * <p>
 * 调试开关，全部关闭即为正常游戏。随GameData传入比赛进程。
 * 
 */
public class Console implements Serializable {
	private static final long serialVersionUID = 1L;

	private static Console mInstance = new Console();

	private boolean canRunGameInNewProcess;
	private boolean canShowCollisionWall;
	private boolean canShowRaceInfo;
	private boolean canShowWayPoints;
	private boolean canTouchPause;
	private boolean isAllRaceToCircle_1;
	private boolean isNpcCameraView;
	private boolean isPerformanceDebugWindowEnable;
	private boolean isDebugPK;
	private boolean isPkGiftHighRate;

	public static Console getInstance() {
		return mInstance;
	}

	public static void setInstance(Console console) {
		mInstance = console;
	}

	public boolean canRunGameInNewProcess() {
		return canRunGameInNewProcess;
	}

	public boolean canShowCollisionWall() {
		return canShowCollisionWall;
	}

	public boolean canShowRaceInfo() {
		return canShowRaceInfo;
	}

	public boolean canShowWayPoints() {
		return canShowWayPoints;
	}

	public boolean canTouchPause() {
		return canTouchPause;
	}

	public boolean isAllRaceToCircle_1() {
		return isAllRaceToCircle_1;
	}

	public boolean isNpcCameraView() {
		return isNpcCameraView;
	}

	public boolean isPerformanceDebugWindowEnable() {
		return isPerformanceDebugWindowEnable;
	}

	public boolean isDebugPK() {
		return isDebugPK;
	}

	public boolean isPkGiftHighRate() {
		return isPkGiftHighRate;
	}
}
