/*
 * Keeps the local device's discovery beacon and a table of peers heard on the network. The three
 * local setters each rebuild the beacon bytes and UdpPacket, so getBeacon reflects the latest
 * profile, group address and IP. updateUser parses incoming JSON and skips exact repeats by their
 * MD5. New or changed peers are stored stamped with elapsedRealtime, and removeExpiredUsers drops
 * those not refreshed within 15 seconds. The peer map is guarded by its own lock, while the local
 * setters synchronize on the cache itself.
 */
package com.brivanix.sdk.udp;

import android.os.Build;
import android.os.SystemClock;

import com.brivanix.sdk.api.DmBaseProfile;
import com.brivanix.sdk.api.DmWlanUser;
import com.brivanix.sdk.api.DmZapyaSDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCache {

    private Map<String, DmWlanUser> users;
    private String deviceId;
    private DmWlanUser localUser;
    private UdpPacket beacon;
    private byte[] beaconBytes;
    private MessageDigest md5Digest;


    public UserCache() {
        users = new HashMap<String, DmWlanUser>();
        try {
            // The digest is used only to detect a payload identical to the last one stored for the
            // same key.
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        // Compared with each peer's imei so that this device's own beacons never enter the table.
        deviceId = DmZapyaSDK.getDeviceId();
    }

    public synchronized void setProfile(DmBaseProfile profile) {
        if (localUser == null) {
            localUser = new DmWlanUser(profile);
        } else {
            localUser.setProfile(profile);
        }
        beaconBytes = localUser.toString().getBytes();
        beacon = new UdpPacket(UdpReceiver.PACKET_TYPE_IP_BROADCAST, beaconBytes);
    }

    public synchronized void setGroupAddress(String ip, int port) {
        if (localUser == null) {
            // If the group address or IP is set before any profile, a placeholder profile built
            // from the device model is used; a later setProfile updates this same object.
            localUser = new DmWlanUser(new DmBaseProfile(Build.MODEL));
        }
        localUser.groupIp = ip;
        localUser.grpCmsPort = port;
        beaconBytes = localUser.toString().getBytes();
        beacon = new UdpPacket(UdpReceiver.PACKET_TYPE_IP_BROADCAST, beaconBytes);
    }

    public synchronized void setLocalIp(String ip) {
        if (localUser == null) {
            localUser = new DmWlanUser(new DmBaseProfile(Build.MODEL));
        }
        localUser.ip = ip;
        beaconBytes = localUser.toString().getBytes();
        beacon = new UdpPacket(UdpReceiver.PACKET_TYPE_IP_BROADCAST, beaconBytes);
    }

    public UdpPacket getBeacon() {
        return beacon;
    }

    public DmWlanUser getLocalUser() {
        return localUser;
    }

    public byte[] getBeaconBytes() {
        return beaconBytes;
    }

    public boolean updateUser(String data) {
        boolean isNew = false;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // All three fields are required to add a peer; otherwise the method returns false with
            // no change. Removal needs only IP and nick.
            if (jsonObject.has(DmWlanUser.USER_IP) && jsonObject.has(DmWlanUser.USER_NICK) && jsonObject.has(DmWlanUser.USER_IMEI)) {

                String nick = jsonObject.getString(DmWlanUser.USER_NICK);
                if (nick.length() == 0) {
                    //invalid data
                    return isNew;
                }
                String key = jsonObject.getString(DmWlanUser.USER_IP);
                key += jsonObject.optString(DmWlanUser.USER_PKG_NAME);
                md5Digest.reset();
                // The hash covers the whole raw text, so any difference in fields, order or
                // spacing counts as a changed user.
                byte[] md5 = md5Digest.digest(data.getBytes());

                synchronized (users) {
                    DmWlanUser user = users.get(key);
                    // An identical payload only refreshes lastTime, which keeps the peer from
                    // expiring, and returns false so callers don't report it again.
                    if (user != null && Arrays.equals(md5, user.md5)) {
                        // ignore identical data
                        user.lastTime = SystemClock.elapsedRealtime();
                        return isNew;
                    }
                    DmWlanUser newUser = DmWlanUser.fromJSONObject(jsonObject);
                    // A payload from this device returns false and is not stored.
                    if (!deviceId.equals(newUser.imei)) {
                        newUser.lastTime = SystemClock.elapsedRealtime();
                        newUser.md5 = md5;
                        // Removes any entry whose getKey matches, even one stored under a
                        // different map key, so the same peer is not listed twice after the put.
                        removeUser(newUser.getKey());
                        users.put(key, newUser);
                        isNew = true;
                    }
                }
            }
        } catch (JSONException e) {
        }
        return isNew;
    }

    private boolean removeUser(String key) {
        boolean isRemoved = false;
        synchronized (users) {
            // Every entry is scanned, because the map is keyed by IP plus package rather than by
            // getKey, and more than one entry may be removed.
            for (Iterator<Map.Entry<String, DmWlanUser>> iterator = users.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, DmWlanUser> entry = iterator.next();
                DmWlanUser user = entry.getValue();
                if (key.equals(user.getKey())) {
                    iterator.remove();
                    isRemoved = true;
                }
            }
        }
        return isRemoved;
    }

    public boolean removeUserFromJson(String data) {
        boolean isRemoved = false;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has(DmWlanUser.USER_IP) && jsonObject.has(DmWlanUser.USER_NICK)) {
                DmWlanUser user = DmWlanUser.fromJSONObject(jsonObject);
                if (!deviceId.equals(user.imei)) {
                    isRemoved = removeUser(user.getKey());
                }

            }
        } catch (JSONException e) {
        }
        return isRemoved;
    }

    public boolean removeExpiredUsers() {
        boolean isRemoved = false;
        synchronized (users) {
            for (Iterator<Map.Entry<String, DmWlanUser>> iterator = users.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, DmWlanUser> entry = iterator.next();
                DmWlanUser user = entry.getValue();
                // Example: a peer last seen at 100000 ms is dropped once the clock passes 115000;
                // at exactly 115000 it stays.
                if (user.lastTime + 15000 < SystemClock.elapsedRealtime()) {
                    iterator.remove();
                    isRemoved = true;
                }
            }
        }
        return isRemoved;
    }

    public boolean clearUsers() {
        synchronized (users) {
            boolean isNonEmpty = false;
            // Returns true only when there was something to clear, so callers can skip notifying
            // on an already empty table.
            if (users.size() > 0) {
                users.clear();
                isNonEmpty = true;
            }
            return isNonEmpty;
        }
    }

    public List<DmWlanUser> getUsers() {
        synchronized (users) {
            // The copy is made under the lock, so callers can iterate without holding it and don't
            // see later changes.
            return new ArrayList<DmWlanUser>(users.values());
        }
    }


}
