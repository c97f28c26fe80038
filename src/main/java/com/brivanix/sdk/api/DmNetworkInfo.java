package com.brivanix.sdk.api;

import com.brivanix.sdk.utils.Base64;
import com.brivanix.sdk.utils.SSIDTranslator;

/**
 * A hotspot group seen in a Wi-Fi scan: its SSID names the owner and the group's port (see SSIDTranslator).
 */
public class DmNetworkInfo {

    private String networkName;
    private String bssid;
    private String capabilities;
    private String displayName;
    private int port;
    private boolean autoPassword;
    // the host's subnet is not told by a scan: no static address is picked unless it is known
    private String subnet;
    private int osType;

    public DmNetworkInfo(String ssid, String bssid, String capabilities) {
        SSIDTranslator.SsidInfo info = SSIDTranslator.decode(ssid);
        this.networkName = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities == null ? "" : capabilities;
        if (info != null) {
            this.displayName = info.nick;
            this.port = info.port;
            this.autoPassword = !info.clear;
        } else {
            this.displayName = ssid;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkId() {
        return bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public String getSubnet() {
        return subnet;
    }

    public boolean getAutoPassword() {
        return autoPassword;
    }

    /**
     * the passphrase an encoded group uses when its owner gave none: made from the last 4 digits of the BSSID
     */
    public String getDefaultPassword() {
        String mac = bssid == null ? "" : bssid.replace(":", "");
        return Base64.generatePassphrase(mac.length() > 4 ? mac.substring(mac.length() - 4) : mac);
    }

    public int getPort() {
        return port;
    }

    public int getOsType() {
        return osType;
    }

}
