/*
 * Stand-in for the AMS HttpConnectionUtil: sends form parameters to a url (in the body for POST, in
 * the query otherwise) and reads the answer.
 */
package com.alibaba.sdk.android.ams.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpConnectionUtil {

    private static final int TIMEOUT = 15000;

    private HttpConnectionUtil() {
    }

    /** opens the connection and sends the parameters; the caller reads the answer and disconnects */
    public static HttpURLConnection openConnection(String url, Map<String, String> params, String method) throws IOException {
        String form = encode(params);
        boolean post = "POST".equalsIgnoreCase(method);
        if (!post && form.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(post ? "POST" : method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setUseCaches(false);
        if (post) {
            byte[] body = form.getBytes("UTF-8");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        return connection;
    }

    /** the body of a 200 answer as UTF-8 text, or null for any other status */
    public static String readContent(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtil.copyStream(connection.getInputStream(), out, true);
        return out.toString("UTF-8");
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }
}
