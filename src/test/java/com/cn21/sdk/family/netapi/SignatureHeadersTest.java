/*
 * Checks HttpHelper.applySessionHeaders offline by recomputing the signature with javax.crypto:
 * Signature must equal the lowercase hex HMAC-SHA1, keyed with the session secret, of a string
 * built from the key, method, path and the Date the helper set.
 */
package com.cn21.sdk.family.netapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.cn21.sdk.family.netapi.g.HttpHelper;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A family call carries SessionKey, Date and Signature = hex HMAC-SHA1(session secret,
 * "SessionKey=..&Operate=GET&RequestURI=/path&Date=..").
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureHeadersTest {

	@Test
	public void sessionCallIsSignedWithTheSessionSecret() throws Exception {
		HttpGet get = new HttpGet("http://backend.example/family/manage/getFamilyList.action");
		// The path is passed without a leading slash, while the signed string below puts one
		// before it in RequestURI.
		HttpHelper.applySessionHeaders(get, new SessionInfo("user", "KEY1", "SECRET1"), "family/manage/getFamilyList.action");

		// The Date is read back from the request rather than fixed, so the expected signature uses
		// the exact value the helper signed.
		String date = get.getFirstHeader("Date").getValue();
		assertNotNull(date);
		assertEquals("KEY1", get.getFirstHeader("SessionKey").getValue());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("SECRET1".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		byte[] sig = mac.doFinal(("SessionKey=KEY1&Operate=GET&RequestURI=/family/manage/getFamilyList.action&Date=" + date)
				.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : sig) {
			hex.append(String.format("%02x", b & 0xff));
		}
		assertEquals(hex.toString(), get.getFirstHeader("Signature").getValue());
	}
}
