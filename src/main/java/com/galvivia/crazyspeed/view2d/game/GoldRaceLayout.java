/*
 * Builds and runs the 2D overlay for a gold-collecting race. It inflates a layout, wires four item
 * buttons, a control-mode toggle and a pause layout, and shows the gold count and timer. Clicking
 * an item spends one from PlayerInfo and tells the 3D side through Handler3D. When the player has
 * none, a payment starts through Fee; its success callback grants one item and then uses it. A
 * static counter caps purchases per race, and each gold update may credit gold into the player's
 * money.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.util.Util3D;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PayConfig;
import com.belletra.thirdparty.pay.PayResult;

import java.util.Date;

public class GoldRaceLayout {

	private View mView;
	private Activity mActivity;
	private PauseLayout mPauseLayout;

	private View mDouble;
	private View mAttrace;
	private View mNitrogen;
	private View mOverTime;
	private View control;
	
	/** 氮气加速正在使用中的标志（使用中不能再购买氮气）*/
	private boolean mUsingGoldSpeedUp;
	
	/** 最大道具数*/
	public static final int MAX_ITEM_USAGE = 20;
	/**
	 * Static, so it is shared by every instance, and the constructor resets it to 0. It rises only
	 * in the payment success callbacks, so it counts bought items; the click listeners refuse all
	 * items once it reaches MAX_ITEM_USAGE.
	 */
	private static int mCurrentItemUsage;

	/**更新【全部】道具*/
	public static final int ITEM_TYPE_ALL = -1;
	
	private Dialog mBuyItemDialog;
	/**
	 * Gold total last credited to the player's money; savaMoney adds only the gain beyond it.
	 */
	private long mRecodGoldNum;
	public static boolean isNotMaxItemUsage(){
		return mCurrentItemUsage <= MAX_ITEM_USAGE;
	}
	
	/**
	 * init runs first because it inflates mView, which the fields below do not depend on;
	 * resetting mCurrentItemUsage here restarts the purchase cap for every instance.
	 */
	public GoldRaceLayout(Activity activity) {
		mActivity = activity;
		init(activity);
		mRecodGoldNum = 0L;
		mCurrentItemUsage = 0;
		mUsingGoldSpeedUp = false;
		
	}

	/**
	 * Type codes follow the case comments; num may be negative (useItem passes -1) and is not
	 * checked against zero. An unknown type throws.
	 */
	private static void addItem(int type, int num) {
		switch (type) {
		case 10: // 双倍
			PlayerInfo.getInstance().setDouble(
					PlayerInfo.getInstance().getDouble() + num);
			break;
		case 8: // 吸金
			PlayerInfo.getInstance().setAttrace(
					PlayerInfo.getInstance().getAttrace() + num);
			break;
		case 7: // 加时
			PlayerInfo.getInstance().setOverTime(
					PlayerInfo.getInstance().getOverTime() + num);
			break;
		case 9: // 氮气
			
			PlayerInfo.getInstance().setNitrogen(PlayerInfo.getInstance().getNitrogen() + num);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**买道具*/
	public void buyItem(int type) {
		PayConfig config = new PayConfig();
		config.autoPauseGame = true;
		config.autoResumeGame = true;
		
		// A nitrogen purchase is refused with a toast while a bought boost is still flagged as
		// running; the other item types go straight to payment.
		if(type == 9){
			if(mUsingGoldSpeedUp){
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.TITLE_ITEM_USING), Toast.LENGTH_SHORT)
				.show();
				
			}else{
				Fee.getSingleton().pay(config, type, new PayResult() {
					@Override
					public void paySuccess(String payid) {
		
						// The item is granted and then immediately used: useItem3D calls the
						// matching clickItem method, which sees a count above 0 and spends it. For
						// example, nitrogen goes 0 to 1 and back to 0, and one use reaches
						// Handler3D.
						mCurrentItemUsage ++;
						addItem(type, 1);
						
						// Posting to the decor view runs the use on the main thread's message
						// queue instead of inside the payment callback.
						mActivity.getWindow().getDecorView().post(new Runnable() {
							
							@Override
							public void run() {
								useItem3D(type);	
							}
						});	
						
						GivenForPay.getSingleton().handlePaySuccess(payid);
						if(type == 9){
							// The flag blocks further nitrogen purchases until ThreadShow, about
							// 10 seconds later, makes the handler clear it.
							mUsingGoldSpeedUp = true;
							new Thread(new ThreadShow()).start();
						}
						
					}
				});
			}
		}else{
			Fee.getSingleton().pay(config, type, new PayResult() {
				@Override
				public void paySuccess(String payid) {
	
					mCurrentItemUsage ++;
					addItem(type, 1);
					
					mActivity.getWindow().getDecorView().post(new Runnable() {
						
						@Override
						public void run() {
							useItem3D(type);	
						}
					});	
					
					GivenForPay.getSingleton().handlePaySuccess(payid);
					if(type == 9){
						mUsingGoldSpeedUp = true;
						new Thread(new ThreadShow()).start();
					}
					
				}
			});
		}
		
	}
	
	
	/**
	 * Disables the pause layout's buttons, the four item buttons and the control toggle together;
	 * enableButton undoes exactly the same set.
	 */
	public void disableButton(){
		mPauseLayout.disableButton();
		mDouble.setEnabled(false);
		mAttrace.setEnabled(false);
		mNitrogen.setEnabled(false);
		mOverTime.setEnabled(false);
		control.setEnabled(false);
		
	}
	
	public void enableButton(){
		mPauseLayout.enableButton();
		mDouble.setEnabled(true);
		mAttrace.setEnabled(true);
		mNitrogen.setEnabled(true);
		mOverTime.setEnabled(true);
		control.setEnabled(true);
	}
	
	public long getRecordGoldNum(){
		return mRecodGoldNum;
	}

	public View getView() {
		return mView;
	}
	
	/**
	 * The on-screen arrow is meant only for touch mode, so initGravity and the toggle keep it in
	 * step with OperationMode.
	 */
	public void showControlArrow(boolean show) {
		View controlArrow = mView.findViewById(R.id.touch_control);
		if (show) {
			controlArrow.setVisibility(View.VISIBLE);
		} else {
			controlArrow.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call plays the pickup sound, redraws the running gold total with a negative left margin
	 * so the digit images overlap, and may then credit money.
	 */
	public void updateGold(long num) {
		
		SoundPlayer.getSingleton().playSound(R.raw.eat_small_gold);
		
		ViewGroup goldNum = (ViewGroup) mView.findViewById(R.id.gold_moeny);
		goldNum.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(-10, 0, 0, 0);
		Util.showNum(goldNum, mActivity, num, 50, lp);
		
		savaMoney(num);
	}

	/**
	 * The four image views are passed to Util.showTime together with the time, which fills them.
	 */
	public void updateGoldTime(long time) {
		ImageView one = (ImageView) mView.findViewById(R.id.gold_time_one);
		ImageView two = (ImageView) mView.findViewById(R.id.gold_time_two);
		ImageView three = (ImageView) mView.findViewById(R.id.gold_time_three);
		ImageView four = (ImageView) mView.findViewById(R.id.gold_time_four);
		Util.showTime(one, two, three, four, time, 0);
	}
	
	/**
	 * With stock, the use is announced to the 3D side first, then the local count is decremented,
	 * redrawn and saved; without stock, a purchase starts instead.
	 */
	private void clickItemAttrace() {
		final int type = 8;
		if (PlayerInfo.getInstance().getAttrace() > 0) {
			ItemUsageInfo info = new ItemUsageInfo();
			info.type = type;
			Handler3D.useItem(info);
			
			useItem(type);
		} else {
			showBuyItemDialog(type, null);
		}
	}
	
	private void clickItemDuouble() {
		final int type = 10;
		if (PlayerInfo.getInstance().getDouble() > 0) {
			ItemUsageInfo info = new ItemUsageInfo();
			info.type = 10;
			Handler3D.useItem(info);
			
			useItem(type);
		} else {
			showBuyItemDialog(type, null);
		}
	}
	
	private void clickItemNitrogen() {
		final int type = 9;
		if (PlayerInfo.getInstance().getNitrogen() > 0) {
			ItemUsageInfo info = new ItemUsageInfo();
			info.type = 9;
			Handler3D.useItem(info);
			
			useItem(type);
		} else {
			showBuyItemDialog(type, null);
		}
	}
	
	private void clickItemOvertime() {
		final int type = 7;
		if (PlayerInfo.getInstance().getOverTime() > 0) {
			ItemUsageInfo info = new ItemUsageInfo();
			info.type = type;
			Handler3D.useItem(info);
			
			useItem(type);

		} else {
			showBuyItemDialog(type, null);
		}
	}

	/**
	 * Inflation must come first because every later step looks up views in mView; initItem also
	 * draws the current item counts.
	 */
	private void init(Activity activity) {
		mView = ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.game_view_2d_gold, null);
		initItem();
		initGravity();
		initPause();
		recordGoldTime();
	}
	
	private void initGravity() {
		control = mView.findViewById(R.id.gold_gravity);
		// 操作模式：0 重力，1 触摸
		if (PlayerInfo.getInstance().OperationMode == 0) {
			control.setBackgroundResource(R.drawable.game_gravity);
			showControlArrow(false);
		} else {
			control.setBackgroundResource(R.drawable.game_touch);
			showControlArrow(true);
		}
		control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click flips the mode, updates the icon, the arrow and a toast, tells the 3D
				// side, and persists the choice with Init.save.
				if (PlayerInfo.getInstance().OperationMode == 0) {
					control.setBackgroundResource(R.drawable.game_touch);
					showControlArrow(true);
					Toast
							.makeText(
									mActivity,
									mActivity.getResources()
											.getString(
													R.string.MESSAGE_CAR_CONTROLLER_CLICK),
									Toast.LENGTH_SHORT).show();;
					// The mode is written before switchOperationMode so the call receives the new
					// mode, not the old one.
					PlayerInfo.getInstance().OperationMode = 1;
					
					Handler3D.switchOperationMode(PlayerInfo.getInstance().OperationMode);
					PlayerInfo.getInstance().OperationMode = 1;
					Init.save(mActivity);
				} else {
					
					control.setBackgroundResource(R.drawable.game_gravity);
					showControlArrow(false);
					Toast.makeText(
									mActivity,
									mActivity.getResources()
											.getString(
													R.string.MESSAGE_CAR_CONTROLLER_LEANS),
									Toast.LENGTH_SHORT).show();
					
					PlayerInfo.getInstance().OperationMode = 0;
					
					Handler3D.switchOperationMode(PlayerInfo.getInstance().OperationMode);
					PlayerInfo.getInstance().OperationMode = 0;
					Init.save(mActivity);
					
				}
			}
		});
	}

	private void initItem() {
		mDouble = mView.findViewById(R.id.gold_double);
		mAttrace = mView.findViewById(R.id.gold_attrace);
		mNitrogen = mView.findViewById(R.id.gold_nitrogen);
		mOverTime = mView.findViewById(R.id.gold_timeadd);

		mDouble.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With MAX_ITEM_USAGE at 20, clicks work while the counter is 0 to 19. Once 20
				// items have been bought, even items already owned can no longer be used in this
				// race.
				if(mCurrentItemUsage < MAX_ITEM_USAGE){
					clickItemDuouble();
				}else{
					showItemUsedOutMsg();
				}
				
			}
		});
		mAttrace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCurrentItemUsage < MAX_ITEM_USAGE){
					clickItemAttrace();
				}else{
					showItemUsedOutMsg();
				}
			}
		});
		mNitrogen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCurrentItemUsage < MAX_ITEM_USAGE){
					clickItemNitrogen();
				}else{
					showItemUsedOutMsg();
				}
			}
		});
		mOverTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCurrentItemUsage < MAX_ITEM_USAGE){
					clickItemOvertime();
				}else{
					showItemUsedOutMsg();
				}
			}
		});
		// Draws all four counts once at startup.
		updateItem(ITEM_TYPE_ALL);
	}

	private void showItemUsedOutMsg() {
		// The message string is formatted with MAX_ITEM_USAGE and shown through Util3D's GL-thread
		// toast.
		Util3D.showToastInGLThread(mActivity, 
				String.format(mActivity.getResources().getString(R.string.MESSAGE_ITEMUSE_OVERMAX), 
						MAX_ITEM_USAGE));
	}

	private void initPause() {
		mPauseLayout = new PauseLayout(mView);
	}
	
	private void recordGoldTime(){
		// A stored time of 0 marks a map and index never started; only then is the current time in
		// milliseconds recorded and saved, so later races keep the first value.
		if(Util.getMapTime(PlayerInfo.getInstance().MAP_ID, PlayerInfo.getInstance().MAP_ID_INDEX) == 0){
			Date date = new Date();
			Util.updateMapTime(PlayerInfo.getInstance().MAP_ID, PlayerInfo.getInstance().MAP_ID_INDEX, date.getTime());
			Init.save(mActivity);
		}
	}

	private void savaMoney(long money) {
		// Money is credited only once gold has grown by at least 200000 since the last credit.
		// Example: with the record at 0, a total of 150000 does nothing; at 230000, money gains
		// 230000 and the record becomes 230000; at 400000 the gain of 170000 is too small, so
		// nothing is credited.
		if (money - mRecodGoldNum >= 200000) {
			PlayerInfo.getInstance().setMoney(
					PlayerInfo.getInstance().getMoney() + (int) money - (int) mRecodGoldNum);
			mRecodGoldNum = money;
			
			Init.save(mActivity);
		}
	}

	private void showBuyItemDialog(int type, String name) {
		// A purchase starts only when no buy dialog is showing; the counts are redrawn right after
		// buyItem returns.
		if (mBuyItemDialog == null || !mBuyItemDialog.isShowing()) {
			buyItem(type);
			updateItem(ITEM_TYPE_ALL);
		}
	}

	private void updateItem(int type) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = -5;
		// ITEM_TYPE_ALL recurses once for each of the four types; a specific type redraws only its
		// own count container, and any other value throws.
		switch (type) {
		case ITEM_TYPE_ALL:
			updateItem(8);
			updateItem(10);
			updateItem(9);
			updateItem(7);
			break;
		case 9: {
			LinearLayout mnitr = (LinearLayout) mView
					.findViewById(R.id.gold_nitrogen_num);
			int num_prop3 = PlayerInfo.getInstance().getNitrogen();
			Util.showNum(mnitr, mActivity, num_prop3, 0, null);
			break;
		}
		case 8: {
			LinearLayout mattr = (LinearLayout) mView
					.findViewById(R.id.gold_attrace_num);
			int num_prop2 = PlayerInfo.getInstance().getAttrace();
			Util.showNum(mattr, mActivity, num_prop2, 0, null);
			break;
		}
		case 10: {
			LinearLayout mdou = (LinearLayout) mView
					.findViewById(R.id.gold_double_num);
			int num_prop1 = PlayerInfo.getInstance().getDouble();
			Util.showNum(mdou, mActivity, num_prop1, 0, null);
			break;
		}
		case 7: {
			LinearLayout mover = (LinearLayout) mView
					.findViewById(R.id.gold_time_num);
			int num_prop4 = PlayerInfo.getInstance().getOverTime();
			Util.showNum(mover, mActivity, num_prop4, 0, null);
			break;
		}
		default:
			throw new RuntimeException("道具id错误");
		}
	}

	/**
	 * Spends one item, redraws its count and persists PlayerInfo; the caller has already checked
	 * that the count is above 0.
	 */
	private void useItem(int type) {
		addItem(type, -1);
		updateItem(type);
		Init.save(mActivity);
	}
	
	private void useItem3D(int type){
		Log.i("msg", "useItem2D()");
		// Routes a purchased item to its click handler so it is used the same way as an owned
		// item; an unknown type throws.
		switch(type){
		case 8:
			clickItemAttrace();
			break;
		case 10:
			clickItemDuouble();
			break;
		case 9:
			clickItemNitrogen();
			break;
		case 7:
			clickItemOvertime();
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this object, so the flag
	 * is cleared on that thread; only message 1 is handled.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				//氮气加速结束
				System.out.println("receive....");
				mUsingGoldSpeedUp = false;
			}
		}
	};
	
	class ThreadShow implements Runnable{

		@Override
		public void run() {
			// Sleeps 10 seconds, sends message 1 and returns; if the sleep throws, the error is
			// printed and the loop sleeps again before sending.
			while(true){
				try{
					Thread.sleep(10000);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					System.out.println("send...");
					return;
				}catch(Exception e){
					e.printStackTrace();
					System.out.println("thread error...");
				}
			}	
		}	
	}

}
