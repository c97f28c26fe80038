package com.brivanix.gameserver.filehosting.http;

import android.os.Handler;
import android.os.Looper;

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
 * (the app's APK or the end marker), at most maxConnections at a time. The listener is called
 * on the main thread.
 */
public class FileHostingService {
    private static final String TAG = "FileHostingService";

    private static final int EVENT_SERVER_CREATED = 1;
    private static final int EVENT_CONNECTION_CREATED = 2;
    private static final int EVENT_PROGRESS = 3;
    private static final int EVENT_CONNECTION_DESTROYED = 4;
    private static final int EVENT_ERROR = 5;

    public interface FileHostingListener {
        void onServerCreated();

        void onConnectionCreated(String userId);

        void onProgress(String userId, TransferStats stats);

        void onConnectionDestroyed(String userId);

        void onError();
    }

    private int maxConnections = Integer.MAX_VALUE;
    private FileHostingListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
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
            closeQuietly(serverSocket);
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
        try {
            int port = DmSdkConstants.getHttpPort(DmZapyaSDK.getHttpPort());
            server = new ServerSocket(port);
            DmZapyaSDK.setHttpPort(port);
        } catch (IOException e) {
            DmLog.e(TAG, "can't open the HTTP port", e);
            stopped = true;
            notifyListener(EVENT_ERROR, null, null);
            return;
        }
        synchronized (this) {
            if (stopped) {
                closeQuietly(server);
                return;
            }
            serverSocket = server;
        }
        notifyListener(EVENT_SERVER_CREATED, null, null);
        Semaphore slots = new Semaphore(maxConnections);
        while (!stopped && !server.isClosed()) {
            try {
                slots.acquire();
                new Thread(new Transfer(server.accept(), slots)).start();
            } catch (Exception e) {
                slots.release();
                if (!stopped) {
                    DmLog.e(TAG, "accept failed", e);
                }
            }
        }
        closeQuietly(server);
    }

    private void notifyListener(final int event, final String userId, final TransferStats stats) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case EVENT_SERVER_CREATED:
                        listener.onServerCreated();
                        break;
                    case EVENT_CONNECTION_CREATED:
                        listener.onConnectionCreated(userId);
                        break;
                    case EVENT_PROGRESS:
                        listener.onProgress(userId, stats);
                        break;
                    case EVENT_CONNECTION_DESTROYED:
                        listener.onConnectionDestroyed(userId);
                        break;
                    default:
                        listener.onError();
                        break;
                }
            }
        });
    }

    // one connection, reporting its progress under the receiver's id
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
            if (!created) {
                created = true;
                notifyListener(EVENT_CONNECTION_CREATED, getUserId(), null);
            }
            notifyListener(EVENT_PROGRESS, getUserId(), new TransferStats(totalBytes, transferredBytes));
        }

        @Override
        public void onFinish() {
            notifyListener(EVENT_CONNECTION_DESTROYED, getUserId(), null);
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
