/*
 * Base for a race's scene data: holds the environment, the player's car attributes and the car
 * entities. init loads texture files and then model files into a Scene3D, and moves the loading
 * progress to 10, 25 and 38 along the way. File paths come from the environment's modelTag and
 * textureTag. Subclasses supply the barrier objects and the first-play flag.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.data.CarAttribute;
import com.galvivia.crazyspeed.scene.Loading;
import com.galvivia.crazyspeed.view2d.task.Task;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.Object3D;

public abstract class RaceData {

	private static final String GLOBAL_SHARE_TEXTURE = "road/textures/xml/share.xml";
	private static final String MODEL_DIR = "road/models/xml/";
	private static final String TEXTURE_DIR = "road/textures/xml/";

	public GameEntity[] npcCars;
	public int npcNum;
	public GameEntity playerCar;
	private CarAttribute playerAttribute;

	/**
	 * 比赛的环境信息
	 */
	public RaceEnv env;
	public Task[] mTasks;

	public RaceData(RaceEnv env, CarAttribute ca) {
		this.env = env;
		playerAttribute = ca;
	}

	public abstract Object3D[] getBar();

	public final CarAttribute getPlayerAttribute() {
		return this.playerAttribute;
	}

	public abstract boolean isFirstPlay();

	/**
	 * Only the NPC array reference is dropped; playerCar, env and the attributes stay as they
	 * were.
	 */
	public void onDestroy() {
		npcCars = null;
	}

	/**
	 * Protected and not called in this class; a subclass calls it with the scene to fill. Progress
	 * is set to 10 before textures, 25 before models and 38 after both.
	 */
	protected void init(Scene3D scene) {

		Loading.getSingleton().setProgess(10);
		Debug.startProfiling("create texture");
		this.createTextures(scene);
		Debug.endProfiling("create texture");

		Loading.getSingleton().setProgess(25);
		Debug.startProfiling("create model");
		this.createModels(scene);
		Debug.endProfiling("create model");

		Loading.getSingleton().setProgess(38);
	}

	private void createModels(Scene3D scene) {

		Res.scene.load(scene, this.getModelFile());
	}

	private void createTextures(Scene3D scene) {

		// Loads three texture files in this order: the race's own file, the road share file and
		// the global share file.
		Res.scene.load(scene, this.getTextureFile());
		Res.scene.load(scene, getRoadShareTextureFile());
		Res.scene.load(scene, getGolobalShareTexture());
		

	}

	private String getGolobalShareTexture() {

		return GLOBAL_SHARE_TEXTURE;
	}
	private String getModelFile() {

		// For example, a modelTag of "track1" resolves to road/models/xml/track1.xml.
		return RaceData.MODEL_DIR + this.env.modelTag + ".xml";
	}

	private String getRoadShareTextureFile() {

		// Uses the texture directory but is keyed by modelTag with a "_share" suffix, so "track1"
		// gives road/textures/xml/track1_share.xml.
		return RaceData.TEXTURE_DIR + this.env.modelTag + "_share.xml";
	}
	private String getTextureFile() {

		return RaceData.TEXTURE_DIR + this.env.textureTag + ".xml";
	}
}
