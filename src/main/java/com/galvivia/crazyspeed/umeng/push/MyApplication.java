/*
 * Declares an Android Application subclass whose only addition is a private class-name tag
 * constant.
 */
package com.galvivia.crazyspeed.umeng.push;

import android.app.Application;

public class MyApplication extends Application {
	private final static String TAG = MyApplication.class.getName(); // com.galvivia.crazyspeed.umeng.push.MyApplication	
}
