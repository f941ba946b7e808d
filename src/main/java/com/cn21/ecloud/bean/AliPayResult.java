/*
 * Splits the raw text on semicolons and keeps the value of each known key, with its '=' and
 * surrounding braces removed. Parts with other keys are skipped, and null or empty text leaves all
 * three values null.
 */
package com.cn21.ecloud.bean;

import android.text.TextUtils;

/**
 * The result text of a payment, "resultStatus={9000};memo={...};result={...}", split into its
 * parts. resultStatus 9000 = paid, 8000 = waiting for confirmation, 6001 = cancelled.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, because "resultStatus=..." also starts
            // with "result" and would otherwise land in the wrong field.
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    private static String value(String part, String key) {
        // For example, "memo={ok}" loses its key to give "={ok}", then its '=' to give "{ok}",
        // then its braces to give "ok".
        String v = part.substring(key.length());
        if (v.startsWith("=")) {
            v = v.substring(1);
        }
        if (v.startsWith("{") && v.endsWith("}")) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
