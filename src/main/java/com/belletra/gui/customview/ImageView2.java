/*
 * An ImageView that sizes itself from its layout params scaled by ViewMeasureUtils factors, then
 * sets a matrix that scales the drawable by dp-based factors and centers it in that size.
 * onMeasure lets the superclass measure first, computes the scaled width and height, applies
 * scaleImage with the scale type captured at construction, and then overrides the measured
 * dimension. The static helpers take any ImageView.
 */
package com.belletra.gui.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageView2 extends ImageView {
	
	private ScaleType mScaleType;
	

	public ImageView2(Context context) {
		super(context);
	}

	public ImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The single-argument constructor leaves this null; scaleImage then matches neither
		// uniform branch and scales x and y independently.
		mScaleType = getScaleType();
	}
	
	public static int getScaledHeight(ImageView imageview){
		Context context = imageview.getContext();
		ViewGroup.LayoutParams para = imageview.getLayoutParams();
		int h = 0;
		
		// WRAP_CONTENT uses the larger of the minimum height and the scaled drawable height,
		// MATCH_PARENT keeps the height the superclass measured, and an exact value is multiplied
		// by the Y factor and truncated; e.g. 100 with factor 1.5 gives 150.
		switch(para.height){
		case ViewGroup.LayoutParams.WRAP_CONTENT:
			h = getMinHeight(imageview);break;
		case ViewGroup.LayoutParams.MATCH_PARENT:
			h = imageview.getMeasuredHeight();break;
		default:
			h = (int)(para.height*ViewMeasureUtils.getScaleY(context));break;
		}
		
		// Negative results are raised to 0, so the measured size is never negative.
		if (h <= 0) {
			h = 0;
		}
		
		return h;
	}
	
	public static int getScaledWidth(ImageView imageview) {
		Context context = imageview.getContext();
		ViewGroup.LayoutParams para = imageview.getLayoutParams();
		int w = 0;
		
		switch(para.width){
		case ViewGroup.LayoutParams.WRAP_CONTENT:
			w = getMinWidth(imageview);break;
		case ViewGroup.LayoutParams.MATCH_PARENT:
			w = imageview.getMeasuredWidth();break;
		default:
			w = (int)(para.width*ViewMeasureUtils.getScaleX(context));break;
		}
		
		if (w <= 0) {
			w = 0;
		}
		
		return w;
	}
	
	/**
	 * 调整图片资源的Matrix
	 */
	public static void scaleImage(ImageView imageView, int width, int height, ScaleType scaleType) {
		Drawable srcDrawable = imageView.getDrawable();
		if (srcDrawable != null) {
			float deltaScalex = ViewMeasureUtils.getScaleXWithDp(imageView.getContext());
			float deltaScaley = ViewMeasureUtils.getScaleYWithDp(imageView.getContext());
			
			// CENTER_INSIDE takes the smaller factor so that the whole image fits, and CENTER_CROP
			// takes the larger one so that it fills; any other type keeps both factors and may
			// stretch the image.
			if (scaleType == ScaleType.CENTER_INSIDE) {
				float scaleSmall = Math.min(deltaScalex, deltaScaley);
				deltaScalex = scaleSmall;
				deltaScaley = scaleSmall;
			}else
			if (scaleType == ScaleType.CENTER_CROP) {
				float scaleBig = Math.max(deltaScalex, deltaScaley);
				deltaScalex = scaleBig;
				deltaScaley = scaleBig;
			}
			

			// ImageView uses the image matrix only in MATRIX mode, so the mode is switched before
			// the matrix is set.
			imageView.setScaleType(ScaleType.MATRIX);

			Matrix oldMatrix = imageView.getImageMatrix();
			oldMatrix.reset();

			// 先缩放再平移，使图片居中
			float dx = (width - srcDrawable.getIntrinsicWidth()*deltaScalex)/2;
			float dy = (height- srcDrawable.getIntrinsicHeight()*deltaScaley)/2;
			oldMatrix.postScale(deltaScalex,deltaScaley);
			oldMatrix.postTranslate(dx, dy);

			imageView.setImageMatrix(oldMatrix);
		}
	}

	private static int getMinHeight(ImageView imageView) {
		int height = ViewMeasureUtils.calcMinHeight(imageView);

		Drawable src = imageView.getDrawable();
		// Without a drawable, the minimum height from ViewMeasureUtils is used on its own.
		if (src != null) {
			int srcHeight = src.getIntrinsicHeight();
			srcHeight = ViewMeasureUtils.pxWithDpToPxWithScale_Y(imageView.getContext(), srcHeight);
			height = Math.max(height, srcHeight);
		}
		
		return height;
	}

	private static int getMinWidth(ImageView imageView) {
		int w = ViewMeasureUtils.calcMinWidth(imageView);

		Drawable src = imageView.getDrawable();
		if (src != null) {
			int tw = src.getIntrinsicWidth();
			tw = ViewMeasureUtils.pxWithDpToPxWithScale_X(imageView.getContext(), tw);
			w = Math.max(w, tw);
		}
		
		return w;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int w = getScaledWidth(this);
		int h = getScaledHeight(this);
		// Runs on every measure pass and rebuilds the matrix from a reset each time, so repeated
		// passes do not pile up scaling.
		scaleImage(this, w, h, mScaleType);
		setMeasuredDimension(w, h);
	}
}
