/*
 * Keeps a process-wide, changeable default HTTP port and resolves a caller's port against it.
 */
package com.brivanix.sdk.core;

public class DmSdkConstants {

    private static int defaultHttpPort = 9876;

    public static int getDefalutHttpPort() {
        return defaultHttpPort;
    }

    public static void setDefalutHttpPort(int defalutHttpPort) {
        DmSdkConstants.defaultHttpPort = defalutHttpPort;
    }

    public static int getHttpPort(int port) {
        // Zero means no port was given: getHttpPort(0) returns 9876 unless the default was
        // changed, while getHttpPort(8080) returns 8080.
        return (port == 0) ? defaultHttpPort : port;
    }

}
