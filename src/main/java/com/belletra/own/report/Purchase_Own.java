/*
 * Logs a cash purchase reported by a payment SDK, then passes all seven arguments unchanged to
 * OwnReportHelper.onRealPurchaseByCash.
 */
package com.belletra.own.report;

import com.belletra.own.report.http.OwnReportHelper;
import com.belletra.thirdparty.report.Purchase;
import com.belletra.thirdparty.report.debug.ZLog;

public class Purchase_Own extends Purchase{

	@Override
	public void onRealPurchaseByCash(String itemName, String orderId,
			String resultCode, String resultMessage,
			String deliveryTrackingId, int itemNumber,
			double priceInVirtualCurrency) {
		ZLog.d("report", "--------------------");
		ZLog.d("report", "道具名称: " + itemName);
		ZLog.d("report", "SDK计费唯一交易号: " + orderId);
		ZLog.d("report", "SDK返回代码: " + resultCode);
		ZLog.d("report", "细分渠道信息: " + resultMessage);
		ZLog.d("report", "道具数目：" + itemNumber);
		ZLog.d("report", "道具单价：" + priceInVirtualCurrency);
		ZLog.d("report", "--------------------");
		// deliveryTrackingId is the only argument not written to the log above, but it is still
		// sent, placed between resultMessage and itemNumber.
		OwnReportHelper.getSingleton().onRealPurchaseByCash(itemName, orderId, resultCode, resultMessage, deliveryTrackingId,itemNumber, priceInVirtualCurrency);
	}
}
