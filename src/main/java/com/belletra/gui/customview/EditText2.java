/*
 * Sizes the text box from its background drawable's intrinsic size times the screen scale factors
 * from ViewMeasureUtils, ignoring the parent's measure specs, and rescales the text on each
 * measure pass.
 */
package com.belletra.gui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class EditText2 extends EditText {

	/**
	 * Text size in pixels read once at construction; each measure scales from this value, so
	 * repeated passes do not compound the scaling.
	 */
	private float mSrcSize;

	public EditText2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSrcSize     = getTextSize();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Drawable bg = getBackground();
		
		// The background's intrinsic size is the only source of this view's size, so measuring
		// without one fails at once.
		if (bg == null) {
			throw new RuntimeException("EditText2 必须设置background!");
		}
		
		Context context = getContext();
		float scalex = ViewMeasureUtils.getScaleXWithDp(context);
		float scaley = ViewMeasureUtils.getScaleYWithDp(context);
		int w = (int) (bg.getIntrinsicWidth()*scalex);
		int h = (int) (bg.getIntrinsicHeight()*scaley);
		
		setMeasuredDimension(w, h);

		// 控制文字大小
        float textScale = (ViewMeasureUtils.getScaleX(context)
		        + ViewMeasureUtils.getScaleY(context)) / 2;
		// The text scale is the mean of the two axis factors, e.g. 1.5 and 1.0 give 1.25, so a
		// 20px text becomes 25px.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSrcSize * textScale);
	}
}
