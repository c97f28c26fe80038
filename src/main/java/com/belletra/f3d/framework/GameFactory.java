/*
 * Builds games and keeps them in a static map keyed by name. build first resets shared state by
 * clearing the map and flushing jPCT's texture cache. It then sets global jPCT options and the
 * shader locator, and initializes utilities, resources and platform info. Finally inject wires a
 * fresh GameContext before the game is stored, so after a build only the new game is registered.
 */
package com.belletra.f3d.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

import com.belletra.f3d.R;
import com.belletra.f3d.components.GameComponents;
import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.components.GameView;
import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.defaultimpl.DefaultGame3D;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.TouchData;
import com.belletra.f3d.util.WindowController;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.Config;
import com.threed.jpct.GLSLShader;
import com.threed.jpct.ShaderLocator;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏框架构建工厂
 * 
 */
public final class GameFactory {

	/**
	 * Only an initial-capacity hint for the HashMap; the map can grow beyond it.
	 */
	private static final int MAX_GAMES = 24;

	private static Map<String, Game3D> mGames = new HashMap<String, Game3D>(MAX_GAMES);

	/**
	 * TextureManager is a single shared instance, so flushing it drops textures left by any
	 * earlier game.
	 */
	private static void clearAll() {
		mGames.clear();
		TextureManager.getInstance().flush();
	}

	/**
	 * 创建游戏实例
	 * 
	 * @param name 实例名字
	 * @param context 上下文
	 * @param mainThreadHandler 游戏基本的消息处理机制
	 * @param gameConfig 游戏配置信息
	 * @param gameComponents 游戏核心组件
	 * @param gameWindow 窗口视图, 为null时使用游戏视图
	 * @return 游戏实例
	 */
	public static Game3D build(String name, Context context, Handler mainThreadHandler, GameConfig gameConfig, GameComponents gameComponents, View gameWindow) {

		// Global state is reset before anything is built, so entries and textures from an earlier
		// game do not carry into the new one.
		clearAll();
		config();
		// Tells jPCT to load its GLSL shaders from the bundled raw resource; this is a static,
		// process-wide setting.
		GLSLShader.setShaderLocator(new ShaderLocator(context.getResources(), R.raw.jpct_shaders));
		if (isGameRuning(name)) {
			throw new RuntimeException("错误：已经有同名的Game3D了: " + name);
		}

		// These static helpers are set up before buildGame runs.
		initUtils(mainThreadHandler);
		Res.init(context);
		PlatformInfo.createSingleton(context);

		WLog.d("********************************************");
		WLog.d("create game: " + name);
		Game3D game = buildGame(context, gameConfig, gameComponents, gameWindow);
		mGames.put(name, game);
		WLog.d("********************************************");

		return game;
	}

	private static void config() {
		Config.internalMipmapCreation = true;
	}

	public static boolean isGameRuning(String name) {
		return mGames.containsKey(name);
	}

	/**
	 * Removes one entry and resets the shared WooUtils state; HashMap.remove ignores a name that
	 * is not present.
	 */
	public static void clear(String gameName) {
		mGames.remove(gameName);
		WooUtils.clearAll();
	}

	public static GameHandler getGameHandler(String gameName) {
		// For an unknown name get returns null, so the chained call throws unless the assertion
		// stops it first.
		Debug.assertTrue(mGames.containsKey(gameName));

		return mGames.get(gameName).getGameHandler();
	}

	public static GLSurfaceView getGameView(String gameName) {
		Debug.assertTrue(mGames.containsKey(gameName));

		return mGames.get(gameName).getView();
	}

	/**
	 * inject fills the context before DefaultGame3D is created, so the game is handed fully wired
	 * components.
	 */
	private static Game3D buildGame(Context context, GameConfig gameConfig, GameComponents gameComponents, View gameWindow) {
		GameContext gameContext = new GameContext();
		inject(context, gameContext, gameConfig, gameComponents, gameWindow);
		return new DefaultGame3D(gameContext, gameComponents);
	}

	private static void inject(Context context, GameContext gameContext, GameConfig gameConfig, GameComponents gameComponents, View gameWindow) {

		WLog.d("Config 初始化");
		// The config is applied first; every later step reads values from gameConfig.
		gameConfig.config(context);

		if (Config3D.debug) {
			ZLog.enable();
		} else {
			ZLog.disable();
		}

		gameContext.setGameConfig(gameConfig);
		gameContext.setContext(context);

		WLog.d("TouchData 初始化");
		gameContext.setTouchData(new TouchData());

		WLog.d("World 初始化");
		gameContext.setWorld(new World());

		// Components are constructed, then given the context, then configured; the view and
		// renderer fetched below come from them.
		gameComponents.construct();
		WLog.d("设置GameContext");
		gameComponents.setGameContext(gameContext);
		WLog.d("设置max fps");
		gameComponents.config(gameConfig);
		WLog.d("创建GameView");
		WLog.d("创建GameRenderer");
		gameComponents.getGameView().setRenderer(gameComponents.getGameRenderer());
		// GLSurfaceView requires setRenderer before setRenderMode; RENDERMODE_WHEN_DIRTY draws
		// only when a render is requested, not continuously.
		gameComponents.getGameView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		gameContext.setGameView((GameView) gameComponents.getGameView());

		WLog.d("创建GameSceneManager");
		gameContext.setSceneManager(gameComponents.getSceneManager());

		WLog.d("创建GameController");
		// The same renderer object is registered as both the game controller and the renderer.
		gameContext.setGameController(gameComponents.getGameRenderer());

		WLog.d("创建GameRenderer");
		gameContext.setGameRenderer(gameComponents.getGameRenderer());

		WLog.d("创建WindowController");
		// A null gameWindow falls back to the GL view, so window control then acts on the game
		// view itself.
		if (gameWindow != null) {
			gameContext.setWindowController(new WindowController(gameWindow, context, gameConfig));
		} else {
			gameContext.setWindowController(new WindowController(gameComponents.getGameView(), context, gameConfig));
		}
		gameContext.getWindowController().setMoveWindowByTouch(gameConfig.canWindowMove());
	}

	private static void initUtils(Handler mainThreadHandler) {
		WooUtils.init(mainThreadHandler);
	}
}
