/*
 * Keeps the game's save data in a local database through six DAO objects: tasks, recharge records,
 * asset flow entries, per-day behavior cycles and single race records. The constructor creates the
 * database singleton, builds the DAOs and resolves today's cycle id into a static field, which
 * login updates later refresh. Task status is stored as text and parsed to an int before it is
 * compared with COMPLETE_STATUS and VOID_STATUS from the superclass. Behavior counters are kept as
 * "id-value;id-value" strings that the two property utilities rewrite. Asset changes are appended
 * as flow rows marked "1" or "-1", and the merge methods fold those rows into single totals.
 */
package com.galvivia.crazyspeed.save.db;

import android.content.Context;

import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.save.db.dao.AssetsDao;
import com.galvivia.crazyspeed.save.db.dao.AssetsFlowDao;
import com.galvivia.crazyspeed.save.db.dao.RechargeDao;
import com.galvivia.crazyspeed.save.db.dao.TasksDao;
import com.galvivia.crazyspeed.save.db.dao.UserBehaviorCycleDao;
import com.galvivia.crazyspeed.save.db.dao.UserBehaviorSingleDao;
import com.galvivia.crazyspeed.save.model.Assets;
import com.galvivia.crazyspeed.save.model.AssetsFlow;
import com.galvivia.crazyspeed.save.model.Recharge;
import com.galvivia.crazyspeed.save.model.Tasks;
import com.galvivia.crazyspeed.save.model.UserBehaviorCycle;
import com.galvivia.crazyspeed.save.model.UserBehaviorSingle;
import com.belletra.base.util.DateUtil;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.debug.ZLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersisitenceDatabaseHelper extends PersisitenceHelper { // 使用数据库

	private AssetsDao mAssetsDao; // 资产表格的对象
	private AssetsFlowDao mAssetsFlowDao; // 资产流水表格的对象
	private RechargeDao mRechargeDao; // 充值表格的对象
	private TasksDao mTasksDao; // 任务表格的对象
	private UserBehaviorCycleDao mUserBehaviorCycleDao; // 周期表格的对象
	private UserBehaviorSingleDao mUserBehaviorSingleDao; // 单次行为表格的对象
	/**
	 * Static, so every instance shares it; each construction and each "login" update overwrites
	 * it.
	 */
	private static long mUserBehaviorTodayId; // 用户每日数据

	public PersisitenceDatabaseHelper(Context tContext) {
		super(tContext);
		// The singleton is created before any DAO is built and before the cycle lookup below reads
		// a table.
		CarDBHelper.createSingleton(mContext);							// 创建数据库单例
		mAssetsDao = new AssetsDao(mContext, Assets.class);				// 资产
		mAssetsFlowDao = new AssetsFlowDao(mContext, AssetsFlow.class);	// 资产流水
		mRechargeDao = new RechargeDao(mContext, Recharge.class);		// 充值功能
		mTasksDao = new TasksDao(mContext, Tasks.class);				// 任务功能
		mUserBehaviorCycleDao = new UserBehaviorCycleDao(mContext, UserBehaviorCycle.class);		// 每个周期的玩家
		mUserBehaviorSingleDao = new UserBehaviorSingleDao(mContext, UserBehaviorSingle.class);	// 单次
		// This lookup may insert cycle rows, so constructing the helper can write to the database;
		// it throws a RuntimeException if that insert yields an id of zero or less.
		mUserBehaviorTodayId = getUserBehaviorCycleId(mMarkTodayDate);				// 玩家每天的初始化
	}

	@Override
	public String getLastTaskDate() {											// 最近一条任务的开始时间
		// Newest first by id, so index 0 is the most recently inserted task.
		String strSql = "select*from tasks order by id desc"; // 按检索任务id的逆序输出
		String strDate = null;
		List<Tasks> list = mTasksDao.execSqlQuery(strSql, null);				// 将逆序返回集合保存
		ZLog.d("PersisitenceHelper", "getLastTaskDate list.size() = "+ list.size());
		// When the table is empty strDate stays null and null is returned.
		if (list != null && list.size() > 0) {									// 得到一个逆序集合
			strDate = list.get(0).getStartTime();								// 第一组就是新的数据，打印任务表格的id；
			ZLog.d("PersisitenceHelper", "getLastTaskDate list.get(0).getId() = "
					+ list.get(0).getId());
		}
		return strDate;
	}

	/**
	 * 在list中，查找没有完成的任务项，状态小于3就是没完成
	 * 如果返回list的长度是0 表示没有任务
	 */
	@Override
	public List<Tasks> findUncompleteTasks() {
		// Returns an empty list, never null, when the table has no rows.
		List<Tasks> list = mTasksDao.find(); // list保存到手上
		List<Tasks> retList = new ArrayList<Tasks>();
		if (list != null && list.size() > 0) {			//  防止空指针，表上没有数据
			for (int i = 0; i < list.size(); i++) {
				// Status text is parsed with StringUtil.stringToInt, and any value below
				// COMPLETE_STATUS counts as unfinished.
				if (StringUtil.stringToInt(list.get(i).getStatus()) < COMPLETE_STATUS) {		// 状态小于3表示未完成
					retList.add(list.get(i));
				}
			}
			return retList;
		}
		return retList;
	}

	@Override
	public List<Tasks> findCompleteTasks() {								// 输出已完成
		Date endTime;
		String strSql = "select*from tasks order by id desc";
		List<Tasks> list = mTasksDao.execSqlQuery(strSql, null);			// 按id逆序取得任务
		// Besides collecting finished tasks, this loop also deletes void and expired rows, so
		// calling it changes the tasks table.
		List<Tasks> retList = new ArrayList<Tasks>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// A task whose end time cannot be parsed is compared as if it ended today.
				endTime = mMarkTodayDate;									// 解析失败时默认为当天
				try {
					endTime = formatDate.parse(list.get(i).getEndTime());	// 解析任务结束时间
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (StringUtil.stringToInt(list.get(i).getStatus()) == COMPLETE_STATUS) { 	// 已完成
					retList.add(list.get(i));
				}
				// Integer division matches any status from 300 to 399; for example, status 3
				// multiplied by 100 through updateTasksRewardNum becomes 300, and 300 / 100 == 3.
				if (StringUtil.stringToInt(list.get(i).getStatus()) / 100 == 3) { // 状态百位为3也算已完成
					retList.add(list.get(i));
				}

				if (StringUtil.stringToInt(list.get(i).getStatus()) == VOID_STATUS) { // 任务已经失效
					// The row is deleted while the in-memory list keeps it, so the loop goes on
					// over the list it already read.
					mTasksDao.delete(list.get(i).getId().intValue());
				}

				// An unfinished task is deleted when DateUtil.daysOfTwo, given today and its end
				// time, returns a negative count.
				if (DateUtil.daysOfTwo(mMarkTodayDate, endTime) < 0
						&& StringUtil.stringToInt(list.get(i).getStatus()) < COMPLETE_STATUS) { // 根据当前日期来删除过期任务
					mTasksDao.delete(list.get(i).getId().intValue());
				}
			}
			return retList;
		}
		return retList;
	}

	/**
	 * 找出任务表中的所有项
	 */
	@Override
	public List<Tasks> findTasks() {
		return mTasksDao.execSqlQuery("select*from tasks order by id desc",	null); // 按id逆序查询
	}

	/**
	 * 删除tasks表中的项
	 */
	@Override
	public void deleteTasks(int tId) {
		mTasksDao.delete(tId);
	}

	/**
	 * 根据ID更新项的状态
	 */
	@Override
	public void updateTasksStatus(int tId, int tStatus) {
		Tasks tTasks = mTasksDao.get(tId);
		// The status column is text, so the int is stored as its decimal string.
		tTasks.setStatus("" + tStatus);
		mTasksDao.update(tTasks);
	}

	/**
	 * 在数据库中表现为，将状态值乘以倍数（tTimes）
	 */
	@Override
	public void updateTasksRewardNum(int tId, int tTimes) {
		Tasks tTasks = mTasksDao.get(tId);
		// Multiplies the parsed status, so "3" with tTimes 100 becomes "300", which
		// findCompleteTasks then counts as complete.
		tTasks.setStatus(""
				+ (StringUtil.stringToInt(tTasks.getStatus()) * tTimes));
		mTasksDao.update(tTasks);
	}

	@Override
	public Tasks getTasks(int tId) {
		return mTasksDao.get(tId);
	}

	/**
	 * 返回今日行为周期的id
	 */
	@Override
	public long getUserBehaviorTodayId() {
		// Only reads the static id; it does not check whether the day has changed since that id
		// was set.
		return mUserBehaviorTodayId;
	}

	/**
	 * 获取行为周期的id，没有则新建
	 */
	@Override
	public long getUserBehaviorCycleId(Date tTime) {
		// Zero means no cycle for that day has been found yet.
		long cycleId = 0;
		List<UserBehaviorCycle> list = findUserBehaviorCycle();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Two dates match when formatDate renders them as the same string; cycles with a
				// null end time, such as the open row that mergeUserBehaviorCycle keeps, are never
				// matched.
				if (list.get(i).getEndTime() != null && formatDate.format(tTime).equals(
						formatDate.format(list.get(i).getEndTime()))) {
					cycleId = list.get(i).getId().intValue();
					break;
				}
			}
		} else {
			// On an empty table an open-ended cycle (end time null) is inserted first; the loop
			// could never match it, so cycleId stays 0 and a second, dated cycle is inserted
			// below.
			saveUserBehaviorCycle(null, null, null, null, null, null,
					mMarkTodayDate, mMarkTodayDate, null);
		}
		if (cycleId == 0) {
			cycleId = saveUserBehaviorCycle(null, null, null, null, null, null,
					mMarkTodayDate, mMarkTodayDate, tTime);
		}
		// An insert id of zero or less is treated as a failed save.
		if (cycleId <= 0) {
			throw new RuntimeException("持久化失败！");
		}
		return cycleId;
	}

	/**
	 * 返回周期（阶段）
	 */
	@Override
	public UserBehaviorCycle getUserBehaviorCycle(int tId) {
		return mUserBehaviorCycleDao.get(tId);
	}

	/**
	 * 寻找周期（阶段）
	 */
	@Override
	public List<UserBehaviorCycle> findUserBehaviorCycle() {
		return mUserBehaviorCycleDao.find();
	}

	/**
	 * 更新属性
	 */
	@Override
	public void updateUserBehaviorCycleByProperty(Integer tId,
			String propertyName, Integer propertyId, Object addValue) {

		ZLog.d("PersisitenceHelper",
				"updateUserBehaviorCycleByProperty propertyName = "
						+ propertyName);

		// A login re-resolves today's cycle, which may insert a new day's row, and sends the
		// update to that row whatever tId the caller passed.
		if ("login".equals(propertyName)) {												// 登录时改用今日周期的id
			mUserBehaviorTodayId = getUserBehaviorCycleId(mMarkTodayDate);
			if ((int)mUserBehaviorTodayId != tId.intValue()) {
				tId = (int)mUserBehaviorTodayId;
			}
		}

		UserBehaviorCycle ubc = getUserBehaviorCycle(tId);

		// highest_ranking 只在新值更大时才更新
		if ("highest_ranking".equals(propertyName)
				&& StringUtil.stringToInt(ubc.getHighestRanking()) >= ((Integer) addValue)
						.intValue()) {
			// Returns before any write, so the stored time is also left unchanged when the new
			// ranking is not higher.
			return;
		}

		if ("login".equals(propertyName)) {
			// Adds addValue to the login count; for example, "2" plus 1 is stored as "3".
			ubc.setLogin(""
					+ (StringUtil.stringToInt(ubc.getLogin()) + ((Integer) addValue)
							.intValue()));
		} else if ("race".equals(propertyName)) {
			// race, victory, use_prop and victory_all each bump only the entry for propertyId in
			// their "id-value" string.
			ubc.setRace(updatePropertyUtil(ubc.getRace(), propertyId,
					(Integer) addValue));
		} else if ("victory".equals(propertyName)) {
			ubc.setVictory(updatePropertyUtil(ubc.getVictory(), propertyId,
					(Integer) addValue));
		} else if ("use_prop".equals(propertyName)) {
			ubc.setUseProp(updatePropertyUtil(ubc.getUseProp(), propertyId,
					(Integer) addValue));
		} else if ("highest_ranking".equals(propertyName)) {
			ubc.setHighestRanking("" + ((Integer) addValue).intValue());
		} else if ("victory_all".equals(propertyName)) {
			ubc.setVictoryAll(updatePropertyUtil(ubc.getVictoryAll(),
					propertyId, (Integer) addValue));
		}

		// Any name that reaches this point, including one that no branch recognises, still stamps
		// the time and writes the row.
		ubc.setTime(mMarkTodayDate);

		mUserBehaviorCycleDao.update(ubc);
	}

	@Override
	public void updateUserBehaviorCycleUseProp(Integer tId, String tPropValues) {
		UserBehaviorCycle ubc = getUserBehaviorCycle(tId);
		// tPropValues is a whole "id-value;id-value" group, and every pair in it is merged into
		// the stored string.
		ubc.setUseProp(updatePropertyGroupUtil(ubc.getUseProp(), tPropValues));
		ubc.setTime(mMarkTodayDate);
		mUserBehaviorCycleDao.update(ubc);
	}

	/**
	 * 更新现在周期
	 */
	@Override
	public void updateUserBehaviorCycle(UserBehaviorCycle tUserBehaviorCycle) {
		mUserBehaviorCycleDao.update(tUserBehaviorCycle);
	}

	/**
	 * 将充值存入表中
	 */
	@Override
	public void saveRecharge(Recharge tRecharge) {
		mRechargeDao.insert(tRecharge);
	}

	/**
	 * 保存充值的金额
	 */
	@Override
	public void saveRecharge(String tMoneyAmount, Integer tAssetId,
			String tAssetNum, String tAssetDesc, Date tUpdateTime) {
		Recharge tRecharge = new Recharge(tMoneyAmount, tAssetId, tAssetNum,
				tAssetDesc, tUpdateTime);
		mRechargeDao.insert(tRecharge);
	}

	/**
	 * 返回充值表格
	 */
	@Override
	public List<Recharge> findRecharge() {
		return mRechargeDao.find();
	}

	/**
	 * 保存任务进数据库
	 */
	@Override
	public void saveTasks(Tasks tTasks) {
		mTasksDao.insert(tTasks);
	}

	/**
	 * 更新任务
	 */
	@Override
	public void updateTasks(Tasks tTasks) {
		mTasksDao.update(tTasks);
	}

	/**
	 * 清空任务的数据表
	 */
	@Override
	public void emptyTasks() {
		// Deletes every row, compacts the file, and resets the autoincrement counter so the next
		// inserted task gets id 1 again.
		mTasksDao.execSql("delete from 'tasks'", null);
		mTasksDao.execSql("vacuum", null);
		mTasksDao.execSql("update sqlite_sequence set seq=0 where name='tasks'",
				null);
	}

	/**
	 * 保存任务
	 */
	@Override
	public void saveTasks(Integer tTaskId, String tTaskTitle, String tCon1Type,
			String tCon2Type, String tCon3Type, String tConNum, String tConDesc,
			String tRewardType, String tRewardDesc, String tRewardNum,
			String tipsType, String isRandom, String tStatus,
			String tStartTime, String tEndTime) {
		// No id is set here; the DAO insert supplies it.
		Tasks tTasks = new Tasks(tTaskId, tTaskTitle, tCon1Type, tCon2Type,
				tCon3Type, tConNum, tConDesc, tRewardType, tRewardDesc,
				tRewardNum, tipsType, isRandom, tStatus, tStartTime, tEndTime);
		mTasksDao.insert(tTasks);
	}

	/**
	 * 更新任务
	 */
	@Override
	public void updateTasks(Integer id, Integer tTaskId, String tTaskTitle,
			String tCon1Type, String tCon2Type, String tCon3Type,
			String tConNum, String tConDesc, String tRewardType,
			String tRewardDesc, String tRewardNum, String tipsType,
			String isRandom, String tStatus, String tStartTime, String tEndTime) {
		Tasks tTasks = new Tasks(tTaskId, tTaskTitle, tCon1Type, tCon2Type,
				tCon3Type, tConNum, tConDesc, tRewardType, tRewardDesc,
				tRewardNum, tipsType, isRandom, tStatus, tStartTime, tEndTime);
		// The update picks the row to overwrite by the id set here.
		tTasks.setId(id);
		mTasksDao.update(tTasks);
	}

	/**
	 * 保存行为的周期，返回新记录的id
	 */
	@Override
	public long saveUserBehaviorCycle(String login, String race,
			String victory, String useProp, String highestRanking,
			String victoryAll, Date time, Date startTime, Date endTime) {
		UserBehaviorCycle ubc = new UserBehaviorCycle(login, race, victory,
				useProp, highestRanking, victoryAll, time, startTime, endTime);
		// The insert's return value is passed on as the new id; getUserBehaviorCycleId relies on
		// it being positive.
		return mUserBehaviorCycleDao.insert(ubc);
	}

	/**
	 * 更新周期
	 */
	@Override
	public void updateUserBehaviorCycle(Integer id, String login, String race,
			String victory, String useProp, String highestRanking,
			String victoryAll, Date time, Date startTime, Date endTime) {
		UserBehaviorCycle ubc = new UserBehaviorCycle(login, race, victory,
				useProp, highestRanking, victoryAll, time, startTime, endTime);
		ubc.setId(id);
		mUserBehaviorCycleDao.update(ubc);
	}

	/**
	 * 将结束时间早于指定时间的周期合并到第一条记录中
	 */
	@Override
	public void mergeUserBehaviorCycle(Date tMergeTime) {
		List<UserBehaviorCycle> list = mUserBehaviorCycleDao.find();
		if (list != null && list.size() > 0) {
			// The first row returned by find() serves as the accumulator; if it still has an end
			// time, it is reopened with a null end time starting today.
			if (list.get(0).getEndTime() != null) {
				list.get(0).setEndTime(null);
				list.get(0).setStartTime(mMarkTodayDate);
				mUserBehaviorCycleDao.update(list.get(0));
			}

			for (int i = 1; i < list.size(); i++) {
				// Only rows for which DateUtil.daysOfTwo(tMergeTime, endTime) is negative are
				// merged and then deleted.
				if (DateUtil.daysOfTwo(tMergeTime, list.get(i).getEndTime()) < 0) {
					// Counter strings are summed id by id through updatePropertyGroupUtil.
					list.get(0).setRace(
							updatePropertyGroupUtil(list.get(0).getRace(),
									list.get(i).getRace()));
					list.get(0).setUseProp(
							updatePropertyGroupUtil(list.get(0).getUseProp(),
									list.get(i).getUseProp()));
					list.get(0).setVictory(
							updatePropertyGroupUtil(list.get(0).getVictory(),
									list.get(i).getVictory()));
					list.get(0).setVictoryAll(
							updatePropertyGroupUtil(
									list.get(0).getVictoryAll(),
									list.get(i).getVictoryAll()));
					// Each merged row adds at most one login, so a row with login "5" adds 1; the
					// first row therefore counts the cycles that had any login.
					int login = 0;
					if (StringUtil.stringToInt(list.get(i).getLogin()) > 0) {
						login++;
					}
					list.get(0)
							.setLogin(
									""
											+ (StringUtil.stringToInt(list
													.get(0).getLogin()) + login));
					// Keeps the larger of the two parsed rankings.
					if (StringUtil.stringToInt(list.get(0).getHighestRanking()) < StringUtil
							.stringToInt(list.get(i).getHighestRanking())) {
						list.get(0).setHighestRanking(
								list.get(i).getHighestRanking());
					}
					list.get(0).setTime(mMarkTodayDate);
					mUserBehaviorCycleDao.delete(list.get(i).getId().intValue());
				}
			}
			// Written once after the loop, even when no row was merged.
			mUserBehaviorCycleDao.update(list.get(0));
		} else {
			// An empty table gets a fresh open-ended cycle starting today.
			saveUserBehaviorCycle(null, null, null, null, null, null,
					mMarkTodayDate, mMarkTodayDate, null);
		}
	}

	/**
	 * 删除结束时间早于指定时间的单次个人行为数据
	 */
	@Override
	public void deleteUserBehaviorSingle(Date tDeleteTime) {
		List<UserBehaviorSingle> list = mUserBehaviorSingleDao.find();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Deletes a single-race row when DateUtil.daysOfTwo(tDeleteTime, endTime) is
				// negative; other rows are kept.
				if (DateUtil.daysOfTwo(tDeleteTime, list.get(i).getEndTime()) < 0) {
					mUserBehaviorSingleDao.delete(list.get(i).getId().intValue());
				}
			}
		}
	}

	/**
	 * 返回单次行为表
	 */
	@Override
	public List<UserBehaviorSingle> findUserBehaviorSingle() {
		return mUserBehaviorSingleDao.find();
	}

	/**
	 * 保存单次行为的数据
	 */
	@Override
	public void saveUserBehaviorSingle(Integer tRaceId, String tRaceDscr,
			String tUseProp, String tScore, Date tStartTime, Date tEndTime) {
		UserBehaviorSingle ubc = new UserBehaviorSingle(tRaceId, tRaceDscr,
				tUseProp, tScore, tStartTime, tEndTime);
		mUserBehaviorSingleDao.insert(ubc);
	}

	/**
	 * 资产增加流水
	 */
	@Override
	public void increaseUserAssets(Integer tAssetId, String tAssetDesc,
			String tAssetNum, Integer tEventId, String tEventDesc) {
		// No balance is stored; each gain is a new row with flow direction "1", stamped with
		// mMarkTodayDate.
		AssetsFlow assetsFlow = new AssetsFlow(tAssetId, tAssetDesc, tAssetNum,
				"1", tEventId, tEventDesc, mMarkTodayDate);
		mAssetsFlowDao.insert(assetsFlow);
	}

	/**
	 * 资产减少
	 */
	@Override
	public void decreaseUserAssets(Integer tAssetId, String tAssetDesc,
			String tAssetNum, Integer tEventId, String tEventDesc) {
		// Same as an increase, but the row carries direction "-1", so merges subtract its amount.
		AssetsFlow assetsFlow = new AssetsFlow(tAssetId, tAssetDesc, tAssetNum,
				"-1", tEventId, tEventDesc, mMarkTodayDate);
		mAssetsFlowDao.insert(assetsFlow);
	}

	/**
	 * 合并所有资产流水为一条总资产记录
	 */
	@Override
	public String mergeAllUserAssets(Integer tAssetId, String tAssetDesc,
			Integer tEventId, String tEventDesc) {
		long tAssetNum = 0;
		// Every row is summed whatever its asset id; rows whose direction is neither 1 nor -1 are
		// ignored.
		List<AssetsFlow> list = mAssetsFlowDao.find();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (StringUtil.stringToInt(list.get(i).getFlowTo()) == 1) {
					// Amounts that cannot be parsed add 0; for example, flows +100, +50 and -30
					// give a total of 120.
					tAssetNum += parseLongOrZero(list.get(i).getAssetNum());
				} else if (StringUtil.stringToInt(list.get(i).getFlowTo()) == -1) {
					tAssetNum -= parseLongOrZero(list.get(i).getAssetNum());
				}
			}
		}
		// Clears the whole table before the single total row is inserted.
		emptyUserAssets();
		String flowTo = "1";
		// A negative total is stored as its magnitude with direction "-1": a total of -20 becomes
		// amount "20" with "-1", while the return value keeps the sign as "-20".
		if (tAssetNum < 0) {
			flowTo = "-1";
		}
		AssetsFlow assetsFlow = new AssetsFlow(tAssetId, tAssetDesc, ""
				+ Math.abs(tAssetNum), flowTo, tEventId, tEventDesc,
				mMarkTodayDate);
		mAssetsFlowDao.insert(assetsFlow);
		return "" + tAssetNum;
	}

	/**
	 * 最终总资产增加
	 */
	@Override
	public String mergeIncreaseUserAssets(Integer asset_id, String asset_desc,
			Integer event_id, String event_desc) {
		long tAssetNum = 0;
		List<AssetsFlow> list = mAssetsFlowDao.find();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Only inbound rows are summed and deleted; outbound rows are left in place.
				if (StringUtil.stringToInt(list.get(i).getFlowTo()) == 1) {
					tAssetNum += parseLongOrZero(list.get(i).getAssetNum());
					mAssetsFlowDao.delete(list.get(i).getId().intValue());
				}
			}
		}
		String flowTo = "1";
		// A new inbound row is inserted even when the sum is 0.
		AssetsFlow assetsFlow = new AssetsFlow(asset_id, asset_desc, ""
				+ tAssetNum, flowTo, event_id, event_desc, mMarkTodayDate);
		mAssetsFlowDao.insert(assetsFlow);
		return "" + tAssetNum;
	}

	/**
	 * 最终总资产减少
	 */
	@Override
	public String mergeDecreaseUserAssets(Integer asset_id, String asset_desc,
			Integer event_id, String event_desc) {
		long tAssetNum = 0;
		List<AssetsFlow> list = mAssetsFlowDao.find();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Mirror of the increase merge: only outbound rows are summed and deleted.
				if (StringUtil.stringToInt(list.get(i).getFlowTo()) == -1) {
					tAssetNum += parseLongOrZero(list.get(i).getAssetNum());
					mAssetsFlowDao.delete(list.get(i).getId().intValue());
				}
			}
		}
		String flowTo = "-1";
		AssetsFlow assetsFlow = new AssetsFlow(asset_id, asset_desc, ""
				+ tAssetNum, flowTo, event_id, event_desc, mMarkTodayDate);
		mAssetsFlowDao.insert(assetsFlow);
		// The stored amount is unsigned, but the returned text is prefixed with "-"; for example,
		// 30 returns "-30" and 0 returns "-0".
		return "-" + tAssetNum;
	}

	/**
	 * 清空assets_flow表并重置自增序列
	 */
	@Override
	public void emptyUserAssets() {
		// Same sequence as emptyTasks: delete all rows, vacuum, then reset the assets_flow
		// autoincrement counter.
		mAssetsFlowDao.execSql("delete from 'assets_flow'", null);
		mAssetsFlowDao.execSql("vacuum", null);
		mAssetsFlowDao.execSql(
				"update sqlite_sequence set seq=0 where name='assets_flow'",
				null);
	}

	// 把资产数量解析为long，无法解析时返回0
	private static long parseLongOrZero(String value) {
		try {
			// Long.parseLong throws NumberFormatException for null as well as for malformed text,
			// so both cases give 0.
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * 更新"id-值;id-值"格式的属性串中的单个属性
	 * @param propertyValue		属性的值
	 * @param propertyId		能力Id
	 * @param addValue			增加的值，为0时清零
	 */
	private String updatePropertyUtil(String propertyValue, int propertyId,
			int addValue) {
		// Rebuilds the string entry by entry; each kept entry is prefixed with ";", so the result
		// always starts with ";" unless it is empty.
		ZLog.d("PersisitenceHelper", "updatePropertyUtil propertyValue = "
				+ propertyValue);

		boolean hasProperty = false;
		String newPropertyValue = "";

		if (!StringUtil.isBlank(propertyValue)) {
			newPropertyValue = propertyValue;
		}

		// Blank pieces, such as the leading empty piece produced by a ";" prefix, are skipped
		// below.
		String[] prop = newPropertyValue.split(";");
		newPropertyValue = "";
		if (prop != null && prop.length > 0) {
			for (int i = 0; i < prop.length; i++) {
				if (!StringUtil.isBlank(prop[i])) {
					// Each non-blank entry is read in id-value form, with subProp[1] taken as the
					// value.
					String[] subProp = prop[i].split("-");
					if (propertyId == StringUtil.stringToInt(subProp[0])) {
						// For example, "1-4;2-1" with id 2 and add 3 gives ";1-4;2-4"; with add 0
						// it gives ";1-4;2-0".
						if (addValue == 0) {
							subProp[1] = "0";
						} else {
							subProp[1] = ""
									+ (StringUtil.stringToInt(subProp[1]) + addValue);
						}
						prop[i] = subProp[0] + "-" + subProp[1];
						// Every entry with a matching id is updated, so duplicate ids all receive
						// the addition.
						hasProperty = true;
					}
					newPropertyValue += ";" + prop[i];
				}
			}
		}

		if (!hasProperty) {
			// A missing id is appended with addValue, even when that is 0; for example, id 5 add 2
			// on "1-4" gives ";1-4;5-2".
			newPropertyValue += ";" + propertyId + "-" + addValue;
		}

		return newPropertyValue;
	}

	/**
	 * 批量更新属性，其中addValue是一个集合
	 */
	@Override
	public String updatePropertyGroupUtil(String propertyValue, String addValue) {
			// A blank addValue returns the base string unchanged, without adding the ";" prefix.
			String newPropertyValue = "";
			if (!StringUtil.isBlank(propertyValue)) {
				newPropertyValue = propertyValue;
			}

			if (!StringUtil.isBlank(addValue)) {						// 作为更新的值，不为空时，需要更新
				String[] addProp = addValue.split(";");				// 用；作为分隔符
				if (addProp != null && addProp.length > 0) {			// 更新属性
					for (int m = 0; m < addProp.length; m++) {			// 指针移动
						if (!StringUtil.isBlank(addProp[m])) {
							// Each added pair re-splits the accumulated result, so later pairs see
							// earlier ones; for example, base "1-2" with "1-3;1-4" gives ";1-5",
							// then ";1-9".
							String[] prop = newPropertyValue.split(";");	// 基于已更新的结果继续合并
							newPropertyValue = "";
							boolean hasProperty = false;				// 具体哪种属性需要更新
							String[] addSubProp = addProp[m].split("-");
							int propertyId = StringUtil.stringToInt(addSubProp[0]);
							// Each added entry is split on "-", and its value is read from the
							// second piece.
							int addPropValue = StringUtil.stringToInt(addSubProp[1]);
							if (prop != null && prop.length > 0) {
								for (int i = 0; i < prop.length; i++) {
									if (!StringUtil.isBlank(prop[i])) {
										String[] subProp = prop[i].split("-");
										if (propertyId == StringUtil.stringToInt(subProp[0])) {
											// As in updatePropertyUtil, a zero increment resets a
											// matching entry to 0 instead of leaving it unchanged.
											if (addPropValue == 0) {		// 增加值为0时清零
												subProp[1] = "0";
											} else {
												subProp[1] = ""
														+ (StringUtil.stringToInt(subProp[1]) + addPropValue);
											}
											prop[i] = subProp[0] + "-" + subProp[1];
											hasProperty = true;
										}
										newPropertyValue += ";" + prop[i];
									}
								}
							}

							if (!hasProperty) {			// 从无属性到有属性
								newPropertyValue += ";" + propertyId + "-"
										+ addPropValue;
							}
						}
					}
				}
			}
			return newPropertyValue;		// 返回更新的属性
		}
}
