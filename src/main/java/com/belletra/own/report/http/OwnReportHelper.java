/*
 * Collects app usage, purchase, payment, event and mission data, then either sends it to the
 * report server by GET request or stores it in the local report database when there is no network.
 * createSingleton must run first: it loads or builds the shared static account, creates the
 * NetworkHelper singleton and reads the fee key. setAccount registers the account with the server,
 * and the server's reply, through networkCallback, can replace the user id and marks the
 * registration in shared preferences. Reports held offline are sent later by handleLocalReport,
 * which runs on the first onResume and after each account reply.
 */
package com.belletra.own.report.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belletra.base.info.DeviceInfo;
import com.belletra.base.info.NetworkProtocol;
import com.belletra.base.util.SerializableNVP;
import com.belletra.base.util.StringUtil;
import com.belletra.net.NetworkCallback;
import com.belletra.net.NetworkHelper;
import com.belletra.own.report.db.ReportDBHelper;
import com.belletra.own.report.db.model.AppAccount;
import com.belletra.own.report.db.model.BehaviorReport;
import com.belletra.thirdparty.report.Account;
import com.belletra.thirdparty.report.debug.ZLog;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Reports account and behavior data to the report server.
 */
public class OwnReportHelper {
	protected static final String LOG_TAG = "OwnReport";
	/**
	 * Static account shared by every report; its user id, app id and market id are copied into
	 * every request built here.
	 */
	private static AppAccount mAppAccount;
	
	/**
	 * Total foreground time in nanoseconds, summed over each onResume to onPause span.
	 */
	private static long playingTime = 0;
	/**
	 * System.nanoTime() at the latest onResume, the start of the span that onPause adds.
	 */
	private static long playingStartTime = 0;
	/**
	 * Database row id of the "base" report that holds the play time; 0 means no row has been
	 * created yet in this process.
	 */
	public static long playingTimeId = 0;
	
	// For singleton instantiation
	private static OwnReportHelper mInstance;

	/**
	 * Context used for shared preferences and for network state checks, including inside
	 * networkCallback.
	 */
	protected Context mContext;
	
	/**
	 * Preferences file "account", opened lazily by setAccount or the callback, whichever runs
	 * first.
	 */
	private static SharedPreferences sp = null;
	
