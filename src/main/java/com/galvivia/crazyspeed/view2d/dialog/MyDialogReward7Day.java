/*
 * Shows a seven-day reward dialog that back presses and outside taps cannot close. The Builder
 * takes the current day index and inflates the layout, marking earlier days as done and the
 * current day as in progress. create() then wires the claim button so that a check mark animates
 * in, after which the supplied listener runs and the dialog closes.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galvivia.crazyspeed.R;

public class MyDialogReward7Day
		extends
			Dialog {

	/**
	 * The caller picks the theme; the claim-button flow in the Builder is what dismisses the
	 * dialog.
	 */
	public MyDialogReward7Day(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class Builder {
		Context context;
		View layout;
		/**
		 * The three arrays are parallel: index i holds the views for day i+1, so index 0 is day
		 * one and index 6 is day seven.
		 */
		private static final int[] mDoneViews = {R.id.reward_7day_1day_done,
				R.id.reward_7day_2day_done, R.id.reward_7day_3day_done,
				R.id.reward_7day_4day_done, R.id.reward_7day_5day_done,
				R.id.reward_7day_6day_done, R.id.reward_7day_7day_done};
		private static final int[] mDoViews = {R.id.reward_7day_1day_do,
				R.id.reward_7day_2day_do, R.id.reward_7day_3day_do,
				R.id.reward_7day_4day_do, R.id.reward_7day_5day_do,
				R.id.reward_7day_6day_do, R.id.reward_7day_7day_do};
		static final int[] mGouViews = {R.id.reward_7day_1day_gou,
				R.id.reward_7day_2day_gou, R.id.reward_7day_3day_gou,
				R.id.reward_7day_4day_gou, R.id.reward_7day_5day_gou,
				R.id.reward_7day_6day_gou, R.id.reward_7day_7day_gou};

		/**
		 * 当前是第几天，已完成第几天
		 */
		int rewardDay;
		/**
		 * If this is still null when create() runs, the claim button gets no click handler.
		 */
		OnClickListener getReward;

		public Builder(Context context, int doneDay) {
			this.context = context;
			this.rewardDay = doneDay;
		}

		/**
		 * Call setGetReward() before this, because the listener is read only here; setView() runs
		 * first because it creates the layout the button lookup uses.
		 */
		public MyDialogReward7Day create() {
			final MyDialogReward7Day dialog = new MyDialogReward7Day(context,
					R.style.popup);
			setView(dialog);

			if (getReward != null) {
				layout.findViewById(R.id.reward_7day_btn).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// rewardDay indexes the array directly, so it must be 0 to 6 when
								// the button is pressed; rewardDay 2 animates day three's check
								// mark.
								final ImageView view = (ImageView) layout
										.findViewById(mGouViews[rewardDay]);
								Animation animation = AnimationUtils
										.loadAnimation(context,
												R.anim.redraw_7day_down);
								animation
										.setAnimationListener(new Animation.AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation arg0) {
												view.setVisibility(View.VISIBLE);
											}

											@Override
											public void onAnimationRepeat(
													Animation arg0) {
											}

											@Override
											public void onAnimationEnd(
													Animation arg0) {
												// The listener runs only after the animation ends,
												// so the check mark is shown before the reward is
												// handled.
												getReward.onClick(dialog,
														DialogInterface.BUTTON_POSITIVE);
												dialog.dismiss();
											}
										});
								view.startAnimation(animation);
							}
						});
			}

			return dialog;
		}

		public Builder setGetReward(OnClickListener getReward) {
			this.getReward = getReward;
			return this;
		}

		/**
		 * 根据是第几天，设置界面。已完成xxday表示在这之前的天数都已领取
		 */
		private void setView(final MyDialogReward7Day dialog) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dialog_7_day_reward, null);

			// All views are hidden first. With rewardDay 2, days one and two show done, day three
			// shows its animated in-progress view, and days four to seven show nothing.
			for (int i = 0; i < 7; i++) {
				layout.findViewById(mDoneViews[i]).setVisibility(View.INVISIBLE);
				layout.findViewById(mDoViews[i]).setVisibility(View.INVISIBLE);
				layout.findViewById(mGouViews[i]).setVisibility(View.INVISIBLE);
				// 已完成部分
				if (i < rewardDay) {
					layout.findViewById(mDoneViews[i]).setVisibility(
							View.VISIBLE);
				}
				// 进行部分
				else if (i == rewardDay) {
					layout.findViewById(mDoViews[i]).setVisibility(View.VISIBLE);
					Animation aniCircle = AnimationUtils.loadAnimation(context,
							R.anim.reward_7days_circle);
					layout.findViewById(mDoViews[i]).setAnimation(aniCircle);
				}
			}
			dialog.setContentView(layout);
		}
	}
}
