/*
 * Offers a static init entry point that takes the Application and performs no work.
 */
package com.galvivia.crazyspeed.pay.platform;

import android.app.Application;

public class ApplicationUtils {

	public static void init(Application global) {
	}
}
