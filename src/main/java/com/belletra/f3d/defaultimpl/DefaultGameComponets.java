/*
 * Builds one DefaultSceneManager from the given SceneFactory. That same object is returned as the
 * scene manager, the game logic and the game input, so scene control, logic and touch input all
 * reach a single instance.
 */
package com.belletra.f3d.defaultimpl;

import com.belletra.f3d.components.GameComponents;
import com.belletra.f3d.components.GameInput;
import com.belletra.f3d.components.GameLogic;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneManager;

public class DefaultGameComponets extends GameComponents {

	/**
	 * Created once in the constructor and never replaced.
	 */
	private DefaultSceneManager mDefaultSceneManager;

	//***************************************************构造函数
	
	public DefaultGameComponets(SceneFactory sceneFactory) {
		mDefaultSceneManager = new DefaultSceneManager(sceneFactory);
	}
	
	//***************************************************override GameComponents

	@Override
	public void construct() {
	}

	@Override
	public SceneManager getSceneManager() {
		return mDefaultSceneManager;
	}

	@Override
	public GameLogic getGameLogic() {
		return mDefaultSceneManager;
	}

	@Override
	public GameInput getGameInput() {
		return mDefaultSceneManager;
	}
}
