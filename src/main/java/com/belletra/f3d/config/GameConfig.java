package com.belletra.f3d.config;

import android.content.Context;

/**
 * 游戏初始化配置接口，游戏各种配置参数由子类实现，系统会自动调用此接口之方法。
 * 
 */
public interface GameConfig {
	/**
	 * 配置引擎参数
	 * 
	 * @param context
	 *            Android应用的上下文
	 */
	public void config(Context context);

	/**
	 * 进入第一个场景时的ID
	 * 
	 * @return 第一个场景的ID
	 */
	public int getFirstSceneId();

	/**
	 * 最大帧率数
	 * 
	 * @return 最大帧率数
	 */
	public int getMaxFps();

	/**
	 * 检查游戏窗口是否可移动
	 * 
	 * @return true可移动，false不可移动
	 */
	public boolean canWindowMove();

	/**
	 * 检查游戏窗口是否可缩放
	 * 
	 * @return true可缩放，false不可以缩放
	 */
	public boolean canWindowScale();
}
