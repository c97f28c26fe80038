/*
 * Abstract pair of hooks that a subclass implements to pause and resume the game.
 */
package com.belletra.thirdparty.pay;

public abstract class PayController {
	public abstract void pauseGame();
	public abstract void resumeGame();
}
