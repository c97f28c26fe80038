/*
 * Wraps one accepted SocketChannel: it writes outgoing packets and runs a background thread that
 * reads packets and hands them to a weakly held SocketCallback. The read thread starts when a
 * callback is first set and stops on close or on any read error. Errors report onConnectionLost
 * before closing, because callbacks are suppressed once the connection is marked closed.
 */
package com.brivanix.sdk.core;

import com.brivanix.sdk.utils.DmLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketConnection {
    protected static int readTimeout = 5000;
    /**
     * 0 means reads block with no timeout.
     */
    protected static int socketTimeout = 0;
    private Socket socket;
    private String remoteAddress;
    private int remotePort;
    private boolean disconnected;
    private boolean closed;
    private SocketChannel channel;
    private ReadThread readThread;
    /**
     * Weak reference, so a callback that nothing else holds is collected and packets are then
     * silently dropped.
     */
    private WeakReference<SocketCallback> callbackRef;
    public int missedHeartbeats;
    public int maxMissedHeartbeats = 4;
    public static int SEND_BUFFER_SIZE = 4194304;

    public void attach(SocketChannel channel, int port) throws IOException {
        closed = false;
        this.channel = channel;
        this.socket = channel.socket();
        this.remoteAddress = this.socket.getInetAddress().getHostAddress();
        this.socket.setSoTimeout(socketTimeout);
        // Linger of 1 second: close waits up to that long for unsent data.
        this.socket.setSoLinger(true, 1);
        this.socket.setSendBufferSize(SEND_BUFFER_SIZE);
        remotePort = port;
        // This port is recorded as 0, which is what getPort returns.
        if (remotePort == 31637) {
            remotePort = 0;
        }
    }

    public String getAddress() {
        return remoteAddress;
    }

    public int getPort() {
        return remotePort;
    }

    protected synchronized void setCallback(SocketCallback cb) {
        if (!closed) {
            callbackRef = new WeakReference<SocketCallback>(cb);
            // A new read thread is started only if none is running, so replacing the callback
            // reuses the existing reader.
            if (readThread == null || !readThread.running) {
                readThread = new ReadThread();
                readThread.start();
            }
        }
    }

    /**
     * Marks the connection as deliberately dropped before closing; isAborted then reports true.
     */
    public void abort() {
        disconnected = true;
        this.close();
    }

    public boolean isAborted() {
        return disconnected;
    }

    public synchronized void close() {
        // Idempotent; also a no-op before attach.
        if (channel == null || closed) {
            return;
        }
        closed = true;
        DmLog.d("DmSocket", "channel is open :" + channel.isOpen());
        DmLog.d("DmSocket", "socket is closed :" + socket.isClosed());
        try {
            // Closing the socket also closes its channel, which makes a blocked read in the read
            // thread throw.
            socket.close();
        } catch (Exception e) {
        }
        DmLog.d("DmSocket", "channel is open :" + channel.isOpen());
        DmLog.d("DmSocket", "socket is closed :" + socket.isClosed());
        if (readThread != null) {
            // Clears the read loop's running flag; the read thread's close path then sees closed
            // already true and reports no loss.
            readThread.interrupt();
        }
    }

    public int write(ByteBuffer buffer) throws IOException {
        if (closed) {
            return -1;
        }
        // Loops because a single channel write may send only part of the buffer.
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
        // Equals the bytes written for a freshly flipped or wrapped buffer; -1 means the
        // connection was already closed.
        return buffer.limit();
    }

    protected void sendPacket(PacketHeader msgPacket) {
        try {
            msgPacket.send(this);
        } catch (Exception ex) {
            // Must come before close, since notifyDisconnected does nothing once closed is set.
            this.notifyDisconnected();
            this.close();
        }
    }

    private void dispatchPacket(PacketHeader msgPacket) {
        SocketCallback cb;
        if (callbackRef != null && (cb = callbackRef.get()) != null && !closed) {
            cb.onPacketReceived(msgPacket, remoteAddress);
        }
    }

    private void notifyDisconnected() {
        SocketCallback cb;
        if (callbackRef != null && (cb = callbackRef.get()) != null && !closed) {
            cb.onConnectionLost(SocketConnection.this);
        }
    }

    private class ReadThread extends Thread {
        private ByteBuffer buffer;
        private boolean running;

        public ReadThread() {
            super("R-T");
            // Allocated once and reused for every header, cleared before each read.
            buffer = ByteBuffer.allocateDirect(PacketHeader.HEADER_SIZE);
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

        /**
         * Blocks until the buffer is full; -1 signals end of stream.
         */
        private int readFully(ByteBuffer buffer) throws IOException {
            while (buffer.hasRemaining()) {
                if (channel.read(buffer) == -1) {
                    return -1;
                }
            }
            return buffer.limit();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    ((Buffer) buffer).clear();
                    int wish = PacketHeader.HEADER_SIZE;
                    int read = readFully(buffer);
                    if (read == wish) {
                        PacketHeader msgPacket = PacketHeader.parseHeader(buffer);
                        if (msgPacket.getBodyLength() > 0) {
                            // A heap buffer, so array() below can hand its backing bytes to the
                            // packet; a very large claimed length can raise OutOfMemoryError,
                            // which is caught below.
                            ByteBuffer bodyBuffer = ByteBuffer.allocate(msgPacket.getBodyLength());
                            read = readFully(bodyBuffer);
                            wish = msgPacket.getBodyLength();
                            if (read != wish) {
                                // error
                                DmLog.d("DmSocket", "wish " + wish + " read " + read);
                                notifyDisconnected();
                                close();
                                return;
                            }
                            ((Buffer) bodyBuffer).rewind();
                            msgPacket.setBody(bodyBuffer.array());
                        }
                        DmLog.d("DmSocket", "has packet received");
                        dispatchPacket(msgPacket);
                    } else {
                        DmLog.d("DmSocket", "wish " + wish + " read " + read);
                        // error
                        notifyDisconnected();
                        close();
                        return;
                    }
                } catch (Exception | OutOfMemoryError ex) {
                    DmLog.d("DmSocket", "socket read exception " + ex);
                    notifyDisconnected();
                    close();
                    return;
                }
            }
            DmLog.d("DmSocket", "read thread exit");
        }
    }
}
