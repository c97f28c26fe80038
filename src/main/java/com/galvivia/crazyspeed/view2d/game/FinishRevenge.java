/*
 * Builds the result screen after a revenge challenge race and, on a win, credits the prizes and
 * reports the race to the server. The constructor inflates the win or loss layout and on a win
 * adds every prize to the player's stored counts before show() is called. show() then fills the
 * layout, starts the win animations and sends the result. On a win, a gold counter and the prize
 * views are revealed step by step through delayed posts on one Handler, and a purchase dialog may
 * open when the counter ends. The static REVENGE_ID and mSubPkRank are set from outside and add
 * optional fields to the upload.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.play.ai.PKSettingData;
import com.galvivia.crazyspeed.play.data.MulitPlayerData;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.challenge.ChallengePrize;
import com.galvivia.crazyspeed.view2d.challenge.PKProtocol;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.util.WooUtils;
import com.belletra.net.NetworkCallback;
import com.belletra.net.NetworkHelper;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.PayConfig;
import com.belletra.thirdparty.pay.PayResult;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishRevenge {
	private static String LOG_TAG = "Challenge_Finish";
	private Activity mActivity;
	private boolean isWin;
	public static boolean mSubPkRank = false;
	private ViewGroup mLayout;
	private int mGiveGold = 0;
	private int mCurrShowGold = 0;
	/**
	 * Number of ticks the gold count-up is split into; both the per-tick step and the tick delay
	 * divide by it, e.g. 1000 / 80 gives a 12 ms delay after integer division.
	 */
	private int mTimes = 80;
	/**
	 * Two minutes in milliseconds, added to the current time on a loss to set the player's
	 * revengedate.
	 */
	public static final long mRevengeDateDuration = 60000*2;
	private int mGoldAniTime = 1000;
	private int mStep = 0;
	private int mGoldLength = 0;
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the constructing
	 * thread, and all animation runnables run there.
	 */
	private Handler mAniHandler = new Handler();

	/**
	 * Views revealed one by one: slot 0 is the cha_prize_item view, followed by one slot per
	 * non-gold prize.
	 */
	private View[] mPrizeItems;
	private int mPrizeItemsCount = 0;
	private int mPrizeItemsCurrShow = 0;
	/**
	 * -1 means no revenge id; only values above zero are sent as revenge_id.
	 */
	public static int REVENGE_ID = -1;
	/**
	 * 0 returns to the challenge screen; any other value returns to the revenge screen.
	 */
	private int mMulitType = 0;

	/**
	 * Only rank 1 counts as a win, and isWin must be set before init() because it picks the layout
	 * and whether prizes are credited, which happens here even if show() is never called.
	 */
	public FinishRevenge(Activity activity, int rank,int multiType) {
		mActivity = activity;
		mMulitType = multiType;
		if (rank == 1) {
			isWin = true;
		}
		init();
		Challenge.setNewPlayerNotice(1);
	}

	/**
	 * Unregisters the callback that doSendResultToServer registers under id 5.
	 */
	public void destroy() {
		NetworkHelper.getSingleton().dynamicUnregisterBroadcast(5);
	}

	/**
	 * Win reports result "7" with superior 1, loss reports "2" with superior 2; on a win
	 * handlerLayoutWin must run before showPrize, because it fills the prize views and gold values
	 * the animations read.
	 */
	public View show() {
		String result = "7";
		int superior = 1;
		if (isWin) {
			handlerLayoutWin();
			showPrize();
			
		} else {
			//本地标记时间段
			PlayerInfo.getInstance().revengedate = new Date().getTime()+FinishRevenge.mRevengeDateDuration;
			handlerLayoutLost();
			result = "2";
			superior = 2;
		}
		
		sendResultToServer();
		ReportTools.getInstance().doRaceResult(mActivity, result, superior, 2, null, null);
		Fee.getSingleton().showYouMiShowSpot(mActivity);
		return mLayout;
	}

	/**
	 * Without an active connection only a toast is shown; the result is not queued or retried.
	 */
	private void sendResultToServer() {
		ConnectivityManager cm = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null && info.isConnected()) {
			doSendResultToServer();
		} else {
			Toast.makeText(mActivity, 
					mActivity.getResources().getString(R.string.TITLE_NETWORK_INVALID), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only a win builds and sends a request; a loss sends nothing. Any exception in building or
	 * sending is rethrown as a RuntimeException carrying only its message.
	 */
	private void doSendResultToServer() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (isWin) {
				jsonObject.put("cmd", PKProtocol.CMD_UPLOAD_RESULT);
				jsonObject.put("who", RuntimeGameInfo.getInstance().getcChallengeRaceInfo().playerId);
				jsonObject.put("target", RuntimeGameInfo.getInstance().getcChallengeRaceInfo().mulitPlayerId);
				if (mSubPkRank) {
					jsonObject.put("pkid", RuntimeGameInfo.getInstance().getcChallengeRaceInfo()
							.pkid);
				}
				
				if(REVENGE_ID > 0){
					jsonObject.put("revenge_id", REVENGE_ID);
				}
				// Cleared here so a later win does not send the same revenge id again.
				REVENGE_ID = -1;
				ZLog.d("revengeId", REVENGE_ID+"");
				ZLog.d(LOG_TAG, "挑战胜利了");
				jsonObject.put("win", 1);

				// Written before uploadAIData adds its fields, so the saved file holds only the
				// basic result fields.
				writeFile("pkresult", jsonObject.toString());
				uploadAIData(jsonObject);
				NetworkHelper.getSingleton().requestByGet(jsonObject, 5);
				NetworkHelper.getSingleton().dynamicRegisterBroadcast(5,
						new NetworkCallback() {

							@Override
							public void onCallback(int msgType, JSONObject result) {
								// the server reply is not used here
							}
						});
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

	}

	/**
	 * Both animations share mAniHandler and run interleaved, not one after the other.
	 */
	private void showPrize() {
		View prize_one = mLayout.findViewById(R.id.prize_one);
		prize_one.setVisibility(View.VISIBLE);

		View prize_two = mLayout.findViewById(R.id.prize_two);
		prize_two.setVisibility(View.VISIBLE);

		goldAni();
		prizeItemAni();
	}

	private void handlerLayoutWin() {

		// Prize type 0 is gold; every other type is an item shown in its own slot.
		ChallengePrize[] prizes = RuntimeGameInfo.getInstance().getcChallengeRaceInfo().prize;
		boolean hasGold = false;

		int j = 0;
		for (j = 0; j < prizes.length; j++) {
			if (prizes[j].type == 0) {
				hasGold = true;
				break;
			}
		}
		// Example: prizes [gold, missile, mine] give hasGold true and itemCounts 2, so slot 2 is
		// removed and mPrizeItems gets length 3.
		int itemCounts = prizes.length - (hasGold ? 1 : 0);
		LinearLayout prizeLayout = (LinearLayout) mLayout.findViewById(R.id.two);

		mPrizeItems = new View[itemCounts + 1];
		mPrizeItems[mPrizeItemsCount] = mLayout.findViewById(R.id.cha_prize_item);
		mPrizeItemsCount++;

		if (itemCounts == 0) {
			prizeLayout.setVisibility(View.GONE);
		} else if (itemCounts == 1) {
			// Index 2 is removed before index 1 so the second removal still points at the intended
			// child.
			prizeLayout.removeViewAt(2);
			prizeLayout.removeViewAt(1);
		} else if (itemCounts == 2) {
			prizeLayout.removeViewAt(2);
		}

		int index = 0;
		int gold = 0;
		// index advances only for non-gold prizes, so item slots fill left to right regardless of
		// where gold sits in the array.
		for (int i = 0; i < prizes.length; i++) {
			if (prizes[i].type == 0) {
				gold = prizes[i].num;
			} else {
				int type = prizes[i].type;
				int num = prizes[i].num;
				LinearLayout layout_sub = (LinearLayout) prizeLayout.getChildAt(index);
				ImageView img = (ImageView) layout_sub.getChildAt(0);
				img.setBackgroundResource(getImgResId(type));

				// Slots start hidden; prizeItemAni makes them visible in order.
				layout_sub.setVisibility(View.INVISIBLE);

				mPrizeItems[mPrizeItemsCount] = layout_sub;
				mPrizeItemsCount++;

				// Child 2 of a slot holds the digits of the prize count.
				LinearLayout layout_name = (LinearLayout) layout_sub.getChildAt(2);
				Util.showNum(layout_name, mActivity, num, 1, null);

				index++;
			}
		}

		mGiveGold = gold;
		mCurrShowGold = 0;
		// at least 1 per tick so the gold animation always finishes
		mStep = Math.max(1, mGiveGold / mTimes);
		mGoldLength = 0;
		// Counts decimal digits to fix the counter width, e.g. 500 gives 3; zero gold gives 0.
		int tempGold = mGiveGold;
		while (tempGold > 0) {
			tempGold = tempGold / 10;
			mGoldLength++;
		}

		LinearLayout goldLayout = (LinearLayout) mLayout.findViewById(R.id.gold_layout);
		Util.showNumFixLength(goldLayout, mActivity, mGoldLength, mCurrShowGold, 50);

		View queding = mLayout.findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mMulitType == 0){
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_CHALLENGE);
				}else{
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_RENVENGE);
				}
			}
		});
	}

	/**
	 * Shows one view every 150 ms by posting itself again; with 3 views the confirm button appears
	 * on the fourth tick, about 600 ms in.
	 */
	private void prizeItemAni() {

		mAniHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPrizeItemsCurrShow < mPrizeItems.length) {
					mPrizeItems[mPrizeItemsCurrShow].setVisibility(View.VISIBLE);
					mPrizeItemsCurrShow++;
					prizeItemAni();
				} else {
					View queding = mLayout.findViewById(R.id.queding);
					queding.setVisibility(View.VISIBLE);
				}
			}

		}, 150);
	}

	/**
	 * Each tick adds mStep and reposts until the count passes the total; the overshooting tick
	 * clamps to the total, stops, and opens the fee dialog unless Fee.hasBug6YuanGift is set.
	 * Because the test is strictly greater, 480 gold with step 6 reaches 480 and takes one more
	 * tick to stop; 0 gold stops on the first tick.
	 */
	private void goldAni() {
		mAniHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mCurrShowGold += mStep;
				if (mCurrShowGold > mGiveGold) {
					mCurrShowGold = mGiveGold;
					if(!Fee.hasBug6YuanGift)
						feeDialog();
				} else {
					goldAni();
				}
				LinearLayout goldLayout = (LinearLayout) mLayout.findViewById(R.id.gold_layout);
				Util.showNumFixLength(goldLayout, mActivity, mGoldLength, mCurrShowGold, 50);

			}

		}, mGoldAniTime / mTimes);

	}

	/**
	 * Hides the first prize panel, the confirm button and the first prize view.
	 */
	private void hideItems() {
		View prizeOne = mLayout.findViewById(R.id.prize_one);
		prizeOne.setVisibility(View.INVISIBLE);

		View queding = mLayout.findViewById(R.id.queding);
		queding.setVisibility(View.INVISIBLE);

		View prizeTwo = mLayout.findViewById(R.id.cha_prize_item);
		prizeTwo.setVisibility(View.INVISIBLE);
	}

	/**
	 * The loss layout only wires its back button, sending the same return messages as the win
	 * confirm button.
	 */
	private void handlerLayoutLost() {
		View back = mLayout.findViewById(R.id.finish_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mMulitType == 0){
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_CHALLENGE);
				}else{
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_RENVENGE);
				}
			}
		});

	}

	/**
	 * Gold also adds extraCoin once per gold entry. Types 30 to 34 overwrite spacialattr, so the
	 * last such prize wins. An unknown type throws after earlier prizes in the array were already
	 * credited.
	 */
	private void givePrize() {
		ChallengePrize[] prize = RuntimeGameInfo.getInstance().getcChallengeRaceInfo().prize;

		for (int i = 0; i < prize.length; i++) {
			int type = prize[i].type;
			int num = prize[i].num;
			switch (type) {
			case 0:
				PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + num);
				ZLog.d(LOG_TAG, "extraCoin:"
						+ RuntimeGameInfo.getInstance().getcChallengeRaceInfo().extraCoin);
				PlayerInfo.getInstance().setMoney(
						PlayerInfo.getInstance().getMoney()
								+ RuntimeGameInfo.getInstance().getcChallengeRaceInfo().extraCoin);

				break;

			case 1:
				PlayerInfo.getInstance().setItemMissile(
						PlayerInfo.getInstance().getItemMissile() + num);

				break;
			case 2:
				PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + num);

				break;
			case 3:
				PlayerInfo.getInstance().setItemDefense(
						PlayerInfo.getInstance().getItemDefense() + num);

				break;
			case 4:
				PlayerInfo.getInstance().setItemSpeedUp(
						PlayerInfo.getInstance().getItemSpeedUp() + num);

				break;
			case 5:
				PlayerInfo.getInstance().setItemBig(PlayerInfo.getInstance().getItemBig() + num);

				break;
			case 404:
				PlayerInfo.getInstance().setOil(PlayerInfo.getInstance().getOil() + num);

				break;
			case 30:
				PlayerInfo.getInstance().spacialattr = 30;
				
				break;
			case 31:
				PlayerInfo.getInstance().spacialattr = 31;

				break;
			case 32:
				PlayerInfo.getInstance().spacialattr = 32;

				break;
			case 33:
				PlayerInfo.getInstance().spacialattr = 33;
				
				break;
			case 34:
				PlayerInfo.getInstance().spacialattr = 34;
				
				break;
			default:
				throw new RuntimeException("not find type=" + type);
			}
		}
	}

	private void init() {
		initLayout();
		if(isWin)
		{
			givePrize();
		}
	}

	/**
	 * Uses the same type codes as givePrize except gold (0), which throws here; handlerLayoutWin
	 * never passes gold.
	 */
	private int getImgResId(int type) {
		int img = R.drawable.cha_item_defense_3;
		switch (type) {

		// 道具
		case 1:
			img = R.drawable.cha_item_missile_3;
			break;
		case 2:
			img = R.drawable.cha_item_mine_3;
			break;
		case 3:
			img = R.drawable.cha_item_defense_3;
			break;
		case 4:
			img = R.drawable.cha_item_speed_3;
			break;
		case 5:
			img = R.drawable.award_bigbomb;
			break;
		case 404:
			img = R.drawable.award_oilbox;
			break;

		// 特技

		case 30:
			img = R.drawable.award_fair;
			break;
		case 31:
			img = R.drawable.award_crazy;
			break;
		case 32:
			img = R.drawable.award_angry;
			break;
		case 33:
			img = R.drawable.award_cool;
			break;
		case 34:
			img = R.drawable.award_greedy;
			break;
		default:
			throw new RuntimeException("not find index==" + type);
		}
		return img;
	}

	/**
	 * Inflated without a parent; the caller attaches the view returned by show().
	 */
	private void initLayout() {
		LayoutInflater mInfater = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (isWin) {
			mLayout = (ViewGroup) mInfater.inflate(R.layout.revenge_success, null);
		} else {
			mLayout = (ViewGroup) mInfater.inflate(R.layout.revenge_fail, null);
		}
	}

	/**
	 * Adds the opponent AI record from PKSettingData: car and enhanced flag, skill tree as a
	 * string, equipped item ids, accelerate count, special attribute and fault time points. Then,
	 * for each equipped item, keys are the item's name followed by -N (usages left), -H (hits
	 * left) and -TP (fire time points); a repeated item id writes the same keys again.
	 */
	private void uploadAIData(JSONObject jsonObject) throws JSONException {

		MulitPlayerData info = PKSettingData.getPKInfo();
		jsonObject.put("grade", info.getEquipCarInfo().isEnhanced() ? 1 : 0);
		jsonObject.put("car", info.getEquipCarInfo().getCarIndex());

		jsonObject.put("skills", info.getSkillTree().toJsonString());

		int[] items = info.getEquipItemInfo().getEquipItemsId();

		JSONArray equipItems = new JSONArray();
		for (int i = 0; i < items.length; i++) {
			equipItems.put(items[i]);
		}

		jsonObject.put("equipItems", equipItems);

		jsonObject.put("accNum", info.getAiAttribute().getAccTriggerNum());
		jsonObject.put("specialattr", info.getAiAttribute().getSpecialAttr());

		JSONArray tpArray = new JSONArray();
		long[] tp = info.getAiAttribute().getFaultTimePoints();
		for (int i = 0; i < tp.length; i++) {
			tpArray.put(tp[i]);
		}
		jsonObject.put("faultTP", tpArray);

		for (int i = 0; i < items.length; i++) {
			int type = items[i];
			String total = Item.itemTypeToName(type) + "-N";

			String hit = Item.itemTypeToName(type) + "-H";
			String timePoints = Item.itemTypeToName(type) + "-TP";

			addItemInfo(info, jsonObject, type, total, hit, timePoints);
		}
	}

	private void addItemInfo(MulitPlayerData info, JSONObject jsonObject, int type, String total,
			String hit, String timePoints) throws JSONException {
		jsonObject.put(total, info.getAiAttribute().getLeftItemUsageNums(type));
		jsonObject.put(hit, info.getAiAttribute().getLeftItemHitNums(type));

		JSONArray tpArray = new JSONArray();
		long[] tp = info.getAiAttribute().getFireTimePoints(type);
		for (int i = 0; i < tp.length; i++) {
			tpArray.put(tp[i]);
		}
		jsonObject.put(timePoints, tpArray);
	}

	/**
	 * MODE_PRIVATE replaces any earlier contents; failures are caught and printed, so no
	 * IOException reaches the caller. The string is encoded with the default charset.
	 */
	private void writeFile(String fileName, String writestr) throws IOException {
		try {

			FileOutputStream fout = mActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] bytes = writestr.getBytes();

			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Kept so feeDialog does not open a second dialog while this one is showing.
	 */
	private AlertDialog mFeeDialog;
	
	/**
	 * The dialog cannot be dismissed by back or outside touches, so only its two buttons close it.
	 * The content view is set after show(), which replaces the layout the builder installs while
	 * the dialog is created. The positive button also starts purchase of item 305.
	 */
	@SuppressLint("NewApi")
	private void feeDialog() {
		if (mFeeDialog == null || !mFeeDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,R.style.fullscreen_dialog);
			
			mFeeDialog = builder.create();
			mFeeDialog.setCanceledOnTouchOutside(false);
			mFeeDialog.setCancelable(false);
			mFeeDialog.show();

			Window window = mFeeDialog.getWindow();
			window.setContentView(R.layout.dialog_pay_pop);
			
			ImageButton positiveButton = (ImageButton) window.findViewById(R.id.store_positiveButton);
			ImageButton negativeButton =  (ImageButton) window.findViewById(R.id.store_negativeButton);
			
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
	
	
	/**
	 * Sets the dialog superclass's private mShowing field to isClose by reflection, then
	 * dismisses; a reflection failure is printed and dismiss still runs.
	 */
	private void setFeeDialogCanClose(boolean isClose){
			if(mFeeDialog != null)
			{
				try {
					Field field = mFeeDialog.getClass().getSuperclass().getDeclaredField( "mShowing" );
					field.setAccessible( true );
					field.set(mFeeDialog, isClose);
				} catch (Exception e) {
					e.printStackTrace();
				}
			mFeeDialog.dismiss();
			}
		
	}
	
	/**
	 * On success, adds the pay item's giveGold to the player's money and passes the order info to
	 * GivenForPay; only the success callback is handled here.
	 */
	public void buyItem(final int type) {
		PayConfig config = new PayConfig();

		Fee.getSingleton().pay(config, type, new PayResult() {
			@Override
			public void paySuccess(String orderInfo) {
				ItemPayInfo.PayItem item = Item.getInstance().getPayItem(type);
				PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + item.giveGold);
				
				mActivity.getWindow().getDecorView().post(new Runnable() {
					
					@Override
					public void run() {
					}
				});
				
				GivenForPay.getSingleton().handlePaySuccess(orderInfo);
			}

		});
	}

}
