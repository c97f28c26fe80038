/*
 * Draws the speed-boost screen overlay and widens the main camera's field of view while the player
 * has the speed buff. The state lives in ComEffect.showSpeedUpEffect and is set to 1 elsewhere.
 * State 1 requests a skid mark and moves to 2. State 2 draws the overlay and widens the view until
 * the buff ends, and 3 narrows it back to the default before returning to idle 0.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.World;

public class EffectSpeedUp {

	private static final float FOV_CHANGE_TIME = 50.0f;
	private static final float FOV_CHANGE_VALUE = 0.1f;

	private ComEffect mPlayerEffect;
	private ComBuff mPlayerBuff;

	private int mWidth;
	private int mHeight;

	private float mDefaultFov = 0.0f;
	private float mFovLimit;

	private Texture mSpeedUpTexture = Res.texture.get("go");

	public EffectSpeedUp(GameEntity player) {
		mPlayerEffect = (ComEffect) player.getComponent(Component.ComponentType.EFFECT);
		mPlayerBuff = (ComBuff) player.getComponent(Component.ComponentType.BUFF);
		mWidth = player.getGameContext().getFrameBuffer().getWidth();
		mHeight = player.getGameContext().getFrameBuffer().getHeight();

		float fov = RuntimeGameInfo.getInstance().getCameraConfigManager().getCameraConfig("main").getCameraFov();
		// The configured angle and that angle plus 3 degrees are both kept as tangents, and the
		// camera FOV is compared against these.
		mDefaultFov = (float) Math.tan(Math.toRadians(fov));
		mFovLimit = (float) Math.tan(Math.toRadians(fov + 3.f));
	}

	public void onPostDraw(World world, FrameBuffer frameBuffer, long delta) {
		switch (mPlayerEffect.showSpeedUpEffect) {
		case 1:
			mPlayerEffect.showSpeedUpEffect = 2;
			mPlayerEffect.showSkidMarkEffect = true;
			break;

		case 2: {
			// Stretches the 128×64 source area of the texture over the whole screen.
			frameBuffer.blit(mSpeedUpTexture, 0, 0, 0, 0, 128, 64, mWidth, mHeight, 255, false);
			if (WooUtils.mainCamera.getCamera().getFOV() < mFovLimit) {
				// A 50 ms frame changes the FOV by 0.1.
				WooUtils.mainCamera.getCamera().increaseFOV(0.1f * delta / FOV_CHANGE_TIME);
			}
			if (!mPlayerBuff.hasBuff(Buff.BuffType.SPEED)) {
				mPlayerEffect.showSpeedUpEffect = 3;
			}
		}
			break;
		case 3: {
			WooUtils.mainCamera.getCamera().decreaseFOV(0.1f * delta / FOV_CHANGE_TIME);
			if (WooUtils.mainCamera.getCamera().getFOV() <= mDefaultFov) {
				mPlayerEffect.showSpeedUpEffect = 0;
				WooUtils.mainCamera.getCamera().setFOV(mDefaultFov);
			}
		}
			break;

		case 0:
		default:
			break;
		}
	}

	public void onReset() {
		WooUtils.mainCamera.getCamera().setFOV(mDefaultFov);
		// State 4 has no case in onPostDraw, so the effect stays inert until something sets it to
		// 1 again.
		mPlayerEffect.showSpeedUpEffect = 4;
	}
}
