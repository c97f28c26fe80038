/*
 * Pools the gold pickups for one stretch of track of the given width and length. The constructor
 * builds one gold line of 15 golds, 50 small golds and 10 big golds up front. Each is hidden,
 * added to the world, given the collision listener and parented to a dummy root, so translate
 * moves the whole stretch at once. gen places the gold line, scatters small golds over a grid and
 * may show one big gold, and the pool lookups treat a gold as free while its object is invisible.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.Random;

/**
 * 维护赛道每一段的金币
 */
public class GoldRegion implements GameContextDepended{
	private static final int SMALL_GOLD_CHANCE = 50;
	private static final float SMALL_GOLD_INTER_Z = 150.0f;
	private static final float SMALL_GOLD_INTER_X = 50.0f;
	private static final int GOLD_INTER_IN_GOLD_LINE = 80;
	private static final float SMALL_GOLD_MIN_SCALE = 4.0f;
	private static final float GOLD_VALUE_PER_SCALE_UNIT = 100.0f;

	private static final int MAX_GOLDS_IN_GOLD_LINE = 15;
	private static final int MAX_BIG_GOLDS = 10;
	private static final int MAX_GOLD_IN_CACHE = 50;
	private static final float BIG_GOLD_SCALE = 40.0f;
	private static final float GOLD_LINE_SCALE = 7.0f;
	private static final int MAX_GOLD_LINE_NUM = 1;
	/**
	 * Static, so the rate set through any region applies to every GoldRegion; genBigGold compares
	 * it against a roll of 1 to 100.
	 */
	private static int mChanceBigGold;

	private float mWidth;
	private float mLen;
	private Object3D mRoot;
	private Random mRand;
	private int mBigGoldValue;
	private GameContext mGameContext;
	private Gold mBigGold = null;
	private Gold[] mBigGolds;
	private Gold[] mGoldCache;
	private GoldLine[] mGoldLines;
	private CollisionListener mGoldCollisonListener;
	private SimpleVector mTranslation = new SimpleVector();
	
	public GoldRegion(GameContext gameContext, CollisionListener goldcollisionListener,float width, float len) {
		WLog.d("create gold region, width: " + width);
		WLog.d("create gold region, len: " + len);
		mWidth = width;
		mLen = len;
		mRoot = Object3D.createDummyObj();
		mRand = new Random();
		// The context is stored before the create calls below, because each of them adds objects
		// to its world.
		mGameContext = gameContext;
		mGoldCollisonListener = goldcollisionListener;
		Debug.assertNotNull(mGoldCollisonListener);
		createGoldLine();
		createGoldCache();
		createBigGolds();
	}

	public void destroy() {
		for (int i = 0; i < MAX_GOLD_LINE_NUM; i++) {
			mGoldLines[i].destroy(getGameContext().getWorld(),
					mGoldCollisonListener);
		}

		for (int i = 0; i < MAX_GOLD_IN_CACHE; i++) {
			mGoldCache[i].destroy(getGameContext().getWorld(),
					mGoldCollisonListener);
		}

		mRoot = null;
	}

	public void gen() {
		genGoldLine();
		genSmallGold();
		genBigGold();
	}

	public Gold getBigGold() {
		return mBigGold;
	}

	@Override
	public GameContext getGameContext() {
		return mGameContext;
	}

	public GoldLine getGoldLine() {
		return mGoldLines[0];
	}

	public float getLen() {
		return mLen;
	}

	public Gold[] getSmallGolds() {
		return mGoldCache;
	}

	public SimpleVector getTranslation() {
		return mTranslation;
	}

	public void reset() {
		resetAllGolds();
		mRoot.clearTranslation();
	}

	public void resetAllGolds() {
		for (int i = 0; i < MAX_GOLD_IN_CACHE; i++) {
			mGoldCache[i].reset();
		}

		for (int i = 0; i < MAX_BIG_GOLDS; i++) {
			mBigGolds[i].reset();
		}
		// Clearing this lets genBigGold spawn a new big gold on its next call.
		mBigGold = null;
	}

	public void setBigGoldGenChance(int rate) {
		mChanceBigGold = rate;
	}

	public void setBigGoldValue(int value) {
		mBigGoldValue = value;
	}

	@Override
	public void setGameContext(GameContext gameContext) {
		mGameContext = gameContext;
	}

	public void setVisible(boolean visible) {
		for (int i = 0; i < MAX_GOLD_LINE_NUM; i++) {
			mGoldLines[i].setVisible(visible);
		}

		for (int i = 0; i < mGoldCache.length; i++) {
			mGoldCache[i].getObject3d().setVisibility(visible);
		}
	}

	public void translate(float x, float y, float z) {
		mRoot.translate(x, y, z);
		// Keeps a running sum of every offset applied to the root, so translate(0, 0, 500) twice
		// gives z 1000.
		mTranslation
				.set(mTranslation.x + x, mTranslation.y + y, mTranslation.z + z);
	}

	private void createBigGolds() {
		mBigGolds = new Gold[MAX_BIG_GOLDS];
		for (int i = 0; i < MAX_BIG_GOLDS; i++) {
			mBigGolds[i] = Gold.create(1.0f, 1000);
			mBigGolds[i].getObject3d().setVisibility(false);
			getGameContext().getWorld().addObject(
					mBigGolds[i].getObject3d());
			mBigGolds[i].getObject3d().setCollisionMode(
					Object3D.COLLISION_CHECK_OTHERS);
			mBigGolds[i].getObject3d().addCollisionListener(
					mGoldCollisonListener);
			mBigGolds[i].getObject3d().addParent(mRoot);
		}
	}

