/*
 * Connects account reporting to OwnReportHelper. doRegister uses the device id as the account id,
 * registers it and keeps the returned AppAccount, which setAccount and setLv then change.
 */
package com.belletra.own.report;

import android.content.Context;

import com.belletra.own.report.db.model.AppAccount;
import com.belletra.own.report.http.OwnReportHelper;
import com.belletra.thirdparty.report.Account;
import com.belletra.thirdparty.report.debug.ZLog;

public class Account_Own extends Account {

	/**
	 * Stays null until doRegister runs, so calling setAccount or setLv first throws a
	 * NullPointerException.
	 */
	private AppAccount mAccount;
	
	@Override
	public void setAccount(String account) {
		mAccount.setUserId(account);
	}

	@Override
	public void setLv(int lv) {
		ZLog.d("report", "设置当前等级: " + lv);
		// The level is stored as text, so a level of 5 becomes "5".
		mAccount.setUserLv(lv + "");
	}

	@Override
	protected String doRegister(Context context) {
		String id = OwnReportHelper.getSingleton().getDeviceId(context);
		AppAccount account = OwnReportHelper.getSingleton().setAccount(id);
		currentAccount = id;
		this.mAccount = account;
		ZLog.d("report", "设置账户: " + id);
		return id;
	}
}
