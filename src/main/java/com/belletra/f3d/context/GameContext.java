/*
 * Shared holder through which engine components reach the same Android context, renderer,
 * framebuffer, configuration, controller, view, scene manager, touch data, window controller and
 * jPCT World. Components that implement GameContextDepended are handed this object and read from
 * it. It only stores references through plain getters and setters and never creates or checks
 * them, so each getter returns null until the matching setter has run. Setup code must therefore
 * fill the fields before any component reads them.
 */
package com.belletra.f3d.context;

import android.content.Context;

import com.belletra.f3d.components.GameRenderer;
import com.belletra.f3d.components.GameView;
import com.belletra.f3d.components.SceneManager;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.util.TouchData;
import com.belletra.f3d.util.WindowController;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * 游戏上下文类
 *
 */
public final class GameContext {

	/**
	 * 当前应用的上下文
	 */
	private Context mContext;
	/**
	 * 引擎实例
	 */
	private GameRenderer mGameRender;
	/**
	 * 帧缓存Framebuffer
	 */
	private FrameBuffer mFrameBuffer;
	/**
	 * 配置管理器
	 */
	private GameConfig mGameConfig;
	/**
	 * 游戏控制器，控制游戏内容的渲染
	 */
	private GameController mGameController;
	/**
	 * 游戏View，控制游戏画面的显示
	 */
	private GameView mGameView;
	/**
	 * 场景管理器,负责管理场景的切换
	 */
	private SceneManager mSceneManager;

	/**
	 * 触屏数据
	 */
	private TouchData mTouchData;

	/**
	 * 窗口控制器,负责控制窗口的移动和缩放
	 */
	private WindowController mWindowController;

	/**
	 * World
	 */
	private World mWorld;

	public Context getContext() {
		return mContext;
	}

	public GameRenderer getGameRenderer() {
		return mGameRender;
	}

	/**
	 * The setter name differs from the field mGameRender, but both refer to the same renderer slot
	 * that getGameRenderer returns.
	 */
	public void setGameRenderer(GameRenderer game) {
		mGameRender = game;
	}

	public FrameBuffer getFrameBuffer() {
		return mFrameBuffer;
	}

	public GameConfig getGameConfig() {
		return mGameConfig;
	}

	public GameController getGameController() {
		return mGameController;
	}

	public GameView getGameView() {
		return mGameView;
	}

	public SceneManager getSceneManager() {
		return mSceneManager;
	}

	public TouchData getTouchData() {
		return mTouchData;
	}

	public WindowController getWindowController() {
		return mWindowController;
	}

	public World getWorld() {
		return mWorld;
	}

	/**
	 * Stores the Context exactly as given, with no conversion to another context.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	public void setFrameBuffer(FrameBuffer frameBuffer) {
		mFrameBuffer = frameBuffer;
	}

	public void setGameConfig(GameConfig gameConfig) {
		mGameConfig = gameConfig;
	}

	public void setGameController(GameController gameController) {
		mGameController = gameController;
	}

	public void setGameView(GameView gameView) {
		mGameView = gameView;
	}

	public void setSceneManager(SceneManager sceneMan) {
		mSceneManager = sceneMan;
	}

	public void setTouchData(TouchData touchData) {
		mTouchData = touchData;
	}

	public void setWindowController(WindowController windowController) {
		mWindowController = windowController;
	}

	/**
	 * Replaces the reference only; components that kept an earlier getWorld result still point at
	 * the old World.
	 */
	public void setWorld(World world) {
		mWorld = world;
	}
}
