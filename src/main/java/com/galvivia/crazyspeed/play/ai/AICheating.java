/*
 * Lets at most one NPC speed past the player at a time, through a per-NPC state machine. The state
 * moves from none, to a brief candidate mark, to speed-up, to stepped slow-down, to a last phase,
 * then back to none. On each tick where the first NPC has no BIGITEM buff, update may pick a new
 * cheater and then advances every NPC's state. The cheater's maxSpeed is set from the player's
 * maxSpeed, read once at construction, and scaled by a ratio that depends on the rank gap and the
 * player's car index. The speed is restored to originMaxSpeed when the cycle ends, on reset, on
 * destroy, or when the NPC can no longer move.
 */
package com.galvivia.crazyspeed.play.ai;

import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.util.Rand;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

public class AICheating {

	private static final float mCheatNPCMinMultiple = 1.1f;
	private static final long mCheatNPCSlownDuration = 8000;
	private static final int mCheatNPCSlowDownCount = 10;
	private static final float mCheatNPCSpace2Multiple = 1.5f;
	private static final float mCheatNPCSpace4Multiple = 2.f;
	private static final float mCheatNPCSpace6Multiple = 2.5f;

	private static final long mCheatNPCSlowDownSpaceTime = 500;
	private static final float mCheatNPCSlowDownMultiple = 0.9f;

	// 不同车系对NPC作弊时的倍数影响
	private static final float mCheatNPCPlayerCar0Ratio = 0;
	private static final float mCheatNPCPlayerCar1Ratio = 0.3f;
	private static final float mCheatNPCPlayerCar2Ratio = 0.6f;
	private static final float mCheatNPCPlayerCar3Ratio = 1.2f;

	// 作弊状态机
	private static final int STATE_LAST = 4;
	private static final int STATE_MAY_CHEATING = 1;
	private static final int STATE_NONE = 0;
	private static final int STATE_SPEED_DOWN = 3;

	private static final int STATE_SPEED_UP = 2;
	private boolean mIsCheating;
	// 玩家车的最快速度
	private float mPlayerMaxSpeed;
	// 玩家成绩
	private ComScore mPlayerScore;
	// 玩家的车索引
	private int mPlayerCarIndex;
	// Npc数量
	private int mNpcNum;
	// Npc成绩
	private ComScore[] mNpcScores;
	// NPC的移动组件
	private ComMove[] mMoves;
	// 作弊状态机的状态
	private int[] mStates;
	// 记录时间
	private long[] mTime;
	private long[] mTime2;
	// 若有九头虫的作用，取消作弊
	private ComBuff mNpcBuff;

	/**
	 * 初始化相关数
	 */
	public AICheating(GameEntity[] npc, GameEntity player) {
		mNpcNum = npc.length;
		Debug.assertTrue(mNpcNum > 0);
		mNpcScores = new ComScore[mNpcNum];
		mMoves = new ComMove[mNpcNum];
		mStates = new int[mNpcNum];
		mTime = new long[mNpcNum];
		mTime2 = new long[mNpcNum];
		for (int i = 0; i < mNpcNum; i++) {
			mMoves[i] = (ComMove) npc[i].getComponent(Component.ComponentType.MOVE);
			mNpcScores[i] = (ComScore) npc[i].getComponent(Component.ComponentType.SCORE);
			mStates[i] = STATE_NONE;
		}
		// Only the first NPC's buff component is kept; its BIGITEM buff pauses cheating for all
		// NPCs.
		mNpcBuff = (ComBuff) npc[0].getComponent(Component.ComponentType.BUFF);
		initCheatPlayer(player);
		mPlayerCarIndex = RuntimeGameInfo.getInstance().getPlayerData()
				.getEquipCarInfo().getCarIndex();
	}

	public void onDestroy() {
		resumeAllNpcToNormal();
	}

	public void onReset() {
		// Replacing the timer arrays clears leftover counts; resumeAllNpcToNormal then resets
		// every state to none.
		mIsCheating = false;
		mTime = new long[mNpcNum];
		mTime2 = new long[mNpcNum];
		mStates = new int[mNpcNum];
		resumeAllNpcToNormal();
	}

