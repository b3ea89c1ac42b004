/*
 * Stand-in for the channel registry's HttpMethod: the method of an HTTP resource.
 */
package com.alibaba.cchannel.registry.metainfo;

public enum HttpMethod {
    GET, POST
}
