package com.galvivia.crazyspeed.constant;

/**
 * 查询识别号定义
 */
public class QueryID {
	/**
	 * 获取所有的障碍物
	 */
	public static final int QUERY_OBSTACLES = 100;
	/**
	 * 获取下一个金币碰撞事件的侦听器
	 */
	public static final int GET_GOLD_COLLISION_LISTENER = 120;
	/**
	 * 获取订阅金币碰撞事件的系统
	 */
	public static final int GET_GOLD_COLLISION_SYSTEM = 121;
	/**
	 * 获取订阅添加金币时间的系统
	 */
	public static final int GET_GOLD_GEN_SYSTEM = 122;

	/**
	 *  道具的位置 
	 */
    public static final int NEAREST_ITEM = 130;
	/**
	 *  位置是否被击中 
	 */
    public static final int IS_ATTACKED = 131;
    
    /**
     * 获取金币道具的使用数量
     */
    public static final int GET_GOLD_RACE_ITEM_USAGE_NUMS = 140;
    

    /**
     * 获取常规道具的使用数量
     */
    public static final int GET_NORMAL_RACE_ITEM_USAGE_NUMS = 141;
    
    
}
