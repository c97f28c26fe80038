/*
 * Averages frames per second over ten one-second samples of a race and sends the result once as an
 * analytics event, grouped into a range of ten. A flag in SharedPreferences, one for gold races
 * and one shared by all other race types, stops any further report once one has been sent. The
 * flag is reloaded in the constructor and on reset. If the system is destroyed before ten samples
 * are taken, onDestroy reports the average of the samples it has.
 */
package com.galvivia.crazyspeed.play;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivia.crazyspeed.report.MyEvent;
import com.belletra.f3d.debug.Debug;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;

import java.util.Map;

public class ReportSystem extends RaceGameSystem {
    private static final String SAVE_NAME = "REPORT";
    private static final String SAVE_TAG_HAS_REPORTED_FPS_OF_GOLD_RACE = "FPS_GOLD";
    private static final String SAVE_TAG_HAS_REPORTED_FPS_OF_NORMAL_RACE = "FPS_NORMAL";
    /**
     * Number of one-second samples collected before reporting.
     */
    private static final long SAMPLE_TIMES = 10;
    private long mCount;
    private boolean mHasReported = false;
    private boolean mIsGoldRace;
    private long mTime;
    /**
     * Sum of the sampled fps values; reportFps divides it by mCount.
     */
    private int mTotalFps;

    public ReportSystem(Race race) {
        super(race.getGameContext());
        // NORMAL, ELIMINATE and TIMING all share the normal-race flag and event ID.
        if (race.getType() == Race.RaceType.GOLD) {
            mIsGoldRace = true;
        } else {
            mIsGoldRace = false;
        }
        this.mHasReported = this.loadReportResult();
    }

    @Override
    public void onDestroy() {
        this.reportFps();
        super.onDestroy();
    }

    @Override
    public void reset() {
        super.reset();
        mTime = 0;
        mCount = 0;
        mTotalFps = 0;
        // The flag is reloaded so that a report sent earlier keeps this system idle after a
        // restart.
        mHasReported = this.loadReportResult();
    }

    @Override
    public void update(long delta) {

        if (mHasReported) {
            return;
        }

        // The overflow past 1000 ms is dropped when mTime resets; with 200 ms frames, the sixth
        // frame gives 1200 and a sample is taken, losing 200 ms.
        mTime += delta;
        if (mTime > 1000) {
            mTime = 0;
            mCount++;
            int fps = getGameContext().getGameController().getFps();
            mTotalFps += fps;
        }

        // Reporting sets mHasReported, so every later update returns at once.
        if (mCount == SAMPLE_TIMES) {
            this.reportFps();
        }
    }

    /**
     * Builds a range label from the tens digit: 47 gives id 4 and "40 - 49", 123 gives "120 -
     * 129", and 5 gives id 0 and "0 - 9".
     */
    private String getFpsId(int fps) {
        Debug.assertNotNull(fps > 0);

        int id = fps / 10;

        return id * 10 + " - " + (id > 0 ? id : "") + "9";
    }

    private boolean loadReportResult() {
        SharedPreferences spf = getGameContext().getContext().getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        boolean hasReported;
        if (mIsGoldRace) {
            hasReported = spf.getBoolean(SAVE_TAG_HAS_REPORTED_FPS_OF_GOLD_RACE, false);
        } else {
            hasReported = spf.getBoolean(SAVE_TAG_HAS_REPORTED_FPS_OF_NORMAL_RACE, false);
        }
        return hasReported;
    }

    private void reportFps() {
        // Skips when a report was already sent or no sample exists, which also avoids dividing by
        // zero.
        if (mHasReported || mCount == 0) {
            return;
        }

        // Integer division truncates; a total of 575 over 10 samples gives 57.
        int fps = (int) (mTotalFps / mCount);
        String key = this.getFpsId(fps);

        Map<String, Object> map = Event.create(MyEvent.Fps.key, key);
        String id = mIsGoldRace ? MyEvent.Fps.id_goldRace : MyEvent.Fps.id_normalRace;

        Report.event.onEvent(getGameContext().getContext(), id, map);

        mHasReported = true;
        this.saveReportResult();
    }

    private void saveReportResult() {
        SharedPreferences spf = getGameContext().getContext().getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();

        if (mIsGoldRace) {
            editor.putBoolean(SAVE_TAG_HAS_REPORTED_FPS_OF_GOLD_RACE, mHasReported);
        } else {
            editor.putBoolean(SAVE_TAG_HAS_REPORTED_FPS_OF_NORMAL_RACE, mHasReported);
        }

        // commit writes the flag synchronously before returning.
        editor.commit();
    }

}
