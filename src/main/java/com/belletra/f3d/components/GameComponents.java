/*
 * Binds the input, logic, scene manager and renderer to one GameContext, and lazily builds the
 * shared GL view, renderer and handler on first access. Subclasses supply input, logic and scene
 * manager through the abstract getters. setGameContext must run before the view is first
 * requested, because the view is created from the context.
 */
package com.belletra.f3d.components;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.defaultimpl.DefaultGameHandler;

public abstract class GameComponents implements GameContextDepended {

	private GameRenderer mGameRender = null;

	private GameContext mGameContext = null;

	private GLSurfaceView mGameView = null;

	/** GLES渲染线程和主线程通信的handler */
	private GameHandler mGameHandler;

	public abstract void construct();

	@Override
	public final void setGameContext(GameContext gameContext) {
		mGameContext = gameContext;
		// Field is assigned first because getGameRenderer below may create the view, which reads
		// getGameContext().
		getGameInput().setGameContext(getGameContext());
		getGameLogic().setGameContext(getGameContext());
		getSceneManager().setGameContext(getGameContext());
		getGameRenderer().setGameContext(getGameContext());
	}

	@Override
	public GameContext getGameContext() {
		return mGameContext;
	}

	public abstract GameInput getGameInput();

	public abstract GameLogic getGameLogic();

	public abstract SceneManager getSceneManager();

	public final GameRenderer getGameRenderer() {
		if (mGameRender == null) {
			// The first call also creates the GLSurfaceView, pairing it with the subclass's logic.
			mGameRender = new GameRenderer(getGameView(), getGameLogic());
		}
		return mGameRender;
	}

	public final GLSurfaceView getGameView() {
		if (mGameView == null) {
			mGameView = new GameView(getGameContext().getContext());
		}
		return mGameView;
	}

	public final GameHandler getGameHandler() {
		if (mGameHandler == null) {
			// The default handler is built around the scene manager, so getSceneManager must
			// already return a usable instance.
			mGameHandler = new DefaultGameHandler(getSceneManager());
		}
		return mGameHandler;
	}

	/**
	 * Only the frame cap is applied here, and it creates the renderer if it does not exist yet.
	 */
	public final void config(GameConfig config) {
		getGameRenderer().setMaxFps(config.getMaxFps());
	}
}
