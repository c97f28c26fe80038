package com.brivanix.sdk.udp;

import com.brivanix.sdk.utils.DmLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UdpReceiver extends Thread {
    public interface PacketListener {
        void onPacket(DatagramPacket pack, byte[] buff);
    }

    /* packet types */
    public static final int PACKET_TYPE_IP_BROADCAST = 0;
    public static final int PACKET_TYPE_USER_BROADCAST = 1;
    public static final int PACKET_TYPE_MESSAGE = 2;
    public static final int PACKET_TYPE_ACK = 3;
    public static final int PACKET_TYPE_USER_EXIT = 4;

    private DatagramSocket socket;
    private PacketListener listener;
    private boolean running;
    private static byte[] recvBuffer = new byte[1024];

    public UdpReceiver(DatagramSocket socket, PacketListener listener) {
        super("udp recv");
        this.socket = socket;
        this.listener = listener;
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

    @Override
    public void run() {
        DatagramPacket inPacket = new DatagramPacket(recvBuffer, recvBuffer.length);

        while (running && !Thread.interrupted()) {
            try {
                inPacket.setLength(recvBuffer.length);
                socket.receive(inPacket);

                listener.onPacket(inPacket, recvBuffer);
            } catch (Exception e) {
                DmLog.w("DmUdpReciever", "udp recv exception " + e);
            } catch (AssertionError e) {
                // ignored
            }
        }
    }
}
