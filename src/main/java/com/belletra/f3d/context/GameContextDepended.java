package com.belletra.f3d.context;

/**
 * 某些组件实现此接口，意味着这些组件依赖于游戏上下文，需要用到Context里面的东西。
 * 
 */
public interface GameContextDepended {
	/**
	 * 设置游戏上下文
	 * 
	 * @param gameContext
	 *            游戏上下文
	 */
	public void setGameContext(GameContext gameContext);

	/**
	 * 获得游戏上下文
	 * 
	 * @return 游戏上下文
	 */
	public GameContext getGameContext();
}
