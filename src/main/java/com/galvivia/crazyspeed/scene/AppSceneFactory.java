/*
 * Maps a scene id to a new scene; only the road id is known.
 */
package com.galvivia.crazyspeed.scene;

import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.scene.Scene3D;

public class AppSceneFactory extends SceneFactory {

	@Override
	public Scene3D buildScene(int id) {
		Scene3D scene = null;
		switch (id) {
			case AppSceneId.ROAD:
				scene = new SceneRoad(id, getGameContext());
				break;
			default:
				// Any other id fails here instead of returning null.
				throw new RuntimeException("Undefined Scene! id: " + id);
		}
		return scene;
	}

}
