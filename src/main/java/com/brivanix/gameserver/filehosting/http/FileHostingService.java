package com.brivanix.gameserver.filehosting.http;

import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.core.DmSdkConstants;
import com.brivanix.sdk.utils.DmLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * HTTP server on the SDK's HTTP port: each accepted connection is served by an HttpConnection
 * (the app's APK or the end marker), at most maxConnections at a time.
 */
public class FileHostingService {
    private static final String TAG = "FileHostingService";

    public interface FileHostingListener {
        void onServerCreated();

        void onConnectionCreated(String userId);

        void onProgress(String userId, TransferStats stats);

        void onConnectionDestroyed(String userId);

        void onError();
    }

    private int maxConnections = Integer.MAX_VALUE;
    private FileHostingListener listener;
    private ServerSocket serverSocket;
    private volatile boolean stopped = true;
    private final List<HttpConnection> connections = new ArrayList<HttpConnection>();

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public void setListener(FileHostingListener listener) {
        this.listener = listener;
    }

    public boolean isStopped() {
        return stopped;
    }

    public synchronized void start() {
        if (!stopped) {
            return;
        }
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, TAG).start();
    }

    public synchronized void stop() {
        stopped = true;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                DmLog.w(TAG, e.getMessage());
            }
            serverSocket = null;
        }
        synchronized (connections) {
            for (HttpConnection connection : connections) {
                connection.closeOutput();
            }
        }
    }

    private void serve() {
        ServerSocket server;
        Semaphore slots = new Semaphore(maxConnections);
        try {
            int port = DmSdkConstants.getHttpPort(DmZapyaSDK.getHttpPort());
            server = new ServerSocket(port);
            DmZapyaSDK.setHttpPort(port);
        } catch (IOException e) {
            DmLog.e(TAG, "can't open the HTTP port", e);
            stopped = true;
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        synchronized (this) {
            if (stopped) {
                closeQuietly(server);
                return;
            }
            serverSocket = server;
        }
        if (listener != null) {
            listener.onServerCreated();
        }
        while (!stopped) {
            try {
                slots.acquire();
                serveConnection(server.accept(), slots);
            } catch (Exception e) {
                slots.release();
                if (!stopped) {
                    DmLog.e(TAG, "accept failed", e);
                }
            }
        }
        closeQuietly(server);
    }

    private void serveConnection(Socket socket, Semaphore slots) {
        new Thread(new Transfer(socket, slots)).start();
    }

    // one connection, reporting its progress to the listener under the receiver's id
    private class Transfer implements HttpConnection.ConnectionListener, Runnable {
        private final HttpConnection connection;
        private final Semaphore slots;
        private boolean created;

        Transfer(Socket socket, Semaphore slots) {
            this.connection = new HttpConnection(socket, DmZapyaSDK.getContext(), this);
            this.slots = slots;
        }

        @Override
        public void run() {
            synchronized (connections) {
                connections.add(connection);
            }
            try {
                connection.handle(true);
            } finally {
                synchronized (connections) {
                    connections.remove(connection);
                }
                slots.release();
            }
        }

        @Override
        public void onProgress(long totalBytes, long transferredBytes) {
            if (listener == null) {
                return;
            }
            if (!created) {
                created = true;
                listener.onConnectionCreated(getUserId());
            }
            listener.onProgress(getUserId(), new TransferStats(totalBytes, transferredBytes));
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                listener.onConnectionDestroyed(getUserId());
            }
        }

        // the receiver's id from its User-Agent, else its address
        private String getUserId() {
            return connection.clientId != null ? connection.clientId : connection.getRemoteAddress();
        }
    }

    private static void closeQuietly(ServerSocket server) {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
