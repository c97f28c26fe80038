/*
 * Turns the Wi-Fi hotspot off and records whether Wi-Fi was on and the current hotspot
 * configuration. It stores both in the result under "wifi_config", so a caller can restore them
 * later. It then turns Wi-Fi on.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.utils.WifiApUtils;

public class SaveWifiConfigTask extends BaseTask implements BaseTask.StateProvider {

    private SavedWifiConfig savedConfig;

    public SaveWifiConfigTask() {
        super();
    }

    @Override
    public void run() {
        WifiApUtils.disableWifiAp();
        result.reset();
        savedConfig = new SavedWifiConfig();
        // Read after the hotspot is turned off but before enableWifi, so it reflects the state the
        // task found.
        savedConfig.wasEnabled = WifiApUtils.isWifiEnabled();
        savedConfig.wifiConfig = WifiApUtils.getWifiApConfiguration();
        result.putExtra("wifi_config", savedConfig);
        WifiApUtils.enableWifi();
    }

    @Override
    public void cancel() {
    }

    @Override
    public DmConnectionState getState() {
        return DmConnectionState.STATE_IDLE;
    }
}
