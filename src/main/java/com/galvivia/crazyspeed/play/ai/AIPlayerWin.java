/*
 * Gives the player an advantage on the first map. Once the player's score reports a circle count
 * above zero, it returns every NPC to normal through AICheating and stops cheating for good until
 * onReset. From then on, each frame it slows the NPC ranked first while the player ranks between 3
 * and 7. enableCheating tells AISystem whether AICheating should still run.
 */
package com.galvivia.crazyspeed.play.ai;

import com.galvivia.crazyspeed.play.components.ComScore;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 给予玩家一点优势，方便通过关卡
 *
 */
public class AIPlayerWin {
	
	private AICheating mAICheating;
	private ComScore[] mNpcScores;
	private ComMove[] mMoves;
	private ComScore mPlayerScore;
	private int mNpcNum;
	private boolean  disableCheating;
	
	public boolean enableCheating(){
		return !disableCheating;
	}
	public AIPlayerWin(GameEntity[] npc, GameEntity player,AICheating aiCheating){
		mAICheating=aiCheating;
		
		mNpcNum = npc.length;
		mNpcScores = new ComScore[mNpcNum];
		mMoves = new ComMove[mNpcNum];
		for(int i=0;i<mNpcNum;i++) {
			mNpcScores[i] = (ComScore) npc[i].getComponent(Component.ComponentType.SCORE);
			mMoves[i] = (ComMove) npc[i].getComponent(Component.ComponentType.MOVE);
		}
		mPlayerScore = (ComScore) player.getComponent(Component.ComponentType.SCORE);
	}
	
	public void onReset() {
		disableCheating=false;
	}

	public void udpate(long delta){
		if(!disableCheating){
			// The switch happens once per reset, because disableCheating stays true afterwards.
			if(mPlayerScore.getCircle()>0){
				mAICheating.resumeAllNpcToNormal();
				disableCheating=true;
			}
		}
		if(disableCheating){
			letPlayerWin(delta);
		}
	}
	private void letPlayerWin(long delta){
		// Let player win a game
		switch (mPlayerScore.ranking) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			for (int i = 0; i < mNpcNum; i++) {
				if (mNpcScores[i].ranking == 1) {
					if (mMoves[i].maxSpeed > 200) {
						// 减慢速度但不低于200km/h
						mMoves[i].maxSpeed -= delta * 0.1f;
					} else {
						mMoves[i].maxSpeed = 200;
					}
					// Only the first NPC found at rank 1 is slowed.
					break;
				}
			}
			break;
		}
	}
}
