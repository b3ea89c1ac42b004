/*
 * Process-wide holder of a ResourceCache backed by a file in the app cache directory, used to look
 * up resource metadata for RPC requests. Lookups return null until enableMagicRPC has run.
 */
package com.alibaba.sdk.android.rpc;

import android.content.Context;

import com.alibaba.cchannel.registry.cache.ResourceCache;
import com.alibaba.cchannel.registry.metainfo.Domain;
import com.alibaba.cchannel.registry.metainfo.Resource;
import com.alibaba.sdk.android.ams.common.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class ResourceMeta {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static ResourceMeta instance = new ResourceMeta();

    /**
     * Null until enableMagicRPC runs; public, so other code can replace it.
     */
    public ResourceCache resourceInfoManager;

    public static ResourceMeta getInstance() {
        return instance;
    }

    /** 启用resource meta功能，并初始化本地缓存数据 */
    public void enableMagicRPC(Context context) {
        // An empty file is created when absent; an IOException from creating it surfaces as
        // IllegalStateException.
        File resDatabaseFile = new File(FileUtil.getCacheDir(context), "resource_meta_infos.db");
        if (!resDatabaseFile.exists()) {
            try {
                resDatabaseFile.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each call replaces the manager with the cache obtained for this file.
        resourceInfoManager = ResourceCache.getInstance(resDatabaseFile);
    }

    public Resource getResourceMeta(ServiceRequest request) {
        if (resourceInfoManager != null) {
            // Lookup key is the request's domain wrapped in Domain, plus resource name and
            // version.
            return resourceInfoManager.findResource(new Domain(request.getDomain()), request.getResource(), request.getVersion());
        }
        return null;
    }
}
