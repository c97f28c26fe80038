package com.brivanix.sdk.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivanix.sdk.api.DmNetworkInfo;
import com.brivanix.sdk.utils.SSIDTranslator;
import com.brivanix.sdk.utils.WifiApUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for the hotspots of SDK groups every interval while started and not paused,
 * and hands the ones found (SSIDs SSIDTranslator can read) to its listener.
 */
public class WlanHelper implements Handler.Callback {

    private static final int MSG_SCAN = 3000;

    public interface Listener {
        void onNetworksFound(List<DmNetworkInfo> networks);
    }

    private Handler handler;
    private Listener listener;
    private int intervalMs;
    private boolean started;
    private boolean paused;

    public WlanHelper(Context context, Looper looper, Listener listener) {
        this.handler = new Handler(looper, this);
        this.listener = listener;
    }

    public void start(int intervalMs) {
        this.intervalMs = intervalMs;
        started = true;
        schedule(0);
    }

    public void stop() {
        started = false;
        handler.removeMessages(MSG_SCAN);
    }

    public void pause() {
        paused = true;
        handler.removeMessages(MSG_SCAN);
    }

    public void resume() {
        paused = false;
        schedule(0);
    }

    private void schedule(int delayMs) {
        handler.removeMessages(MSG_SCAN);
        if (started && !paused) {
            handler.sendEmptyMessageDelayed(MSG_SCAN, delayMs);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SCAN && started && !paused) {
            List<DmNetworkInfo> networks = new ArrayList<DmNetworkInfo>();
            List<ScanResult> results = WifiApUtils.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    if (SSIDTranslator.decode(result.SSID) != null) {
                        networks.add(new DmNetworkInfo(result.SSID, result.BSSID, result.capabilities));
                    }
                }
            }
            listener.onNetworksFound(networks);
            WifiApUtils.startScan();
            schedule(intervalMs);
        }
        return true;
    }
}
