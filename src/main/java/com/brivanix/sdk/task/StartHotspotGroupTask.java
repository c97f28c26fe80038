/*
 * Starts a Wi-Fi hotspot whose SSID encodes the user name and the port of a socket server. run
 * calls startGroup, which picks the port, either configured or from a new listening SocketServer.
 * startGroup then builds the hotspot configuration and polls until the hotspot reports enabled.
 * While polling it calls enableHotspot again from time to time, and enableHotspot first waits for
 * station Wi-Fi to turn off. On success the server is put in the result; on failure it is stopped
 * and the hotspot is turned off and Wi-Fi reconnected. cancel sets a flag that ends the polling.
 */
package com.brivanix.sdk.task;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.core.SocketServer;
import com.brivanix.sdk.utils.DmLog;
import com.brivanix.sdk.utils.SSIDTranslator;
import com.brivanix.sdk.utils.WifiApUtils;

public class StartHotspotGroupTask extends BaseTask implements BaseTask.StateProvider {
    private static final String TAG = StartHotspotGroupTask.class.getSimpleName();
    private SocketServer server;
    private String userName;
    private String passphrase;
    private boolean cancelled;
    private boolean clearSsid;
    private final int maxAttempts = 50;
    private final int pollIntervalMs = 500;
    private HotspotExtendConfig extendConfig;
    public StartHotspotGroupTask(String userName, String passphrase, boolean clearSsid, HotspotExtendConfig sdkConfig) {
        super();
        this.userName = userName;
        this.passphrase = passphrase;
        this.clearSsid = clearSsid;
        // A null config is replaced by a default one, so extendConfig is never null afterwards.
        this.extendConfig = sdkConfig == null?new HotspotExtendConfig.Builder().build():sdkConfig;
    }

    public void ensureWifiDisabled() {
        // Skipped while the hotspot is already coming up. If the Wi-Fi state is unknown, it waits
        // 300 ms first, then asks Wi-Fi to turn off without waiting for it.
        if (WifiApUtils.getWifiApState() != WifiApUtils.apStateEnabling) {
            if (WifiApUtils.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            }
            WifiApUtils.disableWifi();
            // QUESTION: is it necessary to wait our disabling wifi?
        }
    }
    private void startGroup() {
        DmLog.d(TAG, "starting group");
        int maxCount = 100;
        int count = 0;
        boolean isEnabled = false;

        result.reset();
        server = new SocketServer();
        int port;
        // With a custom port the server is created but startListening is not called here.
        if (extendConfig.isCustomPort()) {
            port = extendConfig.getCustomHttpPort();
        } else {
            port = server.startListening();
        }

        // A negative port means no port could be had and gives error code 200.
        if (port >= 0) {

            String ssidHotspotName;
            // SSID type 2 uses the two-argument encoding, so clearSsid has no effect for that
            // type.
            if (extendConfig.getSsidType() ==  2) {
                ssidHotspotName = SSIDTranslator.encode(port, userName);
            } else {
                ssidHotspotName = SSIDTranslator.encode(port, userName, clearSsid);
            }

            WifiConfiguration wifiConfig = WifiApUtils.createApConfiguration(ssidHotspotName, passphrase);

            while (count < maxCount && !cancelled) {
                try {
                    if (WifiApUtils.isWifiApEnabled()) {
                        isEnabled = true;
                        break;
                    }
                    // Runs on polls 0, 4, 8 and so on, roughly every 2 seconds at 500 ms per poll.
                    // The first poll starts the hotspot at once, and later ones restart it only if
                    // it is not still enabling.
                    if (count % 4 == 0) {
                        // start timer and ensure we enable our hotspot
                        if (!WifiApUtils.isWifiApEnabling()) {
                            enableHotspot(wifiConfig);
                        }
                    }
                    try {
                        Thread.sleep(pollIntervalMs);
                        // An interrupted sleep does not count, so 100 counted polls take about 50
                        // seconds.
                        ++count;
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    // Any exception from the Wi-Fi calls ends polling with isEnabled false, so it
                    // reports 201 unless cancelled.
                    break;
                }
            }

            if (!isEnabled) {
                if (cancelled) {
                    result.setErrorCode(0);
                } else {
                    result.setErrorCode(201);
                }
            }
            DmLog.d(TAG, "group started, errorCode " + result);
        } else {
            result.setErrorCode(200);
        }
    }

    @Override
    public void run() {
        // check cancelled
        if (cancelled) {
            result.setErrorCode(0);
        } else {
            startGroup();
            if (!result.isSuccess()) {
                if (server != null) {
                    server.stop();
                }
                resetNetwork();
            } else {
                result.putExtra("server", server);
            }
        }
    }

    /**
     * Turns the hotspot off and waits for that before Wi-Fi is enabled and reconnected.
     */
    private void resetNetwork() {
        WifiApUtils.disableWifiApAndWait();
        WifiApUtils.enableWifi();
        WifiApUtils.reconnectWifi();
    }

    private boolean enableHotspot(WifiConfiguration wifiConfig) {
        int tries = 0;
        boolean status;
        ensureWifiDisabled();
        // Waits up to 50 tries of 100 ms, asking again each time, for station Wi-Fi to be fully
        // disabled, since the hotspot is only started from that state.
        while (tries < maxAttempts && WifiApUtils.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
            try {
                Thread.sleep(100);
                ++tries;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ensureWifiDisabled();
        }

        if (WifiApUtils.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
            status = false;
        } else {
            status = WifiApUtils.enableWifiAp(wifiConfig);

            // On this one device model the hotspot is enabled a second time after 100 ms, and the
            // second call's status is returned.
            if (Build.MODEL.equalsIgnoreCase("zte v889d")) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }

                status = WifiApUtils.enableWifiAp(wifiConfig);
            }

        }

        return status;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public DmConnectionState getState() {
        if (this.result.isSuccess()) {
            return DmConnectionState.STATE_WIFI_START;
        } else {
            return DmConnectionState.STATE_IDLE;
        }
    }


}
