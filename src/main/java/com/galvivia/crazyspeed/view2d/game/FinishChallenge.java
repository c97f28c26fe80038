/*
 * Builds and runs the result screen shown after a challenge race. The constructor inflates a win
 * or loss layout based on the ranking, credits prizes on a win and reports the race result; show()
 * then wires up the screen and returns its root view. On a win, a chain of Handler posts and
 * animation listeners runs the title flashes, a frame-cycled second title, the prize panels, a
 * counting gold total, staggered item reveals and a flower animation that may open a purchase
 * dialog. When a network connection is active, show() also uploads a win together with the
 * player's power and the opponent's AI data; destroy() unregisters broadcast id 5, which that
 * upload registers.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.challenge.ChallengePrize;
import com.galvivia.crazyspeed.view2d.challenge.PKProtocol;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.Skill;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishChallenge {

	private static String LOG_TAG = "Challenge_Finish";

	private Activity mActivity;
	private ViewGroup mLayout;
	/**
	 * mGiveGold is the gold prize total that the count animation climbs to; mCurrShowGold is the
	 * value currently drawn.
	 */
	private int mGiveGold = 0;
	private int mCurrShowGold = 0;

	/**
	 * The gold count is spread over mTimes ticks posted mGoldAniTime / mTimes apart, which by
	 * integer division is 1000 / 80 = 12 ms.
	 */
	private int mTimes = 80;
	private int mGoldAniTime = 1000;
	/**
	 * mStep is the amount added per gold tick, and mGoldLength is the fixed digit count used to
	 * draw the total.
	 */
	private int mStep = 0;
	private int mGoldLength = 0;

	private Handler mAniHandler = new Handler();
	/**
	 * Views revealed one at a time by prizeItemAni. Slot 0 is the gold panel cha_prize_item,
	 * followed by one slot per non-gold prize.
	 */
	private View[] mPrizeItems;
	private int mPrizeItemsCount = 0;
	private int mPrizeItemsCurrShow = 0;
	/**
	 * True only when the constructor receives ranking 1.
	 */
	private boolean isWin;
	/**
	 * actionType and rank are passed to the race-result report; initLayout changes them to "2" and
	 * 2 on a loss.
	 */
	String actionType = "7";
	int rank = 1;
	private AlertDialog mFeeDialog;

	/**
	 * isWin must be set before init() runs, because initLayout chooses the layout from it and
	 * givePrize runs only on a win.
	 */
	public FinishChallenge(Activity activity, int ranking) {
		this.mActivity = activity;
		if (ranking == 1) {
			isWin = true;
		}
		init();
		Challenge.setNewPlayerNotice(1);
	}

	/**
	 * Releases the callback that doSendResultToServer registers under id 5.
	 */
	public void destroy() {

		NetworkHelper
				.getSingleton()
				.dynamicUnregisterBroadcast(5);
	}

	/**
	 * Call after the constructor, which inflates mLayout. Every branch works on that view, and the
	 * caller attaches the returned root.
	 */
	public View show() {
		if (isWin)
			handlerLayoutWin();
		else
			handlerLayoutLost();
		Fee.getSingleton().showYouMiShowSpot(mActivity);
		sendResultToServer();
		return mLayout;
	}

	/**
	 * Stores the item type's usage count and hit count from the AI attribute under the given keys,
	 * and its fire time points as a JSON array under the third key.
	 */
	private void addItemInfo(MulitPlayerData info, JSONObject jsonObject,
			int type, String total, String hit, String timePoints)
			throws JSONException {
		jsonObject.put(total, info.getAiAttribute().getLeftItemUsageNums(type));
		jsonObject.put(hit, info.getAiAttribute().getLeftItemHitNums(type));
		JSONArray tpArray = new JSONArray();
		long[] tp = info.getAiAttribute().getFireTimePoints(type);
		for (int i = 0; i < tp.length; i++) {
			tpArray.put((tp[i]));
		}
		jsonObject.put(timePoints, tpArray);
	}

	/**
	 * Does nothing on a loss. On a win it builds the upload object from the race ids, power and a
	 * win flag, saves a local copy, adds the opponent's AI data, and sends it as a GET. Any
	 * exception, including JSONException, is rethrown as a RuntimeException that carries only the
	 * message.
	 */
	private void doSendResultToServer() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (isWin) {// 胜利
				jsonObject.put("cmd", PKProtocol.CMD_UPLOAD_RESULT);

				jsonObject.put("who", RuntimeGameInfo.getInstance()
						.getcChallengeRaceInfo().playerId);
				jsonObject.put("target", RuntimeGameInfo.getInstance()
						.getcChallengeRaceInfo().mulitPlayerId);
				jsonObject.put("pkid", RuntimeGameInfo.getInstance()
						.getcChallengeRaceInfo().pkid);

				ZLog.d(LOG_TAG, "挑战胜利了");

				int carIndex = PlayerInfo.getInstance().CAR_ID;
				jsonObject.put("power", calcPower());
				jsonObject.put("win", 1);

				// writeFile catches its own failures, so a failed local save does not stop the
				// upload.
				writeFile("pkresult", jsonObject.toString());
				uploadAIData(jsonObject);

				// The same id 5 links this request, the broadcast registration below and the
				// unregister call in destroy().
				NetworkHelper.getSingleton().requestByGet(jsonObject, 5);
				NetworkHelper.getSingleton().dynamicRegisterBroadcast(5,
						new NetworkCallback() {
							@Override
							public void onCallback(int type, JSONObject jobject) {
								switch (type) {
								default:
									break;
								}
							}
						});
			}

		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Returns the current car's base power, or its enhanced power when Util.checkStreng is true,
	 * plus the mPower of each skill at its current level. For example, a base of 120 with skills
	 * worth 5 and 8 gives 133.
	 */
	private int calcPower() {
		int carIndex = PlayerInfo.getInstance().CAR_ID;
		int power = 0;
		if (Util.checkStreng(carIndex)) {
			power = Init.ALL_CAR.get(carIndex).getPowerEnchanced();
		} else {
			power = Init.ALL_CAR.get(carIndex).getPower();
		}
		SkillTree tree = PlayerInfo.getInstance().skillTree;
		int skills[] = tree.getAllSkillIndex();
		for (int i = 0; i < skills.length; i++) {
			int index = skills[i];
			power += Skill.getSkillInfo(index, tree.getSkillLV(index)).mPower;
		}
		return power;
	}

	/**
	 * mCurrPic indexes mAniPics. doShowTitle2Ani cycles the four frames until mCurrPic reaches 8.
	 */
	private int mCurrPic = 0;
	private int[] mAniPics = {
			R.drawable.finish_cha_title2_win1, R.drawable.finish_cha_title2_win2,
			R.drawable.finish_cha_title2_win3, R.drawable.finish_cha_title2_win4 };

	/**
	 * Every 150 ms shows frame mCurrPic % 4 and reposts itself. showTitle2Ani starts with mCurrPic
	 * at 1, so seven ticks show frames 1, 2, 3, 0, 1, 2, 3, and the eighth tick sets the final
	 * image and starts showPrize.
	 */
	private void doShowTitle2Ani() {
		mAniHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(mCurrPic < mAniPics.length*2){
					View title2 = mLayout.findViewById(R.id.title2);
					title2.setBackgroundResource(mAniPics[mCurrPic
							% mAniPics.length]);
					mCurrPic++;
					doShowTitle2Ani();
				}else{
					View title2 = mLayout.findViewById(R.id.title2);
					title2.setBackgroundResource(R.drawable.finish_cha_title2_win);
					showPrize();
				}
			}
		}, 150);
	}

	/**
	 * Final step of the gold count: reveals and rotates the flower, then opens the fee dialog
	 * unless Fee.hasBug6YuanGift is set.
	 */
	private void flowerAni() {
		View flower = mLayout.findViewById(R.id.flower);
		flower.setVisibility(View.VISIBLE);
		Animation ani = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_challenge_rotate_flower);

		flower.startAnimation(ani);

		if(!Fee.hasBug6YuanGift){
			feeDialog();
		}

	}

	/**
	 * Uses the same type numbers as givePrize. Gold (type 0) and any other value throw, so
	 * handlerLayoutWin calls this only for non-gold prizes.
	 */
	private int getImgResId(int type) {
		int imgResId = 0;
		switch (type) {
		case 1:
			imgResId = R.drawable.cha_item_missile_3;
			break;
		case 2:
			imgResId = R.drawable.cha_item_mine_3;
			break;
		case 3:
			imgResId = R.drawable.cha_item_defense_3;
			break;
		case 4:
			imgResId = R.drawable.cha_item_speed_3;
			break;
		default:
			throw new RuntimeException("not find index==" + type);
		}
		return imgResId;
	}

	/**
	 * Credits each prize entry to PlayerInfo. Type 0 adds num plus the race's extraCoin to money,
	 * and types 1 to 4 add num to an item count. For example, entries {0, 200} and {1, 3} with
	 * extraCoin 50 add 250 gold and 3 missiles. An unknown type throws from inside the
	 * constructor.
	 */
	private void givePrize() {
		ChallengePrize[] prize = RuntimeGameInfo.getInstance()
				.getcChallengeRaceInfo().prize;
		for (int i = 0; i < prize.length; i++) {
			int type = prize[i].type;
			int num = prize[i].num;
			switch (type) {
			case 0:
				PlayerInfo.getInstance().setMoney(
						PlayerInfo.getInstance().getMoney() + num);
				ZLog.d(LOG_TAG, "extraCoin:"
						+ RuntimeGameInfo.getInstance().getcChallengeRaceInfo().extraCoin);
				PlayerInfo.getInstance().setMoney(
						PlayerInfo.getInstance().getMoney()
								+ RuntimeGameInfo.getInstance()
										.getcChallengeRaceInfo().extraCoin);
				break;
			case 1:
				PlayerInfo.getInstance().setItemMissile(
						PlayerInfo.getInstance().getItemMissile() + num);
				break;
			case 2:
				PlayerInfo.getInstance().setItemMine(
						PlayerInfo.getInstance().getItemMine() + num);
				break;
			case 3:
				PlayerInfo.getInstance().setItemDefense(
						PlayerInfo.getInstance().getItemDefense() + num);
				break;
			case 4:
				PlayerInfo.getInstance().setItemSpeedUp(
						PlayerInfo.getInstance().getItemSpeedUp() + num);
				break;
			default:
				throw new RuntimeException("not find type=" + type);
			}
		}
	}

	/**
	 * Each tick adds mStep. Once the total passes mGiveGold it is clamped and flowerAni starts;
	 * otherwise the tick reposts itself. For example, 500 gold gives a step of 6: the display
	 * shows 6, 12 … 498, and the 84th tick reaches 504, which is clamped to 500. With 0 gold, the
	 * first tick of 1 is clamped to 0 and the flower starts at once.
	 */
	private void goldAni() {
		mAniHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mCurrShowGold = mCurrShowGold + mStep;
				if (mCurrShowGold > mGiveGold) {
					mCurrShowGold = mGiveGold;
					flowerAni();
				} else {
					goldAni();
				}
				LinearLayout goldLayout = (LinearLayout) mLayout
						.findViewById(R.id.gold_layout);

				Util.showNumFixLength(goldLayout, mActivity, mGoldLength,
						mCurrShowGold, 50);

			}
		}, mGoldAniTime / mTimes);
	}

	/**
	 * Sets up the loss screen's three buttons, each of which posts a navigation message to the
	 * main-thread handler. The buy button's image reflects whether the current car passes
	 * Util.checkStreng.
	 */
	private void handlerLayoutLost() {
		View back = mLayout.findViewById(R.id.finish_back);
		View streng = mLayout.findViewById(R.id.finish_streng);
		ImageButton buy = (ImageButton) mLayout.findViewById(R.id.finish_buy);
		if (Util.checkStreng(PlayerInfo.getInstance().CAR_ID)) {
			buy.setBackgroundResource(R.drawable.finish_buy);
		} else {
			buy.setBackgroundResource(R.drawable.finish_streng);
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WooUtils.mainThreadHandler
						.sendEmptyMessage(MessageHead.MSG_RETURN_TO_CHALLENGE);
			}
		});
		streng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WooUtils.mainThreadHandler
						.sendEmptyMessage(MessageHead.MSG_RETURN_TO_ENCHANCE_SKILL);
			}
		});
		buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes to car selection when the car is not owned or already passes checkStreng;
				// otherwise goes to car enhancement.
				if (!Util.hasCar(PlayerInfo.getInstance().CAR_ID)
						|| Util.checkStreng(PlayerInfo.getInstance().CAR_ID)) {
					WooUtils.mainThreadHandler
							.sendEmptyMessage(MessageHead.MSG_RETURN_TO_SECLECT_CAR);
				} else {
					WooUtils.mainThreadHandler
							.sendEmptyMessage(MessageHead.MSG_RETURN_TO_ENCHANCE_CAR);
				}

			}
		});
	}

	/**
	 * Fills the win screen's prize row. itemCounts is the number of prizes minus at most one gold
	 * entry, and the row is trimmed to that many of its three slots, or hidden when there are
	 * none. Each non-gold prize fills the next slot's icon (child 0) and count (child 2) and stays
	 * invisible until prizeItemAni reveals it.
	 */
	private void handlerLayoutWin() {
		ChallengePrize[] prizes = RuntimeGameInfo.getInstance()
				.getcChallengeRaceInfo().prize;
		int sub = 0;
		int i = 0;
		for (i = 0; i < prizes.length; i++) {
			if (prizes[i].type == 0) {
				sub = 1;
				break;
			}
		}
		int itemCounts = prizes.length - sub;
		LinearLayout prizeLayout = (LinearLayout) mLayout
				.findViewById(R.id.two);
		mPrizeItems = new View[itemCounts + 1];
		mPrizeItems[mPrizeItemsCount] = mLayout
				.findViewById(R.id.cha_prize_item);
		mPrizeItemsCount++;
		if (itemCounts == 0) {
			prizeLayout.setVisibility(View.GONE);
		} else if (itemCounts == 1) {
			// Index 2 is removed before index 1 so that the second index still points at the
			// intended child.
			prizeLayout.removeViewAt(2);
			prizeLayout.removeViewAt(1);
		} else if (itemCounts == 2) {
			prizeLayout.removeViewAt(2);
		}
		int iret = 0;
		int gold = 0;
		for (i = 0; i < prizes.length; i++) {
			if (prizes[i].type == 0) {
				gold = prizes[i].num;
			} else {
				int type = prizes[i].type;
				int num = prizes[i].num;
				LinearLayout layoutSub = (LinearLayout) prizeLayout
						.getChildAt(iret);
				ImageView img = (ImageView) layoutSub.getChildAt(0);
				img.setBackgroundResource(getImgResId(type));
				layoutSub.setVisibility(View.INVISIBLE);
				mPrizeItems[mPrizeItemsCount] = layoutSub;
				mPrizeItemsCount++;
				LinearLayout numLayout = (LinearLayout) layoutSub.getChildAt(2);
				Util.showNum(numLayout, mActivity, num, 1, null);
				iret++;
			}
		}
		mGiveGold = gold;
		mCurrShowGold = 0;
		// at least 1 per tick so the count animation always ends
		mStep = Math.max(1, mGiveGold / mTimes);
		// Counts the decimal digits of the gold total, so 500 gives 3 and 0 gives 0.
		mGoldLength = 0;
		int temp = mGiveGold;
		while (temp > 0) {
			temp = temp / 10;
			mGoldLength++;
		}

		LinearLayout goldLayout = (LinearLayout) mLayout
				.findViewById(R.id.gold_layout);

		Util.showNumFixLength(goldLayout, mActivity, mGoldLength, mCurrShowGold,
				50);

		View queding = mLayout.findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_CHALLENGE);
			}
		});
		// Starts the animation chain that ends at flowerAni and the confirm button.
		startTitleAni();
	}

	/**
	 * Hides the views that the win animation chain reveals later.
	 */
	private void hideItems() {
		View prizeOne = mLayout.findViewById(R.id.prize_one);
		prizeOne.setVisibility(View.INVISIBLE);

		View queding = mLayout.findViewById(R.id.queding);
		queding.setVisibility(View.INVISIBLE);

		View prizeTwo = mLayout.findViewById(R.id.cha_prize_item);
		prizeTwo.setVisibility(View.INVISIBLE);

		View flower = mLayout.findViewById(R.id.flower);
		flower.setVisibility(View.INVISIBLE);

	}

	/**
	 * The report must follow initLayout, which sets actionType and rank for a loss.
	 */
	private void init() {
		initLayout();
		if (isWin) {
			givePrize();
		}
		
		ReportTools.getInstance().doRaceResult(mActivity, actionType, rank, 1,null,null);

	}

	/**
	 * Inflates with no parent, leaving attachment to whoever receives the view from show().
	 */
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (isWin) {
			mLayout = (ViewGroup) inflater.inflate(
					R.layout.finish_challenge_win, null);
		} else {
			mLayout = (ViewGroup) inflater.inflate(
					R.layout.finish_challenge_lost, null);
			actionType = "2";
			rank = 2;
		}
	}

	/**
	 * Every 150 ms makes the next mPrizeItems entry visible, then shows the confirm button. With
	 * two item prizes (three entries), the button appears on the fourth tick, about 600 ms in,
	 * while goldAni runs in parallel.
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
					mLayout.findViewById(R.id.queding).setVisibility(View.VISIBLE);
				}
			}
		}, 150);

	}

	/**
	 * Uploads only with an active, connected network; without one, a network-invalid toast appears
	 * on both the win and the loss screens.
	 */
	private void sendResultToServer() {
		ConnectivityManager manager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {// 网络畅通
			doSendResultToServer();// 只有胜利的时候发消息
		} else {// 网络异常
			Toast.makeText(
					mActivity,
					mActivity.getResources().getString(
							R.string.TITLE_NETWORK_INVALID), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Shows both prize panels and starts the gold count and the item reveal together.
	 */
	private void showPrize() {
		View prize_one = mLayout.findViewById(R.id.prize_one);
		prize_one.setVisibility(View.VISIBLE);

		View prize_two = mLayout.findViewById(R.id.prize_two);
		prize_two.setVisibility(View.VISIBLE);

		goldAni();
		prizeItemAni();
	}

	/**
	 * Resets the frame index and shows frame 0 immediately, so the posted ticks continue from
	 * frame 1.
	 */
	private void showTitle2Ani(){
		mCurrPic = 0;
		ImageView title2 = (ImageView)mLayout.findViewById(R.id.title2);
		title2.setBackgroundResource(mAniPics[mCurrPic]);
		mCurrPic++;
		doShowTitle2Ani();
		
	}
	/**
	 * Plays the second title's entrance animation, then starts the frame cycle when it ends.
	 */
	private void startTitle2Ani() {
		ImageView title2 = (ImageView) mLayout.findViewById(R.id.title2);
		Animation aniTitle2 = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_challenge_title2);
		title2.startAnimation(aniTitle2);
		aniTitle2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				showTitle2Ani();
			}
		});

	}

	/**
	 * The flash images play their first animations. When the left one ends, the title switches to
	 * its light image and animates before its normal image is restored, and both flashes play
	 * their second animations. Only the end of the left flash's second animation starts the second
	 * title; the right flash only hides itself.
	 */
	private void startTitleAni() {
		hideItems();
		final ImageView title = (ImageView) mLayout.findViewById(R.id.title);
		final Animation aniTitle = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_challenge_title);

		final ImageView titleFlashLeft = (ImageView) mLayout
				.findViewById(R.id.title_left_flash);
		Animation aniFlashLeft1 = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_challenge_title_flash_left);
		titleFlashLeft.startAnimation(aniFlashLeft1);

		final ImageView titleFlashRight = (ImageView) mLayout
				.findViewById(R.id.title_right_flash);
		Animation aniFlashRight1 = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_challenge_title_flash_right);
		titleFlashRight.startAnimation(aniFlashRight1);

		final Animation aniFlashLeft2 = AnimationUtils.loadAnimation(mActivity,
				R.anim.finish_challenge_title_flash_left2);
		final Animation aniFlashRight2 = AnimationUtils.loadAnimation(
				mActivity, R.anim.finish_challenge_title_flash_right2);

		aniFlashLeft1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				title.setBackgroundResource(R.drawable.finish_cha_title_win_light);
				title.startAnimation(aniTitle);
				aniTitle.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						title.clearAnimation();
						title.setBackgroundResource(R.drawable.finish_cha_title_win);
					}
				});

				titleFlashLeft.startAnimation(aniFlashLeft2);
				titleFlashRight.startAnimation(aniFlashRight2);

				// 显示标题2
				aniFlashLeft2.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						titleFlashLeft.setVisibility(View.INVISIBLE);
						startTitle2Ani();
					}
				});

				aniFlashRight2.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						titleFlashRight.setVisibility(View.INVISIBLE);
					}
				});

			}
		});
	}

	/**
	 * Adds the opponent's setup from PKSettingData to the upload: a grade of 1 if the car is
	 * enhanced, the car index, the skill tree JSON, the equipped item ids, the acceleration count,
	 * the special attribute and the fault time points. It then adds per-item stats under keys
	 * built from the item name with -N, -H and -TP, so repeated item ids write the same keys.
	 */
	private void uploadAIData(JSONObject jsonObject) throws JSONException {
		MulitPlayerData info = PKSettingData.getPKInfo();

		jsonObject.put("grade",
				info.getEquipCarInfo().isEnhanced() == true ? 1 : 0);
		jsonObject.put("car", info.getEquipCarInfo().getCarIndex());

		jsonObject.put("skills", info.getSkillTree().toJsonString());

		int[] items = info.getEquipItemInfo().getEquipItemsId();
		JSONArray equipItems = new JSONArray();

		int i = 0;
		for (i = 0; i < items.length; i++)
			equipItems.put(items[i]);
		jsonObject.put("equipItems", equipItems);

		jsonObject.put("accNum", info.getAiAttribute().getAccTriggerNum());
		jsonObject.put("specialattr", info.getAiAttribute().getSpecialAttr());

		JSONArray tpArray = new JSONArray();
		long[] tp = info.getAiAttribute().getFaultTimePoints();
		for (i = 0; i < tp.length; i++)
			tpArray.put(tp[i]);
		jsonObject.put("faultTP", tpArray);
		for (i = 0; i < items.length; i++) {
			int type = items[i];
			String total = String.valueOf(Item.itemTypeToName(type)) + "-N";
			String hit = String.valueOf(Item.itemTypeToName(type)) + "-H";
			String
					timePoints = String.valueOf(Item.itemTypeToName(type)) + "-TP";
			addItemInfo(info, jsonObject, type, total, hit, timePoints);
		}
	}

	// 将字符串写入到文本文件中
	private void writeFile(String fileName, String writestr) throws IOException {
		try {
			// Mode 0 is Context.MODE_PRIVATE, which replaces the file on each call. getBytes uses
			// the platform default charset, and failures are printed and swallowed here rather
			// than thrown.
			FileOutputStream fout = mActivity.openFileOutput(fileName, 0);
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new dialog only when none exists or the previous one is not showing. The dialog is
	 * full-screen, cannot be cancelled, and uses dialog_pay_pop. Both buttons close it through
	 * setFeeDialogCanClose, and the positive button also starts purchase 305.
	 */
	@SuppressLint("NewApi")
	private void feeDialog() {

		if (mFeeDialog == null || !mFeeDialog.isShowing()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
					R.style.fullscreen_dialog);
			mFeeDialog = builder.create();
			mFeeDialog.setCanceledOnTouchOutside(false);
			mFeeDialog.setCancelable(false);
			mFeeDialog.show();
			Window window = mFeeDialog.getWindow();
			window.setContentView(R.layout.dialog_pay_pop);

			ImageButton positiveButton = (ImageButton) window
					.findViewById(R.id.store_positiveButton);
			ImageButton negativeButton = (ImageButton) window
					.findViewById(R.id.store_negativeButton);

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
	 * Writes the boolean into the private "mShowing" field of the dialog's superclass via
	 * reflection, then dismisses the dialog. A reflection failure is printed, and dismiss still
	 * runs.
	 */
	private void setFeeDialogCanClose(boolean canClose) {
		if (mFeeDialog != null) {
			try {
				Field field = mFeeDialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(mFeeDialog, canClose);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFeeDialog.dismiss();
		}
	}

	/**
	 * Starts a payment through Fee with a default PayConfig. On success, it adds the pay item's
	 * giveGold for this type to the player's money and passes the pay id to GivenForPay.
	 */
	public void buyItem(final int type) {
		PayConfig config = new PayConfig();
		Fee.getSingleton().pay(config, type, new PayResult() {
			@Override
			public void paySuccess(final String payId) {
				ItemPayInfo.PayItem item = Item.getInstance().getPayItem(type);

				PlayerInfo.getInstance().setMoney(
						PlayerInfo.getInstance().getMoney() + item.giveGold);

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
