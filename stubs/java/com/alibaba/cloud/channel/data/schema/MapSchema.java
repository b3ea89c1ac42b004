/*
 * Stand-in for the channel data MapSchema: a map with one key schema and one value schema.
 */
package com.alibaba.cloud.channel.data.schema;

public final class MapSchema extends Schema {
    private final Schema keySchema;
    private final Schema valueSchema;

    public MapSchema(Schema keySchema, Schema valueSchema) {
        this.keySchema = keySchema;
        this.valueSchema = valueSchema;
    }
}
