/*
 * Runs the race's item logic: it handles messages to use an item, refill a cooldown or buy an item
 * mid-race, answers attack and usage queries, and advances live projectiles each frame. A use
 * message goes through useItem, which settles cooldown or stock, records player stats and PK data,
 * and picks a target when auto-aim is on. It then calls a per-type useItem* method that creates
 * ItemBase objects. Missiles and mines are kept in mItems, which update ticks, prunes and uses to
 * scale the player's aim ring; reset and onDestroy remove their 3D objects from the world.
 * onCreate fetches the PK record, so PK data is only recorded for uses handled after it has run.
 */
package com.galvivia.crazyspeed.play.normalrace;

import android.util.Log;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.buff.BuffGreed;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RaceInfo;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.play.item.ColdTimeHandler;
import com.galvivia.crazyspeed.play.item.ItemBase;
import com.galvivia.crazyspeed.play.item.ItemMissile;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.play.item.data.ItemAttributeProjectile;
import com.galvivia.crazyspeed.play.pkrace.PKRecordSystem;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.initiative.Missile;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.Random;

/**
 * Registered in the constructor as the race's message and query listener; subclasses may override
 * the target-selection hooks and the protected useItem* methods to change how an item behaves.
 */
public class ItemSystem extends RaceGameSystem implements Race.MessageListener, Race.QueryListener {

    ///////////////////////////////////////////////////////////////////////////
    // 成员变量
    ///////////////////////////////////////////////////////////////////////////

    /** 玩家 */
    protected GameEntity mPlayer;

    /**
     * Parallel to mComAI and mComItem: index i in all three refers to the same NPC car, in the
     * race data's npcCars order.
     */
    private ComModel3D[] mNpcModels;

    /**
     * isDeactivate() on these decides whether an NPC can be targeted or receive the big item.
     */
    private ComAI[] mComAI;

    private ComItem[] mComItem;

    private int mNpcNum;

    /**
     * Shared race state; used to read race time and the PK record, and to count the player's item
     * uses in mTaskInfo.
     */
    protected RaceContext mRaceContext;
    /**
     * Null until onCreate runs, and null in races without a PK record; every PK write checks it
     * first.
     */
    private PKRecordSystem.PKRecord mPkRecord;

    protected ComModel3D mPlayerCar;

    /**
     * The player's ranking here limits which NPCs and the player can be chosen as targets.
     */
    private ComScore mPlayerScore;

    protected ComEffect mPlayerEffect;

    /** 玩家冷却 */
    protected ColdTimeHandler mPlayerColdTimeHandler;

    private ComItem mPlayerItem;

    /**
     * Only missiles and mines are added here. Defense, speed-up and big items run on their own and
     * are not ticked, queried or cleared by this system.
     */
    private ArrayList<ItemBase> mItems;

    /**
     * Scratch vector that model.heading() fills; both target searches reuse it, so a heading read
     * from it is only valid until the next search.
     */
    protected SimpleVector mTmpSimpleVector1 = new SimpleVector();

    /**
     * Holds, for one frame, the indices of items that finished; updateItems fills it in ascending
     * order with at most 256 entries.
     */
    private int[] mItemsToRemove;

    /**
     * Range of item attribute 1 (missile). It sets the 2x search radius in getDistOfNearest and
     * normalises the aim-ring scale.
     */
    private float mMissileAttackRange;

    /**
     * Range of item attribute 2 (mine). It limits both the mine search behind a car and the NPC
     * missile search toward the player.
     */
    private float mMineAttactRange;

    /**
     * Five lazily filled slots counting the player's uses per item type, returned unchanged by the
     * GET_NORMAL_RACE_ITEM_USAGE_NUMS query.
     */
    private EquipItemInfo.EquipItem[] mUsageItem;

    private RaceInfo mRaceInfo;

    ///////////////////////////////////////////////////////////////////////////
    // 初始化
    ///////////////////////////////////////////////////////////////////////////

