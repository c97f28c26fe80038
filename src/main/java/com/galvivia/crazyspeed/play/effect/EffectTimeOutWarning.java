/*
 * Pulses a full-screen red or yellow tint while ComEffect.showTimeoutWarning asks for one. Both
 * colors share one timer that climbs by delta and restarts after 1024 ms. The alpha passed to blit
 * ramps from 0 up to 255 at the midpoint and back down.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.play.components.ComEffect;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.World;

public class EffectTimeOutWarning {

	/**
	 * These are the values of ComEffect.showTimeoutWarning; any other value makes onPostDraw
	 * throw.
	 */
	public static final int SHOW_NONE = 0x01;
	public static final int SHOW_RED = 0x02;
	public static final int SHOW_YELLOW = 0x03;

	private static final int CYCLE = 1024;
	private static final int MAX_TRANSPARENT = 255;

	private ComEffect mPlayerEffect;
	private Texture mTextureRed = Res.texture.load("preload/textures/eliminate_flash_red.png", true);
	private Texture mTextureYellow = Res.texture.load("preload/textures/eliminate_flash_yellow.png", true);

	private int mTrans = 0;

	private int mWidth;
	private int mHeight;

	public EffectTimeOutWarning(GameEntity player) {
		mPlayerEffect = (ComEffect) player.getComponent(Component.ComponentType.EFFECT);

		mTextureRed.setMipmap(false);
		mTextureYellow.setMipmap(false);

		mWidth = player.getGameContext().getFrameBuffer().getWidth();
		mHeight = player.getGameContext().getFrameBuffer().getHeight();
	}

	public void onPostDraw(World world, FrameBuffer frameBuffer, long delta) {
		switch (mPlayerEffect.showTimeoutWarning) {
		case SHOW_RED: {
			mTrans += delta;
			if (mTrans > CYCLE) {
				// The overshoot past 1024 is dropped, not carried into the next cycle.
				mTrans = 0;
			}
			// mTrans 256 gives 256×510/1024 = 127; mTrans 768 gives 382, which the midpoint check
			// turns into 510 − 382 = 128.
			int realTrans = mTrans * 2 * MAX_TRANSPARENT / CYCLE;
			if (mTrans > CYCLE / 2) {
				realTrans = MAX_TRANSPARENT * 2 - realTrans;
			}
			frameBuffer.blit(mTextureRed, 0, 0, 0, 0, 128, 64, mWidth, mHeight, realTrans, false);
		}
			break;
		case SHOW_YELLOW: {
			mTrans += delta;
			if (mTrans > CYCLE) {
				mTrans = 0;
			}
			int realTrans = mTrans * 2 * MAX_TRANSPARENT / CYCLE;
			if (mTrans > CYCLE / 2) {
				realTrans = MAX_TRANSPARENT * 2 - realTrans;
			}
			frameBuffer.blit(mTextureYellow, 0, 0, 0, 0, 128, 64, mWidth, mHeight, realTrans, false);
		}
			break;
		case SHOW_NONE:
			break;
		default:
			throw new RuntimeException("倒计时特效错误" + mPlayerEffect.showTimeoutWarning);
		}
	}

	public void onReset() {
		mPlayerEffect.showTimeoutWarning = SHOW_NONE;
		// Also restarts the pulse from zero alpha.
		mTrans = 0;
	}

}
