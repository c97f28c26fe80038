/*
 * Wraps the SDK's shared WifiManager to query and drive Wi-Fi station mode and the soft access
 * point, reaching AP methods and fields through reflection and swallowing failures so callers get
 * a default value instead of an exception. The static initializer resolves the AP state codes
 * once, and the isWifiAp* checks and disableWifiApAndWait compare getWifiApState against them.
 * createApConfiguration builds a config that enableWifiAp stores and applies after switching
 * station Wi-Fi off. Station connects run connectNetwork, then connectWpaPskNetwork or
 * connectOpenNetwork, then addAndConnectNetwork. getLocalIpAddress fills the shared interface-name
 * lists through loadTetherRegexes once, before isTetherInterface reads them.
 */
package com.brivanix.sdk.utils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.brivanix.sdk.api.DmZapyaSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiApUtils {

    /**
     * AP state codes start from one fallback set and are replaced in the static block; they are
     * public mutable statics, so every comparison in this class reads whatever that block left in
     * them.
     */
    public static int apStateDisabling = 0;
    public static int apStateDisabled = 1;
    public static int apStateEnabling = 2;
    public static int apStateEnabled = 3;
    public static int apStateFailed = 4;
    /**
     * Upstream interface patterns from platform resources, matched against whole names; empty
     * until getLocalIpAddress first runs, and stays empty if the resource lookup fails.
     */
    public static List<String> upstreamRegexes = new ArrayList<String>();

    // Wi-Fi station interface name prefixes
    private static List<String> knownWifiInterfaces = new ArrayList<String>();
    /**
     * Tetherable Wi-Fi interface patterns, filled the same way as upstreamRegexes and matched
     * against whole interface names.
     */
    public static List<String> tetherableWifiRegexes = new ArrayList<String>();
    // AP interface name prefixes
    private static List<String> knownApInterfaces = new ArrayList<String>();

    /**
     * Makes loadTetherRegexes append to the lists only once; it is a plain static flag with no
     * locking.
     */
    private static boolean tetherRegexesLoaded = false;

    static {
        // Each code is read by its public field name; if any lookup throws, all five are
        // overwritten by the fallback set below, including any already read successfully.
        try {
            Field f1 = WifiManager.class.getField("WIFI_AP_STATE_DISABLING");
            apStateDisabling = (Integer) f1.get(WifiManager.class);
            f1 = WifiManager.class.getField("WIFI_AP_STATE_DISABLED");
            apStateDisabled = (Integer) f1.get(WifiManager.class);
            f1 = WifiManager.class.getField("WIFI_AP_STATE_ENABLING");
            apStateEnabling = (Integer) f1.get(WifiManager.class);
            f1 = WifiManager.class.getField("WIFI_AP_STATE_ENABLED");
            apStateEnabled = (Integer) f1.get(WifiManager.class);
            f1 = WifiManager.class.getField("WIFI_AP_STATE_FAILED");
            apStateFailed = (Integer) f1.get(WifiManager.class);
        } catch (Exception exc) {
            // The fallback set is picked by SDK level: below 11 it is 0 to 4, otherwise 10 to 14,
            // in the order disabling, disabled, enabling, enabled, failed.
            if (Build.VERSION.SDK_INT < 11) {
                apStateDisabling = 0;
                apStateDisabled = 1;
                apStateEnabling = 2;
                apStateEnabled = 3;
                apStateFailed = 4;
            } else {
                apStateDisabling = 10;
                apStateDisabled = 11;
                apStateEnabling = 12;
                apStateEnabled = 13;
                apStateFailed = 14;
            }
            exc.printStackTrace();
        }
    }

    /**
     * Only requests a scan; the outcome is read later through getScanResults.
     */
    public static void startScan() {
        DmZapyaSDK.wifiManager().startScan();
    }

    /**
     * Returns null instead of throwing when the results cannot be read, so callers must handle
     * null as well as an empty list.
     */
    public static List<ScanResult> getScanResults() {
        List<ScanResult> results = null;
        try {
            results = DmZapyaSDK.wifiManager().getScanResults();
        } catch (Exception exc) {
            results = null;
        }
        return results;
    }

    public static String getBssid() {
        WifiInfo wifiInfo = DmZapyaSDK.wifiManager().getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getBSSID();
        } else {
            return null;
        }
    }

    /**
     * The SSID is returned as the platform gives it, possibly wrapped in quotes; getUnquotedSsid
     * strips them.
     */
    public static String getSsid() {
        WifiInfo wifiInfo = DmZapyaSDK.wifiManager().getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getSSID();
        } else {
            return null;
        }
    }

    /**
     * Each of these checks asks for the state fresh; because a failed reflective lookup reports
     * disabled, isWifiApDisabled returns true and the other two false on a device where the method
     * is not reachable.
     */
    public static boolean isWifiApEnabled() {
        int state = getWifiApState();
        if (apStateEnabled == state) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWifiApEnabling() {
        int state = getWifiApState();
        if (apStateEnabling == state) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWifiApDisabled() {
        int state = getWifiApState();
        if (apStateDisabled == state) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWifiEnabled() {
        return DmZapyaSDK.wifiManager().isWifiEnabled();
    }

    public static WifiInfo getConnectionInfo() {
        return DmZapyaSDK.wifiManager().getConnectionInfo();
    }

    /**
     * Calls getWifiApState by name through reflection; any failure, such as the method being
     * absent or the call throwing, leaves the default apStateDisabled as the result.
     */
    public static int getWifiApState() {
        int state = apStateDisabled;
        try {
            Method method = DmZapyaSDK.wifiManager().getClass().getMethod("getWifiApState");
            state = ((Integer) method.invoke(DmZapyaSDK.wifiManager())).intValue();
        } catch (Exception e) {
            // cannot get access
        }
        return state;
    }

    public static int getWifiState() {
        return DmZapyaSDK.wifiManager().getWifiState();
    }

    /**
     * Returns false for a null config and true at once if the AP is already enabling, without
     * applying the config. Otherwise it shuts station Wi-Fi down, stores the config, then asks for
     * the AP to start. Only an explicit false from either reflective call aborts with false; a
     * missing setWifiApConfiguration is ignored and enabling is still tried, while an exception
     * from setWifiApEnabled gives false. A true result means the request was accepted, not that
     * the AP is up, so callers poll the state.
     */
    public static boolean enableWifiAp(WifiConfiguration wifiConfig) {
        boolean bRet = false;
        if (wifiConfig != null) {
            int state = getWifiApState();
            if (state == apStateEnabling) {
                bRet = true;
            } else {
                // The station side is disconnected and switched off before the AP request, so the
                // AP is not started alongside an active station connection.
                if (isWifiEnabled()) {
                    DmZapyaSDK.wifiManager().disconnect();
                    DmZapyaSDK.wifiManager().setWifiEnabled(false);
                }

                Class[] configParameter = new Class[] {
                        WifiConfiguration.class
                };
                Method method3 = null;
                if (wifiConfig != null) {
                    try {
                        // getDeclaredMethod only sees methods declared on the runtime class
                        // itself, so a method inherited from a superclass is not found and the
                        // catch skips this step.
                        method3 = DmZapyaSDK.wifiManager().getClass()
                                .getDeclaredMethod("setWifiApConfiguration", configParameter);
                        Object rObject = method3.invoke(DmZapyaSDK.wifiManager(), wifiConfig);
                        // A non-Boolean result, such as null from a void method, counts as success
                        // and does not abort.
                        if (rObject instanceof Boolean) {
                            Boolean rBoolean = (Boolean) rObject;
                            if (rBoolean == false) {
                                return bRet;
                            }
                        }
                    } catch (Exception e) {
                        // do nothing
                    }
                }

                Class[] parameterTypes = new Class[] {
                        WifiConfiguration.class, Boolean.TYPE
                };
                Method method = null;
                try {
                    method = DmZapyaSDK.wifiManager().getClass()
                            .getDeclaredMethod("setWifiApEnabled", parameterTypes);
                    // The same config object is passed here; only a Boolean false stops the method
                    // before bRet is set to true.
                    Object rObject = method.invoke(DmZapyaSDK.wifiManager(), wifiConfig, true);
                    if (rObject instanceof Boolean) {
                        Boolean rBoolean = (Boolean) rObject;
                        if (rBoolean == false) {
                            return bRet;
                        }
                    }
                    bRet = true;
                } catch (Exception exc) {
                    bRet = false;
                }
            }
        }
        return bRet;
    }

    /**
     * Passes a null config with false; any failure is silently ignored, so callers that need
     * confirmation use disableWifiApAndWait.
     */
    public static void disableWifiAp() {
        Class[] parameterTypes = new Class[] {
                WifiConfiguration.class, Boolean.TYPE
        };
        Method method = null;
        try {
            method = DmZapyaSDK.wifiManager().getClass()
                    .getDeclaredMethod("setWifiApEnabled", parameterTypes);
            method.invoke(DmZapyaSDK.wifiManager(), null, false);
        } catch (Exception e) {
            // cannot get access
        }
    }

    /**
     * The request is skipped when Wi-Fi is already enabling or enabled, so repeated calls do not
     * re-issue it; disableWifi mirrors this for the off states.
     */
    public static void enableWifi() {
        if (DmZapyaSDK.wifiManager().getWifiState() != WifiManager.WIFI_STATE_ENABLING
                && DmZapyaSDK.wifiManager().getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            DmZapyaSDK.wifiManager().setWifiEnabled(true);
        }
    }

    public static void disableWifi() {
        if (DmZapyaSDK.wifiManager().getWifiState() != WifiManager.WIFI_STATE_DISABLED
                && DmZapyaSDK.wifiManager().getWifiState() != WifiManager.WIFI_STATE_DISABLING) {
            DmZapyaSDK.wifiManager().setWifiEnabled(false);
        }
    }

    /**
     * Returns null when the method cannot be reached or returns something that is not a
     * WifiConfiguration.
     */
    public static WifiConfiguration getWifiApConfiguration() {
        WifiConfiguration netConfig = null;
        WifiManager wfm = DmZapyaSDK.wifiManager();
        try {
            Method method = wfm.getClass().getDeclaredMethod("getWifiApConfiguration", null);
            Object rObject = method.invoke(wfm);
            if (rObject != null) {
                if (rObject instanceof WifiConfiguration) {
                    netConfig = (WifiConfiguration) rObject;
                }
            }
        } catch (Exception exc) {
            // do nothing
        }

        return netConfig;
    }

    /**
     * A null config is ignored, and unlike enableWifiAp the setter's Boolean result is discarded.
     */
    public static void setWifiApConfiguration(WifiConfiguration wifiConfiguration) {
        Class[] configParameter = new Class[] {
                WifiConfiguration.class
        };
        Method method = null;
        if (wifiConfiguration != null) {
            try {
                method = DmZapyaSDK.wifiManager().getClass()
                        .getDeclaredMethod("setWifiApConfiguration", configParameter);
                method.invoke(DmZapyaSDK.wifiManager(), wifiConfiguration);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Starts from the currently stored AP config so fields not set below carry over, and falls
     * back to a fresh WifiConfiguration when none can be read.
     */
    public static WifiConfiguration createApConfiguration(String ssid, String passphrase) {
        WifiConfiguration netConfig = null;
        WifiManager wfm = DmZapyaSDK.wifiManager();
        try {
            Method method = wfm.getClass().getDeclaredMethod("getWifiApConfiguration", null);
            Object rObject = method.invoke(wfm);
            if (rObject != null) {
                if (rObject instanceof WifiConfiguration) {
                    netConfig = (WifiConfiguration) rObject;
                }
            }
            if (netConfig == null) {
                netConfig = new WifiConfiguration();
            }
        } catch (Exception exc) {
            // getWifiApConfiguration not reachable by reflection
            netConfig = new WifiConfiguration();
        }

        netConfig.SSID = ssid;
        // The AP's BSSID is taken from the station MAC address in the current connection info.
        netConfig.BSSID = wfm.getConnectionInfo().getMacAddress();
        netConfig.preSharedKey = passphrase;
        netConfig.allowedAuthAlgorithms.clear();
        netConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        netConfig.allowedProtocols.clear();
        netConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        netConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        netConfig.allowedKeyManagement.clear();
        // An empty or null passphrase gives an open AP with key management NONE; any other value
        // selects WPA_PSK, e.g. "" takes the NONE branch.
        if (!TextUtils.isEmpty(passphrase)) {
            netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        netConfig.allowedPairwiseCiphers.clear();
        netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        netConfig.allowedGroupCiphers.clear();
        netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

        netConfig.hiddenSSID = false;

        // Fields set through reflection here exist only on some WifiConfiguration builds; each try
        // block stops at its first missing field, so the fields after it in the same block are
        // left unset.
        try {
            Field field = netConfig.getClass().getDeclaredField("max_scb");
            field.setAccessible(true);
            field.setInt(netConfig, 8);
            field.setAccessible(false);
        } catch (Exception e) {
        }

        // The three DHCP fields are written only when currently null, so values from a stored
        // config are kept; if dhcp_start_addr is missing, none of the three are set.
        try {
            Field field = netConfig.getClass().getDeclaredField("dhcp_start_addr");
            field.setAccessible(true);
            if (field.get(netConfig) == null)
                field.set(netConfig, "192.168.43.2");
            field.setAccessible(false);
            field = netConfig.getClass().getDeclaredField("dhcp_end_addr");
            field.setAccessible(true);
            if (field.get(netConfig) == null)
                field.set(netConfig, "192.168.43.254");
            field.setAccessible(false);
            field = netConfig.getClass().getDeclaredField("wifi_ap_gateway");
            field.setAccessible(true);
            if (field.get(netConfig) == null)
                field.set(netConfig, "192.168.43.1");
            field.setAccessible(false);
        } catch (Exception e) {
        }

        // The nested mWifiApProfile object gets SSID and BSSID copied from netConfig so both
        // descriptions agree; if the field is missing or any later field lookup throws, the rest
        // of the profile is left as it was.
        try {
            Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
            field.setAccessible(true);
            Object mWifiApProfile = field.get(netConfig);
            field.setAccessible(false);

            field = mWifiApProfile.getClass().getDeclaredField("SSID");
            field.setAccessible(true);
            field.set(mWifiApProfile, netConfig.SSID);
            field.setAccessible(false);
            field = mWifiApProfile.getClass().getDeclaredField("BSSID");
            field.setAccessible(true);
            field.set(mWifiApProfile, netConfig.BSSID);
            field.setAccessible(false);

            // A non-null passphrase sets a secured type and the key; null sets the open type and
            // leaves the key untouched.
            if (passphrase != null) {
                field = mWifiApProfile.getClass().getDeclaredField("secureType");
                field.setAccessible(true);
                field.set(mWifiApProfile, "wpa2-psk");
                field.setAccessible(false);
                field = mWifiApProfile.getClass().getDeclaredField("key");
                field.setAccessible(true);
                field.set(mWifiApProfile, passphrase);
                field.setAccessible(false);
            } else {
                field = mWifiApProfile.getClass().getDeclaredField("secureType");
                field.setAccessible(true);
                field.set(mWifiApProfile, "open");
                field.setAccessible(false);
            }

            field = mWifiApProfile.getClass().getDeclaredField("dhcpEnable");
            field.setAccessible(true);
            field.setInt(mWifiApProfile, 1);
            field.setAccessible(false);

            // Connection and DHCP client limits use the same value of 8 as max_scb above.
            field = mWifiApProfile.getClass().getDeclaredField("maxConns");
            field.setAccessible(true);
            field.setInt(mWifiApProfile, 8);
            field.setAccessible(false);
            field = mWifiApProfile.getClass().getDeclaredField("maxDhcpClients");
            field.setAccessible(true);
            field.setInt(mWifiApProfile, 8);
            field.setAccessible(false);

            // dhcp settings:
            field = mWifiApProfile.getClass().getDeclaredField("ipAddress");
            field.setAccessible(true);
            field.set(mWifiApProfile, "192.168.43.1");
            field.setAccessible(false);
            field = mWifiApProfile.getClass().getDeclaredField("startingIP");
            field.setAccessible(true);
            field.set(mWifiApProfile, "192.168.43.20");
            field.setAccessible(false);
            field = mWifiApProfile.getClass().getDeclaredField("dhcpSubnetMask");
            field.setAccessible(true);
            field.set(mWifiApProfile, "255.255.255.0");
            field.setAccessible(false);
            field = mWifiApProfile.getClass().getDeclaredField("hiddenSSID");
            field.setAccessible(true);
            field.setBoolean(mWifiApProfile, false);
            field.setAccessible(false);

        } catch (Exception e) {
        }

        return netConfig;
    }

    /**
     * Uppercases and removes colons and dots, e.g. "ab:cd" becomes "ABCD", the form
     * isValidMacAddress accepts; returns null when there is no connection info, no address, or any
     * exception.
     */
    public static String getNormalizedMacAddress() {
        try {
            WifiInfo wifiInfo = DmZapyaSDK.wifiManager().getConnectionInfo();
            if (wifiInfo != null) {
                String macAddress = wifiInfo.getMacAddress();
                if (macAddress != null) {
                    macAddress = macAddress.toUpperCase().replaceAll(":", "").replaceAll("\\.", "");
                }
                return macAddress;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Accepts only non-empty strings of uppercase hex digits without separators, e.g. "AB12"
     * passes while "ab12" and "AB:12" fail; the length is not checked.
     */
    public static boolean isValidMacAddress(String macAddress) {
        if (macAddress == null || macAddress.length() == 0) {
            return false;
        }

        Pattern p = Pattern.compile("[0-9A-F]*");
        Matcher m = p.matcher(macAddress);
        return m.matches();
    }

    /**
     * Gets the local IPv4 address. When connected as a Wi-Fi station the address of the
     * association is returned; otherwise the tethering or p2p interfaces are searched.
     * Returns "192.168.43.1" if the interfaces cannot be listed, null if nothing is found.
     * 
     * @return The local IP address, or null.
     */
    public static String getLocalIpAddress(boolean getP2pIp) {
        // The interface-name lists must be filled before isTetherInterface reads them below.
        loadTetherRegexes();

        // The station path is used only when the AP is off and no p2p address is asked for;
        // otherwise, or when connection info is null, the network interfaces are searched.
        if (DmZapyaSDK.wifiManager().getConnectionInfo() != null && !isWifiApEnabled()
                && !getP2pIp) {
            WifiInfo wifiInfo = DmZapyaSDK.wifiManager().getConnectionInfo();
            if (wifiInfo != null) {
                int ip = wifiInfo.getIpAddress();
                // An address of 0 means no station address, so the method falls through to return
                // null.
                if (ip != 0) {
                    return Formatter.formatIpAddress(ip);
                }
            }
        } else {
            String ret = "192.168.43.1";
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en != null && en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    if (getP2pIp) {
                        // In p2p mode any interface whose name contains "p2p" is searched; the
                        // first matching address wins, in the enumeration's order.
                        if (intf.getName().contains("p2p")) {
                            for (Enumeration<InetAddress> enumIpAddr = intf
                                    .getInetAddresses(); enumIpAddr != null
                                            && enumIpAddr.hasMoreElements();) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                // The dotted-quad pattern lets only IPv4-style text through, so
                                // IPv6 addresses on the same interface are skipped.
                                if (!inetAddress.isLoopbackAddress() && !inetAddress
                                        .isMulticastAddress() && inetAddress.getHostAddress() != null
                                        && inetAddress.getHostAddress().matches(
                                                "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    } else {
                        // In AP mode the interface name is tested by isTetherInterface, and then
                        // addresses are filtered exactly as in the p2p branch.
                        if (isTetherInterface(intf.getName())) {
                            for (Enumeration<InetAddress> enumIpAddr = intf
                                    .getInetAddresses(); enumIpAddr != null
                                            && enumIpAddr.hasMoreElements();) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                if (!inetAddress.isLoopbackAddress() && !inetAddress
                                        .isMulticastAddress() && inetAddress.getHostAddress() != null
                                        && inetAddress.getHostAddress().matches(
                                                "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                }
            } catch (SocketException ex) {
                return ret;
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Checks run in order: reject null, empty or "dummy" names; prefix match against the AP list,
     * then the Wi-Fi list; full match against the tetherable patterns; then an upstream pattern
     * match that also needs the name's first three characters to start a known Wi-Fi prefix. For
     * example, "wlan0" passes on the Wi-Fi prefix, and an upstream match on "wlan5" passes because
     * "wla" starts "wlan0". Since "eth" is a Wi-Fi prefix, any name starting with "eth" counts.
     */
    private static boolean isTetherInterface(String name) {
        // skip empty and dummy interfaces
        if (name == null || name.length() == 0 || name.contains("dummy")) {
            return false;
        }

        // known AP and Wi-Fi interface name prefixes
        for (String knownName : knownApInterfaces) {
            if (name.startsWith(knownName)) {
                return true;
            }
        }
        for (String knownName : knownWifiInterfaces) {
            if (name.startsWith(knownName)) {
                return true;
            }
        }

        for (String tetherName : tetherableWifiRegexes) {
            // Patterns are compiled on each call; a malformed one throws PatternSyntaxException
            // out of this method.
            Pattern p = Pattern.compile(tetherName);
            Matcher m = p.matcher(name);
            if (m.matches()) {
                return true;
            }
        }

        for (String upstreamReg : upstreamRegexes) {
            Pattern p = Pattern.compile(upstreamReg);
            Matcher m = p.matcher(name);
            if (m.matches()) {
                String nameStart = name.substring(0, 3);
                for (String knownName : knownWifiInterfaces) {
                    if (knownName.startsWith(nameStart)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Loads the tether and upstream pattern arrays from internal resource ids found by reflection.
     * Patterns already appended before a failure stay, the fixed prefixes are added either way,
     * and the flag is set regardless, so a failed lookup is never retried.
     */
    private static void loadTetherRegexes() {
        if (!tetherRegexesLoaded) {
            try {
                // tethering interface patterns from com.android.internal.R
                Class rArrayClass = Class.forName("com.android.internal.R$array");
                Object makeInstance = rArrayClass.newInstance();
                Field tetherFld = rArrayClass.getField("config_tether_wifi_regexs");
                // The resource id is taken from the field value's string form and parsed as an int
                // before the string array is read from the SDK context's resources.
                String[] tetherableWifiRegexs = DmZapyaSDK
                        .getContext().getResources().getStringArray(
                                Integer.parseInt(tetherFld.get(makeInstance).toString()));
                for (String re : tetherableWifiRegexs) {
                    tetherableWifiRegexes.add(re);
                }
                Field upstreamFld = rArrayClass.getField("config_tether_upstream_regexs");
                String[] net = DmZapyaSDK
                        .getContext().getResources().getStringArray(
                                Integer.parseInt(upstreamFld.get(makeInstance).toString()));
                for (String re : net) {
                    upstreamRegexes.add(re);
                }

            } catch (Exception exc) {
                // on non reflect model
            }

            // "tiwlan0" is in both prefix lists, so it matches through the AP list first.
            knownWifiInterfaces.add("eth");
            knownWifiInterfaces.add("wlan0");
            knownWifiInterfaces.add("tiwlan0");
            knownWifiInterfaces.add("mlan0");

            knownApInterfaces.add("wl0.1");
            knownApInterfaces.add("tiap0");
            knownApInterfaces.add("tiwlan0");
            knownApInterfaces.add("uap0");
            knownApInterfaces.add("wlan1");

            tetherRegexesLoaded = true;
        }
    }

    /**
     * Returns false for a null or empty SSID. The SSID is quoted unless it already starts with a
     * quote, and the key is always wrapped in quotes, so callers pass it raw; TKIP and CCMP
     * ciphers and both RSN and WPA protocols are allowed before addAndConnectNetwork does the
     * rest.
     */
    public static boolean connectWpaPskNetwork(String ssid, String bssid, String preSharedKey,
            String ip) {
        boolean b = false;
        String debugRet = "connectWpaPskNetwork(ssid=[" + ssid + "])";
        if (ssid == null || ssid.length() == 0) {
            return b;
        }

        WifiConfiguration wc = new WifiConfiguration();
        if (!ssid.startsWith("\"")) {
            wc.SSID = "\"" + ssid + "\"";
        } else {
            wc.SSID = ssid;
        }
        wc.BSSID = bssid;
        wc.preSharedKey = "\"" + preSharedKey + "\"";
        wc.status = WifiConfiguration.Status.ENABLED;
        wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        b = addAndConnectNetwork(wc, ip);
        return b;

    }

    /**
     * Takes the BSSID before the SSID, unlike connectWpaPskNetwork; the SSID is always wrapped in
     * quotes, so callers pass it unquoted, and only the RSN protocol is allowed.
     */
    public static boolean connectOpenNetwork(String bssid, String SSID, String ip) {
        boolean b = false;

        if (SSID == null || SSID.length() == 0) {
            return b;
        }

        WifiConfiguration wc = new WifiConfiguration();
        wc.BSSID = bssid;
        wc.SSID = "\"" + SSID + "\"";
        wc.status = WifiConfiguration.Status.ENABLED;
        wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        b = addAndConnectNetwork(wc, ip);
        return b;
    }

    /**
     * Disables the current network, applies a static IP when assignedIP is non-empty or DHCP
     * otherwise (failures ignored), then tries updateNetwork. If that gives a negative id,
     * addNetwork is tried, and if it fails too, saved entries with the same SSID are removed and
     * addNetwork is tried once more. The network is then enabled with all others disabled, saved,
     * and reconnected; the result is reconnect's return value, which reports the request, not a
     * completed association.
     */
    private static boolean addAndConnectNetwork(WifiConfiguration wc, String assignedIP) {
        boolean b = false;

        if (wc == null) {
            return b;
        }

        // Quotes are stripped by position, e.g. "\"abc\"" becomes abc.
        String ssid = new String(wc.SSID);
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        // The current association is disabled first so the device does not stay on it while the
        // new network is set up.
        disableCurrentNetwork();
        int netId = -1;
        try {
            if (!TextUtils.isEmpty(assignedIP)) {
                WifiStaticIpConfigurer.applyIpConfiguration("STATIC", DmZapyaSDK.getContext(), wc,
                        assignedIP);
            } else {
                WifiStaticIpConfigurer.applyIpConfiguration("DHCP", DmZapyaSDK.getContext(), wc, null);
            }
        } catch (Exception exc) {
        }

        wc.priority = 0;
        netId = DmZapyaSDK.wifiManager().updateNetwork(wc);
        if (netId < 0) {
            try {
                netId = DmZapyaSDK.wifiManager().addNetwork(wc);
                if (netId < 0) {
                    removeNetworksWithSsid(wc.SSID, wc.BSSID);
                    netId = DmZapyaSDK.wifiManager().addNetwork(wc);
                }
            } catch (Exception exc) {
            }
        }
        // enableNetwork runs even if every attempt left netId negative.
        DmZapyaSDK.wifiManager().enableNetwork(netId, true);
        DmZapyaSDK.wifiManager().saveConfiguration();
        b = DmZapyaSDK.wifiManager().reconnect();
        return b;
    }

    /**
     * A capability string containing "WPA2-PSK" or "WPA-PSK" selects the secured path, e.g.
     * "[WPA2-PSK-CCMP][ESS]" is secured while "[ESS]" is open; the arguments are reordered to
     * match each connect method's parameter order.
     */
    public static boolean connectNetwork(String wifiCapability, String SSID, String BSSID,
            String connectPwd, String assginedIP) {
        boolean b = false;

        // Config and connect
        boolean blnSecure = wifiCapability.contains("WPA2-PSK")
                || wifiCapability.contains("WPA-PSK") ? true : false;
        if (blnSecure) {
            // Connect to securable AP/using Station mode
            b = connectWpaPskNetwork(SSID, BSSID, connectPwd, assginedIP);
        } else {
            // Connect to unsecurable AP/using Station mode
            b = connectOpenNetwork(BSSID, SSID, assginedIP);
        }
        return b;
    }

    /**
     * Disables whatever network id the current connection info reports, so the system stops using
     * it until it is enabled again.
     */
    public static void disableCurrentNetwork() {
        WifiInfo currWifiInfo = DmZapyaSDK.wifiManager().getConnectionInfo();
        if (currWifiInfo != null) {
            DmZapyaSDK.wifiManager().disableNetwork(currWifiInfo.getNetworkId());
        }
    }

    /**
     * Quotes are stripped only on SDK 17 and above, and only when the SSID is longer than 2 with a
     * quote at both ends, e.g. "\"abc\"" becomes abc while "\"\"" is returned unchanged; below 17
     * the value is returned as is.
     */
    public static String getUnquotedSsid(WifiInfo wifiInfo) {
        String connectSSID = null;
        if (wifiInfo != null) {
            connectSSID = wifiInfo.getSSID();
            if (Build.VERSION.SDK_INT >= 17) {
                if (connectSSID != null && ((connectSSID.length() > 2) && (connectSSID
                        .startsWith("\"")) && (connectSSID.endsWith("\"")))) {
                    connectSSID = connectSSID.substring(1, connectSSID.length() - 1);
                }
            }
        }
        return connectSSID;
    }

    /**
     * The SSID is quoted to match the stored form; every saved config with an equal SSID is
     * removed, each other one is enabled without disabling the rest, and the list is saved. Any
     * exception, including one from a null config list, is swallowed.
     */
    private static void removeNetworksWithSsid(String ssid, String bssid) {
        WifiManager wfm = DmZapyaSDK.wifiManager();
        try {
            if (ssid != null && !ssid.startsWith("\"")) {
                ssid = "\"" + ssid + "\"";
            }
            ArrayList<Integer> matchingList = new ArrayList<Integer>();
            List<WifiConfiguration> configs = wfm.getConfiguredNetworks();
            for (WifiConfiguration config : configs) {
                if (config.SSID != null && config.SSID.equals(ssid)) {
                    matchingList.add(config.networkId);
                } else {
                    wfm.enableNetwork(config.networkId, false);
                }
            }
            if (matchingList.size() > 0) {
                for (int i = 0; i < matchingList.size(); i++) {
                    wfm.removeNetwork(matchingList.get(i));
                }
            }
            wfm.saveConfiguration();
        } catch (Exception e) {
        }
    }

    /**
     * Disconnects, drops all saved entries for the SSID, then reconnects so the system can pick
     * another saved network.
     */
    public static void resetNetwork(String SSID, String BSSID) {
        WifiManager wfm = DmZapyaSDK.wifiManager();
        wfm.disconnect();
        removeNetworksWithSsid(SSID, BSSID);
        wfm.reconnect();
    }

    /**
     * Polls up to 5 times at 500 ms, about 2.5 seconds at most, and re-issues the disable when the
     * state is neither disabled nor disabling. An interrupted sleep does not count as an attempt.
     * Because getWifiApState reports disabled when reflection fails, the loop ends at once on such
     * devices, and the method never reports whether the AP actually went down.
     */
    public static void disableWifiApAndWait() {
        disableWifiAp();
        int count = 0;
        while (count < 5 && getWifiApState() != WifiApUtils.apStateDisabled) {
            try {
                Thread.sleep(500);
                count++;
            } catch (InterruptedException exc) {
            }

            // re-issue the disable request if the AP is not going down
            if (getWifiApState() != WifiApUtils.apStateDisabled
                    && getWifiApState() != WifiApUtils.apStateDisabling) {
                disableWifiAp();
            }
        }
    }

    /**
     * The Boolean result of reconnect is discarded.
     */
    public static void reconnectWifi() {
        DmZapyaSDK.wifiManager().reconnect();
    }
}
