/*
 * Stand-in for the channel data StructSchema: a thrift struct.
 */
package com.alibaba.cloud.channel.data.schema;

import org.apache.thrift.protocol.TStruct;

public final class StructSchema extends Schema {
    private final TStruct struct;

    public StructSchema(TStruct struct) {
        this.struct = struct;
    }
}