    public ItemSystem(Race race) {
        // Caches every component this system touches, so per-frame code does no lookups for cars.
        // The race data must already hold the player and npcNum NPC cars with MODEL3D, AI and ITEM
        // components.
        super(race.getGameContext());
        mPlayer = race.getRaceData().playerCar;
        mNpcNum = race.getRaceData().npcNum;
        mRaceContext = race.getRaceContext();
        mUsageItem = new EquipItemInfo.EquipItem[5];
        mItemsToRemove = new int[256];
        mItems = new ArrayList<ItemBase>(64);
        mNpcModels = new ComModel3D[mNpcNum];
        mComAI = new ComAI[mNpcNum];
        mComItem = new ComItem[mNpcNum];
        for (int i = 0; i < mNpcModels.length; i++) {
            mNpcModels[i] = (ComModel3D) race.getRaceData().npcCars[i]
                    .getComponent(Component.ComponentType.MODEL3D);
            mComAI[i] = (ComAI) race.getRaceData().npcCars[i]
                    .getComponent(Component.ComponentType.AI);
            mComItem[i] = (ComItem) race.getRaceData().npcCars[i]
                    .getComponent(Component.ComponentType.ITEM);
        }

        mPlayerCar = (ComModel3D) race.getRaceData().playerCar
                .getComponent(Component.ComponentType.MODEL3D);
        mPlayerEffect = (ComEffect) race.getRaceData().playerCar
                .getComponent(Component.ComponentType.EFFECT);
        mPlayerScore = (ComScore) race.getRaceData().playerCar
                .getComponent(Component.ComponentType.SCORE);
        mPlayerItem = (ComItem) race.getRaceData().playerCar
                .getComponent(Component.ComponentType.ITEM);
        // One cooldown handler is shared by the player's item component and this system, so fillCd
        // or reset here shows up in the player's ComItem.
        mPlayerColdTimeHandler = mPlayerItem.getColdTimeHandler();
        // After these registrations the race routes three message IDs to handleMessage and three
        // query IDs to onQuery; any other query ID reaching onQuery throws.
        race.registerMessageListener(MessageHead.MSG_USE_ITEM, this);
        race.registerMessageListener(MessageHead.MSG_FILL_ITEM_CD, this);
        race.registerMessageListener(MessageHead.MSG_BUY_ITEM_IN_RACE, this);
        race.registerQueryListener(QueryID.IS_ATTACKED, this);
        race.registerQueryListener(QueryID.NEAREST_ITEM, this);
        race.registerQueryListener(QueryID.GET_NORMAL_RACE_ITEM_USAGE_NUMS, this);
        // Attribute lookups read the missile (1) and mine (2) projectile attributes once; later
        // changes to those attributes are not seen.
        ItemAttributeProjectile att = (ItemAttributeProjectile) Item
                .getInstance().getAttribute(1);
        mMissileAttackRange = att.range;

        att = (ItemAttributeProjectile) Item.getInstance().getAttribute(
                2);
        mMineAttactRange = att.range;
        mRaceInfo = RuntimeGameInfo.getInstance().getRaceInfo();
    }

