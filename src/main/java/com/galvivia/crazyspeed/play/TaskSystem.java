/*
 * Checks the race's task list on every update and rewards each task whose condition has just been
 * met. `update` skips tasks already marked successful for their map, model and id, then dispatches
 * on the task type to a checker. Each checker compares counters in the shared
 * `RaceContext.TaskInfo`, the player car's score or buff components, or the saved `PlayerInfo`
 * profile against the task's param. Checks that need final results wait for `isFinished`, which
 * `onFinishing` sets and `reset` clears. On success, `successfulHandler` adds the cup reward,
 * saves the completion and records the id for the game view; many checkers also post
 * `MSG_TASK_SUCCESS` to `Handler3D`.
 */
package com.galvivia.crazyspeed.play;

import android.content.Context;

import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.MapModel;
import com.galvivia.crazyspeed.view2d.init2d.ModelSave;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.task.Task;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.entity.Component;

import java.util.List;

public class TaskSystem extends RaceGameSystem {
	private Context mContext;
	private RaceContext.TaskInfo mTaskInfo;
	/**
	 * Static, so every `TaskSystem` reads the array given to the most recently built instance.
	 */
	private static Task[] allTasks;
	private Race mRace;
	/**
	 * Set by `onFinishing` and cleared by `reset`; gates every check that needs final race
	 * results.
	 */
	private boolean isFinished;

	public TaskSystem(Race race) {
		super(race.getGameContext());
		mContext = race.getGameContext().getContext();
		mRace = race;
		mTaskInfo = mRace.getRaceContext().mTaskInfo;
		allTasks = mRace.getRaceData().mTasks;
	}

	@Override
	public void reset() {
		super.reset();
		mTaskInfo.reSetTaskInfo();
		isFinished = false;
	}

	@Override
	public void update(long delta) {
		// A task that `Util.taskIsSuccess` reports as done is skipped; every other task is checked
		// again on each update.
		for (int i = 0; i < allTasks.length; i++) {
			Task task = allTasks[i];
			if (Util.taskIsSuccess(task.getMapid(), task.getModelindex(),
					task.getId())) {
				continue;
			}
			switch (task.getType()) {
			case 1:
				taskType1(task);
				break;
			case 2:
				taskType2(task);
				break;
			case 3:
				taskType3(task);
				break;
			case 4:
				taskType4(task);
				break;
			case 5:
				taskType5(task);
				break;
			case 6:
				taskType6(task);
				break;
			case 7:
				taskType7(task);
				break;
			case 8:
				taskType8(task);
				break;
			case 9:
				taskType9(task);
				break;
			case 10:
				taskType10(task);
				break;
			case 11:
				taskType11(task);
				break;
			case 12:
				taskType12(task);
				break;
			case 13:
				taskType13(task);
				break;
			case 14:
				taskType14(task);
				break;
			case 15:
				taskType15(task);
				break;
			case 16:
				taskType16(task);
				break;
			case 17:
				taskType17(task);
				break;
			case 18:
				taskType18(task);
				break;
			case 19:
				taskType19(task);
				break;
			case 20:
				taskType20(task);
				break;
			case 21:
				taskType21(task);
				break;
			case 22:
				taskType22(task);
				break;
			case 23:
				taskType23(task);
				break;
			// Any type outside 1 to 23 throws and ends this update, so later tasks in the array
			// are not checked.
			default:
				throw new RuntimeException("The task type is not has! type="
						+ allTasks[i].getType());
			}
		}
	}

	@Override
	protected boolean canUpdate(Race.State state) {
		// Checks gated by `isFinished` can pass only during `FINISHING` updates that come after
		// `onFinishing` has run.
		return state == Race.State.START || state == Race.State.FINISHING;
	}

	@Override
	protected void onFinishing() {
		super.onFinishing();
		isFinished = true;
	}

