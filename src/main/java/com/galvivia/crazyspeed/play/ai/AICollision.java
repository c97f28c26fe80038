/*
 * Gives every NPC's 3D object a collision listener that settles contacts with the player car. On a
 * contact it works out the player's side and sideways offset in the NPC's own axes. If the cars
 * overlap in width and the player is faster, it boosts the NPC with an extra-speed buff and cuts
 * the player's speed to three quarters. It also has a bubble sort of the NPCs by ranking and a
 * debug text dump that reads the sorted order.
 */
package com.galvivia.crazyspeed.play.ai;

import com.galvivia.crazyspeed.play.buff.BuffExtraSpeed;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.util.TextDrawer;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;

public class AICollision {

	private GameEntity mNpcs[];
	private ComModel3D mPlayerModel;
	private ComMove mPlayerMove;
	private ComCollision mPlayerCollision;
	/**
	 * These scratch vectors are shared by every listener. Each collision overwrites them, and
	 * npcAsix holds the Z axis first and then the X axis.
	 */
	private SimpleVector npcPos = SimpleVector.create();
	private SimpleVector npcAsix = SimpleVector.create();
	private SimpleVector playerPos = SimpleVector.create();

	public AICollision(GameEntity[] npc, GameEntity player) {
		mNpcs = npc;
		initNpc();

		mPlayerModel = (ComModel3D) player
				.getComponent(Component.ComponentType.MODEL3D);
		mPlayerMove = (ComMove) player.getComponent(Component.ComponentType.MOVE);
		mPlayerCollision = (ComCollision) player
				.getComponent(Component.ComponentType.COLLISION);
	}

	/**
	 * NPC碰撞与其策略update
	 */
	public void update(long delta) {
	}

	private class AICollisionListener implements CollisionListener {
		private static final long serialVersionUID = 1L;
		private int index;

		AICollisionListener(int index) {
			this.index = index;
		}

		@Override
		public boolean requiresPolygonIDs() {
			return false;
		}

		@Override
		public void collision(CollisionEvent event) {
			GameEntity npc = mNpcs[index];
			ComModel3D npcComModel = (ComModel3D) npc
					.getComponent(Component.ComponentType.MODEL3D);
			Object3D npcObj = npcComModel.getObject3d();
			
			npcObj.getTransformedCenter(npcPos);//NPC车在游戏世界中的位置
			mPlayerModel.getObject3d().getTransformedCenter(playerPos);//player 车在游戏世界中的位置
			
			SimpleVector dis = playerPos.calcSub(npcPos);//(playerPos - npcPos)
			npcObj.getZAxis(npcAsix);//NPC沿Z轴方向
			
			// dis is the player center minus the NPC center. Its dot product with the NPC's Z axis
			// is positive when the player lies on the NPC's +Z side.
			float dot = npcAsix.calcDot(dis);
			ZLog.i("wyl", "MyCollisionListener " + index + " "+ dot);
			
			// Contacts on the +Z side end here, before the player's collisionWithNpc flag is set.
			if(dot > 0) {//只有player车从后面接触到NPC时，才会减速
				return;
			}

			mPlayerCollision.collisionWithNpc = true;

			npcObj.getXAxis(npcAsix);//获取垂直与Z方向的 相对与 NPC的 X轴方向
			float length = dis.calcDot(npcAsix);//玩家车相对NPC的横向偏移
			// For example, widths 2.0 and 1.6 give an overlap limit of 1.8, so a sideways offset
			// of 1.5 counts as a hit and 2.0 does not.
			float interLapLen = npcComModel.widthX / 2 + mPlayerModel.widthX / 2;
			if (Math.abs(length) <= interLapLen) {//两车宽有重叠，可以撞到
				ComMove npcMove = (ComMove) npc
						.getComponent(Component.ComponentType.MOVE);
				ComBuff buff = (ComBuff) npcMove
						.getComponent(Component.ComponentType.BUFF);
				// The faster-than test compares currentSpeed, but the boost size is the gap in
				// getRealSpeed. With real speeds 40 and 30, the NPC gets BuffExtraSpeed(1500, 10).
				if (npcMove.currentSpeed < mPlayerMove.currentSpeed) {//玩家车比NPC车快
					float extraSpeed = mPlayerMove.getRealSpeed() - npcMove.getRealSpeed();
					buff.addBuff(new BuffExtraSpeed(1500, extraSpeed));
					mPlayerMove.currentSpeed *= 0.75f;
				}
			}
			return;
		}
		
	}
	
	/**
	 * 按当前名次对NPC排序
	 */
	GameEntity[] sortNpc(){
		// temp is the same array as mNpcs, so the swaps reorder mNpcs itself. Listeners look up
		// mNpcs[index] when a collision fires, so they read from the new order.
		GameEntity [] temp = mNpcs;
		
		for(int i = 0 ; i < temp.length -1 ; i++){
			for(int j = 0; j < temp.length-1-i; j++){
				ComScore scoreCom = (ComScore)temp[j].getComponent(Component.ComponentType.SCORE);
				int score1 = scoreCom.ranking;
				int score2 = ((ComScore)temp[j+1].getComponent(Component.ComponentType.SCORE)).ranking;
				if(score1>score2){
					GameEntity entityTemp = temp[j+1];
					temp[j+1] = temp[j];
					temp[j] = entityTemp;
				}
			}
		}
		return temp;
	}
	
	/**
	 * 输出调试NPC数据
	 */
	private void drawNpcInfo(){
		int w = 300;
		PlatformInfo platformInfo = PlatformInfo.getSingleton();
		// The spacing scales with screen density; at density 3.0, inter is 40 and inter2 is 300.
		int inter = (int) (20 * platformInfo.getScreenDensity() / 1.5f);
		int inter2 = (int) (150 * platformInfo.getScreenDensity() / 1.5f);
		GameEntity [] temp = sortNpc();
		for (int i = 0; i < temp.length; i++) {
			int idx = i;
			String name = temp[idx].getName();
			Integer.parseInt(name.substring(name.length()-1));
			int h2 = (95) - (6-i) * inter;
			int rank = ((ComScore)temp[i].getComponent(Component.ComponentType.SCORE)).ranking;
			float currentSpeed = ((ComMove)temp[i].getComponent(Component.ComponentType.MOVE)).currentSpeed;// NPC当前速度
			ComCollision component = (ComCollision)temp[i].getComponent(Component.ComponentType.COLLISION);
			ComModel3D npcComModel = (ComModel3D) temp[idx].getComponent(Component.ComponentType.MODEL3D);
			SimpleVector pos = npcComModel.position();
			String text = "(x= "+pos.x +" ,y= "+pos.y+" ,z= "+pos.z+")";
			RGBColor mColor = new RGBColor(255, 0,0);
			TextDrawer.getSingleton().draw("i: "+i+name+": " + rank+", " + currentSpeed + text, w-inter2*3, h2, 255,mColor );
		}
	}
	
	/**
	 * 为NPC车添加碰撞检测
	 */
	private void initNpc() {
		if (mNpcs != null) {
			for (int i = 0; i < mNpcs.length; i++) {
				Object3D obj = ((ComModel3D) mNpcs[i].getComponent(Component.ComponentType.MODEL3D)).getObject3d();
				// Each listener gets the loop index i, which it later uses to look up its NPC in
				// mNpcs.
				obj.addCollisionListener(new AICollisionListener(i));
			}
		}
	}

}
