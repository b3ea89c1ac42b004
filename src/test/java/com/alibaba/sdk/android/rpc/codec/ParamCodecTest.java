/*
 * Encodes a map of ints (one negative and beyond 16 bits), booleans and ASCII, Chinese and
 * 80-character strings, checks that it ends with a 0 byte, and decodes it back to an equal map.
 */
package com.alibaba.sdk.android.rpc.codec;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ParamCodecTest {

    @Test
    public void intBooleanAndStringParametersRoundTrip() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("count", 42);
        params.put("offset", -70000);
        params.put("ok", true);
        params.put("deleted", false);
        params.put("serviceType", "OSS");
        params.put("name", "张三");
        params.put("memo", "备注".repeat(40));

        byte[] encoded = ParamCodec.encodeMap(params);
        assertEquals("terminator", 0, encoded[encoded.length - 1]);

        ByteBuf buf = ByteBuf.allocate(encoded.length);
        buf.writeBytes(encoded);
        // flip switches the buffer from writing to reading, so decoding starts at the first byte.
        buf.flip();
        assertEquals(params, ParamCodec.decodeMap(buf));
    }
}
