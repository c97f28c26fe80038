package com.brivanix.sdk.api;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DmZapyaSDKCallback {

    /**
     * Inform user when acknowledge a push files
     */
    public void pushFiles(JSONArray files) {
    }

    /**
     * Inform user when acknowledge a json-message
     */
    public void message(JSONObject msg) {
    }

    /**
     * Inform user when acknowledge a raw-message
     */
    public void rawMessage(String msg, String ipAddress) {
    }

    public void sdkStateChanged(int type, DmSDKState state) {
    }

    public void hotspotNetworkUpdate(List<DmNetworkInfo> groups) {
    }

    /**
     * Notify when any user update
     */
    public void userUpdate(DmUserHandle userHandle, int action) {
    }

    public void wlanUserUpdate(List<DmWlanUser> users) {
    }

    public void inviteRequest(DmWlanUser fromUser) {
    }

    public void errorReport(int code) {
    }

    public void connectionStateChanged(DmConnectionState fromState, DmConnectionState toState) {
    }

    public void userLogout(DmUserHandle userHandle) {
    }

    public void p2pUserUpdate(List<DmP2pUser> p2pUsers) {
    }

}
