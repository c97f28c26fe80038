/*
 * Defines the fixed 24-byte packet header (1+1+4+4+4+1+4+1+4) that precedes an optional body, and
 * converts it to and from bytes. send writes through a SocketConnection and write goes to a
 * DataOutputStream; both emit the same big-endian layout. parseHeader decodes a header already
 * held in a buffer and leaves the body to the caller, while readPacket reads the header and body
 * from a stream. The peer IPv4 address is kept as a packed int.
 */
package com.brivanix.sdk.core;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PacketHeader {
    private int cmdType;
    private int transId;
    private byte[] body;
    private int ipAddr;
    /**
     * Filled only by parseHeader from the length field; the constructors and readPacket leave it
     * 0.
     */
    private int bodyLength;
    private int errorCode;
    private int data;
    private int lastCmd;
    private int generic;
    public static int reservedSize = 1;
    public static int cmdTypeSize = 1;
    public static int transIdSize = 4;
    public static int lengthSize = 4;
    public static int ipAddrSize = 4;
    public static int errorCodeSize = 1;
    public static int dataSize = 4;
    public static int lastCmdSize = 1;
    public static int genericSize = 4;
    /**
     * Byte count of the header; it must match the field order in writeHeader, write, parseHeader
     * and readPacket.
     */
    static int HEADER_SIZE = reservedSize + cmdTypeSize + transIdSize + lengthSize + ipAddrSize + errorCodeSize + dataSize + lastCmdSize + genericSize;

    public PacketHeader(int cmdType, int tranId, byte[] body) {
        this.cmdType = cmdType;
        transId = tranId;
        ipAddr = 0;
        errorCode = 0;
        data = 0;
        lastCmd = 0;
        generic = 0;
        setBody(body);
    }

    public PacketHeader(int cmdType, int tranId, byte[] body, String address) {
        this.cmdType = cmdType;
        transId = tranId;
        setPeer(address);
        errorCode = 0;
        data = 0;
        lastCmd = 0;
        generic = 0;
        setBody(body);
    }

    public void setBody(byte[] d) {
        body = d;
    }

    private int getPayloadSize() {
        return body != null ? body.length : 0;
    }

    public byte[] getBody() {
        return body;
    }

    public int getType() {
        return cmdType;
    }

    public void setType(int val) {
        cmdType = val;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setIpAddr(int val) {
        ipAddr = val;
    }

    public String getPeer() {
        return ipToString(ipAddr);
    }

    public String ipToString(int ip) {
        String address = "";
        byte[] addressBytes = new byte[4];
        for (int j = 3; j >= 0; j--) {
            addressBytes[4 - j - 1] = (byte) (ip >> (j * 8));
        }
        try {
            address = InetAddress.getByAddress(addressBytes).getHostAddress();
        } catch (Exception e) {
        }
        return address;
    }

    /**
     * Resolves the address and packs its bytes big-endian into ipAddr. A null address or a failed
     * lookup leaves 0.
     */
    public void setPeer(String address) {
        try {
            ipAddr = 0;
            if (address != null) {
                InetAddress ipBytes = InetAddress.getByName(address);
                byte[] ipByteArray = ipBytes.getAddress();
                for (int i = 0; i < ipByteArray.length; i++) {
                    ipAddr |= (ipByteArray[i] & 255) << (((4 - i) - 1) * 8);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setErrorCode(int errCode) {
        errorCode = errCode;
    }

    public void setData(int data) {
        this.data = data;
    }

    public int getSubType() {
        return lastCmd;
    }

    public void setLastCmd(int cmd) {
        lastCmd = cmd;
    }

    public void setGeneric(int generic) {
        this.generic = generic;
    }

    private void writeHeader(ByteBuffer buffer) {
        // The reserved byte is always sent as 0.
        buffer.put((byte) 0);
        buffer.put((byte) cmdType);
        buffer.putInt(transId);
        // The length field is taken from the body array, so it always matches what send and write
        // put after the header.
        buffer.putInt(getPayloadSize());
        buffer.putInt(ipAddr);
        buffer.put((byte) errorCode);
        buffer.putInt(data);
        buffer.put((byte) lastCmd);
        buffer.putInt(generic);
    }

    public void send(SocketConnection conn) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(HEADER_SIZE);
        writeHeader(buffer);
        ((Buffer) buffer).flip();
        conn.write(buffer);
        if (body != null) {
            conn.write(ByteBuffer.wrap(body));
        }
    }

    public void write(DataOutputStream dos) throws IOException {
        dos.write(0);
        dos.write(cmdType);
        dos.writeInt(transId);
        dos.writeInt(getPayloadSize());
        dos.writeInt(ipAddr);
        dos.write(errorCode);
        dos.writeInt(data);
        dos.write(lastCmd);
        dos.writeInt(generic);
        if (body != null) {
            dos.write(body);
        }
        dos.flush();
    }

    public static PacketHeader parseHeader(ByteBuffer buffer) throws Exception {
        PacketHeader retHeader = new PacketHeader(0, 0, null);
        ((Buffer) buffer).rewind();
        buffer.get(); // read reserved field
        // Single-byte fields stay sign-extended here, so a byte of 0x90 becomes -112; only
        // errorCode is masked to the 0 to 255 range.
        retHeader.cmdType = buffer.get();
        retHeader.transId = buffer.getInt();
        retHeader.bodyLength = buffer.getInt();
        retHeader.ipAddr = buffer.getInt();
        int err = buffer.get();
        retHeader.errorCode = err & 0xFF;
        retHeader.data = buffer.getInt();
        retHeader.lastCmd = buffer.get();
        retHeader.generic = buffer.getInt();
        return retHeader;
    }

    public static PacketHeader readPacket(DataInputStream dis) throws Exception {
        try {
            dis.readByte();
            int cmdType = dis.readByte();
            int tid = dis.readInt();
            int pLen = dis.readInt();
            int ipaddr = dis.readInt();
            int err = dis.readByte();
            int errCode = err & 0xFF;
            int dat = dis.readInt();
            int cmd = dis.readByte();
            int gen = dis.readInt();
            PacketHeader retHeader = new PacketHeader(cmdType, tid, null);
            retHeader.setIpAddr(ipaddr);
            retHeader.setErrorCode(errCode);
            retHeader.setData(dat);
            retHeader.setLastCmd(cmd);
            retHeader.setGeneric(gen);
            byte[] body = readBody(dis, pLen);
            retHeader.setBody(body);
            return retHeader;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads exactly len bytes in chunks of at most 8192, so the scratch array stays small whatever
     * length the header claims. A len of 0 yields an empty array, and a stream that ends early
     * raises EOFException.
     */
    private static byte[] readBody(DataInputStream dis, int len) throws IOException {
        byte[] chunk = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = len;
        while (remaining > 0) {
            int n = dis.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
