package com.brivanix.sdk.udp;

import com.brivanix.sdk.core.PacketHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 数据包格式
 */
public class UdpPacket {

    private static Long nextSeq = null;

    private int magic;
    private long seq;
    private int version;
    private int type;
    private int retryCount;

    private byte[] body;
    private byte[] cachedBytes;

    private String ip;

    public UdpPacket(int type, byte[] body) {
        if (nextSeq == null) {
            Random rand = new Random(System.currentTimeMillis());
            nextSeq = rand.nextLong();
        }
        magic = 0x12345678;
        version = 5;
        this.type = type;
        this.body = body;
        if (type != UdpReceiver.PACKET_TYPE_ACK) {
            seq = nextSeq++;
        }
    }

    public UdpPacket(byte[] buff, int length) {

        ByteArrayInputStream is = new ByteArrayInputStream(buff, 0, length);
        DataInputStream bis = new DataInputStream(is);

        try {
            magic = bis.readInt();
            seq = bis.readLong();
            version = bis.readByte();
            type = bis.readByte();
            retryCount = bis.readByte();
            bis.readByte();

            if (bis.available() > 0) {
                body = new byte[bis.available()];
                bis.read(body);

                body = XorCipher.decrypt(body, (byte) seq);
            }

        } catch (IOException e) {
            magic = 0;
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void incrementRetry() {
        retryCount++;
        cachedBytes = null;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isValid() {
        return magic == 0x12345678 && version == 5;
    }

    public int getType() {
        return type;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
        cachedBytes = null;
    }

    public void setMessage(PacketHeader packet) {
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        DataOutputStream bos = new DataOutputStream(os);

        try {
            packet.write(bos);
            bos.flush();

            body = os.toByteArray();
            cachedBytes = null;
        } catch (IOException e) {

        }
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] toBytes() {
        if (cachedBytes != null) {
            return cachedBytes;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        DataOutputStream bos = new DataOutputStream(os);

        try {
            bos.writeInt(magic);
            bos.writeLong(seq);
            bos.writeByte(version);

            bos.writeByte(type);
            bos.writeByte(retryCount);
            bos.write(0);

            if (body != null) {

                bos.write(body);
            }
            bos.flush();

            cachedBytes = XorCipher.encrypt(os.toByteArray(), 16, (byte) seq);
            return cachedBytes;
        } catch (IOException e) {

        }

        return null;
    }
}
