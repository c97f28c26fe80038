/*
 * No-op account backend: registration returns an empty string, and the level and account setters
 * discard their input.
 */
package com.belletra.thirdparty.report.none;

import android.content.Context;

import com.belletra.thirdparty.report.Account;

public class Account_None extends Account {

	@Override
	protected String doRegister(Context context) {
		return "";
	}

	@Override
	public void setLv(int lv) {
	}

	@Override
	public void setAccount(String account) {
	}
}
