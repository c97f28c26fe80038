/*
 * Base for payment callbacks. Subclasses implement paySuccess, while payFail shows a toast chosen
 * by the Result and swallows any exception raised along the way.
 */
package com.belletra.thirdparty.pay;

import android.content.Context;
import android.widget.Toast;

import com.sg.android.google.PayGoogle;

public abstract class PayResult {
	public enum Result {
		SUCCESS,
		FAILED,
		CANCEL,
		CLICK_TOO_OFTEN
	}
	public static class PayResultInfo{
		public Result result;
		public String orginResult;
	}

	public void payFail(Context context,PayResultInfo info){
		try {
			showFailInfo(context,info);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	private void showFailInfo(Context context,PayResultInfo info){
		switch (info.result) {
		case CANCEL:
			// The cancel toast appears only when PayGoogle reports no purchase in progress,
			// reports support, and Fee.HIDE_CANCEL is false.
			if(!PayGoogle.getInstance().getIsprogress()&&PayGoogle.getInstance().isSupport())
			{
				if (!Fee.HIDE_CANCEL) {
					Toast.makeText(context, context.getResources().getString(R.string.MESSAGE_BY_CANCEL), Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case CLICK_TOO_OFTEN:
			break;
		case FAILED:
			// The message shows the raw result text and its meaning, looked up through the Fee
			// singleton's errorCodeToString.
			Toast.makeText(context, String.format(context.getResources().getString(R.string.MESSAGE_BUYFAILED_BY), info.orginResult,Fee.getSingleton().errorCodeToString(info.orginResult)),
                    Toast.LENGTH_SHORT).show();
			break;	
		default:
			// Of the enum values, only SUCCESS reaches this branch; payFail catches the thrown
			// exception and prints its stack trace.
			throw new RuntimeException(String.format(context.getResources().getString(R.string.MESSAGE_BUYFAILED_BY_ERRORCODE), info.result));
		}
	
	}
	public abstract void paySuccess(String TrasactionCode);
}
