/*
 * Keeps the player's save data in one lazily loaded static Info and applies purchased or granted
 * items to it. createSingleton loads Info from the saved file, or from assets when that file is
 * absent or unreadable, and getInstance then hands it out. Most counters in Info are held
 * XOR-masked, so only the getters and setters see real values. transfer flips every masked field,
 * and createInstanceForSave uses it to build a separate copy for saving. givensForProduct turns a
 * JSON gift payload into item grants through setPlayerInfoByItemId, which saves after each change.
 */
package com.galvivia.crazyspeed.view2d.init2d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.base.util.StringUtil;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.debug.ZLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static holder for the one Info shared by the game; its constructor is private, so only the
 * static methods touch mInfo.
 */
public class PlayerInfo {

	/**
	 * Serializable save record. Masked int fields hold value ^ sMagicNumber, so every read and
	 * write of them must go through the matching getter or setter.
	 */
	public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;

		// XOR mask applied to the stored counters
		public static final int sMagicNumber = 0x99e0cd9f;

		/**
		 * Masked: holds money ^ sMagicNumber, never the plain amount, except on a copy made by
		 * createInstanceForSave.
		 */
		private int money;

		private int item_speedUp, item_missile, item_mine, item_defense,
				item_big;
		private int mDouble, mAttrace, mNitrogen, mOverTime;
		private int availableSlot = 0;
		/**
		 * Four timestamps, stored unmasked; the copy constructor passes on this same array rather
		 * than a new one.
		 */
		public long[] toolslastUsedTime = new long[4];
		
		
		/**
		 * Twelve fragment flags, stored unmasked; slots 0..11 match item types 309..320.
		 */
		private boolean[] fragments = new boolean[12];
		  

		private int cup;

		/**
		 * Car indices the player owns; setPlayerInfoByItemId appends 1..7 for item ids 102..108.
		 */
		public ArrayList<Integer> car;
		
		/**
		 * Indices appended by item ids 201..208 as 0..7; duplicates are not checked.
		 */
		public ArrayList<Integer> streng;
		
		public boolean isVoiceEnable;
		public boolean isVibEnable;
		
		public int OperationMode;
		public final int OPERATION_MODE_SENSOR = 0;
		public final int OPERATION_MODE_TOUCH = 1;
		 

		public boolean Guide; 
		
		public List<MapSave> map; 
		 
		public int CAR_ID;
		
		public int MAP_ID;
		public int MAP_ID_INDEX;
		public int MAP_ID_TYPE;
		
		private int oil;
		private long oildate;

		public long mLastLoginDate;
		public boolean mGoldGuide;
		public boolean mNewPlayerGift;
		
		public SkillTree skillTree; 
		
		public boolean thirdInstruction; 

		public int neededrevenge;
		public long revengedate;
		public int spacialattr;

		private int buyNewPlayerGift;

		public int pkGiftLostCount;

		/**
		 * Starting at the mask itself makes the getter return 0 on a newly built Info, since
		 * sMagicNumber ^ sMagicNumber is 0.
		 */
		private int extraBig_SpecialCarAttribute = sMagicNumber;

		public int luckDrawCount;
		public long luckDrawLastDate;
		public int luckDrawTodayCount;
		
		private int luckDrawLucky = sMagicNumber;

		
		private int car5TestDrive = sMagicNumber;
		private int car7TestDrive = sMagicNumber;
		
		/**
		 * Package-private, so Info is made only from this package; it sets just skillTree, leaving
		 * the other fields at their declared defaults.
		 */
		Info() {
			skillTree = new SkillTree();
		}

