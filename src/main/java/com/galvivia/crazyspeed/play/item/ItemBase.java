/*
 * Base for race items. The factory turns a numeric type into one of five item subclasses and
 * stamps a group id on it. Callers then call use with a source, one or more targets and a
 * listener, and each per-frame update adds to the flight time. Subclasses report a hit through
 * onHitted, which passes their type, source and destination to the listener when one was given.
 */
package com.galvivia.crazyspeed.play.item;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.SimpleVector;

public abstract class ItemBase {
    private long           mFlyingTime;
    protected GameEntity   mDest;
    protected GameEntity   mSrc;
    protected GameEntity   mItemEntity;
    private int            mItemNameTag = 0;
    private Object         mUserObject;
    private GameContext    mGameContext;
    private ItemUsageInfo.ItemListener mListener = null;
    /**
     * Shared by every item. Each create call takes the next value, so ids keep growing for the
     * whole run.
     */
    private static long    mGroupBase   = 0;
    private long mGroup;

    public ItemBase(GameContext gameContext) {
        mGameContext = gameContext;
    }
    

    public static ItemBase create(int type, GameContext gameContext) {
        ItemBase item = null;
        switch (type) {
            case 1:
                item = new ItemMissile(gameContext);
                break;
            case 2:
                item = new ItemMine(gameContext);
                break;
            case 3:
                item = new ItemDefense(gameContext);
                break;
            case 4:
                item = new ItemSpeedUp(gameContext);
                break;
            case 5:
                item = new ItemBig(gameContext);
                break;
            default:
                // Any type outside 1 to 5 throws, so a null item never reaches the group id step.
                throw new RuntimeException("\u9519\u8bef\u7684\u9053\u5177\u7c7b\u578b: " + type);
        }
        
        item.setGroupId(mGroupBase++);
        return item;
    }

    public static ItemBase[] createMulit(int type, GameContext gameContext,
            int num) {
        Debug.assertTrue(num > 0);

        ItemBase[] items = new ItemBase[num];
        for (int i = 0; i < num; i++) {
            items[i] = ItemBase.create(type, gameContext);
            // Each create has already used up a fresh id, and this line overwrites it with the
            // first item's id. A batch of 3 made when the counter is 7 gets ids 7, 8 and 9, then
            // all become 7, leaving the counter at 10.
            items[i].setGroupId(items[0].getGroupId());
        }
        return items;
    }

    public GameEntity getDest() {
        return mDest;
    }

    public long getFlyingTime() {
        return mFlyingTime;
    }

    public final GameContext getGameContext() {
        Debug.assertNotNull(mGameContext);
        return mGameContext;
    }

    public final GameEntity getGameEntity() {
        return mItemEntity;
    }

    public long getGroupId() {
        return mGroup;
    }

    public GameEntity getUser() {
        return mSrc;
    }
    
    public void setGroupId(long group) {
        mGroup = group;
    }

    public void setUserObject(Object obj) {
        mUserObject = obj;
    }

    public void update(long ms) {
        mFlyingTime += ms;
    }

    public void use(GameEntity src, GameEntity dst, ItemUsageInfo.ItemListener listener) {
        mSrc = src;
        mDest = dst;
        mListener = listener;
    }

    /**
     * Unlike the single-target form, this leaves mDest as it was, so onHitted later passes
     * whatever was set before, or null if nothing was.
     */
    public void use(GameEntity src, GameEntity[] dst, ItemUsageInfo.ItemListener listener) {
        mSrc = src;
        mListener = listener;
    }

    protected final String createItemName(String entity) {
        // The tag belongs to each instance and is post-incremented, so repeated calls with
        // "Missile" give "Missile0", "Missile1" and so on.
        return entity + mItemNameTag++;
    }

    protected final Object getUserObject() {
        return mUserObject;
    }

    protected final boolean isHitted(ComModel3D src, SimpleVector destPos) {
        // Counts as a hit at any distance under 20 world units between the source model and the
        // target point.
        return src.position().distance(destPos) < 20;
    }

    protected abstract int getType();

    public abstract boolean isOver();

    protected final void onHitted() {
        if (mListener != null) {
            mListener.onHitted(getType(), mSrc, mDest);
        }
    }
}
