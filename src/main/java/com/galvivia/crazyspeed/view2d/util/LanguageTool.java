/*
 * Keeps one shared language choice for the app and pushes it into an activity's resource
 * configuration. change() compares the device locale with the one stored in the "LanguageTool"
 * preferences: on a first or changed device locale it adopts that locale, applies it and saves
 * both values; otherwise it may restore the saved choice before applying. set() applies a given
 * locale directly, and save() records the current choice for later runs.
 */
package com.galvivia.crazyspeed.view2d.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageTool {
	private Resources resources;
	private Configuration config;
	private DisplayMetrics dm;
	/**
	 * Starts as Locale.ROOT, which getLanguage() turns into an empty string until one of the three
	 * known codes is set.
	 */
	private Locale mSetLocal = Locale.ROOT;
	private static LanguageTool instance;

	private LanguageTool() {
		System.out.println(System.currentTimeMillis());
	}

	public static LanguageTool getInstance() {
		if (instance == null) {
			instance = new LanguageTool();
		}
		return instance;
	}
	
	public void set(Locale local,Activity act)
	{
		mSetLocal = local;
		update(act);
	}

	/**
	 * 根据地区选择语言
	 * 
	 * @param act
	 * @param getDataFromDB
	 */
	public void change(Activity act,boolean getDataFromDB) {
		SharedPreferences sp = act.getSharedPreferences("LanguageTool", 0);
		String temp = sp.getString("PhoneLanguage", null);
		String phoneLanguage = Locale.getDefault().toString();
		if (temp == null || phoneLanguage.compareTo(temp) != 0) {
			setLanguage(phoneLanguage);
			update(act);
			save(act);
		} else {
			if (getDataFromDB) {
				String name = sp.getString("SetLocal", null);
				if (name == null) {
					setLanguage(phoneLanguage);
					update(act);
					return;
				} else {
					setLanguage(name);
				}
			}
			update(act);
		}
	}

	/**
	 * 保存本地语言设置和手机语言
	 * 
	 * @param act
	 */
	public void save(Activity act) {
		SharedPreferences sp = act.getSharedPreferences("LanguageTool", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("SetLocal", getLanguage());
		editor.putString("PhoneLanguage", Locale.getDefault().toString());
		editor.commit();
	}

	public String getLanguage() {
		// Compares by reference against the three Locale constants, so an equal Locale built
		// elsewhere still maps to an empty string.
		return mSetLocal == Locale.SIMPLIFIED_CHINESE ? "zh_CN" :
			mSetLocal == Locale.TAIWAN ? "zh_TW" :
				mSetLocal == Locale.US ? "en_US" : "";
	}

	/**
	 * Names other than the three codes leave the current locale unchanged; for example, a device
	 * locale of fr_FR keeps whatever choice was already held.
	 */
	private void setLanguage(String name) {
		if (name.compareTo("zh_CN") == 0)
			mSetLocal = Locale.SIMPLIFIED_CHINESE;
		if (name.compareTo("zh_TW") == 0)
			mSetLocal = Locale.TAIWAN;
		if (name.compareTo("en_US") == 0)
			mSetLocal = Locale.US;
	}

	public Locale get() {
		return mSetLocal;
	}

	private void update(Context context) {
		resources = context.getResources();
		config = resources.getConfiguration();
		dm = resources.getDisplayMetrics();
		config.locale = mSetLocal;
		resources.updateConfiguration(config, dm);
	}
	
	private void update(Activity act) {
		resources = act.getResources();
		config = resources.getConfiguration();
		dm = resources.getDisplayMetrics();
		config.locale = mSetLocal;
		resources.updateConfiguration(config, dm);
	}
}