		/**
		 * Field-by-field copy that keeps masked fields in their raw masked form, so the caller
		 * decides whether to unmask them with transfer.
		 */
		private Info(Info info) {
			money = info.money;

			// The car, streng and map lists are the same objects as the source's, so list changes
			// made through either Info show up in both.
			car = info.car;
			streng = info.streng;
			map = info.map;

			item_speedUp = info.item_speedUp;
			item_missile = info.item_missile;
			item_mine = info.item_mine;
			item_defense = info.item_defense;
			item_big = info.item_big;
			
			cup = info.cup;
			
			oil = info.oil;
			oildate = info.oildate;

			mDouble = info.mDouble;
			mAttrace = info.mAttrace;
			mNitrogen = info.mNitrogen;
			mOverTime = info.mOverTime;

			isVoiceEnable = info.isVoiceEnable;
			isVibEnable = info.isVibEnable;
			OperationMode = info.OperationMode;

			CAR_ID = info.CAR_ID;

			MAP_ID = info.MAP_ID;
			MAP_ID_INDEX = info.MAP_ID_INDEX;
			MAP_ID_TYPE = info.MAP_ID_TYPE;

			Guide = info.Guide;
			mGoldGuide = info.mGoldGuide;
			mNewPlayerGift = info.mNewPlayerGift;

			mLastLoginDate = info.mLastLoginDate;
			// A new SkillTree built from the source's, so the transfer call in
			// createInstanceForSave acts on this one and not on the live tree.
			skillTree = new SkillTree(info.skillTree);

			availableSlot = info.availableSlot;

			toolslastUsedTime = info.toolslastUsedTime;
			thirdInstruction = info.thirdInstruction;
			neededrevenge = info.neededrevenge;

			// A cloned array, since fragments is never masked and the live flags must stay
			// independent of the saved copy.
			fragments = info.fragments.clone();

			revengedate = info.revengedate;
			spacialattr = info.spacialattr;

			buyNewPlayerGift = info.buyNewPlayerGift;

			pkGiftLostCount = info.pkGiftLostCount;

			extraBig_SpecialCarAttribute = info.extraBig_SpecialCarAttribute;

			luckDrawCount = info.luckDrawCount;
			luckDrawLastDate = info.luckDrawLastDate;
			luckDrawTodayCount = info.luckDrawTodayCount;
			
			luckDrawLucky = info.luckDrawLucky;

			car5TestDrive = info.car5TestDrive;
			car7TestDrive = info.car7TestDrive;
		}

		/**
		 * Example: setMoney(100) stores 100 ^ sMagicNumber, and getMoney XORs again to give back
		 * 100.
		 */
		public void setMoney(int money) {
			this.money = sMagicNumber ^ money;
		}

		public int getMoney() {
			return money ^ sMagicNumber;
		}

		public void setItemSpeedUp(int num) {
			item_speedUp = sMagicNumber ^ num;
		}

		public int getItemSpeedUp() {
			return item_speedUp ^ sMagicNumber;
		}

		public void setItemMissile(int num) {
			item_missile = sMagicNumber ^ num;
		}

		public int getItemMissile() {
			return item_missile ^ sMagicNumber;
		}

		public void setItemMine(int num) {
			item_mine = sMagicNumber ^ num;
		}

		public int getItemMine() {
			return item_mine ^ sMagicNumber;
		}

		public void setItemDefense(int num) {
			this.item_defense = sMagicNumber ^ num;
		}

		public int getItemDefense() {
			return item_defense ^ sMagicNumber;
		}

		public void setItemBig(int nBig) {
			item_big = sMagicNumber ^ nBig;
		}

		public int getItemBig() {
			return item_big ^ sMagicNumber;
		}

		public void setCup(int num) {
			cup = sMagicNumber ^ num;
		}

		public int getCup() {
			return cup ^ sMagicNumber;
		}

		public void setOil(int num) {
			oil = sMagicNumber ^ num;
		}

		public int getOil() {
			return oil ^ sMagicNumber;
		}

		/**
		 * The int mask is widened to long before the XOR; because XOR undoes itself, getOilDate
		 * still returns the exact value passed in.
		 */
		public void setOilDate(long num) {
			oildate = num ^ sMagicNumber;
		}

		public long getOilDate() {
			return oildate ^ sMagicNumber;
		}

