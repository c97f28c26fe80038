/*
 * Adds left, center and right image buttons to a MyDialog whose subclass layout supplies them. The
 * center button starts hidden and the left one dismisses the dialog by default. Callers pick a
 * button through the Button enum and change its visibility or click handler via getButton.
 */
package com.galvivia.crazyspeed.view2d.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galvivia.crazyspeed.R;

public abstract class MyDialog3Button extends MyDialog {
	public enum Button {
		LEFT,RIGHT,CENTER
	};
	
	/**
	 * These initializers run after MyDialog's constructor has called onSetContent, so the layout
	 * is already set and the lookups can find the views. A subclass layout without these ids
	 * leaves the fields null, and the constructor then fails.
	 */
	private ImageView mLeftButton = (ImageView) findViewById(R.id.dialog_left_button);
	private ImageView mCenterButton = (ImageView) findViewById(R.id.dialog_center_button);
	private ImageView mRightButton = (ImageView) findViewById(R.id.dialog_right_button);
	
	public MyDialog3Button(Context context) {
		super(context);
		mCenterButton.setVisibility(View.GONE);
		this.setOnClickListener(Button.LEFT, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public ImageView getButton(Button button) {
		ImageView ret;
		switch(button) {
			case LEFT:
				ret = mLeftButton;
				break;
			case RIGHT:
				ret = mRightButton;
				break;
			case CENTER:
				ret = mCenterButton;
				break;	
			default:
				throw new RuntimeException("错误的button 类型： " + button);
		}
		return ret;
	}
	
	public void setBackground(int resId) {
		findViewById(R.id.dialog_bg).setBackgroundResource(resId);
	}
	
	public void setButtonVisible(Button button, int visibility) {
		getButton(button).setVisibility(visibility);
	}
	
	public void setTitleResouce(int resId) {
		ImageView tilte = (ImageView) findViewById(R.id.dialog_title);
		tilte.setBackgroundResource(resId);
	}
	
	public void setOnClickListener(Button button, View.OnClickListener listener) {
		getButton(button).setOnClickListener(listener);
	}
}
