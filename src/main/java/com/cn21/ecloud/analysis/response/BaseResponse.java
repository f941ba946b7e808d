/*
 * Provides readStream for turning an input stream into a string, and a parseBody hook that does
 * nothing until a subclass overrides it.
 */
package com.cn21.ecloud.analysis.response;

import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseResponse{
	/**
	 * Buffers the whole stream in memory and closes both streams in finally, even on failure, so
	 * the caller's stream cannot be reused.
	 */
	public String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			for (;;) {
				// read may return fewer than 4096 bytes, so only the rd bytes actually read are
				// copied.
				int rd = in.read(buffer);
				// -1 marks end of stream and is the only exit from the loop.
				if (rd == -1) {
					break;
				}
				baos.write(buffer, 0, rd);
			}
			// Decodes with the platform default charset.
			return baos.toString();
		} finally {
			baos.close();
			in.close();
		}
	}
	
	/**
	 * 解析响应body，子类根据需要重写
	 * @param bodyContent
	 * @throws JsonSyntaxException
	 */
	public void parseBody(String bodyContent) throws JsonSyntaxException {
		
	}
}
