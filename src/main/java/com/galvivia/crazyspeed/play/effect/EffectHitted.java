/*
 * Plays a growing hit effect on any car struck by an attacking item, with the player at index 0
 * and the NPCs after it. One hidden model per car is cloned and added to the world up front. Each
 * car's state lives in ComEffect.showHittedEffect, and setting it to 1 triggers the effect. State
 * 1 shows the model at scale 1 and moves to 2. State 2 grows the model and follows the car until
 * its scale passes 5, then 4 hides it and parks at 0, the idle state.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.util.Util3D;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * 道具攻击的时候攻击对象的特效.
 */
public class EffectHitted {

	private ComEffect[] mComEffects;
	private Object3D[] mEffectModels;

	/**
	 * Constructs a EffectHitted.
	 * @param player player entity.
	 * @param npc npc entities.
	 */
	public EffectHitted(GameEntity player, GameEntity[] npc) {
		// npc must not be null, since its length sizes every array.
		int num = npc.length + 1;
		mComEffects = new ComEffect[num];
		mEffectModels = new Object3D[num];

		GameEntity[] entitys = new GameEntity[num];
		entitys[0] = player;
		System.arraycopy(npc, 0, entitys, 1, npc.length);

		World world = player.getGameContext().getWorld();
		for (int i = 0; i < entitys.length; ++i) {
			mComEffects[i] = (ComEffect) entitys[i].getComponent(Component.ComponentType.EFFECT);
			mEffectModels[i] = Util3D.clone(Res.object3d.get("baozha"), true, false);
			mEffectModels[i].setVisibility(false);
			mEffectModels[i].setTexture("missiletexture");
			mEffectModels[i].setCulling(false);
			mEffectModels[i].setTransparency(300);
			world.addObject(mEffectModels[i]);
		}
	}

	public void onReset() {
		for (int i = 0; i < mComEffects.length; ++i) {
			// Setting 4 rather than 0 makes the next update hide the model and settle at 0.
			mComEffects[i].showHittedEffect = 4;
			mEffectModels[i].setVisibility(false);
		}
	}

	public void update(long delta) {
		for (int i = 0; i < mComEffects.length; ++i) {
			updateEffect(i, delta);
		}
	}

	private void updateEffect(int index, long delta) {
		updateLightBallEffect(index, delta);
	}

	private void updateLightBallEffect(int index, long delta) {
		Object3D model = mEffectModels[index];
		ComEffect effect = mComEffects[index];
		switch (mComEffects[index].showHittedEffect) {
		case 1:
			mEffectModels[index].setVisibility(true);
			mEffectModels[index].setScale(1.0f);
			mComEffects[index].showHittedEffect = 2;
			break;

		case 2: {
			// grow until the scale limit, following the owner
			if (model.getScale() > 5) {
				effect.showHittedEffect = 4;
				break;
			}
			// Growth follows elapsed time, not frames: a 33 ms frame adds 0.4, so from 1.0 the
			// scale passes 5 after about eleven such frames.
			model.setScale(model.getScale() + (delta / 33.f) * 0.4f);
			ComModel3D owner = (ComModel3D) effect.getComponent(Component.ComponentType.MODEL3D);
			SimpleVector newPos = owner.position();
			model.setOrigin(newPos);
		}
			break;
		case 4:
			model.setVisibility(false);
			effect.showHittedEffect = 0;
			break;
		default:
			break;
		}
	}

}
