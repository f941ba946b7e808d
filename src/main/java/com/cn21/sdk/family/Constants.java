/*
 * Holds a single shared boxed Long constant whose value is one.
 */
package com.cn21.sdk.family;

public class Constants {
    public final static Long ONE_LONG = 1L;
}
