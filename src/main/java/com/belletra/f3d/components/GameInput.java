/*
 * Touch-input handler that also takes a GameContext.
 */
package com.belletra.f3d.components;

import android.view.MotionEvent;

import com.belletra.f3d.context.GameContextDepended;

public interface GameInput extends GameContextDepended {

	boolean onTouch(MotionEvent event);
}
