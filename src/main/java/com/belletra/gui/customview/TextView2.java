/*
 * Text view that rescales its text on each measure pass from the size read at construction, and
 * takes its minimum size from ViewMeasureUtils when that returns a value of zero or more.
 */
package com.belletra.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextView2 extends TextView {

	/**
	 * Base pixel size for scaling; keeping it fixed means repeated measures give the same size
	 * instead of growing.
	 */
	private float mSrcSize ;

	public TextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSrcSize     = getTextSize();
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		int w = ViewMeasureUtils.calcMinWidth(this);

		if (w < 0) {
			w = super.getSuggestedMinimumWidth();
		}

		return w;
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		int h = ViewMeasureUtils.calcMinHeight(this);
		
		// A negative height from the helper means no value, so the base minimum is used.
		if (h < 0) {
			h = super.getSuggestedMinimumHeight();
		}
		
		return h;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float textScale = (ViewMeasureUtils.getScaleX(getContext())
				+ ViewMeasureUtils.getScaleY(getContext())) / 2;
		// The mean of the two axis factors sets the text size, e.g. 1.2 and 0.8 give 1.0, which
		// keeps the original pixel size.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSrcSize * textScale);
	}
}
