package com.galvivia.crazyspeed.config;

import android.content.Context;

import com.galvivia.crazyspeed.scene.AppSceneId;
import com.belletra.f3d.config.GameConfig;

/**
 * 功能:
 * <p>
 * 3D引擎的游戏配置：第一个场景为赛道
 * 
 */
public class Game3DConfig implements GameConfig {
	private static final int MAX_FPS = 30;

	@Override
	public void config(Context context) {
	}

	@Override
	public int getFirstSceneId() {
		return AppSceneId.ROAD;
	}

	@Override
	public int getMaxFps() {
		return MAX_FPS;
	}

	@Override
	public boolean canWindowMove() {
		return false;
	}

	@Override
	public boolean canWindowScale() {
		return false;
	}
}
