/*
 * Runs one homing missile item in a race, from launch to hit or timeout. The constructor builds
 * the item entity from a cloned, scaled missile model and a move component set up from projectile
 * attribute 1. use() places the missile at the source car, copies that car's speed and
 * orientation, adds the model to the world, and keeps the target's model. Each update() either
 * flies the missile straight on until it times out, or steers it toward the target until it hits.
 * A hit is first checked against the target's shield; only unshielded hits run hitted(), which
 * records stats, may give the shooter a speed buff and stuns the target. Tips and UI changes are
 * posted to the game view through showHittedTip.
 */
package com.galvivia.crazyspeed.play.item;

import android.util.Log;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.CarSpecialAttrbuteSystem;
import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.buff.Buff.BuffType;
import com.galvivia.crazyspeed.play.buff.BuffDefense;
import com.galvivia.crazyspeed.play.buff.BuffSpeed;
import com.galvivia.crazyspeed.play.buff.BuffWait;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo.ItemListener;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.play.item.data.ItemAttributeProjectile;
import com.galvivia.crazyspeed.play.pkrace.PKRecordSystem;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.util.Rand;
import com.galvivia.crazyspeed.util.Util3D;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.skill.initiative.Missile;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMissileHit;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * 炸弹
 */
public class ItemMissile extends ItemBase {

	/**
	 * Tip kinds passed to showHittedTip; DEFENSE_EFFECT is also the key for counting shield hits
	 * in the PK record.
	 */
	protected static final int HID_NORMAL = 0;
	protected static final int HID_SPEED = 1;
	protected static final int RANGE_SMALL = 2;
	protected static final int DEFENSE_EFFECT = 3;
	protected static final int DEFENSE_ABSOR_EFFECT = 4;

	private static final String MISSILE_MODEL_NAME = "missile";
	protected ComModel3D mModel;
	protected ComMove mMove;
	protected long mTime;
	/**
	 * Set true on timeout or on reaching the target, and reported by isOver().
	 */
	protected boolean mIsOver;

	/**
	 * Set in use() only when a target is given; update() asserts it is non-null whenever mDest is
	 * set.
	 */
	protected ComModel3D mDestModel;

	protected ItemMissile(GameContext gameContext) {
		super(gameContext);

		// Index 1 here and in getAttribute(1) matches the value returned by getType().
		String pinyin = Item.getInstance().getPayItem(1).name;
		mItemEntity = GameEntity.create(createItemName(pinyin), gameContext);
		ComModel3D model = new ComModel3D();
		Object3D orgObj = Res.object3d.get(MISSILE_MODEL_NAME);
		Object3D itemObj = Util3D.clone(orgObj, true, true);
		model.init(itemObj);

		model.getObject3d().scale(2.0f);
		mItemEntity.addComponent(model);

		ComMove move = new ComMove();
		ItemAttributeProjectile missileAttribute = (ItemAttributeProjectile) Item
				.getInstance().getAttribute(1);
		move.init(missileAttribute.acc, missileAttribute.maxSpeed, 10);
		mItemEntity.addComponent(move);

		mMove = move;

		mModel = model;
	}

