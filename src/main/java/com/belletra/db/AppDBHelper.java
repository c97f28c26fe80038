/*
 * Passes a fixed schema version of 1 and a null factory to DBHelper along with the given classes.
 */
package com.belletra.db;

import android.content.Context;

import com.belletra.db.util.DBHelper;

public class AppDBHelper extends DBHelper {

	private static final int DBVERSION = 1;
	
	public AppDBHelper(Context context, String dbName, Class<?>[] clazz) {
		super(context, dbName, null, DBVERSION, clazz);
	}

}
