/*
 * Adds one JSON resource description to a ResourceCache backed by a temporary file. It then checks
 * the file's contents, parsed on their own by ResourceJsonConverter, against the fields sent. It
 * also checks that lookup by domain, name and version gives back the same object, and that a
 * description carrying a returnType is accepted too.
 */
package com.alibaba.cchannel.registry.cache;

import com.alibaba.cchannel.registry.metainfo.Domain;
import com.alibaba.cchannel.registry.metainfo.HsfResource;
import com.alibaba.cchannel.registry.metainfo.Resource;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ResourceCacheTest {

    /**
     * One HSF resource with id 101, name tdsFederationToken1, version 1.0.0, domain aliyun and one
     * String parameter; the assertions below check these values.
     */
    private static final String META = "{\"resourceType\":\"HSF\",\"interfaceName\":\"tds.FederationTokenService\","
            + "\"methodName\":\"getFederationToken\",\"isSecure\":true,\"domain\":\"aliyun\",\"resourceId\":101,"
            + "\"resourceName\":\"tdsFederationToken1\",\"version\":\"1.0.0\",\"created\":1451606400000,"
            + "\"params\":[{\"name\":\"serviceType\",\"type\":\"java.lang.String\"}],"
            + "\"retry\":0,\"rps\":100,\"timeout\":15000,\"tps\":100}";

    @Test
    public void addsWritesReadsBackAndFindsByDomainNameVersion() throws Exception {
        // A new temporary file per run, so no cache content is shared with earlier runs.
        File file = File.createTempFile("resource_meta_infos", ".db");
        file.deleteOnExit();
        ResourceCache cache = ResourceCache.getInstance(file);
        Resource added = cache.addResource(META.getBytes("UTF-8"));

        // The file is read directly rather than through the cache, so this checks what was
        // actually persisted.
        Map<Integer, Resource> inFile = ResourceJsonConverter.parseResources(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        HsfResource read = (HsfResource) inFile.get(101);
        assertEquals(new Domain("aliyun"), read.getDomain());
        assertEquals("getFederationToken", read.getMethodName());
        assertEquals("serviceType", read.getParams().get(0).getName());
        assertEquals(15000, read.getTimeout());

        // assertSame: the lookup returns the instance that addResource returned.
        assertSame(added, cache.findResource(new Domain("aliyun"), "tdsFederationToken1", "1.0.0"));
        // a miss is null: the request then goes by name
        assertNull(cache.findResource(new Domain("aliyun"), "tdsFederationToken1", "2.0.0"));
        // metadata with a return type is read as well
        String typed = META.replace("\"resourceId\":101", "\"resourceId\":102").replace("\"retry\"", "\"returnType\":\"STRING\",\"retry\"");
        assertEquals(102, cache.addResource(typed.getBytes("UTF-8")).getResourceId());
    }
}
