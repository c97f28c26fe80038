/*
 * Keeps two gold regions, each REGION_INTER long, lined up ahead of the player along z, and
 * leapfrogs them as the car advances. onCreate must run after the collision system is registered,
 * because it fetches that listener by query and passes it to both regions before generating them.
 * Each update checks whether the car's z has passed the front region's origin. If it has, the two
 * regions swap roles, and the one just left behind is moved two lengths forward, reset and
 * regenerated. Requests queued through genBigGoldInNextRegion are used up one per regenerated
 * region.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.SimpleVector;

/**
 * 系统负责gold的生成。注意，这里负责生成gold，并不是添加到Engine！
 */
public class GoldGenSystem extends RaceGameSystem implements Race.QueryListener {
	private Race mRace;
	private GoldRaceData mRaceData;

	private GoldRegion[] mGoldRegions = new GoldRegion[2];
	private SimpleVector mStart;
	private static final float REGION_INTER = 2500;

	private CollisionListener mGoldcollisionListener;

	/**
	 * 要生成大金币的区域个数
	 */
	private int mBigGoldToGen;

	/**
	 * 除halfCount外均为满值，即1000000
	 */
	private int mHalfValueCount;

	private ComModel3D mPlayerModel;

	private static final float PLAYER_OFFSET_X = 35;
	private static final float FIRST_REGION_OFFSET_Z = 200;

	public GoldGenSystem(GoldRace race) {
		super(race.getGameContext());
		mRace = race;
		mRaceData = race.getRaceData();

		mPlayerModel = (ComModel3D) mRaceData.playerCar
				.getComponent(Component.ComponentType.MODEL3D);

		// The x shift of 5 plus PLAYER_OFFSET_X puts the first region 40 units to the side of the
		// car's starting x.
		mStart = mPlayerModel.position();
		mStart.x += 5;

		race.registerQueryListener(QueryID.GET_GOLD_GEN_SYSTEM, this);
	}

	public void genBigGoldInNextRegion(boolean halfValue) {
		if (halfValue) {
			mHalfValueCount++;
		}
		mBigGoldToGen++;
	}

	public GoldRegion getCurrentGoldRegion() {
		return mGoldRegions[0];// 此为当前拾取的GoldRegion
	}

	public GoldRegion getNextGoldRegion() {
		return mGoldRegions[1];
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// init goldcollisionListener
		mGoldcollisionListener = (CollisionListener) mRace.query(QueryID.GET_GOLD_COLLISION_LISTENER, null);
		Debug.assertNotNull(mGoldcollisionListener);

		createStartGoldRegion();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < mGoldRegions.length; i++) {
			// Assumes onCreate has filled both slots; otherwise this throws on a null region.
			mGoldRegions[i].destroy();
		}
	}

	@Override
	public Object onQuery(int queryId, Object[] data) {
		switch (queryId) {
		case QueryID.GET_GOLD_GEN_SYSTEM:
			return this;
		}
		throw new RuntimeException("错误的查询ID: " + queryId);
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void update(long delta) {
		genGold(delta);
	}

	private void createStartGoldRegion() {
		mGoldRegions[0] = new GoldRegion(getGameContext(), mGoldcollisionListener,
				mRaceData.gold_road_width, REGION_INTER);
		mGoldRegions[0].translate(mStart.x + PLAYER_OFFSET_X, 0, mStart.z
				+ FIRST_REGION_OFFSET_Z);

		mGoldRegions[0].setBigGoldGenChance(0);
		mGoldRegions[0].gen();

		mGoldRegions[1] = new GoldRegion(getGameContext(), mGoldcollisionListener,
				mRaceData.gold_road_width, REGION_INTER);
		SimpleVector pos = mGoldRegions[0].getTranslation();
		// The second region starts one region length after the first. With the first at z0+200,
		// the second starts at z0+2700.
		mGoldRegions[1].translate(pos.x, pos.y, pos.z + REGION_INTER);
		if (GoldRace.GIVE_BIG_GOLD) {
			WLog.d("gen big gold in start region");
			mGoldRegions[1].setBigGoldGenChance(100);
			mGoldRegions[1].setBigGoldValue(1000000);
			// The static flag is consumed here, so one setting of it grants the big gold to only
			// one start region.
			GoldRace.GIVE_BIG_GOLD = false;
		} else {
			WLog.d("dont gen big gold in start region");
			mGoldRegions[1].setBigGoldGenChance(0);
		}
		mGoldRegions[1].gen();
		// Resetting the chance after gen keeps a later regeneration from repeating the big gold
		// unless drawNextGoldRegion raises it again.
		mGoldRegions[1].setBigGoldGenChance(0);
	}

	/**
	 * 开始画下一个区域
	 */
	private void drawNextGoldRegion() {
		GoldRegion region = mGoldRegions[1];
		mGoldRegions[1] = mGoldRegions[0];
		mGoldRegions[0] = region;

		// Translation is relative. Moving the old current region by 2*2500 = 5000 places it 2500
		// past the new current one, so the pair stays contiguous.
		mGoldRegions[1].translate(0, 0, REGION_INTER * 2);
		mGoldRegions[1].resetAllGolds();

		if (mBigGoldToGen > 0) {
			mGoldRegions[1].setBigGoldGenChance(100);
			mGoldRegions[1].setBigGoldValue(1000000);

			// A half-value request only matters when a big gold is being generated, and requests
			// are matched in order. With three big-gold requests and one half-value, the first
			// regenerated region gets 200000 and the next two get 1000000.
			if (mHalfValueCount > 0) {
				mGoldRegions[1].setBigGoldValue(200000);
				mHalfValueCount--;
			}

			mBigGoldToGen--;
		}
		mGoldRegions[1].gen();
		// Defaults are restored so that the next regeneration is plain unless more requests are
		// queued.
		mGoldRegions[1].setBigGoldGenChance(0);
		mGoldRegions[1].setBigGoldValue(1000000);
	}

	/**
	 * 看看是否需要生成金币
	 */
	private void genGold(long delta) {
		if (needDrawNextGoldRegin(delta)) {
			drawNextGoldRegion();
		}
	}

	/**
	 * 是否需要生成下一个区域的金币
	 */
	private boolean needDrawNextGoldRegin(long delta) {
		GoldRegion region = mGoldRegions[1];
		// Becomes true once the car passes the front region's start. With the front region at z
		// 2700, a car at 2701 triggers a swap.
		return mPlayerModel.position().z - region.getTranslation().z > 0;
	}
}
