/*
 * Supplies the app's mobile config by trying a cached object, then a file in the app cache
 * directory, then a signed POST to the config service, and merging what comes back. loadConfig is
 * the only entry point; it is synchronized and stores its result in cachedConfig. Once it holds a
 * non-null config, this instance does no more file or network access. A valid merged config is
 * written back to the local file so a later start can read it.
 */
package com.alibaba.sdk.android.mbase.mconfig.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxService;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;
import com.alibaba.sdk.android.ams.common.util.FileUtil;
import com.alibaba.sdk.android.ams.common.util.HttpConnectionUtil;
import com.alibaba.sdk.android.ams.common.util.SignUtil;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfig;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigManager;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigType;
import com.ut.device.UTDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class MobileConfigManagerImpl implements MobileConfigManager {

    private static AmsLogger logger = AmsLogger.getLogger("Session:ConfigMgr");
    /**
     * 配置缓存
     */
    private MobileConfig cachedConfig;

    /**
     * 从本地加载配置文件
     */
    private static MobileConfig loadLocalConfig() {
        MobileConfig result = null;
        FileInputStream fis = null;
        try {
            File configFile = getConfigFile();
            Log.i("Session:ConfigMgr", "loadConfig from local file:" + configFile + ", exists:" + configFile.exists());
            if (!configFile.exists()) {
                return null;
            }
            // The buffer is sized from the file length and filled with a single read, whose count
            // is taken as the whole file.
            byte[] buffer = new byte[(int) configFile.length()];
            fis = new FileInputStream(configFile);
            int length = fis.read(buffer);
            String json = new String(buffer, 0, length, "utf-8");
            result = MobileConfig.fromJson(json);
            // A config counts as missing unless it has a positive appId, a non-blank public key
            // and a non-blank deviceId. Such a file is not deleted, but loadConfig then requests
            // the full config.
            if (result.appId <= 0
                    || result.getPublicKey() == null
                    || result.getPublicKey().trim().equals("")
                    || result.deviceId == null
                    || result.deviceId.trim().equals("")) {
                return null;
            }
        } catch (Exception ex) {
            // Any read or parse failure deletes the file, so the next load falls back to the
            // server.
            logger.e("Fail to loadConfigFromLocal", ex);
            File configFile = getConfigFile();
            if (configFile.exists()) {
                boolean deleteSucceed = configFile.delete();
                Log.w("Session:ConfigMgr", "success :" + deleteSucceed + " delete configFile:" + configFile);
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    logger.w("Fail to close config file input stream!");
                }
            }
        }

        return result;
    }

    private static MobileConfig fetchRemoteConfig(MobileConfigType mobileConfigType, String appKey) {
        HttpURLConnection connection = null;
        MobileConfig config = null;
        Context context = AmsGlobalHolder.getAndroidAppContext();
        try {
            Map<String, String> oParams = new HashMap<String, String>();
            oParams.put("appKey", appKey);
            oParams.put("deviceType", "2");
            oParams.put("type", mobileConfigType.name());
            oParams.put("deviceId", UTDevice.getUtdid(context));
            oParams.put("platformId", String.valueOf(AmsGlobalHolder.getPlatform().getPlatformCode()));
            oParams.put("version", "12");
            oParams.put("utdid", UTDevice.getUtdid(context));
            oParams.put("dpa", "1");
            // gendeviceId=true is added only for the all type, which loadConfig forces whenever
            // there is no valid local config.
            if (MobileConfigType.all.equals(mobileConfigType)) {
                oParams.put("gendeviceId", "true");
            }
            // The parameters pass through SignUtil.generateRequestParameters, and the map it
            // returns is what gets posted.
            Map<String, String> params = SignUtil.generateRequestParameters(oParams);
            connection = HttpConnectionUtil.openConnection(AmsGlobalHolder.getConfigUrl(), params, "POST");
            if (connection != null) {
                if (Log.isLoggable("Session:ConfigMgr", Log.INFO)) {
                    Log.i("Session:ConfigMgr", "fetch remote config status code:" + connection.getResponseCode());
                }

                // Any status other than 200 leaves config null, so loadConfig keeps the local
                // copy.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = connection.getInputStream();
                    byte[] buf = new byte[1024];
                    ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
                    // Reading stops at end of stream or when the thread is interrupted.
                    // Thread.interrupted clears the flag, and a partial body then goes to the JSON
                    // parser.
                    while (!Thread.interrupted()) {
                        int readed = is.read(buf);
                        if (readed == -1) {
                            break;
                        }
                        os.write(buf, 0, readed);
                    }
                    config = MobileConfig.fromJson(new String(os.toByteArray(), "utf-8"));
                }
            } else {
                logger.e("failed to  loadConfigFromRemote!");
            }
        } catch (Exception ex) {
            // Network and parse failures are only logged: the method returns null and does not
            // throw.
            if (ex instanceof ConnectException) {
                logger.e("loadConfigFromRemote failed! (network not available ...)", ex);
            } else {
                logger.e("loadConfigFromRemote failed! error:", ex);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return config;
    }

    /**
     * The name combines the environment and the platform code, so each pair keeps its own file in
     * the app cache directory.
     */
    private static File getConfigFile() {
        File cacheDir = FileUtil.getCachePath(AmsGlobalHolder.getAndroidAppContext());
        int platformCid = AmsGlobalHolder.getPlatform().getPlatformCode();
        return new File(cacheDir.getAbsolutePath()
                + File.separator + AmsGlobalHolder.getEnvironment() + "_" + platformCid  + "_" + "ams.cfg");
    }

    @Override
    public synchronized MobileConfig loadConfig(MobileConfigType type) {
        // Once a config is cached, the type argument is ignored on later calls.
        if (cachedConfig != null) {
            return cachedConfig;
        }
        MobileConfig localConfig = loadLocalConfig();
        // With no usable local copy, a full config is requested whatever type was asked for.
        if (localConfig == null) {
            type = MobileConfigType.all;
        }
        SecurityBoxService securityBoxService = SecurityBoxServiceFactory.getSecurityBoxService();
        MobileConfig config = fetchRemoteConfig(type, securityBoxService.getAppKey());
        if (config != null) {
            // For a partial fetch with a local copy, only non-empty remote fields overwrite the
            // local ones, and a new deviceId is also stored through the security box service. A
            // full fetch replaces the local copy outright.
            if (!MobileConfigType.all.equals(type) && localConfig != null) {
                if (config.getPublicKey() != null && !config.getPublicKey().trim().equals("")) {
                    localConfig.setPublicKey(config.getPublicKey());
                }
                if (config.appId != 0) {
                    localConfig.appId = config.appId;
                }
                if (config.deviceId != null && !config.deviceId.equals("")) {
                    localConfig.deviceId = config.deviceId;
                    securityBoxService.storeMpsDeviceId(config.deviceId);
                }
                config = localConfig;
            }

            // A config with no deviceId or public key is not saved, but it is still cached and
            // returned below.
            if (config == null || config.deviceId == null || config.deviceId.trim().equals("") ||
                    (config.getPublicKey() == null || config.getPublicKey().equals(""))) {
                logger.e("the config:" + config + " is illegal!");
            } else {
                FileOutputStream fos = null;
                try {
                    File configFile = getConfigFile();
                    // Opened with append false, so the file holds only the latest config.
                    fos = new FileOutputStream(configFile, false);
                    fos.write(config.toJson().getBytes("utf-8"));
                    fos.flush();
                } catch (Exception ex) {
                    logger.e("fail to save config to local!", ex);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            logger.e("fail to close!");
                        }
                    }
                }
            }
            localConfig = config;
        }
        // without a remote config the local one is kept
        this.cachedConfig = localConfig;
        return this.cachedConfig;
    }
}
