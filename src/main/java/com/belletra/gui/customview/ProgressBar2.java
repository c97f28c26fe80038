package com.belletra.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBar2 extends ProgressBar {

	public ProgressBar2(Context context) {
		super(context);
	}

	public ProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = ViewMeasureUtils.getMeasuredWidth(this);
		int h = ViewMeasureUtils.getMeasuredHeight(this);

		setMeasuredDimension(w, h);
	}
}