		public void setDouble(int mDouble) {
			this.mDouble = sMagicNumber ^ mDouble;
		}

		public int getDouble() {
			return mDouble ^ sMagicNumber;
		}

		public void setAttrace(int mAttrace) {
			this.mAttrace = sMagicNumber ^ mAttrace;
		}

		public int getAttrace() {
			return mAttrace ^ sMagicNumber;
		}

		public void setNitrogen(int mNitrogen) {
			this.mNitrogen = sMagicNumber ^ mNitrogen;
		}

		public int getNitrogen() {
			return mNitrogen ^ sMagicNumber;
		}

		public void setOverTime(int mOverTime) {
			this.mOverTime = sMagicNumber ^ mOverTime;
		}

		public int getOverTime() {
			return mOverTime ^ sMagicNumber;
		}

		public void setAvailableSlot(int nSlot) {
			availableSlot = sMagicNumber ^ nSlot;
		}

		public int getAvailableSlot() {
			return availableSlot ^ sMagicNumber;
		}

		/**
		 * Ids outside 0..11 are silently ignored.
		 */
		public void setFragment(int fragId, boolean owned) {
			if(fragId >= 0 && fragId < fragments.length)
				fragments[fragId] = owned;
		}

		/**
		 * Ids outside 0..11 read as not owned.
		 */
		public boolean getFragment(int id) {
			if(id >= 0 && id < fragments.length)
				return fragments[id];
			return false;
		}
		
		public void setLuckDrawLucky(int luckDrawLucky) {
			this.luckDrawLucky = sMagicNumber ^ luckDrawLucky;
		}
		
		public int getLuckDrawLucky() {
			return luckDrawLucky ^ sMagicNumber;
		}
		
		public void setCar5TestDrive(int car5TestDrive) {
			this.car5TestDrive = sMagicNumber ^ car5TestDrive;
		}
		
		public int getCar5TestDrive() {
			return car5TestDrive ^ sMagicNumber;
		}
		
		public void setCar7TestDrive(int car7TestDrive) {
			this.car7TestDrive = sMagicNumber ^ car7TestDrive;
		}
		
		public int getCar7TestDrive() {
			return car7TestDrive ^ sMagicNumber;
		}

		// fragment item types 309..320 map to fragment slots 0..11
		public boolean getFragmentByItemType(int itemType) {
			int id = -1;
			switch(itemType) {
			case 309:
				id = 0;
				break;
			case 310:
				id = 1;
				break;
			case 311:
				id = 2;
				break;
			case 312:
				id = 3;
				break;
			case 313:
				id = 4;
				break;
			case 314:
				id = 5;
				break;
			case 315:
				id = 6;
				break;
			case 316:
				id = 7;
				break;
			case 317:
				id = 8;
				break;
			case 318:
				id = 9;
				break;
			case 319:
				id = 10;
				break;
			case 320:
				id = 11;
				break;
			default:
				break;
			}
			
			// Item types outside 309..320 leave id at -1 and report false.
			if(id >= 0)
				return fragments[id];
			return false;
		}
		
		/**
		 * Returns a clone, so changing the result does not alter the stored flags.
		 */
		public boolean[] getFragments() {
			return fragments.clone();
		}

		/**
		 * Copies this Info, then flips the copy's masked fields so it holds plain numbers; the
		 * live instance stays masked. Getters on the copy would return masked numbers until
		 * transfer is called on it again.
		 */
		public Info createInstanceForSave() {
			Info info = new Info(this);
			info.transfer();
			return info;
		}

