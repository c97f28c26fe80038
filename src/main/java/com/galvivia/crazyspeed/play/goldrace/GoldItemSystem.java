/*
 * Runs the gold-race items: each MSG_USE_ITEM message is counted per item type and dispatched to
 * an effect. The effects are a speed buff, extra race time, a timed auto-collect of nearby golds,
 * or a higher prize multiplier. Each item also asks GoldGenSystem to place a big gold in the next
 * region. While auto-collect is active, update() sweeps the current and next gold regions through
 * GoldCollisionSystem, grows a translucent sphere on the player and counts down the remaining
 * time. The collision and generation systems are looked up in onCreate(), so onCreate() must run
 * before any message or update arrives.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.buff.BuffSpeed;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.play.item.data.ItemAttributeBuff;
import com.galvivia.crazyspeed.play.item.data.ItemAttributeBuffSpeedUp;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.util.Util3D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

public class GoldItemSystem extends RaceGameSystem implements Race.MessageListener,
		Race.QueryListener {

	/**
	 * Greatest gap along z only, in world units, between a gold's transformed centre and the
	 * player for auto-collect to take it.
	 */
	private static final float MIN_EAT_DISTANCE = 300;
	private boolean mEanbleAutoEatGold;

	private Object3D mEffectBall;

	private GoldCollisionSystem mGoldCollisionSystem;
	private GoldGenSystem mGoldGenSystem;

	private GameEntity mPlayer;
	private ComModel3D mPlayerModel;

	private Race mRace;

	/**
	 * Usage tally, one slot per item type, filled lazily by getUsageItem(); queries hand out this
	 * array itself.
	 */
	private EquipItemInfo.EquipItem[] mUsageItem;
	/**
	 * Remaining auto-collect time; each use of item 8 adds its duration to what is left.
	 */
	private long mTimeOfAutoEatGold = 0;

	public GoldItemSystem(Race race) {
		super(race.getGameContext());
		mRace = race;
		mPlayer = race.getRaceData().playerCar;
		mPlayerModel = (ComModel3D) mPlayer
				.getComponent(Component.ComponentType.MODEL3D);
		mRace.registerMessageListener(MessageHead.MSG_USE_ITEM, this);
		mUsageItem = new EquipItemInfo.EquipItem[5];
		mRace.registerQueryListener(QueryID.GET_GOLD_RACE_ITEM_USAGE_NUMS, this);
	}

	public boolean enableAutoEatGold() {
		return mEanbleAutoEatGold;
	}

	@Override
	public void handleMessage(int msgId, Object[] msgData) {
		// Only MSG_USE_ITEM is registered here, so any other id throws.
		switch (msgId) {
		case MessageHead.MSG_USE_ITEM:
			ItemUsageInfo data = (ItemUsageInfo) msgData[0];
			Debug.assertNotNull(data);
			useItem(data);
			break;
		default:
			throw new RuntimeException("错误的消息id: " + msgId);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mGoldCollisionSystem = (GoldCollisionSystem) mRace.query(
				QueryID.GET_GOLD_COLLISION_SYSTEM, null);
		Debug.assertNotNull(mGoldCollisionSystem);

		mGoldGenSystem = (GoldGenSystem) mRace.query(
				QueryID.GET_GOLD_GEN_SYSTEM, null);
		Debug.assertNotNull(mGoldGenSystem);
	}

	@Override
	public void onDestroy() {
		// Calls enable() again through reset().
		reset();
		super.onDestroy();
	}

	@Override
	public void reset() {
		super.reset();
		enable();
	}

	@Override
	public void update(long delta) {
		// mEffectBall is non-null here, because the flag only becomes true after showEffect(true)
		// has built the sphere.
		if (isEnable() && mEanbleAutoEatGold) {
			autoEatGold();
			// The scale grows by 0.1 for every 40 units of delta (e.g. delta 20 adds 0.05) until
			// it passes 4.0; after that it stays put and only its rotation is cleared each frame.
			if (mEffectBall.getScale() > 4.0f) {
				mEffectBall.clearRotation();
			} else {
				mEffectBall.setScale(mEffectBall.getScale()
						+ 0.1f * delta / 40);
			}

			mTimeOfAutoEatGold -= delta;
			// When the time runs out it is clamped to 0 so the next use starts from zero, and the
			// sphere is hidden rather than destroyed.
			if (mTimeOfAutoEatGold <= 0) {
				mTimeOfAutoEatGold = 0;
				mEanbleAutoEatGold = false;
				showEffect(mEanbleAutoEatGold);
			}
		}
	}

	void useItemSpeedUp(GameEntity who) {
		ComBuff buff = (ComBuff) who.getComponent(Component.ComponentType.BUFF);
		ItemAttributeBuffSpeedUp attri = (ItemAttributeBuffSpeedUp) Item.getInstance()
				.getAttribute(9);

		// The speed-up duration comes from item attribute 9, the same id that useItem() maps to
		// this effect.
		buff.addBuff(new BuffSpeed(attri.time, mRace.getRaceContext()));
	}

	private void autoEatGold() {
		// Both the current and the upcoming region are swept, so golds just ahead of the player
		// are collected as well.
		GoldRegion goldRegion = mGoldGenSystem.getCurrentGoldRegion();
		eatGold(goldRegion);

		goldRegion = mGoldGenSystem.getNextGoldRegion();
		eatGold(goldRegion);
	}

	private void eatGold(GoldRegion goldRegion) {
		Gold[] lineGolds = goldRegion.getGoldLine().getGolds();
		SimpleVector playerPos = mPlayerModel.position();
		Object3D obj = null;
		for (Gold gold : lineGolds) {
			obj = gold.getObject3d();
			// Only visible golds qualify, and distance is measured on z alone, so x and y offsets
			// are ignored.
			if (obj.getVisibility()
					&& Math.abs(obj.getTransformedCenter().z - playerPos.z) < GoldItemSystem.MIN_EAT_DISTANCE) {
				// Collection is delegated, so scoring and hiding stay in GoldCollisionSystem.
				mGoldCollisionSystem.handleCollision(obj);
			}
		}

		Gold[] smallGolds = goldRegion.getSmallGolds();
		for (Gold gold : smallGolds) {
			obj = gold.getObject3d();
			if (obj.getVisibility()
					&& Math.abs(obj.getTransformedCenter().z - playerPos.z) < GoldItemSystem.MIN_EAT_DISTANCE) {
				mGoldCollisionSystem.handleCollision(obj);
			}
		}

		Gold bigGold = goldRegion.getBigGold();
		// A region may have no big gold.
		if (bigGold != null) {
			obj = goldRegion.getBigGold().getObject3d();
			if (obj.getVisibility()
					&& Math.abs(obj.getTransformedCenter().z - playerPos.z) < GoldItemSystem.MIN_EAT_DISTANCE) {
				mGoldCollisionSystem.handleCollision(obj);
			}
		}

	}

	private void showEffect(boolean visiable) {
		WLog.d("show effect ball:  " + visiable);
		if (mEffectBall != null) {
			mEffectBall.setVisibility(visiable);
		} else {
			WLog.d("create effect ball");
			// Built on first use only: a radius-20 sphere with transparency 125, added to the
			// world and parented to the player's Object3D.
			mEffectBall = Primitives.getSphere(20.0f);
			mEffectBall.setTransparency(125);

			getGameContext().getWorld().addObject(mEffectBall);

			mEffectBall.addParent(mPlayerModel.getObject3d());
			SimpleVector tmp = mPlayerModel.getObject3d().getTranslation();
			// The player's translation is saved and cleared, the sphere is moved by position() in
			// that cleared state, and then the saved translation is restored.
			mPlayerModel.clearTranslation();
			mEffectBall.translate(mPlayerModel.position());
			mPlayerModel.translate(tmp);

			mEffectBall.setVisibility(visiable);
		}
	}

	private void useItem(ItemUsageInfo data) {
		// The use is counted before dispatch, so an unknown type is tallied and then throws.
		addItemNum(data.type, 1);
		switch (data.type) {
		case 9:
			mGoldGenSystem.genBigGoldInNextRegion(false);
			useItemSpeedUp(mPlayer);
			break;

		case 7:
			mGoldGenSystem.genBigGoldInNextRegion(false);
			useItemAddTime();
			break;

		case 8:
			mGoldGenSystem.genBigGoldInNextRegion(false);
			useItemAutoEatGold();
			break;

		case 10:
			// Only the double-prize item passes true to the big-gold generator.
			mGoldGenSystem.genBigGoldInNextRegion(true);
			useItemDoublePrize();
			break;

		default:
			throw new RuntimeException("错误的道具类型: " + data.type);
		}
	}

	private void useItemAddTime() {
		// GoldPrizeSystem listens for this message and doubles its prize limit on each one.
		Handler3D.sendMessage(MessageHead.MSG_GOLD_ADD_RACE_TIME,
				((ItemAttributeBuff) Item.getInstance().getAttribute(
						7)).time);

		Util3D.showToastInGLThread(getGameContext().getContext(),
				getGameContext().getContext().getResources()
						.getString(R.string.MESSAGE_GAMETIME_ADD));
	}

	private void useItemAutoEatGold() {
		showEffect(true);

		ItemAttributeBuff attri = (ItemAttributeBuff) Item.getInstance()
				.getAttribute(8);
		mEanbleAutoEatGold = true;
		// The duration adds up, so using it again while active extends the time instead of
		// resetting it.
		mTimeOfAutoEatGold += attri.time;
	}

	private void useItemDoublePrize() {
		// This is a static counter, so each use raises the multiplier by one for every reader of
		// GoldRace.PRIZE_MULIT.
		GoldRace.PRIZE_MULIT++;
		Util3D.showToastInGLThread(
				getGameContext().getContext(),
				String.format(
						getGameContext().getContext().getResources()
								.getString(R.string.MESSAGE_GOLDPRIZE_TIMES),
						GoldRace.PRIZE_MULIT));
	}

	@Override
	public Object onQuery(int queryId, Object[] data) {
		switch (queryId) {
		case QueryID.GET_GOLD_RACE_ITEM_USAGE_NUMS:
			return queryItemUsageNums();
		default:
			throw new RuntimeException("错误的查询id: " + queryId);

		}
	}

	/**
	 * Unused slots may still be null.
	 */
	private EquipItemInfo.EquipItem[] queryItemUsageNums() {
		return mUsageItem;
	}

	private EquipItemInfo.EquipItem getUsageItem(int type) {
		EquipItemInfo.EquipItem result = null;
		// Returns the slot whose type matches, or else claims the first slot whose type is 0; new
		// slots start as type 0, num 0. It returns null only if all five slots hold other types.
		for (int i = 0; i < mUsageItem.length; i++) {
			if (mUsageItem[i] == null) {
				mUsageItem[i] = new EquipItemInfo.EquipItem(0, 0, true);
			}

			if (mUsageItem[i].type == type) {
				result = mUsageItem[i];
				break;
			} else if (mUsageItem[i].type == 0) {
				mUsageItem[i].type = type;
				result = mUsageItem[i];
				break;
			}
		}
		return result;
	}

	private void addItemNum(int type, int i) {
		EquipItemInfo.EquipItem item = getUsageItem(type);
		item.num += i;
	}
}
