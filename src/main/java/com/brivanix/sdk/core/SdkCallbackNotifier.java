/*
 * Passes SDK events to two channels: the registered DmZapyaSDKCallback listeners and intents sent
 * through LocalBroadcaster. Login and logout state go only to broadcasts. User changes, connection
 * state and messages carrying "tmsg" go to both, with the broadcast sent before the callbacks.
 * Every other event reaches only the callbacks. Callbacks sit in a CopyOnWriteArrayList, so a
 * listener added or removed during a notify loop does not disturb that loop, which keeps iterating
 * the snapshot it began with.
 */
package com.brivanix.sdk.core;

import android.content.Intent;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.api.DmNetworkInfo;
import com.brivanix.sdk.api.DmP2pUser;
import com.brivanix.sdk.api.DmSDKState;
import com.brivanix.sdk.api.DmUserHandle;
import com.brivanix.sdk.api.DmWlanUser;
import com.brivanix.sdk.api.DmZapyaSDKCallback;
import com.brivanix.sdk.utils.LocalBroadcaster;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkCallbackNotifier {
    private List<DmZapyaSDKCallback> callbacks;
    private LocalBroadcaster broadcaster;

    public SdkCallbackNotifier() {
        broadcaster = LocalBroadcaster.getInstance();
        callbacks = new CopyOnWriteArrayList<DmZapyaSDKCallback>();
    }

    public void addCallback(DmZapyaSDKCallback callback) {
        // The contains check, based on equals, keeps one listener from being registered, and so
        // invoked, twice per event.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(DmZapyaSDKCallback callback) {
        callbacks.remove(callback);
    }

    public void reset() {
        callbacks.clear();
    }

    public void notifyLogout() {
        Intent intent = new Intent("sdk_state_changed");
        // Logout and login share one action and differ only in the sdk_state extra: 0 for logout,
        // 1 for login.
        intent.putExtra("sdk_state", 0);
        broadcaster.sendBroadcast(intent, true);
    }

    public void notifyLogin() {
        Intent intent = new Intent("sdk_state_changed");
        intent.putExtra("sdk_state", 1);
        broadcaster.sendBroadcast(intent, true);
    }

    public void notifyUsersChanged(List<DmUserHandle> users, int op) {
        // For each user the broadcast goes out first, then every callback, so listeners get one
        // userUpdate per list element in list order. An empty list sends nothing.
        for (DmUserHandle tmpUser : users) {
            broadcastUserChange(tmpUser, op);
            for (DmZapyaSDKCallback callback : callbacks) {
                callback.userUpdate(tmpUser, op);
            }
        }
    }

    public void notifyUserChanged(DmUserHandle user, int op) {
        broadcastUserChange(user, op);
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.userUpdate(user, op);
        }
    }

    public void notifyInvite(JSONArray files) {
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.pushFiles(files);
        }
    }

    public void notifyJsonMessage(JSONObject obj) {
        // Only objects with a "tmsg" key are also broadcast, as their JSON text; every object
        // reaches the callbacks.
        if (obj.has("tmsg")) {
            broadcastTransMsg(obj.toString());
        }
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.message(obj);
        }
    }

    public void notifyTextMessage(String msg,String ip) {
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.rawMessage(msg,ip);
        }
    }

    public void notifyWlanUser(DmWlanUser user) {
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.inviteRequest(user);
        }
    }

    public void notifyWlanUsers(List<DmWlanUser> users) {
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.wlanUserUpdate(users);
        }
    }

    public void notifyNetworks(List<DmNetworkInfo> hotspotNetworks) {
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.hotspotNetworkUpdate(hotspotNetworks);
        }
    }

    public void notifyP2pUsers(List<DmP2pUser> users) {
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.p2pUserUpdate(users);
        }
    }

    public void notifyError(int errorCode) {
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.errorReport(errorCode);
        }
    }

    public void notifySdkState(int dstType, DmSDKState curState) {
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.sdkStateChanged(dstType, curState);
        }
    }

    public void notifyConnectionState(DmConnectionState previous, DmConnectionState current) {
        broadcastConnectionState(previous, current);
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.connectionStateChanged(previous, current);
        }
    }

    public void notifyUserLogout(DmUserHandle user) {
        for (DmZapyaSDKCallback callback : callbacks) {
            callback.userLogout(user);
        }
    }

    private void broadcastUserChange(DmUserHandle userHandle, int op) {
        // Handles with exactly this IP address are not broadcast, but the notify methods still
        // pass them to the callbacks.
        if ("4.3.2.1".equals(userHandle.getIpAddr())) {
            return;
        }
        Intent intent = new Intent("user_changed");
        // The imei, IP and op extras let receivers identify the user without the DmUserHandle
        // object.
        intent.putExtra("user_imei", userHandle.getUserProfile().getImei());
        intent.putExtra("user_ip", userHandle.getIpAddr());
        intent.putExtra("user_op", op);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastTransMsg(String msg) {
        Intent intent = new Intent("trans_msg");
        intent.putExtra("msg", msg);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastConnectionState(DmConnectionState previous, DmConnectionState current) {
        Intent intent = new Intent("con_state_changed");
        // Receivers read the new state under con_state and the previous one under con_pre_state.
        intent.putExtra("con_state", current);
        intent.putExtra("con_pre_state", previous);
        broadcaster.sendBroadcast(intent);
    }
}
