/*
 * Declares a callback that receives an int direction through setOnMonitor.
 */
package com.galvivia.crazyspeed.view2d.luck;

public interface OnListener {
 public void setOnMonitor(int direction);
}
