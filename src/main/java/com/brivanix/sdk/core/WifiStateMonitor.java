/*
 * Watches Wi-Fi broadcasts and tells a listener when the hotspot fails or is shutting down, or
 * when a P2P group is gone. start registers for P2P connection changes when given a
 * WifiDirectController, and for hotspot state changes otherwise. On a P2P disconnect, the receiver
 * asks the controller for group info with this monitor as callback, and onGroupInfoAvailable
 * reports dismissal only for a null group. stop unregisters the receiver and drops the controller.
 */
package com.brivanix.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import com.brivanix.sdk.utils.DmLog;
import com.brivanix.sdk.utils.WifiApUtils;
import com.brivanix.sdk.message.WifiDirectController;

public class WifiStateMonitor implements WifiP2pManager.GroupInfoListener {

    private WifiStateReceiver receiver;
    private WifiStateListener listener;
    private WifiDirectController wifiDirect;
    private Context context;

    public interface WifiStateListener {
        void onApStateChanged();
        void onP2pGroupDismissed();
    }

    public WifiStateMonitor(Context context ,WifiStateListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public synchronized void start(WifiDirectController wifiDirect) {
        this.wifiDirect = wifiDirect;
        // Unregistering the earlier receiver first keeps repeated start calls from leaving two
        // receivers that would deliver each event twice.
        if (this.receiver != null) {
            context.unregisterReceiver(this.receiver);
        }
        this.receiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        if (this.wifiDirect != null) {
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        } else {
            intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        }
        context.registerReceiver(this.receiver, intentFilter);
    }

    public synchronized void stop() {
        // Android throws IllegalArgumentException when unregistering a receiver that isn't
        // registered, so calling stop before start or twice is a no-op.
        if (this.receiver != null) {
            context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        this.wifiDirect = null;
    }

    @Override
    public void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
        if (wifiP2pGroup == null) {
            DmLog.d("DmWifiMonitor", "p2p group dismiss ");
            this.listener.onP2pGroupDismissed();
        }
    }

    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                // A missing extra defaults to apStateDisabled, which is not one of the two
                // reported states, so it triggers nothing.
                int wifiState = intent.getIntExtra("wifi_state", WifiApUtils.apStateDisabled);
                if (wifiState == WifiApUtils.apStateFailed || wifiState == WifiApUtils.apStateDisabling) {
                    DmLog.d("DmWifiMonitor", "ap state changed " + wifiState);
                    listener.onApStateChanged();
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                // Only disconnects lead to a group query; connect events are ignored.
                if (!networkInfo.isConnected()) {
                    // The field is read once into a local because stop can null it between the
                    // check and the call.
                    WifiDirectController tmpWifiDirect = wifiDirect;
                    if (tmpWifiDirect != null) {
                        // ask for the group info; a null group means it was dismissed
                        tmpWifiDirect.requestGroupInfo(WifiStateMonitor.this);
                    }
                }
            }
        }
    }
}
