package com.belletra.thirdparty.report;

public abstract class Item {

	/**
	 * 购买道具
	 * @param name		道具名称
	 * @param num		购买数量
	 * @param cash		购买单价
	 */
	public abstract void onPurchaseItem(String name, int num, double cash);
	
	/**
	 * 使用道具
	 * @param name		道具名称
	 * @param num		使用数量
	 */
	public abstract void onUseItem(String name, int num);
}
