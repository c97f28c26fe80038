/*
 * Pays the player for each collected gold and rebalances what a normal gold is worth so that the
 * total prize tracks a limit. Every 5000 units of delta it measures the average golds collected
 * per interval. It then predicts how many more will be collected in the remaining race time and
 * sets the per-gold value to the remaining budget divided by that count. Big golds always pay
 * their own value and are excluded from the budget.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.components.ComPrize;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.Object3D;

/**
 * prize系统
 * 
 * 
 */
public class GoldPrizeSystem extends RaceGameSystem implements Race.MessageListener {
    private static final long UPDATE_TIME = 5000;
    private int mGoldCount;
    private int mGoldValue;
    /**
     * This starting value is replaced in the constructor.
     */
    private int mPrizeLimit = 200000;
    private int mUpdateCount = 0;

    private long mTime = 0; // 间隔时间，更新金币值
    private int mBigGoldValue = 0;

    private ComPrize mPlayerPrize;
    private Race mRace;

    public GoldPrizeSystem(Race race) {
        super(race.getGameContext());
        mPlayerPrize = (ComPrize) race.getRaceData().playerCar.getComponent(Component.ComponentType.PRIZE);
        // The limit is three times the maximum prize of the current races, with 150000 used when
        // that product is not positive.
        mPrizeLimit = (int) (Util.getMaxPrizeOfCurrentRaces() * 3.0f);
        WLog.d("prize limit: " + mPrizeLimit);
        if (mPrizeLimit <= 0) {
            mPrizeLimit = 150000;
        }
        race.registerMessageListener(MessageHead.MSG_COLLISION_GOLD, this);
        race.registerMessageListener(MessageHead.MSG_GOLD_ADD_RACE_TIME, this);

        mRace = race;
    }

    @Override
    public void handleMessage(int msgId, Object[] msgData) {
        int gold;
        switch (msgId) {
            case MessageHead.MSG_COLLISION_GOLD:
                // The gold's value is read from the collided Object3D's user object, which must be
                // an Integer.
                gold = (Integer) ((Object3D) msgData[0]).getUserObject();
                calcPrize(gold);
                increaceGoldCount();
                break;
            case MessageHead.MSG_GOLD_ADD_RACE_TIME:
                // Doubles the limit, e.g. 150000 becomes 300000.
                mPrizeLimit += mPrizeLimit;
                break;
            default:
                throw new RuntimeException("错误的消息ID: " + msgId);
        }
    }

    @Override
    public void update(long delta) {
        if (!isEnable()) {
            return;
        }

        mTime += delta;
        if (mTime >= UPDATE_TIME) {
            mUpdateCount++;
            updatePrizeRate();
            // Any leftover time beyond 5000 is dropped, not carried into the next interval.
            mTime = 0;
        }
    }

    private void calcPrize(int gold) {
        // Until the first rate update, mGoldValue is 0 and every gold pays its own value. Big
        // golds always do, and their total is kept apart.
        if (mGoldValue == 0 || gold >= GoldRaceConfig.BIG_GOLD_VALUE_2) {
            if (gold >= GoldRaceConfig.BIG_GOLD_VALUE_2) {
                mBigGoldValue += gold;
            }
            mPlayerPrize.prize += gold;
        } else {
            mPlayerPrize.prize += mGoldValue;
        }
    }

    private void increaceGoldCount() {
        mGoldCount++;
    }

    /**
     * 根据剩余时间和剩余奖励动态调整金币值
     */
    private void updatePrizeRate() {
        WLog.d("prize limit: " + mPrizeLimit);
        // This is integer division before the float conversion, e.g. 23 golds over 2 intervals
        // gives 11.0.
        float goldNum = mGoldCount / mUpdateCount;
        WLog.d("gold num per 5 s: " + goldNum);

        long leftTime = mRace.getRaceContext().getRaceLeftTime();
        WLog.d("race left time: " + leftTime);

        long tmp = mPlayerPrize.prize - mBigGoldValue;
        float goldLeft = mPrizeLimit - tmp;
        WLog.d("race left prize: " + goldLeft);

        float goldNumLeft = goldNum * (leftTime / (float) UPDATE_TIME);
        WLog.d("race left gold num: " + goldNumLeft);

        // Example: limit 150000, prize 40000 of which 10000 came from big golds, leaves 120000. At
        // 10 golds per interval with 30000 left that is 60 golds, so 120000 / 60 = 2000 each.
        mGoldValue = (int) (goldLeft / goldNumLeft);

        // This also covers the case where no golds were collected, since goldNumLeft is then 0 and
        // the division result is not usable.
        if (mGoldValue <= 0 || goldNumLeft <= 1) {
            mGoldValue = 888; // 金币值无效或剩余金币过少时取默认值
        }

        WLog.d("race gold value: " + mGoldValue);
    }
}
