/*
 * A three-button dialog whose message text starts centered and can be set from a string or a
 * resource ID. The text setters look up the msg view, so they rely on the layout being set in
 * onSetContent first.
 */
package com.belletra.view2d.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.belletra.thirdparty.pay.R;

public class MyDialog3ButtonText extends MyDialog3Button {
	
	public MyDialog3ButtonText(Context context) {
		super(context);
	}
	
	/**
	 * 设置文本的对其方式
	 */
	public void setTextGravity(int gravity){
		TextView text = (TextView) findViewById(R.id.msg);
		text.setGravity(gravity);
	}
	
	/**
	 * 设置文本
	 * @param resId  R.string.xxx
	 */
	public void setTextResource(int resId){
		// Resolves the resource to a string and delegates to setText.
		setText(getContext().getResources().getString(resId));
	}

	@Override
	protected void onSetContent(LayoutInflater service) {
		// Must precede setTextGravity, since findViewById finds nothing until a content view
		// exists.
		setContentView(R.layout.dialog_3button_text);
		setTextGravity(Gravity.CENTER);
	}
	
	/**
	 * 设置文本
	 */
	public void setText(String str){
		TextView text = (TextView) findViewById(R.id.msg);
		text.setText(str);
	}
}
