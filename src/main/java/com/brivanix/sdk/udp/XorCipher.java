package com.brivanix.sdk.udp;

public class XorCipher {

    // placeholder key, 16 bytes
    static byte[] keyTable = new byte[] {
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0,
    };

    public static byte[] xorWithSeed(byte[] k, byte z) {
        for (int i = 0; i < k.length; i++) {
            k[i] ^= z;
        }
        return k;
    }

    public static byte[] encrypt(byte[] b, int from, byte seed) {

        byte[] k = new byte[keyTable.length];
        System.arraycopy(keyTable, 0, k, 0, keyTable.length);
        byte z = seed;

        k = xorWithSeed(k, z);
        int t = 0;

        for (int i = from; i < b.length; i++) {
            byte b0 = (byte) (b[i] ^ z);
            b[i] = (byte) (b[i] ^ k[t++]);
            z = b0;

            // reset key
            if (t == k.length) {
                k = xorWithSeed(k, z);
                t = 0;
            }
        }
        return b;
    }

    public static byte[] decrypt(byte[] data, byte seed) {
        byte[] k = new byte[keyTable.length];
        System.arraycopy(keyTable, 0, k, 0, keyTable.length);
        byte z = seed;

        k = xorWithSeed(k, z);
        int t = 0;

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ k[t++]);
            z = (byte) (data[i] ^ z);

            // reset key
            if (t == k.length) {
                k = xorWithSeed(k, z);
                t = 0;
            }
        }
        return data;
    }
}
