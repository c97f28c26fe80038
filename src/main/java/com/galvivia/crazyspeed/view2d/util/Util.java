/*
 * Static helpers that read two shared sources: the static game configuration in Init (ALL_MAP,
 * ALL_CAR) and the save-state singleton returned by PlayerInfo.getInstance(). Maps are found by
 * scanning for a matching id, and models inside a map are then reached by a 1-based index, so most
 * lookups subtract 1 before calling get(). Player progress for a model is an int array of task ids
 * in which 0 marks an empty slot. Other methods write to the save state, such as canGoNextMap,
 * which moves the current map pointer, and addPlayerItemNum. The rest turn numbers into drawable
 * resource ids and fill views with digit images.
 */
package com.galvivia.crazyspeed.view2d.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.Constant;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.MapModel;
import com.galvivia.crazyspeed.view2d.init2d.MapSave;
import com.galvivia.crazyspeed.view2d.init2d.ModelSave;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.task.Task;
import com.belletra.f3d.debug.WLog;
import com.belletra.gui.customview.ImageView2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so callers use the class without creating an instance, and its only
 * mutable state is the unLockAll flag.
 */
public class Util {

	/** 数字图片类型 */
	public final static int NUM_IMG_25_PX = 0;
	/**
	 * Style selectors passed as numToImgIndex to showNum and showNumFixLength; each picks one of
	 * the numToImg* digit tables.
	 */
	public final static int PUBLIC_NUM_IMG = 1;
	public final static int NUM_IMG_YELLOW = 2;
	/**
	 * Matches the case 7 branch of the six-view showTime, which draws red 35px digits.
	 */
	public final static int NUM_RED = 7;
	/**
	 * Gold digit style used by showNum; it has no branch in either showTime overload.
	 */
	public final static int GAME_GOLD_NUM = 50;
	public final static int GOLD_FINISH_BEISHU = 51;

	/**
	 * 小屏幕类型
	 */
	public final static int SCREEN_SIZE_SMALL = 480;
	/**
	 * 中屏幕类型
	 */
	public final static int SCREEN_SIZE_MIDDLE = 640;

	/**
	 * 大屏幕类型，屏幕宽 1040px 或者更大
	 */
	public final static int SCREEN_SIZE_BIG = 1040; 
	/**
	 * Static, so one value is shared by every caller for the life of the process.
	 */
	public static boolean unLockAll;

	public static void startActivity(Activity activity, Class<?> cls) {
		// The Intent is built from the application context, but the launch goes through the
		// activity itself.
		Intent mIntent = new Intent(activity.getApplicationContext(), cls);
		activity.startActivity(mIntent);
	}

