/*
 * Shows an add-time offer when a gold race's time runs out, and ends the race if the player
 * declines or the payment fails. update() watches the remaining time in the race context. The
 * first time it reaches zero while GoldRaceLayout.isNotMaxItemUsage() holds, it pauses the game
 * and queues showFinishDialog() onto the game view. A successful purchase applies item type 7 to
 * the player car and resumes play. Declining records item usage and then runs doFinish(), which
 * reports mission completion, sets Race.State.FINISH and shows the finish view. mIsFinishing is
 * the shared latch that keeps one expiry from prompting twice.
 */
package com.galvivia.crazyspeed.play.goldrace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.components.ComPrize;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo;
import com.galvivia.crazyspeed.report.ReportHelper;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.util.Handler2D;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.game.GoldRaceLayout;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.util.WooUtils;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.report.Report;

public class GoldResultSystem extends RaceGameSystem {

    /**
     * Set only when the race is a first play, and cleared by doFinish() once reported, so the
     * first-mission event is sent at most once per instance.
     */
    private String mFirstMissionId = null;
    /**
     * Latch that stops update() from reopening the dialog on every frame while a prompt or payment
     * is pending; reset() and a successful add-time payment clear it.
     */
    private boolean mIsFinishing;
    private Race mRace;
    private String mMissionId;
    private GameEntity mPlayerCar;

    public GoldResultSystem(Race race) {
        super(race.getGameContext());
        mRace = race;
        mMissionId = ReportHelper.getCurrentRaceName();
        // The first-play id comes from a format resource filled with the current race name, so it
        // is reported separately from mMissionId.
        if (race.getRaceData().isFirstPlay()) {
            mFirstMissionId = String.format(
                    getGameContext().getContext().getResources()
                            .getString(R.string.MESSAGE_FIRST_MISSIONID),
                    mMissionId);
        }

        mPlayerCar = race.getRaceData().playerCar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRace = null;
    }

    @Override
    public void reset() {
        super.reset();
        mIsFinishing = false;
        enable();
    }

    @Override
    public void update(long delta) {
        // All three conditions must hold, and the latch comes first, so the rest is skipped once a
        // prompt is under way.
        if (!mIsFinishing
                && mRace.getRaceContext().getRaceLeftTime() <= 0
                		&& GoldRaceLayout.isNotMaxItemUsage()) {
            // The latch is set before the event is queued, so later frames that still see zero
            // time do not queue a second dialog.
            mIsFinishing = true;
            getGameContext().getGameController().pauseGameInGLThread();
            getGameContext().getGameView().queueEvent(new Runnable() {

                @Override
                public void run() {
                    showFinishDialog();
                }
            });

        }
    }

    /**
     * A failed payment ends the race straight away; unlike the dialog's cancel button, this path
     * does not call handleItemUsageRecord().
     */
    private void buyItemAddTime() {
        // 7: add game time item
        Fee.getSingleton().pay(7,
                new PayResult() {

                    @Override
                    public void payFail(Context context, PayResultInfo result) {
                        doFinishInMainThread();
                    }

                    @Override
                    public void paySuccess(String mainChannel) {
                        // The item is applied and the game resumed before the latch is cleared, so
                        // a later expiry can prompt again.
                        continueGame();
                        mIsFinishing = false;
                        GivenForPay.getSingleton().handlePaySuccess(
                                mainChannel);
                    }
                });
    }

    private void buyItemDoublePrize() {
        // 10: multiply prize item
        Fee.getSingleton().pay(10,
                new PayResult() {

                    @Override
                    public void payFail(Context context, PayResultInfo result) {
                        doFinishInMainThread();
                    }

                    @Override
                    public void paySuccess(String mainChannel) {
                        // The shared multiplier is raised before doFinish() is queued, so whatever
                        // reads GoldRace.PRIZE_MULIT at the finish view sees the new value.
                        ++GoldRace.PRIZE_MULIT;
                        doFinishInMainThread();
                        GivenForPay.getSingleton().handlePaySuccess(
                                mainChannel);
                    }
                });
    }

    /**
     * The player car is both the user and the target of item type 7, so the effect lands on the
     * player; resumeGame() then undoes the pause taken in update().
     */
    private void continueGame() {
        ItemUsageInfo usageInfo = new ItemUsageInfo();
        usageInfo.who = mPlayerCar;
        usageInfo.toWho = mPlayerCar;
        usageInfo.type = 7;
        Handler3D.useItem(usageInfo);

        Handler3D.resumeGame();
    }

    private void doFinish() {
        if (null != mFirstMissionId) {
            Report.mission.onCompleted(mFirstMissionId);
        }
        Report.mission.onCompleted(mMissionId);
        // Clearing the id means a repeated doFinish() reports only mMissionId.
        mFirstMissionId = null;
        // The state is changed before the finish view is requested.
        mRace.setState(Race.State.FINISH);
        Handler2D.showRaceFinishView();
    }

