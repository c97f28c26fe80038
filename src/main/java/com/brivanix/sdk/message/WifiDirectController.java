/*
 * Drives one WifiP2pManager channel to advertise this device and track nearby peers, and offers
 * thin wrappers for connect, cancel, group and connection-info calls. While running, the device
 * name is set to the display name encoded with the port, and it is set again whenever the platform
 * reports a different name. Discovery results fill a map of peers keyed by MAC, and a handler
 * timer drops peers unseen for 30 s, checking every 10 s. Disconnect and discovery-stopped
 * broadcasts lead through requestGroupInfo to restarting discovery when no group exists.
 */
package com.brivanix.sdk.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.GroupInfoListener;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brivanix.sdk.api.DmP2pUser;
import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.utils.DmLog;
import com.brivanix.sdk.utils.SSIDTranslator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WifiDirectController implements GroupInfoListener, PeerListListener, Handler.Callback {

    /**
     * Created, along with channel and handler, only when DmZapyaSDK reports P2P support.
     */
    private WifiP2pManager p2pManager;
    private Channel channel;

    private PeerListener listener;
    private String displayName;
    private int port;
    private Handler handler;
    /**
     * Every access synchronizes on the map itself.
     */
    private Map<String, DmP2pUser> peers = new HashMap<>();

    private boolean discovering;
    private boolean running;
    private WifiP2pDevice thisDevice;
    /**
     * Name last sent to setDeviceName; the receiver compares it with the platform's name to decide
     * whether to set it again.
     */
    private String translatedName;
    private boolean supported;

    public interface PeerListener {
        void onPeersUpdated(List<DmP2pUser> peers);
    }

    public WifiDirectController(PeerListener l, Looper looper) {
        this.supported = DmZapyaSDK.hasSupportP2p;
        if (this.supported) {
            this.p2pManager = (WifiP2pManager) DmZapyaSDK.getContext().getSystemService(
                    Context.WIFI_P2P_SERVICE);
            // Channel callbacks and the handler both run on the supplied looper.
            this.channel = this.p2pManager.initialize(DmZapyaSDK.getContext(), looper, null);
            this.handler = new Handler(looper, this);
        }
        this.listener = l;
    }

    /**
     * Reads the wifidirect.wps system property by reflection on SystemProperties; -1 (unset), 0 or
     * any reflection failure gives true, any other value gives false.
     */
    public static boolean isWpsDefault() {
        int forceWps = -1;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getDeclaredMethod("getInt", String.class, int.class);
            forceWps = (Integer) getInt.invoke(systemProperties, "wifidirect.wps", -1);
        } catch (Exception e) {
        }
        if (forceWps == -1 || forceWps == 0)
            return true;
        return false;
    }

    /**
     * Acts only when not running and supported. Because running is set first, the stored name can
     * be applied; pending connects and any group are then cleared so the device starts
     * unconnected.
     */
    public void start() {
        if (!running && this.supported) {
            running = true;
            discovering = false;
            if (displayName != null)
                applyDeviceName(displayName);
            registerEvents();
            clearPeers();
            cancelConnect(null);
            removeGroup(null);
        }
    }

    /**
     * Unregistering tolerates a receiver that was never registered; clearing the handler stops the
     * peer expiry timer.
     */
    public void stop() {
        if (running) {
            running = false;
            discovering = false;
            stopDiscovery();
            try {
                DmZapyaSDK.getContext().unregisterReceiver(stateReceiver);
            } catch (Exception e) {
            }
            handler.removeCallbacksAndMessages(null);
            clearPeers();
        }
    }

    /**
     * Works only after start(), and repeated calls while discovering do nothing; it asks for the
     * current peers at once and arms the 10 s expiry check.
     */
    public void startDiscovery() {
        if (running) {
            if (!discovering) {
                discovering = true;
                clearPeers();

                p2pManager.discoverPeers(channel, null);
                p2pManager.requestPeers(channel, this);
                handler.removeMessages(MSG_CHECK_PEERS);
                handler.sendEmptyMessageDelayed(MSG_CHECK_PEERS, 10000);
            }
        }
    }

    public void stopDiscovery() {
        discovering = false;
        if (supported)
            p2pManager.stopPeerDiscovery(channel, null);
    }

    /**
     * Takes effect only while running; otherwise start() applies the stored name.
     */
    public void setDisplayName(String name) {
        this.displayName = name;
        applyDeviceName(displayName);
    }

    /**
     * The port is encoded into the device name, so a changed port sets the name again.
     */
    public void setPort(int port) {
        if (this.port != port) {
            this.port = port;
            if (displayName != null)
                applyDeviceName(displayName);
        }
    }

    private void registerEvents() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);

        DmZapyaSDK.getContext().registerReceiver(this.stateReceiver, filter);
    }

    /**
     * Encodes port and name with SSIDTranslator and sends the result through setDeviceName. The
     * callback outcome and any reflection failure are both ignored, so the platform name may stay
     * unchanged.
     */
    private void applyDeviceName(String name) {
        if (running && name != null) {
            this.translatedName = SSIDTranslator.encode(this.port, name, false);
            WifiP2pManager.ActionListener listener = new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int i) {
                }
            };
            // setDeviceName is a hidden API, invoked through reflection
            try {
                Method setDeviceName = this.p2pManager.getClass().getDeclaredMethod("setDeviceName",
                        Channel.class, String.class, WifiP2pManager.ActionListener.class);
                setDeviceName.invoke(p2pManager, this.channel, this.translatedName, listener);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList) {
        Collection<WifiP2pDevice> devices = wifiP2pDeviceList.getDeviceList();
        boolean changed = false;
        for (WifiP2pDevice d : devices) {
            if (d != null) {
                if (d.deviceAddress != null) {
                    DmLog.d("p2p", "d " + d.deviceName);
                    DmLog.d("p2p", "o " + d.isGroupOwner());

                    if (d.wpsPbcSupported() && d.isGroupOwner()) {
                        SSIDTranslator.SsidInfo info = SSIDTranslator.decode(d.deviceName);
                        if (info != null) {
                            DmP2pUser u = new DmP2pUser();
                            u.nick = info.nick;
                            u.port = info.port;
                            u.mac = d.deviceAddress;
                            u.isOwner = d.isGroupOwner();
                            addPeer(u);
                            changed = true;
                            continue;
                        } else {
                            if (removePeer(d.deviceAddress))
                                changed = true;
                            continue;
                        }
                    } else {
                        if (removePeer(d.deviceAddress))
                            changed = true;
                        continue;
                    }
                }
            }
        }
        if (changed)
            listener.onPeersUpdated(snapshotPeers());
    }

    public void cancelConnect(WifiP2pManager.ActionListener listener) {
        p2pManager.cancelConnect(channel, listener);
    }

    public void removeGroup(WifiP2pManager.ActionListener listener) {
        p2pManager.removeGroup(channel, listener);
    }

    public void connect(WifiP2pConfig cfg, WifiP2pManager.ActionListener listener) {
        p2pManager.connect(channel, cfg, listener);
    }

    public void requestConnectionInfo(WifiP2pManager.ConnectionInfoListener listener) {
        p2pManager.requestConnectionInfo(channel, listener);
    }

    public void requestGroupInfo(GroupInfoListener listener) {
        p2pManager.requestGroupInfo(channel, listener);
    }

    public void createGroup(WifiP2pManager.ActionListener listener) {
        p2pManager.createGroup(channel, listener);
    }


    /**
     * Replacing the entry refreshes lastTime, so a peer seen in every scan never expires.
     */
    private void addPeer(DmP2pUser u) {
        String mac = u.mac;
        synchronized (peers) {
            u.lastTime = SystemClock.elapsedRealtime();
            peers.remove(mac);
            peers.put(mac, u);
        }
    }

    /**
     * Notifies the listener, with an empty list, only when something was actually removed.
     */
    private void clearPeers() {
        boolean changed = false;
        synchronized (peers) {
            if (peers.size() > 0) {
                peers.clear();
                changed = true;
            }
        }
        if (changed) {
            listener.onPeersUpdated(snapshotPeers());
        }
    }

    private boolean removePeer(String k) {
        synchronized (peers) {
            return peers.remove(k) != null;
        }
    }

    /**
     * Copied under the lock, so later changes to the map do not affect a list already given to a
     * listener.
     */
    private ArrayList<DmP2pUser> snapshotPeers() {
        synchronized (peers) {
            return new ArrayList<>(peers.values());
        }
    }

    private static final int MSG_CHECK_PEERS = 1000;

    /**
     * Each tick drops stale peers, notifies on change, and reschedules itself 10 s later only
     * while running and discovering.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_CHECK_PEERS) {
            DmLog.e("DmWifiDirect", "p2p check timer");
            if (expirePeers())
                listener.onPeersUpdated(snapshotPeers());
            handler.removeMessages(MSG_CHECK_PEERS);
            if (running && discovering) {
                handler.sendEmptyMessageDelayed(MSG_CHECK_PEERS, 10000);
            }
        }
        return true;
    }

    /**
     * Drops peers whose lastTime is more than 30000 ms old. For example, a peer seen at 100000 and
     * checked at 131000 gives 130000 < 131000, so it is removed; at 129000 it would stay.
     */
    public boolean expirePeers() {
        boolean changed = false;
        synchronized (peers) {
            Iterator<Map.Entry<String, DmP2pUser>> it = peers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, DmP2pUser> d = it.next();
                DmP2pUser u = d.getValue();
                if (u.lastTime + 30000 < SystemClock.elapsedRealtime()) {
                    it.remove();
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    public void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
        // no group: restart peer discovery while still discovering
        if (wifiP2pGroup == null) {
            if (running && discovering) {
                p2pManager.discoverPeers(channel, null);
                p2pManager.requestPeers(channel, this);
                handler.removeMessages(MSG_CHECK_PEERS);
                handler.sendEmptyMessageDelayed(MSG_CHECK_PEERS, 10000);
            }
        } else {
            // With a group present the expiry timer stops and is not rearmed here, so the peer
            // list holds until discovery restarts.
            handler.removeMessages(MSG_CHECK_PEERS);
        }
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                // The fresh list arrives in onPeersAvailable.
                p2pManager.requestPeers(channel, WifiDirectController.this);
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                thisDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                if (thisDevice != null) {
                    // Sets the encoded name again whenever the platform's name differs from the
                    // one last sent.
                    if (!TextUtils.equals(translatedName, thisDevice.deviceName)) {

                        applyDeviceName(displayName);
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                if (networkInfo.isConnected()) {

                } else {
                    // disconnect
                    DmLog.d("DmWifiDirect", "WIFI_P2P_CONNECTION_CHANGED_ACTION disconnect");
                    // The answer goes to onGroupInfoAvailable, which restarts discovery when no
                    // group is left.
                    requestGroupInfo(WifiDirectController.this);
                }
            } else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, 0);
                if (state == WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED) {
                    DmLog.e("DmWifiDirect", "WIFI_P2P_DISCOVERY_STOPPED ");
                    // Handled the same way as a disconnect, so a stopped scan restarts while
                    // discovering and not grouped.
                    requestGroupInfo(WifiDirectController.this);
                }
            }
        }
    };

    /**
     * Uses WifiP2pManager methods by reflection. It finds the nested type whose name contains
     * PersistentGroupInfoListener, builds a proxy for it, and requests persistent group info. When
     * the proxy receives the info, it deletes each group by its network id. The work finishes
     * asynchronously, and any exception, including no matching type, is swallowed.
     */
    public void deletePersistentGroups() {
        try {

            Class pglClass = null;
            for (Class p : WifiP2pManager.class.getDeclaredClasses()) {
                if (p.getName().contains("PersistentGroupInfoListener")) {
                    pglClass = p;
                    break;
                }
            }

            final Method deletePersistentGroup =
                    WifiP2pManager.class.getDeclaredMethod("deletePersistentGroup", Channel.class, int.class, WifiP2pManager.ActionListener.class);
            Object pgListener = Proxy.newProxyInstance(pglClass.getClassLoader(), new Class<?>[]{pglClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("onPersistentGroupInfoAvailable")) {
                        Class<?> wifiP2pGroupListClass = Class.forName("android.net.wifi.p2p.WifiP2pGroupList");
                        Object wifiP2pGroupList = wifiP2pGroupListClass.cast(args[0]);
                        Collection<WifiP2pGroup> groupList = (Collection<WifiP2pGroup>) wifiP2pGroupListClass.getMethod("getGroupList").invoke(wifiP2pGroupList);
                        for (WifiP2pGroup group : groupList) {
                            deletePersistentGroup.invoke(p2pManager, channel, WifiP2pGroup.class.getMethod("getNetworkId").invoke(group), new WifiP2pManager.ActionListener() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure(int i) {
                                }
                            });
                        }
                    }
                    // Listener methods other than onPersistentGroupInfoAvailable do nothing.
                    return null;
                }
            });
            Method requestPersistentGroup = WifiP2pManager.class.getDeclaredMethod("requestPersistentGroupInfo", Channel.class, pglClass);
            requestPersistentGroup.invoke(p2pManager, channel, pgListener);

        } catch (Exception e) {
        }
    }
}
