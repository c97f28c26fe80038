/*
 * Decides when an elimination race ends by adding up frame time against a list of stage limits.
 * Each isFinishing call adds the frame delta. When a stage runs out, the lowest-ranked active NPC
 * is hidden, dropped below the track and has its AI switched off. If the player is already last
 * among those still racing, the race ends instead. Running out of the final stage also ends the
 * race. The remaining time is written to the shared RaceContext, where the elimination view reads
 * it for its countdown.
 */
package com.galvivia.crazyspeed.play.EliminateRace;

import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceData;
import com.galvivia.crazyspeed.play.normalrace.ResultSystem;
import com.galvivia.crazyspeed.util.Handler2D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.Object3D;

public class EliminateResultSystem extends ResultSystem {

    private long mTime;
    private long[] mTimeIntervals;
    /**
     * Index into mTimeIntervals of the stage now running.
     */
    private int currInterval;
    private RaceContext mRaceContext;
    private final int mNpcNum;
    /**
     * NPCs not yet eliminated; the player counts as the extra place, so mRemainNpc + 1 is the last
     * racing rank.
     */
    private int mRemainNpc;
    private ComEffect mEffect;
    private ComScore mPlayerScore;
    private ComAI[] mComAI;
    private Object3D[] mNpcObject3d;
    private ComScore[] mNpcScore;
    private boolean mIsFinishing;

    EliminateResultSystem(NormalRace race) {
        super(race);
        NormalRaceData raceData = race.getRaceData();
        mNpcNum = raceData.npcNum;
        mRemainNpc = mNpcNum;
        mComAI = new ComAI[mNpcNum];
        mNpcObject3d = new Object3D[mNpcNum];
        mNpcScore = new ComScore[mNpcNum];
        mPlayerScore = (ComScore) raceData.playerCar.getComponent(Component.ComponentType.SCORE);
        mEffect = (ComEffect) raceData.playerCar.getComponent(Component.ComponentType.EFFECT);
        for (int i = 0; i < mNpcNum; i++) {
            GameEntity npc = raceData.npcCars[i];
            mComAI[i] = (ComAI) npc.getComponent(Component.ComponentType.AI);
            Debug.assertNotNull(mComAI[i]);
            WLog.d("get npc obj: " + i);
            ComModel3D model3d = (ComModel3D) npc.getComponent(Component.ComponentType.MODEL3D);
            mNpcObject3d[i] = model3d.getObject3d();
            mNpcScore[i] = (ComScore) npc.getComponent(Component.ComponentType.SCORE);
        }

        mTimeIntervals = ((EliminateRaceData) race.getRaceData()).intervals;
        mRaceContext = race.getRaceContext();
    }

    @Override
    public void reset() {
        super.reset();
        mRemainNpc = mNpcNum;
        for (int i = 0; i < mNpcNum; i++) {
            mNpcObject3d[i].setVisibility(true);
            mComAI[i].setDeactivate(false);
        }
        // With every NPC back, the total shown is all NPCs plus the player.
        Handler2D.updateRankingTotal(mRemainNpc + 1);
        mTime = 0;
        currInterval = 0;
        mRaceContext.clearRaceLeftTime();
        mIsFinishing = false;
    }

    @Override
    protected boolean isFinishing(long delta) {
        mTime += delta;
        // Example with intervals {30000, 20000}: the first stage ends once mTime reaches 30000,
        // moves to index 1 and eliminates someone. The second ends at 20000 and, being the last
        // stage, times out. Setting mTime to 0 drops any overshoot past the limit.
        if (mTime >= mTimeIntervals[currInterval]) {
            mTime = 0;
            if (currInterval < mTimeIntervals.length - 1) {
                currInterval++;
                eliminateLast();
            } else {
                // Time is out!!
                timeOut();

            }
        }
        // Right after a stage change this is the full length of the new stage.
        long leftTime = mTimeIntervals[currInterval] - mTime;

        mRaceContext.setRaceLeftTime(leftTime >= 0 ? leftTime : 0);
        RaceContext.TaskInfo mTaskInfo = mRaceContext.mTaskInfo;
        mTaskInfo.mRaceLeftTime = leftTime < 0 ? 0 : leftTime;

        return mIsFinishing;
    }

    private void eliminateLast() {
        // Example with five NPCs still in: the player loses at ranking 6; at any higher place an
        // NPC goes.
        if (mPlayerScore.ranking != mRemainNpc + 1) {
            int maxRanking = 0;
            int lastNpc = 0;
            for (int i = 0; i < mNpcNum; i++) {
                if (!mComAI[i].isDeactivate()) {
                    // The strict greater-than means a tied ranking keeps the lower NPC index.
                    if (mNpcScore[i].ranking > maxRanking) {
                        maxRanking = mNpcScore[i].ranking;
                        lastNpc = i;
                    }
                }
            }
            // No active NPC with a ranking above zero means no one is eliminated this stage.
            if (maxRanking > 0) {
                // eliminate last!
                Object3D obj = mNpcObject3d[lastNpc];
                obj.setVisibility(false);
                obj.translate(0, -500, 0);

                Handler2D.updateCountDown(-1);
                // Passes the place being cut before the count drops, e.g. 6 when five NPCs
                // remained.
                Handler2D.updateEliminated(mRemainNpc + 1);
                Handler2D.showOrHideRank(lastNpc, true);

                // Deactivating the AI also keeps this NPC out of later searches for the last car.
                mComAI[lastNpc].setDeactivate(true);
                mRemainNpc--;
                Handler2D.updateRankingTotal(mRemainNpc + 1);
            }
        } else {
            // player lose!
            Handler2D.updateCountDown(-1);
            mEffect.showTimeoutWarning = 1;
            Handler2D.updateTime(0, 0);
            mIsFinishing = true;
        }

    }

    private void timeOut() {
        // player lose!!
        Handler2D.updateCountDown(-1);
        mEffect.showTimeoutWarning = 1;
        Handler2D.updateTime(0, 0);
        mIsFinishing = true;
    }
}
