package com.brivanix.sdk.udp;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.utils.DmLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UdpSender extends Thread implements Runnable {
    private static class WaitException extends Exception {
        long mWaitTime;

        public WaitException(long wait) {
            mWaitTime = wait;
        }
    }

    private static class WaitEntry {
        UdpPacket packet;
        long deadline;
    }

    private DatagramSocket socket;
    private byte[] sendBuffer = new byte[0];
    private int seqNo = 1;
    private UserCache userGroup;
    private String localPrefix;

    private List<UdpPacket> pending;
    private List<WaitEntry> waitAck;

    private Object lock;
    private boolean running;
    private boolean beaconEnabled;
    private long nextSendTime;

    private Context context;
    private PowerManager powerManager;

    public UdpSender(DatagramSocket socket, String localIp, UserCache wlanUserGroup) {
        super("udp_sender");
        this.socket = socket;
        pending = new LinkedList<UdpPacket>();
        waitAck = new LinkedList<WaitEntry>();
        lock = new Object();

        int dotIndex = localIp.lastIndexOf(".");
        if (dotIndex > 0) {
            localPrefix = localIp.substring(0, dotIndex + 1);
        } else {
            localPrefix = localIp;
        }

        userGroup = wlanUserGroup;

        context = DmZapyaSDK.getContext();
    }

    @Override
    public void start() {
        running = true;
        super.start();
    }

    @Override
    public void interrupt() {
        running = false;
        super.interrupt();
    }

    public void resumeSending() {
        beaconEnabled = true;

        nextSendTime = 0;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void pause() {
        beaconEnabled = false;
    }

    public void enqueue(UdpPacket packet) {
        synchronized (lock) {
            pending.add(packet);
            lock.notifyAll();
        }
    }

    public void enqueueFirst(UdpPacket packet) {
        synchronized (lock) {
            pending.add(0, packet);
            lock.notifyAll();
        }

    }

    public void onAck(long seq) {
        synchronized (lock) {
            DmLog.d("DmUdpSender", "waitAckQueue size " + waitAck.size());
            Iterator<WaitEntry> iterator = waitAck.iterator();
            while (iterator.hasNext()) {
                WaitEntry waitAckPacket = iterator.next();
                if (waitAckPacket.packet.getSeq() == seq) {
                    DmLog.d("DmUdpSender", "remove wait ack " + seq);
                    iterator.remove();
                }
            }
        }
    }

    private void trackWaitAck(UdpPacket packet) {
        WaitEntry waitAckPacket = new WaitEntry();
        waitAckPacket.deadline = SystemClock.elapsedRealtime() + 500;
        waitAckPacket.packet = packet;
        synchronized (lock) {
            waitAck.add(waitAckPacket);
        }
    }

    private boolean isPowerSaveScreenOff() {
        if (DmZapyaSDK.powerSaveMode) {
            if (powerManager == null) {
                powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            }

            return !powerManager.isScreenOn();
        }
        return false;
    }

    private UdpPacket takeNext() throws WaitException {
        long curTime = SystemClock.elapsedRealtime();
        WaitEntry waitAckPacket = null;

        if (waitAck.size() != 0) {
            waitAckPacket = waitAck.get(0);
            if (waitAckPacket.deadline <= curTime) {
                waitAck.remove(0);
                return waitAckPacket.packet;
            }
        }

        if (pending.size() == 0) {
            long waitTime = Long.MAX_VALUE;
            if (waitAckPacket != null) {
                waitTime = waitAckPacket.deadline - curTime;
            }

            if (beaconEnabled && !isPowerSaveScreenOff()) {
                if (nextSendTime <= curTime) {
                    UdpPacket packet = userGroup.getBeacon();
                    if (packet != null) {
                        packet.setIp(localPrefix + seqNo);
                        seqNo++;
                        if (seqNo == 255) {
                            seqNo = 1;
                            nextSendTime = SystemClock.elapsedRealtime() + 1000;
                        } else {
                            nextSendTime = SystemClock.elapsedRealtime() + 20;
                        }
                        return packet;
                    }
                } else if (waitTime > nextSendTime - curTime) {
                    waitTime = nextSendTime - curTime;
                }
            }

            throw new WaitException(waitTime);
        } else {
            return pending.remove(0);
        }
    }

    public void run() {

        DatagramPacket sendPacket = new DatagramPacket(sendBuffer, 0);
        sendPacket.setPort(21346);
        boolean sendError = false;

        while (running && !Thread.interrupted()) {
            // wait for next event
            try {
                UdpPacket udpPacket = null;

                synchronized (lock) {
                    if (sendError) {
                        try {
                            lock.wait(2000);
                            sendError = false;
                            continue;
                        } catch (InterruptedException e) {
                            break;
                        }
                    } else {
                        try {
                            udpPacket = takeNext();
                        } catch (WaitException e) {
                            try {
                                lock.wait(e.mWaitTime);
                                continue;
                            } catch (InterruptedException e2) {
                                break;
                            }
                        }
                    }
                }

                if (udpPacket != null) {

                    if (udpPacket.getType() == UdpReceiver.PACKET_TYPE_MESSAGE) {
                        DmLog.d("DmUdpSender", "udp send msg " + udpPacket.getSeq());
                        DmLog.d("DmUdpSender", "udp retry " + udpPacket.getRetryCount());

                        udpPacket.incrementRetry();
                        if (udpPacket.getRetryCount() < 5) {
                            trackWaitAck(udpPacket);
                        }
                    }

                    try {
                        sendPacket.setAddress(InetAddress.getByName(udpPacket.getIp()));
                        sendPacket.setData(udpPacket.toBytes());
                        socket.send(sendPacket);
                        sendError = false;
                    } catch (UnknownHostException e) {
                        DmLog.w("DmUdpSender", "unknown host error");
                    } catch (IOException e) {
                        DmLog.w("DmUdpSender", "send packet error :" + e);
                        sendError = true;
                    }
                }

            } catch (Exception e) {

            }
        }

    }
}
