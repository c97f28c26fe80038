/*
 * Relative layout that adjusts the margins of each inflated child's layout params through
 * ViewMeasureUtils and takes its minimum and final measured size from the same helpers, falling
 * back to the base minimum when a helper returns a negative value.
 */
package com.belletra.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayout2 extends RelativeLayout {

	public RelativeLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RelativeLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayout2(Context context) {
		super(context);
	}

	/**
	 * LayoutParams here resolves to RelativeLayout.LayoutParams, the type the base method creates,
	 * so the cast holds for params from XML.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		LayoutParams params = (LayoutParams) super.generateLayoutParams(attrs);
		ViewMeasureUtils.adjustMergin(getContext(), params);
		return params;
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		int w = ViewMeasureUtils.calcMinWidth(this);

		// A negative width from the helper means no value, so the base minimum is kept; zero or
		// more is used as is.
		if (w < 0) {
			w = super.getSuggestedMinimumWidth();
		}

		return w;
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		int h = ViewMeasureUtils.calcMinHeight(this);

		// Same rule for height as for width above.
		if (h < 0) {
			h = super.getSuggestedMinimumHeight();
		}

		return h;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Children are measured and placed by the base pass first; only the layout's own measured
		// size is then replaced.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int w = ViewMeasureUtils.getMeasuredWidth(this);
		int h = ViewMeasureUtils.getMeasuredHeight(this);

		setMeasuredDimension(w, h);
	}

}
