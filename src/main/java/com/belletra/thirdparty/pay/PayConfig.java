/*
 * Holds two flags for a payment request; the no-argument constructor leaves both false.
 */
package com.belletra.thirdparty.pay;

public class PayConfig {
	public boolean autoPauseGame;
	public boolean autoResumeGame;

	public PayConfig() {

	}

	public PayConfig(boolean pauseGame, boolean resumeGame) {
		autoPauseGame = pauseGame;
		autoResumeGame = resumeGame;
	}
}
