package com.brivanix.gameserver.filehosting.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream that counts the bytes left to read (or skip) from it.
 */
public class RemainingBufferedInputStream extends BufferedInputStream {
    private long remaining;

    public RemainingBufferedInputStream(InputStream in) throws IOException {
        super(in);
        if (in instanceof FileLengthInputStream) {
            remaining = ((FileLengthInputStream) in).getLength();
        } else {
            remaining = in.available();
        }
    }

    public long getRemaining() {
        return remaining;
    }

    @Override
    public synchronized int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            remaining--;
        }
        return b;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        if (count > 0) {
            remaining -= count;
        }
        return count;
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        long skipped = super.skip(n);
        remaining -= skipped;
        return skipped;
    }
}
