/*
 * Shows a ranking board above each npc car. The constructor clones the "aim" model once per npc,
 * gives the clone a "ranking" texture, scales and places it over the car, parents it to the car
 * and adds it to the world. onFirstUpdae makes the boards visible with the current ranks. update
 * changes a board's texture only when that npc's rank changes, and onReset hides the boards again.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.util.Util3D;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * npc头顶的排名牌效果
 */
public class EffectCarRanking {
	
	private ComEffect[] mEffects;
	private ComScore[] mNpcScore;
	private Object3D[] mNpcObjs;
	private Object3D[] mRankingBoard;
	
	/**
	 * The rank whose texture each board currently shows; all zero until onFirstUpdae runs.
	 */
	private int[] mNpcRankingTextures;
	private GameEntity[] npc;
	
	public EffectCarRanking(GameEntity[] npc) {
		// The world comes from the first npc, so the array must not be empty, and every board is
		// added to that one world.
		World world = npc[0].getGameContext().getWorld();
		this.npc = npc;
		mEffects = new ComEffect[npc.length];
		mNpcObjs = new Object3D[npc.length];
		mNpcScore = new ComScore[npc.length];
		mNpcRankingTextures = new int[npc.length];
		mRankingBoard = new Object3D[npc.length];
		Object3D obj = Res.object3d.get("aim");
	
		for (int i = 0; i < npc.length; i++) {
			mEffects[i] = (ComEffect) npc[i].getComponent(Component.ComponentType.EFFECT);
			ComModel3D comModel3D = (ComModel3D) npc[i].getComponent(Component.ComponentType.MODEL3D);
			
			mNpcObjs[i] = comModel3D.getObject3d();
			mNpcScore[i] = (ComScore) npc[i].getComponent(Component.ComponentType.SCORE);

			mRankingBoard[i] = Util3D.clone(obj, true, false);
			mRankingBoard[i].setVisibility(false);
			// The starting texture follows array position, for example index 0 gets "ranking1";
			// onFirstUpdae replaces it with the real rank.
			mRankingBoard[i].setTexture("ranking" + (i + 1));
			mRankingBoard[i].setCulling(false);
			mRankingBoard[i].setTransparency(255);
			
			mRankingBoard[i].setScale(10);
			mRankingBoard[i].translate(comModel3D.getObject3d().getTransformedCenter());
			mRankingBoard[i].translate(0, 27, 0);
			mRankingBoard[i].rotateZ((float) Math .PI);
			mRankingBoard[i].addParent(comModel3D.getObject3d());
			mRankingBoard[i].setSortOffset(-11000f);
			world.addObject(mRankingBoard[i]);
		}
	}
	
	public void onFirstUpdae(){
		for (int i = 0; i < npc.length; i++) {
			int npcRanking = mNpcScore[i].ranking;
			mRankingBoard[i].setVisibility(true);
			mRankingBoard[i].setTexture("ranking" + npcRanking);
			mNpcRankingTextures[i] = npcRanking;
		}
	}

	public void onReset() {
		for (int i = 0; i < npc.length; i++) {
			mRankingBoard[i].setVisibility(false);
		}
	}

	public void update(long advanceTime){
		for (int i = 0; i < npc.length; i++) {
			int npcRanking = mNpcScore[i].ranking;
			// Compares with the cached rank so that setTexture runs only on a change; an npc
			// moving from 3rd to 2nd switches to "ranking2" once.
			if (mNpcRankingTextures[i] != npcRanking) {
				mRankingBoard[i].setTexture("ranking" + npcRanking);
				mNpcRankingTextures[i] = npcRanking;
			}
		}
	}
}
