/*
 * Defines the handle a host uses to reach one built game: its name, shared context, GL view,
 * handler and current state, plus show, hide and a state-listener hook.
 */
package com.belletra.f3d.framework;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;

/**
 * 框架
 *
 */
public interface Game3D {
	public String getName();

	public GameContext getGameContext();

	public GLSurfaceView getView();

	public GameHandler getGameHandler();

	public GameController.GameState getGameState();

	public void show();

	public void hide();

	public void setGameStateListener(GameStateListener gameStateListener);
}
