/*
 * Callback interface that reports a view change as an int direction.
 */
package com.galvivia.crazyspeed.view2d.selectmap;

public interface OnViewChangeListener {
	public void viewChange(int direction);
}