	/** 计算炸弹在车子哪个位置 */
	public static SimpleVector setItemPosition(int type, int shootNum,
			SimpleVector vec, ComModel3D itemModel) {

		// Moves vec in place and returns the same vector, so the caller's vector changes too. The
		// type picks a layout and shootNum the slot in it. Any other type leaves vec unchanged,
		// while a shootNum out of range for types 3 to 5 throws.
		if (type == 2) {
			if (shootNum == 0) {
				vec.x += -(itemModel.widthX);
			} else {
				vec.x += (itemModel.widthX);
			}

		} else if (type == 3) {
			if (shootNum == 0) {
				vec.x += -(itemModel.widthX * 2);
			} else if (shootNum == 1) {
				vec.y += (itemModel.heightY * 2);
			} else if (shootNum == 2) {
				vec.x += (itemModel.widthX * 2);
			} else {
				throw new RuntimeException("i is error");
			}

		} else if (type == 4) {
			if (shootNum == 0) {
				vec.x += -(itemModel.widthX * 2.5);
			} else if (shootNum == 1) {
				vec.x += (itemModel.widthX * 2.5);
			} else if (shootNum == 2) {
				// Height of the triangle with side 5w and half-base 2.5w, i.e. 2.5w·√3; with
				// widthX = 1 this adds about 4.33, and slot 3 adds half of that, about 2.17.
				vec.y += Math.sqrt(Math.pow(itemModel.widthX * 5, 2)
						- Math.pow(itemModel.widthX * 2.5, 2));

			} else if (shootNum == 3) {
				vec.y += Math.sqrt(Math.pow(itemModel.widthX * 5, 2)
						- Math.pow(itemModel.widthX * 2.5, 2)) * 0.5;
			} else {
				throw new RuntimeException("i is error");
			}

		} else if (type == 5) {
			// Every slot in this layout is first raised by heightY and then moved by its own
			// offset.
			if (shootNum == 0) {
				vec.x += -(itemModel.widthX * 2.5);
				vec.y += itemModel.heightY;
			} else if (shootNum == 1) {
				vec.x += (itemModel.widthX * 2.5);
				vec.y += itemModel.heightY;
			} else if (shootNum == 2) {

				vec.y += itemModel.heightY;
			} else if (shootNum == 3) {

				vec.y += (itemModel.widthX * 2.5);
				vec.y += itemModel.heightY;
			} else if (shootNum == 4) {

				vec.y += -(itemModel.widthX * 2.5);
				vec.y += itemModel.heightY;
			} else {
				throw new RuntimeException("i is error");
			}
		}
		return vec;
	}

	@Override
	public boolean isOver() {
		return mIsOver;
	}

	@Override
	public void update(long tickStep) {
		super.update(tickStep);
		// With no target the missile only accelerates forward and is removed after its flight
		// time.
		if (mDest == null) {
			mMove.accelerate(tickStep);
			mMove.forward(tickStep);

			mTime += tickStep;

			// The time is the sum of tick steps; with 16 ms ticks it passes 2000 after 126 ticks
			// (2016 ms).
			if (mTime > 2000) {
				destroy();
				mIsOver = true;
			}

		} else {
			// Homing branch: the missile steers toward the target's current position each tick.
			Debug.assertNotNull(mDestModel);
			SimpleVector dest = mDestModel.position();
			mMove.arrive(dest, tickStep);

			// Adds 0.3 to the Z rotation each tick, so the missile keeps spinning while it homes
			// in.
			mModel.getObject3d().rotateZ(0.3f);

			if (isHitted(mModel, dest)) {
				// The effect flag and mIsOver are set on any hit, shielded or not; only hitted()
				// applies damage, and the model is always removed afterward.
				mIsOver = true;
				hittedVoice();

				ComEffect effect = (ComEffect) mDest
						.getComponent(ComponentType.EFFECT);
				effect.showHittedEffect = 1;
				if (checkDefense() == false) {
					hitted();
				}

				destroy();
			}
		}
	}

