/*
 * Bundles one item use: its type, auto-aim flag, user, target, and a listener notified on a hit.
 */
package com.galvivia.crazyspeed.play.item;

import com.belletra.f3d.entity.GameEntity;

/**
 * 道具使用的包装类
 */
public class ItemUsageInfo {
	/** 类型 */
	public int type;
	/** 是否自动瞄准 */
	public boolean autoAim;
	/** 谁 */
	public GameEntity who;
	/** 给谁使用该道具 */
	public GameEntity toWho;
	
	public ItemListener listener;
	public interface ItemListener {
		
		/** 用户被击中触发的回调,who指攻击者,toWho指被击中者 */
		public void onHitted(int type, GameEntity who, GameEntity toWho);
	}

	public ItemUsageInfo() {
		// Starts with type -1 and auto-aim on until a caller sets them.
		type = -1;
		autoAim = true;
	}
}
