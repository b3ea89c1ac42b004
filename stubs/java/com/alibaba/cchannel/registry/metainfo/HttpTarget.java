/*
 * Stand-in for the channel registry's HttpTarget: where an HTTP resource is served. The resources
 * served here name none, so no target is defined.
 */
package com.alibaba.cchannel.registry.metainfo;

public enum HttpTarget {
}
