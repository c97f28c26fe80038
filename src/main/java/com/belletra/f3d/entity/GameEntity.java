/*
 * Named container holding at most one component per ComponentType, together with its GameContext
 * and a player flag. addComponent rejects null and duplicate types, stores the component, and then
 * calls its onAddedToGameEntity hook. A component can only find siblings added before it, which is
 * why ComMove needs ComModel3D added first. Instances can only be created through create.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.debug.Debug;

import java.util.HashMap;

/**
 * 游戏实体基类,管理实体所拥有的组件
 */
public final class GameEntity implements GameContextDepended {

    /**
     * Initial map capacity, and the bound asserted after each add; since only one component is
     * allowed per type, the 14 types keep the map within it.
     */
    public static final int                 MAX_COMPONENTS = 16;

    private HashMap<Component.ComponentType, Component> mComponents;

    private String                          mName;
    
    private GameContext                     mGameContext;

    private boolean                         mIsPlayer;

    private GameEntity(String name, GameContext owner) {
        mComponents = new HashMap<Component.ComponentType, Component>(MAX_COMPONENTS);
        mName = name;
        mGameContext = owner;
    }

    /**
     * 是否是主玩家
     * 
     *@return ture：是 ;false：否
     */
    public boolean isPlayer() {
        return mIsPlayer;
    }

    /**
     * 设置主玩家标志位
     * 
     *@param main
     *            true：主玩家;false：非主玩家
     */
    public void setPlayer(boolean main) {
        this.mIsPlayer = main;
    }

    /**
     * 创建游戏实体方法
     * 
     * @param name
     *            游戏实体名称
     * @return 新建的游戏实体
     */
    public static GameEntity create(String name, GameContext owner) {
        return new GameEntity(name, owner);
    }

    /**
     * 向实体中添加一个组件
     * 
     * @param component
     *            组件实例
     */
    public final void addComponent(Component component) {
        final Component.ComponentType ct = component.getType();
        if (ct == null) {
            throw new RuntimeException("组件类型为null! ");
        }

        // Adding a second component of the same type throws; the old one must be removed first.
        if (mComponents.containsKey(ct)) {
            throw new RuntimeException("已经添加过相同类型的的组件了： " + component.getType());
        }

        mComponents.put(ct, component);
        // The component is stored before its hook runs, so a lookup of its own type from inside
        // the hook finds it.
        component.onAddedToGameEntity(this);
        Debug.assertTrue(mComponents.size() <= MAX_COMPONENTS);
    }

    /**
     * 从实体中获取一个组件
     * 
     * @param ct
     *            组件类型
     * @return 对应类型的组件，没有时为null
     */
    public final Component getComponent(Component.ComponentType ct) {
        return mComponents.get(ct);
    }

    @Override
    public final GameContext getGameContext() {
        return mGameContext;
    }

    public final String getName() {
        return mName;
    }

    public final void removeAllComponents() {
        // Removes the map entries only; the removed components keep their parent reference.
        mComponents.clear();
    }

    public final void removeComponent(Component.ComponentType ct) {
        mComponents.remove(ct);
    }

    @Override
    public final void setGameContext(GameContext owner) {
        mGameContext = owner;
    }

    public final void setName(String name) {
        mName = name;
    }

    @Override
    public final String toString() {
        return getName();
    }
}
