/*
 * Hosts a game inside an Android activity. onCreate optionally goes full screen, then has
 * GameFactory build the game from the subclass's name, scene factory and config, and registers
 * itself as the state listener. The GL view is added to the layout when the subclass calls
 * startGame. Pause and resume are passed to the game controller only when the game's state
 * matches, and finish tears the game down once before the activity closes.
 */
package com.belletra.f3d.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belletra.f3d.R;
import com.belletra.f3d.components.GameComponents;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.defaultimpl.DefaultGameComponets;

public abstract class GameActivity extends Activity implements GameStateListener {

	private Game3D mGame;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content view is set, so full screen is
		// applied before the game is built and its view attached.
		if (isFullScreen()) {
			setFullScreen();
		}

		buildGame();
		mGame.setGameStateListener(this);
	}

	protected final void startGame() {

		onAttachGameView(mGame.getView());
	}

	protected void onAttachGameView(GLSurfaceView gameView) {

		setContentView(R.layout.woo3d_framework_game_activity);

		ViewGroup layout = (ViewGroup) findViewById(R.id.woo3d_main);
		layout.addView(gameView);
	}

	/**
	 * This is the handler given to GameFactory.build; every message it receives is passed to the
	 * abstract handleMessage on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			GameActivity.this.handleMessage(msg);
		}
	}

	@Override
	public final void finish() {
		// The null check lets finish run more than once without repeating onGameDestroy or the
		// factory cleanup; nulling mGame also makes the later onPause and onResume checks skip the
		// game.
		if (mGame != null) {
			onGameDestroy();
			GameFactory.clear(getGameName());
			mGame = null;
		}
		super.finish();
	}

	protected void onGameDestroy() {

	}

	@Override
	protected void onDestroy() {
		WLog.d("game activity on destroy!");
		super.onDestroy();
	}

	protected void onGameResume() {
		// Resumes only from PAUSE, so a resume while running or in any other state is ignored.
		if (mGame.getGameState() == GameController.GameState.PAUSE)
			mGame.getGameContext().getGameController().resumeGameInMainThread();
	}

	protected void onGamePause() {
		// Pauses only while RUNNING, so an activity pause in any other state leaves the game
		// untouched.
		if (mGame.getGameState() == GameController.GameState.RUNNING)
			mGame.getGameContext().getGameController().pauseGameInMainThread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mGame != null)
			onGamePause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mGame != null)
			onGameResume();
	}

	/**
	 * The handler is created first because build passes it on to the shared utilities; the game
	 * name is also the key that finish later removes from GameFactory.
	 */
	private void buildGame() {

		mHandler = new MainHandler();
		GameComponents gameComponents = new DefaultGameComponets(getSceneFactory());
		mGame = GameFactory.build(getGameName(), getApplicationContext(), mHandler, getGameConfig(), gameComponents, null);
	}

	private void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDrawFirstFrame() {

	}

	protected boolean isFullScreen() {
		return true;
	}

	protected abstract String getGameName();

	protected abstract SceneFactory getSceneFactory();

	protected abstract GameConfig getGameConfig();

	protected abstract void handleMessage(Message msg);

	/**
	 * Throws NullPointerException once finish has run, because mGame is then null.
	 */
	public final GameContext getGameContext() {
		return mGame.getGameContext();
	}

	protected final Game3D getGame() {
		return mGame;
	}

	protected final Handler getMessageHandler() {
		return mHandler;
	}
}
