package com.belletra.view2d.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belletra.thirdparty.pay.R;

public abstract class MyDialog3Button extends MyDialog {

	public enum Button {
		LEFT, RIGHT, CENTER;
	}

	private ImageView mLeftButton;
	private ImageView mCenterButton;
	private ImageView mRightButton;

	public MyDialog3Button(Context context) {
		super(context);
		mLeftButton = (ImageView) findViewById(R.id.dialog_left_button);
		mCenterButton = (ImageView) findViewById(R.id.dialog_center_button);
		mRightButton = (ImageView) findViewById(R.id.dialog_right_button);
		mCenterButton.setVisibility(View.GONE);
		setOnClickListener(Button.LEFT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 获取某个按钮对象
	 */
	public ImageView getButton(Button button) {
		ImageView ret;
		switch (button) {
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

	/**
	 * 设置contentview 根 view 的background
	 * @param resId  R.drawable.xxx
	 */
	public void setBackground(int resId) {
		findViewById(R.id.dialog_bg).setBackgroundResource(resId);
	}

	/**
	 * 设置按钮可见性
	 * @param button   just like this>> {@link com.belletra.view2d.dialog.MyDialog3Button.Button }
	 * @param visibility  is one of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
	 */
	public void setButtonVisible(Button button, int visibility) {
		getButton(button).setVisibility(visibility);
	}

	/**
	 * 设置标题
	 * @param resId R.drawable.xxx
	 */
	public void setTitleResouce(int resId) {
		ImageView tilte = (ImageView) findViewById(R.id.dialog_title);
		tilte.setBackgroundResource(resId);
	}

	/**
	 * 设置指定按钮的 OnClickListener
	 * @param button just like this>> {@link com.belletra.view2d.dialog.MyDialog3Button.Button }
	 */
	public void setOnClickListener(Button button, View.OnClickListener listener) {
		getButton(button).setOnClickListener(listener);
	}
}
