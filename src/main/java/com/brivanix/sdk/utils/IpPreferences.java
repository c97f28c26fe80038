/*
 * Keeps two settings, a host IP address and a static-IP flag, in one shared preferences store that
 * is opened on first use from the SDK context. Setters write through saveEditor, and getters
 * supply defaults when nothing is stored.
 */
package com.brivanix.sdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.brivanix.sdk.api.DmZapyaSDK;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class IpPreferences {
    private static IpPreferences instance;
    private SharedPreferences prefs;

    /**
     * The store is opened on the first call, so the SDK context must already be available by then.
     */
    public static synchronized IpPreferences getInstance() {
        if (instance == null) {
            instance = new IpPreferences();
        }
        return instance;
    }

    private IpPreferences() {
        Context context = DmZapyaSDK.getContext();
        prefs = context.getSharedPreferences("BrivaNixApi",
                Context.MODE_MULTI_PROCESS);
    }

    public void saveEditor(SharedPreferences.Editor editor) {
        // apply() first appeared at API level 9 and writes asynchronously; older releases fall
        // back to the blocking commit().
        if (Build.VERSION.SDK_INT > 8) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 获取本地热点地址
     */
    public String getHostIp() {
        String ip = prefs.getString("local_host_ip_address", "");
        // A missing or empty stored value both yield the default, so setHostIp("") effectively
        // resets it.
        if (TextUtils.isEmpty(ip)) {
            ip = "192.168.43.1";
        }
        return ip;
    }

    public boolean isStaticIp() {
        // Reads true until setStaticIp stores otherwise.
        return prefs.getBoolean("static_ip_flag", true);
    }

    public void setStaticIp(boolean isStaticIp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("static_ip_flag", isStaticIp);
        saveEditor(editor);
    }

    public void setHostIp(String address) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("local_host_ip_address", address);
        saveEditor(editor);
    }
}
