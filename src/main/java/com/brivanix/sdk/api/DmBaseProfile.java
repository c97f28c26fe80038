package com.brivanix.sdk.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile a user shows to the others: sent inside the user handle (as JSON) and in the WLAN beacon.
 */
public class DmBaseProfile {

    private String displayName;
    private String imei;
    private String osType = "Android";
    private String verCode = "";
    private String version = "";
    private String appName = "";
    private String appPackage = "";
    private int from;

    public DmBaseProfile(String nick) {
        this.displayName = nick;
        this.imei = DmZapyaSDK.getDeviceId();
        Context context = DmZapyaSDK.getContext();
        if (context != null) {
            appPackage = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(appPackage, 0);
                verCode = "" + info.versionCode;
                version = "" + info.versionName;
                appName = "" + info.applicationInfo.loadLabel(context.getPackageManager());
            } catch (Exception e) {
            }
        }
    }

    public DmBaseProfile(JSONObject o) throws JSONException {
        displayName = o.getString("nick");
        imei = o.getString("imei");
        osType = o.optString("os");
        verCode = o.optString("vc");
        version = o.optString("ver");
        appName = o.optString("app");
        appPackage = o.optString("pkg");
        from = o.optInt("from");
    }

    public static DmBaseProfile makeFakedProfile(String nick, String os) {
        DmBaseProfile profile = new DmBaseProfile(nick);
        profile.imei = "faked:" + nick;
        profile.osType = os;
        return profile;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImei() {
        return imei;
    }

    public String getOSType() {
        return osType;
    }

    public String getVerCode() {
        return verCode;
    }

    public String getVersion() {
        return version;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getFrom() {
        return from;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DmBaseProfile && imei != null && imei.equals(((DmBaseProfile) o).imei);
    }

    @Override
    public int hashCode() {
        return imei == null ? 0 : imei.hashCode();
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("nick", displayName);
            o.put("imei", imei);
            o.put("os", osType);
            o.put("vc", verCode);
            o.put("ver", version);
            o.put("app", appName);
            o.put("pkg", appPackage);
            o.put("from", from);
        } catch (JSONException e) {
        }
        return o.toString();
    }
}
