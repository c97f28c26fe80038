/*
 * Describes a user seen on the WLAN and moves it between JSON, Parcels and profiles. Fields come
 * from a JSON object keyed by the short constants, from a DmBaseProfile via setProfile, or, in the
 * no-argument constructor, from the running app's package info. toString writes the same keys
 * back, and parceling is toString on write and fromJson on read, so only keyed fields survive.
 * equals compares getKey, which joins the IMEI and the package name.
 */
package com.brivanix.sdk.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DmWlanUser implements Parcelable {

    public final static String USER_NICK = "NICK";
    public final static String USER_GROUP_IP = "GRP";
    public final static String USER_IMEI = "IMEI";
    public final static String USER_OS_TYPE = "OS";
    public final static String USER_IP = "IP";
    public final static String USER_FROM = "FR";
    public final static String USER_PKG_NAME = "PKG";
    public final static String USER_APP_NAME = "APP";
    public final static String USER_ZAPYA_VERSION = "ZVER";
    public final static String USER_ZAPYA_VERCODE = "ZCOD";
    public final static String USER_CMS_PORT = "CP";
    public final static String USER_HS_FLAG = "HS";

    public String nick;
    public String groupIp;
    public String imei;
    public String osType;
    public String zapyaVersion;
    public String zapyaVerCode;
    public String ip;
    public int from;
    public String pkgName;
    public String appName;
    public long lastTime;
    public byte[] md5;
    public int grpCmsPort;
    public boolean hotspot;

    public DmWlanUser(JSONObject user) {
        try {
            // Parsing runs only when "IP" is present, e.g. {"NICK":"a"} with no IP gives a user
            // whose nick is still null.
            if (user.has(USER_IP)) {
                // NICK is read first with getString, so if it is missing the exception is
                // swallowed before any field is set; the optString calls give "" for absent keys.
                nick = user.getString(USER_NICK);
                groupIp = user.optString(USER_GROUP_IP);
                imei = user.optString(USER_IMEI);
                osType = user.optString(USER_OS_TYPE);
                zapyaVerCode = user.optString(USER_ZAPYA_VERCODE);
                zapyaVersion = user.optString(USER_ZAPYA_VERSION);
                from = user.optInt(USER_FROM);
                ip = user.getString(USER_IP);
                pkgName = user.optString(USER_PKG_NAME);
                appName = user.optString(USER_APP_NAME);
                hotspot = user.optBoolean(USER_HS_FLAG);
                grpCmsPort = user.optInt(USER_CMS_PORT);
            }
        } catch (JSONException e) {
        }
    }

    public DmWlanUser() {
        // Info is filled only when the SDK flag is on and a context exists; otherwise every field
        // stays at its default.
        if (!DmZapyaSDK.getSdkFlag()) {
            return;
        }
        Context context = DmZapyaSDK.getContext();
        if (context == null) {
            return;
        }
        String pkg = context.getPackageName();
        try {
            // Values come from the package that owns the SDK context; a NameNotFoundException
            // leaves them null.
            zapyaVerCode = "" + context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
            zapyaVersion = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
            appName = context.getPackageManager().getPackageInfo(pkg, 0).applicationInfo
                    .loadLabel(context.getPackageManager()).toString();
            String packageName = context.getPackageManager().getPackageInfo(pkg, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    public DmWlanUser(DmBaseProfile prof) {
        setProfile(prof);
    }

    public void setProfile(DmBaseProfile prof) {
        if (prof != null) {
            nick = prof.getDisplayName();
            imei = prof.getImei();
            osType = prof.getOSType();
            zapyaVerCode = prof.getVerCode();
            zapyaVersion = prof.getVersion();
            appName = prof.getAppName();
            pkgName = prof.getAppPackage();
            from = prof.getFrom();
        } else {
            // A null profile sets only this placeholder; the other fields keep their previous
            // values.
            nick = "N/A";
        }
    }

    public String getKey() {
        // Example: imei "123" and pkgName "com.x" give "123com.x"; a null imei gives just the
        // package name, and a null pkgName shows as the text "null".
        return imei == null ? "" + pkgName : imei + pkgName;
    }

    @Override
    public String toString() {
        JSONObject user = new JSONObject();
        try {
            // Android's JSONObject.put drops a key whose value is null, so unset strings are
            // omitted; lastTime and md5 are never written.
            user.put(USER_NICK, nick);
            user.put(USER_IMEI, imei);
            user.put(USER_ZAPYA_VERSION, zapyaVersion);
            user.put(USER_ZAPYA_VERCODE, zapyaVerCode);
            user.put(USER_OS_TYPE, osType);
            user.put(USER_IP, ip);
            user.put(USER_GROUP_IP, groupIp);
            user.put(USER_FROM, from);
            user.put(USER_PKG_NAME, pkgName);
            user.put(USER_APP_NAME, appName);
            user.put(USER_CMS_PORT, grpCmsPort);
            user.put(USER_HS_FLAG, hotspot);
        } catch (JSONException e) {
        }
        return user.toString();
    }

    public static DmWlanUser fromJSONObject(JSONObject jo) {
        return new DmWlanUser(jo);
    }

    public static DmWlanUser fromJson(String str) throws JSONException {
        return fromJSONObject(new JSONObject(str));
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof DmWlanUser) {
            // ip, nick and the other fields are ignored, so records from the same device and
            // package still match after an address change.
            equal = this.getKey().equals(((DmWlanUser) o).getKey());
        }
        return equal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.toString());
    }

    public static final Creator<DmWlanUser> CREATOR = new Creator<DmWlanUser>() {
        @Override
        public DmWlanUser createFromParcel(Parcel in) {
            DmWlanUser user = null;
            try {
                user = DmWlanUser.fromJson(in.readString());
            } catch (JSONException e) {
                // Unparseable text yields a user filled with this app's own package info instead
                // of the sender's data.
                user = new DmWlanUser();
            }
            return user;
        }

        @Override
        public DmWlanUser[] newArray(int size) {
            return new DmWlanUser[size];
        }
    };
}
