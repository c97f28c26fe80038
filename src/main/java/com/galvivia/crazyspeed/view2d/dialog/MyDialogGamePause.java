/*
 * Builds the pause dialog for a race, choosing one of three layouts by race mode and type. The
 * Builder collects button listeners; create() stores the RaceInfo, installs the layout through
 * setView and wires whichever listeners were set. Single gold races get a plain layout, other
 * single races also list three tasks with rewards, and challenge races list prizes and gold.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RaceInfo;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.view2d.challenge.ChallengePrize;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;

public class MyDialogGamePause extends MyDialog {

	public MyDialogGamePause(Context context) {
		super(context);
	}

	@Override
	protected void onSetContent(LayoutInflater inflater) {

	}

	public static class Builder {
		private Context context;
		private View.OnClickListener exitButtonOnClickListener;
		private View.OnClickListener continueButtonClickListener;
		private View.OnClickListener againButtonClickListener;
		/**
		 * Decor view of the dialog, set by setView. It is null until create() runs, so getView
		 * returns null before then.
		 */
		private View layout;
		private RaceInfo mRaceInfo;

		public Builder(Context context) {
			this.context = context;
		}

		public MyDialogGamePause create(RaceInfo raceInfo) {
			// Must be stored before setView, which reads the race descriptor and type from it.
			mRaceInfo = raceInfo;
			MyDialogGamePause dialog = new MyDialogGamePause(context);
			setView(dialog);

			// Listeners are read only once, here, so the setters must be called before create(). A
			// null listener leaves that button without a handler from this builder.
			if (continueButtonClickListener != null) {
				layout.findViewById(R.id.dialog_game_continue).setOnClickListener(continueButtonClickListener);
				dialog.dismiss();
			}
			if (againButtonClickListener != null) {
				layout.findViewById(R.id.dialog_game_again).setOnClickListener(againButtonClickListener);
				dialog.dismiss();
			}
			if (exitButtonOnClickListener != null) {
				layout.findViewById(R.id.dialog_game_exit).setOnClickListener(exitButtonOnClickListener);
			}
			return dialog;
		}

		public View getView() {
			return layout;
		}

		public Builder setAgainButton(android.view.View.OnClickListener listener) {
			againButtonClickListener = listener;
			return this;
		}

		public Builder setContinueButton(android.view.View.OnClickListener listener) {
			continueButtonClickListener = listener;
			return this;
		}

		public Builder setExitButton(View.OnClickListener listener) {
			exitButtonOnClickListener = listener;
			return this;
		}

		/**
		 * Maps a prize type code to its icon drawable; any code not listed, for example 6, throws
		 * a RuntimeException.
		 */
		private int getImgResId(int type) {
			int imgResId;
			switch (type) {
			case 1:
				imgResId = R.drawable.game_normal_missile;
				break;
			case 2:
				imgResId = R.drawable.game_normal_mine;
				break;
			case 3:
				imgResId = R.drawable.game_normal_defense;
				break;
			case 4:
				imgResId = R.drawable.game_normal_speed;
				break;
			case 5:
				imgResId = R.drawable.award_bigbomb;
				break;
			case 30:
				imgResId = R.drawable.award_fair;
				break;
			case 31:
				imgResId = R.drawable.award_crazy;
				break;
			case 32:
				imgResId = R.drawable.award_angry;
				break;
			case 33:
				imgResId = R.drawable.award_cool;
				break;
			case 34:
				imgResId = R.drawable.award_greedy;
				break;
			case 404:
				imgResId = R.drawable.award_oilbox;
				break;
			default:
				throw new RuntimeException("not find index==" + type);
			}
			return imgResId;
		}

		private void initChallengePrize() {
			ChallengePrize[] prizes = RuntimeGameInfo.getInstance().getcChallengeRaceInfo().prize;
			// sub becomes 1 when at least one prize has type 0, the gold prize, which is shown in
			// its own field rather than in an item slot.
			int sub = 0;
			int i = 0;
			for (i = 0; i < prizes.length; i++) {
				if (prizes[i].type == 0) {
					sub = 1;
					break;
				}
			}
			int itemCounts = prizes.length - sub;
			LinearLayout prizeLayout = (LinearLayout) layout.findViewById(R.id.two);
			// The row is trimmed to the item count, removing the higher index first so the lower
			// index stays valid. One item removes children 2 and 1, two items remove child 2, and
			// no items hides the row.
			if (itemCounts == 0) {
				prizeLayout.setVisibility(View.GONE);
			} else if (itemCounts == 1) {
				prizeLayout.removeViewAt(2);
				prizeLayout.removeViewAt(1);
			} else if (itemCounts == 2) {
				prizeLayout.removeViewAt(2);
			}
			int iret = 0;
			int gold = 0;
			// Example: prizes {type 0, num 500} and {type 1, num 2} give itemCounts 1. The loop
			// stores gold 500 and fills slot 0 with the missile icon and the number 2. A later
			// type-0 entry overwrites gold, and with no type-0 entry the gold field shows 0.
			for (i = 0; i < prizes.length; i++) {
				if (prizes[i].type == 0) {
					gold = prizes[i].num;
				} else {
					int type = prizes[i].type;
					int num = prizes[i].num;
					LinearLayout layoutSub = (LinearLayout) prizeLayout.getChildAt(iret);
					layoutSub.setVisibility(View.VISIBLE);
					ImageView img = (ImageView) layoutSub.getChildAt(0);
					img.setBackgroundResource(getImgResId(type));
					LinearLayout numLayout = (LinearLayout) layoutSub.getChildAt(2);
					Util.showNum(numLayout, context, num, 1, null);
					iret++;
				}
			}
			LinearLayout goldNumLayout = (LinearLayout) layout.findViewById(R.id.challeng_prize_money);
			Util.showNum(goldNumLayout, context, gold, 1, null);
		}

		private void initTask() {
			// 设置对应的每个任务描述
			TextView task1 = (TextView) layout.findViewById(R.id.task1_pause_txt);
			TextView task2 = (TextView) layout.findViewById(R.id.task2_pause_txt);
			TextView task3 = (TextView) layout.findViewById(R.id.task3_pause_txt);
			// Tasks are numbered 1 to 3 and looked up by the current map id and index held by the
			// PlayerInfo singleton.
			task1.setText(Util.getTaskDes(PlayerInfo.getInstance().MAP_ID, PlayerInfo.getInstance().MAP_ID_INDEX, 1,
					context));
			task2.setText(Util.getTaskDes(PlayerInfo.getInstance().MAP_ID, PlayerInfo.getInstance().MAP_ID_INDEX, 2,
					context));
			task3.setText(Util.getTaskDes(PlayerInfo.getInstance().MAP_ID, PlayerInfo.getInstance().MAP_ID_INDEX, 3,
					context));
			// 设置对应的每个任务奖励数量
			TextView num1 = (TextView) layout.findViewById(R.id.pause_task_num_1);
			TextView num2 = (TextView) layout.findViewById(R.id.pause_task_num_2);
			TextView num3 = (TextView) layout.findViewById(R.id.pause_task_num_3);
			// Appending an empty string turns the reward into text, so setText shows it rather
			// than treating an int as a string resource id.
			num1.setText(Util.getTaskPrize(PlayerInfo.getInstance().MAP_ID, PlayerInfo.getInstance().MAP_ID_INDEX, 1)
					+ "");
			num2.setText(Util.getTaskPrize(PlayerInfo.getInstance().MAP_ID, PlayerInfo.getInstance().MAP_ID_INDEX, 2)
					+ "");
			num3.setText(Util.getTaskPrize(PlayerInfo.getInstance().MAP_ID, PlayerInfo.getInstance().MAP_ID_INDEX, 3)
					+ "");
		}

		private void setView(Dialog dialog) {
			int layoutId;
			// In every branch setContentView runs before getDecorView, so the stored layout
			// already holds the chosen views. Only single non-gold races fill in tasks, only MULIT
			// races fill in prizes, and any other mode throws.
			switch (mRaceInfo.getRaceDescriptor().mode) {
			case SINGLE:
				if (mRaceInfo.getRaceType() == Race.RaceType.GOLD) {
					layoutId = R.layout.dialog_game_pause_gold;
					dialog.setContentView(layoutId);
					layout = dialog.getWindow().getDecorView();
				} else {
					layoutId = R.layout.dialog_game_pause;
					dialog.setContentView(layoutId);
					layout = dialog.getWindow().getDecorView();
					initTask();
				}
				break;
			case MULIT:
				layoutId = R.layout.dialog_game_pause_challenge;
				dialog.setContentView(layoutId);
				layout = dialog.getWindow().getDecorView();
				initChallengePrize();
				break;

			default:
				throw new RuntimeException("not find the kind of gameType");

			}
		}

	}
}