	/**
	 * Counts non-zero ids across every saved model of every map, since 0 marks an empty slot;
	 * arrays [3,0,5] and [0,0,0] give 2.
	 */
	private int getSuccessFulTaskCounts() {
		int num = 0;
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			List<ModelSave> modelList = PlayerInfo.getInstance().map.get(i)
					.getModelList();
			for (int j = 0; j < modelList.size(); j++) {
				int[] successTaskId = modelList.get(j).getSuccessTaskId();
				for (int k = 0; k < successTaskId.length; k++) {
					if (successTaskId[k] != 0) {
						num = num + 1;
					}
				}
			}
		}
		return num;
	}

	/**
	 * `modelindex` and `taskid` are 1-based: model 2, task 3 reads
	 * `getMapModels().get(1).getAllTasks()[2]`. If no map has the id, no cups are added.
	 */
	private void givePrize(int mapid, int modelindex, int taskid) {
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() == mapid) {
				int cup = PlayerInfo.getInstance().getCup();
				cup += Init.ALL_MAP.get(i).getMapModels()
						.get(modelindex - 1).getAllTasks()[taskid - 1].getCup();
				PlayerInfo.getInstance().setCup(cup);
				break;
			}
		}
	}

	/**
	 * True only if every saved model has a ranking from 1 to 3; a ranking of 0 fails. With no
	 * saved models it returns true.
	 */
	private boolean hasGoldAllMap() {
		boolean flag = true;
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			List<ModelSave> modelList = PlayerInfo.getInstance().map.get(i)
					.getModelList();
			for (int j = 0; j < modelList.size(); j++) {
				if (modelList.get(j).getRanking() == 0
						|| modelList.get(j).getRanking() > 3) {
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * Writes the id into the first zero slot; if no slot is zero, the id is not recorded.
	 */
	private void recordFinishTask(int id) {
		int[] array = GameViewManager.getInstance().mSuccessfulTaskId;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == 0) {
				array[i] = id;
				break;
			}
		}
	}

	/**
	 * Records the completion through `Util`, then persists through `Init.save` with the system's
	 * own context.
	 */
	private void save(int mapid, int modelindex, int taskid, Context context) {
		Util.addSuccessfulTask(mapid, modelindex, taskid);
		Init.save(mContext);
	}

	/**
	 * `givePrize` runs first, so the new cup total is already set in `PlayerInfo` when `save`
	 * runs.
	 */
	private void successfulHandler(int mapid, int modelindex, int taskid,
			Context context) {
		givePrize(mapid, modelindex, taskid);
		save(mapid, modelindex, taskid, mContext);
		recordFinishTask(taskid);
	}

	/**
	 * Passes only at the finish and only if the player's ranking is 1.
	 */
	private void taskType1(Task task) {
		if (isFinished) {
			ComScore comScore = (ComScore) mRace.getRaceData().playerCar
					.getComponent(Component.ComponentType.SCORE);
			if (comScore.ranking == 1) {
				successfulHandler(task.getMapid(), task.getModelindex(),
						task.getId(), mContext);
			}
		}
	}

	private void taskType10(Task task) {
		// The time is in milliseconds and is scaled to seconds: 4500 ms gives 4.5, which meets a
		// param of 4.
		if (mTaskInfo.mSpeedMaxContinueTime * 0.001 >= task.getParam()) {
			successfulHandler(task.getMapid(), task.getModelindex(),
					task.getId(), mContext);
			Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
					task.getName());
		}
	}

	/**
	 * Needs a top-three finish plus a pattern of item use. Subtype 1 needs at least one shield and
	 * no mine, missile, speed or big item. Subtype 2 needs at least one speed item and no mine,
	 * missile or shield; big items are not checked.
	 */
	private void taskType11(Task task) {
		if (isFinished) {
			ComScore comScore = (ComScore) mRace.getRaceData().playerCar
					.getComponent(Component.ComponentType.SCORE);
			if (comScore.ranking <= 3) {
				boolean successful = false;
				switch (task.getSubType()) {
				case 1:
					// 只能使用护盾抵消道具特殊效果
					if (mTaskInfo.mUseItemMineCounts == 0
							&& mTaskInfo.mUseItemMissileCounts == 0
							&& mTaskInfo.mUsetItemSpeedCounts == 0
							&& mTaskInfo.mUseItemDefenseCounts >= 1
							&& mTaskInfo.mUsetItemBigCounts == 0) {
						successful = true;
					}
					break;
				case 2:
					if (mTaskInfo.mUseItemMineCounts == 0
							&& mTaskInfo.mUseItemMissileCounts == 0
							&& mTaskInfo.mUsetItemSpeedCounts >= 1
							&& mTaskInfo.mUseItemDefenseCounts == 0) {
						successful = true;
					}
					break;
				default:
					throw new RuntimeException(
							"this is error! don't has the item! subType="
									+ task.getSubType());
				}
				if (successful) {
					successfulHandler(task.getMapid(), task.getModelindex(),
							task.getId(), mContext);
				}
			}
		}
	}

	/**
	 * Needs a top-three finish. Subtype 1 forbids shields, subtype 2 forbids any item use, and
	 * subtype 3 forbids missiles and mines.
	 */
	private void taskType12(Task task) {
		if (isFinished) {
			ComScore comScore = (ComScore) mRace.getRaceData().playerCar
					.getComponent(Component.ComponentType.SCORE);
			if (comScore.ranking <= 3) {
				boolean successful = false;

				switch (task.getSubType()) {
				case 1:
					if (mTaskInfo.mUseItemDefenseCounts == 0) {
						successful = true;
					}
					break;
				case 2:
					if (!mTaskInfo.mUseItem) {
						successful = true;
					}
					break;
				case 3:
					if (mTaskInfo.mUseItemMissileCounts == 0
							&& mTaskInfo.mUseItemMineCounts == 0) {
						successful = true;
					}
					break;
				default:
					throw new RuntimeException(
							"this is error! don't has the item! subType="
									+ task.getSubType());
				}
				if (successful) {
					successfulHandler(task.getMapid(), task.getModelindex(),
							task.getId(), mContext);
				}
			}
		}
	}
	private void taskType13(Task task) {
		if (mTaskInfo.mMissileHidCounts >= task.getParam()) {
			successfulHandler(task.getMapid(), task.getModelindex(),
					task.getId(), mContext);
			Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
					task.getName());
		}
	}

	/**
	 * Passes as soon as both recorded missile-hit names are set and differ.
	 */
	private void taskType14(Task task) {
		if (mTaskInfo.mMissileHidLastNpcName != null
				&& mTaskInfo.mMissileHidNowNpcName != null) {
			if (!mTaskInfo.mMissileHidLastNpcName
					.equals(mTaskInfo.mMissileHidNowNpcName)) {
				successfulHandler(task.getMapid(), task.getModelindex(),
						task.getId(), mContext);
				Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
						task.getName());
			}
		}
	}

	/**
	 * Needs at least param saved completions across the whole profile, counted at the finish.
	 */
	private void taskType15(Task task) {
		if (isFinished) {
			int num = getSuccessFulTaskCounts();
			if (num >= task.getParam()) {
				successfulHandler(task.getMapid(), task.getModelindex(),
						task.getId(), mContext);
			}
		}
	}

	private void taskType16(Task task) {
		// The param is in units of 10000: a param of 5 needs 50000 money.
		if (PlayerInfo.getInstance().getMoney() >= (task.getParam()) * 10000) {
			successfulHandler(task.getMapid(), task.getModelindex(),
					task.getId(), mContext);
			Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
					task.getName());
		}
	}

	/**
	 * Needs a top-three finish, at least one speed item and the continuous-speed flag set.
	 */
	private void taskType17(Task task) {
		if (isFinished) {

			ComScore comScore = (ComScore) mRace.getRaceData().playerCar
					.getComponent(Component.ComponentType.SCORE);
			if (comScore.ranking <= 3) {
				if (mTaskInfo.mUsetItemSpeedCounts >= 1
						&& mTaskInfo.mContinueUseSpeedIsTrue) {
					successfulHandler(task.getMapid(), task.getModelindex(),
							task.getId(), mContext);
				}
			}
		}
	}

	/**
	 * Subtypes 1, 6, and 3 or 4 with a real param pass mid-race and post the message. Subtypes 2
	 * and 5, and the -1 forms, wait for the finish. Subtype 2 counts unshielded nail hits: 3 hits
	 * with 2 shielded gives 1, which is below a param of 2, so it passes.
	 */
	private void taskType18(Task task) {
		boolean successful = false;
		switch (task.getSubType()) {
		case 1:
			if (mTaskInfo.mCollisionPointCounts >= task.getParam()) {
				successful = true;
				Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
						task.getName());
			}
			break;
		case 2:
			if (isFinished) {
				if (mTaskInfo.mCollisionNailCounts
						- mTaskInfo.mCollisionNailHasDefenseCounts < task
						.getParam()) {
					successful = true;
				}
			}
			break;
		case 3:
			// A param of -1 means every car: collisions plus hits must equal the race's total car
			// count.
			if (task.getParam() != -1) {
				if (mTaskInfo.mCollisionCarCounts >= task.getParam()) {
					successful = true;
					Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
							task.getName());
				}
			} else {
				if (isFinished) {
					int num = mTaskInfo.mCollisionCarCounts
							+ mTaskInfo.mHidCarCounts;
					if (num == mTaskInfo.mRaceTotalCarCounts) {
						successful = true;
					}
				}
			}
			break;
		case 4:
			if (task.getParam() != -1) {
				if (mTaskInfo.mCollisionBarrierCounts >= task.getParam()) {
					successful = true;
					Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
							task.getName());
				}
			} else {
				// A param of -1 needs the barrier collisions to equal the race's total barrier
				// count.
				if (isFinished) {
					if (mTaskInfo.mRaceTotalBarrierCounts == mTaskInfo.mCollisionBarrierCounts) {
						successful = true;
					}
				}
			}
			break;
		case 5:
			if (isFinished) {
				// Car collisions without a shield must stay below param.
				if (mTaskInfo.mCollisionCarCounts
						- mTaskInfo.mCollisionCarDefenseCounts < task.getParam()) {
					successful = true;
				}
			}
			break;
		case 6:
			if (mTaskInfo.mCollisionNailHasDefenseCounts >= task.getParam()) {
				successful = true;
				Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
						task.getName());
			}
			break;
		default:
			throw new RuntimeException(
					"this is error! don't has the item! subType="
							+ task.getSubType());
		}
		if (successful) {
			successfulHandler(task.getMapid(), task.getModelindex(),
					task.getId(), mContext);
		}
	}

	/**
	 * Passes once the number of added-time pickups reaches param.
	 */
	private void taskType19(Task task) {
		if (task.getParam() <= mTaskInfo.mGetAddTimeCounts) {
			successfulHandler(task.getMapid(), task.getModelindex(),
					task.getId(), mContext);
			Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
					task.getName());
		}
	}

	/**
	 * Passes as soon as any item has been used.
	 */
	private void taskType2(Task task) {
		if (mTaskInfo.mUseItem) {
			Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
					task.getName());
			successfulHandler(task.getMapid(), task.getModelindex(),
					task.getId(), mContext);
		}
	}

	private void taskType20(Task task) {

	}

	/**
	 * Needs a top-three ranking on every saved model, checked at the finish.
	 */
	private void taskType21(Task task) {
		if (isFinished) {
			if (hasGoldAllMap()) {
				successfulHandler(task.getMapid(), task.getModelindex(),
						task.getId(), mContext);
			}
		}
	}

	/**
	 * Only subtype 1 (hits on cars reaching param) exists; any other subtype throws.
	 */
	private void taskType22(Task task) {
		boolean successful = false;
		switch (task.getSubType()) {
		case 1:
			if (mTaskInfo.mHidCarCounts >= task.getParam()) {
				successful = true;
			}
			if (successful) {
				successfulHandler(task.getMapid(), task.getModelindex(),
						task.getId(), mContext);
				Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
						task.getName());
			}
			break;

		default:
			throw new RuntimeException("The task type is not has! type="
					+ task.getType());
		}
	}

	/**
	 * Passes at the finish if the player was hit at most param times; a param of 0 means never
	 * hit.
	 */
	private void taskType23(Task task) {
		if (isFinished) {
			if (mTaskInfo.mBeHidCounts <= task.getParam()) {
				successfulHandler(task.getMapid(), task.getModelindex(),
						task.getId(), mContext);
				Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
						task.getName());
			}
		}
	}

	/**
	 * Needs a top-three finish with ranking 0 excluded. The time is truncated to whole seconds:
	 * 59999 ms gives 59, which is below a param of 60.
	 */
	private void taskType3(Task task) {
		if (isFinished) {
			ComScore comScore = (ComScore) mRace.getRaceData().playerCar
					.getComponent(Component.ComponentType.SCORE);
			int ranking = comScore.ranking;
			if (ranking != 0
					&& ranking <= 3) {
				int time = (int) (mTaskInfo.mRaceTime * 0.001);
				if (time < task.getParam()) {
					successfulHandler(task.getMapid(), task.getModelindex(),
							task.getId(), mContext);
				}
			}
		}
	}

	private void taskType4(Task task) {
		if (mTaskInfo.mDefensedCounts >= task.getParam()) {
			successfulHandler(task.getMapid(), task.getModelindex(),
					task.getId(), mContext);
			Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
					task.getName());
		}
	}

	/**
	 * Subtypes 2 to 5 exist; subtype 1 throws.
	 */
	private void taskType5(Task task) {
		boolean successfull = false;
		switch (task.getSubType()) {
		case 2:
			// Both the mines placed and the mine hits must reach param.
			if (mTaskInfo.mUseItemMineCounts >= task.getParam()
					&& mTaskInfo.mMineHidCounts >= task.getParam()) {
				successfull = true;
			}
			break;
		case 3:
			// Speed items and collision points count together toward param.
			if (mTaskInfo.mUsetItemSpeedCounts + mTaskInfo.mCollisionPointCounts >= task
					.getParam()) {
				successfull = true;
			}
			break;
		case 4:
			if (mTaskInfo.mUseItemDefenseCounts >= task.getParam()) {
				successfull = true;
			}
			break;
		case 5:
			int count = mTaskInfo.mUseItemMissileCounts
					+ mTaskInfo.mUseItemMineCounts;
			if (count >= task.getParam()) {
				successfull = true;
			}
			break;
		default:
			throw new RuntimeException("this is error! subType="
					+ task.getSubType());
		}
		if (successfull) {
			successfulHandler(task.getMapid(), task.getModelindex(),
					task.getId(), mContext);
			Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
					task.getName());
		}
	}

	/**
	 * Each subtype compares one trigger count against param.
	 */
	private void taskType6(Task task) {
		boolean successful = false;
		switch (task.getSubType()) {
		case 1:
			int moneyExpert = mTaskInfo.mTriggerMoneyExpertCounts;
			if (moneyExpert >= task.getParam()) {
				successful = true;
			}
			break;
		case 2:
			int gale = mTaskInfo.mTriggerGaleCounts;
			if (gale >= task.getParam()) {
				successful = true;
			}
			break;
		case 3:
			int life = mTaskInfo.mTriggerLifeCounts;
			if (life >= task.getParam()) {
				successful = true;
			}
			break;
		default:
			throw new RuntimeException("this is error param2 ="
					+ task.getSubType());
		}
		if (successful) {
			successfulHandler(task.getMapid(), task.getModelindex(),
					task.getId(), mContext);
			Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
					task.getName());
		}
	}

	/**
	 * Passes at the finish if every missile fired hit or every mine placed hit, but both weapons
	 * must have been used at least once. Three missiles with 3 hits and two mines with 1 hit pass.
	 * Two missiles with 2 hits and no mines fail.
	 */
	private void taskType7(Task task) {
		if (isFinished) {
			boolean missile = false;
			boolean mine = false;
			if (mTaskInfo.mUseItemMissileCounts == mTaskInfo.mMissileHidCounts) {
				missile = true;
			}
			if (mTaskInfo.mUseItemMineCounts == mTaskInfo.mMineHidCounts) {
				mine = true;
			}
			if (mTaskInfo.mUseItemMissileCounts == 0
					|| mTaskInfo.mUseItemMineCounts == 0) {
				missile = false;
				mine = false;
			}
			if (missile || mine) {
				successfulHandler(task.getMapid(), task.getModelindex(),
						task.getId(), mContext);
			}
		}
	}

	/**
	 * Passes once the consecutive-speed count reaches param.
	 */
	private void taskType8(Task task) {
		if (mTaskInfo.mContinueSpeedCounts >= task.getParam()) {
			successfulHandler(task.getMapid(), task.getModelindex(),
					task.getId(), mContext);
			Handler3D.sendMessage(MessageHead.MSG_TASK_SUCCESS,
					task.getName());
		}
	}

	/**
	 * Passes if the player car still has a speed buff at the finish.
	 */
	private void taskType9(Task task) {
		if (isFinished) {
			ComBuff comBuff = (ComBuff) mRace.getRaceData().playerCar
					.getComponent(Component.ComponentType.BUFF);
			Buff buff = comBuff.getBuff(Buff.BuffType.SPEED);
			if (buff != null) {
				successfulHandler(task.getMapid(), task.getModelindex(),
						task.getId(), mContext);
			}
		}
	}
}