    @Override
    public void onCreate() {
        mPkRecord = mRaceContext.getPkRecord();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 不同道具的控制方式有差异，支持子类重写，提供定制的方案
    ///////////////////////////////////////////////////////////////////////////

    // 攻击玩家的道具中离玩家最近的距离，没有则返回-1
    public float getDistOfNearest() {
        // Starts at twice the missile range, so only items closer than that count. For example,
        // with range 100, items aimed at the player at 150 and 250 give 150; with only the 250
        // item, the result is -1.
        float dis = 2 * mMissileAttackRange;
        boolean find = false;
        for (ItemBase item : mItems) {
            GameEntity dst = item.getDest();
            // Only items whose destination is the player are measured; untargeted mines and items
            // aimed at NPCs are skipped.
            if (dst == null || !dst.isPlayer()) {
                continue;
            }

            ComModel3D itemModel = (ComModel3D) item.getGameEntity()
                    .getComponent(Component.ComponentType.MODEL3D);
            float d = itemModel.position().distance(mPlayerCar.position());

            if (d < dis) {
                dis = d;
                find = true;
            }

        }
        return find ? dis : -1;

    }

    @Override
    public final void handleMessage(int aMsgID, Object[] aMsgData) {
        // Message data is cast without checks: MSG_USE_ITEM expects an ItemUsageInfo,
        // MSG_FILL_ITEM_CD an Integer item type, and MSG_BUY_ITEM_IN_RACE an EquipItem.
        switch (aMsgID) {
        case MessageHead.MSG_USE_ITEM:
            ItemUsageInfo usageInfo = (ItemUsageInfo) aMsgData[0];
            Debug.assertNotNull(usageInfo);
            useItem(usageInfo);
            break;
        case MessageHead.MSG_FILL_ITEM_CD:
            int type = (Integer) aMsgData[0];
            // A refill only applies when the player has that type selected; otherwise the message
            // is dropped and the UI is not touched.
            if (mPlayerItem.hasSelectedItem(type)) {
                mPlayerColdTimeHandler.fillCd(type);
                mPlayerColdTimeHandler.updateUI(type);
            }
            break;
        case MessageHead.MSG_BUY_ITEM_IN_RACE:
            EquipItemInfo.EquipItem item = (EquipItemInfo.EquipItem) aMsgData[0];
            // Adds to the player's stock only; the usage record in mUsageItem and the PK record
            // are unchanged by a purchase.
            mPlayerItem.addItemNum(item.type, item.num);
            ZLog.d("gold", "buy item,  " + item.type + " : " + item.num);
            ZLog.d("gold",
                    "item total num: "
                            + mPlayerItem.getEquipItemInfo().getItemNum(
                                    item.type));
            break;
        default:

            break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears tracked items and the player's cooldown before the base class tears down.
        reset();
        super.onDestroy();
    }

    @Override
    public Object onQuery(int aQueryID, Object[] aQueryData) {
        Object result = null;
        switch (aQueryID) {
        case QueryID.IS_ATTACKED:
            GameEntity player = (GameEntity) aQueryData[0];
            Debug.assertNotNull(player);
            result = queryBeAttacked(player);
            break;
        case QueryID.NEAREST_ITEM:
            player = (GameEntity) aQueryData[0];
            Debug.assertNotNull(player);
            result = queryNearestItem(player);
            break;
        case QueryID.GET_NORMAL_RACE_ITEM_USAGE_NUMS:
            result = queryItemUsageNums();
            break;
        default:
            // Unlike handleMessage, which ignores unknown IDs, an unknown query ID raises an
            // exception.
            throw new RuntimeException("错误的查询id: " + aQueryID);
        }
        return result;
    }

    @Override
    public void reset() {
        // 重置所有道具
        clearAllItems();
        // Only the player's cooldowns are reset; NPC cooldown handlers keep their state.
        mPlayerColdTimeHandler.reset();
    }

    @Override
    public void update(long elapsedTime) {
        // Order per frame: cooldowns, then item movement and removal, then the aim ring. The ring
        // therefore measures distances after this frame's items have moved and finished ones are
        // gone.
        updateColdTime(elapsedTime);
        updateItems(elapsedTime);
        updateAimEffect();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 受保护的方法
    ///////////////////////////////////////////////////////////////////////////

    protected void add(ItemBase item) {
        // Items added here are ticked from the next update and count for the attack and
        // nearest-item queries right away.
        mItems.add(item);
    }

    protected void add(ItemBase[] items) {
        for (int i = 0; i < items.length; i++) {
            add(items[i]);
        }
    }

    @Override
    protected boolean canUpdate(Race.State aCurrentState) {
        // Updates run only while racing or finishing, so projectiles and cooldowns freeze in any
        // other race state.
        return aCurrentState == Race.State.START
                || aCurrentState == Race.State.FINISHING;
    }

    protected final float getMineAttackRange() {
        return mMineAttactRange;
    };

    // 每一个子类在使用地雷的时候，必须调用该接口寻找地雷攻击对象
    protected GameEntity getMineTarget(GameEntity who) {
        // Hook that subclasses can override. By default it picks a car behind the user within mine
        // range.
        return getPostNearestCar(who);
    }

    protected final float getMissileAttackRange() {
        return mMissileAttackRange;
    }

    // 每一个子类在使用导弹的时候，必须调用该接口寻找导弹攻击对象
    protected GameEntity getMissileTarget(GameEntity who) {
        // Hook that subclasses can override. By default it picks the nearest car ahead, with extra
        // ranking rules when the player fires.
        return getPreNearestCar(who);
    }

    protected void showItemNotice() {
        // Posts the notice to the game view as a Runnable instead of calling the animation
        // directly from the update path.
        getGameContext().getGameView().post(new Runnable() {
            @Override
            public void run() {
                GameViewManager.getInstance().mCustomAnimation
                        .showItemNoticeMissileRange();
            }
        });
    }

    // 使用大绝招
    protected void useItemBig(GameEntity who, ItemUsageInfo.ItemListener listener) {
        // 取得每一个活动的npc车辆
        GameEntity[] dst = new GameEntity[mNpcNum + 1];
        // j counts filled slots. The array is sized for every NPC plus the player, so when the
        // player uses the item the unused trailing slots stay null.
        int j = 0;
        for (int i = 0; i < mNpcNum; i++) {
            if (!mComAI[i].isDeactivate()) {
                GameEntity gameEntity = mComAI[i].getParentGameEntity();
                // Skips the user, so an NPC never hits itself.
                if (gameEntity != who) {
                    dst[j++] = gameEntity;
                }
            }
        }
        if (who.isPlayer()) {
            mRaceContext.mTaskInfo.mUseItem = true;
            // Sets the count to 1 rather than adding to it, unlike the other item counters.
            mRaceContext.mTaskInfo.mUsetItemBigCounts=1;
            Log.i("msg", "使用了大绝招 次数="
                    + mRaceContext.mTaskInfo.mUsetItemBigCounts);
        } else
            dst[j] = mPlayer;
        // The big item is not added to mItems, so it is neither ticked nor cleared by this system.
        ItemBase item = ItemBase.create(5, getGameContext());
        item.use(who, dst, listener);
    }

    // 使用地雷
    protected void useItemMine(GameEntity who, GameEntity dst,
            ItemUsageInfo.ItemListener listener) {
        WLog.d("mine fire");
        Debug.assertNotNull(who);
        // Starts the player's aim ring when a mine is aimed at the player; updateAimEffect then
        // scales it each frame.
        if (dst != null && dst.isPlayer()) {
            mPlayerEffect.showAimEffect = 1;
        }

        ItemBase item = ItemBase.create(2, getGameContext());
        // The item gets the race context as its user object before use() is called.
        item.setUserObject(mRaceContext);
        item.use(who, dst, listener);
        add(item);
        if (who.isPlayer()) {
            mRaceContext.mTaskInfo.mUseItemMineCounts++;
            Log.i("msg",
                    "使用了地雷  数量=" + mRaceContext.mTaskInfo.mUseItemMineCounts);
            mRaceContext.mTaskInfo.mUseItem = true;
        }
    }

    // 使用导弹
    protected void useItemMissile(GameEntity who, GameEntity dst,
            ItemUsageInfo.ItemListener listener) {
        ComSkill skill = (ComSkill) who.getComponent(Component.ComponentType.SKILL);
        // Volley size comes from the user's skill tree, so NPCs and the player can fire different
        // numbers of missiles.
        int n = Missile.getMissileNum(skill.getSkillTree());

        if (who.isPlayer()) {
            mRaceContext.mTaskInfo.mUseItemMissileCounts++;
            Log.i("msg",
                    "使用了导弹  次数=" + mRaceContext.mTaskInfo.mUseItemMissileCounts);
            mRaceContext.mTaskInfo.mUseItem = true;
        }

        if (dst != null && dst.isPlayer()) {
            mPlayerEffect.showAimEffect = 1;
        }

        // createMulit builds n missiles of type 1. Only the first receives the race context and
        // the caller's listener; the rest are given a null listener.
        ItemBase[] items = ItemBase.createMulit(1,
                getGameContext(), n);
        items[0].setUserObject(mRaceContext);
        for (int i = 0; i < items.length; i++) {
            if (i == 0) {
                items[i].use(who, dst, listener);
            } else {
                items[i].use(who, dst, null);
            }
            ComModel3D itemModel = (ComModel3D) items[i].getGameEntity()
                    .getComponent(Component.ComponentType.MODEL3D);
            // Each missile i of n gets a position from its current origin, spreading the volley;
            // setOrigin then moves the 3D object there before it is tracked.
            SimpleVector forward = ItemMissile.setItemPosition(n, i, itemModel
                    .getObject3d().getOrigin(), itemModel);
            itemModel.getObject3d().setOrigin(forward);

        }
        add(items);
    }

    /////////////////////////////////////////////////////////////////////////////
    // 私有方法
    /////////////////////////////////////////////////////////////////////////////

    // 重置所有道具
    private void clearAllItems() {
        for (ItemBase item : mItems) {
            // Each tracked item's 3D object must be taken out of the world before the list is
            // emptied, or it would stay rendered with nothing updating it.
            ComModel3D model = (ComModel3D) item.getGameEntity().getComponent(
                    Component.ComponentType.MODEL3D);
            getGameContext().getWorld().removeObject(model.getObject3d());
        }
        mItems.clear();
    }

    private GameEntity getItemUser(ItemUsageInfo usageInfo) {
        // A null user means the player, so UI-sent use messages need not name the player.
        return usageInfo.who == null ? mPlayer : usageInfo.who;
    }

    // 从车后攻击范围内找一辆车作为目标
    private GameEntity getPostNearestCar(GameEntity who) {
        ComModel3D model = (ComModel3D) who.getComponent(Component.ComponentType.MODEL3D);
        SimpleVector pos = model.position();
        // Angle tests compare heading with the vector to the target: at least PI/2 means behind,
        // less means ahead.
        SimpleVector heading = model.heading(mTmpSimpleVector1);
        float dis;
        GameEntity ret = null;
        GameEntity[] nears = new GameEntity[mNpcNum];
        int n = 0;
        // 加入第一辆靠近我的npc车
        for (int i = 0; i < mNpcNum; i++) {
            // Skips the user's own model and deactivated NPCs.
            if (mNpcModels[i] == model || mComAI[i].isDeactivate())
                continue;

            GameEntity target = mNpcModels[i].getParentGameEntity();
            SimpleVector destPos = mNpcModels[i].position();
            SimpleVector dir = destPos.calcSub(pos);
            dis = pos.distance(destPos);
            // Keeps only NPCs within mine range and behind the user.
            if (dis > mMineAttactRange
                    || heading.calcAngleFast(dir) < Math.PI / 2) {
                continue;
            }
            // 在攻击距离内，而且在我的身后
            WLog.d("attack npc " + i);
            nears[n++] = target;
            // Stops at the first qualifying NPC in array order, which is not necessarily the
            // closest one, so at most one NPC is added.
            break;

        }
        // An NPC user may also target the player, but only when the player ranks below 6.
        if (!who.isPlayer() && mPlayerScore.ranking < 6) {
            // 再把玩家加进去
            SimpleVector destPos = mPlayerCar.position();
            SimpleVector dir = destPos.calcSub(pos);
            dis = pos.distance(destPos);
            if (dis < mMineAttactRange && heading.calcAngleFast(dir) > Math.PI
                    / 2) {
                nears[n++] = mPlayer;
            }
        }

        if (n > 0) { // 有目标了开始找一个目标
            // Picks one of the at most two candidates. For example, n = 2 and r = 37 give 37 % 2 =
            // 1, which chooses the second entry, the player if added. A new Random is seeded from
            // the clock on every call.
            Random rand = new Random(System.currentTimeMillis());
            int r = rand.nextInt(100);
            ret = nears[r % n];
        }
        // 玩家排第一时npc车辆不使用地雷
        if (!who.isPlayer() && mPlayerScore.ranking == 1) {
            ret = null;
        }
        return ret;
    }

    // 从前方找离自己最近的车
    private GameEntity getPreNearestCar(GameEntity who) {
        ComModel3D model = (ComModel3D) who.getComponent(Component.ComponentType.MODEL3D);
        SimpleVector pos = model.position();
        SimpleVector heading = model.heading(mTmpSimpleVector1);
        float dis;
        float minDis;
        boolean cond;
        // The player's search range comes from its missile skill, and the player may only target
        // the NPC ranked directly ahead. NPCs search up to 3000 units for any NPC.
        if (model == mPlayerCar) {
            minDis = Missile.getAttackRange(PlayerInfo.getInstance()
                    .skillTree);
            cond = true;
        } else {
            minDis = 3000;
            cond = false;
        }

        GameEntity ret = null;
        int ranking = ((ComScore) who.getComponent(Component.ComponentType.SCORE)).ranking;
        for (int i = 0; i < mNpcNum; i++) {
            if (mNpcModels[i] == model || mComAI[i].isDeactivate())
                continue;
            // For the player, an NPC is considered only if its ranking is one better. For example,
            // a player in 4th looks only at the NPC in 3rd.
            if (cond && ranking - 1 != ((ComScore) mNpcModels[i]
                    .getComponent(Component.ComponentType.SCORE)).ranking) {
                continue;
            }
            GameEntity target = mNpcModels[i].getParentGameEntity();
            SimpleVector destPos = mNpcModels[i].position();
            SimpleVector dir = destPos.calcSub(pos);
            dis = pos.distance(destPos);
            // For the player, an out-of-range candidate posts the range notice and is skipped.
            if (dis > minDis) {
                if (who.isPlayer()) {
                    showItemNotice();
                }
                continue;
            }
            // Rejects cars behind the user and any not closer than the best found so far, so ret
            // ends as the nearest NPC ahead.
            if (heading.calcAngleFast(dir) > Math.PI / 2 || dis >= minDis)
                continue;
            minDis = dis;
            ret = target;

        }
        if (mPlayerCar != model) {
            // NPC users may target the player if the player ranks below 6, is ahead, within mine
            // range (not the missile range) and closer than the best NPC.
            if (mPlayerScore.ranking < 6) {
                SimpleVector destPos = mPlayerCar.position();
                SimpleVector dir = destPos.calcSub(pos);
                dis = pos.distance(destPos);
                if (dis < mMineAttactRange
                        && heading.calcAngleFast(dir) < Math.PI / 2
                        && dis < minDis) {
                    ret = mPlayer;
                }

            }
        }

        // 玩家排第一时不以npc车辆为目标
        if (mPlayerScore.ranking == 1 && ret != null) {
            if (!ret.isPlayer())
                ret = null;
        }
        return ret;
    }

    private void playSound(int type) {
        switch (type) {
        // Types without a case here, such as 4 (speed-up), play no sound.
        case 1: {
            SoundPlayer.getSingleton().playSound(R.raw.missible);
        }
            break;
        case 2: {
            SoundPlayer.getSingleton().playSound(R.raw.mine);
        }
            break;
        case 3: {
            SoundPlayer.getSingleton().playSound(R.raw.item_defense);
        }
            break;
        case 5: {
            SoundPlayer.getSingleton().playSound(R.raw.item_big);
        }
            break;
        }
    }

    // 查询是否被道具攻击
    private Boolean queryBeAttacked(GameEntity player) {
        // True if any tracked missile or mine is aimed at the entity; items not in mItems never
        // count.
        Boolean ret = false;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getDest() == player) {
                ret = true;
                break;
            }
        }

        return ret;

    }

    // 找到攻击player的最近的道具
    private ItemBase queryNearestItem(GameEntity player) {
        float dis = 10000000;
        ItemBase ret = null;
        for (int i = 0; i < mItems.size(); i++) {
            ItemBase item = mItems.get(i);
            if (item.getDest() == player) {
                Object3D obj = ((ComModel3D) item.getGameEntity().getComponent(
                        Component.ComponentType.MODEL3D)).getObject3d();
                Object3D dst = ((ComModel3D) player
                        .getComponent(Component.ComponentType.MODEL3D)).getObject3d();
                float d = obj.getTransformedCenter().distance(
                        dst.getTransformedCenter());

                // Measures from the transformed centres of both 3D objects. When two items are the
                // same distance away, the later one in the list is returned; null means none is
                // aimed at the entity.
                if (d < dis) {
                    dis = d;
                }
                if (dis == d) {
                    ret = item;
                }

            }
        }

        return ret;

    }

    private EquipItemInfo.EquipItem[] queryItemUsageNums() {
        return mUsageItem;
    }

    // 获取玩家道具的使用记录
    private EquipItemInfo.EquipItem getUsageItem(int type) {

        EquipItemInfo.EquipItem item = null;
        // Finds the slot already holding this type, or claims the first empty one (type 0). Slots
        // are created lazily, so types record in the order they are first used.
        for (int i = 0; i < mUsageItem.length; i++) {
            if (mUsageItem[i] == null) {
                mUsageItem[i] = new EquipItemInfo.EquipItem(0, 0, true);
            }
            if (mUsageItem[i].type == type) {
                item = mUsageItem[i];
                break;
            } else if (mUsageItem[i].type == 0) {
                mUsageItem[i].type = type;
                item = mUsageItem[i];
                break;
            }
        }
        return item;
    }

    private void addItemNum(int type, int num) {
        EquipItemInfo.EquipItem item = getUsageItem(type);
        item.num += num;
    }

    // 瞄准光圈的大小的缩放比例
    private void updateAimEffect() {
        // 计算最小距离
        if (mPlayerEffect.showAimEffect == 1) {// 玩家被瞄准时才需要
            float dis = getDistOfNearest();
            if (dis > 0) {
                // The scale grows linearly with distance. For example, with missile range 100, an
                // item 50 away gives 15 * 50 / 100 + 1 = 8.5, and one 1 away gives 1.15.
                float scale = (15 * dis / mMissileAttackRange) + 1;
                mPlayerEffect.aimEffectScaleFactor = scale;
            } else {
                // With no incoming item inside twice the missile range, showAimEffect becomes 3,
                // which stops these updates until an attack sets it back to 1.
                mPlayerEffect.showAimEffect = 3;
            }
        }
    }

    // 更新冷却
    private void updateColdTime(long elapsedTime) {
        mPlayerColdTimeHandler.update(elapsedTime, true);
        // NPC cooldowns only advance in MULIT mode; in other modes only the player's handler is
        // ticked.
        if (mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
            for (int i = 0; i < mNpcNum; i++) {
                mComItem[i].getColdTimeHandler().update(elapsedTime, false);
            }
        }
        return;
    }

    // 更新道具
    private void updateItems(long elapsedTime) {
        // Uses the size before the loop; items added while others update are not ticked until the
        // next frame.
        int len = mItems.size();
        int index = 0;
        for (int i = 0; i < len; i++) {
            ItemBase item = mItems.get(i);
            item.update(elapsedTime);
            if (item.isOver()) {
                mItemsToRemove[index++] = i;
            }
        }
        // Removes from the highest index down, so each removal leaves the smaller indices still
        // waiting in the array valid.
        for (int i = index - 1; i >= 0; i--) {
            mItems.remove(mItemsToRemove[i]);
        }
    }

    // 使用道具
    private void useItem(ItemUsageInfo usageInfo) {
        GameEntity who = getItemUser(usageInfo);
        ComItem comItem = (ComItem) who.getComponent(Component.ComponentType.ITEM);
        // A full cooldown makes the use free: the CD is emptied and no stock is spent. Otherwise
        // one item is deducted, except for type 5 when the player has the extra-big attribute, a
        // check made on PlayerInfo even when an NPC uses the item.
        if (comItem.getColdTimeHandler().isCDFull(usageInfo.type)) {
            comItem.getColdTimeHandler().clearCd(usageInfo.type);
        } else {
            PlayerInfo.Info playerInfo = PlayerInfo.getInstance();
            if (usageInfo.type != 5
                    || playerInfo.getExtraBig_SpecialCarAttribute() <= 0) {
                comItem.addItemNum(usageInfo.type, -1);
            }

        }

        GameEntity dst = usageInfo.toWho;
        if (who.isPlayer()) {
            // Only the player's uses go into the usage slots reported by the query.
            addItemNum(usageInfo.type, 1);
        }

        // PK bookkeeping needs both a player user and a record fetched in onCreate. GREED adds a
        // coin per use, and COOL refills the used type's cooldown, except for type 5.
        if (who.isPlayer() && mPkRecord != null) {
            ComBuff comBuff = ((ComBuff) who.getComponent(Component.ComponentType.BUFF));
            ZLog.d("Buff", "info.type:" + usageInfo.type);
            if (comBuff.hasBuff(Buff.BuffType.GREED)) {
                ZLog.d("BuffGreed", "info.type:" + usageInfo.type);
                BuffGreed buffGreed = (BuffGreed) comBuff
                        .getBuff(Buff.BuffType.GREED);
                buffGreed.addCoin();
            }
            if (comBuff.hasBuff(Buff.BuffType.COOL)) {
                ZLog.d("BuffCool", "info.type:" + usageInfo.type);
                if (usageInfo.type != 5) {
                    mPlayerColdTimeHandler.fillCd(usageInfo.type);
                    mPlayerColdTimeHandler.updateUI(usageInfo.type);
                }

            }
            mPkRecord.addUsageNum(usageInfo.type, 1);
            // Types 4 and 5 are logged as fired and hit at once, since they need no target.
            // Missiles and mines log their fire time only once a target is known.
            switch (usageInfo.type) {
            case 5:
            case 4:
                mPkRecord.setFireTP(usageInfo.type, mRaceContext.getRaceTime());
                mPkRecord.addHitNum(usageInfo.type, 1);
                break;
            default:
                break;
            }
        }

        switch (usageInfo.type) {
        case 1: {
            // Auto-aim only fills in a missing target; an explicit toWho is kept. If no candidate
            // is found, the missile is fired with a null target.
            if (dst == null && usageInfo.autoAim) {
                dst = getMissileTarget(who);
            }
            if (mPkRecord != null && who.isPlayer() && dst != null) {
                mPkRecord.setFireTP(usageInfo.type, mRaceContext.getRaceTime());
            }
            useItemMissile(who, dst, usageInfo.listener);
        }
            break;
        case 2: {
            if (dst == null && usageInfo.autoAim) {
                dst = getMineTarget(who);
            }
            if (mPkRecord != null && who.isPlayer() && dst != null) {
                mPkRecord.setFireTP(usageInfo.type, mRaceContext.getRaceTime());
            }
            useItemMine(who, dst, usageInfo.listener);
        }
            break;
        case 3: {
            if (dst == null && usageInfo.autoAim) {
                // Defense with auto-aim protects the user itself.
                dst = who;
            }
            useItemDefense(who, dst, usageInfo.listener);
        }
            break;
        case 4: {
            useItemSpeedUp(who, usageInfo.listener);

        }
            break;
        case 5: {
            useItemBig(who, usageInfo.listener);
        }
            break;
        default:
            // Reached after stock, cooldown and usage counts have already been updated for the
            // unknown type.
            throw new RuntimeException("错误的道具类型：" + usageInfo.type);
        }
        // The sound plays after the item is launched, for every user, not only the player.
        playSound(usageInfo.type);
    }

    // 使用防御武器
    private void useItemDefense(GameEntity who, GameEntity dst,
            ItemUsageInfo.ItemListener listener) {
        // Defense items are launched without the race context and are not tracked in mItems.
        ItemBase item = ItemBase.create(3, getGameContext());
        item.use(who, dst, listener);
        if (who.isPlayer()) {
            mRaceContext.mTaskInfo.mUseItemDefenseCounts++;
            Log.i("msg",
                    "使用了防御道具 次数="
                            + mRaceContext.mTaskInfo.mUseItemDefenseCounts);
            mRaceContext.mTaskInfo.mUseItem = true;

        }
    }

    // 使用加速
    private void useItemSpeedUp(GameEntity who, ItemUsageInfo.ItemListener listener) {
        ItemBase item = ItemBase.create(4, getGameContext());
        item.setUserObject(mRaceContext);
        // The user is passed as its own target, so speed-up always affects whoever fired it; like
        // defense, it is not tracked in mItems.
        item.use(who, who, listener);
        if (who.isPlayer()) {
            mRaceContext.mTaskInfo.mUsetItemSpeedCounts++;
            Log.i("msg",
                    "使用了加速  次数=" + mRaceContext.mTaskInfo.mUsetItemSpeedCounts);
            mRaceContext.mTaskInfo.mUseItem = true;
        }
    }
}
