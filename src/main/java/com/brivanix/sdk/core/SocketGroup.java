/*
 * Holds the set of active SocketConnections in a copy-on-write list, so lookups and iteration can
 * run while other threads add or remove entries. Connections are found or removed by remote
 * address string, taking the first match.
 */
package com.brivanix.sdk.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketGroup {
    private List<SocketConnection> connections = new CopyOnWriteArrayList<SocketConnection>();

    public void addConnection(SocketConnection socket) {
        connections.add(socket);
    }

    public SocketConnection findConnection(String address) {
        for (SocketConnection socket : connections) {
            // Compares from the argument's side, so the address argument must not be null.
            if (address.equals(socket.getAddress())) {
                return socket;
            }
        }
        return null;
    }

    public List<SocketConnection> getConnections() {
        // Returns a snapshot; changing it does not affect the group.
        return new ArrayList<SocketConnection>(connections);
    }

    public void closeAll() {
        for (SocketConnection socket : connections) {
            socket.close();
        }
        connections.clear();
    }

    public void removeConnection(SocketConnection socket) {
        connections.remove(socket);
    }

    public SocketConnection removeByAddress(String address) {
        SocketConnection findConnection = null;
        for (SocketConnection connection : connections) {
            if (address.equals(connection.getAddress())) {
                findConnection = connection;
                break;
            }
        }
        // If no connection matches, removing null changes nothing and null is returned.
        connections.remove(findConnection);
        return findConnection;
    }

    public int getConnectionCount() {
        return connections.size();
    }
}
