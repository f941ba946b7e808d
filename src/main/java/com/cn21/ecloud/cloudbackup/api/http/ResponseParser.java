/*
 * Turns an Apache HttpResponse into a result object and returns exceptions instead of throwing
 * them. The body is read as UTF-8 text. Status codes below 300, other than 204, go to
 * parseResponse, and any other status becomes an HttpResponseException. Subclasses override
 * parseResponse to build their own objects, while the base version returns the trimmed text, so
 * callers must check whether the returned Object is an exception.
 */
package com.cn21.ecloud.cloudbackup.api.http;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.cloudbackup.api.util.StringUtils;

import java.io.IOException;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 响应解释器，用以解释回应并构造出对象。
 */
public class ResponseParser {

	private static final Logger LOGGER = LoggerFactory.getLogger();

	/**
	 * 处理Http回应，将返回的回应信息构造成预期的对象。
	 * 
	 * @param response
	 *            {@link HttpResponse}
	 * @return 返回回应解释成的对象
	 */
	public Object handleResponse(HttpResponse response) {
		StatusLine statusLine = response.getStatusLine();
		String responseText = null;
		// getEntity
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// 构造一个可重复读的Entity
				HttpEntity bufEntity = new BufferedHttpEntity(entity);
				responseText = EntityUtils.toString(bufEntity, "UTF-8");
				LOGGER.debug("响应：\n" + responseText);
			}
		} catch (IOException e) {
			Logger2.writeToFile(getClass().getName(), "Exception: " + e.getMessage(), Logger2.backupLogPath);
			// A read failure is returned as the result, like the parse and status failures below.
			return e;
		}

		int statusCode = statusLine.getStatusCode();
		if(Logger2.isEnabled()){
			Logger2.writeToFile(getClass().getName(), "statusCode: " + statusCode + ", response:" + responseText
					, Logger2.backupLogPath);
		}
		
		// Example: 200 is parsed, while 204, 302 and 404 all become HttpResponseException.
		if (statusCode < 300 && statusCode != HttpStatus.SC_NO_CONTENT) {
			// 正常回应
			try {
				// With no entity, responseText is null and the base parseResponse throws; the
				// catch below returns that exception as the result.
				Object parsed = parseResponse(responseText);
				if (parsed == null) {
					return new ParseException("无法解析Http响应");
				}
				return parsed;
			} catch (Exception e) {
				return e;
			}
		} else {
			// 无效回应或其它
			String reason = responseText;
			// A non-blank body is replaced by the status line's reason phrase, while a blank or
			// null body is passed on as the reason.
			if (!StringUtils.isBlank(responseText)) {
				reason = statusLine.getReasonPhrase();
			}
			return new HttpResponseException(statusCode, reason);
		}
	}

	/**
	 * 构造Http回应对象。
	 * 
	 * @param responseText
	 *            Http回应原文
	 * @return 回应对象
	 */
	protected Object parseResponse(String responseText) {
		return responseText.trim();
	}
}
