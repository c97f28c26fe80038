/*
 * Keeps camera configs under unique names, with MAIN and GOLD as the named keys; a name that was
 * never added returns null.
 */
package com.galvivia.crazyspeed.play.data;

import java.util.HashMap;

public class CameraConfigManager
{
	public static final String MAIN = "main";
	public static final String GOLD = "gold";
	
	private HashMap<String, CameraConfig> mMap = new HashMap<String, CameraConfig>(4);
	
	public void addCameraConfig(String name, CameraConfig config)
	{
		// A duplicate name throws instead of replacing the stored config.
		if (mMap.containsKey(name))
		{
			throw new RuntimeException("已经有一个同名的CameraConfig了！ : " + name);
		}
		mMap.put(name, config);
	}
	
	public CameraConfig getCameraConfig(String name)
	{
		return mMap.get(name);
	}
}
