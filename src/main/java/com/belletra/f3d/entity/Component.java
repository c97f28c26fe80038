/*
 * Base class for entity components. It records the owning GameEntity when the entity adds it, and
 * routes context and sibling-component lookups through that entity. Subclasses supply getType and
 * may override reset, destroy and the add and remove hooks; an override of onAddedToGameEntity
 * must call super so the parent is recorded.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;

/**
 * 实体组件基类，可以用来扩展游戏实体的基本属性
 * 
 * @see GameEntity
 */
public abstract class Component implements GameContextDepended {

	/**
	 * 组件类型，每个组件类型在一个实体中只能存在一个
	 */
	public enum ComponentType {
		/** 玩家得分组件，游戏得分由玩家控制 */
		SCORE,
		/** 增益效果组件 */
		BUFF,
		/** 游戏额外效果 */
		EFFECT,
		/** 游戏奖励 */
		PRIZE,
		/** 标准3D模型类型 */
		MODEL3D,
		/** 移动能力组件 */
		MOVE,
		/** 路径点组件 */
		WAYPOINT,
		/** 碰撞检测组件 */
		COLLISION,
		/** 玩家控制组件 */
		CONTROLLER,
		/** 人工智能 */
		AI,
		/** 随机数组件 */
		RANDOM,
		/** 游戏物品处理 */
		HANDLER,
		/** 游戏物品 */
		ITEM,
		/** 游戏技能 */
		SKILL
	}

	private boolean mHasAddedToGameEntity;
	private GameEntity mGameEntity;

	public Component() {
	}

	public void reset() {
	}

	public void destroy() {
	}

	@Override
	public GameContext getGameContext() {
		// The parent is null before the component is added or after onRemove, so this and
		// getComponent then throw NullPointerException.
		return getParentGameEntity().getGameContext();
	}

	@Override
	public void setGameContext(GameContext context) {
		// A component's context always comes from its entity and cannot be set separately.
		throw new RuntimeException("shouldn't call this!");
	}

	public final Component getComponent(ComponentType ct) {
		return getParentGameEntity().getComponent(ct);
	}

	/**
	 * 获取当前实例的父实例对象
	 * 
	 * @return GameEntity对象
	 * @see GameEntity
	 */
	public final GameEntity getParentGameEntity() {
		return mGameEntity;
	}

	public abstract ComponentType getType();

	/**
	 * 当组件被添加到实体中的时候，将会触发此函数
	 * 
	 * @param parent
	 *            组件添加到的实体
	 */
	protected void onAddedToGameEntity(GameEntity parent) {
		mGameEntity = parent;
		mHasAddedToGameEntity = true;
	}

	protected final boolean hasAddedToGameEntity() {
		return mHasAddedToGameEntity;
	}

	protected void onRemove() {
		// Clears the back-reference, so later context or sibling lookups fail until the component
		// is added again.
		mGameEntity = null;
		mHasAddedToGameEntity = false;
	}
}
