/*
 * Volley calls getBody and getHeaders when sending, then parseNetworkResponse on its network
 * thread, and then deliverResponse with a successful result. Every parse failure is returned as a
 * ParseError rather than thrown, so it reaches the error listener. One static Gson, shared by all
 * requests, applies DateAdapter to every Date field in both directions.
 */
package com.telderix.shine.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.telderix.shine.AppConfig;
import com.telderix.shine.utils.StrUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 以 JSON 方式 POST 请求对象，并把服务器的 JSON 应答解析成 clazz 交给 listener；
 * 网络错误、HTTP 错误和解析失败都交给 errorListener。
 * <p>
 * 日期按毫秒数(long)发送；读取时毫秒数和 "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd" 字符串都接受。
 * 已登录时带上请求头 token。
 */
public class GsonRequest<T> extends Request<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    /**
     * Built once and shared, which is possible because Gson instances are thread-safe. Since
     * serializeNulls is not set, null fields are left out of request bodies.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .create();

    private final Object requestObject;
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Object request, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.requestObject = request;
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null request still sends an empty JSON object rather than an empty body.
        String json = requestObject == null ? "{}" : gson.toJson(requestObject);
        try {
            return json.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return json.getBytes();
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        String token = AppConfig.getToken();
        // The header is added only when StrUtils.isNotNull accepts the token, so requests made
        // before login go out without it.
        if (StrUtils.isNotNull(token)) {
            headers.put("token", token);
        }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response Content-Type header and falls back to UTF-8 when
            // none is given.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            T result = gson.fromJson(json, clazz);
            // Gson returns null for an empty or blank body; treating that as a parse error keeps
            // listener from ever receiving null.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * 日期：写成毫秒数；读毫秒数或常见的日期字符串。
     */
    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        /**
         * Order matters because SimpleDateFormat.parse may stop before the end of the text. With
         * the date-only pattern first, a text with a time part would parse and silently lose its
         * time.
         */
        private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime());
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null || json.isJsonNull()) {
                return null;
            }
            // Throws IllegalStateException for a JSON object or array, which parseNetworkResponse
            // turns into a ParseError.
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                // Numbers are epoch milliseconds; for example, 1000 becomes one second after the
                // epoch.
                return new Date(primitive.getAsLong());
            }
            String text = primitive.getAsString().trim();
            if (text.length() == 0) {
                return null;
            }
            // Digit strings, optionally negative, are also read as milliseconds, so "1000" and
            // 1000 give the same Date; a value too large for a long throws NumberFormatException.
            if (text.matches("-?\\d+")) {
                return new Date(Long.parseLong(text));
            }
            for (String pattern : PATTERNS) {
                try {
                    // A new formatter is built on each try because SimpleDateFormat is not
                    // thread-safe and the shared Gson may run on several threads. It parses in the
                    // device's default time zone.
                    return new SimpleDateFormat(pattern).parse(text);
                } catch (ParseException e) {
                    // 试下一个格式
                }
            }
            // Reached only when every pattern fails; the exception surfaces as a ParseError.
            throw new JsonParseException("unparseable date: " + text);
        }
    }
}