	/**
	 * Last read value of the "register" key; blank means the server has not yet confirmed an
	 * account id.
	 */
	private static String hasRegisted = null;
	
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Handles server replies; only tag 1001, which sendAccountReport registers, is acted on, while
	 * the tags registered for fee, item and pay reports reach the default case.
	 */
	private NetworkCallback networkCallback = new NetworkCallback() {
		@Override
		public void onCallback(int respTag, JSONObject resp) {
			switch (respTag) {
				case 1001:
					// A null or empty reply skips the account update but still reaches the local
					// report flush below.
					if(resp != null && resp.length() > 0){
						String acc = resp.optString("account");
							
						ZLog.d(LOG_TAG, "handleResult acc = " + acc);
						
						if(!StringUtil.isBlank(acc)){		
							if(sp == null){
								sp = mContext.getSharedPreferences("account", Activity.MODE_PRIVATE);
							}
							hasRegisted = sp.getString("register", "");
							// The server id is taken only once: after "has_registed" is stored,
							// later replies leave the user id alone.
							if (StringUtil.isBlank(hasRegisted)) {
								if(mAppAccount != null){
									ZLog.d(LOG_TAG, "handleResult mAppAccount.getUserId() = " + mAppAccount.getUserId() + ";acc = " + acc);
									mAppAccount.setUserId(acc);
									ReportDBHelper.getSingleton().updateAppAccount(mAppAccount);
									SharedPreferences.Editor editor = sp.edit();
							        editor.putString("register", "has_registed");
							        editor.commit();
								}
							}
						}
					}
					
					// Each account reply also triggers a flush of stored reports, using the
					// current network type to choose how many to send.
					String netType = DeviceInfo.checkNetworkInfo(mContext);
					handleLocalReport(netType);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Only the first call has any effect; later calls ignore their arguments, so appId and
	 * partenerId apply only when no account is stored yet. ReportDBHelper's singleton must already
	 * exist, because it is read here.
	 */
	public static void createSingleton(Context context, String appId, String partenerId) {
		ZLog.d(LOG_TAG, "OwnReportHelper createSingleton");
		if (mInstance == null) {
			mInstance = new OwnReportHelper(context);
			NetworkHelper.createSingleton(context);
			
			// A stored account wins over the arguments; a new one gets only app and market ids
			// here, and setAccount fills in the rest.
			mAppAccount = ReportDBHelper.getSingleton().getAppAccount();
			if (mAppAccount == null) {
				mAppAccount = new AppAccount();
				mAppAccount.setAppId(appId);
				mAppAccount.setMarketId(partenerId);
			}
			
			// The fee key becomes "" if the asset cannot be read, since getFromAsset returns "" on
			// any exception.
			Account.mFeeKey = getFromAsset(context, "UpayKey.txt");
			mAppAccount.setFeeKey(Account.mFeeKey);
			
			playingTimeId = 0;
		}
	}

	/**
	 * Fails fast with a RuntimeException instead of returning null when createSingleton has not
	 * run.
	 */
	public static OwnReportHelper getSingleton() {
		if (mInstance != null) {
			return mInstance;
		}
		throw new RuntimeException("should call OwnReportHelper.createSingleton() first!");
	}
	private OwnReportHelper(Context context) {
		mContext = context;
	}
	
	/**
	 * Tries IMSI first, then the local MAC address, then DeviceInfo.getMac(), and records "imsi"
	 * or "mac" as the account's device type for the first source that gives a non-null value. If
	 * all three are null it returns null and leaves the device type unchanged.
	 */
	public String getDeviceId(Context context){
		String deviceID = DeviceInfo.getMobileIMSI(context);
		if(deviceID != null){
			mAppAccount.setDeviceType("imsi");
		} else {
			deviceID = DeviceInfo.getLocalMacAddress(context);
			if(deviceID != null){
				mAppAccount.setDeviceType("mac");
			} else {
				deviceID = DeviceInfo.getMac();
				if(deviceID != null){
					mAppAccount.setDeviceType("mac");
				}
			}
		}
		return deviceID;
	}
	
	/**
	 * Reads the whole asset in one read into a buffer sized by available(), decodes it as UTF-8
	 * and returns "" when opening or reading throws.
	 */
	public static String getFromAsset(Context context, String fileName) {
		String result = "";
		try {
			InputStream in = context.getResources().getAssets()
					.open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public AppAccount getAccount(){
		return mAppAccount;
	}
	
	/**
	 * initial account information
	 * @param imeiOrImsi device id
	 * @return the current account
	 */
	public AppAccount setAccount(String imeiOrImsi){
		// The stored row, not mAppAccount, decides the branch: null means this is the first
		// registration on this device.
		AppAccount account = ReportDBHelper.getSingleton().getAppAccount();
		if(sp == null){
			sp = mContext.getSharedPreferences("account", Activity.MODE_PRIVATE);
		}
		hasRegisted = sp.getString("register", "");
		
		ZLog.d(LOG_TAG, "setAccount:" + mAppAccount.getUserLv());
		
		// First run: fills the account with device and network details, a random UUID as user id
		// and level "0", saves it and reports it when online. The server's reply may later
		// overwrite the UUID through networkCallback.
		if (account == null) {
			mAppAccount.setUserId(DeviceInfo.newRandomUUID());
			mAppAccount.setYys(DeviceInfo.getProvidersName(mContext));
			mAppAccount.setDeviceId(imeiOrImsi);
			mAppAccount.setSysVersion(DeviceInfo.getSDKLevel()+"-"+DeviceInfo.getAndroidVersion());
			mAppAccount.setNetType(DeviceInfo.checkNetworkInfo(mContext));
			mAppAccount.setDeviceName(DeviceInfo.getModel());
			mAppAccount.setRegTime(formatDate.format(new Date()));
			mAppAccount.setUserLv("0");
			
			ZLog.d(LOG_TAG, "setAccount000:" + mAppAccount.getUserLv());
			
			long accId = ReportDBHelper.getSingleton().saveAppAccount(mAppAccount);
			ZLog.d(LOG_TAG, "setAccount accId:" + accId);
			// The database id is kept only for a positive row id, so a failed insert leaves the
			// previous id in place.
			if(accId > 0){
				mAppAccount.setId((int)accId);
			}
			
			String networkState = DeviceInfo.checkNetworkInfo(mContext);
			if(!"NONE".equals(networkState)){
				sendAccountReport(mAppAccount);
			}

			//流程 服务器返回一个用户id给sdk，sdk更新对应的用户记录
		} else {
			// A non-blank level that differs from the stored one, for example "2" in memory
			// against "0" stored, updates the level and registration time, saves them and makes
			// the stored row the shared account before resending it.
			if (!StringUtil.isBlank(mAppAccount.getUserLv())) {
				if (!mAppAccount.getUserLv().equals(account.getUserLv())) {
					account.setUserLv(mAppAccount.getUserLv());
					account.setRegTime(formatDate.format(new Date()));
					
					ZLog.d(LOG_TAG, "setAccount111:" + mAppAccount.getUserLv());
					
					ReportDBHelper.getSingleton().updateAppAccount(account);
					mAppAccount = account;
					
					String networkState = DeviceInfo.checkNetworkInfo(mContext);
					if(!"NONE".equals(networkState)){
						sendAccountReport(mAppAccount);
					}
				}
			} else {
				//exit down then enter again
				if (StringUtil.isBlank(hasRegisted)) {
					ZLog.d(LOG_TAG, "setAccount222:" + mAppAccount.getUserLv());
					
					String networkState = DeviceInfo.checkNetworkInfo(mContext);
					if(!"NONE".equals(networkState)){
						sendAccountReport(mAppAccount);
					}
				}
			}
		}
		
		return mAppAccount;
	}
	
	/**
	 * Adds the time since onResume to playingTime and writes the total, as a string, into the base
	 * report row with its report time. No row is written while playingTimeId is 0.
	 */
	public void onPause(Activity objct) {		
		playingTime += System.nanoTime() - playingStartTime;
		if (playingTimeId != 0) {
			BehaviorReport report = new BehaviorReport();
			report.setId((int) playingTimeId);
			report.setTypeFpara("" + playingTime);
			report.setRepTime(formatDate.format(new Date()));
			ReportDBHelper.getSingleton().updateBehaviorReport(report);
		}
	}

	/**
	 * Starts a new timing span. On the first resume it creates the "base" report row whose id
	 * onPause updates, then flushes stored reports.
	 */
	public void onResume(Activity objct){
		playingStartTime = System.nanoTime();
		if (playingTimeId == 0) {
			BehaviorReport report = new BehaviorReport();
			report.setUserId(mAppAccount.getUserId());
			report.setRepType("base");
			report.setRepTime(formatDate.format(new Date()));
			playingTimeId = ReportDBHelper.getSingleton().saveBehaviorReport(report);
			
			String netType = DeviceInfo.checkNetworkInfo(mContext);
			handleLocalReport(netType);
		}
	}
	
	/**
	 * Builds a "fee" report with trade number, code and status in the first, second and third
	 * parameters. Like the other on* reports, it is saved to the database when the network state
	 * is "NONE" and sent at once otherwise.
	 */
	public void onRealPurchaseByCash(String type, String tradNo, String code, String status, String msg, int num, double price){
		String netType = DeviceInfo.checkNetworkInfo(mContext);
		BehaviorReport report = new BehaviorReport();
		report.setUserId(mAppAccount.getUserId());
		report.setRepType("fee");
		report.setTypeFpara(tradNo);//tradingno
		report.setTypeSpara(code);
		report.setTypeTpara(status);
		report.setRepDesc(msg);
		report.setTypeId(type);
		report.setNum(num+"");
		report.setPrice(price+"");
		report.setNetType(netType);
		report.setRepTime(formatDate.format(new Date()));
		if("NONE".equals(netType)){
			ReportDBHelper.getSingleton().saveBehaviorReport(report);
		} else {
			sendBehaviorReport(report);
		}
	}
	
	/**
	 * Each map entry overwrites the same two fields, so only the entry iterated last is kept; for
	 * {"lvl"=5} the report carries "lvl" and "5". A null map produces no report.
	 */
	public void onEvent(String id, Map<String, Object> maps) {
		if (maps != null) {
			String netType = DeviceInfo.checkNetworkInfo(mContext);
			BehaviorReport report = new BehaviorReport();
			report.setUserId(mAppAccount.getUserId());
			report.setRepType("event");
			report.setTypeId(id);
			Set<Entry<String, Object>> ase = maps.entrySet();
			for (Iterator<Entry<String, Object>> it = ase.iterator(); it.hasNext();) {
				Entry<String, Object> entry = it.next();
				ZLog.d(LOG_TAG, "key：" + entry.getKey());
				ZLog.d(LOG_TAG, "value：" + entry.getValue());
				report.setTypeFpara(entry.getKey());
				report.setRepDesc(entry.getValue() + "");
			}
			report.setNetType(netType);
			report.setRepTime(formatDate.format(new Date()));
			if("NONE".equals(netType)){
				ReportDBHelper.getSingleton().saveBehaviorReport(report);
			} else {
				sendBehaviorReport(report);
			}
		}
	}

	/**
	 * Stored with type "item" and the amount and price as strings, for example 2 and 0.99 become
	 * "2" and "0.99".
	 */
	public void onPurchase(String item, int amount, double price){
		String netType = DeviceInfo.checkNetworkInfo(mContext);
		BehaviorReport report = new BehaviorReport();
		report.setUserId(mAppAccount.getUserId());
		report.setRepType("item");
		report.setTypeId(item);
		report.setNum(amount+"");
		report.setPrice(price+"");
		report.setNetType(netType);
		report.setRepTime(formatDate.format(new Date()));
		if("NONE".equals(netType)){
			ReportDBHelper.getSingleton().saveBehaviorReport(report);
		} else {
			sendBehaviorReport(report);
		}
	}

	/**
	 * Same "item" type as onPurchase; an empty price tells a use apart from a purchase.
	 */
	public void onUse(String item, int amount){
		String netState = DeviceInfo.checkNetworkInfo(mContext);
		BehaviorReport report = new BehaviorReport();
		report.setUserId(mAppAccount.getUserId());
		report.setRepType("item");
		report.setTypeId(item);
		report.setNum(amount+"");
		report.setPrice("");
		report.setNetType(netState);
		report.setRepTime(formatDate.format(new Date()));
		if("NONE".equals(netState)){
			ReportDBHelper.getSingleton().saveBehaviorReport(report);
		} else {
			sendBehaviorReport(report);
		}
	}

	/**
	 * Does nothing; only completion and failure are reported.
	 */
	public void onBegin(String task){
		
	}
	
	/**
	 * Mission success is marked by "ok" in the description, while onFailed puts the caller's
	 * reason there.
	 */
	public void onCompleted(String task){
		String netState = DeviceInfo.checkNetworkInfo(mContext);
		BehaviorReport report = new BehaviorReport();
		report.setUserId(mAppAccount.getUserId());
		report.setRepType("mission");
		report.setTypeId(task);
		report.setRepDesc("ok");
		report.setNetType(netState);
		report.setRepTime(formatDate.format(new Date()));
		if("NONE".equals(netState)){
			ReportDBHelper.getSingleton().saveBehaviorReport(report);
		} else {
			sendBehaviorReport(report);
		}
	}

	public void onFailed(String task, String reason){
		String netState = DeviceInfo.checkNetworkInfo(mContext);
		BehaviorReport report = new BehaviorReport();
		report.setUserId(mAppAccount.getUserId());
		report.setRepType("mission");
		report.setTypeId(task);
		report.setRepDesc(reason);
		report.setNetType(netState);
		report.setRepTime(formatDate.format(new Date()));
		if("NONE".equals(netState)){
			ReportDBHelper.getSingleton().saveBehaviorReport(report);
		} else {
			sendBehaviorReport(report);
		}
	}
	
	public String checkNetworkInfo(Context content){
		return DeviceInfo.checkNetworkInfo(content); 
	}

	/**
	 * Payment request: order id as type id, the pay argument in the first parameter and the
	 * currency in the second.
	 */
	public void onChargeRequest(String orderID, String desc, double price, String currencyType, double num, String pay){
		String netType = DeviceInfo.checkNetworkInfo(mContext);
		BehaviorReport report = new BehaviorReport();
		report.setUserId(mAppAccount.getUserId());
		report.setRepType("pay");
		report.setTypeId(orderID);
		report.setRepDesc(desc);
		report.setPrice(price+"");
		report.setNum(num+"");
		report.setTypeFpara(pay);
		report.setTypeSpara(currencyType);
		report.setNetType(netType);
		report.setRepTime(formatDate.format(new Date()));
		if("NONE".equals(netType)){
			ReportDBHelper.getSingleton().saveBehaviorReport(report);
		} else {
			sendBehaviorReport(report);
		}
	}

	/**
	 * Payment success reuses the "pay" type with "ok" as description and empty amount fields,
	 * matched to its request by order id.
	 */
	public void onChargeSuccess(String orderID){
		String netType = DeviceInfo.checkNetworkInfo(mContext);
		BehaviorReport report = new BehaviorReport();
		report.setUserId(mAppAccount.getUserId());
		report.setRepType("pay");
		report.setTypeId(orderID);
		report.setRepDesc("ok");
		report.setPrice("");
		report.setNum("");
		report.setTypeFpara("");
		report.setTypeSpara("");
		report.setNetType(netType);
		report.setRepTime(formatDate.format(new Date()));
		if("NONE".equals(netType)){
			ReportDBHelper.getSingleton().saveBehaviorReport(report);
		} else {
			sendBehaviorReport(report);
		}
	}
	
	/**
	 * Rewards are also "pay" reports but with an empty type id, and the amount goes into num
	 * rather than price.
	 */
	public void onReward(double amount, String name){
		String netType = DeviceInfo.checkNetworkInfo(mContext);
		BehaviorReport report = new BehaviorReport();
		report.setUserId(mAppAccount.getUserId());
		report.setRepType("pay");
		report.setTypeId("");
		report.setRepDesc(name);
		report.setPrice("");
		report.setNum(amount+"");
		report.setTypeFpara("");
		report.setTypeSpara("");
		report.setNetType(netType);
		report.setRepTime(formatDate.format(new Date()));
		if("NONE".equals(netType)){
			ReportDBHelper.getSingleton().saveBehaviorReport(report);
		} else {
			sendBehaviorReport(report);
		}
	}	
	
	/**
	 * Sends and then deletes stored reports from the start of the list: at most 3 on "MOBILE" and
	 * all on "WIFI". Any other network type, including "NONE", leaves max at 0, so nothing is
	 * sent. With 5 stored reports on mobile, reports 0 to 2 go out and 3 and 4 wait.
	 */
	public void handleLocalReport(String netType){
		List<BehaviorReport> list = ReportDBHelper.getSingleton().getBehaviorReportList();
		if(list != null && list.size() > 0){
			int max = 0;
			if ("MOBILE".equals(netType)) {
				if(list.size() >= 3){
					max = 3;
				} else {
					max = list.size();
				}
			} else if ("WIFI".equals(netType)) {
				max = list.size();
			}
			
			for(int i=0;i<max;i++){
				BehaviorReport report = list.get(i);
				
				// Rows with a blank report time are skipped and stay in the database; the rest are
				// deleted even when their type is blank and nothing was sent.
				if (!StringUtil.isBlank(report.getRepTime())) {
					String repType = report.getRepType();
					// Reports saved offline may lack a network type, so the type at flush time is
					// filled in.
					if (StringUtil.isBlank(report.getNetType())) {
						report.setNetType(netType);
					}
					if (!StringUtil.isBlank(repType)) {
						sendBehaviorReport(report);
					}
					ReportDBHelper.getSingleton().deleteBehaviorReport(report.getId());
				}
			}
		}
	}
	
	/**
	 * Only the "fee" and "pay" types build a request here; every other report type matches no
	 * branch with code, or no branch at all, and is dropped without a request.
	 */
	private void sendBehaviorReport(BehaviorReport report){
		if(report != null){
			if("000behavior".equals(report.getRepType())) {

			} else if ("000base".equals(report.getRepType())) {

			} else if ("fee".equals(report.getRepType())) {
				List<SerializableNVP> paras = new ArrayList<SerializableNVP>();
				paras.add(new SerializableNVP("app", mAppAccount.getAppId()));
				paras.add(new SerializableNVP("mkt", mAppAccount.getMarketId()));
				paras.add(new SerializableNVP("usr", mAppAccount.getUserId()));
				paras.add(new SerializableNVP("rty", report.getRepType()));
				paras.add(new SerializableNVP("typ", report.getTypeId()));
				paras.add(new SerializableNVP("fpa", report.getTypeFpara()));
				paras.add(new SerializableNVP("spa", report.getTypeSpara()));
				paras.add(new SerializableNVP("tpa", report.getTypeTpara()));
				paras.add(new SerializableNVP("des", report.getRepDesc()));
				paras.add(new SerializableNVP("num", report.getNum()));
				paras.add(new SerializableNVP("pri", report.getPrice()));
				paras.add(new SerializableNVP("net", report.getNetType()));
				paras.add(new SerializableNVP("tim", report.getRepTime()));
				// The request tag selects the fee endpoint, and the callback is registered for
				// reply tag 1004.
				NetworkHelper.getSingleton().requestByGet(
						paras, NetworkProtocol.ReportTag.REPORT_USER_FEE.getCode());
				NetworkHelper.getSingleton().dynamicRegisterBroadcast(
						1004, this.networkCallback);
			} else if("000event".equals(report.getRepType())) {
				
			} else if ("000item".equals(report.getRepType())) {
				List<SerializableNVP> paras = new ArrayList<SerializableNVP>();
				paras.add(new SerializableNVP("app", mAppAccount.getAppId()));
				paras.add(new SerializableNVP("mkt", mAppAccount.getMarketId()));
				paras.add(new SerializableNVP("usr", mAppAccount.getUserId()));
				paras.add(new SerializableNVP("rty", report.getRepType()));
				paras.add(new SerializableNVP("typ", report.getTypeId()));
				paras.add(new SerializableNVP("num", report.getNum()));
				paras.add(new SerializableNVP("pri", report.getPrice()));
				paras.add(new SerializableNVP("net", report.getNetType()));
				paras.add(new SerializableNVP("tim", report.getRepTime()));
				NetworkHelper.getSingleton().requestByGet(
						paras, NetworkProtocol.ReportTag.REPORT_USER_ITEM.getCode());
				NetworkHelper.getSingleton().dynamicRegisterBroadcast(
						1006, this.networkCallback);
			} else if ("000mission".equals(report.getRepType())) {
				
			} else if ("pay".equals(report.getRepType())) {
				// Fee and pay parameters differ only by "tpa", which pay reports do not send.
				List<SerializableNVP> paras = new ArrayList<SerializableNVP>();
				paras.add(new SerializableNVP("app", mAppAccount.getAppId()));
				paras.add(new SerializableNVP("mkt", mAppAccount.getMarketId()));
				paras.add(new SerializableNVP("usr", mAppAccount.getUserId()));
				paras.add(new SerializableNVP("rty", report.getRepType()));
				paras.add(new SerializableNVP("typ", report.getTypeId()));
				paras.add(new SerializableNVP("fpa", report.getTypeFpara()));
				paras.add(new SerializableNVP("spa", report.getTypeSpara()));
				paras.add(new SerializableNVP("des", report.getRepDesc()));
				paras.add(new SerializableNVP("num", report.getNum()));
				paras.add(new SerializableNVP("pri", report.getPrice()));
				paras.add(new SerializableNVP("net", report.getNetType()));
				paras.add(new SerializableNVP("tim", report.getRepTime()));
				NetworkHelper.getSingleton().requestByGet(
						paras, NetworkProtocol.ReportTag.REPORT_USER_PAY.getCode());
				NetworkHelper.getSingleton().dynamicRegisterBroadcast(
						1008, this.networkCallback);
			}
		}
	}
	
	/**
	 * Sends every account field, including the fee key and device id, and registers
	 * networkCallback for tag 1001. The reply to that tag is the only one that can change the user
	 * id or mark registration.
	 */
	private void sendAccountReport(AppAccount account){
		if(account != null){
			List<SerializableNVP> paras = new ArrayList<SerializableNVP>();
			paras.add(new SerializableNVP("app", account.getAppId()));
			paras.add(new SerializableNVP("mkt", account.getMarketId()));
			paras.add(new SerializableNVP("usr", account.getUserId()));
			paras.add(new SerializableNVP("key", account.getFeeKey()));
			paras.add(new SerializableNVP("lv", account.getUserLv()));
			paras.add(new SerializableNVP("dty", account.getDeviceType()));
			paras.add(new SerializableNVP("dev", account.getDeviceId()));//imei or imsi or mac
			paras.add(new SerializableNVP("dna", account.getDeviceName()));
			paras.add(new SerializableNVP("yys", account.getYys()));
			paras.add(new SerializableNVP("sys", account.getSysVersion()));
			paras.add(new SerializableNVP("net", account.getNetType()));
			paras.add(new SerializableNVP("tim", account.getRegTime()));
			NetworkHelper.getSingleton().requestByGet(
					paras, NetworkProtocol.ReportTag.REPORT_APP_ACCOUNT.getCode());
			NetworkHelper.getSingleton().dynamicRegisterBroadcast(
					1001, this.networkCallback);
		}
	}

}
