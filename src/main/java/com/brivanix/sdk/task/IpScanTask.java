/*
 * Polls the device's local IP address until one suitable for the chosen mode appears, then records
 * it in assignedIp and in the result's local_ip extra. Mode 0 waits for an address ending in .1
 * and, when static IPs are enabled, compares it with the stored host IP. Any other mode accepts
 * the first address that is neither empty nor 0.0.0.0. cancel() sets a flag checked between polls,
 * and subclasses such as ConnectHostTask read getIp() after run().
 */
package com.brivanix.sdk.task;

import android.text.TextUtils;

import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.utils.DmLog;
import com.brivanix.sdk.utils.IpPreferences;
import com.brivanix.sdk.utils.WifiApUtils;

public class IpScanTask extends BaseTask {
    private static final String TAG = IpScanTask.class.getSimpleName();
    private int mode;
    protected boolean cancelled;
    protected String assignedIp;

    public IpScanTask(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public void run() {
        DmLog.d(TAG, "ip scan " + mode);
        result.setErrorCode(0);
        if (cancelled) {
            DmLog.d(TAG, "ip scan cancel");
            return;
        }

        // Mode 0: a .1 address must still be present after a one-second settle and a recheck; up
        // to 20 passes are tried.
        if (mode == 0) {
            int maxCount = 20;
            String localIp;
            do {
                localIp = WifiApUtils.getLocalIpAddress(false);
                if (localIp == null || !localIp.endsWith(".1")) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                localIp = WifiApUtils.getLocalIpAddress(false);
                // With static IPs enabled, an address that differs from the stored host IP sets
                // error 104 and a restart_hs extra instead of succeeding. Either way the new
                // address is stored, so the next scan matches it.
                if(localIp != null && localIp.endsWith(".1")){

                    if (DmZapyaSDK.enableStaticIp) {
                        String host = IpPreferences.getInstance().getHostIp();
                        if(!localIp.equals(host)){
                            result.setErrorCode(104);
                            result.putExtra("restart_hs", new Object());
                        } else {
                            result.reset();
                            result.putExtra("local_ip", localIp);
                            assignedIp = localIp;
                        }
                        IpPreferences.getInstance().setHostIp(localIp);
                    } else {
                        result.reset();
                        assignedIp = localIp;
                        result.putExtra("local_ip", localIp);
                    }
                    DmLog.d(TAG, "ip scan " +result);
                    return;
                }
            } while (--maxCount > 0 && !cancelled);
        } else {
            int maxCount = 20;
            while (maxCount > 0 && !cancelled) {
                String localIp = WifiApUtils.getLocalIpAddress(false);
                if (TextUtils.isEmpty(localIp) || localIp.equals("0.0.0.0")) {
                    try {
                        Thread.sleep(500);
                        --maxCount;
                    } catch (Exception e) {
                    }
                    continue;
                }
                result.reset();
                assignedIp = localIp;
                result.putExtra("local_ip", localIp);
                return;
            }
        }
        // Reached after the tries run out; a cancelled scan keeps error code 0 instead of 501.
        if (!cancelled) {
            result.setErrorCode(501);
        }
        DmLog.d(TAG, "ip scan " + result);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    public String getIp() {
        return assignedIp;
    }

}
