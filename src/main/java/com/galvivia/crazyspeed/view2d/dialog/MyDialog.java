/*
 * Base for the game's fixed dialogs. Each one is styled, cannot be closed by back or by a touch
 * outside, and gets its content from the subclass's onSetContent while the constructor runs.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.galvivia.crazyspeed.R;

public abstract class MyDialog extends Dialog {
	public MyDialog(Context context) {
		super(context, R.style.mydialog);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		onSetContent((LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE));
	}

	protected abstract void onSetContent(LayoutInflater inflater);
}
