/*
 * Binds an OSSClient to one bucket for uploads and downloads. An upload checks the local file on
 * the caller's thread. It then reads the whole file into memory on OSSAndroid's background thread,
 * waits for credentials and hands the bytes to putObject. A read failure is reported to the
 * callback through the main looper, while downloads go straight to getObject.
 */
package com.telderix.shine.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.GetBytesCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 一个 bucket 上的异步上传、下载。回调都在主线程。
 */
public class OSSTask {
    private final OSSClient client;
    private final String bucketName;

    public OSSTask(OSSClient client, String bucketName) {
        this.client = client;
        this.bucketName = bucketName;
    }

    /**
     * 把本地文件上传为 key。本地文件不存在时立即抛 FileNotFoundException；
     * 否则在后台读文件、等到有上传凭证后上传，结果交给 callback。
     *
     * @param contentType 对象类型，null 为默认；对象存储按字节保存，不区分类型
     */
    public void asyncUpload(final String localPath, final String key, String contentType,
                            final SaveCallback callback) throws FileNotFoundException {
        final File file = new File(localPath);
        // isFile also rejects directories, so they fail early in the same way as missing paths.
        if (!file.isFile()) {
            throw new FileNotFoundException(localPath);
        }
        OSSAndroid.runInBackground(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = readFile(file);
                } catch (final IOException e) {
                    // Posting through a main-looper Handler moves this failure off the worker
                    // thread before callback runs.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(key, new OSSException("cannot read " + localPath + ": " + e));
                        }
                    });
                    return;
                }
                // The return value is not checked, so the upload proceeds whether or not a token
                // arrived in time.
                OSSAndroid.awaitToken();
                client.putObject(bucketName, key, data, callback);
            }
        });
    }

    /**
     * 下载 key 的全部内容，结果交给 callback
     */
    public void asyncGetData(String key, GetBytesCallback callback) {
        client.getObject(bucketName, key, callback);
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // The buffer is pre-sized to the file length, but the loop copies until end of stream,
            // so the bytes actually present are what get uploaded.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
