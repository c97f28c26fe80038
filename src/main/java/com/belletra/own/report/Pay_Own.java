/*
 * Passes payment requests, payment successes and virtual-currency rewards to OwnReportHelper. The
 * orderId passes through unchanged, and it is the only value onPaySuccess sends. Each method logs
 * its values between divider lines.
 */
package com.belletra.own.report;

import com.belletra.own.report.http.OwnReportHelper;
import com.belletra.thirdparty.report.Pay;
import com.belletra.thirdparty.report.debug.ZLog;

public class Pay_Own extends Pay {

	@Override
	public void onPayRequest(String orderId, String productName, double price,
			String currencyType, double ammount, String payType) {
		// Divides the incoming price by 100 as a double before logging and sending it. For
		// example, 650 becomes 6.5, so the helper never sees the raw value.
		double priceYuan = price / 100;
		ZLog.d("report", "---------------------------");
		ZLog.d("report", "订单：" + orderId);
		ZLog.d("report", "请求rmb支付：" + productName);
		ZLog.d("report", "价格：" + priceYuan);
		ZLog.d("report", "购入虚拟币：" + ammount);
		ZLog.d("report", "支付SDK：" + payType);
		ZLog.d("report", "---------------------------");
		// currencyType, ammount and payType pass through unconverted; only the price is scaled.
		OwnReportHelper.getSingleton().onChargeRequest(orderId, productName,
				priceYuan, currencyType, ammount, payType);
	}

	@Override
	public void onPaySuccess(String orderId) {
		ZLog.d("report", "------------------------------------");
		ZLog.d("report", "rmb 支付成功, orderId: " + orderId);
		ZLog.d("report", "------------------------------------");
		OwnReportHelper.getSingleton().onChargeSuccess(orderId);
	}

	@Override
	public void onReward(double ammount, String reason) {
		ZLog.d("report", "------------------------------------");
		ZLog.d("report", "由于" + reason + ", 获赠虚拟币: " + ammount);
		OwnReportHelper.getSingleton().onReward(ammount, reason);
		ZLog.d("report", "------------------------------------");
	}
}
