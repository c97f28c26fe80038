package com.brivanix.sdk.core;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Sends packets in order on its own thread, to one user's connection, to all, or to all but one.
 * A packet for an address with no connection of its own goes to the host (a member's one connection).
 */
public class MessageSender extends Thread {

    private static class Entry {
        PacketHeader packet;
        String ip;
        String exceptIp;
        boolean all;
    }

    private final SocketGroup connections;
    private final List<Entry> pending = new LinkedList<Entry>();
    private String hostIp;

    public MessageSender(SocketGroup connections) {
        super("msg_sender");
        this.connections = connections;
    }

    /**
     * @param ip the receiver, or null for every connection
     */
    public void send(PacketHeader packet, String ip) {
        Entry entry = new Entry();
        entry.packet = packet;
        entry.ip = ip;
        entry.all = ip == null;
        enqueue(entry);
    }

    public void broadcast(PacketHeader packet, String exceptIp) {
        Entry entry = new Entry();
        entry.packet = packet;
        entry.exceptIp = exceptIp;
        entry.all = true;
        enqueue(entry);
    }

    public synchronized void setHostIp(String ip) {
        hostIp = ip;
    }

    public void addPeer(String ip) {
        setHostIp(ip);
    }

    public synchronized void clearPending(String ip) {
        Iterator<Entry> it = pending.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (ip != null && ip.equals(entry.ip)) {
                it.remove();
            }
        }
    }

    public synchronized void clearAllPending() {
        pending.clear();
    }

    private synchronized void enqueue(Entry entry) {
        pending.add(entry);
        notifyAll();
    }

    private synchronized Entry take() throws InterruptedException {
        while (pending.isEmpty()) {
            wait();
        }
        return pending.remove(0);
    }

    @Override
    public void run() {
        while (true) {
            Entry entry;
            try {
                entry = take();
            } catch (InterruptedException e) {
                return;
            }
            if (entry.all) {
                for (SocketConnection socket : connections.getConnections()) {
                    if (!socket.getAddress().equals(entry.exceptIp)) {
                        socket.sendPacket(entry.packet);
                    }
                }
            } else {
                SocketConnection socket = connections.findConnection(entry.ip);
                String host;
                synchronized (this) {
                    host = hostIp;
                }
                if (socket == null && host != null) {
                    socket = connections.findConnection(host);
                }
                if (socket != null) {
                    socket.sendPacket(entry.packet);
                }
            }
        }
    }
}
