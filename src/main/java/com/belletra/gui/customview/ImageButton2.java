/*
 * Image button that plays a press animation on each touch release and calls its click listener
 * only after that animation ends. setOnClickListener keeps the listener in a private field without
 * registering it with the base view, so the base class's click handling has no listener and the
 * animation's end callback is the only place it is called. Measuring takes its size and image
 * scaling from ImageView2 helpers.
 */
package com.belletra.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.belletra.f3d.R;

public class ImageButton2 extends ImageButton {
	/**
	 * Scale type read at construction and passed to ImageView2.scaleImage on every measure pass.
	 */
	private ScaleType mScaleType;

	private Animation mBtnAnimation;

	private View.OnClickListener myListener;

	public ImageButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleType = getScaleType();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Only the release triggers the animation; the event still goes to the base class so
		// pressed state and other handling continue.
		case MotionEvent.ACTION_UP:
			playAni();
			break;

		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	public void playAni() {
		// A fresh animation is loaded for each release, so a quick second tap replaces the one
		// already running.
		mBtnAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.imagebutton2_anim);
		
		startAnimation(mBtnAnimation);
		mBtnAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (myListener != null) {
					// Posting runs the click on the view's message queue after the animation
					// callback has returned.
					ImageButton2.this.post(new Runnable() {
						@Override
						public void run() {
							myListener.onClick(ImageButton2.this);
						}
					});
				}
			}
		});
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The base setter is not called, so the listener is held only here.
		myListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base pass runs first, and its measured size is then replaced by the scaled width and
		// height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = ImageView2.getScaledWidth(this);
		int h = ImageView2.getScaledHeight(this);
		ImageView2.scaleImage(this, w, h, mScaleType);
		setMeasuredDimension(w, h);
	}
}
