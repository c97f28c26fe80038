/*
 * Shared lifecycle hooks that every activity forwards to. onCreate, onResume and onPause fan out
 * to logging, analytics reporting, MobclickAgent page tracking and the Fee and GivenForPay
 * singletons. On create and on resume, the payment singletons are re-pointed at that activity. A
 * static counter tracks whether the app is in the background; it starts at 1, so the app counts as
 * backgrounded until the first onResume. Two helpers start looping 2D or 3D background music
 * through the shared AudioPlayer.
 */
package com.galvivia.crazyspeed.main;

import android.app.Activity;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.report.ReportHelper;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.report.Report;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能:
 * <p>
 * 所有Activity的共享类。<br>
 * 
 */
public final class ActivityShare {
    /** 暂停计数，大于0表示处于后台 */
    private static int mOnPauseCount = 1;

    /** 获取Activity名 */
    public static String getActivityName(Activity activity) {
        return activity.getClass().getName();
    }

    /** 判断本程序是否处于后台 */
    public static boolean isAppRunningInBackGround() {
        // Each onPause adds one and each onResume subtracts one, so the value is 0 only while an
        // activity is resumed. For example, start 1, resume 0, pause 1, next activity resumes 0.
        return mOnPauseCount > 0;
    }

    public static void onCreate(Activity a) {
        WLog.d(getActivityName(a) + " onCreate");
        WLog.d("task id: " + a.getTaskId());
        ReportHelper.setActivityName(a);
        StaticInit.init(a);
        // Fee gets its context before its own onCreate runs, so the payment layer is already bound
        // to this activity when it initialises.
        Fee.getSingleton().setContext(a);
        Fee.getSingleton().onCreate(a);
        GivenForPay.getSingleton().setContext(a);
    }

    public static void onDestroy(Activity a) {
        WLog.d(getActivityName(a) + " onDestory");
        Fee.getSingleton().onDestroy(a);
    }

    public static void onPause(Activity a) {
        WLog.d(getActivityName(a) + " onPause");
        ReportHelper.playPause();
        Report.base.onPause(a);

        MobclickAgent.onPageEnd(getActivityName(a));
        MobclickAgent.onPause(a);

        Fee.getSingleton().onPause(a);
        mOnPauseCount++;
    }

    public static void onResume(Activity a) {
        WLog.d(getActivityName(a) + " onResume");
        ReportHelper.setActivityName(a);
        ReportHelper.playBegin();
        Report.base.onResume(a);
        Report.account.register(a);
        int lv = ReportHelper.getPlayerLV();
        WLog.d("set LV: " + lv);
        Report.account.setLv(lv);

        // 友盟
        MobclickAgent.onPageStart(getActivityName(a)); // 统计页面
        MobclickAgent.onResume(a);

        // Re-binding both payment singletons on every resume keeps them pointing at the foreground
        // activity rather than at one created earlier.
        Fee.getSingleton().setContext(a);
        Fee.getSingleton().onResume(a);
        GivenForPay.getSingleton().setContext(a);

        mOnPauseCount--;
    }

    public static void onStop(Activity a) {
        WLog.d(getActivityName(a) + " onStop");
    }

    public static void playBGMusic2D() {
        // 播放背景音乐
        AudioPlayer.getSingleton().play(R.raw.game_2d, true);
    }

    public static void playBGMusic3D() {
        // 播放背景音乐
        AudioPlayer.getSingleton().play(R.raw.game_3d, true);
    }
}
