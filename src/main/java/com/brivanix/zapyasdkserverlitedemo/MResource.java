package com.brivanix.zapyasdkserverlitedemo;

import android.content.Context;

/**
 * Looks a resource id up by its type ("layout", "id", "string", "dimen"...) and name in the host app.
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