	/** 增加一个成功闯关的任务id */
	public static void addSuccessfulTask(int mapid, int modelindex, int taskid) {
		// Finds the save for mapid by linear scan; modelindex is 1-based, so model 1 is element 0
		// of the model list.
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapid) {
				ModelSave modelSave = PlayerInfo.getInstance().map.get(i).getModelList().get(modelindex - 1);
				int[] t = modelSave.getSuccessTaskId();
				// Writes taskid into the first empty (0) slot only. If every slot is already used,
				// the call changes nothing. A taskid already present is not checked, so calling
				// again with it stores a second copy.
				for (int j = 0; j < t.length; j++) {
					if (t[j] == 0) {
						t[j] = taskid;
						break;
					}
				}
				// Stops after the first save whose id matches, so only that entry is ever updated.
				break;
			}
		}
	}

	/**
	 * 判断能否去下一个关卡
	 * 
	 * @return 0能 -1地图锁死 -2奖杯不够 -3初次进入黄金时代
	 * */
	public static int canGoNextMap() {
		// Both stay 0 if the current MAP_ID is not in ALL_MAP; those zeros are then written back
		// and checkIsHasMap(0) decides the result.
		int mapid = 0;
		int modelindex = 0;
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() == PlayerInfo.getInstance().MAP_ID) {
				// A model index equal to the map's model count means the player is on the last
				// model, so the target becomes model 1 of the following map.
				if (Init.ALL_MAP.get(i).getMapModels().size() == PlayerInfo.getInstance().MAP_ID_INDEX) {
					// Wrapping assumes map ids run 1..ALL_MAP.size(): with 14 maps, finishing map
					// 14 sends the player back to map 1.
					if (PlayerInfo.getInstance().MAP_ID == Init.ALL_MAP.size()) {
						mapid = 1;
					} else {
						mapid = PlayerInfo.getInstance().MAP_ID + 1;
					}
					modelindex = 1;
				} else {
					mapid = PlayerInfo.getInstance().MAP_ID;
					// Example: on map 3 model 2 of 4, the target becomes map 3 model 3.
					modelindex = PlayerInfo.getInstance().MAP_ID_INDEX + 1;
				}
				break;
			}
		}
		// The new position is stored before any check, so PlayerInfo points at the target even
		// when the method returns -1, -2 or -3.
		PlayerInfo.getInstance().MAP_ID = mapid;
		PlayerInfo.getInstance().MAP_ID_INDEX = modelindex;
		// A map counts as unlocked only when a save entry exists for it.
		if (checkIsHasMap(mapid)) {
			int needCupNum = returnMapNeedCupNum(mapid);// 该关卡需要的奖杯数
			// The cup check runs before the gold-race check, so a locked gold race with too few
			// cups reports -2, not -3.
			if (PlayerInfo.getInstance().getCup() < needCupNum) {// 奖杯不够
				return -2;
			}else{
				if(isGoldRace(mapid)){
					// Reads the stored time of the target model from the fields just updated
					// above. A non-zero time on a gold race map returns -3; a zero time returns 0.
					if(getMapTime(PlayerInfo.getInstance().MAP_ID, PlayerInfo.getInstance().MAP_ID_INDEX) != 0){
						return -3;
					}
				}
				return 0;
			}
			
		}else{
			return -1;//锁住
		}
	}

	/** 根据车辆索引号处理跑道上驾驶该车辆的跑车滑车旁边挂的车图标 */
	public static int challengeIndexToResImgId(int index) {
		int[] imgResId = { R.drawable.select_car_car1, R.drawable.select_car_car2, R.drawable.select_car_car3, R.drawable.select_car_car4, R.drawable.select_car_car5,
				R.drawable.select_car_car6, R.drawable.select_car_car7, R.drawable.select_car_car8 };
		// Index is 0-based and must be 0..7; any other value throws
		// ArrayIndexOutOfBoundsException.
		return imgResId[index];
	}

	/** 该map里的model 是否所有的任务都完成了 */
	public static boolean checkAllTaskIsSuccess(int mapid, int modelindex) {
		// Finds the save for mapid, then treats any 0 slot in the model's task array as an
		// unfinished task.
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapid) {
				int[] t = PlayerInfo.getInstance().map.get(i).getModelList().get(modelindex - 1).getSuccessTaskId();
				for (int j = 0; j < t.length; j++) {
					if (t[j] == 0) {
						return false;
					}
				}
				return true;

			}
		}
		// A map with no save entry also reports true.
		return true;
	}

	/**
	 * 判断网络链接是否可用
	 */
	public static boolean checkConnState(Context ctx) {
		ConnectivityManager netMag;
		netMag = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info;
		// getActiveNetworkInfo returns null when no network is active, and the null check handles
		// that case.
		info = netMag.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}

	public static boolean checkIsHasMap(int mapID) {
		// Presence in the player's saved map list is what unlocks a map; mapIsLock is the negation
		// of this scan.
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断车辆是否已强化
	 * */
	public static boolean checkStreng(int carIndex) {
		// Car indexes 4 and 6 also count as enhanced while their test-drive counters are above
		// zero, even if they are not in the streng list.
		if(carIndex == 4 && PlayerInfo.getInstance().getCar5TestDrive() > 0){
			return true;
		}
		if(carIndex == 6 && PlayerInfo.getInstance().getCar7TestDrive() > 0){
			return true;
		}
		// Otherwise the car is enhanced only when its index appears in PlayerInfo's streng list.
		for (int j = 0; j < PlayerInfo.getInstance().streng.size(); j++) {
			if (PlayerInfo.getInstance().streng.get(j) == carIndex)
				return true;
		}
		return false;
	}

	/**
	 * Control bonus: 1 when the car is in the streng list, else 0. Unlike checkStreng, test drives
	 * give no bonus.
	 */
	public static float getControlStreng(int carIndex) {
		for (int j = 0; j < PlayerInfo.getInstance().streng.size(); j++) {
			if (PlayerInfo.getInstance().streng.get(j) == carIndex)
				return 1;
		}
		return 0;
	}

	/**
	 * Speed bonus: 2 when the car is in the streng list, else 0.
	 */
	public static float getSpeedStreng(int carIndex) {
		for (int j = 0; j < PlayerInfo.getInstance().streng.size(); j++) {
			if (PlayerInfo.getInstance().streng.get(j) == carIndex)
				return 2;
		}
		return 0;
	}

	/**
	 * Acceleration bonus: 2 when the car is in the streng list, else 0.
	 */
	public static float getAccelerateStreng(int carIndex) {
		for (int j = 0; j < PlayerInfo.getInstance().streng.size(); j++) {
			if (PlayerInfo.getInstance().streng.get(j) == carIndex)
				return 2;
		}
		return 0;
	}

	/**
	 * 检测该任务是否成功
	 * */
	public static boolean checkTheTaskIsSuccess(int mapid, int modelindex, int taskId) {
		// Matches by task id stored in the model's success array, not by slot position; returns
		// false when the map has no save entry.
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapid) {
				int[] t = PlayerInfo.getInstance().map.get(i).getModelList().get(modelindex - 1).getSuccessTaskId();
				for (int j = 0; j < t.length; j++) {
					if (t[j] == taskId)
						return true;
				}
				return false;
			}
		}
		return false;
	}

	public static Animation getBtnAnimation(Context context) {
		// Loads a new Animation object from resources on every call.
		Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.btn_anim);
		return scaleAnim;
	}

	/**
	 * 获取地图名次的奖励
	 * 
	 * @param ranking
	 *            该关卡的名次
	 */
	public static int getMapReward(int mapId, int modelindex, int ranking) {
		// Looks the reward up in the static configuration, not in the save, so it works for maps
		// the player has not unlocked.
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() == mapId) {
				switch (ranking) {
				case 1:
					// modelindex is 1-based. Places 1 to 3 each read their own configured reward.
					return Init.ALL_MAP.get(i).getMapModels().get(modelindex - 1).getOne();
				case 2:
					return Init.ALL_MAP.get(i).getMapModels().get(modelindex - 1).getTwo();
				case 3:
					return Init.ALL_MAP.get(i).getMapModels().get(modelindex - 1).getThree();

				// Places 0 and 4 to 7 earn nothing. Any other ranking throws, as does a mapId that
				// is not in ALL_MAP.
				case 0:
				case 4:
				case 5:
				case 6:
				case 7:
					return 0;
				default:
					throw new RuntimeException("this is error ranking=" + ranking);
				}
			}
		}
		throw new RuntimeException("this is error! not find the modelIndex=" + modelindex);

	}

	/**
	 * Returns the saved time of a model, or 0 when the map has no save entry; getModelTime throws
	 * instead in that case.
	 */
	public static long getMapTime(int mapid, int modelIndex) {
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapid) {
				long t = PlayerInfo.getInstance().map.get(i).getModelList().get(modelIndex - 1).getTime();
				return t;
			}
		}
		return 0;
	}

	public static int getMaxPrizeOfCurrentRaces() {
		return 0;

	}

	/**
	 * Same lookup as getMapTime, but a map without a save entry throws a RuntimeException instead
	 * of returning 0.
	 */
	public static long getModelTime(int mapid, int modelindex) {
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapid) {
				long time = PlayerInfo.getInstance().map.get(i).getModelList().get(modelindex - 1).getTime();
				return time;
			}
		}
		throw new RuntimeException("this is error! not find! mapid=" + mapid);
	}

	/**
	 * 得到玩家道具数量
	 * 
	 * @param type
	 */
	public static int getPlayerItemNum(int type) {
		// Type codes 0 to 5 map to money and the item counters, 401 to cups and 404 to oil. Type 6
		// always reads 0 and any other code throws.
		PlayerInfo.Info info = PlayerInfo.getInstance();
		switch (type) {
		case 0:
			return info.getMoney();
		case 1:
			return info.getItemMissile();
		case 2:
			return info.getItemMine();
		case 3:
			return info.getItemDefense();
		case 4:
			return info.getItemSpeedUp();
		case 5:
			return info.getItemBig();
		case 6:
			return 0;
		case 401://奖杯
			return info.getCup();
		case 404://石油
			return info.getOil();
		default:
			throw new RuntimeException("错误的道具类型: " + type);
		}
	}

	public static int addPlayerItemNum(int type, int add) {
		PlayerInfo.Info info = PlayerInfo.getInstance();
		// The new total is current plus add with no clamping, so a negative add can take a counter
		// below zero; the same total is returned.
		int num = getPlayerItemNum(type) + add;
		switch (type) {
		case 0:
			info.setMoney(num);
			break;
		case 1:
			info.setItemMissile(num);
			break;
		case 2:
			info.setItemMine(num);
			break;
		case 3:
			info.setItemDefense(num);
			break;
		case 4:
			info.setItemSpeedUp(num);
			break;
		case 5:
			info.setItemBig(num);
			break;
		case 6:
			// Type 6 stores no count: it writes time 0 to model 1 of map 2, and the returned num
			// is just 0 + add.
			Util.updateMapTime(2, 1, 0);
			
			break;
		case 401://奖杯
			info.setCup(num);
			break;
		case 404://石油
			 info.setOil(num);
			 break;
		default:
			throw new RuntimeException("错误的道具类型: " + type);
		}
		return num;
	}

	/** 返回这个关卡内获取的奖杯数 */
	public static int getPrizeCupInTheMap(int mapid) {
		// Sums the cup prize of every finished task in every model of the map's save. It returns 0
		// if the map has no save.
		int num = 0;
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() != mapid)
				continue;

			List<ModelSave> modelSaveList = PlayerInfo.getInstance().map.get(i).getModelList();
			for (int j = 0; j < modelSaveList.size(); j++) {
				int[] successTask = modelSaveList.get(j).getSuccessTaskId();
				for (int k = 0; k < successTask.length; k++) {
					// Each non-zero slot holds a 1-based task number used to index the configured
					// task list. Example: slots {1, 3, 0} in model 2 add the cups of tasks 1 and 3
					// of model 2.
					if (successTask[k] != 0) {
						// The model is identified by the saved modelindex, not by its position in
						// the list, so the two must agree with the configuration.
						num += getTaskPrize(mapid, modelSaveList.get(j).getModelindex(), successTask[k]);
					}
				}
			}
			break;
		}
		return num;
	}

	/** 返回这个模块内获取的奖杯数 */
	public static int getPrizeCupInTheModel(int mapid, int modelindex) {
		// Same sum as getPrizeCupInTheMap but for one model, reached by its 1-based position in
		// the saved list.
		int num = 0;
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() != mapid)
				continue;
			
			int[] successTask = PlayerInfo.getInstance().map.get(i).getModelList().get(modelindex - 1).getSuccessTaskId();
			for (int k = 0; k < successTask.length; k++) {
				if (successTask[k] != 0) {
					num += Util.getTaskPrize(mapid, modelindex, successTask[k]);
				}
			}
			break;
		}
		return num;
	}

	/**
	 * 获取任务的描述
	 * 
	 * @param index
	 *            第几个任务
	 */
	public static String getTaskDes(int mapId, int ModelIndex, int index, Context ctx) {
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() == mapId) {
				// Both ModelIndex and index are 1-based; index 1 is the first configured task of
				// the model.
				String temp = Init.ALL_MAP.get(i).getMapModels().get(ModelIndex - 1).getAllTasks()[index - 1].getDes();
				// A description that is exactly a number from 1 to 122 is a key for a localized
				// string resource. Any other text is returned unchanged.
				if (Util.canToNumber(temp)) {
					int num = Integer.parseInt(temp);
					String result = Util.changeString(ctx, num);
					if (result != null)
						return result;
				}
				return temp;
			}
		}
		// Reached only when mapId is not in ALL_MAP.
		throw new RuntimeException("this is not find! mapId=" + mapId + ",modelIndex=" + ModelIndex + "index = " + index);
	}

	private static boolean canToNumber(String temp) {
		// Exact string match against "1".."122", so forms such as "05", "+5" or " 5" are not
		// treated as numbers and Integer.parseInt never sees them.
		for (int i = 1; i <= 122; i++) {
			if (temp.compareTo(String.valueOf(i)) == 0)
				return true;
		}
		return false;
	}

	/**
	 * Maps keys 1..122 to the matching map_stringN resource and returns null for anything else.
	 */
	private static String changeString(Context ctx, int stringId) {
		int rightId = 0;
		switch (stringId) {
		case 1:
			rightId = R.string.map_string1;
			break;
		case 2:
			rightId = R.string.map_string2;
			break;
		case 3:
			rightId = R.string.map_string3;
			break;
		case 4:
			rightId = R.string.map_string4;
			break;
		case 5:
			rightId = R.string.map_string5;
			break;
		case 6:
			rightId = R.string.map_string6;
			break;
		case 7:
			rightId = R.string.map_string7;
			break;
		case 8:
			rightId = R.string.map_string8;
			break;
		case 9:
			rightId = R.string.map_string9;
			break;
		case 10:
			rightId = R.string.map_string10;
			break;
		case 11:
			rightId = R.string.map_string11;
			break;
		case 12:
			rightId = R.string.map_string12;
			break;
		case 13:
			rightId = R.string.map_string13;
			break;
		case 14:
			rightId = R.string.map_string14;
			break;
		case 15:
			rightId = R.string.map_string15;
			break;
		case 16:
			rightId = R.string.map_string16;
			break;
		case 17:
			rightId = R.string.map_string17;
			break;
		case 18:
			rightId = R.string.map_string18;
			break;
		case 19:
			rightId = R.string.map_string19;
			break;
		case 20:
			rightId = R.string.map_string20;
			break;
		case 21:
			rightId = R.string.map_string21;
			break;
		case 22:
			rightId = R.string.map_string22;
			break;
		case 23:
			rightId = R.string.map_string23;
			break;
		case 24:
			rightId = R.string.map_string24;
			break;
		case 25:
			rightId = R.string.map_string25;
			break;
		case 26:
			rightId = R.string.map_string26;
			break;
		case 27:
			rightId = R.string.map_string27;
			break;
		case 28:
			rightId = R.string.map_string28;
			break;
		case 29:
			rightId = R.string.map_string29;
			break;
		case 30:
			rightId = R.string.map_string30;
			break;
		case 31:
			rightId = R.string.map_string31;
			break;
		case 32:
			rightId = R.string.map_string32;
			break;
		case 33:
			rightId = R.string.map_string33;
			break;
		case 34:
			rightId = R.string.map_string34;
			break;
		case 35:
			rightId = R.string.map_string35;
			break;
		case 36:
			rightId = R.string.map_string36;
			break;
		case 37:
			rightId = R.string.map_string37;
			break;
		case 38:
			rightId = R.string.map_string38;
			break;
		case 39:
			rightId = R.string.map_string39;
			break;
		case 40:
			rightId = R.string.map_string40;
			break;
		case 41:
			rightId = R.string.map_string41;
			break;
		case 42:
			rightId = R.string.map_string42;
			break;
		case 43:
			rightId = R.string.map_string43;
			break;
		case 44:
			rightId = R.string.map_string44;
			break;
		case 45:
			rightId = R.string.map_string45;
			break;
		case 46:
			rightId = R.string.map_string46;
			break;
		case 47:
			rightId = R.string.map_string47;
			break;
		case 48:
			rightId = R.string.map_string48;
			break;
		case 49:
			rightId = R.string.map_string49;
			break;
		case 50:
			rightId = R.string.map_string50;
			break;
		case 51:
			rightId = R.string.map_string51;
			break;
		case 52:
			rightId = R.string.map_string52;
			break;
		case 53:
			rightId = R.string.map_string53;
			break;
		case 54:
			rightId = R.string.map_string54;
			break;
		case 55:
			rightId = R.string.map_string55;
			break;
		case 56:
			rightId = R.string.map_string56;
			break;
		case 57:
			rightId = R.string.map_string57;
			break;
		case 58:
			rightId = R.string.map_string58;
			break;
		case 59:
			rightId = R.string.map_string59;
			break;
		case 60:
			rightId = R.string.map_string60;
			break;
		case 61:
			rightId = R.string.map_string61;
			break;
		case 62:
			rightId = R.string.map_string62;
			break;
		case 63:
			rightId = R.string.map_string63;
			break;
		case 64:
			rightId = R.string.map_string64;
			break;
		case 65:
			rightId = R.string.map_string65;
			break;
		case 66:
			rightId = R.string.map_string66;
			break;
		case 67:
			rightId = R.string.map_string67;
			break;
		case 68:
			rightId = R.string.map_string68;
			break;
		case 69:
			rightId = R.string.map_string69;
			break;
		case 70:
			rightId = R.string.map_string70;
			break;
		case 71:
			rightId = R.string.map_string71;
			break;
		case 72:
			rightId = R.string.map_string72;
			break;
		case 73:
			rightId = R.string.map_string73;
			break;
		case 74:
			rightId = R.string.map_string74;
			break;
		case 75:
			rightId = R.string.map_string75;
			break;
		case 76:
			rightId = R.string.map_string76;
			break;
		case 77:
			rightId = R.string.map_string77;
			break;
		case 78:
			rightId = R.string.map_string78;
			break;
		case 79:
			rightId = R.string.map_string79;
			break;
		case 80:
			rightId = R.string.map_string80;
			break;
		case 81:
			rightId = R.string.map_string81;
			break;
		case 82:
			rightId = R.string.map_string82;
			break;
		case 83:
			rightId = R.string.map_string83;
			break;
		case 84:
			rightId = R.string.map_string84;
			break;
		case 85:
			rightId = R.string.map_string85;
			break;
		case 86:
			rightId = R.string.map_string86;
			break;
		case 87:
			rightId = R.string.map_string87;
			break;
		case 88:
			rightId = R.string.map_string88;
			break;
		case 89:
			rightId = R.string.map_string89;
			break;
		case 90:
			rightId = R.string.map_string90;
			break;
		case 91:
			rightId = R.string.map_string91;
			break;
		case 92:
			rightId = R.string.map_string92;
			break;
		case 93:
			rightId = R.string.map_string93;
			break;
		case 94:
			rightId = R.string.map_string94;
			break;
		case 95:
			rightId = R.string.map_string95;
			break;
		case 96:
			rightId = R.string.map_string96;
			break;
		case 97:
			rightId = R.string.map_string97;
			break;
		case 98:
			rightId = R.string.map_string98;
			break;
		case 99:
			rightId = R.string.map_string99;
			break;
		case 100:
			rightId = R.string.map_string100;
			break;
		case 101:
			rightId = R.string.map_string101;
			break;
		case 102:
			rightId = R.string.map_string102;
			break;
		case 103:
			rightId = R.string.map_string103;
			break;
		case 104:
			rightId = R.string.map_string104;
			break;
		case 105:
			rightId = R.string.map_string105;
			break;
		case 106:
			rightId = R.string.map_string106;
			break;
		case 107:
			rightId = R.string.map_string107;
			break;
		case 108:
			rightId = R.string.map_string108;
			break;
		case 109:
			rightId = R.string.map_string109;
			break;
		case 110:
			rightId = R.string.map_string110;
			break;
		case 111:
			rightId = R.string.map_string111;
			break;
		case 112:
			rightId = R.string.map_string112;
			break;
		case 113:
			rightId = R.string.map_string113;
			break;
		case 114:
			rightId = R.string.map_string114;
			break;
		case 115:
			rightId = R.string.map_string115;
			break;
		case 116:
			rightId = R.string.map_string116;
			break;
		case 117:
			rightId = R.string.map_string117;
			break;
		case 118:
			rightId = R.string.map_string118;
			break;
		case 119:
			rightId = R.string.map_string119;
			break;
		case 120:
			rightId = R.string.map_string120;
			break;
		case 121:
			rightId = R.string.map_string121;
			break;
		case 122:
			rightId = R.string.map_string122;
			break;
		default:
			return null;
		}
		// Resolves the resource for the context's current locale.
		return ctx.getResources().getString(rightId);
	}

	/**
	 * 获取任务的奖杯
	 * 
	 * @param index
	 *            第几个任务
	 */
	public static int getTaskPrize(int mapId, int ModelIndex, int index) {
		// Both indexes are 1-based. A mapId not in ALL_MAP throws, and an index outside the task
		// array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() == mapId) {
				return Init.ALL_MAP.get(i).getMapModels().get(ModelIndex - 1).getAllTasks()[index - 1].getCup();
			}
		}
		throw new RuntimeException("this is not find! mapId=" + mapId + ",modelIndex=" + ModelIndex + "index = " + index);
	}

	/**
	 * @return 返回关卡的可以获取的奖杯数量
	 * */
	public static int getTotalPrizeCupInTheMap(int mapid) {
		// Adds up each configured model's own cup value for the map, rather than summing the cups
		// of its tasks. It returns 0 for an unknown mapid.
		int num = 0;
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() != mapid)
				continue;
			List<MapModel> mm = Init.ALL_MAP.get(i).getMapModels();
			for (int j = 0; j < mm.size(); j++) {
				num += mm.get(j).getCup();
			}
			break;
		}
		return num;
	}

	/**
	 * @return 返回模块获取的奖杯数量
	 * */
	public static int getTotalPrizeCupInTheModel(int mapid, int modelindex) {
		int num = 0;
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() != mapid)
				continue;
			Task[] t = Init.ALL_MAP.get(i).getMapModels().get(modelindex - 1).getAllTasks();
			// A model with no task array is counted as worth 5 cups; otherwise its tasks' cups are
			// summed.
			if (t == null) {
				num = 5;
			} else {
				for (int j = 0; j < t.length; j++) {
					num += t[j].getCup();
				}
			}
			break;
		}
		return num;
	}

	public static boolean hasCar(int carId) {
		
		// 参数carid是车在数据表中的Id
		return (isCarBought(carId) || (carId == 4 && PlayerInfo.getInstance().getCar5TestDrive() > 0) || 
				(carId == 6 && PlayerInfo.getInstance().getCar7TestDrive() > 0));
	}

	public static boolean isCarBought(int carId) {
		for (int i = 0; i < PlayerInfo.getInstance().car.size(); i++) {
			// Compares the primitive id with each unboxed Integer in the saved car list.
			if (carId == PlayerInfo.getInstance().car.get(i))
				return true;
		}
		return false;
	}

	public static boolean hasEnoughGoldToBuy(int carIndex) {
		// Init.ALL_CAR is read by list position, so carIndex must be a valid index there.
		int price = Init.ALL_CAR.get(carIndex).getPrice();
		//与金币价格乘以10000
		price *= 10000;
		return (PlayerInfo.getInstance().getMoney() >= price);
	}
	
	
	public static boolean isBetterCar(int first,int second){
		// Compares car numbers only: the higher number counts as the better car.
		if(first > second)
			return true;
		else
			return false;
	}

	/** 判断内部文件file是否存在 */
	public static boolean isFileExist(String fileName, Context context) {

		WLog.d("isFileExist 1");
		// getFilesDir is the app's private files directory; the file name is resolved directly
		// under it.
		File f = context.getFilesDir();// 获得包名下的files目录
		WLog.d("isFileExist 2");
		if (f == null) {
			WLog.d("isFileExist 3");
			return false;
		} else {
			// 文件的全路径
			String pathName = f.getAbsolutePath() + "/" + fileName;
			// 打印 全路径
			WLog.d("full path: " + pathName);
			// 构造文件
			File file = new File(pathName);
			// Returns true only when the file exists; a null files directory or a missing file
			// both give false.
			if(file.exists()){
				return true;
			}
		}
		
		return false;
	}

	public static boolean isFirstEntryGoldRace() {
		// Returns the saved gold-race guide flag as it is stored.
		return PlayerInfo.getInstance().mGoldGuide;
	}

	public static boolean isFirstMap() {
		return PlayerInfo.getInstance().MAP_ID == 1;
	}
	
	public static boolean isGoldRace(int mapId){
		// Gold races are recognized only by these three fixed map ids.
		return (mapId == 2 || mapId == 6 || mapId == 10);//黄金赛数量大于3个时修改
	}

	public static boolean mapIsLock(int mapID) {
		// A map is locked when the player's save has no entry with its id.
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapID) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @return 返回可以解锁的地图中的最大地图id
	 */
	public static int getMaxMap(){
		// Returns 1 when no map in the range qualifies.
		int maxId = 1;
		// Scans fixed ids 1 to 14 and keeps the highest one that is both saved and affordable in
		// cups. The short-circuit check means returnMapNeedCupNum runs only for saved maps, and it
		// throws if such a map is missing from ALL_MAP.
		for(int i = 1; i <= 14; i++){
			if(!mapIsLock(i) && PlayerInfo.getInstance().getCup() >= returnMapNeedCupNum(i)){
				maxId = i;
			}
		}
		return maxId;
	}

	/**
	 * 把数字0-9转换成25px尺寸的图片ID
	 * */
	public static int numToImg25(int num) {
		// Digits 0 to 9 map to 25px images; any other value returns -1.
		int resId = -1;
		switch (num) {
		case 0:
			resId = R.drawable.num_25_px_0;
			break;
		case 1:
			resId = R.drawable.num_25_px_1;
			break;
		case 2:
			resId = R.drawable.num_25_px_2;
			break;
		case 3:
			resId = R.drawable.num_25_px_3;
			break;
		case 4:
			resId = R.drawable.num_25_px_4;
			break;
		case 5:
			resId = R.drawable.num_25_px_5;
			break;
		case 6:
			resId = R.drawable.num_25_px_6;
			break;
		case 7:
			resId = R.drawable.num_25_px_7;
			break;
		case 8:
			resId = R.drawable.num_25_px_8;
			break;
		case 9:
			resId = R.drawable.num_25_px_9;
			break;
		default:
			break;
		}
		return resId;
	}

	/**
	 * 把数字0-9转换成35px尺寸的red图片ID
	 * */
	public static int numToImg35Red(int num) {
		// Digits 0 to 9 map to red 35px images; any other value returns -1.
		int resId = -1;
		switch (num) {
		case 0:
			resId = R.drawable.num_35_px_0_red;
			break;
		case 1:
			resId = R.drawable.num_35_px_1_red;
			break;
		case 2:
			resId = R.drawable.num_35_px_2_red;
			break;
		case 3:
			resId = R.drawable.num_35_px_3_red;
			break;
		case 4:
			resId = R.drawable.num_35_px_4_red;
			break;
		case 5:
			resId = R.drawable.num_35_px_5_red;
			break;
		case 6:
			resId = R.drawable.num_35_px_6_red;
			break;
		case 7:
			resId = R.drawable.num_35_px_7_red;
			break;
		case 8:
			resId = R.drawable.num_35_px_8_red;
			break;
		case 9:
			resId = R.drawable.num_35_px_9_red;
			break;
		default:
			break;
		}
		return resId;
	}

	public static int numToImgGold(int num) {
		// Digits 0 to 9 map to gold digit images; any other value returns -1.
		int resId = -1;
		switch (num) {
		case 0:
			resId = R.drawable.gold_num_0;
			break;
		case 1:
			resId = R.drawable.gold_num_1;
			break;
		case 2:
			resId = R.drawable.gold_num_2;
			break;
		case 3:
			resId = R.drawable.gold_num_3;
			break;
		case 4:
			resId = R.drawable.gold_num_4;
			break;
		case 5:
			resId = R.drawable.gold_num_5;
			break;
		case 6:
			resId = R.drawable.gold_num_6;
			break;
		case 7:
			resId = R.drawable.gold_num_7;
			break;
		case 8:
			resId = R.drawable.gold_num_8;
			break;
		case 9:
			resId = R.drawable.gold_num_9;
			break;
		default:
			break;
		}
		return resId;
	}

	public static int numToImgGoldBeiShu(int num) {
		// Maps a digit to a gold_finish image, with 0 and 1 both giving gold_finish_1; values
		// outside 0 to 9 return -1.
		int resId = -1;
		switch (num) {
		case 0:
			resId = R.drawable.gold_finish_1;
			break;
		case 1:
			resId = R.drawable.gold_finish_1;
			break;
		case 2:
			resId = R.drawable.gold_finish_2;
			break;
		case 3:
			resId = R.drawable.gold_finish_3;
			break;
		case 4:
			resId = R.drawable.gold_finish_4;
			break;
		case 5:
			resId = R.drawable.gold_finish_5;
			break;
		case 6:
			resId = R.drawable.gold_finish_6;
			break;
		case 7:
			resId = R.drawable.gold_finish_7;
			break;
		case 8:
			resId = R.drawable.gold_finish_8;
			break;
		case 9:
			resId = R.drawable.gold_finish_9;
			break;
		default:
			break;
		}
		return resId;
	}

	public static int numToImgPublic(int num) {
		// Digits 0 to 9 map to finish_num images; any other value returns -1.
		int resId = -1;
		switch (num) {
		case 0:
			resId = R.drawable.finish_num_0;
			break;
		case 1:
			resId = R.drawable.finish_num_1;
			break;
		case 2:
			resId = R.drawable.finish_num_2;
			break;
		case 3:
			resId = R.drawable.finish_num_3;
			break;
		case 4:
			resId = R.drawable.finish_num_4;
			break;
		case 5:
			resId = R.drawable.finish_num_5;
			break;
		case 6:
			resId = R.drawable.finish_num_6;
			break;
		case 7:
			resId = R.drawable.finish_num_7;
			break;
		case 8:
			resId = R.drawable.finish_num_8;
			break;
		case 9:
			resId = R.drawable.finish_num_9;
			break;
		default:
			break;
		}
		return resId;
	}

	public static int numToImgYellow(int num) {
		// Digits 0 to 9 map to yellow digit images; any other value returns -1.
		int resId = -1;
		switch (num) {
		case 0:
			resId = R.drawable.num_yellow_0;
			break;
		case 1:
			resId = R.drawable.num_yellow_1;
			break;
		case 2:
			resId = R.drawable.num_yellow_2;
			break;
		case 3:
			resId = R.drawable.num_yellow_3;
			break;
		case 4:
			resId = R.drawable.num_yellow_4;
			break;
		case 5:
			resId = R.drawable.num_yellow_5;
			break;
		case 6:
			resId = R.drawable.num_yellow_6;
			break;
		case 7:
			resId = R.drawable.num_yellow_7;
			break;
		case 8:
			resId = R.drawable.num_yellow_8;
			break;
		case 9:
			resId = R.drawable.num_yellow_9;
			break;
		default:
			break;
		}
		return resId;
	}

	/** 返回地图需求的奖杯数量 **/
	public static int returnMapNeedCupNum(int mapId) {
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() == mapId) {
				// The map's door value is used as the number of cups needed to enter it. An id not
				// in ALL_MAP throws.
				return Init.ALL_MAP.get(i).getDoor();
			}
		}
		throw new RuntimeException("this is error the map is lock! mapId=" + mapId);
	}

	/** 返回地图的名次 **/
	public static int returnMapRanking(int mapId, int modelIndex) {
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapId) {
				// Returns the ranking saved for the 1-based model, or -1 when the map has no save
				// entry.
				int index = PlayerInfo.getInstance().map.get(i).getModelList().get(modelIndex - 1).getRanking();
				return index;
			}
		}
		return -1;
	}

	/**
	 * 返回屏幕的类型
	 */
	public static int returnScreenType() {
		// Buckets the screen width: 1040 and above gives BIG, 640 to 1039 gives MIDDLE and below
		// 640 gives SMALL. Example: width 720 gives 640, and width 480 gives 480.
		if ( Constant.screenWidthPx < Util.SCREEN_SIZE_BIG) {
			if (Constant.screenWidthPx < Util.SCREEN_SIZE_BIG && Constant.screenWidthPx >= Util.SCREEN_SIZE_MIDDLE) {
				return Util.SCREEN_SIZE_MIDDLE;
			} else if (Constant.screenWidthPx <= Util.SCREEN_SIZE_MIDDLE) {
				return Util.SCREEN_SIZE_SMALL;
			}
		} else {
			return Util.SCREEN_SIZE_BIG;
		}
		return Util.SCREEN_SIZE_MIDDLE;
	}

	public static int returnTheMapNeedCupNum(int mapId) {
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() == mapId) {
				// Same door lookup as returnMapNeedCupNum, with a different exception message.
				return Init.ALL_MAP.get(i).getDoor();
			}
		}
		throw new RuntimeException("this is error mapId=" + mapId);
	}

	/**
	 * 显示数字
	 * 
	 * @param layout
	 * @param context
	 * @param num
	 * @param numToImgIndex
	 *            0=25px上用的 1=public大小
	 */
	public static void showNum(ViewGroup layout, Context context, long num, int numToImgIndex, LinearLayout.LayoutParams mTempLayoutParams) {
			// Clears old digits first, so repeated calls replace the number instead of appending
			// to it.
			layout.removeAllViews();
		ArrayList<Integer> numList = new ArrayList<Integer>();
		// Zero needs its own branch because the loop below adds nothing for 0. A negative num
		// leaves the layout empty.
		if (num == 0) {
			switch (numToImgIndex) {
			case NUM_IMG_25_PX:
				numList.add(Util.numToImg25(0));
				break;
			case PUBLIC_NUM_IMG:
				numList.add(Util.numToImgPublic(0));
				break;
			case NUM_IMG_YELLOW:
				numList.add(Util.numToImgYellow(0));
				break;
			case GAME_GOLD_NUM:
				numList.add(Util.numToImgGold(0));
				break;
			case GOLD_FINISH_BEISHU:
				numList.add(Util.numToImgGoldBeiShu(0));
				break;
			default:
				throw new RuntimeException("没有该类型" + numToImgIndex);
			}
		}
		// Collects digits from the least significant end. Example: 305 collects images for 5, 0,
		// 3.
		while (num > 0) {
			switch (numToImgIndex) {
			case NUM_IMG_25_PX:
				numList.add(Util.numToImg25((int) num % 10));
				break;
			case PUBLIC_NUM_IMG:
				numList.add(Util.numToImgPublic((int) num % 10));
				break;
			case NUM_IMG_YELLOW:
				numList.add(Util.numToImgYellow((int) num % 10));
				break;
			case GAME_GOLD_NUM:
				numList.add(Util.numToImgGold((int) num % 10));
				break;
			case GOLD_FINISH_BEISHU:
				numList.add(Util.numToImgGoldBeiShu((int) num % 10));
				break;
			default:
				throw new RuntimeException("没有该类型");
			}
			num /= 10;
		}
		// Walks the list backwards so the most significant digit is added first: 305 is shown as
		// 3, 0, 5.
		for (int i = numList.size() - 1; i >= 0; i--) {
			ImageView2 iv = new ImageView2(context);
			iv.setBackgroundResource(numList.get(i));
			// Null layout params leave each image with the parent's default layout.
			if (mTempLayoutParams != null) {
				iv.setLayoutParams(mTempLayoutParams);
			}
			layout.addView(iv);
		}
	}
	/**
	 * 显示固定位数的数字，不足位数前面补0
	 * 
	 * @param layout
	 * @param context
	 * @param num
	 * @param numToImgIndex
	 *            0=25px上用的 1=public大小
	 */
	public static void showNumFixLength(ViewGroup layout, Context context,int fixLength, long num, int numToImgIndex) {
		// Builds the digit list exactly as showNum does, least significant digit first.
		layout.removeAllViews();
		ArrayList<Integer> numList = new ArrayList<Integer>();
		if (num == 0) {
			switch (numToImgIndex) {
			case NUM_IMG_25_PX:
				numList.add(Util.numToImg25(0));
				break;
			case PUBLIC_NUM_IMG:
				numList.add(Util.numToImgPublic(0));
				break;
			case NUM_IMG_YELLOW:
				numList.add(Util.numToImgYellow(0));
				break;
			case GAME_GOLD_NUM:
				numList.add(Util.numToImgGold(0));
				break;
			case GOLD_FINISH_BEISHU:
				numList.add(Util.numToImgGoldBeiShu(0));
				break;
			default:
				throw new RuntimeException("没有该类型" + numToImgIndex);
			}
		}
		while (num > 0) {
			switch (numToImgIndex) {
			case NUM_IMG_25_PX:
				numList.add(Util.numToImg25((int) num % 10));
				break;
			case PUBLIC_NUM_IMG:
				numList.add(Util.numToImgPublic((int) num % 10));
				break;
			case NUM_IMG_YELLOW:
				numList.add(Util.numToImgYellow((int) num % 10));
				break;
			case GAME_GOLD_NUM:
				numList.add(Util.numToImgGold((int) num % 10));
				break;
			case GOLD_FINISH_BEISHU:
				numList.add(Util.numToImgGoldBeiShu((int) num % 10));
				break;
			default:
				throw new RuntimeException("没有该类型");
			}
			num /= 10;
		}
		// Padding zeros are appended to the end of the reversed list, so they appear at the front
		// once it is walked backwards. Example: num 42 with fixLength 5 gives [2,4,0,0,0] and
		// displays 00042. When the number already has fixLength digits or more, the count is zero
		// or negative, no padding is added and no digit is cut.
		int preFixZero = fixLength  - numList.size();
		for(int i = 0; i < preFixZero; i++){
			switch (numToImgIndex) {
			case NUM_IMG_25_PX:
				numList.add(Util.numToImg25(0));
				break;
			case PUBLIC_NUM_IMG:
				numList.add(Util.numToImgPublic(0));
				break;
			case NUM_IMG_YELLOW:
				numList.add(Util.numToImgYellow(0));
				break;
			case GAME_GOLD_NUM:
				numList.add(Util.numToImgGold(0));
				break;
			case GOLD_FINISH_BEISHU:
				numList.add(Util.numToImgGoldBeiShu(0));
				break;
			default:
				throw new RuntimeException("没有该类型" + numToImgIndex);
			}
		}
		for (int i = numList.size() - 1; i >= 0; i--) {
			// Plain ImageViews without layout params, unlike showNum.
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(numList.get(i));
			if(i == 0){
				layout.addView(iv);
			}else{
				layout.addView(iv);
			}
		}
	}

	/**
	 * @param time
	 *            单位是毫秒
	 * */
	public static void showTime(View minTen, View minOne, View secTen, View secOne, long time, int imgIndex) {
		// Converts milliseconds to whole seconds, then splits them into mm:ss digits. Example:
		// 125000 ms is 125 s, drawn as 0, 2, 0, 5. Durations of 100 minutes or more give a
		// tens-of-minutes digit above 9, for which the digit helpers return -1.
		int time_int = (int) (time / 1000);
		// Style 0 is 25px, 1 is the finish set and 2 is yellow; any other style throws before any
		// view is changed.
		switch (imgIndex) {
		case 0:
			minTen.setBackgroundResource(Util.numToImg25(time_int / 60 / 10));
			minOne.setBackgroundResource(Util.numToImg25(time_int / 60 % 10));
			secTen.setBackgroundResource(Util.numToImg25((time_int % 60) / 10));
			secOne.setBackgroundResource(Util.numToImg25((time_int % 60) % 10));
			break;
		case 1:
			minTen.setBackgroundResource(Util.numToImgPublic(time_int / 60 / 10));
			minOne.setBackgroundResource(Util.numToImgPublic(time_int / 60 % 10));
			secTen.setBackgroundResource(Util.numToImgPublic((time_int % 60) / 10));
			secOne.setBackgroundResource(Util.numToImgPublic((time_int % 60) % 10));
			break;
		case 2:
			minTen.setBackgroundResource(Util.numToImgYellow(time_int / 60 / 10));
			minOne.setBackgroundResource(Util.numToImgYellow(time_int / 60 % 10));
			secTen.setBackgroundResource(Util.numToImgYellow((time_int % 60) / 10));
			secOne.setBackgroundResource(Util.numToImgYellow((time_int % 60) % 10));
			break;

		default:
			throw new RuntimeException("imgIndex error ===" + imgIndex);
		}

	}

	public static void showTime(View minTen, View minOne, View secTen, View secOne, View msecTen, View msecOne, long time, int imgIndex) {
		// Both values come from the time cast to int first. Example: 83456 ms gives 83 s and 456
		// ms.
		int time_int = (int) time / 1000;
		int time_msec = (int) time % 1000;
		switch (imgIndex) {
		case 0:
			minTen.setBackgroundResource(Util.numToImg25(time_int / 60 / 10));
			minOne.setBackgroundResource(Util.numToImg25(time_int / 60 % 10));
			secTen.setBackgroundResource(Util.numToImg25((time_int % 60) / 10));
			secOne.setBackgroundResource(Util.numToImg25((time_int % 60) % 10));
			// The millisecond part is cut to hundredths: 456 becomes 45 and is drawn as 4, 5, so a
			// full example reads 01:23.45.
			msecTen.setBackgroundResource(Util.numToImg25((time_msec / 10) / 10));
			msecOne.setBackgroundResource(Util.numToImg25((time_msec / 10) % 10));
			break;
		case 1:
			minTen.setBackgroundResource(Util.numToImgPublic(time_int / 60 / 10));
			minOne.setBackgroundResource(Util.numToImgPublic(time_int / 60 % 10));
			secTen.setBackgroundResource(Util.numToImgPublic((time_int % 60) / 10));
			secOne.setBackgroundResource(Util.numToImgPublic((time_int % 60) % 10));
			msecTen.setBackgroundResource(Util.numToImgPublic((time_msec / 10) / 10));
			msecOne.setBackgroundResource(Util.numToImgPublic((time_msec / 10) % 10));
			break;
		case 2:
			minTen.setBackgroundResource(Util.numToImgYellow(time_int / 60 / 10));
			minOne.setBackgroundResource(Util.numToImgYellow(time_int / 60 % 10));
			secTen.setBackgroundResource(Util.numToImgYellow((time_int % 60) / 10));
			secOne.setBackgroundResource(Util.numToImgYellow((time_int % 60) % 10));
			msecTen.setBackgroundResource(Util.numToImgYellow((time_msec / 10) / 10));
			msecOne.setBackgroundResource(Util.numToImgYellow((time_msec / 10) % 10));
			break;
		// Style 7 matches NUM_RED and uses the red 35px digit set.
		case 7:
			minTen.setBackgroundResource(Util.numToImg35Red(time_int / 60 / 10));
			minOne.setBackgroundResource(Util.numToImg35Red(time_int / 60 % 10));
			secTen.setBackgroundResource(Util.numToImg35Red((time_int % 60) / 10));
			secOne.setBackgroundResource(Util.numToImg35Red((time_int % 60) % 10));
			msecTen.setBackgroundResource(Util.numToImg35Red((time_msec / 10) / 10));
			msecOne.setBackgroundResource(Util.numToImg35Red((time_msec / 10) % 10));
			break;
		default:
			throw new RuntimeException("imgIndex error ===" + imgIndex);
		}

	}

	/**
	 * 该槽的任务是否成功
	 */
	public static boolean taskIsSuccess(int mapid, int modelindex, int index) {
		// Looks for the given task id in the model's saved success slots; returns false when the
		// map has no save entry.
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapid) {
				int[] t = PlayerInfo.getInstance().map.get(i).getModelList().get(modelindex - 1).getSuccessTaskId();
				for (int j = 0; j < t.length; j++) {
					if (t[j] == index)
						return true;
				}
				return false;
			}
		}
		return false;
	}

	/** 该槽是否有任务 */
	public static boolean theMaphasTask() {
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() == PlayerInfo.getInstance().MAP_ID) {
				// Checks the model the player is currently on, using the 1-based MAP_ID_INDEX.
				Task[] tasks = Init.ALL_MAP.get(i).getMapModels().get(PlayerInfo.getInstance().MAP_ID_INDEX - 1).getAllTasks();
				if (tasks == null) {
					return false;
				} else {
					return true;
				}
			}
		}
		// Also returns true when the current MAP_ID is not in ALL_MAP.
		return true;
	}

	public static String timeToString(long time) {
		// Truncates milliseconds to whole seconds. Any value above 3600 s is clamped to 3599, so
		// the text never goes past 59 : 59 except at exactly 3600 s, which gives 60 : 0.
		long l = (long) (time * 0.001);
		if (l > 3600) {
			l = 3599;
		}
		long min = l / 60;
		long sec = l % 60;
		// Seconds are not zero-padded: 65000 ms gives "1 : 5".
		return min + " : " + sec;
	}

	public static void unLockAllCars() {
		// Adds every configured car id the player does not already have. Cars available only
		// through a test drive also count as owned through hasCar, so they are not added.
		for (int i = 0; i < Init.ALL_CAR.size(); i++) {
			int carid = Init.ALL_CAR.get(i).getId();
			if (Util.hasCar(carid))
				continue;
			PlayerInfo.getInstance().car.add(carid);
		}
	}

	public static void unLockAllMap() {
		// Returns early when the save already holds as many maps as the configuration does.
		if (PlayerInfo.getInstance().map.size() == Init.ALL_MAP.size())
			return;
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			// Skips maps that already have a save entry, so their existing progress is kept.
			if (checkIsHasMap(Init.ALL_MAP.get(i).getId()) == true)
				continue;
			MapSave mapSave = new MapSave();
			mapSave.setMapid(Init.ALL_MAP.get(i).getId());
			List<ModelSave> modelList = new ArrayList<ModelSave>();
			for (int j = 0; j < Init.ALL_MAP.get(i).getMapModels().size(); j++) {
				ModelSave modelSave = new ModelSave();
				// Each new model save takes its index from the configured model id and gets three
				// empty (0) task slots.
				modelSave.setModelindex(Init.ALL_MAP.get(i).getMapModels().get(j).getId());
				modelSave.setSuccessTaskId(new int[3]);
				modelList.add(modelSave);
			}
			mapSave.setModelList(modelList);
			PlayerInfo.getInstance().map.add(mapSave);
		}
	}

	public static void unLockTheCars(int carid) {
		// Appends without checking, so unlocking an owned car adds its id a second time.
		PlayerInfo.getInstance().car.add(carid);
	}

	public static void updateMapTime(int mapID, int modelIndex, long time) {
		// Overwrites the saved time of a 1-based model; the call does nothing when the map has no
		// save entry.
		for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
			if (PlayerInfo.getInstance().map.get(i).getMapid() == mapID) {
				PlayerInfo.getInstance().map.get(i).getModelList().get(modelIndex - 1).setTime(time);
				break;
			}
		}
	}
	
	/**
	 * Purchase states returned by canBuyCar, which tests ownership, cups, fragments, gold and then
	 * real-money price in that order.
	 */
	public enum CAN_BUY {
		YES_WITH_GOLD, YES_WITH_MONEY, YES_WITH_FRAGMENTS, ALREADY_HAVE, NEED_CUPS, NEED_FRAGMENTS, NEED_GOLD
	}
	
	public static CAN_BUY canBuyCar(int carIdx) {
		int cups = PlayerInfo.getInstance().getCup();
		int needCups = Init.ALL_CAR.get(carIdx).getUnlockCups();
		// carIdx is passed to hasCar as a car id and used below as a position in ALL_CAR.
		if(hasCar(carIdx)){
			return CAN_BUY.ALREADY_HAVE;
		}
		if(cups >= needCups){
			boolean[] playerFragments = PlayerInfo.getInstance().getFragments();
			boolean[] requireFragments = Init.ALL_CAR.get(carIdx).getFragments();
			boolean needFragments = false;
			boolean hasEnoughFragments = true;
			// The loop runs over the player's fragment array and reads the car's requirement array
			// at the same positions. Example: required {false, true, true} against owned {true,
			// true, false} sets needFragments and fails at position 2, giving NEED_FRAGMENTS.
			for(int i = 0; i < playerFragments.length; i++){
				if(requireFragments[i]){
					needFragments = true;
					if(!playerFragments[i]){
						hasEnoughFragments = false;
						break;
					}
				}
			}
			// A car that needs any fragment can only be bought with fragments; the gold and
			// real-money checks are skipped for it.
			if(needFragments){
				return hasEnoughFragments ? CAN_BUY.YES_WITH_FRAGMENTS : CAN_BUY.NEED_FRAGMENTS;
			}else{
				if(hasEnoughGoldToBuy(carIdx)){
					return CAN_BUY.YES_WITH_GOLD;
				}else{
					// Without enough gold, a positive real-money price offers the paid purchase;
					// otherwise the result is NEED_GOLD.
					if(Init.ALL_CAR.get(carIdx).getPriceRmb() > 0){
						return CAN_BUY.YES_WITH_MONEY;
					}else{
						return CAN_BUY.NEED_GOLD;
					}
				}
			}
		}else{
			return CAN_BUY.NEED_CUPS;
		}
	}
	
	/**
	 * 从车辆id转换到道具id
	 * @param carId 车辆的Id
	 * @return 需要的道具ID
	 */
	public static int carIdToItemId(int carId){
		// Item ids for cars are offset by 101. Example: car 3 maps to item 104.
		return carId + 101;
	}
	
	/**
	 * 从车辆id转换到强化道具id
	 * @param carId 车辆的Id
	 * @return 需要的道具ID
	 */
	public static int carIdToItemIdEnhance(int carId){
		// Enhancement item ids are offset by 201. Example: car 3 maps to item 204.
		return carId + 201;
	}
	
	
	/**
	 * 从个性化属性返回该个性化车辆的小图标ID
	 * @param specialAttr 个性化属性
	 * @return 小图标ID，没有对应时返回-1
	 */
	public static int specialAttrToSmallResImgId(int specialAttr){
		// Attributes 30 to 34 each map to a small award icon; any other value returns -1.
		int resID = -1;
		switch(specialAttr){
			case 30:
				resID = R.drawable.award_fair_small;
				break;
			case 31:
				resID = R.drawable.award_crazy_small;
				break;
			case 32:
				resID = R.drawable.award_angry_small;
				break;
			case 33:
				resID = R.drawable.award_cool_small;
				break;
			case 34:
				resID = R.drawable.award_greed_small;
				break;
			default:
				break;
		}
		return resID; 
	}
	
	/**
	 * 从个性化属性返回该个性化车辆的大图标ID
	 * @param specialAttr 个性化属性
	 * @return 大图标ID，没有对应时返回-1
	 */
	public static int specialAttrToNormalResImgId(int specialAttr){
		// Attributes 30 to 34 map to the full-size icons; any other value returns -1.
		int resID = -1;
		switch(specialAttr){
			case 30:
				resID = R.drawable.award_fair;
				break;
			case 31:
				resID = R.drawable.award_crazy;
				break;
			case 32:
				resID = R.drawable.award_angry;
				break;
			case 33:
				resID = R.drawable.award_cool;
				break;
			case 34:
				resID = R.drawable.award_greedy;
				break;
			default:
				break;
		}
		return resID;
	}
	
	/**
	 * 返回车辆对应的图片
	 */
	public static int getCarImg(int mUseCarIndex) {
		// Indexes 0 to 7 select challenge_car1 to challenge_car8; anything else throws.
		int iret = 0;
		switch (mUseCarIndex) {
		case 0:
			iret = R.drawable.challenge_car1;
			break;
		case 1:
			iret = R.drawable.challenge_car2;
			break;
		case 2:
			iret = R.drawable.challenge_car3;
			break;
		case 3:
			iret = R.drawable.challenge_car4;
			break;
		case 4:
			iret = R.drawable.challenge_car5;
			break;
		case 5:
			iret = R.drawable.challenge_car6;
			break;
		case 6:
			iret = R.drawable.challenge_car7;
			break;
		case 7:
			iret = R.drawable.challenge_car8;
			break;
		default:
			throw new RuntimeException("not find mUseCarIndex=" + mUseCarIndex);
		}
		return iret;
	}

	/**
	 * 返回车辆的等级对应的图片
	 */
	public static int getCarLevelImg(int carIndex, int carLevel) {
		int iret = 0;
		// Car indexes are grouped in pairs into four grades: 0–1 d, 2–3 c, 4–5 b and 6–7 a. Level
		// 0 gets the plain badge and any other level gets the "add" badge. Example: index 5 at
		// level 2 gives challenge_b_add.
		switch (carIndex) {
		case 0:
		case 1:
			if (carLevel == 0) {
				iret = R.drawable.challenge_d2;
			} else {
				iret = R.drawable.challenge_d_add;
			}
			break;
		case 2:
		case 3:
			if (carLevel == 0) {
				iret = R.drawable.challenge_c2;
			} else {
				iret = R.drawable.challenge_c_add;
			}
			break;
		case 4:
		case 5:
			if (carLevel == 0) {
				iret = R.drawable.challenge_b2;
			} else {
				iret = R.drawable.challenge_b_add;
			}
			break;
		case 6:
		case 7:
			if (carLevel == 0) {
				iret = R.drawable.challenge_a2;
			} else {
				iret = R.drawable.challenge_a_add;
			}
			break;
		default:
			throw new RuntimeException("not find carIndex==" + carIndex);
		}
		return iret;
	}

	/**
	 * 返回车辆挑战的等级的大的描述
	 */
	public static int getCarLevel_ChallengeImg(int carIndex, int carLevel) {
		int iret = 0;
		// Same pairing of indexes to grades as getCarLevelImg, but level 0 uses the large images.
		// Other levels share the same "add" images.
		switch (carIndex) {
		case 0:
		case 1:
			if (carLevel == 0) {
				iret = R.drawable.challenge_d;
			} else {
				iret = R.drawable.challenge_d_add;
			}
			break;
		case 2:
		case 3:
			if (carLevel == 0) {
				iret = R.drawable.challenge_c;
			} else {
				iret = R.drawable.challenge_c_add;
			}
			break;
		case 4:
		case 5:
			if (carLevel == 0) {
				iret = R.drawable.challenge_b;
			} else {
				iret = R.drawable.challenge_b_add;
			}
			break;
		case 6:
		case 7:
			if (carLevel == 0) {
				iret = R.drawable.challenge_a;
			} else {
				iret = R.drawable.challenge_a_add;
			}
			break;
		default:
			throw new RuntimeException("not find carIndex==" + carIndex);
		}
		return iret;
	}
	
	public static void updateSpaecialCarAttribute(ImageView icon, TextView desc, TextView hint, int index) {
		// All three views are made visible first, so a view hidden by an earlier call is shown
		// again before the index decides.
		icon.setVisibility(View.VISIBLE);
		desc.setVisibility(View.VISIBLE);
		hint.setVisibility(View.VISIBLE);
		
		// Indexes 0, 1, 3 and 4 have no special attribute and hide all three views; indexes
		// outside 0 to 7 keep them visible and unchanged.
		switch (index) {
		case 0:
		case 1:
		case 3:
		case 4:
			icon.setVisibility(View.INVISIBLE);
			desc.setVisibility(View.INVISIBLE);
			hint.setVisibility(View.INVISIBLE);
			break;
		case 2:
			desc.setText(R.string.MESSAGE_PROP_GOLD_MULTI);
			// An enhanced car gets the colored icon, white text and no hint. Otherwise it gets a
			// gray icon and gray text, and the hint stays visible.
			if (Util.checkStreng(2)){
				icon.setBackgroundResource(R.drawable.attribute_bless);
				desc.setTextColor(0xFFFFFFFF);
				hint.setVisibility(View.INVISIBLE);
			}
			else{
				icon.setBackgroundResource(R.drawable.attribute_bless_gray);
				desc.setTextColor(0xFFB0B0B0);
			}
			break;
		case 5:
			desc.setText(R.string.MESSAGE_PROP_ITEM_ADD);
			if (Util.checkStreng(5)) {
				icon.setBackgroundResource(R.drawable.attribute_supply);
				desc.setTextColor(0xFFFFFFFF);
				hint.setVisibility(View.INVISIBLE);
			}
			else{
				icon.setBackgroundResource(R.drawable.attribute_supply_gray);
				desc.setTextColor(0xFFB0B0B0);
			}
			break;
		case 6:
			desc.setText(R.string.MESSAGE_PROP_ATTACKED_ADD);
			// checkStreng(6) is also true while car 6's test-drive counter is above zero, so the
			// colored state shows during a test drive.
			if (Util.checkStreng(6)) {
				icon.setBackgroundResource(R.drawable.attribute_concentrate);
				desc.setTextColor(0xFFFFFFFF);
				hint.setVisibility(View.INVISIBLE);
			}
			else{
				icon.setBackgroundResource(R.drawable.attribute_concentrate_gray);
				desc.setTextColor(0xFFB0B0B0);
			}
			break;
		case 7:
			desc.setText(R.string.MESSAGE_PROP_FREE_THUNDER);
			if (Util.checkStreng(7)) {
				icon.setBackgroundResource(R.drawable.attribute_miracle);
				desc.setTextColor(0xFFFFFFFF);
				hint.setVisibility(View.INVISIBLE);
			}
			else{
				icon.setBackgroundResource(R.drawable.attribute_miracle_gray);
				desc.setTextColor(0xFFB0B0B0);
			}
			break;
		default:
			break;
		}
	
		
	}
}
