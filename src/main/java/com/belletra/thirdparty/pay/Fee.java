/*
 * Runs the game's purchase flow as a process-wide singleton built by a PaySdkFactory, with a
 * PlatformBase created by each subclass. pay() first throttles rapid taps, looks up the PayItem by
 * index, optionally pauses the game and obtains an order id from the request listener. It then
 * either reports success at once (billing disabled), pays directly, or shows a buy/cancel dialog
 * before the subclass's doPay. Every path ends in onPayFinished, which notifies the handler and
 * the global success/failure listeners, clears the paying flag and optionally resumes the game.
 * Static state holds the instance, controller, factory and the persisted gift flag.
 */
package com.belletra.thirdparty.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvivia.pluginactivator.behavior.ReporterUtil;
import com.belletra.platform.PlatformBase;
import com.belletra.thirdparty.pay.ItemPayInfo.PayItem;
import com.belletra.thirdparty.pay.PayResult.PayResultInfo;
import com.belletra.thirdparty.pay.PayResult.Result;
import com.belletra.thirdparty.pay.PaySdkFactory.PaySdkType;
import com.belletra.thirdparty.pay.debug.ZLog;
import com.belletra.view2d.dialog.MyDialog3Button.Button;
import com.belletra.view2d.dialog.MyDialog3ButtonText;

import java.util.HashMap;
import java.util.Map;

public abstract class Fee {
	/** 日志标示 */
	public static final String LOG_TAG = "pay";

	/** 货币类型 人民币 */
	public static final String CURRENCY_TYPE_RMB = "CNY";

	/** 付费的类型-单次付费 */
	public static final int PAY_TYPE_ONE_TIME = 5000;

	/** 付费的类型-每次付费 */
	public static final int PAY_TYPE_EVERY_TIME = PAY_TYPE_ONE_TIME + 1;

	/** 付费的类型-包月付费 */
	public static final int PAY_TYPE_EVERY_MONTH = PAY_TYPE_ONE_TIME + 2;

	/**
	 * Assigned by the subclass's createPlatform, which the Fee constructor calls.
	 */
	protected PlatformBase mPlatform;

	protected Activity mActivity;

	private ItemPayInfo mItemPayInfo;

	/**
	 * Set true on every pay() entry and cleared only in onPayFinished.
	 */
	private boolean mIsPaying;

	public final void exit(final ExitCallBack cb) {
		// mFactory is set in createSingleton, so this needs the singleton to have been created
		// first.
		mFactory.exit(mActivity, cb);

	}

	public interface ExitCallBack {
		void onExit();
	}

	// 快速点击时间限制，单位纳秒
	private static final long MIN_PAY_INTERVAL_TIME = 2000000000;

	/**
	 * createPlatform runs inside this constructor, before any subclass constructor body or field
	 * initializer, so it may only rely on the activity and Fee's own fields.
	 */
	protected Fee(Activity activity) {
		mActivity = activity;
		createPlatform();
	}

	public PlatformBase getPlatform() {
		return mPlatform;
	}

	public static void createSingleton(Activity activity, PaySdkFactory factory, PayController payController) {
		// Only the first call initializes; later calls are ignored whatever activity, factory or
		// controller they pass.
		if (mInstance == null) {
			mPayController = payController;
			// mPayController is stored before make, and make throws when the factory returns null.
			// In that case mFactory and the gift flag are left unset.
			make(activity, factory);
			mFactory = factory;
			if (buy_6yuan_gift == null) {
				// The preferences handle is static and shared with onPaySuccess, which writes the
				// same file and key.
				buy_6yuan_gift = activity.getSharedPreferences("gift_6yuan", Context.MODE_PRIVATE);
			}
			hasBug6YuanGift = buy_6yuan_gift.getBoolean("gift6", false);
			hasBug6YuanGift = true;
		}

	}

	public static Fee getSingleton() {
		// Throws until createSingleton has completed a successful make.
		if (mInstance == null) {
			throw new RuntimeException("should call Fee.createSingleton()first!");
		}

		return mInstance;
	}

	private static Fee mInstance;

	private static void make(Activity activity, PaySdkFactory factory) {
		mInstance = factory.build(activity);

		if (mInstance == null) {
			throw new RuntimeException("无法创建Fee实例！");
		}
	}

	protected abstract void createPlatform();

	public abstract PaySdkType getType();

	private void destroy() {
		mActivity = null;
		mInstance = null;
	}

	private static PaySdkFactory mFactory;

	// 是否使能计费 (false，不计费，直接视为支付成功)
	private boolean mEnable = true;

