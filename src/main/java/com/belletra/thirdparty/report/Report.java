/*
 * Static registry that picks one analytics backend per process. init builds either the own-SDK set
 * or the no-op set of seven reporting objects and stores them in public static fields that callers
 * use directly. Those fields stay null until init runs, so init must come before any use, and
 * later init calls are ignored. setDebugMode does not depend on init and only calls ZLog.enable or
 * ZLog.disable.
 */
package com.belletra.thirdparty.report;

import android.content.Context;

import com.belletra.own.report.Account_Own;
import com.belletra.own.report.Base_Own;
import com.belletra.own.report.Event_Own;
import com.belletra.own.report.Item_Own;
import com.belletra.own.report.Mission_Own;
import com.belletra.own.report.Pay_Own;
import com.belletra.own.report.Purchase_Own;
import com.belletra.thirdparty.report.debug.ZLog;
import com.belletra.thirdparty.report.none.Account_None;
import com.belletra.thirdparty.report.none.Base_None;
import com.belletra.thirdparty.report.none.Event_None;
import com.belletra.thirdparty.report.none.Item_None;
import com.belletra.thirdparty.report.none.Mission_None;
import com.belletra.thirdparty.report.none.Pay_None;
import com.belletra.thirdparty.report.none.Purchase_None;

/**
 * 数据分析引擎
 */
public final class Report {
	
	/**
	 * Public and reassignable; each of these seven fields is null until init fills it.
	 */
	public static Account account;
	public static Base base;
	public static Pay pay;
	public static Item item;
	public static Mission mission;
	public static Event event;
	public static Purchase purchase;

	public enum ReportSdkType {
		OWN,
		NONE,
	}

	/**
	 * Set only after make returns, so if make throws, a later init call can try again.
	 */
	private static boolean mCreated = false;
	/**
	 * 只初始化一次，重复调用无效
	 * 
	 * @param type
	 */
	public static void init(Context context, ReportSdkType type, String appId, String partenerId) {
		if (!mCreated) {
			make(context, type, appId, partenerId);
			mCreated = true;
		}
	}
	
	public static void setDebugMode(boolean debug) {
		if (debug) {
			ZLog.enable();
		} else {
			ZLog.disable();
		}
	}

	private static void make(Context context, ReportSdkType type, String appId, String partenerId) {
		// Switching on a null type throws NullPointerException; the default branch runs only for a
		// ReportSdkType constant that has no case here.
		switch (type) {
		case OWN: {
			makeOwn(context, appId, partenerId);
		}
			break;
		case NONE:
			makeNone();
			break;
		default:
			throw new RuntimeException("错误的数据分析SDK类型: " + type);
		}
	}

	private static void makeNone() {
		// All seven fields are assigned together, so after init every one of them comes from the
		// same backend.
		base = new Base_None();
		account = new Account_None();
		pay = new Pay_None();
		item = new Item_None();
		mission = new Mission_None();
		event = new Event_None();
		purchase = new Purchase_None();
	}

	private static void makeOwn(Context context, String appId, String partenerId) {
		// Only Base_Own receives context, appId and partenerId; the other own objects are built
		// without arguments.
		base = new Base_Own(context, appId, partenerId);
		account = new Account_Own();
		pay = new Pay_Own();
		item = new Item_Own();
		mission = new Mission_Own();
		event = new Event_Own();
		purchase = new Purchase_Own();
	}
}
