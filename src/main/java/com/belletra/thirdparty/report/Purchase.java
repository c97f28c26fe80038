/*
 * Abstract callback for a real-money purchase, reporting the attempt and the result;
 * implementations receive the seven values by position.
 */
package com.belletra.thirdparty.report;

public abstract class Purchase {
	/**
	 * 玩家通过游戏内的计费代码，用真实货币购买道具，每一笔都需要报告尝试付费的数据，以及支付成功后，需要报告支付结果
	 * @param iapId			SDK计费唯一交易号
	 */
	public abstract void onRealPurchaseByCash(
			String gameName, String iapId, 
			String currencyType, String currencyAmount, 
			String paymentType, int virtualcurrencyAmount, double virtualCurrencyAmount);
}
