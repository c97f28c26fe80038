/*
 * Singleton that turns game events into maps of "action_type" plus numbered "paramN" keys and
 * hands them to ReporterUtil. The events are opening the game, entering a race, a race result,
 * leaving or entering the store, car and item upgrades, and a treasure draw. Every report carries
 * param1 and param7 from string resources and param11 from Util.getMaxMap(), then event fields
 * taken from PlayerInfo and the caller. Race reports depend on state stored earlier on this
 * instance: saveMoney before the race, setTime for its length, and item counters raised by
 * addUseItemNum, which only resetUseItemNum clears. handleData chooses the Wi-Fi or the general
 * reporting call by network type.
 */
package com.galvivia.crazyspeed.view2d.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.pluginactivator.behavior.ReporterUtil;
import com.belletra.own.report.http.OwnReportHelper;
import com.belletra.thirdparty.pay.Fee;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ReportTools 
{
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	private ReportTools()
	{
		System.out.println(System.currentTimeMillis());
	}
	
	private Context mContext;
	private static int columnId=0;
	private static ReportTools instance = null;
	/**
	 * Builds the instance on first call and returns that same object afterwards.
	 */
	public static ReportTools getInstance()
	{
		if(instance == null)
			instance = new ReportTools();		
		return instance;
	}
	
	/**
	 * Gold snapshot; doRaceResult subtracts it from the current gold, e.g. 1500 now minus 1200
	 * saved reports param43 = 300.
	 */
	private int mLastMoney;
	
	public void saveMoney(int money)
	{
		mLastMoney = money;
	}
	
	public int getLastMoney()
	{
		return mLastMoney;
	}
	
	private long loginTime;
	public void setStartGameTime()
	{
		loginTime = System.currentTimeMillis();
	}
	
	/**
	 * Whole seconds since setStartGameTime, truncated: 65,400 ms gives 65. If setStartGameTime was
	 * never called, loginTime is 0 and this returns seconds since the epoch.
	 */
	public long getEndGameTime()
	{
		return (System.currentTimeMillis() - loginTime) / 1000;
	}
		
	private String runTime;
	
	/**
	 * Race time in milliseconds; doRaceResult reports it as whole seconds.
	 */
	private long mTime = 0;
	
	public void setTime(long time)
	{
		mTime = time;
	}
	
	public long getTime()
	{
		return mTime;
	}
	
	/**
	 * Static per-type use counters that keep counting across reports until resetUseItemNum.
	 */
	private static int mUseItemNum1 = 0;
	private static int mUseItemNum2 = 0;
	private static int mUseItemNum3 = 0;
	private static int mUseItemNum4 = 0;
	private static int mUseItemNum5 = 0;
	
	/**
	 * Types 1 to 5 each raise their own counter; any other type changes nothing.
	 */
	public void addUseItemNum(int type){
		if (type == 1) {
			mUseItemNum1++;
		}
		if (type ==2) {
			mUseItemNum2++;
		}
		if (type == 3) {
			mUseItemNum3++;
		}
		if (type == 4) {
			mUseItemNum4++;
		}
		if(type == 5){
			mUseItemNum5++;
		}
		
	}
	public void resetUseItemNum(){
		mUseItemNum1 = 0;
		mUseItemNum2 = 0;
		mUseItemNum3 = 0;
		mUseItemNum4 = 0;
		mUseItemNum5 = 0;
	}
	
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// mContext stays null until the first handleData call stores the application context,
			// so messages before that are dropped.
			if (mContext == null)
				return;
			String umengChannel = mContext.getResources().getString(R.string.umeng_channel);
			String pluginid = mContext.getResources().getString(R.string.plugin_id);
			Map<String, Object> variables = new HashMap<String,Object>();
			variables.put("action_type",""+msg.what);
			variables.put("param1",pluginid);
			variables.put("param7",umengChannel);
			variables.put("param11",PlayerInfo.getInstance().map.size()+1);
			switch (msg.what) {
			default:
				break;
			}
		};
	};
	
	/**
	 * 打关卡时上报
	 * @param context
	 * @param action_type
	 * @param rank
	 * @param raceId
	 * @param result2
	 * @param result3
	 */
	public void doRaceResult(Context context, String action_type, int rank,
			int raceId, String result2, String result3) {
		// A null action_type sends nothing and leaves Fee.MAX_MAP_INDEX unchanged.
		if (action_type != null) {
			Map<String, Object> variables = new HashMap<String, Object>();
			
			String umengChannel = context.getString(R.string.umeng_channel);
			String pluginid = context.getString(R.string.plugin_id);
			variables.put("action_type", action_type);
			variables.put("param1", pluginid);
			variables.put("param7", umengChannel);
			variables.put("param11", Util.getMaxMap());
			String desc = "闯关成功";
			// Only "2" gets the failure text; every other action_type is labelled a success.
			if (action_type.compareTo("2") == 0) {
				desc = "闯关失败";
			}
			variables.put("param40", desc);
			variables.put("param41", PlayerInfo.getInstance().MAP_ID);
			variables.put("param42",rank);
			// Gold gained in this race, measured against the value last passed to saveMoney.
			variables.put("param43", PlayerInfo.getInstance().getMoney() - ReportTools.getInstance().getLastMoney());// 将金币放入上报变量
			variables.put("param44", (int) (ReportTools.getInstance().getTime() / 1000));// 将比赛时间放入上报变量
			// CAR_ID is shifted by one, so car 0 is reported as 1.
			variables.put("param45", PlayerInfo.getInstance().CAR_ID+1);
			// Counters are written in the order 1, 3, 2, 4, 5, so item type 3 lands in param47 and
			// type 2 in param48.
			variables.put("param46", mUseItemNum1);
			variables.put("param47", mUseItemNum3);
			variables.put("param48", mUseItemNum2);
			variables.put("param49", mUseItemNum4);
			variables.put("param50",mUseItemNum5);
			variables.put("param51",""+raceId);
			variables.put("param52",result2);
			variables.put("param53",result3);

			handleData(context, variables);
			// Set after the report is handed off, from the same getMaxMap value sent in param11.
			Fee.MAX_MAP_INDEX = Util.getMaxMap();

		}
	}
	
	public void doExitGame(Context context, String action_type) {
		String umengChannel = context.getResources().getString(R.string.umeng_channel);
		String pluginid = context.getResources().getString(R.string.plugin_id);
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("action_type", action_type);
		variables.put("param1", pluginid);
		variables.put("param7", umengChannel);
		variables.put("param11", Util.getMaxMap());
		variables.put("param41", PlayerInfo.getInstance().getMoney());//金币数目
		variables.put("param42", PlayerInfo.getInstance().getOil());//油数量
		variables.put("param43", (int) getEndGameTime());//游戏时长

		String desc = "退出游戏";
		// Only "5" is labelled store entry; a null action_type throws here, and the
		// string-resource lookups above still run first.
		if(action_type.compareTo("5") == 0){
			desc = "进入商城";
		}
		variables.put("param40", desc);
		handleData(context, variables);
	}
	
	public void doOpenGame(Context context) {
		String umengChannel = context.getResources().getString(R.string.umeng_channel);
		String pluginid = context.getResources().getString(R.string.plugin_id);
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("action_type", "1");
		variables.put("param1", pluginid);
		variables.put("param7", umengChannel);
		variables.put("param11", Util.getMaxMap());
		String desc = "打开游戏";
		variables.put("param40", desc);
		variables.put("param41", PlayerInfo.getInstance().getMoney());//金币数目
		variables.put("param42", PlayerInfo.getInstance().getOil());//油数量
		// Covers car indices 0 to 7 inclusive, writing 1 if owned and 0 otherwise into param43 to
		// param50, e.g. car 2 goes to param45.
		for (int i = 0; i <= 7; i++) {
			int index  = 43 + i;
			String car_index = "param"+index;
			int car = 0;
			if (Util.hasCar(i)) {
				car = 1;
			}
			variables.put(car_index, car);
		}
		handleData(context, variables);
	}
	
	public void doEnterGame(Context context,int item1,int item2,int item3,int item4) {
		String umengChannel = context.getString(R.string.umeng_channel);
		String pluginid = context.getString(R.string.plugin_id);
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("action_type", "6");
		variables.put("param1", pluginid);
		variables.put("param7", umengChannel);
		variables.put("param11", Util.getMaxMap());
		String desc = "进入比赛";
		variables.put("param40", desc);
		variables.put("param41", PlayerInfo.getInstance().MAP_ID);
		// One-based car number, as in doRaceResult.
		variables.put("param42", PlayerInfo.getInstance().CAR_ID+1);
		variables.put("param43", item1);
		variables.put("param44", item2);
		variables.put("param45", item3);
		variables.put("param46", item4);

		handleData(context, variables);
	}
	
	/**
	 * 车辆升级
	 * @param context
	 * @param price
	 */
	public void doStrengCar(Context context,int price) {
		String umengChannel = context.getString(R.string.umeng_channel);
		String pluginid = context.getString(R.string.plugin_id);
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("action_type", "11");
		variables.put("param1", pluginid);
		variables.put("param7", umengChannel);
		variables.put("param11", Util.getMaxMap());
		String desc = "赛车升级";
		variables.put("param40", desc);
		variables.put("param41", PlayerInfo.getInstance().CAR_ID+1);
		variables.put("param42", price);
		handleData(context, variables);
	}
	
	/**
	 * 道具升级
	 * @param context
	 * @param item
	 * @param level
	 * @param money
	 */
	public void doStrengItem(Context context,int item,int level,int money) {
		String umengChannel = context.getString(R.string.umeng_channel);
		String pluginid = context.getString(R.string.plugin_id);
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("action_type", "9");
		variables.put("param1", pluginid);
		variables.put("param7", umengChannel);
		variables.put("param11", Util.getMaxMap());
		String desc = "道具升级";
		variables.put("param40", desc);
		variables.put("param41", item);
		variables.put("param42", level);
		variables.put("param43", money);//升级花费的金币
		handleData(context, variables);
	}
	 /**
	  * 夺宝上报
	  * @param context
	  * @param id
	  * @param type
	  * @param num
	  */
	 public void doGetBao(Context context,int id,int type,int num) {
		String umengChannel = context.getString(R.string.umeng_channel);
		String pluginid = context.getString(R.string.plugin_id);
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("action_type", "10");
		variables.put("param1", pluginid);
		variables.put("param7", umengChannel);
		variables.put("param11", Util.getMaxMap());
		String desc = "霹雳夺宝";
		variables.put("param40", desc);
		variables.put("param41", id);
		variables.put("param42", type);
		variables.put("param43", num);
		handleData(context, variables);
	 }
	 /**
	  * Saves the application context rather than the caller's, so mHandler can read resources
	  * without holding the calling screen.
	  */
	 private void handleData(Context context,Map<String, Object> variables){
		 mContext = context.getApplicationContext();
		 // The network type string must equal "WIFI" exactly to take the Wi-Fi call; any other
		 // value uses the general call.
		 if(OwnReportHelper.getSingleton().checkNetworkInfo(context).compareTo("WIFI") == 0)
		{
			ReporterUtil.doEventReportConnectionWifi(context, variables);
		}else
		{	
			ReporterUtil.doReportConnection(context,variables);
		}
	 }
	
}
