package com.brivanix.sdk.core;

import android.os.Build;

import com.brivanix.sdk.api.DmBaseProfile;
import com.brivanix.sdk.api.DmUserHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of the group this device is in, the local user (self) apart.
 */
public class UserManager {

    // the address a host known only from its SSID has until it grants the login
    private static final String HOST_PLACEHOLDER_IP = "4.3.2.1";

    private final DmUserHandle self;
    private final List<DmUserHandle> users = new ArrayList<DmUserHandle>();

    public UserManager() {
        self = new DmUserHandle(new DmBaseProfile(Build.MODEL));
    }

    public DmUserHandle getSelf() {
        return self;
    }

    public String getHotspotName() {
        return self.getUserProfile().getDisplayName();
    }

    public void setLocalIp(String ip) {
        self.setIpAddr(ip);
    }

    public synchronized DmUserHandle findByImei(String imei) {
        for (DmUserHandle user : users) {
            if (imei != null && imei.equals(user.getUserProfile().getImei())) {
                return user;
            }
        }
        return null;
    }

    public synchronized DmUserHandle findByIp(String ip) {
        for (DmUserHandle user : users) {
            if (ip != null && ip.equals(user.getIpAddr())) {
                return user;
            }
        }
        return null;
    }

    public synchronized DmUserHandle findUser(DmUserHandle user) {
        int index = users.indexOf(user);
        return index < 0 ? null : users.get(index);
    }

    public synchronized List<DmUserHandle> getUsers() {
        return new ArrayList<DmUserHandle>(users);
    }

    public synchronized int getUserCount() {
        return users.size();
    }

    public synchronized void addUser(DmUserHandle user) {
        users.add(user);
    }

    /**
     * @return the user removed (the one equal to the given user), or null
     */
    public synchronized DmUserHandle removeUser(DmUserHandle user) {
        int index = users.indexOf(user);
        return index < 0 ? null : users.remove(index);
    }

    public synchronized DmUserHandle removeByIp(String ip) {
        DmUserHandle user = findByIp(ip);
        if (user != null) {
            users.remove(user);
        }
        return user;
    }

    public synchronized void clear() {
        users.clear();
    }

    /**
     * Adds the host of a joined hotspot, known by its SSID only until its grant lists the group.
     */
    public synchronized DmUserHandle addHostUser(String name, int osType) {
        DmUserHandle host = DmUserHandle.makeFakedUser(name, osType);
        host.setIpAddr(HOST_PLACEHOLDER_IP);
        host.setHost(true);
        users.add(host);
        return host;
    }
}