	public void disable() {
		mEnable = false;
	}

	public void enable() {
		mEnable = true;
	}

	public boolean isPaying() {
		return mIsPaying;
	}

	/**
	 * 计费入口
	 * 
	 * @param nIndex
	 *            购买道具
	 * @param handler
	 *            回调接口
	 */
	public final void pay(final int nIndex, final PayResult handler) {
		// Shows the confirmation dialog by default.
		pay(nIndex, handler, true);

	}

	// bDialog 为 false 时不显示购买确认框
	public final void pay(final int nIndex, final PayResult handler, boolean bDialog) {
		PayConfig config = new PayConfig();
		// Only autoPauseGame is set here; every other PayConfig field keeps its default.
		config.autoPauseGame = true;
		pay(config, nIndex, handler, bDialog);
	}

	public final void payWithGold(final String content, final int nIndex, final PayResultGold handler) {
		// Not cancelable, so only the two buttons close it. Buy goes straight to the gold check
		// with zero present values, without pausing the game.
		AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
		dialog.setMessage(content);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, mActivity.getResources().getString(R.string.TITLE_BUTTON_BUY), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				payWithGold(nIndex, 0, 0, handler);
			}
		});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, mActivity.getResources().getString(R.string.TITLE_BUTTON_CANCEL), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	private MyDialog3ButtonText mBuyDialogWithGold = null;

	public final void payWithGold(final boolean autoPauseGame, final int nIndex, final PayResultGold handler) {
		// At most one gold dialog at a time; a call while one is showing does nothing.
		if (mBuyDialogWithGold == null || !mBuyDialogWithGold.isShowing()) {
			// mItemPayInfo must have been set through setPayInfo before any pay or payWithGold
			// call, or this dereference fails.
			PayItem payItem = mItemPayInfo.getPayInfo(nIndex);
			if (autoPauseGame) {
				// 暂停游戏
				mPayController.pauseGame();
			}
			mBuyDialogWithGold = new MyDialog3ButtonText(mActivity);

			// 弹出买或不买确认对话框
			mBuyDialogWithGold.setOnClickListener(Button.RIGHT, new android.view.View.OnClickListener() {
				public void onClick(final View v) {
					// Resume happens only if this call paused the game, which keeps pause and
					// resume paired.
					if (autoPauseGame) {
						// 恢复游戏
						mPayController.resumeGame();
					}
					payWithGold(nIndex, 0, 0, handler);
					mBuyDialogWithGold.dismiss();
				}
			});

			mBuyDialogWithGold.setOnClickListener(Button.LEFT, new android.view.View.OnClickListener() {
				public void onClick(final View v) {
					if (autoPauseGame) {
						// 恢复游戏
						mPayController.resumeGame();
					}
					mBuyDialogWithGold.dismiss();
				}
			});

			String content = payItem.desc;
			mBuyDialogWithGold.setText(content + mActivity.getResources().getString(R.string.MESSAGE_BUYORNOT));
			final ImageView rightButton = (ImageView) mBuyDialogWithGold.findViewById(R.id.dialog_right_button);
			rightButton.setImageResource(R.drawable.buy_btn);

			mBuyDialogWithGold.show();

		}
	}

	/**
	 * The handler itself decides whether enough gold exists. This path bypasses the platform, the
	 * throttle, mIsPaying and the global listeners.
	 */
	public final void payWithGold(int nIndex, int presentItemNum, double presentValue, PayResultGold payResultGold) {
		PayItem payItem = mItemPayInfo.getPayInfo(nIndex);
		if (payResultGold.hasEnoughGold()) {
			payResultGold.paySuccess(payItem.payId);
		} else {
			PayResultInfo payResultInfo = new PayResultInfo();
			payResultInfo.result = Result.FAILED;
			payResultGold.payFail(mActivity, payResultInfo);
		}
	}

	private MyDialog3ButtonText mBuyDialog;

	private static PayController mPayController;

	private long mPayTime = 0;

	/**
	 * 计费入口
	 * 
	 * @param config
	 *            计费配置
	 * @param nIndex
	 *            购买道具
	 * @param handler
	 *            回调接口
	 */
	public final void pay(PayConfig config, final int nIndex, final PayResult handler) {
		pay(config, nIndex, handler, true);
	}

	/**
	 * 计费入口
	 * 
	 * @param config
	 *            计费配置
	 * @param nIndex
	 *            购买道具
	 * @param handler
	 *            回调接口
	 */
	public final void pay(PayConfig config, final int nIndex, final PayResult handler, boolean bDialog) {
		// Only logged; the new request still proceeds and overwrites the state of the running one.
		if (mIsPaying) {
			Log.e(LOG_TAG, "错误：尝试支付，但是已经有一个支付流程在进行中！");
		}
		mIsPaying = true;
		// Reset to false for a normal request, then set back to true only when the request is
		// throttled.
		HIDE_CANCEL = false;
		if (payTooOften()) {
			HIDE_CANCEL = true;
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.MESSAGE_CLICK_FREQUENTLY), Toast.LENGTH_SHORT).show();

			PayResultInfo payResultInfo = new PayResultInfo();
			payResultInfo.orginResult = null;
			payResultInfo.result = Result.CLICK_TOO_OFTEN;
			// Reported as CLICK_TOO_OFTEN with null order and item. It takes the failure branch of
			// onPayFinished, which clears mIsPaying and may resume the game. The check below then
			// pauses again if a buy dialog is still open, so the game stays paused behind it.
			onPayFinished(null, null, config, payResultInfo, handler);

			// 购买对话框仍在显示时保持游戏暂停
			if (mBuyDialog != null && mBuyDialog.isShowing() || mBuyDialogWithGold != null && mBuyDialogWithGold.isShowing()) {
				// 暂停游戏
				mPayController.pauseGame();
			}

		} else {
			// Unknown indices throw rather than report a failure to the handler.
			PayItem payItem = mItemPayInfo.getPayInfo(nIndex);
			if (payItem == null) {
				throw new RuntimeException("道具未初始化计费数据！" + " 道具索引：" + nIndex);
			}

			if (config.autoPauseGame) {
				// 暂停游戏
				mPayController.pauseGame();
			}
			// 回调计费请求.返回订单号
			final String orderId = onPayRequest(payItem);
			// With billing disabled, the order id is still requested, so the request listener sees
			// every purchase, and the purchase then succeeds without any SDK call.
			if (!mEnable) {
				// 不支持该计费
				PayResultInfo payResultInfo = new PayResultInfo();
				payResultInfo.orginResult = null;
				payResultInfo.result = Result.SUCCESS;
				onPayFinished(orderId, payItem, config, payResultInfo, handler);
			} else if (payItem.index == 305) {
				// 道具305直接支付，不弹出确认框
				mInstance.doPay(orderId, payItem, config, handler);
			} else {
				// 显示购买对话框
				if (bDialog) {
					// bDialog true routes through the confirmation dialog, whose buy button calls
					// doPay; false pays at once.
					mInstance.doShowBuyDialogPay(orderId, payItem, config, handler);
				} else {
					mInstance.doPay(orderId, payItem, config, handler);
				}
			}
		}
	}

	/**
	 * Replaces the activity used for dialogs, toasts, resources and preferences, then lets the
	 * subclass react.
	 */
	public void setContext(Activity context) {
		mActivity = context;
		onActivityChanged(context);
	}

	public Activity getActivity() {
		return mActivity;
	}

	protected void onActivityChanged(Activity context) {

	}

	// 计费接口用于更新订单号
	public static interface onPayRequestListener {
		String onPayRequest(PayItem payItem);
	}

	private onPayRequestListener mOnPayRequestListener;

	public void setOnPayFailedListener(onPayFailedListener listener) {
		this.mOnPayFailedListener = listener;
	}

	public void setOnPayInitListener(onPayInitListener listener) {
		this.mOnPayInitListener = listener;
	}

	public void setOnPayRequestListener(onPayRequestListener listener) {
		this.mOnPayRequestListener = listener;
	}

	public void setOnPaySuccessListener(onPaySuccessListener listener) {
		this.mOnPaySuccessListener = listener;
	}

	// 购买道具失败后需要回调接口通知真实计费的道具
	public static interface onPayFailedListener {
		void onPayFailed(String orderId, PayItem payItem, PayResultInfo resultInfo);
	}

	private onPayFailedListener mOnPayFailedListener;

	// 购买道具成功后需要回调接口通知真实计费的道具
	public static interface onPaySuccessListener {
		void onPaySuccess(String orderId, PayItem payItem);

	}

	private onPaySuccessListener mOnPaySuccessListener;

	// 计费初始化回调
	public static interface onPayInitListener {
		void onPayInit(Activity activity);
	}

	private onPayInitListener mOnPayInitListener;

	public void setPayInfo(ItemPayInfo itemPayInfo) {
		// Must be called before any pay call, since every pay path looks items up here.
		mItemPayInfo = itemPayInfo;
	}

	public ItemPayInfo getPayInfo() {
		return mItemPayInfo;
	}

	protected final void onPayFinished(String orderId, PayItem item, PayConfig config, PayResultInfo result, PayResult handler) {
		// The success branch dereferences item (payId, index), so a SUCCESS result always needs a
		// real item. The throttled path passes null but only with a failure result.
		if (result.result == Result.SUCCESS) {
			if (handler != null) {
				handler.paySuccess(item.payId);
			}
			// 回调统一的支付接口
			onPaySuccess(orderId, item);
		} else {
			if (handler != null) {
				handler.payFail(mActivity, result);
			}
			// 回调统一的支付接口
			onPayFailed(orderId, item, result);
			// Uses getSingleton, so this requires the singleton to exist.
			ZLog.d2(LOG_TAG, Fee.getSingleton().getType() + "支付失败，初始原因：" + result.orginResult);
		}
		// Cleared only after the handler and listeners have run, so isPaying() still reads true
		// inside those callbacks.
		mIsPaying = false;
		// Resuming depends on autoResumeGame alone, independently of whether autoPauseGame paused
		// the game.
		if (config.autoResumeGame) {
			// 恢复游戏
			mPayController.resumeGame();
		}
	}

	protected final void onPayInit(Activity activity) {
		if (mOnPayInitListener != null) {
			mOnPayInitListener.onPayInit(activity);
		}
	}

	private final void onPayFailed(String orderId, PayItem item, PayResultInfo info) {
		if (mOnPayFailedListener != null) {
			mOnPayFailedListener.onPayFailed(orderId, item, info);
		}
	}

	/**
	 * 返回计费订单号，每次购买道具都需要调用这个接口
	 * 
	 * @return 自定义的计费扩展数据
	 */
	private String onPayRequest(PayItem item) {
		if (mOnPayRequestListener != null) {
			return mOnPayRequestListener.onPayRequest(item);
		}
		// Without a request listener every order id is the empty string.
		return "";
	}

	// 道具305购买成功后保存6元礼包标记
	private final void onPaySuccess(String orderId, PayItem item) {
		if (mOnPaySuccessListener != null) {
			mOnPaySuccessListener.onPaySuccess(orderId, item);
		}

		// Only item index 305 is persisted; commit writes synchronously before the static flag is
		// set.
		if (item.index == 305) {
			if (buy_6yuan_gift == null) {
				buy_6yuan_gift = mActivity.getSharedPreferences("gift_6yuan", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor edit = buy_6yuan_gift.edit();
			edit.putBoolean("gift6", true);
			edit.commit();
			hasBug6YuanGift = true;
		}
	}

	/**
	 * 判断是否支付频繁
	 */
	private boolean payTooOften() {
		boolean bTooOften = false;

		// The first call only records the time and is never throttled.
		if (mPayTime == 0) {
			mPayTime = System.nanoTime();
		} else {
			long curPayTime = System.nanoTime();
			// The window is 2,000,000,000 ns, i.e. two seconds. With the last accepted call at
			// 10.0 s, a call at 11.5 s gives 1.5 s, below the window, so it is too often; a call
			// at 12.1 s passes.
			if (curPayTime - mPayTime < MIN_PAY_INTERVAL_TIME) {
				// 支付太快
				bTooOften = true;
			} else {
				// Only accepted calls move the reference time, so repeated taps stay rejected
				// until two seconds after the last accepted one, not after the last tap.
				mPayTime = curPayTime;
			}
		}

		return bTooOften;
	}

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onCreate(Context context) {
	}

	public void onDestroy(Context context) {
	}

	public void initGoogle(Context context, Activity m_activity) {

	}

	public void onGoogleResult(int requestCode, int resultCode, Intent data) {

	}

	public void initYouMi(Activity activity) {

	}

	public void viewMoreGames(Activity activity) {

	}

	public void showYouMiJiFen(Context context) {

	}

	public void showYouMiShowSpot(Activity activity) {

	}

	public void showYouMiVedio(Context context, View view) {

	}

	public void exit(Activity context) {

	}

	public String errorCodeToString(String errorCode) {
		return "";
	}

	/**
	 * Public and mutable static; its current value is reported as param11 with each purchase.
	 */
	public static int MAX_MAP_INDEX = 1;

	/**
	 * Reads the UMENG_CHANNEL metadata from the manifest, then reports a completed-payment event
	 * containing the channel, item, price, count and mapped pay id.
	 */
	public void doBuySucess(Context context, String payType, int payItem, int payPrice, int payNum, String payIdname) {
		ApplicationInfo appInfo = null;
		String UmengChanneId = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if (null != appInfo && appInfo.metaData != null) {

				Object o = appInfo.metaData.get("UMENG_CHANNEL");
				// A key present with a null value becomes a single space. When the application has
				// no metadata at all, the channel stays null and is reported as null.
				if (null == o) {
					UmengChanneId = " ";
				} else {
					UmengChanneId = o.toString();
					Log.e("UMENG_CHANNEL", "UMENG_CHANNEL :" + UmengChanneId);
				}
			}
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			Log.e("==pay==", "-==pay==UMENG_CHANNELUMENG_CHANNEL :==channelId==" + UmengChanneId);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			// A lookup failure is only printed; the report below is still sent with a null
			// channel.
			e.printStackTrace();
		}
		/******************* Bie report *********************/

		String id = context.getString(R.string.plugin_id);
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("action_type", "3");
		paraMap.put("param1", id);// 应用内容
		paraMap.put("param7", UmengChanneId);// 渠道
		paraMap.put("param11", MAX_MAP_INDEX);
		paraMap.put("param31", payType);// 支付类型
		paraMap.put("param40", "完成支付");// 是否成功 action

		paraMap.put("param41", payItem);
		paraMap.put("param42", payPrice);// 价格
		paraMap.put("param43", payNum);// 数量
		paraMap.put("param51", getPayId(payIdname));
		ReporterUtil.doEventReportConnectionWifi(context, paraMap);
		/******************* bie report *********************/
	}

	int getPayId(String payname) {
		// Linear exact match returning the 1-based position: "Oil" gives 1 and "Big" gives 2. Any
		// name not in the list gives -1.
		String arrayName[] = { "Oil", "Big", "AddSpeed", "AddTime", "DoublePrize", "AutoEatGold", "GoldRaceTicket", "Cup", "NewPlayerGift", "Gold_2", "Gold_10", "Gold_20", "lingxian", "leibao", "jidou", "pili", "Car_2", "Car_3", "Car_4", "Car_5", "Car_6", "Car_7", "Car_8", "Buy_Car", "Item_Update" };
		for (int i = 0; i < arrayName.length; i++) {
			if (arrayName[i].compareTo(payname) == 0) {
				return i + 1;
			}
		}

		return -1;
	}

	protected abstract void doPay(String orderId, PayItem item, PayConfig config, PayResult result);

	private void doShowBuyDialogPay(final String orderId, final PayItem item, final PayConfig config, final PayResult handler) {
		// A request while a buy dialog is already showing opens no second dialog.
		if (mBuyDialog == null || !mBuyDialog.isShowing()) {
			mBuyDialog = new MyDialog3ButtonText(mActivity);
			// 弹出买或不买确认对话框
			mBuyDialog.setOnClickListener(Button.RIGHT, new android.view.View.OnClickListener() {
				public void onClick(final View v) {
					// Goes through the singleton's doPay, which is the subclass implementation,
					// and dismisses the dialog afterwards.
					mInstance.doPay(orderId, item, config, handler);
					mBuyDialog.dismiss();
				}
			});

			mBuyDialog.setOnClickListener(Button.LEFT, new android.view.View.OnClickListener() {
				public void onClick(final View v) {
					// Cancel reports CANCEL with raw text "dialog" through onPayFinished, so the
					// handler, the failure listener and the resume logic all run.
					PayResultInfo payResultInfo = new PayResultInfo();
					payResultInfo.result = Result.CANCEL;
					payResultInfo.orginResult = "dialog";
					onPayFinished(orderId, item, config, payResultInfo, handler);
					mBuyDialog.dismiss();
				}
			});

			String content = item.desc;
			mBuyDialog.setText(content + mActivity.getResources().getString(R.string.MESSAGE_BUYORNOT));
			final ImageView rightButton = (ImageView) mBuyDialog.findViewById(R.id.dialog_right_button);
			rightButton.setImageResource(R.drawable.buy_btn);

			mBuyDialog.show();

		}
	}

	/*
	 * SHARED PREFREANCE 保存 是否给 玩家发过6元的奖励的 标记
	 */
	public static boolean hasBug6YuanGift = false;
	/**
	 * Shared by createSingleton and onPaySuccess; opened lazily by whichever runs first.
	 */
	private static SharedPreferences buy_6yuan_gift = null;
	/** 不显示屏蔽按钮 */
	public static boolean HIDE_CANCEL = true;
}
