package com.brivanix.sdk.api;

public class DmP2pUser {
    public String nick;
    public int port;
    public String mac;
    public boolean isOwner;
    public long lastTime;
}
