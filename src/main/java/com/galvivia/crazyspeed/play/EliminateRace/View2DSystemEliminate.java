/*
 * Drives the 2D overlay for elimination races. It shows a minimap progress placed by ranking
 * rather than distance, and a countdown taken from the remaining time the result system stores in
 * the shared RaceContext. Timer refreshes run at most once per 200 ms of wall-clock time. Under
 * six seconds it shows whole seconds and sets the player's warning effect to 2 when the player is
 * last among the cars still racing, or 3 otherwise. At six seconds or more it clears that state so
 * the next stage starts fresh.
 */
package com.galvivia.crazyspeed.play.EliminateRace;

import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceData;
import com.galvivia.crazyspeed.play.normalrace.View2DSystem;
import com.galvivia.crazyspeed.util.Handler2D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

public class View2DSystemEliminate extends View2DSystem {

    private long mPretime = 0;

    /**
     * Last whole-second value sent to the countdown, so each digit goes out only once.
     */
    private int lastNum = -1;
    private boolean showAni = false;
    /**
     * NPCs still racing, counted lazily; 0 means recount on the next call under six seconds.
     */
    private int mRemainNpc = 0;
    private boolean isPlayerLast = false;
    private ComEffect mEffect;
    private int[] npcCurrRanking;
    private ComAI[] mComAI;
    private int playerCurrRanking;

    View2DSystemEliminate(NormalRace race) {
        super(race);
        NormalRaceData raceData = race.getRaceData();
        mEffect = (ComEffect) raceData.playerCar.getComponent(Component.ComponentType.EFFECT);
        mComAI = new ComAI[raceData.npcNum];
        GameEntity[] npc = raceData.npcCars;
        playerCurrRanking = -1;
        npcCurrRanking = new int[raceData.npcNum];
        for (int i = 0; i < raceData.npcNum; i++) {
            mComAI[i] = (ComAI) npc[i].getComponent(Component.ComponentType.AI);
            npcCurrRanking[i] = -1;
        }

    }

    @Override
    public void reset() {
        super.reset();
        mPretime = 0;
        lastNum = -1;
        showAni = false;
        mRemainNpc = 0;
        // Seeds the player in last place and NPC i at place i + 1 for initSmallMap.
        playerCurrRanking = mNpcNum + 1;
        for (int i = 0; i < mNpcNum; i++) {
            npcCurrRanking[i] = i + 1;
        }

        initSmallMap();
    }

    @Override
    protected void updateSmallMap() {
        // Ranking r maps to (total - r) / total; with five NPCs, total is 7, first place gives 6/7
        // and sixth gives 1/7, so markers never reach either end.
        float total = mNpcNum + 2;
        // update player progress by player ranking
        if (playerCurrRanking != mPlayerScore.ranking) {
            Handler2D.updateProgress((total - mPlayerScore.ranking) / total, -1);
            playerCurrRanking = mPlayerScore.ranking;
        }

        // update npc progress by npc ranking
        for (int i = 0; i < mNpcNum; i++) {
            if (npcCurrRanking[i] != mNpcScores[i].ranking) {
                float persent = (total - mNpcScores[i].ranking) / total;
                Handler2D.updateProgress(persent, i);
                npcCurrRanking[i] = mNpcScores[i].ranking;
            }
        }
    }

    @Override
    protected void updateTime() {
        // A zero mPretime, as after reset, forces an immediate refresh.
        if (mPretime == 0) {
            mPretime = System.currentTimeMillis();
            doUpdateTime();
        } else if (System.currentTimeMillis() - mPretime > 200) {
            mPretime = System.currentTimeMillis();

            doUpdateTime();
        }

    }

    private void doUpdateTime() {
        long leftTime = mRaceContext.getRaceLeftTime();
        // 先更新倒计时
        if (leftTime >= 0) {
            // less than 6s
            if (leftTime < 6000) {
                Handler2D.updateTime(leftTime, 1);
                // 动画
                // 计算剩余npc
                if (mRemainNpc == 0) {
                    // Counted once per warning window; the count drops to 0 again once six seconds
                    // or more remain, so the recount after an elimination sees one car fewer.
                    for (int i = 0; i < mComAI.length; i++) {
                        if (mComAI[i].isDeactivate() == false) {
                            mRemainNpc++;
                        }
                    }
                }

                boolean isNowLast = false;
                if (mPlayerScore.ranking == mRemainNpc + 1) {
                    isNowLast = true;

                } else {
                    isNowLast = false;
                }

                // The warning effect is set on entering the window and again only when the
                // player's last-place status flips.
                if (showAni == false || isPlayerLast != isNowLast) {
                    mEffect.showTimeoutWarning = isNowLast ? 2 : 3;
                    isPlayerLast = isNowLast;
                    showAni = true;
                }

            }

            else {// >=6s
                // Clearing here lets the next stage's final seconds start the warning over.
                if (showAni) {

                    Handler2D.updateFlashTimeout(false, false);
                    mEffect.showTimeoutWarning = 1;
                    mRemainNpc = 0;
                    showAni = false;
                }

                Handler2D.updateTime(leftTime, 0);
            }

            if (leftTime < 6000) {
                // 秒更新
                int num = (int) (leftTime / (1000));
                if (num != lastNum) {
                    Handler2D.updateCountDown(num);
                    lastNum = num;
                }

            }
        }
    }

    private void initSmallMap() {

        float total = mNpcNum + 2;
        float persent = (total - playerCurrRanking) / total;
        // 初始化箭头位置及玩家车
        Handler2D.updateRanking(-1, playerCurrRanking);
        Handler2D.updateProgress(persent, -1);
        // NPC

        for (int i = 0; i < mNpcNum; i++) {
            Handler2D.showOrHideRank(i, false);
            Handler2D.updateRanking(i, npcCurrRanking[i]);
            Handler2D.updateProgress((total - npcCurrRanking[i]) / total, i);
        }
    }

}
