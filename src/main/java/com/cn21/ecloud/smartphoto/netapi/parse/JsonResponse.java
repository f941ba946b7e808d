/*
 * Keeps a non-null BaseResult from construction, so succeeded() stays false until a body whose
 * code is "success" has been parsed.
 */
package com.cn21.ecloud.smartphoto.netapi.parse;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A JSON reply read into its code and message; subclasses read more of the body in parseBody.
 */
public class JsonResponse {

	public BaseResult result = new BaseResult();

	public boolean succeeded() {
		return result != null && "success".equals(result._code);
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it.
	 */
	public String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int r;
			while ((r = in.read(buf)) != -1) {
				out.write(buf, 0, r);
			}
			// Bytes are decoded only after the whole stream has been read, so a multi-byte
			// character split across two reads stays whole.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public void parseBody(String body) {
		// Gson returns null for an empty body, and the default result is then kept. Malformed JSON
		// throws to the caller.
		BaseResult parsed = new Gson().fromJson(body, BaseResult.class);
		if (parsed != null) {
			result = parsed;
		}
	}
}
