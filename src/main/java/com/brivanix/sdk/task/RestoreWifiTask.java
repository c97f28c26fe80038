/*
 * Puts Wi-Fi back as described by a SavedWifiConfig. It stops any running or starting hotspot,
 * reapplies the saved hotspot configuration when present, then turns Wi-Fi on or off to match
 * wasEnabled. A null config makes run() do nothing beyond resetting the result.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.utils.WifiApUtils;

public class RestoreWifiTask extends BaseTask implements BaseTask.StateProvider {
    private SavedWifiConfig savedConfig;

    public RestoreWifiTask(SavedWifiConfig saveConfig) {
        super();
        this.savedConfig = saveConfig;
    }

    @Override
    public void run() {
        result.reset();
        if (savedConfig != null) {
            // The hotspot is stopped and awaited before Wi-Fi is switched below.
            if (WifiApUtils.isWifiApEnabled() || WifiApUtils.isWifiApEnabling()) {
                WifiApUtils.disableWifiApAndWait();
            }
            if (savedConfig.wifiConfig != null) {
                WifiApUtils.setWifiApConfiguration(savedConfig.wifiConfig);
            }
            if (savedConfig.wasEnabled) {
                WifiApUtils.enableWifi();
            } else {
                WifiApUtils.disableWifi();
            }
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public DmConnectionState getState() {
        return DmConnectionState.STATE_INIT;
    }
}
