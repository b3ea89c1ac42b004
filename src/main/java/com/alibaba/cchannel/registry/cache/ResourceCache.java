/*
 * Keeps an in-memory map of resource metadata, keyed by resource id, that is loaded from a UTF-8
 * JSON file and rewritten in full to that file after each addition. The first getInstance call
 * creates one shared instance. Lookups and additions both run under one lock, so a scan never sees
 * a half-applied put and file writes do not interleave. Parsing and serialising are handed to
 * ResourceJsonConverter.
 */
package com.alibaba.cchannel.registry.cache;

import com.alibaba.cchannel.registry.metainfo.Domain;
import com.alibaba.cchannel.registry.metainfo.Resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 缓存的本地资源元数据对象
 */
public final class ResourceCache {

    /**
     * Set once under the class monitor; volatile so the unsynchronized null check in getInstance
     * sees a fully built instance.
     */
    private static volatile ResourceCache instance;
    /**
     * key: resourceId
     */
    private final Map<Integer, Resource> resources;
    private final File file;
    /**
     * Guards both the map and the file rewrite, because the map is a plain HashMap with no locking
     * of its own.
     */
    private final Lock lock = new ReentrantLock();


    private ResourceCache(File file) {
        try {
            String json = readFile(new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("utf-8"))));
            // An empty or whitespace-only file starts with an empty map instead of being passed to
            // the JSON parser.
            if (json != null && json.trim().length() > 0) {
                resources = ResourceJsonConverter.parseResources(json);
            } else {
                resources = new HashMap<>();
            }
            this.file = file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file must exist on every call, even when an instance is already built. After the first
     * call the file argument is ignored and the first instance is returned.
     */
    public static ResourceCache getInstance(File file) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exist ");
        }
        if (instance == null) {
            synchronized (ResourceCache.class) {
                if (instance == null) {
                    instance = new ResourceCache(file);
                }
            }
        }
        return instance;
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped. The reader is closed in
     * every case, and read failures come out as IllegalStateException.
     */
    private static String readFile(BufferedReader in) throws IOException {
        StringBuilder buffer = new StringBuilder();
        try {
            String line = in.readLine();
            while (line != null) {
                buffer.append(line);
                line = in.readLine();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            in.close();
        }
        return buffer.toString();
    }

    /**
     * Linear scan over all cached resources. A miss returns null.
     */
    public final Resource findResource(Domain domain, String resourceName, String version) {
        lock.lock();
        try {
            for (Map.Entry<Integer, Resource> entry : resources.entrySet()) {
                Resource resource = entry.getValue();
                if (resource.getDomain().equals(domain) &&
                        resource.getResourceName().equals(resourceName) &&
                        resource.getVersion().equals(version)) {
                    return resource;
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    public final Resource addResource(byte[] resourceBytes) {
        FileOutputStream fis = null;
        Resource resource = ResourceJsonConverter.fromBytes(resourceBytes);
        lock.lock();
        try {
            // A resource whose id is already present replaces the old entry. The whole map, not
            // just the new entry, is then written over the file, which is truncated first.
            resources.put(resource.getResourceId(), resource);
            fis = new FileOutputStream(file, false);

            fis.write(ResourceJsonConverter.toJson(resources).getBytes(Charset.forName("utf-8")));
            return resource;
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("file not found : ", e);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            lock.unlock();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
