/*
 * Linear layout that passes each child's inflated layout params through
 * ViewMeasureUtils.adjustMergin and lets ViewMeasureUtils supply its minimum size and, after the
 * normal measure pass, its final measured size.
 */
package com.belletra.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayout2 extends LinearLayout {
	public LinearLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) super
				.generateLayoutParams(attrs);
		// The adjustment is made while inflating, so every child declared in XML gets it before
		// its first measure.
		ViewMeasureUtils.adjustMergin(getContext(), params);
		return params;
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		int w = ViewMeasureUtils.calcMinWidth(this);

		// A negative result from calcMinWidth means no value, so the base class minimum is used.
		if (w < 0) {
			w = super.getSuggestedMinimumWidth();
		}

		return w;
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		int h = ViewMeasureUtils.calcMinHeight(this);

		if (h < 0) {
			h = super.getSuggestedMinimumHeight();
		}

		return h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The base pass runs first so the children are measured; its measured size is then
		// replaced by the values below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int w = ViewMeasureUtils.getMeasuredWidth(this);
		int h = ViewMeasureUtils.getMeasuredHeight(this);

		setMeasuredDimension(w, h);
		
	}
}
