/*
 * Static entry point that keeps SDK settings and a lazily created singleton, which owns a
 * ConnectionManager. Each static setter stores its value in a static field and, if the singleton
 * already exists, forwards it to the manager at once; getInstance replays the stored values when
 * it creates the singleton, so settings may be made before or after it. setConext must run first
 * for getContext, wifiManager and the P2P check to have a context. Instance methods hand group,
 * scan, messaging and user lookup calls straight to the manager, and the status queries read its
 * connection state.
 */
package com.brivanix.sdk.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.brivanix.sdk.core.ConnectionManager;
import com.brivanix.sdk.core.DmSdkConstants;
import com.brivanix.sdk.task.TaskOptions;
import com.brivanix.sdk.message.WifiDirectController;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DmZapyaSDK {

    private static Context globalContext;
    private static WifiManager wifiManager;
    private ConnectionManager mConnectionMgr;
    private static DmZapyaSDK inst;
    /**
     * Default device id built from the class load time, used until setDeviceId replaces it.
     */
    private static String localImei = "Time" + System.currentTimeMillis();
    private static String localUUID;
    private static String localUserID;
    private static int localZapyaVersion;
    private static DmBaseProfile localProfile;
    private static String localAvatarData;
    private static String localAvatarEtag;
    private static int httpPort;
    private static boolean sdkFlag;

    public static boolean debugMode = true;
    public static boolean powerSaveMode = true;
    public static boolean enableStaticIp = true;
    public static boolean disableMobileData = true;
    /**
     * Set by setConext; stays false until then.
     */
    public static boolean hasSupportP2p;

    /**
     * Synchronized so concurrent first calls create one instance. UUID, user id, version and port
     * are always pushed, even while still null or zero, but profile, avatar and etag are pushed
     * only when they have been set.
     */
    public synchronized static DmZapyaSDK getInstance() {
        if (inst == null) {
            inst = new DmZapyaSDK();

            inst.mConnectionMgr.setUuid(localUUID);
            inst.mConnectionMgr.setZapyaUserId(localUserID);
            inst.mConnectionMgr.setZapyaVersion(localZapyaVersion);
            inst.mConnectionMgr.setHttpPort(httpPort);
            if (localProfile != null) {
                inst.mConnectionMgr.setUserProfile(localProfile);
            }
            if (localAvatarData != null) {
                inst.mConnectionMgr.setAvatar(localAvatarData);
            }
            if (localAvatarEtag != null) {
                inst.mConnectionMgr.setAvatarEtag(localAvatarEtag);
            }

        }
        return inst;
    }

    /**
     * Returns null before the first getInstance and never creates the instance, so setters and
     * state queries do not start the SDK as a side effect.
     */
    public synchronized static DmZapyaSDK getWeakInstance() {
        return inst;
    }

    public static Context getContext() {
        return globalContext;
    }

    public static void setConext(Context ctx) {
        // The application context is kept so that a short-lived Activity passed in is not held;
        // ctx must not be null.
        globalContext = ctx.getApplicationContext();
        wifiManager = (WifiManager) globalContext.getSystemService(Context.WIFI_SERVICE);
        // Must follow the assignments above, because hasSupportP2p reads globalContext.
        hasSupportP2p = hasSupportP2p();
    }

    public static WifiManager wifiManager() {
        return wifiManager;
    }

    public static String getDeviceId() {
        return localImei;
    }

    public static void setDeviceId(String imei) {
        localImei = imei;
    }

    public static boolean getSdkFlag() {
        return sdkFlag;
    }

    public static void setHttpPort(int port) {
        httpPort = port;
        // Same pattern as every setter below: store first, then forward only if the singleton
        // exists, so a later getInstance still sees the value.
        DmZapyaSDK sdk = getWeakInstance();
        if (sdk != null) {
            sdk.mConnectionMgr.setHttpPort(httpPort);
        }
    }

    public static int getHttpPort() {
        // The stored port is passed through DmSdkConstants.getHttpPort, so the result can differ
        // from what setHttpPort received.
        return DmSdkConstants.getHttpPort(httpPort);
    }

    public static void setUUID(String uuid) {
        localUUID = uuid;
        DmZapyaSDK sdk = getWeakInstance();
        if (sdk != null) {
            sdk.mConnectionMgr.setUuid(localUUID);
        }
    }

    public static void setUserId(String id) {
        localUserID = id;
        DmZapyaSDK sdk = getWeakInstance();
        if (sdk != null) {
            sdk.mConnectionMgr.setZapyaUserId(localUserID);
        }
    }

    public static void setZapyaVersion(int version) {
        localZapyaVersion = version;
        DmZapyaSDK sdk = getWeakInstance();
        if (sdk != null) {
            sdk.mConnectionMgr.setZapyaVersion(version);
        }
    }

    public static void setProfile(DmBaseProfile prof) {
        localProfile = prof;
        DmZapyaSDK sdk = getWeakInstance();
        if (sdk != null) {
            sdk.mConnectionMgr.setUserProfile(prof);
        }
    }

    public static void setAvatar(String data) {
        localAvatarData = data;
        DmZapyaSDK sdk = getWeakInstance();
        if (sdk != null) {
            sdk.mConnectionMgr.setAvatar(data);
        }
    }

    public static void setAvatarEtag(String etag) {
        localAvatarEtag = etag;
        DmZapyaSDK sdk = getWeakInstance();
        if (sdk != null) {
            sdk.mConnectionMgr.setAvatarEtag(etag);
        }
    }

    public static DmConnectionState getConnectState() {
        // Falls back to STATE_IDLE when no instance exists, so isIdle is true before getInstance
        // and the mode queries are false.
        DmConnectionState state = DmConnectionState.STATE_IDLE;
        DmZapyaSDK inst = getWeakInstance();
        if (inst != null) {
            state = inst.mConnectionMgr.connectionState;
        }
        return state;
    }

    public static boolean isZapyaNetwork() {
        // Only a joined hotspot network counts; starting a hotspot gives false here but true in
        // isWifiMode.
        return getConnectState() == DmConnectionState.STATE_WIFI_JOIN;
    }

    public static boolean isWifiMode() {
        return getConnectState() == DmConnectionState.STATE_WIFI_START
                || getConnectState() == DmConnectionState.STATE_WIFI_JOIN;
    }

    public static boolean isWlanMode() {
        return getConnectState() == DmConnectionState.STATE_WLAN_JOIN
                || getConnectState() == DmConnectionState.STATE_WLAN_START;
    }

    public static boolean isIdle() {
        return getConnectState() == DmConnectionState.STATE_INIT
                || getConnectState() == DmConnectionState.STATE_IDLE;
    }

    /**
     * Host means this device created the group, by WLAN, hotspot or P2P.
     */
    public static boolean isHostMode() {
        return getConnectState() == DmConnectionState.STATE_WLAN_START
                || getConnectState() == DmConnectionState.STATE_WIFI_START
                || getConnectState() == DmConnectionState.STATE_P2P_START;
    }

    public static String getUUID() {
        return localUUID;
    }

    public static String getUserId() {
        return localUserID;
    }

    public static int getZapyaVersion() {
        return localZapyaVersion;
    }

    public static int getUsersCount() {
        DmZapyaSDK sdk = getWeakInstance();
        if (sdk != null) {
            // Zero when the SDK has not been created, otherwise the manager's own count.
            return sdk.mConnectionMgr.getUserCount();
        }
        return 0;
    }

    private static boolean hasSupportP2p() {
        boolean hasP2p = false;
        // Wi-Fi Direct support needs API level 16 or later, the system feature and a true
        // WifiDirectController.isWpsDefault(); the checks short-circuit in that order.
        if (Build.VERSION.SDK_INT >= 16
                && globalContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)
                && WifiDirectController.isWpsDefault()) {
            hasP2p = true;
        }
        return hasP2p;
    }

    private DmZapyaSDK() {
        // Private so the only way to get an instance is getInstance, which configures this manager
        // right after construction.
        this.mConnectionMgr = new ConnectionManager();
    }

    public void start() {
        // start and stop map to login and logout on the manager; callbacks registered below are
        // held by the same manager.
        this.mConnectionMgr.login();
    }

    public void stop() {
        this.mConnectionMgr.logout();
    }

    public void registerCallback(DmZapyaSDKCallback callback) {
        this.mConnectionMgr.addCallback(callback);
    }

    public void unregisterCallback(DmZapyaSDKCallback callback) {
        this.mConnectionMgr.removeCallback(callback);
    }

    /**
     * Start group as a server (Hotspot)
     */
    public int startGroup(String password, boolean clearSsid) {
        // Passes null options; the int result comes unchanged from startHotspot.
        return startGroup(password, clearSsid, null);
    }

    /**
     * Start group as a server (Hotspot)
     */
    public int startGroup(String password, boolean clearSsid, TaskOptions options) {
        return mConnectionMgr.startHotspot(password, clearSsid, options);
    }

    /**
     * Join an exist Network
     */
    public int joinGroup(DmNetworkInfo info, String password) {
        // The password is handed to the manager with the chosen network info; the result is the
        // manager's own return code.
        return this.mConnectionMgr.joinWifi(info, password);
    }

    /**
     * Link to a WLAN user
     */
    public int linkWlanUser(DmWlanUser usr) {
        return this.mConnectionMgr.startWlanLink(usr);
    }

    /**
     * Quit from exist Network
     */
    public void stopGroup() {
        // Leaves whichever group mode is active through the manager's stopAll.
        this.mConnectionMgr.stopAll();
    }

    /**
     * Response the invite of group create by otherUser
     */
    public void inviteResponse(DmWlanUser otherUser, boolean permission) {
        this.mConnectionMgr.grantWlanUser(otherUser, permission);
    }

    /**
     * Enable Wifi device discovery
     */
    public void enableWifiScan(int seconds) {
        // Seconds are turned into milliseconds for the manager, so 30 becomes 30000.
        this.mConnectionMgr.startWifiScan(seconds * 1000);
    }

    /**
     * Disable Wifi device discovery
     */
    public void disableWifiScan() {
        this.mConnectionMgr.stopWifiScan();
    }

    /**
     * Enable WLAN device discovery
     */
    public void enableWlanScan() {
        this.mConnectionMgr.startBroadcast();
    }

    /**
     * Disable WLAN device discovery
     */
    public void disableWlanScan() {
        this.mConnectionMgr.stopBroadcast();
    }

    /**
     * Enable Network discovery
     */
    public void enableP2pScan() {
        this.mConnectionMgr.startDiscovery();
    }

    /**
     * Disable Network discovery
     */
    public void disableP2pScan() {
        this.mConnectionMgr.stopDiscovery();
    }

    /**
     * Send files to an exist Network
     */
    public void pushFiles(JSONArray files, String imei) {
        // The target peer is named by its IMEI, as in sendMessage, while sendRawMessage below
        // addresses a peer by IP.
        this.mConnectionMgr.sendFileInvite(files, imei);
    }

    /**
     * Send custom data to an exist Network
     */
    public void sendMessage(JSONObject msg, String imei) {
        this.mConnectionMgr.sendJsonMessage(msg, imei);
    }

    public void sendRawMessage(String msg, String ip) {
        this.mConnectionMgr.sendTextMessage(msg, ip);
    }

    /**
     * Search user from exist Network by IMEI
     */
    public DmUserHandle findUserByImei(String imei) {
        // Lookups go through the manager's current user list, so results reflect the group the SDK
        // is in at call time.
        return this.mConnectionMgr.getUserByImei(imei);
    }

    /**
     * Search user from exist Network by Ip
     */
    public DmUserHandle findUserByIpAddress(String ipAddress) {
        return this.mConnectionMgr.getUserByIp(ipAddress);
    }

    /**
     * Get all users in an exist Network
     */
    public List<DmUserHandle> getAllUsers() {
        return this.mConnectionMgr.getUsers();
    }

    /**
     * Local User in an exist Network
     */
    public DmUserHandle getLocalUser() {
        return this.mConnectionMgr.getSelfUser();
    }

    /**
     * Start group as a server (Wifi P2P)
     */
    public int startP2pGroup() {
        // Returns startP2pAsHost's result unchanged; joinP2pGroup is the client side of the same
        // mode.
        return this.mConnectionMgr.startP2pAsHost();
    }

    /**
     * Join a P2P Network
     */
    public int joinP2pGroup(DmP2pUser usr) {
        return this.mConnectionMgr.startP2pLink(usr);
    }

}
