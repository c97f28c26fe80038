/*
 * Hands out three kinds of rewards on the main screen: a one-time new-player gift, a seven-day
 * login reward and an hourly random item gift. The new-player flag in PlayerInfo gates them. While
 * it is set only the new-player gift shows; claiming it clears the flag, saves, and chains
 * straight into the seven-day check. Seven-day progress lives in the reward7day preferences as a
 * day count and a last-claim timestamp, while the hourly gift compares against
 * PlayerInfo.mLastLoginDate. A static flag, set once the seven-day step completes, stops that step
 * from running again in this process.
 */
package com.galvivia.crazyspeed.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.badlogic.gdx.math.MathUtils;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogGiftNotice;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogItemNotice;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogReward7Day;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.base.info.debug.ZLog;
import com.belletra.base.util.DateUtil;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.debug.Debug;
import com.belletra.net.NetworkHelper;
import com.belletra.thirdparty.report.Report;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 功能:
 * <p>
 * 包括1.新人礼包 2.七日礼包 3.定时礼包 <br>
 */
final class Gift {
    /**
     * 3,600,000 ms; the timed gift needs at least this gap since the recorded login time.
     */
    private static final long TIME_FOR_GIVING_GIFT = 60 * 60 * 1000; // 1小时
    /**
     * Static, so it is shared by every Gift instance and survives recreating this object.
     */
    private static boolean mHasGetNotice = false;

    /**
     * Filled by giveGift under item1, item2 and item3 (speed-up, missile and mine counts, 0 when
     * absent) and passed to the gift notice dialog.
     */
    private HashMap<String, Integer> randomGiftHashMap = new HashMap<String, Integer>();
    private Activity mActivity;
    private int rewardDay = 0;
    private Dialog mReward7DayDialog;
    private MyDialogItemNotice mMyDialogItemNotice;

