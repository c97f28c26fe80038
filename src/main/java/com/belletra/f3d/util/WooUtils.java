/*
 * Static holders for a shared AnimationManager, main-thread Handler and CameraController. init
 * replaces the handler on every call but creates the AnimationManager only when none exists, and
 * clearAll sets all three to null so that the next init builds a new manager.
 */
package com.belletra.f3d.util;

import android.os.Handler;

import com.belletra.f3d.animation.AnimationManager;
import com.belletra.f3d.camera.CameraController;

/**
 * 全局共享的游戏工具对象。
 *
 */
public final class WooUtils {

	public static AnimationManager animationManager;
	public static Handler        mainThreadHandler;
	/**
	 * Neither init nor clearAll sets this; it is filled only by direct assignment.
	 */
	public static CameraController mainCamera;

	/**
	 * 设置主线程Handler，并在需要时创建AnimationManager
	 */
	public static void init(Handler mainHandler){
		mainThreadHandler = mainHandler;

		if (animationManager == null) {
			animationManager = new AnimationManager();
		}
	}
	
	public static void clearAll(){
		animationManager = null;
		mainThreadHandler = null;
		mainCamera = null;
	}
}
