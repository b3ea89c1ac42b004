/*
 * Encodes a map of String keys to Integer, Boolean or String values into compact bytes and decodes
 * it back, with separate helpers for base-128 varints and length-prefixed strings. encodeMap runs
 * encodeEntry on each entry and appends a zero byte. decodeMap calls decodeEntry until it reads
 * that zero key length or the buffer is empty. Each entry is a one-byte key length, the UTF-8 key,
 * then a type tag (0xFB int, 0xFC bool) with its payload, or for strings a length byte that
 * doubles as the tag.
 */
package com.alibaba.sdk.android.rpc.codec;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 编码解码器
 */
public final class ParamCodec {

	private static String charsetName = "UTF-8";

	/**
	 * Returns one entry's bytes, or null when the key or string value cannot be encoded; len
	 * counts everything after the key-length byte, so the result array is 1 + len.
	 */
	private static byte[] encodeEntry(Map.Entry<String, Object> entry) {
		
		ByteBuf buf = ByteBuf.allocate(8);
		
		int len = 0;
		String key = entry.getKey();
		try {
			byte[] bytes = key.getBytes(charsetName);
			len = (byte) bytes.length;
			buf.writeByte((byte)len); // 写key的长度
			buf.writeBytes(bytes); // 写key
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
		
		Object obj = entry.getValue();
		if(obj instanceof Integer) { // 判断value的类型
			buf.writeByte((byte)(-5)); // int     11111011
			int intv = Integer.class.cast(obj).intValue();
			
			// The int goes most significant byte first, e.g. 0x12345678 becomes 12 34 56 78.
			buf.writeByte((byte)((intv & 0xFF000000) >> 24));
			buf.writeByte((byte)((intv & 0x00FF0000) >> 16));
			buf.writeByte((byte)((intv & 0x0000FF00) >> 8));
			buf.writeByte((byte)(intv & 0x000000FF));
			
			len += 5; // int 按4个字节处理
		}
		else if(obj instanceof Boolean) {
			buf.writeByte((byte)(-4)); //    bloolean    11111100
			boolean boo = Boolean.class.cast(obj).booleanValue();
			buf.writeByte((byte)(boo ? 1 : 0));
			
			len += 2; // bool 按1个字节处理
		}
		else { // string处理
			try {
				String strv = String.class.cast(obj);
				byte[] bytes = strv.getBytes(charsetName);
				int strLen = bytes.length;
				// A length byte of 0xFB or 0xFC would read as a tag, and one byte holds at most 255.
				if (strLen == 0xFB || strLen == 0xFC || strLen > 0xFF) {
					return null;
				}
				buf.writeByte((byte)strLen); // 写string的长度
				buf.writeBytes(bytes); // string的内容
				len += 1 + strLen;
			} catch (UnsupportedEncodingException ex) {
				return null;
			}
		}
		
		byte[] result = new byte[1 + len];
		buf.flip();
		buf.readBytes(result);
		
		return result;
	}
	
	public static byte[] encodeMap(Map<String,Object> map) {
		
		ByteBuf buf = ByteBuf.allocate(8);
		
		// A null map encodes as the terminator byte alone.
		if (null == map) {
			return new byte[1];
		}
		
		int dataLen = 0;
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			byte[] result = encodeEntry(entry);
			// Entries that encodeEntry rejects are dropped silently, so the output may hold fewer
			// entries than the map.
			if(result != null) {
				buf.writeBytes(result);
				dataLen += result.length;
			}
		}
		
		// This zero sits where decodeEntry expects a key length, which is what stops decodeMap.
		buf.writeByte((byte) 0); // 尾部
		byte[] taildata = new byte[dataLen + 1];
		buf.flip();
		buf.readBytes(taildata);
		
		return taildata;
	}
	
	/**
	 * Reads seven bits per byte, lowest group first, while the high bit says more bytes follow;
	 * bytes AC 02 give 44 + 2*128 = 300. Returns -1 if the buffer ends before a byte without the
	 * high bit.
	 */
	public static long decodeVarint(ByteBuf buf) {
		long num = 0;
		long n = 1;
		while(buf.remaining() > 0) {
			byte b = buf.readByte();
			num += (b & 0x7F) * n;
			if((b & 0x80) == 0) {
				return num;
			}
			n *= 128;
		}
		return -1;
	}
	
	public static byte[] encodeVarint(long i) {

		ByteBuf buf = ByteBuf.allocate(8);

		long num = i;
		do {
			byte b = (byte)(num % 128);
			num = num / 128;
			if(num > 0) {
				b = (byte)(b | 0x80);
			}
			buf.writeByte(b);
		} while (num > 0);
		
		return buf.toByteArray();
	}
	
	/**
	 * Writes a two-byte big-endian byte count and then the UTF-8 bytes; null is written as an
	 * empty string, i.e. 00 00.
	 */
	public static byte[] encodeString(String str) {
		
		String content = str;
		if (content == null) {
			content = "";
		}
		
		ByteBuf buf = ByteBuf.allocate(2);
		try {
			byte[] cbs = content.getBytes("UTF-8");
			int len = cbs.length;
			buf.writeByte((byte)((len & 0xFF00) >> 8));
			buf.writeByte((byte)(len & 0xFF));
			buf.writeBytes(cbs);
		} catch (UnsupportedEncodingException e) { 
			return null;
		}
		
		return buf.toByteArray();
	}
	
	public static Map<String, Object> decodeMap(ByteBuf buf) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		while(true) {
			Map<String, Object> entryMap = decodeEntry(buf);
			if (null == entryMap) {
				break;
			}

			// Each call yields a single entry; a repeated key keeps the later value.
			map.putAll(entryMap);
		}
		return map;
	}
	
	private static Map<String, Object> decodeEntry(ByteBuf buf) {
		
		if (null == buf || !buf.hasRemaining())
			return null;
		
		Map<String, Object> map = new HashMap<String, Object>();	
		// key
		{
			byte keyLen = buf.readByte(); // 读key的长度
			// Zero is the terminator written by encodeMap, not an empty key.
			if (keyLen == 0) {
				return null;
			}

			byte[] keyCbs = new byte[keyLen];
			for (int i = 0; i < keyLen; i++) {
				keyCbs[i] = buf.readByte(); // 读key编码字节数组
			}

			String key;
			try {
				key = new String(keyCbs, charsetName);
			} catch (UnsupportedEncodingException ex) {
				return null;
			}
			
			byte type = buf.readByte();
			
			Object valueObj = null;
			switch(type) {
			case (byte)0xFB: // int     11111011
			{
				valueObj = buf.readInt();
			}break;
			case (byte)0xFC: // bool		11111100
			{
				boolean bvalue = buf.readByte() == 0 ? false : true;
				valueObj = new Boolean(bvalue);
			}break;
				
			default:
			{
				// Any other tag is the string's byte length, read unsigned so lengths up to 255
				// work.
				int valueLen = type & 0xFF;
				byte[] valueCbs = new byte[valueLen];
				for (int i = 0; i < valueLen; i++) {
					valueCbs[i] = buf.readByte(); // 读value编码字节数组
				}
				
				try {
					String value = new String(valueCbs, charsetName);
					valueObj = (Object)new String(value);
				} catch (UnsupportedEncodingException ex) {
					return null;
				}
			}break;
			}
			
			map.put(key, valueObj);
		}
		
		return map;
	}
}
