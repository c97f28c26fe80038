/*
 * Static helpers that drive the device's Wi-Fi hotspot through WifiApUtils. enableWifiAp returns
 * the hotspot configuration that was in force before it ran, and disableAp takes that value to
 * restore it, so the two are used as a pair. waitApIp polls until the hotspot is up and holds an
 * address ending in .1.
 */
package com.brivanix.sdk.api;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import com.brivanix.sdk.utils.SSIDTranslator;
import com.brivanix.sdk.utils.WifiApUtils;

public class DmSdkUtils {

    public static String generateSsid(String name, boolean isClear) {
        return SSIDTranslator.translate(0, name, isClear);
    }

    public static WifiConfiguration enableWifiAp(String ssid, String passphrase) {
        // Read before the new configuration is built so it can be handed back for disableAp;
        // disableAp skips a null value.
        WifiConfiguration preConfig = WifiApUtils.getWifiApConfiguration();
        WifiConfiguration config = WifiApUtils.createApConfiguration(ssid, passphrase);
        // disable wifi before start hotspot
        int countToCheckWifi = 0;
        // Polls up to 30 times at 500 ms (about 15 seconds) for station Wi-Fi to turn off; an
        // interrupted sleep still counts as an attempt.
        while (WifiApUtils.isWifiEnabled() && countToCheckWifi < 30) {
            WifiApUtils.disableWifi();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            countToCheckWifi++;
        }
        if (WifiApUtils.isWifiApEnabled() || WifiApUtils.isWifiApEnabling()) {
            WifiApUtils.disableWifiAp();
        }
        // Only on this one device model is the new configuration started here, after a 100 ms
        // pause.
        if (Build.MODEL.equalsIgnoreCase("zte v889d")) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            WifiApUtils.enableWifiAp(config);
        }
        return preConfig;
    }

    public static void disableAp(WifiConfiguration preConfig, boolean enableWifi) {
        if (preConfig != null) {
            WifiApUtils.setWifiApConfiguration(preConfig);
        }
        // A hotspot that is still starting is left alone, and one already disabled needs no call.
        if (!WifiApUtils.isWifiApDisabled() && !WifiApUtils.isWifiApEnabling()) {
            WifiApUtils.disableWifiAp();
        }
        if (enableWifi)
            WifiApUtils.enableWifi();
    }

    public static String waitApIp() {
        int count = 0;
        int maxCount = 5;
        boolean flagAp = false;
        boolean flagIp = false;
        String startAddr = null;
        // At most five counted polls of 500 ms, but count rises only when the sleep finishes, so
        // an interrupted sleep adds a poll.
        while (count < maxCount && !(flagAp && flagIp)) {
            try {
                Thread.sleep(500);
                count++;
            } catch (Exception e) {
            }
            if (!flagAp) {
                if (WifiApUtils.isWifiApEnabled()) {
                    flagAp = true;
                }
            }
            if (flagAp) {
                startAddr = WifiApUtils.getLocalIpAddress(false);
                // A .1 address is read again after one second and accepted only if it still ends
                // in .1; on timeout the last value read is returned, which may be null or another
                // address.
                if (startAddr != null && startAddr.endsWith(".1")) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    startAddr = WifiApUtils.getLocalIpAddress(false);
                    if (startAddr != null && startAddr.endsWith(".1")) {
                        flagIp = true;
                    }
                }
            }
        }
        return startAddr;
    }

    public static String getCurrentApSSID() {
        // Empty string, not null, when no hotspot configuration is available.
        String ssid = "";
        WifiConfiguration setting = WifiApUtils.getWifiApConfiguration();
        if (setting != null) {
            ssid = setting.SSID;
        }
        return ssid;
    }
}
