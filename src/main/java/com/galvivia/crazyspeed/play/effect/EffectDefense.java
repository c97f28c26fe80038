/*
 * Shows the defense-item effect on each car that has it active, for the player and every NPC
 * alike. The constructor puts the player at index 0 and the NPCs after it in one array. For each
 * car it builds two hidden effect models, parented to the car's model so they move with it. Each
 * update reads that car's ComEffect.showDefenseEffect flag and shows or hides both models to
 * match, spinning the second one while shown. onReset clears the flags and hides everything.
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
 * 防护道具特效.
 */
public class EffectDefense {
	private ComEffect[] mComEffect;
	private Object3D[] mEffectModel_1;
	private Object3D[] mEffectModel_2;

	public EffectDefense(GameEntity player, GameEntity[] npc) {
		// A null NPC array counts as zero NPCs, so only the player gets effect models.
		int npcNum = npc == null ? 0 : npc.length;
		GameEntity[] all = new GameEntity[npcNum + 1];
		all[0] = player;
		for (int i = 1; i < all.length; ++i) {
			all[i] = npc[i - 1];
		}
		mComEffect = new ComEffect[all.length];
		Object3D[] object3ds = new Object3D[all.length];
		mEffectModel_1 = new Object3D[all.length];
		mEffectModel_2 = new Object3D[all.length];

		World world = player.getGameContext().getWorld();
		for (int i = 0; i < all.length; ++i) {
			mComEffect[i] = (ComEffect) all[i].getComponent(Component.ComponentType.EFFECT);
			object3ds[i] = ((ComModel3D) all[i].getComponent(Component.ComponentType.MODEL3D)).getObject3d();
			mEffectModel_1[i] = buildEffectmodel_1(world, object3ds[i]);
			mEffectModel_2[i] = buildEffectmodel_2(world, object3ds[i]);
		}
	}

	public void onDestroy() {
	}

	public void onReset() {
		for (int i = 0; i < mComEffect.length; ++i) {
			mComEffect[i].showDefenseEffect = false;
			mEffectModel_1[i].setVisibility(false);
			mEffectModel_2[i].setVisibility(false);
		}
	}

	public void update(long delta) {
		for (int i = 0; i < mComEffect.length; ++i) {
			if (mComEffect[i].showDefenseEffect) {
				mEffectModel_1[i].setVisibility(true);
				mEffectModel_2[i].setVisibility(true);

				// A fixed 0.3 radians per call, not scaled by delta, so the spin speed follows the
				// frame rate.
				mEffectModel_2[i].rotateY(0.3f);
			} else {
				mEffectModel_1[i].setVisibility(false);
				mEffectModel_2[i].setVisibility(false);
			}
		}
	}

	private Object3D buildEffectmodel_1(World world, Object3D object3d) {
		Object3D ret = null;
		ret = Util3D.clone(Res.object3d.get("baozha"), true, false);
		ret.setVisibility(false);
		ret.setTexture("defense");
		ret.setCulling(false);
		ret.setTransparency(100);
		ret.setScale(4.0f);
		// Moves the model onto the car's current world center before parenting, so it stays
		// centered as the car moves.
		ret.translate(object3d.getTransformedCenter());
		ret.addParent(object3d);
		world.addObject(ret);
		return ret;
	}

	private Object3D buildEffectmodel_2(World world, Object3D object3d) {
		Object3D ret = null;
		ret = Util3D.clone(Res.object3d.get("aim"), true, false);
		ret.setBillboarding(false);
		ret.setVisibility(false);
		ret.setTexture("defense2");
		ret.setCulling(false);
		ret.setTransparency(150);
		ret.setScale(8.5f);
		ret.rotateZ(3.1415927f);
		SimpleVector pos2 = object3d.getTransformedCenter();
		pos2.sub(object3d.getTransformedCenter());
		ret.translate(pos2.x, pos2.y + 22, pos2.z);
		// The sort offset changes where this transparent object falls in jPCT's depth sort of
		// transparent objects.
		ret.setSortOffset(-11500);
		ret.addParent(object3d);
		world.addObject(ret);
		return ret;
	}
}