	/**
	 * 恢复所有NPC
	 */
	public void resumeAllNpcToNormal() {
		for (int i = 0; i < mNpcNum; i++) {
			resumeNpcToNormal(i);
		}
	}

	/**
	 * NPC作弊update
	 */
	public void update(long delta) {
		// 有九头虫作用时，取消作弊
		if (!mNpcBuff.hasBuff(Buff.BuffType.BIGITEM)) {
			// 当前没有NPC作弊时
			if (!mIsCheating && mPlayerScore.ranking < mNpcNum) {
				// 是否有NPC作弊
				addCheating();
			}
			// 状态机作弊
			updateCheating(delta);
		}
	}

	/**
	 * 是否有NPC作弊，当前设定，最多只有一个NPC作弊
	 */
	private void addCheating() {
		// Candidates are NPCs in the none state whose ranking value is larger than the player's.
		// Each one is marked as a possible cheater so the second loop can find them.
		int size = 0;
		int i;

		// 筛选所有排名在玩家后面的NPC
		for (i = 0; i < mNpcNum; i++) {
			if (mStates[i] == STATE_NONE
					&& mNpcScores[i].ranking > mPlayerScore.ranking) {
				// 可能作弊状态
				mStates[i] = STATE_MAY_CHEATING;

				size++;
			}
		}

		// 有候选NPC时，选出一个作弊
		if (size != 0) {
			// If there are no candidates, mIsCheating stays false and the search runs again on the
			// next tick.
			mIsCheating = true;
			// 随机选择一个作弊NPC
			int select = Rand.getInstance().random.nextInt(size);
			// index counts only the marked NPCs, so the random pick from 0 to size-1 maps to the
			// select-th candidate. All others go back to none.
			int index = 0;
			for (i = 0; i < mNpcNum; i++) {
				if (mStates[i] == STATE_MAY_CHEATING) {
					// 设置选中的NPC为加速，对未选中的NPC设置为无状态
					if (select == index) {
						mStates[i] = STATE_SPEED_UP;
						float speedUp = addSpeedArithmetic(i);
						mMoves[i].maxSpeed = speedUp;
					} else {
						mStates[i] = STATE_NONE;
					}
					index++;
				}
			}
		}
	}

	/**
	 * 计算作弊NPC的最大速度
	 */
	private float addSpeedArithmetic(int index) {
		float maxSpeed = 0;
		int playerRanking = mPlayerScore.ranking;
		int npcRanking = mNpcScores[index].ranking;
		// space is the rank gap between the player and this NPC.
		int space = Math.abs(playerRanking - npcRanking);
		float flag;
		// Car indices 0 and 1 subtract nothing, while 6 and 7 subtract 1.2. Any other index
		// throws.
		switch (mPlayerCarIndex) {
		case 0:
		case 1:
			flag = mCheatNPCPlayerCar0Ratio;
			break;
		case 2:
		case 3:
			flag = mCheatNPCPlayerCar1Ratio;
			break;
		case 4:
		case 5:
			flag = mCheatNPCPlayerCar2Ratio;
			break;
		case 6:
		case 7:
			flag = mCheatNPCPlayerCar3Ratio;
			break;
		default:
			throw new RuntimeException("car index is error!");
		}
		// For example, car index 2 with a gap of 3 gives 2.0 - 0.3 = 1.7 times the player's
		// maxSpeed. Car index 6 with a gap of 1 gives 1.5 - 1.2 = 0.3, which is at most 1, so the
		// minimum multiple of 1.1 is used.
		if (space <= 2) {
			float finalRatio = mCheatNPCSpace2Multiple - flag;
			if (finalRatio <= 1) {
				maxSpeed = mPlayerMaxSpeed * mCheatNPCMinMultiple;
			} else {
				maxSpeed = mPlayerMaxSpeed * finalRatio;
			}
		} else if (3 <= space && 4 >= space) {
			float finalRatio = mCheatNPCSpace4Multiple - flag;
			if (finalRatio <= 1) {
				maxSpeed = mPlayerMaxSpeed * mCheatNPCMinMultiple;
			} else {
				maxSpeed = mPlayerMaxSpeed * finalRatio;
			}
		} else if (5 <= space && 6 >= space) {
			float finalRatio = mCheatNPCSpace6Multiple - flag;
			if (finalRatio <= 1) {
				maxSpeed = mPlayerMaxSpeed * mCheatNPCMinMultiple;
			} else {
				maxSpeed = mPlayerMaxSpeed * finalRatio;
			}
		}
		return maxSpeed;
	}

