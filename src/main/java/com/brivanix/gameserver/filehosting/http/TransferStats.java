package com.brivanix.gameserver.filehosting.http;

/**
 * Progress of one file transfer.
 */
public class TransferStats {
    private final long totalBytes;
    private final long transferredBytes;

    public TransferStats(long totalBytes, long transferredBytes) {
        this.totalBytes = totalBytes;
        this.transferredBytes = transferredBytes;
    }

    /**
     * Percent transferred, 0 to 100.
     */
    public float getPercent() {
        if (totalBytes <= 0) {
            return 0;
        }
        return (float) (transferredBytes * 100.0 / totalBytes);
    }
}
