/*
 * Stand-in for the channel registry's ResourceType: how the gateway reaches a resource (an HSF
 * service or an HTTP url).
 */
package com.alibaba.cchannel.registry.metainfo;

public enum ResourceType {
    HSF, HTTP
}