	/**
	 * 初始化玩家相关
	 */
	private void initCheatPlayer(GameEntity player) {
		ComModel3D mPlayerModel = (ComModel3D) player
				.getComponent(Component.ComponentType.MODEL3D);
		mPlayerMaxSpeed = ((ComMove) mPlayerModel
				.getComponent(Component.ComponentType.MOVE)).maxSpeed;
		mPlayerScore = (ComScore) player.getComponent(Component.ComponentType.SCORE);
	}

	/**
	 * 将单个NPC的作弊状态恢复正常
	 * 
	 * @param i
	 *            NPC的下标
	 */
	private void resumeNpcToNormal(int i) {
		// Only lowers a raised speed; a maxSpeed already at or below originMaxSpeed is left as it
		// is.
		if (mMoves[i].maxSpeed > mMoves[i].originMaxSpeed) {
			mMoves[i].maxSpeed = mMoves[i].originMaxSpeed;
		}
		mStates[i] = STATE_NONE;
	}

	/**
	 * 作弊update
	 */
	private void updateCheating(long delta) {
		int i;
		for (i = 0; i < mNpcNum; i++) {
			switch (mStates[i]) {
			// 检查是否超过玩家，若超过玩家，持续跑一段时间
			case STATE_SPEED_UP:
				// 玩家在NPC后面时累计时间
				if (mPlayerScore.ranking > mNpcScores[i].ranking) {
					// The timer only runs while the player ranks behind this NPC.
					mTime[i] += delta;
				}
				// 玩家在NPC后面超过0.5秒，转入减速状态
				if (mTime[i] > mCheatNPCSlowDownSpaceTime) {
					mStates[i] = STATE_SPEED_DOWN;
					mTime[i] = 0;
					// On entering slow-down the speed is cut once by 0.9. Clearing mIsCheating
					// lets another NPC in the none state be picked while this one keeps slowing.
					mMoves[i].maxSpeed *= mCheatNPCSlowDownMultiple;
					mIsCheating = false;
				}
				// 道具原因等取消作弊
				if (!mMoves[i].canMove()) {
					resumeNpcToNormal(i);
					mIsCheating = false;
				}
				break;

			// 减速跑
			case STATE_SPEED_DOWN:
				mTime[i] += delta;
				mTime2[i] += delta;
				if (mTime[i] > 5000) {
					mStates[i] = STATE_LAST;
					// 如果过多减速，设置为最低速度
					if (mMoves[i].maxSpeed < mMoves[i].originMaxSpeed * 0.5f) {
						mMoves[i].maxSpeed = mMoves[i].originMaxSpeed * 0.5f;
					}
					mTime[i] = 0;
					mTime2[i] = 0;
					break;
				} else if (mTime2[i] > mCheatNPCSlowDownSpaceTime) {
					// One further 0.9 cut for each 500 that mTime2 passes. With 16 per tick a cut
					// comes every 32 ticks, at 512.
					mMoves[i].maxSpeed *= mCheatNPCSlowDownMultiple;
					mTime2[i] = 0;
				}
				break;

			// 最后一档，持续一段时间后恢复正常速度
			case STATE_LAST:
				mTime[i] += delta;
				// After 8000 in the last phase the speed returns straight to originMaxSpeed.
				if (mTime[i] > 8000) {
					mStates[i] = STATE_NONE;
					mTime[i] = 0;
					mMoves[i].maxSpeed = mMoves[i].originMaxSpeed;
				}
				break;
			}
		}
	}
}
