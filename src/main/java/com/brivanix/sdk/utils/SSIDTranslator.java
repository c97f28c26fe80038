package com.brivanix.sdk.utils;

import java.nio.charset.Charset;

/**
 * Puts the group's port and its owner's name in an SSID (or a Wi-Fi Direct device name) and reads them back.
 * Encoded: "DM-" + Base64(port, 2 bytes, then the name in UTF-8); clear: "DM_" + port + "_" + name.
 * Names are cut so the SSID stays within 32 characters.
 */
public class SSIDTranslator {

    private static final String PREFIX = "DM-";
    private static final String PREFIX_CLEAR = "DM_";
    private static final int MAX_LENGTH = 32;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static class SsidInfo {
        public String nick;
        public int port;
        public boolean clear;
    }

    public static String encode(int port, String name) {
        return encode(port, name, false);
    }

    public static String translate(int port, String name, boolean clear) {
        return encode(port, name, clear);
    }

    public static String encode(int port, String name, boolean clear) {
        if (name == null) {
            name = "";
        }
        if (clear) {
            String ssid = PREFIX_CLEAR + port + "_" + name;
            return ssid.length() > MAX_LENGTH ? ssid.substring(0, MAX_LENGTH) : ssid;
        }
        byte[] nameBytes = name.getBytes(UTF8);
        for (int len = nameBytes.length; ; len--) {
            byte[] data = new byte[len + 2];
            data[0] = (byte) (port >> 8);
            data[1] = (byte) port;
            System.arraycopy(nameBytes, 0, data, 2, len);
            String ssid = PREFIX + Base64.encode(data);
            if (ssid.length() <= MAX_LENGTH || len == 0) {
                return ssid;
            }
        }
    }

    /**
     * @return the port and name an SDK SSID holds, or null for any other network
     */
    public static SsidInfo decode(String ssid) {
        if (ssid == null) {
            return null;
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        SsidInfo info = new SsidInfo();
        if (ssid.startsWith(PREFIX)) {
            byte[] data = Base64.decode(ssid.substring(PREFIX.length()).toCharArray());
            if (data.length < 2) {
                return null;
            }
            info.port = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
            info.nick = new String(data, 2, data.length - 2, UTF8);
        } else if (ssid.startsWith(PREFIX_CLEAR)) {
            int sep = ssid.indexOf('_', PREFIX_CLEAR.length());
            try {
                info.port = Integer.parseInt(ssid.substring(PREFIX_CLEAR.length(), sep));
            } catch (Exception e) {
                return null;
            }
            info.nick = ssid.substring(sep + 1);
            info.clear = true;
        } else {
            return null;
        }
        return info;
    }
}
