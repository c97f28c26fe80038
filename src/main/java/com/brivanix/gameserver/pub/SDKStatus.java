/*
 * Status codes that sdkStatusChanged reports, numbered one to five.
 */
package com.brivanix.gameserver.pub;

public interface SDKStatus {
    int STATUS_CREATING = 1;
    int STATUS_LINKING = 2;
    int STATUS_EXITING = 3;
    int STATUS_WAITING_USER = 4;
    int STATUS_IDLE = 5;
}