	@Override
	public void use(GameEntity src, GameEntity dest,
			ItemListener listener) {
		super.use(src, dest, listener);

		// 设置炸弹的位置
		SimpleVector pos = mModel.position();
		ComModel3D model3D = (ComModel3D) src
				.getComponent(ComponentType.MODEL3D);
		SimpleVector behindPos = model3D.position();
		// The offset from the missile to the car becomes the model's origin, which puts the
		// missile at the car's position.
		SimpleVector  dis = behindPos.calcSub(pos);
		mModel.getObject3d().setOrigin(dis);

		// 设置移动组件
		ComMove move = (ComMove) src
				.getComponent(ComponentType.MOVE);
		ComMove missileMove = (ComMove) mItemEntity
				.getComponent(ComponentType.MOVE);
		// The missile starts at the car's current speed, so when update() accelerates it, the
		// boost is on top of that speed.
		missileMove.setSpeed(move.currentSpeed);

		// 设置炸弹朝向
		mModel.setOrientation(model3D.heading(), model3D.upSide());

		// 将炸弹添加到世界中
		mItemEntity.getGameContext().getWorld()
				.addObject(mModel.getObject3d());
		if (dest != null) {
			mDestModel = (ComModel3D) dest
					.getComponent(ComponentType.MODEL3D);

			if (dest.isPlayer()) {
				// The warning UI is posted to the game view rather than called directly from the
				// update thread.
				getGameContext().getGameView().post(new Runnable() {
					public void run() {
						GameViewManager.getInstance().showAimedByMissile();
					}
				});
			}
		}
	}

	/**
	 * 检测是否触发神风
	 */
	protected void checkSpeedUpBuffTrigger() {
		ComBuff srcBuff = (ComBuff) mSrc
				.getComponent(ComponentType.BUFF);
		// Returns early if the shooter already has a SPEED buff, so a second speed buff is never
		// added on top.
		if (srcBuff.hasBuff(BuffType.SPEED) == true) {
			return;
		}

		ComSkill skill = (ComSkill) mSrc
				.getComponent(ComponentType.SKILL);

		SKMissileHit.MissileSpeedUpInfo info = Missile.getSpeedUpInfo(skill
				.getSkillTree());
		float siliRate = info.mHidRate;
		// The chance comes from the shooter's skill tree. The tip can show even when there is no
		// RaceContext, but the counter and the buff need one.
		if (Rand.getInstance().isTrigger(siliRate) == true) {
			if (mSrc.isPlayer()) {
				showHittedTip(HID_SPEED);
			}
			RaceContext context = (RaceContext) getUserObject();
			if (context != null) {
				context.mTaskInfo.mTriggerGaleCounts++;
				srcBuff.addBuff(new BuffSpeed(info.mHidedSpeedTime, context));
				Log.i("msg", "触发了神风！counts="
						+ context.mTaskInfo.mTriggerGaleCounts);
			}
		}
	}

	protected void destroy() {
		getGameContext().getWorld()
				.removeObject(mModel.getObject3d());
	}

	@Override
	protected int getType() {
		// Item type 1; it is also the key passed to record.addHitNum for a direct hit.
		return 1;
	}

	protected void hittedVoice() {
		SoundPlayer.getSingleton().playSound(R.raw.minehitted);
	}

	/** 给对方增加晕眩buff */
	private void addWaitBuff(GameEntity toWho) {
		ComBuff toWhoBuff = (ComBuff) toWho
				.getComponent(ComponentType.BUFF);

		ComSkill skill = (ComSkill) mSrc
				.getComponent(ComponentType.SKILL);
		// Stun length comes from the shooter's skill tree; if the shooter has an ANGRY buff it
		// doubles, for example 1000 becomes 2000.
		long waitTime = Missile.getWait(skill.getSkillTree());

		ComBuff srcBuff = (ComBuff) mSrc
				.getComponent(ComponentType.BUFF);
		if (srcBuff.hasBuff(BuffType.ANGRY) == true) {
			waitTime *= 2;
		}

		toWhoBuff.addBuff(new BuffWait(waitTime));

		if (toWho.isPlayer()) {
			CarSpecialAttrbuteSystem.triggerInjured(1);
		}
	}

	/**
	 * The last shield that was counted, so hits on the same shield add to the PK record only once.
	 */
	private BuffDefense mLastDefenseBuff = null;

