/*
 * Drives the in-race 2D overlay of a racing game as a single static instance. createSingleton
 * builds the HUD for the race type (a NormalRaceLayout for NORMAL, ELIMINATE and TIMING, a
 * GoldRaceLayout for GOLD), the start view, the custom animations and the pause and assist-drive
 * dialogs; other code then reaches it through getInstance. Game code pushes speed, time, ranking,
 * gold and item updates, and each is routed to whichever layout was built. At race end showFinish
 * empties the root view and adds a finish screen picked by race mode and type. The pause dialog's
 * buttons post resume, restart or return messages to the main-thread handler and report mission
 * failures.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivia.crazyspeed.AssistDriveDialog;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.CarSpecialAttrbuteSystem;
import com.galvivia.crazyspeed.play.Race.RaceType;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RaceDescriptor.RaceMode;
import com.galvivia.crazyspeed.play.data.RaceInfo;
import com.galvivia.crazyspeed.report.ReportHelper;
import com.galvivia.crazyspeed.util.Handler2D;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogGamePause;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.WooUtils;
import com.belletra.thirdparty.report.Report;

import java.util.Date;

public class GameViewManager {
	private ViewGroup mRootView;
	private RaceInfo mRaceInfo;
	private RaceType mRaceType;
	private Activity mActivity;
	/**
	 * The only instance; createSingleton fills it and release clears it.
	 */
	private static GameViewManager mGameViewManager;
	private Start mStartView;
	private View mFinishLayout;
	/**
	 * Only one of these two layouts is built per race, so the other stays null for the whole race.
	 */
	private NormalRaceLayout mNormalRaceLayout;
	private GoldRaceLayout mGoldRaceLayout;
	private ViewGroup mGameView_2d;
	private int mTotalGroup;

	public CustomAnimation mCustomAnimation;
	private MyDialogGamePause mPauseDialog;
	private AssistDriveDialog mAssistDriveDialog;	// 辅助驾驶
	/**
	 * The last value given to updateGoldNum, shown on the gold finish screen.
	 */
	private long mGoldNum;

	private MyDialogGamePause.Builder builder;


	/**
	 * Own finishing place, taken from updateRanking and passed to every non-gold finish screen.
	 */
	private int mRanking;

	private String mMissionId;
	/**
	 * Set only when a first-time guide mission is begun in showGuide; restart and quit report it
	 * as failed next to mMissionId, then null it so it is reported once.
	 */
	private String mFirstMissionId = null;
	/**
	 * Three slots for task numbers completed in this race. They start at 0, so task numbers 1 to 3
	 * never match an unfilled slot in returnTaskState.
	 */
	public int[] mSuccessfulTaskId;

	/**
	 * init runs before mSuccessfulTaskId is allocated, so nothing init calls may read that array.
	 */
	private GameViewManager(Activity activity, RaceInfo info) {
		mRaceInfo = info;
		mRaceType = mRaceInfo.getRaceType();
		mActivity = activity;
		init();
		mSuccessfulTaskId = new int[3];

		mMissionId = ReportHelper.getCurrentRaceName();
	}

	/**
	 * Builds only on the first call; later calls with another activity or race are ignored until
	 * release clears the static reference.
	 */
	public static void createSingleton(Activity activity, RaceInfo info) {
		if (mGameViewManager == null) {
			mGameViewManager = new GameViewManager(activity, info);
		}
	}

	/**
	 * Throws instead of returning null, so a caller that skipped createSingleton fails at once.
	 */
	public static GameViewManager getInstance() {
		if (mGameViewManager == null) {
			throw new RuntimeException(
					"should call GameViewManager.createSingleton() first!");
		}
		return mGameViewManager;
	}

	/**
	 * Lets callers test for an instance without the exception getInstance would throw.
	 */
	public static boolean isOk() {
		return (mGameViewManager != null);
	}

	public void disableTouch() {
		// GOLD must go to the gold layout because mNormalRaceLayout is never built for it; any
		// other type throws.
		switch (mRaceType) {
		case NORMAL:
		case ELIMINATE:
		case TIMING:
			mNormalRaceLayout.disableButton();
			break;
		case GOLD:
			mGoldRaceLayout.disableButton();
			break;
		default:
			throw new RuntimeException("not find mRaceType=" + mRaceType);
		}
	}

	public void dismissPauseDialog() {
		if (mPauseDialog != null) {
			mPauseDialog.dismiss();
		}
	}

	public void enableTouch() {

		switch (mRaceType) {
		case NORMAL:
		case ELIMINATE:
		case TIMING:
			mNormalRaceLayout.enableButton();
			break;
		case GOLD:
			mGoldRaceLayout.enableButton();
			break;
		default:
			throw new RuntimeException("not find mRaceType=" + mRaceType);
		}
	}

	/**
	 * Clears item cooldowns, then the static reference so isOk turns false, then empties the race
	 * view, the dialogs and the root view. The instance cannot be reused afterwards; a new race
	 * needs createSingleton again.
	 */
	public void release() {
		if (mNormalRaceLayout != null) {
			mNormalRaceLayout.clearAllItemsCD();
		}
		if (mGameViewManager != null) {
			mGameViewManager = null;
		}
		mGameView_2d.removeAllViews();
		mGameView_2d = null;
		// mGameView_2d is already null here, so clearAllDiolags skips its task-banner lookup.
		clearAllDiolags();
		mActivity = null;
		clear2DView();
		mRootView = null;
		mCustomAnimation = null;

		mSuccessfulTaskId = null;
	}

	/**
	 * Zeroes the group counter, speed readout and timer and closes finish, pause and task views.
	 * It works through mNormalRaceLayout, which exists only for NORMAL, ELIMINATE and TIMING.
	 */
	public void restart() {
		mNormalRaceLayout.restart();
		updateCurrentGroup(0);
		Handler2D.updateSpeed(0);
		updateTime(0, 0);
		clearAllDiolags();
	}

	/**
	 * Attaches the race layout built in init; hide and reShow only toggle its visibility and never
	 * add it again.
	 */
	public void show() {

		mRootView.addView(mGameView_2d);
		Log.i("index", "添加布局完毕");
	}
	

	

	public void hide() {
		mGameView_2d.setVisibility(View.GONE);
	}
	public void reShow() {
		mGameView_2d.setVisibility(View.VISIBLE);
	}

	public void showAimedByMine() {
		mCustomAnimation.showAimedByMine();
	}

	public void showAimedByMissile() {
		mCustomAnimation.showAimedByMissile();
	}

	public void showControlArrow(boolean isVisiable) {
		// Unlike the other dispatchers, an unknown race type is ignored here instead of throwing.
		switch (mRaceType) {
		case NORMAL:
		case ELIMINATE:
		case TIMING:
			mNormalRaceLayout.showControlArrow(isVisiable);
			break;
		case GOLD:
			mGoldRaceLayout.showControlArrow(isVisiable);
			break;
		default:
			break;
		}
	}

	public void showFinish() {

		// Multiplayer races pick the screen by mulitType whatever the race type; single races pick
		// it by race type.
		if (mRaceInfo.getRaceDescriptor().mode == RaceMode.MULIT) {
			// mulitType 0 为挑战，其他为复仇
			if (mRaceInfo.getRaceDescriptor().mulitType == 0) {
				showFinishChallenge();
			} else {
				showFinishRevenge();
			}
		} else {
			switch (mRaceType) {
			case NORMAL:
			case ELIMINATE:
			case TIMING:
				showFinishNormal();
				break;
			case GOLD:
				showFinishGold();
				break;
			default:
				break;
			}
		}
	}

	public void showFinishGold() {
		// The gold guide flag is cleared in memory only; nothing is saved here.
		if (PlayerInfo.getInstance().mGoldGuide) {
			PlayerInfo.getInstance().mGoldGuide = false;
		}

		// The root view is emptied before the gold result screen is added full size, so the race
		// HUD is gone behind it.
		clear2DView();
		FinishGold f = new FinishGold(mActivity, mGoldNum,
				mGoldRaceLayout.getRecordGoldNum());
		mFinishLayout = f.showFinish();
		
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mRootView.addView(mFinishLayout, lp);
	}

	public void showGotHitByBig() {

		// Two separate animations run for a big hit: the notice and its motion effect.
		mCustomAnimation.showGotHitByBig();
		mCustomAnimation.showGotHitByBigAni();
	}

	public void showGotHitByMine() {

		mCustomAnimation.showGotHitByMissileMine();
	}

	public void showGotHitByMissle() {

		mCustomAnimation.showGotHitByMissileMine();
	}

	public void showMineHit() {
		// Plays the hit effect, then the notice that the mine item is waiting again.
		mCustomAnimation.showMineHit();
		mCustomAnimation.showItemNoticeMineWait();
	}

	public void showMissileHit() {
		mCustomAnimation.showMissileHit();
		mCustomAnimation.showItemNoticeMissileWait();
	}

	public void showMissileHitedOnly() {

		mCustomAnimation.showMissileHit();
		mCustomAnimation.showItemNoticeMissileWait();
	}

	public void showAttributeTriggered(int type, boolean blessed,
			boolean miraculous, boolean supplied, boolean concentrated,
			boolean fixed) {
		// type indexes a five-slot table whose slots 1 to 4 map to bless, supply, concentrate and
		// miracle, so type 3 picks the concentrate drawable. Slot 0 is never filled and stays 0,
		// and a type above 4 throws ArrayIndexOutOfBoundsException.
		int[] attributeDrawable = new int[5];
		attributeDrawable[1] = R.drawable.attribute_bless_game;
		attributeDrawable[2] = R.drawable.attribute_supply_game;
		attributeDrawable[3] = R.drawable.attribute_concentrate_game;
		attributeDrawable[4] = R.drawable.attribute_miracle_game;
		mCustomAnimation.showAttribute(attributeDrawable[type], blessed,
				miraculous, supplied, concentrated, fixed);
	}

	public void showOrHideRank(int index, boolean isShow) {
		// Rank markers exist only in the normal layout; GOLD throws.
		switch (mRaceType) {
		case NORMAL:
		case ELIMINATE:
		case TIMING:
			mNormalRaceLayout.showOrHideRank(index, isShow);
			break;
		default:
			throw new RuntimeException("not find mRaceType=" + mRaceType);
		}
	}

	public void showPauseDialog() {
		// Audio pauses before the guard, so even a call that is refused still stops the music.
		AudioPlayer.getSingleton().pause();

		// && binds tighter than ||, so this returns when a finish screen is up, or when the dialog
		// exists and is already showing.
		if (mFinishLayout != null || mPauseDialog != null
				&& mPauseDialog.isShowing()) {
			return;
		}

		// Task rows are refreshed under the same condition that adds the restart button in
		// initPause.
		if ((mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.SINGLE)
				&& (mRaceType != RaceType.GOLD)) {
			updateTask();
		}
		mPauseDialog.show();
	}

	// 辅助驾驶对话框
	public void ShowAssistDriveDialog() {
		mAssistDriveDialog.show();
	}

	public void showStartView() {
		// Touch is disabled first; showGuide then shows the start view at once or after the gold
		// guide image is tapped.
		disableTouch();

		showGuide();
	}

	public int getRanking() {
		return mRanking;
	}

	public void showTaskSuccess(String str) {
		// The banner is made visible, animated with game_task, and hidden again in onAnimationEnd,
		// so it stays only while the animation runs.
		final View task = mGameView_2d.findViewById(R.id.game_task);
		TextView task_text = (TextView) mGameView_2d
				.findViewById(R.id.game_task_text);
		task_text.setText(str);
		task.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mActivity,
				R.anim.game_task); // 在代码中添加动画
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				task.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		task.setAnimation(animation);
		SoundPlayer.getSingleton().playSound(R.raw.task_successful);
	}

	public void updateColdTimeOfItems(int index, long time) {
		// Item cooldowns are shown only in the normal layout; GOLD throws.
		switch (mRaceType) {
		case NORMAL:
		case ELIMINATE:
		case TIMING:
			mNormalRaceLayout.updateColdTimeOfItems(index, time);
			break;
		default:
			throw new RuntimeException("not find mRaceType=" + mRaceType);
		}
	}

	public void updateCountdown(int value) {
		// Only ELIMINATE and TIMING show a countdown; NORMAL and GOLD throw.
		switch (mRaceType) {
		case ELIMINATE:
		case TIMING:
			mNormalRaceLayout.updateCountdown(value);
			break;
		default:
			throw new RuntimeException("not find mRaceType=" + mRaceType);
		}
	}

	public void updateCurrentGroup(int group) {
		// Shows the last-group notice when group equals the total from updateTotalGroup, and only
		// in NORMAL races: with a total of 3, group 3 fires it and groups 1 and 2 do not.
		if (mRaceType == RaceType.NORMAL) {
			if (group == mTotalGroup) {
				mCustomAnimation.showLastNotice();
			}
		}
	}

	public void updateEliminated(int current) {
		// Only ELIMINATE and TIMING track eliminated counts; other types throw.
		switch (mRaceType) {
		case ELIMINATE:
		case TIMING:
			mNormalRaceLayout.updateEliminated(current);
			break;
		default:
			throw new RuntimeException("not find mRaceType=" + mRaceType);
		}
	}

	public void updateFlashTimeout(boolean isBonus, boolean mark) {
		switch (mRaceType) {
		case ELIMINATE:
		case TIMING:
			mNormalRaceLayout.updateFlashTimeout(isBonus, mark);
			break;
		default:
			throw new RuntimeException("not find mRaceType=" + mRaceInfo);
		}
	}

	public void updateGoldNum(long gold) {
		// Stored as well as shown, because showFinishGold reads it after the race.
		mGoldNum = gold;
		mGoldRaceLayout.updateGold(gold);
	}

	public void updateProgress(float progress, int who) {
		mNormalRaceLayout.updateProgress(progress, who);
	}

	// ranking 为 -1 时表示自己，记录自己的名次
	public void updateRanking(int ranking, int total) {
		// The layout is updated for every car, but the stored place feeds getRanking and the
		// finish screens.
		mNormalRaceLayout.updateRanking(ranking, total);
		if (ranking == -1) {
			mRanking = total;
		}
	}

	public void updateRankingTotal(int ranking) {
	}

	public void updateSpeed(int speed) {
		mNormalRaceLayout.updateSpeed(speed);
	}

	public void updateTime(long ms, int speed) {
		// GOLD gets only the elapsed time; the speed argument is dropped there.
		switch (mRaceType) {
		case NORMAL:
		case ELIMINATE:
		case TIMING:
			mNormalRaceLayout.updateTime(ms, speed);
			break;
		case GOLD:
			mGoldRaceLayout.updateGoldTime(ms);
			break;
		default:
			throw new RuntimeException("not find mRaceType=" + mRaceType);
		}
	}

	public void updateTotalGroup(int total) {
		mTotalGroup = total;
	}

	private void addFinishLayout2RootLayout() {
		// The normal finish screen receives the shared task array itself, holding the tasks
		// finished this race.
		FinishNormal f = new FinishNormal(mActivity, mRanking, mSuccessfulTaskId);
		mFinishLayout = f.showFinish();
		
		mRootView.addView(mFinishLayout);
	}

	private void clear2DView() {
		// Removes everything from the root, including the race layout added in show.
		mRootView.removeAllViews();
	}

	/**
	 * Drops the finish-layout reference without removing its view, which clear2DView handles; a
	 * null reference lets showPauseDialog open the dialog again.
	 */
	private void clearAllDiolags() {
		if (mFinishLayout != null) {
			mFinishLayout = null;
		}
		if (mPauseDialog != null) {
			mPauseDialog.dismiss();
		}

		if( mGameView_2d!=null){
			View task = mGameView_2d.findViewById(R.id.game_task);
			task.setVisibility(View.GONE);
		}
	}

	public void clearFinishView() {
		// Removes only the finish screen and leaves the rest of the root intact.
		mRootView.removeView(mFinishLayout);
	}

	private void init() {

		// The activity's current layout must hold a RelativeLayout with id view_2d, or the cast
		// fails.
		mRootView = (RelativeLayout) mActivity.findViewById(R.id.view_2d);
		mStartView = new Start(mActivity);


		// The race layout must exist before initPause, and initPause fills builder, which
		// updateTask later reads.
		switch (mRaceType) {
		case NORMAL:
		case ELIMINATE:
		case TIMING:
			initNormalRaceLayout(mRaceInfo);
			break;
		case GOLD:
			initGoldRaceLayout();
			break;
		default:
			throw new RuntimeException("not find mRaceType=" + mRaceType);
		}

		// 自定义动画
		mCustomAnimation = new CustomAnimation(mActivity);
		// 暂停界面
		initPause();

	}

	private void initGoldRaceLayout() {
		mGoldRaceLayout = new GoldRaceLayout(mActivity);
		mGameView_2d = (ViewGroup) mGoldRaceLayout.getView();
	}

	private void initNormalRaceLayout(RaceInfo info) {
		mNormalRaceLayout = new NormalRaceLayout(mActivity, info);
		mGameView_2d = (ViewGroup) mNormalRaceLayout.get2DView();
		
	}

	/**
	 * Creates the pause dialog with continue and exit buttons and, for single non-gold races only,
	 * a restart button; each button posts a message and closes the dialog.
	 */
	private void initPause() {

		builder = new MyDialogGamePause.Builder(mActivity);
		builder.setContinueButton(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 继续比赛
				WooUtils.mainThreadHandler
						.sendEmptyMessage(MessageHead.MSG_RESUME_GAME);
				mPauseDialog.dismiss();
			}
		});

		// 只有竞速赛才有"重来"这个按钮
		if ((mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.SINGLE)
				&& (mRaceType != RaceType.GOLD)) {
			// Restart resets the miracle attribute and the item count to 5, then reports both
			// mission ids as failed with the restart reason.
			builder.setAgainButton(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 重新开始比赛
					WooUtils.mainThreadHandler
							.sendEmptyMessage(MessageHead.MSG_RESTART_GAME);
					mPauseDialog.dismiss();

					// 恢复奇迹为0
					CarSpecialAttrbuteSystem.ClearMiracle();
					Handler2D.updateItemNum(5);

					// 上报，重新开始比赛
					if (mFirstMissionId != null) {
						Report.mission
								.onFailed(
										mFirstMissionId,
										mActivity
												.getResources()
												.getString(
														R.string.MESSAGE_RESTART_RACE_INHALF));
					}
					Report.mission.onFailed(
							mMissionId,
							mActivity
									.getResources()
									.getString(
											R.string.MESSAGE_RESTART_RACE_INHALF));
					mFirstMissionId = null;

				}
			});
		}

		builder.setExitButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				quitInRacing();
			}
		});

		// Built only after every button is set; builder is kept so updateTask can reach the
		// dialog's view.
		mPauseDialog = builder.create(mRaceInfo);

		// 辅助驾驶
		mAssistDriveDialog = new AssistDriveDialog(mActivity);
	}

	/**
	 * Reports both mission ids as failed with the quit reason, then posts the screen to return to:
	 * challenge for mulitType 0, revenge otherwise, or, in single races, map selection when the
	 * player owns CAR_ID and car selection when not.
	 */
	private void quitInRacing() {
		// 上报，中途退出比赛
		if (mFirstMissionId != null) {
			Report.mission
					.onFailed(
							mFirstMissionId,
							mActivity
									.getResources()
									.getString(
											R.string.MESSAGE_QUIT_RACE_INHALF));
		}
		Report.mission.onFailed(mMissionId, mActivity.getResources().getString(
				R.string.MESSAGE_QUIT_RACE_INHALF));
		mFirstMissionId = null;

		if (mRaceInfo.getRaceDescriptor().mode == RaceMode.MULIT) {
			if (mRaceInfo.getRaceDescriptor().mulitType == 0) {
				WooUtils.mainThreadHandler
						.sendEmptyMessage(MessageHead.MSG_RETURN_TO_CHALLENGE);
			} else {
				// 两分钟后才能再次复仇
				PlayerInfo.getInstance().revengedate = new Date().getTime()
						+ 120000L;
				
				WooUtils.mainThreadHandler
						.sendEmptyMessage(MessageHead.MSG_RETURN_TO_RENVENGE);
			}
		} else {
			if (Util.hasCar(PlayerInfo.getInstance().CAR_ID)) {
				WooUtils.mainThreadHandler
						.sendEmptyMessage(MessageHead.MSG_RETURN_TO_SECLECT_MAP);
			} else {
				WooUtils.mainThreadHandler
						.sendEmptyMessage(MessageHead.MSG_RETURN_TO_SECLECT_CAR);
			}
		}

		mPauseDialog.dismiss();

	}

	// 1：本局已完成，2：以前已完成，0：未完成
	private int returnTaskState(int taskNum) {
		// This race's list is checked first, so a task finished again now reports 1 even if it was
		// finished before; only otherwise is the saved record for MAP_ID and MAP_ID_INDEX used.
		for (int i = 0; i < mSuccessfulTaskId.length; i++) {
			if (mSuccessfulTaskId[i] == taskNum) {
				return 1;
			}
		}
		if (Util.checkTheTaskIsSuccess(PlayerInfo.getInstance().MAP_ID,
				PlayerInfo.getInstance().MAP_ID_INDEX, taskNum)) {
			return 2;
		}
		return 0;
	}

	private void showFinishRevenge() {
		// Clears the root and the dialogs, adds the revenge result full size, then calls destroy
		// on the builder once its view is attached.
		clear2DView();
		clearAllDiolags();
		FinishRevenge f = new FinishRevenge(mActivity, mRanking,
				mRaceInfo.getRaceDescriptor().mulitType);
		mFinishLayout = f.show();
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mRootView.addView(mFinishLayout, lp);
		f.destroy();
	}
	
	private void showFinishChallenge() {

		// Same order as the revenge screen, with the ranking as the only input.
		clear2DView();
		clearAllDiolags();

		FinishChallenge f = new FinishChallenge(mActivity, mRanking);
		mFinishLayout = f.show();
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mRootView.addView(mFinishLayout, lp);
		f.destroy();
	}

	private void showFinishNormal() {
		// The normal screen is added without layout params, unlike the other finish screens.
		clear2DView();
		clearAllDiolags();
		addFinishLayout2RootLayout();
	}

	private void showGuide() {
		// The mission begin is reported on every start; a gold map is detected from MAP_ID, not
		// from mRaceType.
		Report.mission.onBegin(mMissionId);

		if (Util.isGoldRace(PlayerInfo.getInstance().MAP_ID)) {
			// A first gold race shows the guide image and returns; the start view waits for the
			// tap, which begins the first-mission report, clears and saves the flag, then starts.
			if (PlayerInfo.getInstance().mGoldGuide) {
				final View guide_img = mGameView_2d.findViewById(R.id.gold_guide);
				guide_img.setVisibility(View.VISIBLE);
				guide_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first-mission id is mMissionId inserted into the
						// MESSAGE_FIRST_MISSIONID format string.
						mFirstMissionId = String.format(mActivity
								.getResources().getString(
										R.string.MESSAGE_FIRST_MISSIONID),
								mMissionId);
						Report.mission.onBegin(mFirstMissionId);

						guide_img.setVisibility(View.GONE);
						PlayerInfo.getInstance().mGoldGuide = false;
						Init.save(mActivity);

						showStartViewNow();
					}
				});
				return;
			}
		} else {
			// A first non-gold race begins the first-mission report at once and saves the cleared
			// Guide flag before the start view shows.
			if (PlayerInfo.getInstance().Guide) {
				mFirstMissionId = String.format(mActivity.getResources()
						.getString(R.string.MESSAGE_FIRST_MISSIONID),
						mMissionId);
				Report.mission.onBegin(mFirstMissionId);
				PlayerInfo.getInstance().Guide = false;
				Init.save(mActivity);
			}
		}
		showStartViewNow();
	}

	private void showStartViewNow() {
		// Throws after release, when mActivity is null, or when the activity has no game_start
		// frame.
		if (mActivity == null) {
			throw new RuntimeException(
					"GameViewManager.showStartViewNow: mActivity == null");
		}
		FrameLayout layout = (FrameLayout) mActivity
				.findViewById(R.id.game_start);
		if (layout == null) {
			throw new RuntimeException(
					"GameViewManager.showStartViewNow: layout == null");
		}

		// Emptying the frame first means repeated calls hold one start view, not several.
		layout.removeAllViews();
		mStartView.setVisibility(View.VISIBLE);
		layout.addView(mStartView);

		// The start notice depends on race type, with a challenge variant for multiplayer NORMAL
		// races; GOLD shows none.
		switch (mRaceType) {
		case NORMAL:
			if (mRaceInfo.getRaceDescriptor().mode == RaceMode.MULIT) {
				mCustomAnimation
						.showSuccessNotice(R.drawable.game_tishi_challenge);
			} else {
				mCustomAnimation.showSuccessNotice(R.drawable.game_tishi);
			}
			break;
		case ELIMINATE:
			mCustomAnimation
					.showSuccessNotice(R.drawable.game_tishi_eliminate);
			break;
		case TIMING:
			mCustomAnimation.showSuccessNotice(R.drawable.game_tishi_timing);
			break;
		case GOLD:
			break;
		default:
			throw new RuntimeException("not find mRaceType=" + mRaceType);
		}
	}

	private void updateTask() {
		View view = builder.getView();
		// Task numbers 1 to 3 each select their own row of views in the pause dialog, so the
		// default branch is never reached.
		for (int i = 1; i <= 3; i++) {
			int taskState = returnTaskState(i);

			View relative;
			TextView des;
			View imageView;
			View imageView2;
			TextView num;
			ViewGroup cupLayout;
			switch (i) {
			case 1:
				relative = view.findViewById(R.id.pause_bg1);
				des = (TextView) view.findViewById(R.id.task1_pause_txt);
				imageView = view.findViewById(R.id.task_pause_successed_1);
				imageView2 = view.findViewById(R.id.pause_task1_cup);
				num = (TextView) view.findViewById(R.id.pause_task_num_1);
				cupLayout = (ViewGroup) view
						.findViewById(R.id.pause_task1_cup_layout);
				break;
			case 2:
				relative = view.findViewById(R.id.pause_bg2);
				des = (TextView) view.findViewById(R.id.task2_pause_txt);
				imageView = view.findViewById(R.id.task_pause_successed_2);
				imageView2 = view.findViewById(R.id.pause_task2_cup);
				num = (TextView) view.findViewById(R.id.pause_task_num_2);
				cupLayout = (ViewGroup) view
						.findViewById(R.id.pause_task2_cup_layout);
				break;
			case 3:
				relative = view.findViewById(R.id.pause_bg3);
				des = (TextView) view.findViewById(R.id.task3_pause_txt);
				imageView = view.findViewById(R.id.task_pause_successed_3);
				imageView2 = view.findViewById(R.id.pause_task3_cup);
				num = (TextView) view.findViewById(R.id.pause_task_num_3);
				cupLayout = (ViewGroup) view
						.findViewById(R.id.pause_task3_cup_layout);
				break;
			default:
				throw new RuntimeException("this is error! taskState="
						+ taskState);
			}
			updateTaskDate(relative, des, imageView, imageView2, num,
					cupLayout, taskState);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void updateTaskDate(View relative, TextView des, View imageView,
			View imageView2, TextView num, ViewGroup cupLayout, int taskState) {
		// State 0 shows the unfinished sign and a grey cup, and state 1 the finished sign and full
		// cup. State 2 only greys the text and hides the cups: a task finished before but not this
		// race shows grey text with no cups.
		switch (taskState) {
		case 0:
			relative.setBackgroundResource(R.drawable.finish_center_line_bg2);
			imageView.setBackgroundResource(R.drawable.task_finish_sign0);
			imageView2.setBackgroundResource(R.drawable.cup_small_gral);
			break;
		case 1:
			relative.setBackgroundResource(R.drawable.finish_center_line_bg1);
			imageView.setBackgroundResource(R.drawable.task_finish_sign);
			imageView2.setBackgroundResource(R.drawable.cup_small);
			break;
		case 2:
			des.setTextColor(des.getResources().getColor(R.color.gray));
			cupLayout.setVisibility(View.INVISIBLE);
			break;
		default:
			throw new RuntimeException("this is error! taskState=" + taskState);
		}

	}

	public void updateItemNum(int num) {
		// Gold races have no normal layout, so the count is ignored there.
		if (mNormalRaceLayout != null) {
			mNormalRaceLayout.updateItemNum(num);
		}

	}

}
