/*
 * Stand-in for the channel registry's Domain: the name space of a resource (e.g. "aliyun"). Two
 * domains are equal when their names are; toString gives the name, which is how it is written to
 * the cache file and read back with fromName.
 */
package com.alibaba.cchannel.registry.metainfo;

public final class Domain {
    private final String name;

    public Domain(String name) {
        this.name = name;
    }

    public static Domain fromName(String name) {
        return new Domain(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Domain && (name == null ? ((Domain) o).name == null : name.equals(((Domain) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
