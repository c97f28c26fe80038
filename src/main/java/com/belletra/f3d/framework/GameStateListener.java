/*
 * Lets a host be told when the game draws its first frame.
 */
package com.belletra.f3d.framework;

public interface GameStateListener {

	void onDrawFirstFrame();
}
