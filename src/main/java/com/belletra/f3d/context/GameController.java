package com.belletra.f3d.context;

/**
 * game状态控制类
 *
 */
public interface GameController {

	/** 回调接口，供保存游戏或其他 */
	public interface DestroyListener {
		/**
		 * 销毁数据
		 */
		public void onDestroy();
	}

	/** 游戏状态枚举 */
	public enum GameState {
		/** 运行中 */
		RUNNING,
		/** 暂停 */
		PAUSE,
		/** 终止 */
		STOP,
	};

	/**
	 * 获得当前游戏的状态
	 * 
	 * @return 当前游戏的状态
	 */
	public GameState getGameState();

	/** 暂停游戏(主线程调用) */
	public void pauseGameInMainThread();

	/** 暂停游戏(OpenGL线程调用) */
	public void pauseGameInGLThread();

	/** 当前游戏状态从Stop状态中,恢复至Running */
	public void resumeGameRender();

	/**
	 * 等当前绘制的帧渲染完成后，执行一个回调。一般用于清除资源。
	 * 
	 * @param callback
	 *            此回调函数，在主线程里有，所以可以直接对Android的UI进行操作。
	 */
	public void destroyInMainThread(DestroyListener callback);

	/** 恢复游戏(主线程调用) */
	public void resumeGameInMainThread();

	/** 恢复游戏(OpenGL线程调用) */
	public void resumeGameInGLThread();

	/**
	 * 获得当前FPS
	 * 
	 * @return 当前FPS
	 */
	public int getFps();

	/** 重置上一次渲染帧的时间点为0，此时的驱动将暴走 */
	public void resetDelta();

	/**
	 * 设置最大帧率数
	 * 
	 * @param maxFps
	 *            最大帧率数
	 */
	public void setMaxFps(int maxFps);

	/**
	 * 输入一个时间间隔点,游戏逻辑、动画、物理都会向前进步
	 * 
	 * @param dt
	 *            时间间隔点(millis)
	 */
	public void step(int dt);

}