	/** 检测被击中方是否有护盾 */
	private boolean checkDefense() {
		ComBuff toWhoBuff = (ComBuff) mDest
				.getComponent(ComponentType.BUFF);
		BuffDefense buff = (BuffDefense) toWhoBuff
				.getBuff(BuffType.DEFENSE);

		// Any DEFENSE buff blocks the hit, and the method returns true. The tip, stats and
		// absorption below happen only when the target is the player.
		if (buff == null) {
			return false;

		} else {
			if (mDest.isPlayer()) {
				showHittedTip(DEFENSE_EFFECT);
				// 记录触发盾牌
				RaceContext context = (RaceContext) getUserObject();
				if (context != null) {
					context.mTaskInfo.mDefensedCounts++;

					PKRecordSystem.PKRecord record = context.getPkRecord();
					if (record != null
							&& mLastDefenseBuff != buff) { // 不同的盾buff算不同的次数
						record.addHitNum(DEFENSE_EFFECT, 1);
						mLastDefenseBuff = buff;
					}
				}

				if (buff.canAbsorbDamage()) {

					if (context != null) {
						context.mTaskInfo.mTriggerLifeCounts++;
					}

					// Absorption is used only when the buff allows it. A message with value 1 is
					// then sent to refill the item cooldown.
					buff.absorbDamage();
					showHittedTip(DEFENSE_ABSOR_EFFECT);

					Handler3D.sendMessage(MessageHead.MSG_FILL_ITEM_CD, 1);
				}
			}

			return true;
		}
	}

	/**
	 * Order matters. The shooter's tip and stats come first, then the speed-buff roll, then the
	 * target's stats and camera shake, then the stun. super.onHitted() comes last.
	 */
	private void hitted() {
		// 被攻击
		mIsOver = true;
		if (mSrc.isPlayer()) {
			showHittedTip(0);
		}

		checkSpeedUpBuffTrigger();
		if (mSrc.isPlayer()) {
			RaceContext context = (RaceContext) getUserObject();

			if (context != null) {
				context.mTaskInfo.mMissileHidCounts++;
				Log.i("msg", "完美击中  次数=" + context.mTaskInfo.mMissileHidCounts);

				// Keeps the previous target's name before storing the current one, so the last two
				// targets are both known.
				context.mTaskInfo.mMissileHidLastNpcName = context.mTaskInfo.mMissileHidNowNpcName;
				context.mTaskInfo.mMissileHidNowNpcName = mDest.getName();

				PKRecordSystem.PKRecord record = context.getPkRecord();
				if (record != null) {
					record.addHitNum(getType(), 1);
				}
			}
		}

		if (mDest.isPlayer()) {
			RaceContext context = (RaceContext) getUserObject();

			if (context != null) {
				context.mTaskInfo.mBeHidCounts++;
			}

			ComEffect effect = (ComEffect) mDest
					.getComponent(ComponentType.EFFECT);
			effect.showCameraShakeEffect = true;

			getGameContext().getGameView().post(new Runnable() {
				public void run() {
					GameViewManager.getInstance().showGotHitByMissle();
				}
			});
		}

		addWaitBuff(mDest);

		super.onHitted();
	}

	/**
	 * Runs on the game view's queue. An unknown type throws inside the posted Runnable, not in the
	 * caller.
	 */
	private void showHittedTip(final int type) {
		getGameContext().getGameView().post(new Runnable() {
			public void run() {
				switch (type) {
				case HID_NORMAL:
					GameViewManager.getInstance().showMissileHit();
					break;

				case HID_SPEED:
					GameViewManager.getInstance().mCustomAnimation
							.showItemNoticeMissileSpeed();
					break;

				case RANGE_SMALL:
					GameViewManager.getInstance().mCustomAnimation
							.showItemNoticeMissileRange();
					break;

				case DEFENSE_EFFECT:
					GameViewManager.getInstance().mCustomAnimation
							.showDefenseHit();
					break;

				case DEFENSE_ABSOR_EFFECT:
					GameViewManager.getInstance().mCustomAnimation
							.showItemNoticeDefenseAbsor(getGameContext()
									.getContext().getResources()
									.getString(R.string.TITLE_ITEMNAME_MISSLE));
					break;

				default:
					throw new RuntimeException("the type is error");
				}
			}
		});
	}
}
