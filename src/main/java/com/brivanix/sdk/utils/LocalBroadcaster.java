package com.brivanix.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.brivanix.sdk.api.DmZapyaSDK;

/**
 * Sends the SDK's state intents: to this app only, or to every app when global.
 */
public class LocalBroadcaster {
    private static LocalBroadcaster instance;

    public static synchronized LocalBroadcaster getInstance() {
        if (instance == null) {
            instance = new LocalBroadcaster();
        }
        return instance;
    }

    public void sendBroadcast(Intent intent) {
        sendBroadcast(intent, false);
    }

    public void sendBroadcast(Intent intent, boolean global) {
        Context context = DmZapyaSDK.getContext();
        if (context == null) {
            return;
        }
        if (!global) {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }
}
