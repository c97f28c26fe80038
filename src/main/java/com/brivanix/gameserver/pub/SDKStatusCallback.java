/*
 * Listener handed to HotspotManager through setSDKStatusCallback for transfer and status events.
 */
package com.brivanix.gameserver.pub;

public interface SDKStatusCallback {

    void tranferCreated(String str);

    void tranferSucceeded(String str);

    void tranferProgressChanged(String str, float f);

    // 状态值见 SDKStatus
    void sdkStatusChanged(int status);
}
