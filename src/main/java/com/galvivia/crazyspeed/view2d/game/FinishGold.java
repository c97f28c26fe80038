/*
 * Builds the result screen shown after a gold race and credits the gold won. The constructor
 * inflates the layout, shows the unmultiplied gold and the multiplier, wires the two bottom
 * buttons, and then adds to the player's money the difference between the multiplied gold and an
 * earlier recorded amount. When gold is credited and Fee.hasBug6YuanGift is false, a purchase
 * dialog that cannot be cancelled opens. Both of its buttons close it, and the positive one also
 * starts a payment that adds the item's gold on success. showFinish records the result and returns
 * the inflated view for the caller to show.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.play.goldrace.GoldRace;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.util.WooUtils;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.PayConfig;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.report.Report;

import java.lang.reflect.Field;

public class FinishGold {

	private Activity mActivity;

	private View mFinishLayout;

	/**
	 * Holds the race's gold; updateGoldNum overwrites it with the amount times
	 * GoldRace.PRIZE_MULIT.
	 */
	private long mlastGoldNum;
	private AlertDialog mFeeDialog;

	public FinishGold(Activity activity, long lastNum, long lastRecordNum) {
		mActivity = activity;
		mlastGoldNum = lastNum;
		// init must run before addGold, because addGold needs the multiplied value. For example,
		// lastNum 100, multiplier 2 and lastRecordNum 50 credit 150 gold.
		init();
		addGold(lastRecordNum);
	}

	public View showFinish() {
		PlayerInfo.recordRacking(1);

		ReportTools.getInstance().doRaceResult(mActivity, "7", 1, 3, null, null);
		Fee.getSingleton().showYouMiShowSpot(mActivity);
		return mFinishLayout;
	}

	private void addGold(long lastRecordNum) {

		// Equal values leave nothing to credit. A recorded amount above the multiplied gold throws
		// instead of crediting.
		if (lastRecordNum != mlastGoldNum) {

			if (mlastGoldNum > lastRecordNum) {
				// The new total is narrowed to int before it is stored, and Init.save then
				// persists it.
				PlayerInfo.getInstance().setMoney((int) (PlayerInfo.getInstance().getMoney() + mlastGoldNum - lastRecordNum));
				Init.save(mActivity);
				// The reward reported is the full multiplied gold, not the credited difference.
				Report.pay.onReward(mlastGoldNum, mActivity.getResources().getString(R.string.TITLE_REWARD_GOLDRACE));
				if (!Fee.hasBug6YuanGift) {
					feeDialog();
				}
			} else {
				throw new RuntimeException("gold num is error! LastRecordNum = " + lastRecordNum + ",  mGoldNum =" + mlastGoldNum);
			}
		}
	}

	private void init() {
		mFinishLayout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.finish_gold, null);
		updateGoldNum();
		initBottomButton();
		updateBeiShu();
	}

	private void initBottomButton() {
		View menu = mFinishLayout.findViewById(R.id.gold_finish_menu);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the player owns the current car, return to map selection; if not, return to
				// car selection.
				if (Util.hasCar(PlayerInfo.getInstance().CAR_ID)) {
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_SECLECT_MAP);
				} else {
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_SECLECT_CAR);
				}
			}
		});

		final View next = mFinishLayout.findViewById(R.id.gold_finish_next);
		// Without the current car, the next button is hidden but keeps its space, and it gets no
		// listener.
		if (Util.hasCar(PlayerInfo.getInstance().CAR_ID)) {
			next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameViewManager.getInstance().clearFinishView();
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_ENTRY_RACE);
				}
			});
		} else {
			next.setVisibility(View.INVISIBLE);
		}
	}

	private void updateBeiShu() {
		ViewGroup beishu = (ViewGroup) mFinishLayout.findViewById(R.id.gold_beishu);
		// With a multiplier of 1, the "x" label and the digits are hidden, though the digits are
		// still drawn into the hidden group below.
		if (GoldRace.PRIZE_MULIT == 1) {
			View view = mFinishLayout.findViewById(R.id.finish_gold_x_text);
			view.setVisibility(View.GONE);
			beishu.setVisibility(View.GONE);
		} else {
			View view = mFinishLayout.findViewById(R.id.finish_gold_x_text);
			view.setVisibility(View.VISIBLE);
			beishu.setVisibility(View.VISIBLE);
		}
		Util.showNum(beishu, mActivity, GoldRace.PRIZE_MULIT, 51, null);
	}

	private void updateGoldNum() {
		ViewGroup goldNumLayout = (ViewGroup) mFinishLayout.findViewById(R.id.gold_finish_gold_num);

		// Keeps the value before multiplying so the screen shows the unmultiplied gold while the
		// field keeps the multiplied one.
		long mTempNum = mlastGoldNum;
		mlastGoldNum *= GoldRace.PRIZE_MULIT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(-10, 0, 0, 0);
		Util.showNum(goldNumLayout, mActivity, mTempNum, 50, lp);
	}

	@SuppressLint("NewApi")
	private void feeDialog() {

		// A new dialog is built only when none is showing, so repeated calls don't stack dialogs.
		if (mFeeDialog == null || !mFeeDialog.isShowing()) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity, R.style.fullscreen_dialog);

			mFeeDialog = dialogBuilder.create();
			mFeeDialog.setCanceledOnTouchOutside(false);
			mFeeDialog.setCancelable(false);
			mFeeDialog.show();
			Window window = mFeeDialog.getWindow();
			// The window's content is set after show(), and the button lookups below search that
			// layout.
			window.setContentView(R.layout.dialog_pay_pop);
			ImageButton positiveButton = (ImageButton) window.findViewById(R.id.store_positiveButton);
			ImageButton negativeButton = (ImageButton) window.findViewById(R.id.store_negativeButton);
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setFeeDialogCanClose(true);
				}
			});
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setFeeDialogCanClose(true);
					buyItem(305);
				}
			});
		}
	}

	private void setFeeDialogCanClose(boolean b) {
		if (mFeeDialog != null) {
			try {
				// mShowing is looked up on the superclass of the dialog's runtime class. Any
				// failure is only printed, and dismiss still runs afterwards.
				Field field = mFeeDialog.getClass().getSuperclass().getDeclaredField("mShowing");
				/* 设置mShowing值，欺骗android系统 */
				field.setAccessible(true);
				field.set(mFeeDialog, b);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFeeDialog.dismiss();
		}
	}

	public void buyItem(int type) {
		PayConfig config = new PayConfig();
		// Only success is handled here: the pay item of the same type is looked up, its giveGold
		// is added to the money, and payId is passed on to GivenForPay.
		Fee.getSingleton().pay(config, type, new PayResult() {

			@Override
			public void paySuccess(String payId) {
				ItemPayInfo.PayItem info = Item.getInstance().getPayItem(type);
				PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + info.giveGold);
				mActivity.getWindow().getDecorView().post(new Runnable() {

					@Override
					public void run() {

					}
				});
				GivenForPay.getSingleton().handlePaySuccess(payId);
			}
		});
	}

}
