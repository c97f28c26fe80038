/*
 * Three-button dialog that shows a centered message, set either as a string or from a string
 * resource through setText.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;

public class MyDialog3ButtonText extends MyDialog3Button {

	public MyDialog3ButtonText(Context context) {
		super(context);
	}

	public void setTextGravity(int gravity) {
		TextView text = (TextView) findViewById(R.id.msg);
		text.setGravity(gravity);
	}
	
	public void setTextResource(int resId) {
		this.setText(this.getContext().getResources().getString(resId));
	}
	
	@Override
	protected void onSetContent(LayoutInflater inflater) {
		setContentView(R.layout.dialog_3button_text);
		// Runs inside the MyDialog constructor after the layout is set, so the message view
		// exists. Callers can replace the centering later with setTextGravity.
		setTextGravity(Gravity.CENTER);
	}
	
	public void setText(String str) {
		TextView text = (TextView) findViewById(R.id.msg);
		text.setText(str);
	}
}
