/*
 * Stand-in for the channel data Schema: the shape of a value a resource returns, in thrift terms.
 */
package com.alibaba.cloud.channel.data.schema;

public abstract class Schema {
}
