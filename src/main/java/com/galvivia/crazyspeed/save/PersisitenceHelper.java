/*
 * Keeps one process-wide persistence backend for the racing game's tasks, behaviour logs,
 * recharges and user assets, and checks stored tasks against what the player has done.
 * createSingleton must run before getSingleton; it stamps mMarkTodayDate and builds the concrete
 * subclass chosen by PersisitenceType. checkTasksCompleted reads tasks and records through the
 * abstract finders, compares each task's target with the player's progress, and writes results
 * back through updateTasksStatus. The short public wrappers forward to abstract storage methods,
 * filling in fixed column names, current times or null defaults. The static dates mMarkTodayDate
 * and mServerTodayDate are shared by every caller and gate the daily bookkeeping.
 */
package com.galvivia.crazyspeed.save;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.save.db.PersisitenceDatabaseHelper;
import com.galvivia.crazyspeed.save.model.Recharge;
import com.galvivia.crazyspeed.save.model.Tasks;
import com.galvivia.crazyspeed.save.model.UserBehaviorCycle;
import com.galvivia.crazyspeed.save.model.UserBehaviorSingle;
import com.belletra.base.util.DateUtil;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.platform.PlatformInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 持久化数据保存与读取帮助器
 * 
 * 在本工程任意一处需要做相关逻辑时，首先使用<code>createSingleton</code>
 * 创建所需要的一个持久化实例
 * <p>
 * 然后使用<code>getSingleton</code>获取持久化方法的调用引用
 *
 */
abstract public class PersisitenceHelper {

	/**
	 * 持久化类型枚举
	 */
	public enum PersisitenceType {
		/** 没有相关逻辑 */
		NONE,
		/** 数据库保存 */
		DATABASE
	}
	
	protected static final String LOG_TAG = "PersisitenceHelper";
	
	/** 本地标记的当天时间 */
	public static Date mMarkTodayDate;
	/** 服务器游戏时间 */
	public static Date mServerTodayDate; 
	
	/** 
	 * 一次singleton模式的句柄引用,
	 */
	private static PersisitenceHelper mInstance = null;
	/**
	 * Set once by the constructor and kept for subclasses, which need an Android Context to reach
	 * their storage.
	 */
	protected Context mContext = null;
	
	/**
	 * First-type codes, compared with StringUtil.stringToInt(task.getFirstType()) to pick how
	 * checkTasksCompleted evaluates a task.
	 */
	public static final int RECHARGE_TASK = 1;//充值任务
	public static final int SINGLE_TASK = 2;//单次任务
	public static final int CYCLE_TASK = 3;//循环任务
	public static final int CUMULATIVE_TASK = 4;//累计任务
	
	/**
	 * Target codes, compared with the first character of task.getSecondType(); because only one
	 * character is read, a code must be a single digit.
	 */
	public static final int SCENE_TARGET = 1;//打哪个场景
	public static final int PROP_TARGET = 2;//使用哪个道具
	public static final int SUCCESSIVE_VICTORY_TARGET = 3;//连胜
	public static final int TOTAL_VICTORY_TARGET = 4;//总胜利场数
	public static final int HIGHEST_RANKING_TARGET = 5;//最高排名
	public static final int LOGIN_TIMES_TARGET = 6;//登陆次数
	public static final int RECHARGE_SINGLE_TARGET = 7;//单笔够多少钱
	public static final int RECHARGE_CYCLE_TARGET = 8;//周期多少钱
	
	/**
	 * Status codes stored on a task. checkTasksCompleted treats 3 to 5 as settled. The 200/300
	 * values carry a login count in their last two digits, so 300 plus 4 logins is stored as 304.
	 */
	public static final int NEW_STATUS = 1;//新任务
	public static final int READ_STATUS = 2;//进行中或已读状态
	public static final int COMPLETE_STATUS = 3;//完成状态
	public static final int AWARD_STATUS = 4;//领奖
	public static final int FINISH_STATUS = 5;//完结
	public static final int CONTINUED_READ_STATUS = 200;//累计已读
	public static final int CONTINUED_COMPLETE_STATUS = 300;//累计完成
	public static final int VOID_STATUS = 99;//无任务
	
