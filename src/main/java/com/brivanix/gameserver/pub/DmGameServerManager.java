/*
 * Process-wide facade over the HotspotManager singleton that forwards status queries, group start
 * and callback registration to it; destroy() clears both singletons, so the next getInstance call
 * builds them again.
 */
package com.brivanix.gameserver.pub;

import android.content.Context;

import com.brivanix.gameserver.hotspot.HotspotManager;

public class DmGameServerManager {

    private static DmGameServerManager instance;

    private HotspotManager sdkManager;

    /**
     * The context is used only on first creation; later calls ignore their argument.
     */
    public static DmGameServerManager getInstance(Context context) {
        // Outer check skips locking once built; the inner check, under the class lock that
        // destroy() also holds, stops racing threads from building two instances.
        if (DmGameServerManager.instance == null) {
            synchronized (DmGameServerManager.class) {
                if (DmGameServerManager.instance == null)
                    DmGameServerManager.instance = new DmGameServerManager(context);
            }
        }
        return DmGameServerManager.instance;
    }

    private DmGameServerManager(Context context) {
        this.sdkManager = HotspotManager.getInstance(context);
    }

    /**
     * 返回当前SDK状态
     */
    public int getCurrentStatus() {
        return this.sdkManager.getStatus();
    }

    /**
     * 启动建群
     */
    public void startGroup() {
        this.sdkManager.start();
    }

    /**
     * 设置SDK状态回调
     */
    public void setSDKStatusCallback(SDKStatusCallback callback) {
        this.sdkManager.setStatusCallback(callback);
    }

    /**
     * DmGameSDK 使用完毕后释放资源
     */
    public synchronized static void destroy() {
        if (DmGameServerManager.instance != null) {
            HotspotManager.destroy();
            DmGameServerManager.instance = null;
        }
    }
}
