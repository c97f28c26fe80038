/*
 * Builds and drives NPC AI for a normal race. The constructor splits NPC indices: with more than
 * two NPCs, the last two are special and go to NormalRuleSystem, and the rest go to AIAttack. With
 * one or two NPCs all are special and there is no AIAttack, and with none, neither system exists.
 * update runs, in order: the player-win or rule logic, cheating, attack, collision, and movement
 * last. It only runs in the START or FINISHING race states.
 */
package com.galvivia.crazyspeed.play.ai;

import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceData;
import com.galvivia.crazyspeed.play.normalrace.NormalRuleSystem;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.entity.GameEntity;

/**
 * AI System
 * 
 */
public class AISystem extends RaceGameSystem {
	/**
	 * 特殊待遇的NPC数量.
	 */
	private static final int NUM_SPECIAL_AI =2;
	private NormalRuleSystem mRuleSystem;
	private AIAttack          mAIAttack ;
	private AICheating 		  mAICheating;
	private AIPlayerWin       mAIPlayerWin;
	private AICollision       mAICollision;
	private AIMoving          mAIMoving;
	
	private int[] mSpecialNpcsIdx;
	private int[] mNormalNpcsIdx;
	
	public AIMoving getMoving(){
		return mAIMoving;
	}
	
	public AISystem(NormalRace race) {
		super(race.getGameContext());
		NormalRaceData raceData = race.getRaceData();
		GameEntity[] npc = raceData.npcCars;
		mAIMoving = new AIMoving(raceData.getWayPoints(),npc);
		//npc cars
		if(raceData.npcCars.length>NUM_SPECIAL_AI){
			mSpecialNpcsIdx=new int[NUM_SPECIAL_AI];
			mNormalNpcsIdx=new int[raceData.npcCars.length-NUM_SPECIAL_AI];
			for(int i=0;i<raceData.npcCars.length;i++){
				if(i>=raceData.npcCars.length-NUM_SPECIAL_AI){
					// With 5 NPCs, index 3 maps to slot 0 and index 4 to slot 1, while indices 0
					// to 2 are normal.
					mSpecialNpcsIdx[i+NUM_SPECIAL_AI-raceData.npcCars.length]=i;
				}else{
					mNormalNpcsIdx[i]=i;
				}
			}
			mRuleSystem = new NormalRuleSystem(this,race, mSpecialNpcsIdx);
			// onCreate is called here so the rule system's initRules registers its rules right
			// away.
			mRuleSystem.onCreate();
			
			mAIAttack = new AIAttack(race,mNormalNpcsIdx);
		
		}else if(raceData.npcCars.length>0){
			mSpecialNpcsIdx=new int[raceData.npcCars.length];
			mNormalNpcsIdx=null;
			for(int i=0;i<raceData.npcCars.length;i++){
				mSpecialNpcsIdx[i]=i;
			}
		
			mRuleSystem=new NormalRuleSystem(this,race, mSpecialNpcsIdx);
			mRuleSystem.onCreate();
			
			mAIAttack=null;
		}
		
		mAICheating =  new AICheating(npc,raceData.playerCar);
		mAIPlayerWin = new AIPlayerWin(npc,raceData.playerCar,mAICheating);
		mAICollision = new AICollision(npc,raceData.playerCar);
	}

	@Override
	public void onDestroy() {
		// The rule system is null when there are no NPCs, hence the check.
		super.onDestroy();
		mAICheating.onDestroy();
		if (mRuleSystem!=null)
			mRuleSystem.onDestroy();
	}


	@Override
	public void reset() {
		super.reset();
		mAICheating.onReset();
		mAIMoving.onReset();
		mAIPlayerWin.onReset();
		if(mAIAttack!=null)
			mAIAttack.onReset();
		if(mRuleSystem!=null)
			mRuleSystem.reset();
	}
	
	@Override
	public void update(long delta) {
		//由于第一关的进行了特殊化所以将AIPlayerWin 与其他分离
		if(Util.isFirstMap()){
			mAIPlayerWin.udpate(delta);
		}else if(mRuleSystem!=null){
			mRuleSystem.update(delta);
		}
		// On other maps udpate is never called, so this stays true and cheating always runs.
		if(mAIPlayerWin.enableCheating()){
			mAICheating.update(delta);
		}
		/**
		 * attkc should be after rule system.
		 */
		if(mAIAttack!=null)
			mAIAttack.update(delta);
		mAICollision.update(delta);
		mAIMoving.update(delta);
	}

	@Override
	protected boolean canUpdate(Race.State state) {
		return state == Race.State.START || state == Race.State.FINISHING;
	}
}
