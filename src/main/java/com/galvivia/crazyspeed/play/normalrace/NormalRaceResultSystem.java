/*
 * Decides when a normal race ends and reports the outcome. The constructor caches the player's
 * score component and each NPC's score and move components by index, so the race data's cars must
 * already exist. Every isFinishing call first slows down any NPC that has completed all laps, then
 * ends the race once the player's lap count reaches the target. onFinishing then reports success
 * or failure.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.report.ReportHelper;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.thirdparty.report.Report;

public class NormalRaceResultSystem extends ResultSystem {
    private NormalRaceData mRaceData;
    private ComScore mPlayerScore;
    private ComScore[] mNpcScore;
    private ComMove[] mNpcMove;

    private String mMissionId;
    private String mFirstMissionId;

    public NormalRaceResultSystem(NormalRace race) {
        super(race);
        mRaceData = race.getRaceData();
        mPlayerScore = (ComScore) mRaceData.playerCar.getComponent(Component.ComponentType.SCORE);
        mNpcScore = new ComScore[mRaceData.npcNum];
        mNpcMove = new ComMove[mRaceData.npcNum];

        for (int i = 0; i < mRaceData.npcNum; i++) {
            mNpcScore[i] = (ComScore) mRaceData.npcCars[i].getComponent(Component.ComponentType.SCORE);
            mNpcMove[i] = (ComMove) mRaceData.npcCars[i].getComponent(Component.ComponentType.MOVE);
        }

        mMissionId = ReportHelper.getCurrentRaceName();

        // The extra first-play mission id is built only when the guide flag is set, formatted from
        // the current race name.
        if (mRaceData.isFirstPlay()) {

            mFirstMissionId = String.format(getGameContext().getContext().getResources()
                    .getString(R.string.MESSAGE_FIRST_MISSIONID), mMissionId);

        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    protected boolean isFinishing(long delta) {
        tryFinishNpc();
        return isPlayerFinish();
    }

    protected boolean isPlayerFinish() {
        return mPlayerScore.getCircle() == mRaceData.totalCircles;
    }

    @Override
    protected void onFinishing() {
        super.onFinishing();
        reportRaceResult();
    }

    protected boolean tryFinishNpc() {

        boolean ret = false;
        for (int i = 0; i < mRaceData.npcNum; i++) {
            // Only an NPC still accelerating is flipped, so each is handled once: acc 5 becomes
            // -5, and on later calls -5 fails the acc > 0 test; an NPC with acc 0 is never
            // flipped.
            if (mNpcMove[i].acc > 0 && mNpcScore[i].getCircle() == mRaceData.totalCircles) {
                mNpcMove[i].acc = -mNpcMove[i].acc;
                ret = true;
                ZLog.d("gold", "npc " + i + " finishing");
            }
        }

        return ret;
    }

    private void reportRaceResult() {
        // A ranking of 1 to 3 counts as completed; anything worse fails with a title formatted
        // from the ranking number.
        if (mPlayerScore.ranking <= 3) {
            if (mFirstMissionId != null) {
                Report.mission.onCompleted(mFirstMissionId);
            }

            Report.mission.onCompleted(mMissionId);

        } else {
            String ordername = String.format(getGameContext().getContext().getResources()
                    .getString(R.string.TITLE_ORDER_NAME), mPlayerScore.ranking);

            if (mFirstMissionId != null) {
                Report.mission.onFailed(mFirstMissionId, ordername);
            }

            Report.mission.onFailed(mMissionId, ordername);
        }

        // The first-play mission id is cleared so it is reported at most once.
        mFirstMissionId = null;

    }

}
