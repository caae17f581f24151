/*
 * Reads an input stream to its end and returns every byte read, copying through a 1024-byte
 * buffer.
 */
package com.cylaza.kxmmdzz.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamTool {

	/**
	 * 从输入流中获取数据
	 * @param inStream 输入流
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int len = -1;
	    while( (len=inStream.read(buffer)) != -1){
	        // Only len bytes are copied because the last read may fill the buffer only partly.
	        outStream.write(buffer, 0, len);
	    }
	    byte[] data = outStream.toByteArray();
	    outStream.close();
	    return data;
	}
	
}
