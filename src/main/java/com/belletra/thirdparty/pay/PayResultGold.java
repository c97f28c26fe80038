/*
 * Reacts to payment results: a FAILED result shows a short toast with the buy-failed message
 * string, and subclasses supply the gold check.
 */
package com.belletra.thirdparty.pay;

import android.content.Context;
import android.widget.Toast;

public abstract class PayResultGold extends PayResult{
	@Override
	public void payFail(Context context, PayResultInfo info) {
		switch(info.result)
	    {
	    case FAILED:
			Toast.makeText(context, context.getResources().getString(R.string.MESSAGE_BUYFAILED_BYNOTENOUGH), Toast.LENGTH_SHORT).show();
			break;
		// Any other result code shows nothing.
		default:
			break;
	    }
	}
	
	public abstract boolean hasEnoughGold();
}
