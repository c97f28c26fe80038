/*
 * Callback interface that reports a view change as an int direction.
 */
package com.galvivia.crazyspeed.view2d.selectcar;

public interface OnViewChangeListener {
	public void OnViewChange(int direction);
}
