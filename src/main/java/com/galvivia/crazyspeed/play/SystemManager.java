/*
 * Holds up to 20 race systems in a fixed array and passes each lifecycle call on to all of them.
 * Every broadcast walks slots 0 to 19 in order and skips nulls, so systems run in the order of the
 * slots they occupy.
 */
package com.galvivia.crazyspeed.play;

import com.belletra.f3d.system.GameSystem;

/**
 * 系统管理器
 * 
 */
public class SystemManager {
	private static final int MAX_SYSTEM = 20;
	/**
	 * Slots freed by removeSystem become null and are reused by the next addSystem, so a re-added
	 * system may run before older ones.
	 */
	private RaceGameSystem[] mSystems = new RaceGameSystem[MAX_SYSTEM];

	/**
	 * 向系统管理器中添加系统
	 */
	public void addSystem(RaceGameSystem system) {
		for (int i = 0; i < mSystems.length; i++) {
			if (mSystems[i] == null) {
				mSystems[i] = system;
				return;
			}
		}
		// This is reached only when all 20 slots are filled.
		throw new RuntimeException("超过最大允许的系统总数：" + MAX_SYSTEM);
	}

	/**
	 * 销毁所有系统
	 */
	public void destroyAll() {
		for (int i = 0; i < MAX_SYSTEM; i++) {
			if (mSystems[i] != null) {
				mSystems[i].onDestroy();
			}
		}
	}

	public GameSystem[] getSystems() {
		// Returns the live array itself, null slots included, so callers must skip nulls.
		return mSystems;
	}

	/**
	 * 创建所有系统
	 */
	public void onCreateAll() {
		for (int i = 0; i < MAX_SYSTEM; i++) {
			if (mSystems[i] != null) {
				mSystems[i].onCreate();
			}
		}
	}

	/**
	 * 结束所有系统
	 */
	public void onFinishedAll() {
		for (int i = 0; i < MAX_SYSTEM; i++) {
			if (mSystems[i] != null) {
				mSystems[i].onFinished();
			}
		}
	}

	public void onFinishingAll() {
		for (int i = 0; i < MAX_SYSTEM; i++) {
			if (mSystems[i] != null) {
				mSystems[i].onFinishing();
			}
		}
	}

	/**
	 * 开始所有系统
	 */
	public void onStartAll() {
		for (int i = 0; i < MAX_SYSTEM; i++) {
			if (mSystems[i] != null) {
				mSystems[i].onStart();
			}
		}
	}

	/**
	 * 暂停所有系统
	 */
	public void pauseAll() {
		for (int i = 0; i < MAX_SYSTEM; i++) {
			if (mSystems[i] != null) {
				mSystems[i].onPause();
			}
		}
	}

	public void removeAllSystems() {
		// Replaces the array without calling onDestroy on the old systems.
		mSystems = new RaceGameSystem[MAX_SYSTEM];
	}

	/**
	 * 从系统管理器中删除系统
	 */
	public void removeSystem(GameSystem system) {
		for (int i = 0; i < mSystems.length; i++) {
			// Matches by reference and clears only the first matching slot, so a system added
			// twice stays in its other slot.
			if (mSystems[i] == system) {
				mSystems[i] = null;
				break;
			}
		}
	}

	/**
	 * 复位所有系统
	 */
	public void resetAll() {
		for (int i = 0; i < MAX_SYSTEM; i++) {
			if (mSystems[i] != null) {
				mSystems[i].reset();
			}
		}
	}

	/**
	 * 恢复所有系统
	 */
	public void resumeAll() {
		for (int i = 0; i < MAX_SYSTEM; i++) {
			if (mSystems[i] != null) {
				mSystems[i].onResume();
			}
		}
	}

	/**
	 * 更新所有系统
	 * 
	 * @param delta
	 *            与上一次更新的时间间隔，单位为毫秒
	 */
	public void updateAll(long delta) {
		for (int i = 0; i < MAX_SYSTEM; i++) {
			if (mSystems[i] != null) {
				mSystems[i].update(delta);
			}
		}
	}
}
