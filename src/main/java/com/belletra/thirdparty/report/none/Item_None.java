/*
 * Item backend that sends nothing anywhere; it only writes purchase and use details to the
 * "report" tag through ZLog.d.
 */
package com.belletra.thirdparty.report.none;

import com.belletra.thirdparty.report.Item;
import com.belletra.thirdparty.report.debug.ZLog;

public class Item_None extends Item {

	@Override
	public void onPurchaseItem(String name, int num, double cash) {
		// The dashed lines frame each purchase as a block of five log lines.
		ZLog.d("report", "--------------------");
		ZLog.d("report", "购买道具: " + name);
		ZLog.d("report", "道具数目：" + num);
		ZLog.d("report", "道具单价：" + cash);
		ZLog.d("report", "--------------------");
	}

	@Override
	public void onUseItem(String name, int num) {
		ZLog.d("report", "使用道具: " + name + ", 个数：" + num);
	}
}
