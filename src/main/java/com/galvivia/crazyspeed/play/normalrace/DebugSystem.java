/*
 * Debug overlay and helpers for a normal race. The constructor looks up the player's and the NPCs'
 * components, optionally places waypoint cubes and a route polyline, and registers for post-draw
 * callbacks. Each update redraws a line from the player to its next waypoint. Each post-draw can
 * list NPCs by ranking, which also runs a pairwise NPC overlap check that changes speeds and
 * buffs. In MULIT mode it also prints the first NPC's AI timing and mastery values and its skill
 * levels.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.PkSettingActivity2;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.buff.BuffExtraSpeed;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RaceInfo;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.util.Util3D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.util.TextDrawer;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.Polyline;
import com.threed.jpct.Primitives;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class DebugSystem extends RaceGameSystem implements Race.PostDrawListener {

	/**
	 * Filled in the constructor in the order of raceData.npcCars at that time, sharing indices
	 * with mNpcWayPoionts and mNpcScores.
	 */
	private ComMove[] mNpcMove;
	/**
	 * The single player-to-next-waypoint line; showPoline replaces it on each call.
	 */
	private Polyline mLine;
	private ComModel3D mPlayerModel;
	private ComWayPoint mPlayerWaypoint;
	private ComWayPoint[] mNpcWayPoionts;
	private ComScore[] mNpcScores;
	private NormalRaceData raceData;
	/**
	 * Route polyline through every waypoint; stays null unless waypoint display was on at
	 * construction.
	 */
	private Polyline mWaypointLine;
	private RGBColor mColor = new RGBColor(255, 0, 0);
	private RaceDescriptor.RaceMode mRaceMode;
	private RaceInfo mRaceInfo;
	/**
	 * Set only in MULIT mode, from the first NPC.
	 */
	private ComItem mNpcItem;
	private ComSkill mNpcSkill;
	private ComAI mNpcAI;

	/**
	 * Requires raceData.npcCars to hold at least npcNum entities, and in MULIT mode at least one,
	 * since npc[0] is read there.
	 */
	public DebugSystem(NormalRace race) {
		super(race.getGameContext());
		raceData = race.getRaceData();
		Debug.assertNotNull(raceData);
		mPlayerModel = (ComModel3D) raceData.playerCar.getComponent(Component.ComponentType.MODEL3D);
		mPlayerWaypoint = (ComWayPoint) raceData.playerCar.getComponent(Component.ComponentType.WAYPOINT);
		// Waypoint markers are built only once, so turning the console flag on later shows just
		// the per-update line, not the cubes or the route.
		if (Console.getInstance().canShowWayPoints()) {
			Debug.startProfiling("create waypoints");
			showWaypoints();
			Debug.endProfiling("create waypoints");
		}
		mNpcWayPoionts = new ComWayPoint[raceData.npcNum];
		mNpcScores = new ComScore[raceData.npcNum];
		mNpcMove = new ComMove[raceData.npcNum];
		GameEntity[] npc = raceData.npcCars;
		for (int i = 0; i < mNpcWayPoionts.length; i++) {
			mNpcWayPoionts[i] = (ComWayPoint) npc[i].getComponent(Component.ComponentType.WAYPOINT);
			mNpcScores[i] = (ComScore) npc[i].getComponent(Component.ComponentType.SCORE);
			mNpcMove[i] = (ComMove) npc[i].getComponent(Component.ComponentType.MOVE);
		}
		// Registration makes the race call onPostDraw after each draw.
		race.registerPostDrawListener(this);
		mRaceInfo = RuntimeGameInfo.getInstance().getRaceInfo();
		mRaceMode = RuntimeGameInfo.getInstance().getRaceInfo().getRaceDescriptor().mode;
		// mNpcItem, mNpcSkill and mNpcAI stay null outside MULIT mode; onPostDraw reaches
		// showPKInfo only under the same mode test.
		if(mRaceMode == RaceDescriptor.RaceMode.MULIT) {
			mNpcItem = (ComItem) npc[0].getComponent(Component.ComponentType.ITEM);
			mNpcSkill = (ComSkill) npc[0].getComponent(Component.ComponentType.SKILL);
			mNpcAI = (ComAI) npc[0].getComponent(Component.ComponentType.AI);
		}
	}

	@Override
	public void onDestroy() {
		// Removes only the route polyline from the world.
		if (mWaypointLine != null) {
			getGameContext().getWorld().removePolyline(mWaypointLine);
		}
		super.onDestroy();
	}

	@Override
	public void onPostDraw(World world, FrameBuffer frameBuffer, long delta) {
		if (Console.getInstance().canShowRaceInfo()) {
			drawNpcInfo(frameBuffer);
		}
		// The mode is read again from RuntimeGameInfo on each frame instead of using mRaceMode.
		if(RuntimeGameInfo.getInstance().getRaceInfo().getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
			showPKInfo(frameBuffer);
		}
	}

	@Override
	public void update(long delta) {
		if (Console.getInstance().canShowWayPoints()) {
			// Redraws each update, so the line follows the car as it moves.
			showPoline(mPlayerModel, mPlayerWaypoint.getNextWaypoint().getWayPoint());

		}
	}

	/**
	 * Rows go from best ranking down. Each row from the second on shows its distance to the row
	 * above and runs checkNpcCollsion on that adjacent pair, so this overlay also changes gameplay
	 * state while it is on.
	 */
	private void drawNpcInfo(FrameBuffer frameBuffer) {
		int w = frameBuffer.getWidth() + 200;
		int h = (int) ((float) frameBuffer.getHeight() * 0.75f);
		PlatformInfo platformInfo = PlatformInfo.getSingleton();
		// Density scaling: at density 1.5, inter is 20 and inter2 is 150, so text sits at width +
		// 200 - 450 = width - 250; at density 3.0 they double to 40 and 300.
		int inter = (int) (20 * platformInfo.getScreenDensity() / 1.5f);
		int inter2 = (int) (150 * platformInfo.getScreenDensity() / 1.5f);
		GameEntity[] temp = sortNpc();
		SimpleVector lastPos = null;
		for (int i = 0; i < temp.length; i++) {
			int idx = i;
			String name = temp[idx].getName();
			Integer.parseInt(name.substring(name.length() - 1));
			// Row y grows with i: with height 800 and inter 20, h is 600, so row 0 is at 600 - 5 -
			// 120 = 475 and row 1 at 495.
			int h2 = h - 5 - (6 - i) * inter;
			int rank = ((ComScore) temp[i].getComponent(Component.ComponentType.SCORE)).ranking;
			float currentSpeed = ((ComMove) temp[i].getComponent(Component.ComponentType.MOVE)).currentSpeed;
			ComCollision mComCollision  = (ComCollision) (temp[i].getComponent(Component.ComponentType.COLLISION));
			ComModel3D npcComModel = (ComModel3D) (temp[idx].getComponent(Component.ComponentType.MODEL3D));
			// Turns on the bounding-sphere display of every listed NPC on each frame.
			mComCollision.setBoundingSphericalVisible(true, npcComModel.getObject3d());
			
		    SimpleVector pos = npcComModel.position();
			String text = "";
			if(i > 0) {
				float distance = pos.distance(lastPos);
				text = "distance： " + distance + ", width= " + npcComModel.widthX  + ",lenght= " + npcComModel.lengthZ;
				checkNpcCollsion(temp[idx - 1], temp[idx]);
			}
		    lastPos = pos;
			TextDrawer.getSingleton()
					.draw("i: " + i + name + ": " + rank + ", " + currentSpeed + text,
							w - inter2 * 3, h2, 255, mColor);
		}
		
	}
 	
	/**
	 * npc0 is the car ranked just ahead of npc1. The check returns early when npc1's center lies
	 * in front of npc0 along npc0's Z axis (positive dot product). Otherwise npc1 is flagged as
	 * colliding. The lateral offset along npc0's X axis is then compared with half the summed
	 * widths.
	 */
	private void checkNpcCollsion(GameEntity npc0, GameEntity npc1) {
		SimpleVector npcPos = SimpleVector.create(); //中心位置
		SimpleVector npcAsix = SimpleVector.create();
		SimpleVector playerPos = SimpleVector.create();
		GameEntity npc = npc0;
		
		ComModel3D npcComModel = (ComModel3D) (npc.getComponent(Component.ComponentType.MODEL3D));
		Object3D npcObj = npcComModel.getObject3d();
	    npcObj.getTransformedCenter(npcPos);
	    
	    ComModel3D mPlayerModel = (ComModel3D) (npc1.getComponent(Component.ComponentType.MODEL3D));
		ComCollision mPlayerCollision = (ComCollision) (npc1.getComponent(Component.ComponentType.COLLISION));
		ComMove mPlayerMove = (ComMove) npc1.getComponent(Component.ComponentType.MOVE);
		mPlayerModel.getObject3d().getTransformedCenter(playerPos);
		SimpleVector dis = playerPos.calcSub(npcPos);
		npcObj.getZAxis(npcAsix);
		// A zero dot product counts as behind, so it falls through to the collision flag.
		if(npcAsix.calcDot(dis) > 0) {
			return;
		}
		mPlayerCollision.collisionWithNpc = true;
		npcObj.getXAxis(npcAsix);
		float length = dis.calcDot(npcAsix);
		// Example: widths 2 and 3 give a limit of 2.5, so a lateral offset of -1.8 overlaps and
		// 2.6 does not.
		float interLapLen =  npcComModel.widthX / 2 + mPlayerModel.widthX / 2;
		if(Math.abs(length) <= interLapLen) {
			ComMove npcMove = (ComMove) npc.getComponent(Component.ComponentType.MOVE);
			ComBuff buff = ((ComBuff) npcMove.getComponent(Component.ComponentType.BUFF));
			// Only a slower car in front is affected. If npc1 runs at real speed 40 and npc0 at
			// 30, npc0 gets an extra-speed buff of 10 for duration 1500, and npc1's currentSpeed
			// of 40 drops to 30.
			if(npcMove.currentSpeed < mPlayerMove.currentSpeed) {
				float extraSpeed = mPlayerMove.getRealSpeed() -  npcMove.getRealSpeed();
				buff.addBuff(new BuffExtraSpeed(1500, extraSpeed));
				mPlayerMove.currentSpeed *= 0.75f;
			}
		}
		
		
	}

	/**
	 * Bubble sort by ascending ComScore.ranking on raceData.npcCars itself, not a copy. Each call
	 * therefore reorders the shared array, and the constructor's per-NPC arrays may no longer line
	 * up with it by index. Equal rankings are never swapped, so their relative order stays.
	 */
	GameEntity[] sortNpc() {
		GameEntity[] temp = raceData.npcCars;
		for (int i = 0; i < temp.length - 1; i++) {
			for (int j = 0; j < temp.length - 1 - i; j++) {
				int first = ((ComScore) temp[j].getComponent(Component.ComponentType.SCORE)).ranking;
				int second = ((ComScore) (temp[j + 1].getComponent(Component.ComponentType.SCORE))).ranking;
				if (first > second) {
					GameEntity tempEntity = temp[j + 1];
					temp[j + 1] = temp[j];
					temp[j] = tempEntity;
				}
			}
		}
		return temp;
	}
	
	/**
	 * Row i holds the skill ids shown for the category that skillIndexToName(i) names; the rows
	 * have 4, 3, 3 and 2 entries.
	 */
	private static final int[][] SKILLS = new int[][] {
		{ 11, 12, 13, 14 },
		{ 21, 22, 23 },
		{ 31, 32, 33 },
		{ 41, 42 }
	};
	
	/**
	 * Maps a layout id from PkSettingActivity2.buttons to a short label; any id not listed throws,
	 * so each id added to buttons needs a case here.
	 */
	private String getMasteryName(int i) {
		String name;
		switch(i) {
		case R.id.faultTimePoints: {
			name = "fault-T";
			break;
		}
		case R.id.accNum: {
			name = "accNum";
			break;
		}
		case R.id.missileUsageTimes: {
			name = "missile-N";
			break;
		}
		case R.id.mineUsageTimes: {
			name = "mine-N";
			break;
		}
		case R.id.mineHitTimes: {
			name = "mine-H";
			break;
		}
		case R.id.missileHitTimes: {
			name = "missile-H";
			break;
		}
		case R.id.missileFireTimePoints: {
			name = "missile-T";
			break;
		}
		case R.id.mineFireTimePoints: {
			name = "mine-T";
			break;
		}
		case R.id.BigBombUsageTimes: {
			name = "bomb-N";
			break;
		}
		case R.id.speedUpFireTimePoints: {
			name = "speed-T";
			break;
		}
		case R.id.speedUpUsageTimes: {
			name = "speed-N";
			break;
		}
		case R.id.defenseUsageTimes: {
			name = "def-N";
			break;
		}
		case R.id.defenseSuccessTimes: {
			name = "def-H";
			break;
		}
		case R.id.bigBombTimePoints: {
			name = "bomb-T";
			break;
		}
		case R.id.raceCup: {
			name = "raceCup";
			break;
		}
		case R.id.raceIndex: {
			name = "raceIndex";
			break;
		}
		default: {
			throw new RuntimeException("错误的id: " + i);
		}
		}
		return name;
	}
	
	/**
	 * Lists each enabled equipped item of the first NPC with its count and current cooldown, one
	 * row per array slot, so disabled slots leave gaps.
	 */
	private void showNpcItemInfo(FrameBuffer frameBuffer) {
		EquipItemInfo.EquipItem[] items = mNpcItem.getEquipItemInfo().getEquipItems();
		int w = frameBuffer.getWidth();
		int h = (int) ((float) frameBuffer.getHeight() * 0.75f);
		PlatformInfo platformInfo = PlatformInfo.getSingleton();
		int inter = (int) (20 * platformInfo.getScreenDensity() / 1.5f);
		int inter2 = (int) (150 * platformInfo.getScreenDensity() / 1.5f);
		for(int i = 0; i < items.length; i++) {
			if(items[i].enable) {
				String name = Item.itemTypeToName(items[i].type);
				int num = items[i].num;
				int h2 = h - 5 - (6 - i) * inter;
				TextDrawer.getSingleton().draw(name + ": " + num + "/ cd: " + mNpcItem.getColdTimeHandler().getCurrentCD(items[i].type) 
						, w - inter2, h2, 255, mColor);
			}
		}
	}
	
	/**
	 * Rows start higher than the other overlays, at 35% of the screen height. The time-point ids
	 * read the NPC AI's next scheduled times, and the cup and race ids read the race descriptor.
	 * Every other id falls back to PkSettingActivity2.getMasteryValue with the multiplayer data
	 * and the row position i.
	 */
	private void showNpcMasteryInfo(FrameBuffer frameBuffer) {
		int w = frameBuffer.getWidth();
		int h =  (int) ((float) frameBuffer.getHeight() * 0.35f);
		PlatformInfo platformInfo = PlatformInfo.getSingleton();
		int inter = (int) (20 * platformInfo.getScreenDensity() / 1.5f);
		int inter2 = (int) (150 * platformInfo.getScreenDensity() / 1.5f);
			int[] infos = PkSettingActivity2.buttons;
		for(int i = 0; i < infos.length; i++) {
			String name = getMasteryName(infos[i]);
			int h2 = h - 5 - (6 - i) * inter;
			String value;
			switch(infos[i]) {
			case R.id.faultTimePoints: {
				value = "" +  mNpcAI.getAiAttribute().getNextFaultTimePoint();
				break;
			}
			case R.id.missileFireTimePoints: {
				value = "" +  mNpcAI.getAiAttribute().getNextFireTimePoint(1);
				break;
			}
			case R.id.mineFireTimePoints: {
				value = "" +  mNpcAI.getAiAttribute().getNextFireTimePoint(2);
				break;
			}
			case R.id.speedUpFireTimePoints: {
				value = "" +  mNpcAI.getAiAttribute().getNextFireTimePoint(4);
				break;
			}
			case R.id.bigBombTimePoints: {
				value = "" +  mNpcAI.getAiAttribute().getNextFireTimePoint(5);
				break;
			}
			case R.id.raceCup: {
				value = "" +  mRaceInfo.getRaceDescriptor().cupIndex;
				break;
			}
			case R.id.raceIndex: {
				value = "" +  mRaceInfo.getRaceDescriptor().raceIndex;
				break;
			}
			default: {
				// No break is needed here because default is the last branch.
				value = PkSettingActivity2.getMasteryValue(RuntimeGameInfo.getInstance().getMulitPlayerData(), i);
			}
			}
			
			
			TextDrawer.getSingleton().draw(name + ": " + value  , w - inter2, h2, 255, mColor);
		}
	}
	
	/**
	 * Draws at x = 5 on the left edge, one row per SKILLS row, with the levels joined by ", " and
	 * a trailing separator.
	 */
	private void showNpcSkillInfo(FrameBuffer frameBuffer) {
		SkillTree skill = mNpcSkill.getSkillTree();
		int w = 5;
		int h = (int) ((float) frameBuffer.getHeight() * 0.75f);
		PlatformInfo platformInfo = PlatformInfo.getSingleton();
		int inter = (int) (20 * platformInfo.getScreenDensity() / 1.5f);
		// The bound of 4 matches both the SKILLS row count and the cases skillIndexToName accepts.
		for(int i = 0; i < 4; i++) {
			String name = skillIndexToName(i) + ": ";
			int h2 = h - 5 - (6 - i) * inter;
			int[] lv = SKILLS[i];
			for(int j = 0; j < lv.length; j++) {
				name += skill.getSkillLV(lv[j]) + ", ";
			}
			TextDrawer.getSingleton().draw(name, w  , h2, 255, mColor);
		}
	}
	
	private void showPKInfo(FrameBuffer frameBuffer) {
		showNpcMasteryInfo(frameBuffer);
		showNpcSkillInfo(frameBuffer);
	}

	private void showWaypoints() {
		// One template cube of size 6 is cloned per waypoint, with culling off so it stays visible
		// from inside and behind.
		Object3D obj = Primitives.getCube(6);
		SimpleVector[] allWayPoints = new SimpleVector[raceData.wayPoints.length];
		for (int i = 0; i < raceData.wayPoints.length; i++) {
			Object3D tmp = Util3D.clone(obj, true, true);
			tmp.setCulling(false);
			tmp.setVisibility(true);
			tmp.translate(raceData.wayPoints[i].getWayPoint());
			getGameContext().getWorld().addObject(tmp);
			// The same vectors used to place the cubes become the polyline's vertices, in waypoint
			// order.
			allWayPoints[i] = raceData.wayPoints[i].getWayPoint();
			ZLog.d("way", "way: " + raceData.wayPoints[i]);
			ZLog.d("way", "obj: " + tmp.getTransformedCenter());
		}

		mWaypointLine = new Polyline(allWayPoints, RGBColor.RED);
		mWaypointLine.setVisible(true);
		mWaypointLine.setWidth(1.0f);
		// A percentage of 1.0 draws the whole route rather than only part of it.
		mWaypointLine.setPercentage(1.0f);
		getGameContext().getWorld().addPolyline(mWaypointLine);
	}
	
	/**
	 * Index 0 to 3 only; any other index throws.
	 */
	private String skillIndexToName(int index) {
		String name;
		switch(index) {
		case 0: {
			name = "missile";
			break;
		}
		case 1: {
			name = "mine";
			break;
		}
		case 2: {
			name = "defense";
			break;
		}
		case 3: {
			name = "speed";
			break;
		}
		default: {
			throw new RuntimeException("错误的技能索引：" + index);
		}
		}
		return name;
	}
	
	private void showPoline(ComModel3D model, SimpleVector nextPoint) {
		World world = model.getGameContext().getWorld();
		// The car center is copied into a new vector so the line keeps its own start point.
		SimpleVector[] points = new SimpleVector[] { new SimpleVector(model.getObject3d().getTransformedCenter()),
				nextPoint };
		// The old line is removed before a new one is added, so at most one such line is ever in
		// the world.
		if (mLine != null) {
			world.removePolyline(mLine);
		}
		mLine = new Polyline(points, RGBColor.WHITE);
		world.addPolyline(mLine);
	}

}
