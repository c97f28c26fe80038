/*
 * Manages one active 3D scene at a time. It builds scenes through a factory, tears the previous
 * one down, and forwards lifecycle, render and touch callbacks to the live scene. Scene switches,
 * restarts and texture swaps are queued as system messages and applied at the start of the next
 * update, before the scene itself updates, so they run on whichever thread calls update. It tracks
 * the current, previous and previous-main scene ids and a state that moves through stopping,
 * creating, running, pause and destroyed. setGameContext must come before onCreate, because
 * onCreate builds the queue and enters the configured first scene through the context.
 */
package com.belletra.f3d.defaultimpl;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.belletra.f3d.components.GameInput;
import com.belletra.f3d.components.GameLogic;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneManager;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.message.MessageHandler;
import com.belletra.f3d.message.SingleMessageHandler;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import junit.framework.Assert;

public class DefaultSceneManager implements SceneManager, GameLogic, GameInput {

	// *********************************************常量定义

	private static final int SYS_MSG_SWITCH_SCENE = 9445000;
	private static final int SYS_MSG_DRESS = 9445001;
	private static final int SYS_MSG_RESTART = 9445002;

	// *********************************************成员变量

	private GameContext mGameContext;

	/** 当前场景Id */
	private int mCurrentSceneId = -1;

	/** 上一个主场景的Id */
	private int mLastMainSceneId = -1;

	/** 上一个场景的Id */
	private int mLastSceneId = -1;

	/**
	 * Pending system messages. Created in onCreate and set to null by clear, so messages may only
	 * be queued and handled between onCreate and onDestroy.
	 */
	private MessageHandler mMessageHandler;

	/** 当前场景 */
	private Scene3D mCurrentScene = null;

	private SceneFactory mSceneFactory;

	/**
	 * Changed only through setSceneState; switchTo passes it through STOPING and CREATING before
	 * settling on RUNNING.
	 */
	private SceneState mSceneState = SceneState.DESTROYED;

	// *********************************************构造函数

	public DefaultSceneManager(SceneFactory sceneFactory) {
		mSceneFactory = sceneFactory;
	}

	// *********************************************约定方法

	@Override
	public void ASYNC_restartCurrentScene() {
		// With no scene there is nothing to rebuild, so nothing is queued.
		if (mCurrentScene == null) {
			WLog.d("no restart currentScene: " + mCurrentSceneId);
		} else {
			WLog.d("async restart currentScene: " + mCurrentSceneId);
			sendMessage(SYS_MSG_RESTART, null);
		}
	}

	@Override
	public void dress(Object3D object3d, String oldTexture, String newTexture, boolean isDynamic) {
		// handleSystemMsg unpacks these by position 0 to 3 and unboxes the last one as Boolean, so
		// this order must match it.
		Object[] objs = new Object[] { object3d, oldTexture, newTexture, isDynamic };
		sendMessage(SYS_MSG_DRESS, objs);
	}

	@Override
	public void entryFirstScene() {
		int id = getGameContext().getGameConfig().getFirstSceneId();
		// Called directly rather than queued, so the first scene is built synchronously inside
		// onCreate.
		switchTo(id);
		WLog.d("entry first scene: " + id);
	}

	@Override
	public Scene3D getCurrentScene() {
		Debug.assertNotNull(mCurrentScene);
		return mCurrentScene;
	}

	@Override
	public long getCurrentSceneBeginTime() {
		// Unlike getCurrentScene there is no null check here, so it needs a live scene.
		return mCurrentScene.getSceneBeginTime();
	}

	@Override
	public int getCurrentSceneId() {
		return mCurrentSceneId;
	}

	@Override
	public final SceneState getCurrentSceneState() {
		return mSceneState;
	}

	@Override
	public final GameContext getGameContext() {
		return mGameContext;
	}

	@Override
	public int getLastSceneId() {
		return mLastSceneId;
	}

	@Override
	public void onCreate() {
		mMessageHandler = new SingleMessageHandler();
		entryFirstScene();
	}

	@Override
	public final void onDestroy() {
		if (mCurrentScene != null) {
			mCurrentScene.onDestroy();
		}
		clear();
		setSceneState(SceneState.DESTROYED);
	}

	@Override
	public void update(long delta) {
		Debug.assertNotNull(mCurrentScene);
		// 先处理系统消息，再更新场景
		handleMessage();
		mCurrentScene.update(delta);
	}