		/**
		 * XORs every masked field in place; calling it twice restores the starting state.
		 * fragments, the lists and the other public counters are not touched. A newly masked field
		 * must be added here as well, or it will be saved still masked.
		 */
		public void transfer() {
			money ^= sMagicNumber;

			item_speedUp ^= sMagicNumber;
			item_missile ^= sMagicNumber;
			item_mine ^= sMagicNumber;
			item_defense ^= sMagicNumber;
			item_big ^= sMagicNumber;
			
			cup ^= sMagicNumber;
			
			oil ^= sMagicNumber;
			oildate ^= sMagicNumber;

			mDouble ^= sMagicNumber;
			mAttrace ^= sMagicNumber;
			mNitrogen ^= sMagicNumber;
			mOverTime ^= sMagicNumber;

			availableSlot ^= sMagicNumber;
			buyNewPlayerGift ^= sMagicNumber;

			extraBig_SpecialCarAttribute ^= sMagicNumber;

			luckDrawLucky ^= sMagicNumber;
			
			car5TestDrive ^= sMagicNumber;
			car7TestDrive ^= sMagicNumber;
			
			// The skill tree takes part in the same flip, so it must be transferred along with
			// these fields.
			skillTree.transfer();
		}

		public int getBuyNewPlayerGift() {
			return buyNewPlayerGift ^ sMagicNumber;
		}

		public void setBuyNewPlayerGift(int buyNewPlayerGift) {
			this.buyNewPlayerGift = sMagicNumber ^ buyNewPlayerGift;
		}

		public int getExtraBig_SpecialCarAttribute() {
			return extraBig_SpecialCarAttribute ^ sMagicNumber;
		}