    /**
     * Despite the name, this does not post to the Android main thread: it queues doFinish() onto
     * the game view's event queue, the same queue update() uses for showFinishDialog().
     */
    private void doFinishInMainThread() {
        {
            getGameContext().getGameView().queueEvent(new Runnable() {

                @Override
                public void run() {
                    doFinish();
                }
            });
        }
    }

    private void showDoublePrize() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                RuntimeGameInfo.getInstance().getGameActivity());

        ComPrize compPrize = (ComPrize) mPlayerCar
                .getComponent(Component.ComponentType.PRIZE);
        // The message shows the current prize and the multiplied one, prize × (PRIZE_MULIT + 1);
        // for example, prize 150 with PRIZE_MULIT 1 shows 150 and 300.
        alert.setMessage(String.format(getGameContext().getContext()
                .getResources().getString(R.string.MESSAGE_GETGOLD_IFMULTI),
                compPrize.prize, (compPrize.prize * (GoldRace.PRIZE_MULIT + 1))));
        alert.setPositiveButton(
                getGameContext().getContext().getResources()
                        .getString(R.string.BUTTON_CONFIRM),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                        buyItemDoublePrize();
                    }
                });

        alert.setNegativeButton(
                getGameContext().getContext().getResources()
                        .getString(R.string.BUTTON_CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        getGameContext().getGameView().queueEvent(new Runnable() {

                            @Override
                            public void run() {
                                doFinishInMainThread();
                            }
                        });
                    }
                });

        // Returning true consumes every key, including back, so together with setCancelable(false)
        // the dialog closes only through its two buttons.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });

        // The builder is filled in on the calling thread, but create() and show() run on the main
        // thread through WooUtils.mainThreadHandler.
        WooUtils.mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = alert.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    private void showFinishDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                RuntimeGameInfo.getInstance().getGameActivity());

        alert.setMessage(getGameContext()
                .getContext()
                .getResources()
                .getString(R.string.MESSAGE_ADD_GAMETIME_CONFIRM));
        alert.setPositiveButton(
                getGameContext().getContext().getResources()
                        .getString(R.string.BUTTON_CONFIRM),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                        buyItemAddTime();
                    }
                });

        alert.setNegativeButton(
                getGameContext().getContext().getResources()
                        .getString(R.string.BUTTON_CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        getGameContext().getGameView().queueEvent(new Runnable() {

                            @Override
                            public void run() {
                                // Usage is recorded first on the game view queue, and doFinish()
                                // then runs as a later event on that same queue.
                                handleItemUsageRecord();
                                doFinishInMainThread();
                            }
                        });
                    }
                });

        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });

        WooUtils.mainThreadHandler.post(new Runnable() {
            public void run() {
                Dialog dialog = alert.create();
                dialog.setCancelable(false);
                // This dialog also blocks touches outside it, so the only way out is confirm (pay)
                // or cancel (finish).
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Does nothing unless the current race type is GOLD. Item counts are obtained by querying the
     * race with QueryID.GET_GOLD_RACE_ITEM_USAGE_NUMS, and null entries in the result are skipped.
     */
    private void handleItemUsageRecord() {
        String itemStr = "";
        final Race.RaceType raceType = RuntimeGameInfo.getInstance()
                .getRaceInfo().getRaceType();
        if (raceType == Race.RaceType.GOLD) {
            EquipItemInfo.EquipItem[] equipItems = (EquipItemInfo.EquipItem[]) mRace.query(
                    QueryID.GET_GOLD_RACE_ITEM_USAGE_NUMS, null);
            if (null != equipItems && equipItems.length > 0) {
                for (int i = 0; i < equipItems.length; i++) {
                    if (null != equipItems[i]) {
                        // Each entry adds ";type-num", so types 3 and 5 used 2 and 1 times give
                        // ";3-2;5-1", always starting with a separator.
                        itemStr += ";" + equipItems[i].type + "-"
                                + equipItems[i].num;
                    }
                }
            }

            // The race is stored under today's user-behaviour id with the race type's ordinal,
            // then a behaviour record is saved whether or not any items were used.
            PersisitenceHelper.getSingleton().updateRace(
                    (int) PersisitenceHelper.getSingleton()
                            .getUserBehaviorTodayId(), raceType.ordinal());
            PersisitenceHelper.getSingleton().saveUserBehaviorSingle(
                    raceType.ordinal(), itemStr, null, 0L);
            // The item string is written to today's record only when at least one non-null entry
            // produced text.
            if (!StringUtil.isBlank(itemStr)) {
                PersisitenceHelper.getSingleton().updateUseProp(
                        (int) PersisitenceHelper.getSingleton()
                                .getUserBehaviorTodayId(), itemStr);
            }
        }
    }

}
