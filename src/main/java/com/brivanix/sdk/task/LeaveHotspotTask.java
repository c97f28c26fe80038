/*
 * Leaves the peer's hotspot. If the device is still on the network described by networkInfo and
 * its local IP differs from the assigned one, static IP use is turned off in IpPreferences. After
 * a pause of up to one second it enables Wi-Fi and calls resetNetwork with networkInfo's name and
 * id. It reports STATE_IDLE.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.api.DmNetworkInfo;
import com.brivanix.sdk.utils.DmLog;
import com.brivanix.sdk.utils.IpPreferences;
import com.brivanix.sdk.utils.WifiApUtils;

public class LeaveHotspotTask extends BaseTask implements BaseTask.StateProvider {
    DmNetworkInfo networkInfo;
    private Object lock;
    private boolean cancelled;
    private String assignIp;

    public LeaveHotspotTask(DmNetworkInfo networkInfo, String ip) {
        super();
        this.networkInfo = networkInfo;
        this.lock = new Object();
        this.assignIp = ip;
    }

    @Override
    public void run() {
        result.reset();
        // Both BSSID and SSID must match, so on a different network the static IP check is
        // skipped.
        if (networkInfo.getNetworkId().equals(WifiApUtils.getBssid())
                && networkInfo.getNetworkName().equals(WifiApUtils.getSsid())) {
             // the assigned static ip was not applied
            String ip=WifiApUtils.getLocalIpAddress(false);
           if(!ip.equals(assignIp)){
               IpPreferences.getInstance().setStaticIp(false);
               DmLog.w("LeaveHotspotTask","static ip is disable");
           }
        }
        // Returns without enabling Wi-Fi if cancelled is already true.
        synchronized (lock) {
            if (cancelled) {
                return;
            }
            try {
                lock.wait(1000);
            } catch (Exception e) {
            }
        }

        WifiApUtils.enableWifi();
        WifiApUtils.resetNetwork(networkInfo.getNetworkName(), networkInfo.getNetworkId());
    }

    @Override
    public void cancel() {
    }

    @Override
    public DmConnectionState getState() {
        return DmConnectionState.STATE_IDLE;
    }

}