    /**
     * True when the seven-day reward was already claimed today, as computed by getRewardDay.
     */
    private boolean has_get = false;
    /**
     * Produces the timestamp stored under the login key, which getRewardDay later hands to
     * DateUtil.daysOfToday.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public Gift(Activity a) {
        mActivity = a;
    }

    public void destroy() {
        // Unregisters the dynamic network broadcast registered under id 1301.
        NetworkHelper.getSingleton()
                .dynamicUnregisterBroadcast(1301);
    }

    /**
     * 显示新人礼包
     */
    public void showNewPlayerGift() {
        // 检测是新人礼包
        if (PlayerInfo.getInstance().mNewPlayerGift) {
            final View begin_page = mActivity.findViewById(R.id.begin_page);
            final ViewStub stub = (ViewStub) mActivity
                    .findViewById(R.id.newPlayer);
            Debug.assertNotNull(stub);

            // Inflating replaces the stub in the layout; the begin page stays hidden until the
            // gift button is clicked.
            View inflated = stub.inflate();
            final View giftBtn = inflated.findViewById(R.id.gift);
            begin_page.setVisibility(View.INVISIBLE);
            giftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickGift();
                    giftBtn.clearAnimation();
                    begin_page.setVisibility(View.VISIBLE);
                    stub.setVisibility(View.GONE);
                    show7DaysGift();
                }
            });
        }
    }

    /**
     * 显示定时礼包
     */
    public void showNromalGift() {
        // 非新人礼包再给礼包
        if (!PlayerInfo.getInstance().mNewPlayerGift) {
            long lastLoginDate = PlayerInfo.getInstance().mLastLoginDate;
            long nowDate = new Date().getTime();
            // A zero date means no record yet. It is set to now, so the gap is 0 and no gift is
            // given this time. Example: last login 13:00 and now 14:30 give 90 minutes, which is
            // at least an hour, so a gift is given and the date moves to now.
            if (lastLoginDate == 0) {
                lastLoginDate = nowDate;
                PlayerInfo.getInstance().mLastLoginDate = nowDate;
                recordLoginDate();
            }
            // 如果当前时间减上次登录时间不少于一小时
            if (nowDate - lastLoginDate >= TIME_FOR_GIVING_GIFT) {
                // 给礼包
                giveGift();
                // 把日期记录下来
                recordLoginDate();

                // 显示礼包
                MyDialogGiftNotice.Builder builder = new MyDialogGiftNotice.Builder(
                        mActivity, randomGiftHashMap);
                builder.setGiftGetButton(new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(
                                mActivity,
                                mActivity
                                        .getResources()
                                        .getString(
                                                R.string.MESSAGE_GIFT_GESUCCESS),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * 显示七日奖励
     */
    public void show7DaysGift() {
        // Skipped while the new-player gift is pending. The call chained from clickGift works only
        // because clickGift clears that flag first.
        if (!PlayerInfo.getInstance().mNewPlayerGift && !mHasGetNotice) {
            getRewardDay();
            // Seven or more claimed days, or a claim already made today, skip the dialog and only
            // mark the step done.
            if (rewardDay >= 7 || has_get) {
                getNoticeContent();
            } else {
                // 显示礼包
                showReward7DayDialog();
            }
        }
    }

    /**
     * 读取七日登录奖励信息
     */
    private void getRewardDay() {
        SharedPreferences sp = mActivity.getSharedPreferences("reward7day", 0);
        String day = sp.getString("day", null);
        String login_date = sp.getString("login", null);
        // Assumed claimed today unless there is no stored date or daysOfToday reports a positive
        // gap.
        has_get = true;
        if (login_date == null) {
            has_get = false;
        } else {
            int dt = DateUtil.daysOfToday(login_date);
            if (dt > 0) {
                has_get = false;
            }
        }
        rewardDay = StringUtil.stringToInt(day);
    }

    /**
     * 把七日登录奖励信息记录到本地
     */
    private void setRewardDay(int day) {
        SharedPreferences sp = mActivity.getSharedPreferences("reward7day", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Stores the next count, so a claim with rewardDay 0 writes 1.
        editor.putString("day", (day + 1) + "");
        editor.putString("login", formatter.format(new Date()));
        // Each claim also resets the video view counter to 0, both in these preferences and in
        // StringUtil.
        editor.putString(StringUtil.YOUMI_VIDEO_TIMES_STRING, "0");
        StringUtil.setYouMiVedioTimes(0);
        editor.commit();
    }

    /**
     * 发给玩家第rewardDay + 1天登录所得的礼物
     */
    private void give7DayGift() {
        ZLog.d("ledou", "give7DayGift rewardDay = " + rewardDay);
        int itemType = 0;
        // The amount grows with the day: rewardDay 0 gives 100000 and rewardDay 2 gives 300000,
        // always as item type 0.
        int itemNum = 10 * 10000 * (rewardDay + 1);
        // 第七天给个大的
        if (rewardDay + 1 == 7) {
            // Day seven gets 1000000 instead of the 700000 the formula would give.
            itemNum = 100 * 10000;
        }
        ZLog.d("ledou", "give7DayGift itemType = " + itemType);
        ZLog.d("ledou", "give7DayGift itemNum = " + itemNum);
        PlayerInfo.setPlayerInfoByItemId(mActivity, itemType, itemNum);
    }

    /**
     * 显示七日奖励框
     */
    private void showReward7DayDialog() {
        // Avoids stacking a second dialog while one is still showing.
        if (mReward7DayDialog == null || !mReward7DayDialog.isShowing()) {
            MyDialogReward7Day.Builder builder = new MyDialogReward7Day.Builder(
                    mActivity, rewardDay);
            builder.setGetReward(new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 关闭 7天奖励的窗口
                    dialog.dismiss();
                    // 发放奖励
                    give7DayGift();
                    Toast.makeText(
                            mActivity,
                            mActivity.getResources().getString(
                                    R.string.MESSAGE_GIFT_GESUCCESS),
                            Toast.LENGTH_SHORT).show();
                    // 记录本次领取奖励
                    setRewardDay(rewardDay);
                    // Runs after the reward is granted and recorded, marking the step done so
                    // later show7DaysGift calls return early.
                    getNoticeContent();
                }
            });
            mReward7DayDialog = builder.create();
            mReward7DayDialog.show();
        }
    }

    /**
     * 记录网络连接状态，并标记通知已获取
     */
    private void getNoticeContent() {
        // The connectivity result is only logged; mHasGetNotice is set either way.
        boolean flag = Gift.checkConnState(mActivity);
        ZLog.d("ledou", "getNoticeContent flag = " + flag);

        mHasGetNotice = true;
    }

    /**
     * 网络连接状态
     * 
     * @param context
     */
    public static boolean checkConnState(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network, or one that is not connected, both count as offline.
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 单击 新人礼包 触发的动作
     */
    private void clickGift() {
        Toast.makeText(mActivity,
                mActivity.getResources().getString(R.string.MESSAGE_GIFT_GESUCCESS),
                Toast.LENGTH_SHORT).show();
        // Clearing the flag and saving before the click handler calls show7DaysGift lets that
        // chained call proceed.
        PlayerInfo.getInstance().mNewPlayerGift = false;
        Init.save(mActivity);
        Report.mission
                .onBegin(mActivity.getResources().getString(
                        R.string.MESSAGE_NEWGIFT_GET));
        Report.mission
                .onCompleted(mActivity.getResources().getString(
                        R.string.MESSAGE_NEWGIFT_GET));
    }

    /**
     * 给玩家礼物
     */
    private void giveGift() {
        // 随机三种礼包之一
        int type = MathUtils.random.nextInt(3) + 1;
        int itemNum_1;
        int itemNum_2;
        int itemNum_3;
        // type is 1 to 3 from nextInt(3) + 1, so each case below has a bounded item total and the
        // default is not reached.
        switch (type) {
        case 1:
            // 只有加速的道具
            itemNum_1 = MathUtils.random.nextInt(5) + 1;
            PlayerInfo.getInstance().setItemSpeedUp(
                    PlayerInfo.getInstance().getItemSpeedUp() + itemNum_1);

            randomGiftHashMap.put("item1", itemNum_1);
            randomGiftHashMap.put("item2", 0);
            randomGiftHashMap.put("item3", 0);
            break;
        case 2:
            // 只有加速与导弹的道具
            itemNum_1 = MathUtils.random.nextInt(5) + 1;
            // With itemNum_1 of 5 the bound would be 0, so Math.max keeps it at 1 and one missile
            // is given; with itemNum_1 of 2 missiles range from 1 to 3.
            itemNum_2 = MathUtils.random
                    .nextInt(Math.max(1, 5 - itemNum_1)) + 1;
            PlayerInfo.getInstance().setItemSpeedUp(
                    PlayerInfo.getInstance().getItemSpeedUp() + itemNum_1);
            PlayerInfo.getInstance().setItemMissile(
                    PlayerInfo.getInstance().getItemMissile() + itemNum_2);

            randomGiftHashMap.put("item1", itemNum_1);
            randomGiftHashMap.put("item2", itemNum_2);
            randomGiftHashMap.put("item3", 0);
            break;
        case 3:
            // 有加速，导弹，地雷的道具
            itemNum_1 = MathUtils.random.nextInt(3) + 1;
            // itemNum_1 is at most 3, so every nextInt bound stays at least 1 and the three counts
            // sum to at most 5. Example: 1 speed-up and 2 missiles leave nextInt(2) + 1, that is 1
            // or 2 mines.
            itemNum_2 = MathUtils.random.nextInt(5 - itemNum_1 - 1) + 1;
            itemNum_3 = MathUtils.random.nextInt(5 - itemNum_2 - itemNum_1) + 1;
            PlayerInfo.getInstance().setItemSpeedUp(
                    PlayerInfo.getInstance().getItemSpeedUp() + itemNum_1);
            PlayerInfo.getInstance().setItemMissile(
                    PlayerInfo.getInstance().getItemMissile() + itemNum_2);
            PlayerInfo.getInstance().setItemMine(
                    PlayerInfo.getInstance().getItemMine() + itemNum_3);

            randomGiftHashMap.put("item1", itemNum_1);
            randomGiftHashMap.put("item2", itemNum_2);
            randomGiftHashMap.put("item3", itemNum_3);
            break;
        default:
            throw new RuntimeException(mActivity.getResources().getString(
                    R.string.MESSAGE_RANDOM_ERROR));
        }
    }

    /**
     * 记录玩家登录日期
     */
    private void recordLoginDate() {
        // Updates the in-memory value and persists it through Init.save, so the next hourly check
        // measures from now.
        PlayerInfo.getInstance().mLastLoginDate = new Date().getTime();
        Init.save(mActivity);
    }
}
