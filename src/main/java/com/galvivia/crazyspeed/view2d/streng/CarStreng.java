/*
 * An Android screen for upgrading the car whose position in Init.ALL_CAR arrives as the "index"
 * extra. It draws six stat bars, shows the upgrade price and the player's money and cups, and lets
 * the player pay with in-game gold or through a paid purchase. next picks the route: a
 * non-positive gold price goes to pay, otherwise money is checked and a confirm dialog or a
 * not-enough-gold dialog is shown. Both payment paths end in enchance, which records the upgrade,
 * saves and leaves through back. The "type" extra decides which screen back reopens.
 */
package com.galvivia.crazyspeed.view2d.streng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3Button;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3ButtonText;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectcar.SelectCar;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.util.NavigatorUtil;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.gui.customview.ImageView2;
import com.belletra.gui.customview.ViewMeasureUtils;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.pay.PayResultGold;

public class CarStreng extends BaseActivity {
	/**
	 * Car position in Init.ALL_CAR, read from the intent extras in onCreate; every price and stat
	 * lookup in this screen goes through it.
	 */
	private int index;// 强化的哪一辆车
	/**
	 * One shared animation instance, attached to the last two filled segments of every bar so all
	 * of them blink in step.
	 */
	private AlphaAnimation animation;
	/**
	 * Kept so a second confirm dialog is not built while one is still showing.
	 */
	private MyDialog3ButtonText mBuyEnhanceDialog;
	/**
	 * Set in onCreate from the "type" extra; at most one of the two flags is true.
	 */
	private boolean mFromChallengeRace = false;
	private boolean mFromNormalRace = false;

