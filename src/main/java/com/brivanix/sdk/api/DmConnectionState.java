package com.brivanix.sdk.api;

public enum DmConnectionState {
    STATE_INIT,
    STATE_IDLE,
    STATE_WIFI_START,
    STATE_WIFI_JOIN,
    STATE_WLAN_START,
    STATE_WLAN_JOIN,
    STATE_P2P_START,
    STATE_P2P_JOIN
}
