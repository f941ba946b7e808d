/*
 * Signs outgoing requests to the family cloud API and sets HTTP client timeouts. signRequest
 * formats the current time as a GMT Date header. It then asks fetchSignature for a signature,
 * which SignatureUtil builds from the app id, family id, HTTP method, sub-path and app key. On
 * success it writes the signature, timestamp and fixed client identity headers onto the request.
 * fetchSignature turns every failure into null, and in that case signRequest leaves the request as
 * it was. applyTimeouts stands apart and only touches the client's connection parameters.
 */
package com.cn21.ecloud.smartphoto.netapi.signature;

import com.cn21.ecloud.smartphoto.netapi.ApiConstants2;
import com.cn21.ecloud.smartphoto.util.SignatureUtil;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * 为请求添加商户及签名参数
 */
public final class RequestSigner {

    public static class SignatureInfo {
        public String signature = "";
        public Long timeStamp = 0L;

        public SignatureInfo() {
        }
    }

    public static SignatureInfo fetchSignature(Long familyId, String method, String subUrl) {
        HashMap<String, Object> obj = new HashMap<String, Object>();
        SignatureInfo signatureInfo = new SignatureInfo();
        Integer merId = ApiConstants2.appId;
        String secretKey = ApiConstants2.appKey;
        try {
            obj = SignatureUtil.sign(merId, familyId, method, subUrl, secretKey);
            // The sign result reports its status under the "error" key, and any other value,
            // including a missing key, returns null. A wrong type under "signature" or "timeStamp"
            // throws ClassCastException, which the catch below also turns into null.
            if ("success".equals(obj.get("error"))) {
                signatureInfo.signature = (String) obj.get("signature");
                signatureInfo.timeStamp = (Long) obj.get("timeStamp");
            } else {
                return null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return signatureInfo;
    }

    public static void signRequest(HttpRequestBase request, String subUrl, final long familyId) {
        Integer merId = ApiConstants2.appId;
        Date date = new Date();
        // Locale.US keeps day and month names in English whatever the device locale is, and the
        // GMT zone matches the literal 'GMT' suffix in the pattern.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        String dateStr = format.format(date);
        SignatureInfo signatureInfo = null;
        signatureInfo = fetchSignature(familyId, request.getMethod(), subUrl);
        // Without a signature no header is set at all, so the request goes out unchanged.
        if (signatureInfo == null) {
            return;
        }
        request.setHeader("FamilyId", String.valueOf(familyId));
        request.setHeader("Signature", signatureInfo.signature);
        request.setHeader("Date", dateStr);
        request.setHeader("AppId", String.valueOf(merId));
        request.setHeader("Timestamp", String.valueOf(signatureInfo.timeStamp));
        request.setHeader("Version", ApiConstants2.version);
        request.setHeader("ClientType", ApiConstants2.clientType);
    }

    public static void applyTimeouts(IntAttributes timeouts, HttpClient client) {
        int connectTimeout = timeouts.getFirst();
        int readTimeout = timeouts.getSecond();
        int uploadTimeout = timeouts.getThird();
        HttpParams params = client.getParams();
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                connectTimeout);
        // The socket timeout takes the larger of the read and upload values. For example, read
        // 30000 and upload 60000 gives 60000, so one setting covers both reading and uploading.
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout > uploadTimeout ? readTimeout
                : uploadTimeout);
    }
}
