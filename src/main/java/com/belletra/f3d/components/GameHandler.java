/*
 * Operations for passing messages and tasks between the GLES render thread and the main thread,
 * and for switching, restarting or querying scenes.
 */
package com.belletra.f3d.components;

import com.threed.jpct.Object3D;

public interface GameHandler {

	void sendMessage(int what, Object arg1);
	
	void sendMessage(int what, Object[] objects);
	
	void post(Runnable task);

	void switchSceneTo(int sceneId);
	
	/**
	 * 获取当前场景ID
	 */
	int getCurrentSceneId();
	
	void restartCurrentScene();
	
	long getCurrentSceneBeginTime();
	
	SceneManager.SceneState getCurrentSceneState();
	
	void dress(Object3D model, String texture, String material, boolean build);
}
