/*
 * Receives socket-layer events: incoming packets, accepted channels, lost connections and server
 * shutdown.
 */
package com.brivanix.sdk.core;

import java.nio.channels.SocketChannel;

public interface SocketCallback {
    void onPacketReceived(PacketHeader msgPacket, String remoteAddress);

    void onChannelAccepted(SocketChannel client);

    void onConnectionLost(SocketConnection conn);

    void onClosed();
}
