/*
 * Abstract base for per-frame systems that hold a GameContext. Subclasses supply update(dt), and
 * the lifecycle hooks do nothing by default. Systems start enabled, and the flag is only exposed
 * through isEnable; nothing here checks it.
 */
package com.belletra.f3d.system;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;

public abstract class GameSystem implements GameContextDepended {
	public abstract void update(long dt);
	
	public void enable(){
		mEnable = true;
	}
	
	public void disable(){
		mEnable = false;
	}
	
	
	
	public void onDestroy() {
		// Drops the context reference, so getGameContext returns null until setGameContext is
		// called again.
		mGameContext = null;
	}

	public void onCreate() {
	}
	
	public void onPause() {
		
	}
	
	public void onResume() {
		
	}
	

	public void reset() {
		
	}
	
	public boolean isEnable() {
		return mEnable;
	}

	public GameSystem(GameContext context) {
		mGameContext = context;
		enable();
	}
	@Override
	public final void setGameContext(GameContext context) {
		mGameContext = context;
	}
	

	@Override
	public final GameContext getGameContext() {
		return mGameContext;
	}

	private GameContext mGameContext;
	private boolean mEnable;
}
