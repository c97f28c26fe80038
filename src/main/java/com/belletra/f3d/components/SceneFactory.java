/*
 * Base class for scene builders. The game context is stored once through the final setter and read
 * back by subclasses, which turn a numeric scene ID into a Scene3D through buildScene.
 */
package com.belletra.f3d.components;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.scene.Scene3D;

/**
 * 场景的工厂类，该类的子类负责创建和加载场景和构造场景。
 * 
 */
public abstract class SceneFactory implements GameContextDepended {
	/** 游戏上下文 */
	private GameContext mGameContext;

	/**
	 * Final, so subclasses cannot replace how the shared context reference is stored.
	 */
	@Override
	public final void setGameContext(final GameContext gameContext) {
		mGameContext = gameContext;
	}

	@Override
	public final GameContext getGameContext() {
		return mGameContext;
	}

	/**
	 * 根据场景ID创建场景
	 * 
	 * @param sceneId
	 *            场景ID
	 * @return Scene3D实例
	 */
	public abstract Scene3D buildScene(int sceneId);
}