	/**
	 * 任务时间的解析格式
	 */
	@SuppressLint("SimpleDateFormat")
	protected SimpleDateFormat formatDate = new SimpleDateFormat(
			PlatformInfo.getSingleton().getString(R.string.TITLE_DATE_FORMAT));
	
	/**
	 * 创建一个持久化的单例实现
	 * 
	 * @param context
	 * @param type
	 * @throws RuntimeException
	 *             <code>PersisitenceType</code>枚举未处理
	 */
	public static void createSingleton(Context context, PersisitenceType type) {
		// Repeated calls are no-ops once an instance exists, so a later call with a different type
		// does not replace the backend.
		ZLog.d(LOG_TAG, "createSingleton");
		if (mInstance == null) {
			make(context, type);
		}
	}
	
	/**
	 * 获取保存单一句柄引用
	 * 
	 * @return 持久化保存器
	 */
	public static PersisitenceHelper getSingleton() {
		// Also throws after createSingleton(..., NONE), because that type leaves mInstance null.
		if (mInstance == null)
			throw new RuntimeException("should call PersisitenceHelper.createSingleton() first!");
		return mInstance;
	}
	
	/**
	 * 根据传递过来的保存方式去自定义保存方式
	 * 
	 * @param type
	 *            保存方式枚举
	 * @param context
	 *            安卓上下文Context引用
	 */
	private static void make(Context context, PersisitenceType type) {
		// mMarkTodayDate is fixed at creation time. All later "today" comparisons and the start
		// and today times written by saveUserBehaviorCycle use this moment, not the current clock.
		mMarkTodayDate = new Date();
		doMake(context, type);
		// Runs after doMake. With NONE the instance is still null at this point.
		Debug.assertNotNull(mInstance);
	}

