/*
 * Pay backend that discards payment requests, successes and rewards, leaving order ids and amounts
 * unrecorded.
 */
package com.belletra.thirdparty.report.none;

import com.belletra.thirdparty.report.Pay;

public class Pay_None extends Pay {

	@Override
	public void onPayRequest(String orderId, String itemId, double itemAmount, String itemPrice, double currnecy,
			String currnecyType) {
	}

	@Override
	public void onPaySuccess(String orderId) {
	}

	@Override
	public void onReward(double cur, String userId) {
	}
}
