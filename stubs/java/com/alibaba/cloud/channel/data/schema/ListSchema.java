/*
 * Stand-in for the channel data ListSchema: a list whose elements have one schema.
 */
package com.alibaba.cloud.channel.data.schema;

public final class ListSchema extends Schema {
    private final Schema elementSchema;

    public ListSchema(Schema elementSchema) {
        this.elementSchema = elementSchema;
    }
}