	public static int convertdipTopx(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + (dpValue < 0 ? -0.5f : 0.5f));
	}

	/**
	 * Finishes first and then, only when opened from a race, starts SelectCar; only the challenge
	 * route adds the "from" and "fromChallengeRace" extras. Otherwise finishing simply returns to
	 * the previous screen.
	 */
	public void back(View view) {
		finish();
		if (mFromChallengeRace || mFromNormalRace) {
			Intent intent = new Intent(getApplicationContext(), SelectCar.class);
			if (mFromChallengeRace) {
				intent.putExtra("from", "streng");
				intent.putExtra("fromChallengeRace", mFromChallengeRace);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// The view argument is never read, so null is passed.
		back(null);
	}

	public void store(View view) {
		Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
		startActivity(intent);
	}

	public void next(View view) {
		// getEnhancePrice is counted in units of ten thousand gold, so it is scaled before
		// comparing with money; for example a price of 3 needs 30000 gold.
		int enhancePriceRMB = Init.ALL_CAR.get(index).getEnhancePrice() * 10000;
		// A zero or negative gold price means this car is upgraded through the paid purchase in
		// pay instead of with gold.
		if (enhancePriceRMB <= 0) {
			pay();
		} else {
			int gold = PlayerInfo.getInstance().getMoney();
			if (gold >= enhancePriceRMB) {
				showBuyEnhanceDialog(index);
			} else {
				showNotEnoughGoldDialog(index);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enhance_car);

		// Swaps the next button's background for the finish image on this screen.
		findViewById(R.id.next).setBackgroundResource(R.drawable.finish_streng);

		Bundle bundle = getIntent().getExtras();
		index = bundle.getInt("index");

		// Fades from invisible to opaque over 1000 ms and restarts without end.
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);

		LinearLayout bar1 = (LinearLayout) findViewById(R.id.streng_bar1);
		LinearLayout bar2 = (LinearLayout) findViewById(R.id.streng_bar2);
		LinearLayout bar3 = (LinearLayout) findViewById(R.id.streng_bar3);

		LinearLayout bar4 = (LinearLayout) findViewById(R.id.streng_bar4);
		LinearLayout bar5 = (LinearLayout) findViewById(R.id.streng_bar5);
		LinearLayout bar6 = (LinearLayout) findViewById(R.id.streng_bar6);


		// Each stat plus 2, capped at 10 because a bar has ten slots and truncated to int; for
		// example 6.5 gives 8, and 9 gives min(11, 10) = 10. Bars 4 to 6 repeat the values of bars
		// 1 to 3.
		setBar(bar1, (int) Math.min(Init.ALL_CAR.get(index).getMax_speed() + 2, 10));
		setBar(bar2, (int) Math.min(Init.ALL_CAR.get(index).getAcceleration() + 2, 10));
		setBar(bar3, (int) Math.min(Init.ALL_CAR.get(index).getControl() + 2, 10));

		setBar(bar4, (int) Math.min(Init.ALL_CAR.get(index).getMax_speed() + 2, 10));
		setBar(bar5, (int) Math.min(Init.ALL_CAR.get(index).getAcceleration() + 2, 10));
		setBar(bar6, (int) Math.min(Init.ALL_CAR.get(index).getControl() + 2, 10));

		ImageView name = (ImageView) findViewById(R.id.streng_name);
		name.setBackgroundResource(Init.ALL_CAR.get(index).getName());
		ImageView car = (ImageView) findViewById(R.id.streng_car_img);
		car.setBackgroundResource(Init.ALL_CAR.get(index).getImg());

		// The same three refreshes run again in onResume.
		updateMoney();
		updateCup();
		updateNewPlayerGift();

		// Flags are cleared before "type" is read; a missing value or any value other than
		// "challenge" or "normal" leaves both false.
		mFromChallengeRace = false;
		mFromNormalRace = false;
		String type = bundle.getString("type");
		if (type != null) {
			if (type.equals("challenge")) {
				mFromChallengeRace = true;
			} else if (type.equals("normal")) {
				mFromNormalRace = true;
			}
		}

		ImageView attributeIcon = (ImageView) findViewById(R.id.select_car_attribute_icon);
		TextView attributeDesc = (TextView) findViewById(R.id.select_car_attribute_desc);
		TextView attributeHint = (TextView) findViewById(R.id.select_car_attribute_hint);
		Util.updateSpaecialCarAttribute(attributeIcon, attributeDesc, attributeHint, index);

		updatePrice(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume shows money changed in the store screen that store and the gift
		// button open.
		updateMoney();
		updateCup();
		updateNewPlayerGift();
	};

	/** 强化成功 */
	private void enchance() {
		// streng holds upgraded car positions; Init.save persists it at once. The sound, toast and
		// back are posted to the decor view, so they run on the UI thread's queue after the
		// current callback returns. Duration 0 is Toast.LENGTH_SHORT.
		PlayerInfo.getInstance().streng.add(index);
		Init.save(getApplicationContext());

		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				SoundPlayer.getSingleton().playSound(R.raw.strengh_success, false);
				Toast.makeText(CarStreng.this, getResources().getString(R.string.MESSAGE_ENCHANCE_SUCCESS), 0).show();
				back(null);
			}
		});
	}

	/**
	 * 显示购买强化确认 Dialog
	 * 
	 * @param carIndex
	 */
	private void showBuyEnhanceDialog(final int carIndex) {
		// A new dialog is only built when none is on screen, so repeated taps while it is open do
		// nothing.
		if (mBuyEnhanceDialog == null || !mBuyEnhanceDialog.isShowing()) {
			mBuyEnhanceDialog = new MyDialog3ButtonText(this);
			mBuyEnhanceDialog.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Dismisses, buys with gold, then reports the sale to Fee with the same scaled
					// gold amount. The field index is read here, which holds the same value as
					// carIndex because next passes index.
					mBuyEnhanceDialog.dismiss();
					buyEnhanceWithGold(carIndex);

					int enhancePriceRMB = Init.ALL_CAR.get(index).getEnhancePrice() * 10000;
					Fee.getSingleton().doBuySucess(CarStreng.this, StringUtil.PayMethod, 2,
							enhancePriceRMB, 1, "Buy_Car");

				}
			});

			// The dialog text shows the unscaled price in ten-thousand units, matching the "wan"
			// label drawn by updatePrice.
			int enhancePrice = Init.ALL_CAR.get(index).getEnhancePrice();
			mBuyEnhanceDialog.setText(String.format(getResources().getString(R.string.MESSAGE_CONFIRM_ENCHANCE),
					enhancePrice));
			mBuyEnhanceDialog.show();
		}
	}

	/**
	 * 显示金币不足弹框
	 * 
	 * @param carIndex
	 */
	private void showNotEnoughGoldDialog(int carIndex) {
		// Delegates to the shared not-enough-gold dialog.
		NavigatorUtil.showGoldNotEnoughDialog(this);
	}

	/**
	 * 用金币换取强化信息
	 * 
	 * @param carIndex
	 */
	private void buyEnhanceWithGold(final int carIndex) {
		// Charges quantity 1 of this car's upgrade item at the scaled gold price. hasEnoughGold
		// returns true because next has already compared money with the price before the dialog
		// appeared.
		int price = Init.ALL_CAR.get(carIndex).getEnhancePrice() * 10000;
		Fee.getSingleton().payWithGold(Util.carIdToItemIdEnhance(carIndex), 1, price, new PayResultGold() {
			@Override
			public void paySuccess(String payId) {
				// 直接加入强化ID，金币减少
				int price = Init.ALL_CAR.get(carIndex).getEnhancePrice() * 10000;
				ReportTools.getInstance().doStrengCar(CarStreng.this, price);

				// Gold is subtracted locally and the counter redrawn before saving; enchance then
				// adds the upgrade and saves a second time.
				PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() - price);
				updateMoney();

				Init.save(CarStreng.this);
				enchance();
				GivenForPay.getSingleton().handlePaySuccess(payId);
			}

			@Override
			public boolean hasEnoughGold() {
				return true;
			}
		});
	}

	/**
	 * A positive gold price shows both labels and the price digits; failing that, a positive paid
	 * price hides them. When both are zero, the views keep their layout defaults.
	 */
	private void updatePrice(int num) {
		ImageView label_0 = (ImageView) findViewById(R.id.enhance_car_price_label_0);
		ImageView label_1 = (ImageView) findViewById(R.id.enhance_car_price_label_1);
		LinearLayout ll = (LinearLayout) findViewById(R.id.enhance_car_price);
		int iPriceGold = Init.ALL_CAR.get(num).getEnhancePrice();
		int iPriceRmb = Init.ALL_CAR.get(num).getEnhanceRmb();
		if (iPriceGold > 0) {// 金币
			label_0.setBackgroundResource(R.drawable.select_car_gaizhuang);
			label_0.setVisibility(View.VISIBLE);
			label_1.setBackgroundResource(R.drawable.select_car_wan_money);
			label_1.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
			Util.showNum(ll, getApplicationContext(), iPriceGold, 2, null);
		} else if (iPriceRmb > 0) {
			label_0.setVisibility(View.INVISIBLE);
			label_1.setVisibility(View.INVISIBLE);
			ll.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps car positions 0 to 7 to purchase codes 201 to 208; any position outside that range
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private int getTypeByIndex(int index) {
		int[] types = { 201, 202, 203, 204, 205, 206, 207, 208 };
		return types[index];
	}

	/** 实际购买 */
	private void pay() {
		int type = getTypeByIndex(index);

		// No gold is taken on this path; success only applies the upgrade and passes payId to
		// GivenForPay.
		Fee.getSingleton().pay(type, new PayResult() {
			@Override
			public void paySuccess(String payId) {
				enchance();// 强化成功
				GivenForPay.getSingleton().handlePaySuccess(payId);
			}
		});
	}

	/** 设置属性条 */
	private void setBar(LinearLayout layout, int iret) {
		// The negative right margin, scaled to screen width, makes neighbouring segments overlap.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int defaultMarginLp = -12;
		lp.rightMargin = (int) (defaultMarginLp * ViewMeasureUtils.getScaleX(this));// 右边距

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.streng_bar_bg1);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.streng_bar_bg2);
		LinearLayout ll3 = (LinearLayout) findViewById(R.id.streng_bar_bg3);

		LinearLayout ll4 = (LinearLayout) findViewById(R.id.streng_bar_bg4);
		LinearLayout ll5 = (LinearLayout) findViewById(R.id.streng_bar_bg5);
		LinearLayout ll6 = (LinearLayout) findViewById(R.id.streng_bar_bg6);


		// All six backgrounds are cleared and rebuilt with ten empty segments on every call.
		// setBar runs six times, so they are rebuilt six times but end the same.
		ll1.removeAllViews();
		ll2.removeAllViews();
		ll3.removeAllViews();
		ll4.removeAllViews();
		ll5.removeAllViews();
		ll6.removeAllViews();

		for (int i = 0; i < 10; i++) {
			ImageView iv = new ImageView2(getApplicationContext());
			iv.setBackgroundResource(R.drawable.custom_progress_bottom);

			ImageView iv2 = new ImageView2(getApplicationContext());
			iv2.setBackgroundResource(R.drawable.custom_progress_bottom);

			ImageView iv3 = new ImageView2(getApplicationContext());
			iv3.setBackgroundResource(R.drawable.custom_progress_bottom);

			ImageView iv4 = new ImageView2(getApplicationContext());
			iv4.setBackgroundResource(R.drawable.custom_progress_bottom);

			ImageView iv5 = new ImageView2(getApplicationContext());
			iv5.setBackgroundResource(R.drawable.custom_progress_bottom);

			ImageView iv6 = new ImageView2(getApplicationContext());
			iv6.setBackgroundResource(R.drawable.custom_progress_bottom);

			// The tenth segment is added without the negative margin so the row ends flush.
			if (i == 9) {
				ll1.addView(iv);
				ll2.addView(iv2);
				ll3.addView(iv3);

				ll4.addView(iv4);
				ll5.addView(iv5);
				ll6.addView(iv6);
			} else {
				ll1.addView(iv, lp);
				ll2.addView(iv2, lp);
				ll3.addView(iv3, lp);

				ll4.addView(iv4, lp);
				ll5.addView(iv5, lp);
				ll6.addView(iv6, lp);
			}
		}

		// Adds iret filled segments to the given bar, which is not cleared first. The last two use
		// the blinking image; for example iret 8 gives positions 0 to 5 plain and 6 and 7
		// blinking, while iret 1 gives one blinking segment.
		for (int i = 0; i < iret; i++) {
			ImageView iv = new ImageView2(getApplicationContext());
			iv.setBackgroundResource(R.drawable.custom_progress_top1);

			// The last filled segment also skips the negative margin.
			if (i == iret - 1) {
				ImageView iv1 = new ImageView2(getApplicationContext());
				iv1.setBackgroundResource(R.drawable.custom_progress_top2);
				iv1.setAnimation(animation);
				layout.addView(iv1);
			} else if (i == iret - 2) {
				ImageView iv2 = new ImageView2(getApplicationContext());
				iv2.setBackgroundResource(R.drawable.custom_progress_top2);
				iv2.setAnimation(animation);
				layout.addView(iv2, lp);
			} else {
				layout.addView(iv, lp);
			}
		}
	}

	private void updateCup() {
		LinearLayout moneyLayout = (LinearLayout) findViewById(R.id.cup);
		Util.showNum(moneyLayout, getApplicationContext(), PlayerInfo.getInstance().getCup(), 1, null);
	}

	private void updateMoney() {
		LinearLayout moneyLayout = (LinearLayout) findViewById(R.id.money);
		Util.showNum(moneyLayout, getApplicationContext(), PlayerInfo.getInstance().getMoney(), 1, null);
	}

	private void updateNewPlayerGift() {
		View BuyNewPlayerGift = findViewById(R.id.obtain_gold);
		// A positive count shows the gold image, otherwise the new-player gift image; either way a
		// click opens the store.
		if (PlayerInfo.getInstance().getBuyNewPlayerGift() > 0) {
			BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_gold);
		} else {
			BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_new_player_gift);
		}
		BuyNewPlayerGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigatorUtil.goToStore(CarStreng.this);
			}
		});
	}

}