	private void createGoldCache() {
		mGoldCache = new Gold[MAX_GOLD_IN_CACHE];
		for (int i = 0; i < MAX_GOLD_IN_CACHE; i++) {
			mGoldCache[i] = Gold.create(1.0f, 100);
			mGoldCache[i].getObject3d().setVisibility(false);
			getGameContext().getWorld().addObject(
					mGoldCache[i].getObject3d());
			mGoldCache[i].getObject3d().setCollisionMode(
					Object3D.COLLISION_CHECK_OTHERS);
			mGoldCache[i].getObject3d().addCollisionListener(
					mGoldCollisonListener);
			mGoldCache[i].getObject3d().addParent(mRoot);
		}
	}

	private void createGoldLine() {
		mGoldLines = new GoldLine[MAX_GOLD_LINE_NUM];
		for (int i = 0; i < MAX_GOLD_LINE_NUM; i++) {
			GoldLine line = new GoldLine(MAX_GOLDS_IN_GOLD_LINE, 1,
					GOLD_INTER_IN_GOLD_LINE, 100);
			line.setVisible(false);
			line.addToWorld(getGameContext().getWorld());
			line.addCollisionListener(this.mGoldCollisonListener);
			line.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
			mGoldLines[i] = line;
			mGoldLines[i].getRoot().addParent(mRoot);
		}
	}

	private void genBigGold() {
		if (null != mBigGold) {
			return; // 上次大金币未取走
		}

		// n is 1 to 100 and the gold spawns only when n is below the rate, so a rate of 30
		// succeeds for n 1 to 29, a 29 percent chance.
		int n = mRand.nextInt(100) + 1;
		if (n < mChanceBigGold) {
			mBigGold = this.getBigGoldFromCache();
			mBigGold.getObject3d().setVisibility(true);
			mBigGold.scale(BIG_GOLD_SCALE);
			mBigGold.setValue(mBigGoldValue);
			mBigGold.getObject3d().translate(0, 0, 0);
		}
	}

	private void genGoldLine() {
		WLog.d("gen gold line 1");
		/**
		 * move in x by 50 in a random direction, move in z by a random
		 * multiple of 1/4 length; one gold line of 15 golds
		 */
		WLog.d("gen gold line 2");
		// x ends up as either -50 or 50, because nextInt(1) yields only 0; z is 0, a quarter or a
		// half of the region length.
		int flag = 1;
		if ((mRand.nextBoolean())) {
			flag = -1;
		}

		float x = flag * SMALL_GOLD_INTER_X
				* (mRand.nextInt(1) + 1);
		float z = (mLen / 4) * mRand.nextInt(3);
		showGoldLine(0, x, 0, z, 1000, 15, GOLD_LINE_SCALE);
	}

	private void genSmallGold() {
		// Rows run every 150 units along z from 0 up to the length, and columns every 50 units
		// across x from 50 in from the left edge to before 30 short of the right edge; for width
		// 300 the columns are -100, -50, 0, 50 and 100.
		for (int i = 0; i < mLen; i += SMALL_GOLD_INTER_Z) {
			for (int j = (int) (-mWidth / 2 + SMALL_GOLD_INTER_X); j < mWidth / 2 - 30; j += SMALL_GOLD_INTER_X) {
				int rand = mRand.nextInt(100) + 1;
				// rand runs from 1 to 100, so a cell gets a gold only when rand is 1 to 49.
				if (rand < SMALL_GOLD_CHANCE) {
					Gold gold = getGoldFromCache();
					// Returning here leaves every later row and column empty for this gen.
					if (null == gold) {
						return; // cache 已用尽
					}

					gold.getObject3d().setVisibility(true);
					gold.translate(j, 0, i);

					float scale;
					// Integer division by 7 maps rand 1 to 49 onto 0 to 7, and anything below 4 is
					// raised to 4. So rand 35 gives scale 5 and value 500, while rand 20 gives 2,
					// which is lifted to 4 and yields value 400.
					scale = rand / 7;
					if (scale < SMALL_GOLD_MIN_SCALE) {
						scale = SMALL_GOLD_MIN_SCALE;
					}
					gold.scale(scale);
					gold.setValue((int) (GOLD_VALUE_PER_SCALE_UNIT * scale));
				}
			}
		}
	}

	private Gold getBigGoldFromCache() {
		for (int i = 0; i < mBigGolds.length; i++) {
			// A visible big gold is in use, so the first hidden one is handed out, and null is
			// returned when all 10 are showing.
			if (!mBigGolds[i].getObject3d().getVisibility()) {
				return mBigGolds[i];
			}
		}
		return null;
	}

	private Gold getGoldFromCache() {
		for (int i = 0; i < mGoldCache.length; i++) {
			if (!mGoldCache[i].getObject3d().getVisibility()) {
				return mGoldCache[i];
			}
		}
		return null;
	}

	private void showGoldLine(int index, float x, float y, float z, int value,
			int num, float scale) {
		// Clearing translation and scale first makes the new position and scale absolute rather
		// than added to those of the previous gen.
		mGoldLines[index].clearTranslation();
		mGoldLines[index].translate(x, y, z);
		mGoldLines[index].setValue(value);
		mGoldLines[index].clearScale();
		mGoldLines[index].scale(scale);
		mGoldLines[index].setVisiable(num, true);

		WLog.d("gold line gold pos: "
				+ mGoldLines[index].getGolds()[0].getObject3d()
						.getTransformedCenter());
	}
}