		public void setExtraBig_SpecialCarAttribute(
				int extraBig_SpecialCarAttribute) {
			this.extraBig_SpecialCarAttribute = sMagicNumber
					^ extraBig_SpecialCarAttribute;
		}
	}
	
	/**
	 * Null until createSingleton runs and again after destroy; getInstance throws while it is
	 * null.
	 */
	private static Info mInfo;

	private PlayerInfo() {

	}

	/**
	 * Loads only once; later calls keep the existing instance until destroy clears it.
	 */
	public static void createSingleton(Context context) {
		if(mInfo == null) {
			load(context);
		}
	}

	/**
	 * Dropping the reference makes the next createSingleton reload from storage.
	 */
	public static void destroy() {
		mInfo = null;
	}

	/**
	 * Precondition for every other static method here: createSingleton must have run first.
	 */
	public static Info getInstance() {
		if(mInfo == null)
			throw new RuntimeException("you should create the instance first!");

		return mInfo;
	}

	/**
	 * Expects a JSON object whose "givens" field holds a JSON array of gift objects. Each gift's
	 * gift_identifier and "num" are passed to getItemIdByPayId, and gift_count becomes the amount
	 * granted. A null or unparsable product string does nothing.
	 */
	public static void givensForProduct(Activity activity, String sProduct) {
		ZLog.d("ledou", "givensForProduct givensProduct: " + sProduct);

		JSONObject obj = null;
		if(sProduct != null) {
			try {
				obj = new JSONObject(sProduct);
			} catch(JSONException exception) {
				exception.printStackTrace();
			}
		}

		// When "givens" is missing, optString returns an empty string, the JSONArray constructor
		// throws, and the catch below ends the method with nothing granted.
		if(obj != null && obj.length() > 0) {
			String str = obj.optString("givens");
			ZLog.d("ledou", "givensForProduct givensProduct111: " + str);
			JSONArray arrayGivens;
			try {
				arrayGivens = new JSONArray(str);
				if(arrayGivens != null && arrayGivens.length() > 0) {
					// Fetched once and reused for every gift in the array.
					ItemPayInfo itemPayInfo = Item.getInstance().getPayInfo();
					for(int i = 0; i < arrayGivens.length(); i++) {

						JSONObject json = arrayGivens.optJSONObject(i);
						ZLog.d("ledou", "givensForProduct json: " + json.toString());
						if(json == null)
							continue;

						String giftId = json.optString("gift_identifier");
						// The payload's "num" field goes in as the type argument, and the count
						// granted comes from gift_count.
						int type = json.optInt("num");
						int num = json.optInt("gift_count");
						json.optString("expired");
						// Defaults put in first: type stays "-1" unless getItemIdByPayId writes
						// one, and such gifts are skipped below.
						HashMap<String, String> out = new HashMap<String, String>();
						out.put("type", "-1");
						out.put("num", "0");
						itemPayInfo.getItemIdByPayId(giftId, type, out);

						int itemType = StringUtil.stringToInt(out.get("type"));
						// Each grant calls setPlayerInfoByItemId, which saves, so a payload with
						// three matched gifts saves three times.
						if(itemType != -1) {
							PlayerInfo.setPlayerInfoByItemId(activity, StringUtil.stringToInt(out.get("type")), num);
							
						}
					}
					
					// Shown once for any non-empty array, even when none of its gifts matched an
					// item.
					giveGiftDialog(activity);
				}
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A single confirm button that just dismisses the dialog; it needs a Context that can show
	 * dialogs, such as the Activity passed in.
	 */
	private static void giveGiftDialog(Context context) {

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(R.string.MESSAGE_BUYGIFT_CONFIRM);
		alert.setNeutralButton(R.string.BUTTON_CONFIRM,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}
	/**
	 * Adds count to the counter that itemId names, then saves. Plain int additions can wrap on
	 * overflow; only the two test-drive counters are capped. An unknown id throws before the save.
	 */
	public static void setPlayerInfoByItemId(Context context, int itemId, int count) {

		// Throws if the singleton has not been created.
		Info playerInfo = PlayerInfo.getInstance();
		switch(itemId) {
		case 0:
		case 303:
		case 304:
		case 305:
		case 306:
		case 307:
		case 308:
			// Ids 0 and 303..308 all add to money; for example, money 500 with count 200 becomes
			// 700.
			int coin = playerInfo.getMoney() + count;
			playerInfo.setMoney(coin);
			break;

		case 1:
			playerInfo.setItemMissile(playerInfo.getItemMissile() + count);
			break;
		case 2:
			playerInfo.setItemMine(playerInfo.getItemMine() + count);
			break;
		case 3:
			playerInfo.setItemDefense(playerInfo.getItemDefense() + count);
			break;
		case 4:
			playerInfo.setItemSpeedUp(playerInfo.getItemSpeedUp() + count);
			break;
		case 5:
			playerInfo.setItemBig(playerInfo.getItemBig() + count);
			break;
			
		case 404:
			playerInfo.setOil(playerInfo.getOil() + count);
			break;
			
		case 10:
			playerInfo.setDouble(playerInfo.getDouble() + count);
			break;
			
		case 8:
			playerInfo.setAttrace(playerInfo.getAttrace() + count);
			break;
			
		case 9:
			playerInfo.setNitrogen(playerInfo.getNitrogen() + count);
			break;
			
		case 7:
			playerInfo.setOverTime(playerInfo.getOverTime() + count);
			break;
            
		// Ids 301 and 302 each add exactly one slot, whatever count is.
		case 301:
			playerInfo.setAvailableSlot(playerInfo.getAvailableSlot() + 1);
			break;
			
		case 302:
			playerInfo.setAvailableSlot(playerInfo.getAvailableSlot() + 1);
			break;

		// Cars 102..108 append index itemId - 101, with no check for a car already owned.
		case 102:
			playerInfo.car.add(1);
			break;
		case 103:
			playerInfo.car.add(2);
			break;
		case 104:
			playerInfo.car.add(3);
			break;
		case 105:
			playerInfo.car.add(4); 
			break;
		case 106:
			playerInfo.car.add(5);
			break;
		case 107:
			playerInfo.car.add(6);
			break;
		case 108:
			playerInfo.car.add(7);
			break;
		// Ids 201..208 append index itemId - 201.
		case 201:
			playerInfo.streng.add(0);
			break;
		case 202:
			playerInfo.streng.add(1);
			break;
		case 203:
			playerInfo.streng.add(2);
			break;
		case 204:
			playerInfo.streng.add(3);
			break;
		case 205:
			playerInfo.streng.add(4);
			break;
		case 206:
			playerInfo.streng.add(5);
			break;
		case 207:
			playerInfo.streng.add(6);
			break;
		case 208:
			playerInfo.streng.add(7);
			break;
			
		// Capped at 99: a counter at 95 with count 10 gives min(99, 105) = 99.
		case 115:
			playerInfo.setCar5TestDrive(Math.min(99, playerInfo.getCar5TestDrive() + count));
			break;
			
		case 117:
			playerInfo.setCar7TestDrive(Math.min(99, playerInfo.getCar7TestDrive() + count));
			break;

		// fragment items, slot index is the offset from 309
		case 309:
		case 310:
		case 311:
		case 312:
		case 313:
		case 314:
		case 315:
		case 316:
		case 317:
		case 318:
		case 319:
		case 320:
			// Sets the slot to count > 0, so a count of 0 or less clears the fragment instead of
			// granting it.
			playerInfo.setFragment(itemId - 309, count > 0);
			break;
		case 401:
			playerInfo.setCup(playerInfo.getCup() + count);
			break;
		// Unknown ids throw here, so nothing is saved for them.
		default: {
			throw new RuntimeException("\u9053\u5177\u9519\u8bef: " + itemId);
		}
		}

		// Saved with the application context after each successful grant.
		Init.save(context.getApplicationContext());
	}

	/**
	 * Three outcomes: no save file, so the asset defaults are loaded and saved; a readable save,
	 * which is used as is; or a failed read that returns null, so the asset defaults are loaded
	 * and written over it.
	 */
	private static void load(Context context) {
		if(!Util.isFileExist("playerData", context)) {
			Log.i("msg", "\u65b0\u73a9\u5bb6\uff0c\u4eceassetsFile\u521b\u5efa\u5b58\u76d8\u6587\u4ef6\uff01");
			mInfo = Init.loadFromAssetsFile(context);
			Init.save(context, mInfo);
		} else {
			Log.i("msg", "\u8bfb\u53d6\u5b58\u76d8");
			mInfo = Init.loadFromSavedFile(context);
			// A null result means the saved file could not be turned back into an Info.
			if(mInfo == null) {
				Log.i("msg", "\u5b58\u76d8\u6587\u4ef6\u635f\u574f\uff0c\u53cd\u5e8f\u5217\u5316\u5931\u8d25\uff0c\u521b\u5efa\u65b0\u5b58\u76d8\u6587\u4ef6");
				mInfo = Init.loadFromAssetsFile(context);
				Init.save(context, mInfo);
			} else {
				Log.i("msg", "\u53cd\u5e8f\u5217\u5316\u6210\u529f");
				Log.i("msg", "\u8f66\u7684\u4e2a\u6570=" + mInfo.car.size());
				Log.i("msg", "streng\u7684\u4e2a\u6570=" + mInfo.streng.size());
			}
		}
	}

	/**
	 * Looks only at the first map entry whose id equals MAP_ID and takes its model at MAP_ID_INDEX
	 * - 1, so MAP_ID_INDEX counts from 1. Does nothing when no map matches.
	 */
	public static void recordRacking(int ranking) {
		int oldrank;
		for(int i = 0; i < getInstance().map.size(); i++) {
			if(getInstance().map.get(i).getMapid() != getInstance().MAP_ID) {
				continue;
			}
			// A MAP_ID_INDEX of 0, or one beyond the list size, throws an index exception.
			ModelSave model = getInstance().map.get(i).getModelList()
					.get(getInstance().MAP_ID_INDEX - 1);
			oldrank = model.getRanking();
			// A lower number counts as better and 0 means no rank yet: old 3 with new 1 becomes 1,
			// old 0 with new 5 becomes 5, and old 2 with new 4 stays 2.
			if(oldrank > ranking || oldrank == 0) {
				model.setRanking(ranking);
			}
			break;
		}
	}
}
