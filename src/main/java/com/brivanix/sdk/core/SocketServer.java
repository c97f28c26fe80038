/*
 * Runs a TCP listener that hands each accepted connection to a callback from a background thread.
 * startListening() must come first, because it binds the channel and clears the stopped flag that
 * listen() requires. The callback is held only weakly, so once the caller drops it, new
 * connections are closed rather than delivered.
 */
package com.brivanix.sdk.core;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class SocketServer {
    protected WeakReference<SocketCallback> callbackRef;
    protected boolean stopped = true;
    protected ServerSocketChannel serverChannel;
    protected int port;
    AcceptThread acceptThread;

    public int getPort() {
        return port;
    }

    private boolean tryBind(int port) {
        boolean ret = false;
        try {
            // Binds on all interfaces with a backlog of 1024, and reports failure as false rather
            // than throwing.
            serverChannel.socket().bind(new InetSocketAddress("0.0.0.0", port), 1024);
            ret = true;
        } catch (IOException e) {
        }
        return ret;
    }

    public int startListening() {
        stopped = false;
        port = 0;
        try {
            serverChannel = ServerSocketChannel.open();
            serverChannel.socket().setReuseAddress(true);
            // Binding the fixed port returns 0 and leaves port at 0, so getPort() doesn't give the
            // real port in that case.
            if (tryBind(31637)) {
                return 0;
            }
            if (tryBind(0)) {
                port = serverChannel.socket().getLocalPort();
                return port;
            }
        } catch (IOException e) {
        }
        // Any failure closes the partly opened channel and returns -1.
        stop();
        return -1;
    }

    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            if (serverChannel != null) {
                try {
                    serverChannel.close();
                } catch (IOException e) {
                }
                serverChannel = null;
            }
            if (acceptThread != null) {
                acceptThread.interrupt();
                acceptThread = null;
            }
        }
    }

    public synchronized void listen(SocketCallback cb) {
        if (!stopped) {
            callbackRef = new WeakReference<>(cb);
            // A repeated listen() call only replaces the callback while an accept loop is already
            // running.
            if (acceptThread == null || !acceptThread.running) {
                acceptThread = new AcceptThread();
                acceptThread.start();
            }
        }
    }

    protected void dispatchClient(SocketChannel client) {
        SocketCallback cb;
        // Without a live callback, or after stop(), the accepted channel is closed here so it
        // doesn't stay open with no owner.
        if (callbackRef != null && (cb = callbackRef.get()) != null && !stopped) {
            cb.onChannelAccepted(client);
        } else {
            try {
                client.close();
            } catch (IOException e) {
            }
        }
    }

    private void notifyClosed() {
        SocketCallback cb;
        if (callbackRef != null && (cb = callbackRef.get()) != null && !stopped) {
            cb.onClosed();
        }
    }

    private class AcceptThread extends Thread {
        private boolean running;

        AcceptThread() {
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
            while (running) {
                try {
                    // accept() blocks, and closing the channel from stop() makes it throw, which
                    // ends the loop.
                    if (serverChannel != null && serverChannel.isOpen()) {
                        SocketChannel client = serverChannel.accept();
                        if (client != null) {
                            dispatchClient(client);
                        }
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    break;
                }
            }
            // notifyClosed() runs before stop(), so a loop that ends on a failed accept still
            // reaches onClosed() while stopped is false; shutdown through stop() sends none.
            notifyClosed();
            stop();
        }
    }
}
