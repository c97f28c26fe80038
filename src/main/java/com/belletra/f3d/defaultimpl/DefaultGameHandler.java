/*
 * Implements GameHandler as a thin pass-through that holds no state besides the SceneManager
 * reference. Each call goes straight to the SceneManager given at construction. Messages and
 * posted runnables are addressed to whichever scene is current when the call is made.
 */
package com.belletra.f3d.defaultimpl;

import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.components.SceneManager;
import com.threed.jpct.Object3D;

public class DefaultGameHandler implements GameHandler {
	private SceneManager mSceneManager;

	public DefaultGameHandler(SceneManager sceneManager) {
		mSceneManager = sceneManager;
	}

	@Override
	public void dress(Object3D Object3D, String textureName, String fullTexturePath, boolean hasAlpha) {
		mSceneManager.dress(Object3D, textureName, fullTexturePath, hasAlpha);
	}

	@Override
	public long getCurrentSceneBeginTime() {
		return mSceneManager.getCurrentSceneBeginTime();
	}

	@Override
	public int getCurrentSceneId() {
		return mSceneManager.getCurrentSceneId();
	}

	@Override
	public void sendMessage(int msgId, Object msgData) {
		mSceneManager.sendMsgToCurrentScene(msgId, msgData);
	}

	/**
	 * The array overload passes the whole array on, leaving its unpacking to the scene manager.
	 */
	@Override
	public void sendMessage(int msgId, Object[] msgDatas) {
		mSceneManager.sendMsgToCurrentScene(msgId, msgDatas);
	}

	@Override
	public void switchSceneTo(int sceneId) {
		mSceneManager.switchSceneTo(sceneId);
	}
	
	/**
	 * Forwards to ASYNC_restartCurrentScene, not to a method of the same name.
	 */
	@Override
	public void restartCurrentScene() {
		mSceneManager.ASYNC_restartCurrentScene();
	}

	@Override
	public SceneManager.SceneState getCurrentSceneState() {
		return mSceneManager.getCurrentSceneState();
	}

	@Override
	public void post(Runnable runnable) {
		mSceneManager.postToCurrentScene(runnable);
	}
}
