/*
 * Stand-in for the channel data PrimitiveSchema: a single thrift value type (TType code).
 */
package com.alibaba.cloud.channel.data.schema;

import org.apache.thrift.protocol.TType;

public final class PrimitiveSchema extends Schema {
    public static final PrimitiveSchema BOOL = new PrimitiveSchema(TType.BOOL);
    public static final PrimitiveSchema BYTE = new PrimitiveSchema(TType.BYTE);
    public static final PrimitiveSchema CHAR = new PrimitiveSchema(TType.BYTE);
    public static final PrimitiveSchema DOUBLE = new PrimitiveSchema(TType.DOUBLE);
    public static final PrimitiveSchema I16 = new PrimitiveSchema(TType.I16);
    public static final PrimitiveSchema I32 = new PrimitiveSchema(TType.I32);
    public static final PrimitiveSchema I64 = new PrimitiveSchema(TType.I64);
    public static final PrimitiveSchema STRING = new PrimitiveSchema(TType.STRING);

    private final byte type;

    private PrimitiveSchema(byte type) {
        this.type = type;
    }
}
