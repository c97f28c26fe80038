/*
 * Purchase backend that records nothing; it only logs each cash purchase to the "report" tag
 * through ZLog.d, one line per argument between dashed separators.
 */
package com.belletra.thirdparty.report.none;

import com.belletra.thirdparty.report.Purchase;
import com.belletra.thirdparty.report.debug.ZLog;

public class Purchase_None extends Purchase {

	
	@Override
	public void onRealPurchaseByCash(String itemName, String tradeId, String code, String extraInfo, String sdkInfo, int itemNum, double price) {
		ZLog.d("report", "--------------------");
		ZLog.d("report", "道具名称: " + itemName);
		ZLog.d("report", "SDK计费唯一交易号: " + tradeId);
		ZLog.d("report", "SDK返回代码: " + code);
		ZLog.d("report", "细分渠道信息: " + extraInfo);
		ZLog.d("report", "SDK信息: " + sdkInfo);
		ZLog.d("report", "道具数目：" + itemNum);
		ZLog.d("report", "道具单价：" + price);
		ZLog.d("report", "--------------------");
	}
}
