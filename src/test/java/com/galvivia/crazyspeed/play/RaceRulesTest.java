package com.galvivia.crazyspeed.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvivia.crazyspeed.play.ai.rule.ConNpcCanUseItem;
import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.buff.BuffDefense;
import com.galvivia.crazyspeed.play.buff.BuffSpeed;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.GameData;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.play.item.ColdTimeHandler;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceData;
import com.galvivia.crazyspeed.play.normalrace.ScoreSystem;
import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.view2d.game.FinishNormal;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.Skill;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaceRulesTest {

	@Before
	public void setUp() {
		RaceRun.setUp();
	}

	/** A car with a model at (x, 0, z), its waypoints and its score. */
	private static GameEntity car(float x, float z, WayPoint[] wayPoints, int circles) {
		GameEntity car = GameEntity.create("car", null);
		ComModel3D model = new ComModel3D();
		model.init(Primitives.getCube(1));
		car.addComponent(model);
		model.getObject3d().translate(x, 0, z);
		ComWayPoint wp = new ComWayPoint();
		car.addComponent(wp);
		wp.init(wayPoints);
		ComScore score = new ComScore();
		car.addComponent(score);
		score.init(circles);
		return car;
	}

	/** A square lap of 1000 a side, going +z along x = 0 from the start line at the origin. */
	private static WayPoint[] square() {
		float[][] p = { { 0, 1000 }, { -1000, 1000 }, { -1000, 0 }, { 0, 0 } };
		WayPoint[] ret = new WayPoint[p.length];
		for (int i = 0; i < p.length; i++) {
			ret[i] = new WayPoint();
			ret[i].setWayPoint(new SimpleVector(p[i][0], 20, p[i][1]));
			ret[i].setDistance(1000);
		}
		return ret;
	}

	private static void moveTo(GameEntity car, float x, float z) {
		ComModel3D model = (ComModel3D) car.getComponent(Component.ComponentType.MODEL3D);
		model.getObject3d().clearTranslation();
		model.getObject3d().translate(x, 0, z);
		((ComWayPoint) car.getComponent(Component.ComponentType.WAYPOINT)).update2();
	}

	@Test
	public void lapsCountOncePerPassOfTheStartGoingForwardAndWaypointsOnceWithin360() {
		SimpleVector start = new SimpleVector();
		GameEntity car = car(0, -100, square(), 2);
		ComScore score = (ComScore) car.getComponent(Component.ComponentType.SCORE);
		ComWayPoint wp = (ComWayPoint) car.getComponent(Component.ComponentType.WAYPOINT);
		// once round the square and over the start again; at x = -1000 the line z = 0 is crossed too far from the start
		float[][] lap = { { 0, -100 }, { 0, 50 }, { 0, 80 }, { 0, 700 }, { -300, 1000 }, { -1000, 700 }, { -1000, 300 },
				{ -700, 0 }, { -1000, -50 }, { -1000, 50 }, { -300, 0 }, { 0, -50 }, { 0, 60 } };
		int[] circles = { -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 };
		int[] next = { 0, 0, 0, 1, 1, 2, 3, 3, 3, 3, 0, 0, 0 };
		for (int i = 0; i < lap.length; i++) {
			moveTo(car, lap[i][0], lap[i][1]);
			score.calcCircle(start, wp.getWayPoints(), new SimpleVector(lap[i][0], 0, lap[i][1]));
			assertEquals("circle at " + i, circles[i], score.getCircle());
			assertEquals("next waypoint at " + i, next[i], wp.getNextIndex());
		}
		assertEquals(1, wp.getRound());
	}

	@Test
	public void theCarFurthestAroundTheLapRanksFirst() {
		WayPoint[] wps = square();
		RaceEnv env = new RaceEnv(new RaceDescriptor(), Race.RaceType.NORMAL, "road_1", "road_1", "1", 2);
		NormalRaceData data = new NormalRaceData(env, null, null, wps, null);
		data.mStartPos = new SimpleVector();
		data.playerCar = car(0, -100, wps, 2);
		data.npcCars = new GameEntity[] { car(0, -100, wps, 2), car(0, -100, wps, 2) };
		data.npcNum = 2;
		ScoreSystem scores = new ScoreSystem(new NormalRace(data, null));
		moveTo(data.playerCar, 0, 700);
		for (float[] p : new float[][] { { 0, 700 }, { -1000, 700 }, { -1000, 300 } }) {
			moveTo(data.npcCars[0], p[0], p[1]);
		}
		scores.update(RaceRun.FRAME);
		assertEquals(2, rank(data.playerCar));
		assertEquals(1, rank(data.npcCars[0]));
		assertEquals(3, rank(data.npcCars[1]));
	}

	private static int rank(GameEntity car) {
		return ((ComScore) car.getComponent(Component.ComponentType.SCORE)).ranking;
	}

	@Test
	public void anItemCoolsDownInWholeSecondsOnlyWhenEquippedAndStartsOverWhenUsed() {
		SkillTree tree = new SkillTree();
		ComSkill skill = new ComSkill();
		skill.setSkillTree(tree);
		ColdTimeHandler cd = new ColdTimeHandler(
				new EquipItemInfo(new EquipItemInfo.EquipItem[] { new EquipItemInfo.EquipItem(1, 3, true) }), skill);
		long full = Skill.getFullCDTime(1, tree);
		assertFalse(cd.isCDFull(1));
		cd.update(full - 1000, true);
		cd.update(500, true);
		assertFalse(cd.isCDFull(1));
		cd.update(500, true);
		assertTrue(cd.isCDFull(1));
		assertFalse(cd.isCDFull(2)); // the mine is not carried: its cool-down does not run
		cd.clearCd(1);
		assertEquals(full, cd.getCurrentCD(1));
	}

	@Test
	public void anNpcUsesAnItemOnlyWhenItHoldsOneAndItsCoolDownIsFull() {
		SkillTree tree = new SkillTree();
		ComSkill skill = new ComSkill();
		skill.setSkillTree(tree);
		GameEntity npc = GameEntity.create("npc", null);
		ComItem items = new ComItem();
		items.init(new EquipItemInfo(new EquipItemInfo.EquipItem[] { new EquipItemInfo.EquipItem(1, 0, true) }), skill);
		npc.addComponent(items);
		ConNpcCanUseItem canUse = new ConNpcCanUseItem(npc, 1, 0);
		items.getColdTimeHandler().update(Skill.getFullCDTime(1, tree), true);
		assertFalse(canUse.check(16)); // cool-down full, but no missile in hand
		items.addItemNum(1, 1);
		assertTrue(canUse.check(16));
	}

	@Test
	public void aSpeedUpRaisesTheTopSpeedATakenOneAddsTimeAndItEndsWithItsTime() {
		GameEntity car = GameEntity.create("npc", null);
		ComModel3D model = new ComModel3D();
		model.init(Primitives.getCube(1));
		car.addComponent(model);
		ComMove move = new ComMove();
		move.init(300, 800, 1.6f);
		car.addComponent(move);
		ComBuff buffs = new ComBuff();
		car.addComponent(buffs);
		buffs.addBuff(new BuffSpeed(2000, null));
		buffs.addBuff(new BuffSpeed(2000, null));
		assertEquals(1200, move.maxSpeed, 0f);
		buffs.update(3900);
		assertEquals(1200, move.maxSpeed, 0f);
		buffs.update(100);
		assertFalse(buffs.hasBuff(Buff.BuffType.SPEED));
		assertEquals(800, move.maxSpeed, 0f);
	}

	@Test
	public void theCrazyShieldLastsAndAbsorbsWhenADefenseIsAddedToIt() {
		GameEntity car = GameEntity.create("npc", null);
		car.addComponent(new ComEffect());
		ComBuff buffs = new ComBuff();
		car.addComponent(buffs);
		buffs.addBuff(new BuffDefense(Long.MAX_VALUE, Integer.MAX_VALUE)); // the crazy special attribute
		buffs.update(1000);
		buffs.addBuff(new BuffDefense(5000, 3)); // a defense item
		buffs.update(16);
		assertTrue(buffs.hasBuff(Buff.BuffType.DEFENSE));
		assertTrue(((BuffDefense) buffs.getBuff(Buff.BuffType.DEFENSE)).canAbsorbDamage());
	}

	@Test
	public void theFirstThreePlacesArePaidTheMapsRewardsDoubledByTheNewPlayerGift() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PlayerInfo.Info player = PlayerInfo.getInstance();
		player.MAP_ID = 1;
		player.MAP_ID_INDEX = 1;
		RuntimeGameInfo.createInstance(host, GameData.create(RaceDescriptor.RaceMode.SINGLE));
		int[] paid = { 3000, 2000, 1000, 0 };
		for (int rank = 1; rank <= 4; rank++) {
			int money = player.getMoney();
			new FinishNormal(host, rank, new int[3]);
			assertEquals("rank " + rank, money + paid[rank - 1], player.getMoney());
		}
		player.setBuyNewPlayerGift(1);
		int money = player.getMoney();
		new FinishNormal(host, 2, new int[3]);
		assertEquals(money + 4000, player.getMoney());
	}
}
