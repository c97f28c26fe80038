/*
 * Wraps a game's context and components behind Game3D. State, handler, view and renderer-listener
 * calls are forwarded to them, and show and hide become calls on the context's window controller.
 * The two-argument constructor registers this object as the game view's touch listener. Each touch
 * then updates the context's shared TouchData, moves the window, and reaches the components'
 * input, in that order.
 */
package com.belletra.f3d.defaultimpl;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.belletra.f3d.components.GameComponents;
import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.framework.Game3D;
import com.belletra.f3d.framework.GameStateListener;
import com.belletra.f3d.util.TouchData;

public final class DefaultGame3D implements Game3D, View.OnTouchListener {

	private String mGameName;

	private GameComponents mGamecomponents;
	private GameContext mGameContext;

	/**
	 * Leaves context and components null, so every method except getName dereferences a null field
	 * on an instance built this way.
	 */
	public DefaultGame3D(String gameName) {
		mGameName = gameName;
	}

	public DefaultGame3D(GameContext gameContext,GameComponents gameComponents) {
		WLog.d("创建 game3D");
		Debug.assertNotNull(gameContext);
		Debug.assertNotNull(gameComponents);
		mGamecomponents = gameComponents;
		mGameContext = gameContext;
		mGamecomponents.getGameView().setOnTouchListener(this);
	}

	@Override
	public String getName() {
		return mGameName;
	}

	@Override
	public GameContext getGameContext() {
		return mGameContext;
	}

	@Override
	public GameHandler getGameHandler() {
		return mGamecomponents.getGameHandler();
	}

	@Override
	public GameController.GameState getGameState() {
		return mGameContext.getGameController().getGameState();
	}

	@Override
	public GLSurfaceView getView() {
		return mGamecomponents.getGameView();
	}

	@Override
	public void hide() {
		WLog.d("hide game window");
		mGameContext.getWindowController().setVisible(false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			WLog.d("DefaultGame3D touch down");
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			WLog.d("DefaultGame3D touch up1");
		}
		// The shared TouchData is refreshed from this event before the window controller and the
		// game input run.
		TouchData touchData = mGameContext.getTouchData();
		touchData.calcTouchData(event);
		// 窗口移动
		mGameContext.getWindowController().moveWindowByTouch(touchData);
		boolean ret = mGamecomponents.getGameInput().onTouch(event);
		// Reset happens only after the window move and the game input have run, and only on touch
		// up or multi-touch. Data from a single-finger gesture therefore carries from one event to
		// the next until the gesture ends.
		if (touchData.isTouchUp() || touchData.isTouchMulit()) {
			touchData.clear();
		}
		return ret;
	}

	@Override
	public void setGameStateListener(GameStateListener gameStateListener) {
		mGamecomponents.getGameRenderer().setGameStateListener(gameStateListener);
	}

	@Override
	public void show() {
		WLog.d("show game window from hide");
		mGameContext.getWindowController().setVisible(true);
	}
}
