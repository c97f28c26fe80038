/*
 * A ListView that replaces its measured size with the values from ViewMeasureUtils after the
 * superclass has measured it, and that can stop handling touches through setTouchable.
 */
package com.belletra.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListView2 extends ListView {
	private boolean mTouchable = true;


	public ListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchable(boolean touchable) {
		mTouchable = touchable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = ViewMeasureUtils.getMeasuredWidth(this);
		int h = ViewMeasureUtils.getMeasuredHeight(this);

		setMeasuredDimension(w, h);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When not touchable, returning false leaves the event unconsumed, and the list's own
		// scrolling and click handling are skipped.
		return mTouchable ? super.onTouchEvent(ev) : false;
	}
}
