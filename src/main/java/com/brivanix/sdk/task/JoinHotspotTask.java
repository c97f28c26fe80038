/*
 * Joins a given Wi-Fi hotspot and records the outcome in the task result. run enables Wi-Fi and
 * calls waitForJoin, and it retries once when the first attempt times out without reaching the
 * handshake. waitForJoin calls connectToNetwork, then polls the supplicant state once a second and
 * issues a fresh connect when the join stalls. If the run is not a success, the saved network is
 * reset. cancel only sets a flag that run and the polling loop check, so a join in progress stops
 * at the next poll.
 */
package com.brivanix.sdk.task;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.api.DmNetworkInfo;
import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.utils.DmLog;
import com.brivanix.sdk.utils.IpPreferences;
import com.brivanix.sdk.utils.WifiApUtils;

import java.util.Random;

public class JoinHotspotTask extends BaseTask implements BaseTask.StateProvider {
    private static final String TAG = JoinHotspotTask.class.getSimpleName();
    private DmNetworkInfo networkInfo;
    private String pwd;
    private boolean cancelled;
    private final int maxAttempts = 50;
    /**
     * Static, so it is shared by every instance: each picked address differs in its last octet
     * from the one picked just before, across tasks.
     */
    private static int lastOctet = 0;

    public JoinHotspotTask(DmNetworkInfo joinHost, String pwd) {
        super();
        this.networkInfo = joinHost;
        this.pwd = pwd;
    }

    @Override
    public void run() {
        DmLog.d(TAG, "join hotspot " + networkInfo.getDisplayName());
        result.reset();
        result.putExtra("network_inf", networkInfo);
        // A task cancelled before it starts records error code 0 and never touches Wi-Fi.
        if (cancelled) {
            result.setErrorCode(0);
            DmLog.d(TAG, "join hotspot cancel");
            return;
        }
        WifiApUtils.enableWifi();
        int errCode = waitForJoin(networkInfo, pwd);
        // Code 1 means the attempt ran out without ever reaching the handshake stage, so one more
        // full attempt is made. Code 2 is not retried.
        if (errCode == 1 && !cancelled) {
            errCode = waitForJoin(networkInfo, pwd);
        }
        if (cancelled) {
            result.setErrorCode(0);
        } else if (errCode == 2) {
            result.setErrorCode(305);
        } else if (errCode == 1) {
            result.setErrorCode(306);
        }
        // Cancelled and failed runs both remove the network configuration that connectToNetwork
        // added.
        if (!result.isSuccess()) {
            WifiApUtils.resetNetwork(networkInfo.getNetworkName(), networkInfo.getNetworkId());
        }
    }

    private String pickIp(String subnet) {
        Random random = new Random();
        int octet;
        do {
            octet = random.nextInt(230) + 10;
        } while (octet == lastOctet);
        lastOctet = octet;
        return "192.168." + subnet + "." + lastOctet;
    }

    private void connectToNetwork(DmNetworkInfo networkInfo, String pwd) {
        String staticIp = null;
        // A static address is used only when the SDK flag is on, the preference asks for it and
        // the host supplied a subnet; otherwise staticIp stays null.
        if (DmZapyaSDK.enableStaticIp) {
            // use a static ip address for GO
            if (IpPreferences.getInstance().isStaticIp()) {
                // it is a static ip
                if (!TextUtils.isEmpty(networkInfo.getSubnet())) {
                    staticIp = pickIp(networkInfo.getSubnet());
                }
            }
        }
        // An empty password is replaced with the host's default one only when the host allows it.
        if (TextUtils.isEmpty(pwd) && networkInfo.getAutoPassword()) {
            pwd = networkInfo.getDefaultPassword();
        }
        WifiApUtils.connectNetwork(networkInfo.getCapabilities(), networkInfo.getNetworkName(),
                networkInfo.getNetworkId(), pwd, staticIp);
    }

    /**
     * Returns 0 when connected to the wanted network. It returns 2 if the four-way handshake stage
     * was seen, and 1 otherwise; with 50 polls one second apart, an attempt lasts about 50
     * seconds.
     */
    private int waitForJoin(DmNetworkInfo networkInfo, String pwd) {

        connectToNetwork(networkInfo, pwd);

        int maxCount = 50;
        // Starting from COMPLETED means the first SCANNING or ASSOCIATING poll is not counted as a
        // repeat.
        SupplicantState lastState = SupplicantState.COMPLETED;
        int count4Handshake = 0;
        int checkCount4Scanning = 0;
        int connectThreshold4Scanning = 8;
        int checkCount4Association = 0;
        int connectThreshold4Association = 8;
        while (maxCount > 0 && !cancelled) {
            try {
                Thread.sleep(1000);
                // The counter drops only after a full sleep, so an interrupted sleep does not use
                // up a poll.
                --maxCount;
            } catch (Exception e) {
            }
            WifiInfo info = WifiApUtils.getConnectionInfo();
            if (info == null) {
                continue;
            }
            SupplicantState state = info.getSupplicantState();
            if (state != SupplicantState.SCANNING) {
                checkCount4Scanning = 0;
            } else {
                if (state != SupplicantState.ASSOCIATING) {
                    checkCount4Association = 0;
                }
            }
            if (state == SupplicantState.COMPLETED) {
                // The connection counts as ours if the BSSID matches the host's id, ignoring case,
                // or the unquoted SSID matches its name. Any other completed network is dropped
                // and the attempt ends early.
                if(networkInfo.getNetworkId().equalsIgnoreCase(info.getBSSID())
                        || networkInfo.getNetworkName().equals(WifiApUtils.getUnquotedSsid(info))){
                    return 0;
                }
                WifiApUtils.disableCurrentNetwork();
                break;
            }
            if (state == SupplicantState.FOUR_WAY_HANDSHAKE) {
                // The handshake state seen on more than 5 polls, not necessarily in a row, is
                // taken as a failed handshake and returns 2 at once.
                if (++count4Handshake > 5) {
                    return 2;
                }
            } else if (state == SupplicantState.DISCONNECTED) {
                // perturb the join process
                connectToNetwork(networkInfo, pwd);
            } else if (state == SupplicantState.SCANNING) {
                // Only back-to-back SCANNING polls count. Nine scanning polls in a row raise the
                // count on polls 2 to 9, so it reaches 8 on poll 9 and the connect is issued
                // again.
                if (lastState == SupplicantState.SCANNING) {
                    ++checkCount4Scanning;
                }
                if (checkCount4Scanning >= connectThreshold4Scanning) {
                    // re-connect to network
                    connectToNetwork(networkInfo, pwd);
                    checkCount4Scanning = 0;
                }
            } else if (state == SupplicantState.ASSOCIATING) {
                if (lastState == SupplicantState.ASSOCIATING) {
                    ++checkCount4Association;
                }
                if (checkCount4Association >= connectThreshold4Association) {
                    // re-connect to network
                    connectToNetwork(networkInfo, pwd);
                    checkCount4Association = 0;
                }
            }
            lastState = state;
        }
        // Reached on timeout, cancel or a join to the wrong network. The result is 2 whenever any
        // handshake poll happened.
        return count4Handshake > 0 ? 2 : 1;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public DmConnectionState getState() {
        if (this.result.isSuccess()) {
            return DmConnectionState.STATE_WIFI_JOIN;
        } else {
            return DmConnectionState.STATE_IDLE;
        }
    }


}
