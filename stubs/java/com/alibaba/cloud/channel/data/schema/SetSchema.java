/*
 * Stand-in for the channel data SetSchema: a set whose elements have one schema.
 */
package com.alibaba.cloud.channel.data.schema;

public final class SetSchema extends Schema {
    private final Schema elementSchema;

    public SetSchema(Schema elementSchema) {
        this.elementSchema = elementSchema;
    }
}
