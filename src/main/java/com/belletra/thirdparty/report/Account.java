package com.belletra.thirdparty.report;

import android.content.Context;

public abstract class Account {
	/**
	 * 当前使用的玩家账号
	 */
	public static String currentAccount;
	
	/**
	 * 计费key
	 */
	public static String mFeeKey;

	/**
	 * 注册玩家账号
	 * @param context
	 */
	public final void register(Context context) {
		doRegister(context);
	}
	
	/**
	 * 注册玩家账号
	 */
	protected abstract String doRegister(Context context);
	
	/**
	 * 设置角色等级
	 * @param lv
	 */
	public abstract void setLv(int lv);

	/**
	 * 设置帐号
	 * @param account
	 */
	public abstract void setAccount(String account);
}
