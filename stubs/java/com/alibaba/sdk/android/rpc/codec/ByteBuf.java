/*
 * Stand-in for the RPC codec's ByteBuf: a growable byte buffer. Writes append at the end; reads
 * take from the front of what was written (flip starts reading from the beginning again).
 */
package com.alibaba.sdk.android.rpc.codec;

import java.util.Arrays;

public final class ByteBuf {
    private byte[] data;
    private int writeIndex;
    private int readIndex;

    private ByteBuf(int capacity) {
        data = new byte[Math.max(capacity, 1)];
    }

    public static ByteBuf allocate(int capacity) {
        return new ByteBuf(capacity);
    }

    public ByteBuf writeByte(byte b) {
        ensure(1);
        data[writeIndex++] = b;
        return this;
    }

    public ByteBuf writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writeIndex, bytes.length);
        writeIndex += bytes.length;
        return this;
    }

    /** reads from the start of the written bytes */
    public ByteBuf flip() {
        readIndex = 0;
        return this;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) {
            throw new IndexOutOfBoundsException("no byte left");
        }
        return data[readIndex++];
    }

    /** fills dst from the unread bytes */
    public ByteBuf readBytes(byte[] dst) {
        if (remaining() < dst.length) {
            throw new IndexOutOfBoundsException("need " + dst.length + " bytes, " + remaining() + " left");
        }
        System.arraycopy(data, readIndex, dst, 0, dst.length);
        readIndex += dst.length;
        return this;
    }

    /** four bytes, big-endian */
    public int readInt() {
        return ((readByte() & 0xFF) << 24) | ((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF);
    }

    public int remaining() {
        return writeIndex - readIndex;
    }

    public boolean hasRemaining() {
        return remaining() > 0;
    }

    /** all bytes written so far */
    public byte[] toByteArray() {
        return Arrays.copyOf(data, writeIndex);
    }

    private void ensure(int more) {
        if (writeIndex + more > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writeIndex + more));
        }
    }
}
