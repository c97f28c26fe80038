package com.belletra.f3d.components;

import com.belletra.f3d.context.GameContextDepended;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

public interface GameLogic extends GameContextDepended {

	/**
	 * GLThread 调用该方法，更新游戏逻辑
	 * 
	 * @param deltaTime
	 *            距离上一帧的毫秒
	 */
	void update(final long deltaTime);

	/**
	 * GLThread 在渲染前调用
	 */
	void beforeRender();

	/**
	 * GLThread 在渲染后，绘制fps前调用
	 */
	void onPostDraw(World world, FrameBuffer frameBuffer, long deltaTime);

	// life cycle

	/**
	 * 游戏恢复时调用
	 */
	void onResume();

	/**
	 * 游戏暂停时调用
	 */
	void onPause();

	/**
	 * 游戏创建时调用
	 */
	void onCreate();

	/**
	 * 游戏销毁时调用
	 */
	void onDestroy();

	/**
	 * 窗口大小改变时调用
	 */
	void onResize(int width, int height);

	/**
	 * 窗口移动时调用
	 */
	void onWindowMove();
}
