/*
 * Base for dialogs that use the mydialog style and cannot be dismissed by back press or outside
 * touch, leaving content setup to subclasses.
 */
package com.belletra.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.belletra.thirdparty.pay.R;

public abstract class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context, R.style.mydialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// Subclass hook runs inside this constructor, before subclass field initializers have run.
		onSetContent((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE));
	}

	protected abstract void onSetContent(LayoutInflater service);

}
