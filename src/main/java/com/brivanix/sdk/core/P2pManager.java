package com.brivanix.sdk.core;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Keeps Wi-Fi awake at full power while this device is in a group (enabled), and lets it sleep when idle.
 */
public class P2pManager {

    private WifiManager.WifiLock wifiLock;

    public P2pManager(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "zapya_group");
        wifiLock.setReferenceCounted(false);
    }

    public void enable() {
        wifiLock.acquire();
    }

    public void disable() {
        wifiLock.release();
    }
}
