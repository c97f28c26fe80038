/*
 * Holds one peer's profile, address, HTTP port, identifiers and avatar tag, and round-trips them
 * through JSON. Instances come from a profile, a nickname plus IP, a JSON object or makeFakedUser,
 * and toJson and fromJson share the same key names. getAvatarUrl and getAvatarEtag build
 * avatar-fetch values from the stored address, port and profile. Equality looks only at the
 * profile.
 */
package com.brivanix.sdk.api;

import android.text.TextUtils;

import com.brivanix.sdk.core.DmSdkConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class DmUserHandle {

    private boolean isHost;
    private DmBaseProfile userProfile;
    private String avatar;
    private String ipAddr;
    private int httpPort;
    private String uuid;
    private String zapyaUserId;
    private int zapyaVersion;
    private String avatarEtag;

    public final static int OP_ADD = 1;
    public final static int OP_REMOVE = 2;
    public final static int OP_CHANGE = 3;

    public DmUserHandle(DmBaseProfile profile) {
        this.userProfile = profile;
        this.ipAddr = "";
        this.httpPort = 0;
    }

    public DmUserHandle(String nick, String ipAddr) {
        this.userProfile = new DmBaseProfile(nick);
        this.ipAddr = ipAddr;
        this.httpPort = 0;
    }

    public DmUserHandle(JSONObject o) throws JSONException {
        fromJson(o);
    }

    public String getAvatarUrl() {
        // The stored port is passed through DmSdkConstants.getHttpPort and placed between the IP
        // and the fixed avatar path.
        return "http://" + ipAddr + ':' + DmSdkConstants.getHttpPort(httpPort) + "/avatar.jpg";
    }

    public String getAvatarEtag() {
        // The timestamp is assigned only once, so later calls return the same tag until
        // setAvatarEtag or fromJson replaces it.
        if (TextUtils.isEmpty(this.avatarEtag)) {
            this.avatarEtag = "" + System.currentTimeMillis();
        }
        // The result is the profile's IMEI, a hyphen and the tag, so userProfile must be non-null
        // here.
        return userProfile.getImei() + "-" + avatarEtag;
    }

    public void setAvatarEtag(String etag) {
        this.avatarEtag = etag;
    }

    public static DmUserHandle makeFakedUser(String nick, int osType) {
        String deviceOs = "Android";
        // Only osType 1 maps to Windows; 0, negatives and every other value give an Android
        // profile.
        if (osType == 1) {
            deviceOs = "Windows";
        }
        DmBaseProfile profile = DmBaseProfile.makeFakedProfile(nick, deviceOs);
        DmUserHandle ret = new DmUserHandle(profile);
        ret.zapyaUserId = "";
        ret.uuid = "";
        return ret;
    }

    public void setHost(boolean host) {
        this.isHost = host;
    }

    public boolean isHost() {
        return this.isHost;
    }

    public DmBaseProfile getUserProfile() {
        return this.userProfile;
    }

    public void setUserProfile(DmBaseProfile profile) {
        this.userProfile = profile;
    }

    public int getZapyaVersion() {
        return this.zapyaVersion;
    }

    public void setZapyaVersion(int version) {
        this.zapyaVersion = version;
    }

    public String getIpAddr() {
        return this.ipAddr;
    }

    public void setIpAddr(String addr) {
        this.ipAddr = addr;
    }

    public void setAvatar(String url) {
        this.avatar = url;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setHttpPort(int port) {
        this.httpPort = port;
    }

    public int getHttpPort() {
        return this.httpPort;
    }

    public String getZapyaUserId() {
        return this.zapyaUserId;
    }

    public String getUUID() {
        return this.uuid;
    }

    public void setZapyaUserId(String id) {
        this.zapyaUserId = id;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public JSONObject toJson() {
        JSONObject jobject = new JSONObject();
        try {
            // The profile object is stored as is, and fromJson later parses its string form as
            // JSON text.
            jobject.put("userProfile", userProfile);
            jobject.put("ipAddr", ipAddr);
            jobject.put("avatar", avatar);
            jobject.put("httpPort", httpPort);
            jobject.put("zId", zapyaUserId);
            jobject.put("uuid", uuid);
            jobject.put("zv", zapyaVersion);
            // The etag is written only when set; a reader then gets "" from optString and mints
            // its own tag.
            if (!TextUtils.isEmpty(this.avatarEtag)) {
                jobject.put("etag", this.avatarEtag);
            }
        } catch (JSONException e) {
        }
        return jobject;
    }

    @Override
    public String toString() {
        JSONObject jobject = toJson();
        return jobject != null ? jobject.toString() : "";
    }

    public DmUserHandle fromJson(JSONObject jobject) throws JSONException {
        if (jobject != null) {
            ipAddr = jobject.optString("ipAddr", "");
            avatar = jobject.optString("avatar", "");
            // Without the key, httpPort keeps its current value (0 for a new handle); a
            // non-numeric value throws JSONException.
            if (jobject.has("httpPort")) {
                httpPort = jobject.getInt("httpPort");
            }
            zapyaUserId = jobject.optString("zId");
            uuid = jobject.optString("uuid");
            zapyaVersion = jobject.optInt("zv");
            avatarEtag = jobject.optString("etag");
            // optString gives "" when "userProfile" is missing, and parsing "" throws
            // JSONException, after the earlier fields have already been overwritten.
            userProfile = new DmBaseProfile(new JSONObject(jobject.optString("userProfile")));
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Two handles with different IPs or ports but equal profiles are equal; an argument whose
        // profile is null is never equal.
        boolean equal = false;
        if (o instanceof DmUserHandle) {
            DmBaseProfile usr = ((DmUserHandle) o).getUserProfile();
            if (usr != null) {
                equal = usr.equals(userProfile);
            }
        }
        return equal;
    }

}
