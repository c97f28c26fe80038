/*
 * Moves the player between screens: the gold store, the map-selection screen, and a gold-shortage
 * dialog whose confirm button leads into the store. Both screen routes set Init.DontPauseBGMusic
 * to true before anything else. The dialog reaches the store through goToStore, so it sets the
 * flag too. The store route puts a NavigativeActivity into the intent. The map route prefers
 * posting a message to WooUtils.mainThreadHandler and starts SelectMap directly only when that
 * handler is null.
 */
package com.galvivia.crazyspeed.view2d.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.selectmap.SelectMap;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.WooUtils;

/**
 * 管理 Activity 的跳转
 */
public class NavigatorUtil {
	/**
	 * Value sent to the store in the intent extra "back"; the one-argument goToStore always sends
	 * NONE.
	 */
	public enum NavigativeActivity {
		NONE, /**结束后返回到选择地图界面*/FINISH_TO_SELECT_MAP;
	}

	/**
	 * 商城界面
	 * 
	 * @param context
	 */
	public static void goToStore(Context context) {
		goToStore(context, NavigativeActivity.NONE);
	}
	/**
	 * 跳转到商城界面
	 * @param context
	 * @param back 从商城返回的目的页面
	 */
	public static void goToStore(Context context, NavigativeActivity back) {
		SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
		Init.DontPauseBGMusic = true;
		// The context is cast to Activity below, so passing any other kind of Context throws
		// ClassCastException.
		Intent intent = new Intent(context, StoreBuyGold.class);
		// Java enums are Serializable, so this uses the Serializable putExtra overload.
		intent.putExtra("back", back);
		((Activity) context).startActivity(intent);
	}
	
	/**
	 * 跳转到选择地图界面
	 * @param context
	 */
	public static void goToSelectMapFromFinish(Context context) {
		Init.DontPauseBGMusic = true;
		// With a handler present, the switch is left to whoever handles MSG_RETURN_TO_SECLECT_MAP
		// and no intent is built here.
		if (WooUtils.mainThreadHandler != null) {
			WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_SECLECT_MAP);
		} else {
			Intent intent = new Intent(context, SelectMap.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 显示金币不足的对话框
	 * @param context
	 */
	public static void showGoldNotEnoughDialog(final Context context) {
		// The context must be able to show a dialog; confirm dismisses and then opens the store
		// with NONE as its return target, while cancel only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getString(R.string.MESSAGE_GOLD_LESS));
		builder.setPositiveButton(context.getResources().getString(R.string.BUTTON_CONFIRM),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						NavigatorUtil.goToStore(context);// 跳转到商店
					}
				});
		builder.setNegativeButton(context.getResources().getString(R.string.BUTTON_CANCEL),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
