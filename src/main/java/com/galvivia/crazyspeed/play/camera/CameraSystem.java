/*
 * Drives the race's main 3D camera. At construction it picks the car to follow: the first NPC if
 * the console asks for the NPC view and NPCs exist, otherwise the player. It then builds a
 * follow-mode controller, publishes it in WooUtils.mainCamera and points the world at it. Each
 * update advances that controller unless paused by pause/resume messages, then adds random
 * rotation jitter while the player's effect component shows a big item or has requested a shake.
 */
package com.galvivia.crazyspeed.play.camera;

import android.view.MotionEvent;

import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceData;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.data.CameraConfig;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.belletra.f3d.camera.CameraController;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

import java.util.Random;

/**
 * 这个类的主要功能,
 * 控制camera跟踪GameEntity
 */
public final class CameraSystem extends RaceGameSystem implements
		Race.TouchListener, Race.MessageListener {
	
	/**
	 * A shake lasts this long in delta units, and RATE turns the remaining time into a range in
	 * degrees: at 800 remaining the range is 800 * 0.0125 = 10, shrinking linearly to near 0.
	 */
	private static final float SHAKE_TIME = 800;
	private static final float RATE = 0.0125f;
	private static final int MAX_SHAKE_RANGE = 10;
	
	private ComEffect mPlayerEffect;
	private Camera mCamera;
	private Random mRandom = new Random(System.currentTimeMillis());
	/**
	 * -1 means no shake is running; a positive value is the shake time left, cleared back to -1 by
	 * reset.
	 */
	private float mShakeRemainTime = -1;

	
	private ComModel3D mComModel;
	private CameraConfig mCameraConfig;
	private boolean mPauseCamera;
	
	public CameraSystem(Race race) {
		super(race.getGameContext());
		RaceData raceData = race.getRaceData();
		mPlayerEffect = (ComEffect) raceData.playerCar
				.getComponent(Component.ComponentType.EFFECT);
		race.registerTouchListener(this);
		createCamera(race.getRaceData());
		race.registerMessageListener(MessageHead.MSG_PAUSE_CAMERA, this);
		race.registerMessageListener(MessageHead.MSG_RESUME_CAMERA, this);
	}
	
	@Override
	public void handleMessage(int msgId, Object[] msgData) {
		switch(msgId)
		{
		case MessageHead.MSG_PAUSE_CAMERA:
			mPauseCamera = true;
			break;
		case MessageHead.MSG_RESUME_CAMERA:		
			mPauseCamera = false;
			break;
		default:
			// Only the pause and resume ids are registered in the constructor, so any other id
			// means a wrong registration.
			throw new RuntimeException("错误的消息ID: " + msgId);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTouch(MotionEvent event) {
	}
	
	@Override
	public void reset() {
		super.reset();		
		mShakeRemainTime = -1;
		mPauseCamera = false;
	}
	
	@Override
	public void update(long delta) {
		// Pausing only stops the follow movement; shakes below still rotate the camera.
		if (!mPauseCamera) {
			WooUtils.mainCamera.updateCamera(delta);
		}
		if (mPlayerEffect.showBigItemEffect == ComEffect.SHOWING) {
			// Range 2 gives each axis up to ±1 degree, applied every frame while the effect is
			// SHOWING.
			shakeCamera(2);
		}

		if (mPlayerEffect.showCameraShakeEffect) {
			mShakeRemainTime = SHAKE_TIME;
			// The request flag is consumed so one request starts one shake; a new request restarts
			// it at the full 800.
			mPlayerEffect.showCameraShakeEffect = false;
		}

		if (mShakeRemainTime > 0) {
			shakeCamera(mShakeRemainTime * RATE);
			// For example, with delta 16 the next frame has 784 left and a range of 9.8.
			mShakeRemainTime -= delta;
		}
	}
	
	@Override
	protected boolean canUpdate(Race.State state) {
		return true;

	}

	protected final void createCamera(RaceData raceData) {
		
		mComModel = null;
		// The npcNum check keeps npcCars[0] from being read when there are no NPCs.
		if (Console.getInstance().isNpcCameraView() && raceData.npcNum > 0) {
				mComModel = (ComModel3D) raceData.npcCars[0]
						.getComponent(Component.ComponentType.MODEL3D);
		} else {
			mComModel = (ComModel3D) raceData.playerCar
					.getComponent(Component.ComponentType.MODEL3D);
			
		}
		 
		CameraController cameraController = new CameraController(new Camera(),
				new SimpleVector(), new SimpleVector());
		
		// update() reads the controller from this shared field, so createCamera must run before
		// the first update.
		WooUtils.mainCamera = cameraController;
		mCamera = WooUtils.mainCamera.getCamera();
		getGameContext().getWorld().setCameraTo(mCamera);
		
		mCameraConfig = RuntimeGameInfo.getInstance().getCameraConfigManager().getCameraConfig("main");
		
		float up = mCameraConfig.getCameraUpOffset();// 在x,y,z中，车都是在y轴方向移动，UpVectorY值大，就越高
		float head = mCameraConfig.getCameraHeadingOffset();// 在x,y,z中，车都是在z轴方向移动,值大 就在车的后边
		float lookAt = mCameraConfig.getLookAhead();// 在x,y,z中，车都是在z轴方向移动，headingOffset值大,就越离车的前端远
		float fov = mCameraConfig.getCameraFov();
		cameraController.setViewMode(CameraController.ViewModeType.FOLLOW);
		cameraController.followMode.init(mComModel, fov, up, head, lookAt);
		
	}

	
	private void shakeCamera(float swingRange) {
		// Each axis gets a uniform offset in [-swingRange/2, swingRange/2) degrees, converted to
		// radians for the rotation.
		float x = (mRandom.nextFloat() - 0.5f) * swingRange;
		mCamera.rotateX((float) Math.toRadians(x));
		float y = (mRandom.nextFloat() - 0.5f) * swingRange;
		mCamera.rotateY((float) Math.toRadians(y));
		float z = (mRandom.nextFloat() - 0.5f) * swingRange;
		mCamera.rotateZ((float) Math.toRadians(z));
	}

}