	@Override
	public final void onPause() {
		if (mCurrentScene != null) {
			mCurrentScene.onPause();
			setSceneState(SceneState.PAUSE);
		}
	}

	@Override
	public final void onResize(int width, int height) {
		mCurrentScene.onResize(mGameContext.getFrameBuffer(), width, height);
	}

	@Override
	public final void onResume() {
		if (mCurrentScene != null) {
			mCurrentScene.onResume();
			setSceneState(SceneState.RUNNING);
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		boolean ret = false;
		if (mCurrentScene != null) {
			ret = true;
			// A true result from preOnTouch consumes the event and skips onTouch. In that case the
			// method still returns true, and it returns false only when no scene exists or onTouch
			// declines.
			if (!mCurrentScene.preOnTouch(event)) {
				ret = mCurrentScene.onTouch(event);
			}
		}
		return ret;
	}

	@Override
	public void onWindowMove() {
		mCurrentScene.onWindowMove();
	}

	@Override
	public void sendMsgToCurrentScene(int msg, Object data) {
		checkNullCurrentScene();
		mCurrentScene.sendMessage(msg, data);
	}

	@Override
	public void sendMsgToCurrentScene(int msg, Object[] data) {
		checkNullCurrentScene();
		mCurrentScene.sendMessage(msg, data);
	}

	@Override
	public void setGameContext(GameContext gameContext) {
		Debug.assertNotNull(gameContext);
		mGameContext = gameContext;
		mSceneFactory.setGameContext(mGameContext);
	}

	@Override
	public void switchSceneTo(int id) {
		// handleSystemMsg reads the id back as an Integer from data[0].
		sendMessage(SYS_MSG_SWITCH_SCENE, id);
	}

	@Override
	public void switchToLastScene() {
		checkNullCurrentScene();
		// Targets the last main scene, not the last scene. Until a main scene has been left, this
		// id is -1.
		switchSceneTo(getLastMainSceneId());
	}

	// *********************************************protected private 方法

	protected final Context getContext() {
		return getGameContext().getContext();
	}

	protected final void switchTo(int sceneId) {
		WLog.d("switch scene from " + mCurrentSceneId + " to " + sceneId);
		long time = System.currentTimeMillis();
		// Switching to the already current id does nothing. restartCurrentScene clears
		// mCurrentSceneId to -1 to get past this check.
		if (sceneId != mCurrentSceneId) {
			setSceneState(SceneState.STOPING);
			killCurrentScene();
			setSceneState(SceneState.CREATING);
			setCurrentScene(sceneId);
			setSceneState(SceneState.RUNNING);
			WLog.d("switch scene finish, total time is: " + (System.currentTimeMillis() - time));
			WLog.d("reset delta time!");
			// Runs after the slow build so that the time spent switching is not fed into the next
			// frame's delta.
			getGameContext().getGameController().resetDelta();
		}
	}

	@Override
	public void beforeRender() {
		mCurrentScene.beforeRender();
	}

	@Override
	public void onPostDraw(World world, FrameBuffer fb, long timeDelta) {
		mCurrentScene.onPostDraw(world, fb, timeDelta);
	}

	@Override
	public void destroyCurrentScene() {
		WLog.d("destroy current scene");
		if (mCurrentScene != null) {
			mCurrentScene.onDestroy();
			// Unlike killCurrentScene, this leaves mCurrentSceneId, the last-scene ids and the
			// state untouched.
			mCurrentScene = null;
		}
	}

	private Scene3D buildScene(int sceneId) {
		return mSceneFactory.buildScene(sceneId);
	}

	private void checkNullCurrentScene() {
		if (mCurrentScene == null) {
			throw new RuntimeException("错误： 当前场景为null");
		}
	}

	private void clear() {
		mCurrentSceneId = -1;
		mCurrentScene = null;
		mLastMainSceneId = -1;
		mLastSceneId = -1;
		mMessageHandler = null;
	}

	/**
	 * Reached only through handleSystemMsg inside update. It unloads the old texture from the
	 * frame buffer, loads the new one, and registers it under the old name so anything referencing
	 * that name picks it up. preWarm then uploads it.
	 */
	private void dressInGLThreadOnly(Object3D Object3D, String oldTextureName, String newTextureName, boolean immTex) {

		Log.d("Scene3D dress", "dress cloth: " + newTextureName);

		TextureManager tm = TextureManager.getInstance();

		Texture oldTexture = tm.getTexture(oldTextureName);

		tm.unloadTexture(mGameContext.getFrameBuffer(), oldTexture);

		Texture newTexture = Res.texture.load(newTextureName, immTex);

		tm.replaceTexture(oldTextureName, newTexture);

		tm.preWarm(mGameContext.getFrameBuffer());
	}

	private int getLastMainSceneId() {
		return mLastMainSceneId;
	}

	private void handleMessage() {
		// Only one message is handled per update; any others wait for later frames in queue order.
		if (mMessageHandler.hasMessage()) {
			handleSystemMsg(mMessageHandler.getFirstMessageId(), mMessageHandler.getFirstMessageData());
			mMessageHandler.clearFirstMsg();
		}
	}

	private void handleSystemMsg(int id, Object[] data) {
		switch (id) {
		case SYS_MSG_DRESS:
			Assert.assertNotNull(data);
			Object3D Object3D_dress = (Object3D) data[0];
			String oldTextrueName = (String) data[1];
			String newTextureName = (String) data[2];
			boolean immediately = (Boolean) data[3];
			dressInGLThreadOnly(Object3D_dress, oldTextrueName, newTextureName, immediately);
			break;
		case SYS_MSG_SWITCH_SCENE:
			// A scene switch both kills and builds inside one update, and the garbage collector is
			// run again afterwards.
			int sceneId = (Integer) data[0];
			switchTo(sceneId);
			System.gc();
			break;
		case SYS_MSG_RESTART:
			restartCurrentScene();
			break;
		default:
			break;
		}
	}

	/** 干掉当前场景 */
	private void killCurrentScene() {
		if (mCurrentScene != null) {

			long time = System.currentTimeMillis();
			// 释放资源
			Log.d("scene", "destroy scene: " + mCurrentSceneId);

			mCurrentScene.onDestroy();

			// Must run before mCurrentScene is nulled, because setLastSceneId asks the scene
			// whether it is a main scene.
			setLastSceneId();

			mCurrentScene = null;
			System.gc();
			Log.d("scene", "destroy scene time: " + (System.currentTimeMillis() - time) + " ms");
		}
	}

	private void restartCurrentScene() {
		WLog.d("restart currentScene: " + mCurrentSceneId);

		// The ids are saved because switchTo's kill step overwrites them. Example: current 5, last
		// 3, last main 2. The current id is set to -1 so switchTo(5) proceeds, and killing scene 5
		// sets last to 5 (and last main to 5 if it is main). The restore then puts back 3 and 2,
		// so a restart does not count as leaving the scene.
		int currentSceneId = mCurrentSceneId;

		int lastSceneId = mLastSceneId;
		int mlastMainSceneId = mLastMainSceneId;

		mCurrentSceneId = -1;
		switchTo(currentSceneId);

		mLastMainSceneId = mlastMainSceneId;
		mLastSceneId = lastSceneId;
	}

	/** 系统内部消息，放入队列，在下一次update时处理 */
	private void sendMessage(int msg, Object data) {
		mMessageHandler.sendMessage(msg, data);
	}

	private void sendMessage(int msg, Object[] datas) {
		mMessageHandler.sendMessage(msg, datas);
	}

	private void setCurrentScene(int sceneId) {
		long time = System.currentTimeMillis();
		// 初始化新的场景
		Log.d("scene", "build and set current scene: " + sceneId);
		mCurrentScene = buildScene(sceneId);
		Log.d("scene", "build scene time: " + (System.currentTimeMillis() - time));

		mCurrentScene.onCreate();
		// The id comes from the built scene rather than from the requested sceneId.
		mCurrentSceneId = mCurrentScene.getSceneId();

		Log.d("scene", "total init time: " + (System.currentTimeMillis() - time));
	}

	private void setLastSceneId() {
		// Only main scenes update mLastMainSceneId, which switchToLastScene returns to;
		// mLastSceneId records every scene left.
		if (mCurrentScene.isMainScene()) {
			mLastMainSceneId = mCurrentSceneId;
			Log.d("scene", "set last mainSceneId: " + mLastMainSceneId);
		}

		mLastSceneId = mCurrentSceneId;
	}

	private void setSceneState(SceneState state) {
		mSceneState = state;
	}

	@Override
	public void postToCurrentScene(Runnable runnable) {
		// Goes straight to the scene's own queue without checkNullCurrentScene, so a scene must
		// exist.
		mCurrentScene.sendMessage(Scene3D.MSG_POST_RUNNABLE, runnable);
	}

}
