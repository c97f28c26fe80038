/*
 * Plain holder pairing a Wi-Fi configuration with whether it was enabled.
 */
package com.brivanix.sdk.task;

import android.net.wifi.WifiConfiguration;

public class SavedWifiConfig {
	public WifiConfiguration wifiConfig;
	public boolean wasEnabled;
}
