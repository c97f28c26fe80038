package com.brivanix.sdk.utils;

import android.util.Log;

import com.brivanix.sdk.api.DmZapyaSDK;

public class DmLog {

    public static void d(String tag, String msg) {
        if (DmZapyaSDK.debugMode) {
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DmZapyaSDK.debugMode) {
            Log.i(tag, "" + msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, "" + msg, tr);
    }
}