	public PersisitenceHelper(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 该方法负责创建该实例，根据传递过来的保存方式去创建子类
	 * 
	 * @param type
	 *            保存方式枚举
	 * @param context
	 *            安卓上下文Context引用
	 */
	private static void doMake(Context context, PersisitenceType type) {
		// A null type throws NullPointerException at this switch, because Java switches on an enum
		// by calling ordinal(). The default branch only guards against enum constants added later.
		switch (type) {
		case NONE:
			mInstance = null;
			break;
		case DATABASE:
			// 使用SQLite数据库保存
			mInstance = new PersisitenceDatabaseHelper(context);
			break;
		default:
			throw new RuntimeException("错误的持久化类型: " + type);
		}
	}
	
	/**
	 * 检查各任务是否已完成并更新任务状态；
	 * 
	 * 删除结束时间超过七天的任务。
	 */
	public void checkTasksCompleted() {

		// 完成当天的最后一条记录
		if (mServerTodayDate != null
				&& DateUtil.daysOfTwo(getUserBehaviorCycle((int) getUserBehaviorTodayId()).getEndTime(), mMarkTodayDate) != 0) {
			// This block runs only once a server date has been set and DateUtil.daysOfTwo finds a
			// day difference between today's cycle record end time and mMarkTodayDate. It moves
			// both start and end of that record to mMarkTodayDate so the record belongs to the
			// marked day.
			UserBehaviorCycle userBehaviorCycle = getUserBehaviorCycle((int) getUserBehaviorTodayId());
			userBehaviorCycle.setEndTime(mMarkTodayDate);
			userBehaviorCycle.setStartTime(mMarkTodayDate);
			updateUserBehaviorCycle(userBehaviorCycle);
		}
		//删除结束超过七天的任务，检查其余任务
		List<Tasks> listTasks = findTasks();
		// A null or empty task list skips every check below, and no status is written.
		if (listTasks != null && listTasks.size() > 0) {
			for (int i = 0; i < listTasks.size(); i++) {
				// The task times start as mMarkTodayDate and are replaced only by a successful
				// parse. If startTime parses and endTime does not, the parsed start is kept and
				// the end stays at today.
				Date startTime = mMarkTodayDate;
				Date endTime = mMarkTodayDate;
				ZLog.d(LOG_TAG,"checkTasksCompleted mMarkTodayDate = "+mMarkTodayDate.toString());
				try {
					startTime = formatDate.parse(listTasks.get(i).getStartTime());
					endTime = formatDate.parse(listTasks.get(i).getEndTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A task more than seven days past its end is deleted, and continue skips its
				// status check, so a deleted task is never updated afterwards.
				if (DateUtil.daysOfTwo(endTime, mMarkTodayDate) > 7) {
					//结束时间如果比当前时间超过7天
					deleteTasks(listTasks.get(i).getId());
					continue;
				}
				// Only statuses below COMPLETE_STATUS (new, read) or above FINISH_STATUS (99 and
				// the 2xx/3xx counters) are re-evaluated. Tasks already complete, awarded or
				// finished are left unchanged.
				if (StringUtil.stringToInt(listTasks.get(i).getStatus()) < COMPLETE_STATUS 
						|| StringUtil.stringToInt(listTasks.get(i).getStatus()) > FINISH_STATUS) {
					//新任务或者未完成任务
					int sType = StringUtil.stringToInt(listTasks.get(i).getSecondType().substring(0, 1));
					int itemId = StringUtil.stringToInt(listTasks.get(i).getSecondType().substring(1));
					// Recharge and single tasks are checked against per-race or per-order records.
					// Cycle and cumulative tasks go to the else branch, which checks daily cycle
					// records.
					if (CYCLE_TASK != StringUtil.stringToInt(listTasks.get(i).getFirstType()) 
							&& CUMULATIVE_TASK != StringUtil.stringToInt(listTasks.get(i).getFirstType())) {
						//任务为单次任务或充值任务
						if (SINGLE_TASK == StringUtil.stringToInt(listTasks.get(i).getFirstType())) {
							//单次任务
							List<UserBehaviorSingle> userBehaviorSingleList = findUserBehaviorSingle();//获取单次活动列表
							// Each single-race record is checked on its own, and none of its
							// values are summed.
							if (userBehaviorSingleList != null && userBehaviorSingleList.size() > 0) {
								for (int j = 0; j < userBehaviorSingleList.size(); j++) {
									// thirdType holds the race id; only single records from that
									// race count toward the task.
									int tType = StringUtil.stringToInt(listTasks.get(i).getThirdType());
									if (tType == userBehaviorSingleList.get(j).getRaceId()) {//按场景匹配
										// useProp must be in the "id-count;id-count" form that
										// isCompletedTasks splits.
										if (sType == PROP_TARGET && userBehaviorSingleList.get(j).getUseProp() != null) {
											//获取当前已使用的道具列表,组装成对应的格式
											if (isCompletedTasks(userBehaviorSingleList.get(j).getUseProp(), itemId, listTasks.get(i).getNum())) {
												updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
											}
										} else if (sType == HIGHEST_RANKING_TARGET && userBehaviorSingleList.get(j).getScore() != null) {
											String score = userBehaviorSingleList.get(j).getScore();
											if (!StringUtil.isBlank(score) && StringUtil.stringToInt(score) >= StringUtil.stringToInt(listTasks.get(i).getNum())) {
												updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);		
											}
										}
									}
								}
							}
						} else if (RECHARGE_TASK == StringUtil.stringToInt(listTasks.get(i).getFirstType())) {
							// For RECHARGE_SINGLE_TARGET any one recharge at or above num
							// completes the task. Because the loop does not break, a later
							// qualifying recharge calls updateTasksStatus again with the same
							// status.
							List<Recharge> rechargeList = findRecharge();//获取充值记录列表
							if (rechargeList != null && rechargeList.size() > 0) {
								// Running total for RECHARGE_CYCLE_TARGET. It is reset for each
								// task, so tasks do not share sums.
								int moneyAmount = 0;
								for (int j = 0; j < rechargeList.size(); j++) {
									if (sType == RECHARGE_SINGLE_TARGET) {
										String sMoneyAmount = rechargeList.get(j).getMoneyAmount();
										if (!StringUtil.isBlank(sMoneyAmount) && StringUtil.stringToInt(sMoneyAmount) >= StringUtil.stringToInt(listTasks.get(i).getNum())) {
											updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
										}
									} else if (sType == RECHARGE_CYCLE_TARGET) {
										// A recharge adds to the total only when both day
										// differences against the task's parsed start and end are
										// non-negative. For example, with num "30", in-window
										// recharges of 10 and then 25 reach 35 on the second
										// record; the task completes and the loop breaks.
										if (DateUtil.daysOfTwo(startTime, rechargeList.get(j).getTime()) >= 0 && DateUtil.daysOfTwo(rechargeList.get(j).getTime(), endTime) >= 0) {
											moneyAmount += StringUtil.stringToInt(rechargeList.get(j).getMoneyAmount());	
										}
										if (moneyAmount >= StringUtil.stringToInt(listTasks.get(i).getNum())) {
											updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
											break;
										}
									}
								}
							}
						}
					} else {
						//任务为循环任务或累计任务
						List<UserBehaviorCycle> userBehaviorCycleList = findUserBehaviorCycle();//获取循环活动列表
						// sCycle and loginTimes are declared per task and grow across the cycle
						// records of that task only.
						if (userBehaviorCycleList != null && userBehaviorCycleList.size() > 0) {
							String sCycle = "";
							int loginTimes = 0;
							for (int j = 0; j < userBehaviorCycleList.size(); j++) {
								ZLog.d(LOG_TAG,"checkTasksCompleted getEndTime() = "+userBehaviorCycleList.get(j).getEndTime());
								// Cycle tasks ignore records that have no end time. Cumulative
								// tasks still pass such records on to the date checks below.
								if (CYCLE_TASK == StringUtil.stringToInt(listTasks.get(i).getFirstType()) 
										&& userBehaviorCycleList.get(j).getEndTime() == null) {
									//循环活动 跳过没有结束时间的记录
									continue;
								}
								
								ZLog.d(LOG_TAG,"checkTasksCompleted getStartTime = "+listTasks.get(i).getStartTime().substring(0, 10));
								ZLog.d(LOG_TAG,"checkTasksCompleted getEndTime = "+listTasks.get(i).getEndTime().substring(0, 10));
								// When the first ten characters of the task's start and end
								// strings match, the task is treated as a one-day task. Only the
								// record whose end time falls on the task's end day is checked,
								// with nothing accumulated.
								if (listTasks.get(i).getStartTime().substring(0, 10).equals(listTasks.get(i).getEndTime().substring(0, 10))) {//单次
									if (DateUtil.daysOfTwo(userBehaviorCycleList.get(j).getEndTime(), endTime) == 0) {
										// Each branch below reads one field of that single day's
										// record and completes the task when isCompletedTasks or
										// the >= comparison succeeds.
										if (sType == SCENE_TARGET && userBehaviorCycleList.get(j).getRace() != null) {
											//获取当前已进行的场景列表,组装成对应的格式
											if (isCompletedTasks(userBehaviorCycleList.get(j).getRace(), itemId, listTasks.get(i).getNum())) {
												updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
											}
										} else if (sType == PROP_TARGET && userBehaviorCycleList.get(j).getUseProp() != null) {
											//获取当前已使用的道具列表,组装成对应的格式
											if (isCompletedTasks(userBehaviorCycleList.get(j).getUseProp(), itemId, listTasks.get(i).getNum())) {
												updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
											}
										} else if (sType == SUCCESSIVE_VICTORY_TARGET && userBehaviorCycleList.get(j).getVictory() != null) {
											//获取当前已进行的胜利场景列表,组装成对应的格式
											if (isCompletedTasks(userBehaviorCycleList.get(j).getVictory(), itemId, listTasks.get(i).getNum())) {
												updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
											}
										} else if (sType == TOTAL_VICTORY_TARGET && userBehaviorCycleList.get(j).getVictoryAll() != null) {
											//累计获得多少数
											if (isCompletedTasks(userBehaviorCycleList.get(j).getVictoryAll(), itemId, listTasks.get(i).getNum())) {
												updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
											}
										} else if (sType == HIGHEST_RANKING_TARGET) {
											//单次排名
											String highestRanking = userBehaviorCycleList.get(j).getHighestRanking();
											// Uses >=, so a stored highestRanking value of 5
											// satisfies a num of "3".
											if (!StringUtil.isBlank(highestRanking) && StringUtil.stringToInt(highestRanking) >= StringUtil.stringToInt(listTasks.get(i).getNum())) {
												updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
											}
										} else if (sType == LOGIN_TIMES_TARGET) {
											//当天登录多少次
											String login = userBehaviorCycleList.get(j).getLogin();
											// The day's login counter is compared with num. For
											// example, login "2" against num "2" completes the
											// task.
											if (!StringUtil.isBlank(login) && StringUtil.stringToInt(login) >= StringUtil.stringToInt(listTasks.get(i).getNum())) {
												updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
											}
										}
									}
								} else if (DateUtil.daysOfTwo(userBehaviorCycleList.get(j).getEndTime(), startTime) <= 0 
										&& DateUtil.daysOfTwo(endTime, userBehaviorCycleList.get(j).getEndTime()) <= 0) {
									//循环
									if (sType == SCENE_TARGET && userBehaviorCycleList.get(j).getRace() != null) {
										//获取当前已进行的场景列表,组装成对应的格式
										sCycle = updatePropertyGroupUtil(sCycle, userBehaviorCycleList.get(j).getRace());
										if (isCompletedTasks(sCycle, itemId, listTasks.get(i).getNum())) {
											updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
											// Only the scene target stops scanning further records
											// once complete. The other targets keep merging, and
											// they may write COMPLETE_STATUS more than once.
											break;
										}
									} else if (sType == PROP_TARGET && userBehaviorCycleList.get(j).getUseProp() != null) {
										//获取当前已使用的道具列表,组装成对应的格式
										sCycle = updatePropertyGroupUtil(sCycle, userBehaviorCycleList.get(j).getUseProp());
										if (isCompletedTasks(sCycle, itemId, listTasks.get(i).getNum())) {
											updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
										}
									} else if (sType == SUCCESSIVE_VICTORY_TARGET && userBehaviorCycleList.get(j).getVictory() != null) {
										//获取当前已进行的胜利场景列表,组装成对应的格式
										sCycle = updatePropertyGroupUtil(sCycle, userBehaviorCycleList.get(j).getVictory());
										if (isCompletedTasks(sCycle, itemId, listTasks.get(i).getNum())) {
											updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
										}
									} else if (sType == TOTAL_VICTORY_TARGET && userBehaviorCycleList.get(j).getVictoryAll() != null) {
										//累计获得多少数
										sCycle = updatePropertyGroupUtil(sCycle, userBehaviorCycleList.get(j).getVictoryAll());
										if (isCompletedTasks(sCycle, itemId, listTasks.get(i).getNum())) {
											updateTasksStatus(listTasks.get(i).getId(), COMPLETE_STATUS);
										}
									} else if (sType == LOGIN_TIMES_TARGET) {
										//累计登录多少次
										loginTimes++;		
										// loginTimes counts the in-range records reached for this
										// task, not the value of each record's login field.
										ZLog.d(LOG_TAG,"checkTasksCompleted loginTimes = "+loginTimes);
										ZLog.d(LOG_TAG,"checkTasksCompleted getStatus = "+listTasks.get(i).getStatus());
										// The status is read from the task object loaded at the
										// start, not from what earlier iterations wrote. A status
										// below 3 becomes 300 plus the count, so 1 with one
										// counted day becomes 301. A 2xx status is raised only
										// when the count exceeds its last two digits: 203 with 4
										// counted days becomes 304.
										if (StringUtil.stringToInt(listTasks.get(i).getStatus()) < COMPLETE_STATUS) {
											//状态小于3，更新累计已登录次数
											updateTasksStatus(listTasks.get(i).getId(),CONTINUED_COMPLETE_STATUS+loginTimes);
										} else if ((StringUtil.stringToInt(listTasks.get(i).getStatus())/100 == 2) &&
												(loginTimes > (StringUtil.stringToInt(listTasks.get(i).getStatus())%100))) {
											//累计已读状态，登录次数超过已记录次数时更新
											updateTasksStatus(listTasks.get(i).getId(),CONTINUED_COMPLETE_STATUS+loginTimes);
										}
									}
									
								}
							}
						}
					}
				}
			}
		}
	}
	

	/**
	 * Each wrapper below logs the call and forwards to the abstract property update. It passes a
	 * fixed column name, a race id (0 when no race applies) and a value of 1, 0 or the given
	 * ranking.
	 */
	public void updateLogin(int id) {
		ZLog.d(LOG_TAG,"updateLogin id = "+id);
		updateUserBehaviorCycleByProperty(id, "login", 0, 1);
	}
	
	public void updateRace(int id, int raceId) {
		ZLog.d(LOG_TAG,"updateRace id = "+id+"; raceId = "+raceId);
		updateUserBehaviorCycleByProperty(id, "race", raceId, 1);
		
	}
	
	public void updateVictory(int id, int raceId) {
		ZLog.d(LOG_TAG,"updateVictory id = "+id+"; raceId = "+raceId);
		updateUserBehaviorCycleByProperty(id, "victory", raceId, 1);
	}

	public void resetVictory(int id, int raceId) {
		ZLog.d(LOG_TAG,"resetVictory id = "+id+"; raceId = "+raceId);
		// Same column as updateVictory but with value 0 instead of 1.
		updateUserBehaviorCycleByProperty(id, "victory", raceId, 0);
	}
	
	public void updateUseProp(int id, String useProp) {
		ZLog.d(LOG_TAG,"updateUseProp id = "+id+"; useProp = "+useProp);
		// Prop usage goes through its own abstract method because its value is a string, not a
		// per-race integer.
		updateUserBehaviorCycleUseProp(id, useProp);
	}
	
	public void updateHighestRanking(int id, int ranking) {
		ZLog.d(LOG_TAG,"updateRace id = "+id+"; ranking = "+ranking);
		updateUserBehaviorCycleByProperty(id, "highest_ranking", 0, ranking);
	}
	
	public void updateVictoryAll(int id, int raceId) {
		ZLog.d(LOG_TAG,"updateVictoryAll id = "+id+"; raceId = "+raceId);
		updateUserBehaviorCycleByProperty(id, "victory_all", raceId, 1);
	}
	
	public void saveUserBehaviorCycle(String login, String race, String victory, String useProp,
			String highestRanking, String victoryAll, Date endTime) {
		// Fills the start and today slots with mMarkTodayDate, so records saved during one run
		// share the marked day and only endTime varies.
		saveUserBehaviorCycle(login, race, victory, useProp, highestRanking, victoryAll, mMarkTodayDate, mMarkTodayDate, endTime);
	}
	
	public void saveUserBehaviorSingle(Integer raceId, String useProp, String score, Long time) {
		// time is a duration in milliseconds. The record spans from now minus time to now, and the
		// extra field is passed as null. A null time throws NullPointerException when it is
		// unboxed.
		final long now = System.currentTimeMillis();
		Date endTime = new Date(now);
		Date startTime = new Date(now - time);
		saveUserBehaviorSingle(raceId, null, useProp, score, startTime, endTime);
		ZLog.d(LOG_TAG,"saveUserBehaviorSingle raceId = "+raceId+"; useProp = "+useProp + "; score = " + score);
	} 
	
	public void increaseUserAssets(Integer assetId, String assetNum, Integer eventId) {
		ZLog.d(LOG_TAG, "increaseUserAssets assetId = " + assetId + "; assetNum = " + assetNum + "; eventId = " + eventId);
		// The asset wrappers below pass null for assetType and remark, so callers only supply id,
		// amount and event.
		increaseUserAssets(assetId, null, assetNum, eventId, null);
	}
	
	public void decreaseUserAssets(Integer assetId, String assetNum, Integer eventId) {
		ZLog.d(LOG_TAG, "decreaseUserAssets assetId = " + assetId + "; assetNum = " + assetNum + "; eventId = " + eventId);
		decreaseUserAssets(assetId, null, assetNum, eventId, null);
	}
	
	public String mergeAllUserAssets(Integer assetId,Integer eventId) {
		// Returns whatever string the concrete merge produces for this asset and event, with type
		// and remark left null.
		return mergeAllUserAssets(assetId, null, eventId,null);
	}
	
	public String mergeIncreaseUserAssets(Integer assetId,Integer eventId) {
		return mergeIncreaseUserAssets(assetId, null, eventId,null);
	}
	
	public String mergeDecreaseUserAssets(Integer assetId,Integer eventId) {
		return mergeDecreaseUserAssets(assetId, null, eventId,null);
	}
	
	/**
	 * userRecord is a ';'-separated list of "id-count" pairs. For example, "3-2;5-4" with
	 * matchValue 5 and targetNum "3" finds "5-4" with 4 >= 3 and returns true. An empty list or no
	 * matching id returns false, and a non-blank entry without '-' throws
	 * ArrayIndexOutOfBoundsException at subRecord[1].
	 */
	private boolean isCompletedTasks(String userRecord, int matchValue, String targetNum) {
		boolean isCompleted = false;
		String[] record = userRecord.split(";");
		if (record != null && record.length > 0) {
			for (int i = 0; i < record.length; i++) {
				if (!StringUtil.isBlank(record[i])) {
					String[] subRecord = record[i].split("-");
					if (matchValue == StringUtil.stringToInt(subRecord[0])) {
						if (StringUtil.stringToInt(subRecord[1]) >= StringUtil.stringToInt(targetNum)) {
							isCompleted = true;
						}
					}
				}
			}
		}
		return isCompleted;
	}
	
	/**
	 * 获取未完成的排行任务Id
	 */
	public int getRankingTasksId() {
		// Returns 0 when no task qualifies. When several qualify, the last one in findTasks order
		// wins.
		int task_id = 0;
		List<Tasks> listTasks = findTasks();//获取任务列表
		if (listTasks != null && listTasks.size() > 0) {
			for (int i = 0; i < listTasks.size(); i++) {
				int sType = StringUtil.stringToInt(listTasks.get(i).getSecondType().substring(0, 1));
				// Selects cycle ranking tasks still below COMPLETE_STATUS whose full start and end
				// strings differ. This compares whole strings, while checkTasksCompleted compares
				// only the first ten characters.
				if (CYCLE_TASK == StringUtil.stringToInt(listTasks.get(i).getFirstType()) &&
						sType == HIGHEST_RANKING_TARGET
						&& !listTasks.get(i).getStartTime().equals(listTasks.get(i).getEndTime())
						&& StringUtil.stringToInt(listTasks.get(i).getStatus()) < COMPLETE_STATUS) {
					//获取未完成的排行任务
					task_id = listTasks.get(i).getId();
				}
			}
		}
		return task_id;
	}
	
	/**
	 * Source lists for checkTasksCompleted; it treats a null or empty result as "nothing to
	 * check".
	 */
	abstract public List<UserBehaviorCycle> findUserBehaviorCycle();
	
	abstract public List<Tasks> findTasks();
	
	abstract public List<UserBehaviorSingle> findUserBehaviorSingle();
	
	abstract public List<Recharge> findRecharge();
	/**
	 * 获取未完成任务
	 */
	abstract public List<Tasks> findUncompleteTasks();

	/**
	 * 更新任务奖励领取次数
	 */
	abstract public void updateTasksRewardNum(int id, int rewardNum);
	/**
	 * 获取已完成任务
	 */
	abstract public List<Tasks> findCompleteTasks();
	
	/**
	 * 仅更新状态
	 */
	abstract public void updateTasksStatus(int id, int status);
	
	/**
	 * 获取关联任务数据
	 */
	abstract public Tasks getTasks(int id);
	
	/**
	 * 更新活动数据
	 */
	abstract public void updateTasks(Tasks tasks);
	
	abstract public void updateUserBehaviorCycle(UserBehaviorCycle userBehaviorCycle);
	
	abstract public void updateUserBehaviorCycleUseProp(Integer id, String useProp);
	
	/**
	 * Target of the public update wrappers. property is a column name such as "login" or
	 * "victory_all", and value is 1, 0 or a ranking.
	 */
	abstract public void updateUserBehaviorCycleByProperty(Integer id, String property, Integer raceId, Object value);
	
	/**
	 * 获取用户循环行为记录
	 */
	public abstract UserBehaviorCycle getUserBehaviorCycle(int id);
	
	/**
	 * 合并循环活动信息
	 * @param group
	 *            已有的信息
	 * @param property
	 *            要合并的信息
	 * @return 合并后的信息
	 */
	public abstract String updatePropertyGroupUtil(String group,String property);
	
	
	/**
	 * Called by the four-argument overload with a computed start and end time and a null extra.
	 */
	public abstract void saveUserBehaviorSingle(Integer raceId, String extra, String useProp, String score, Date startTime, Date endTime);
	
	public abstract void saveTasks(Tasks tasks);
	public abstract void saveTasks(Integer id,String firstType,String secondType,String thirdType,
			String num,String startTime,String endTime, String status,String extra8,String extra9,String extra10,
			String extra11,String extra12,String extra13,String extra14);
	
	/**
	 * checkTasksCompleted calls this for tasks ended more than seven days ago.
	 */
	public abstract void deleteTasks(int id);
	
	public abstract void saveRecharge(Recharge recharge);
	public abstract void saveRecharge(String orderNo,Integer type, String moneyAmount, String remark, Date time);
	
	abstract public void updateTasks(Integer id,Integer status,String firstType,String secondType,String thirdType,
			String num,String startTime,String endTime,String extra8,String extra9,String extra10,
			String extra11,String extra12,String extra13,String extra14,String extra15);
	/**
	 * 保存用户循环行为记录
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return 保存记录的Id
	 */
	public abstract long saveUserBehaviorCycle(String login, String race, String victory, String useProp, String highestRanking, String victoryAll, Date startTime, Date todayTime, Date endTime);
	/**
	 * The same slots as the save variant, plus the id of an existing record.
	 */
	public abstract void updateUserBehaviorCycle(Integer id,String login, String race, String victory, String useProp, String highestRanking, String victoryAll, Date startTime, Date todayTime, Date endTime);
	public abstract void deleteUserBehaviorSingle(Date endTime);
	
	/**
	 * 获取最新的任务时间
	 */
	abstract public String getLastTaskDate();
	
	/**
	 * 获取指定日期的用户循环记录Id
	 */
	abstract public long getUserBehaviorCycleId(Date now);
	
	/**
	 * 获取今日的用户循环记录Id
	 */
	abstract public long getUserBehaviorTodayId();
	
	/**
	 * 合并用户循环行为记录
	 */
	abstract public void mergeUserBehaviorCycle(Date mMarkTodayDate);
	
    /**
     * 	清空已有任务
     */
	abstract public void emptyTasks();
	
	/**
	 * 	清空已有用户资产记录
	 */
	abstract public void emptyUserAssets();
	
	/**
	 * Full forms of the asset operations; the three-argument public overloads call these with null
	 * assetType and remark.
	 */
	abstract public void increaseUserAssets(Integer assetId, String assetType, String assetNum, Integer eventId, String remark);
	abstract public void decreaseUserAssets(Integer assetId, String assetType,String assetNum, Integer eventId,String remark);
	abstract public String mergeAllUserAssets(Integer assetId,String assetType,Integer eventId,String remark);
	abstract public String mergeIncreaseUserAssets(Integer assetId,String assetType,Integer eventId,String remark);
	abstract public String mergeDecreaseUserAssets(Integer assetId,String assetType,Integer eventId,String remark);
}
