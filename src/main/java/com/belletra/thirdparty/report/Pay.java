package com.belletra.thirdparty.report;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class Pay {
	public static String createOrderId(String num) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		String time = sdf.format(new Date());
		String orderId = Account.mFeeKey + "#" + time + "#" + num;
		return orderId;
	}

	/**
	 * 按省分以及计费渠道统计代币支付请求
	 * @param orderId		订单编号
	 * @param itemId		代币类型（Item Number）
	 * @param itemAmount	代币数量
	 * @param itemPrice		代币单价
	 * @param currnecy		货币类型
	 */
	public abstract void onPayRequest(String orderId, String itemId, double itemAmount, String itemPrice, double currnecy, String currnecyType);
	
	/**
	 * 按省分以及计费渠道统计代币支付成功
	 * @param orderId		订单编号
	 */
	public abstract void onPaySuccess(String orderId);
	
	/**
	 * 首充
	 * @param cur			代币支付类型
	 * @param userId
	 */
	public abstract void onReward(double cur, String userId);
}
