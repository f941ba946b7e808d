// Stand-in for the WeChat SDK's web page payload.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
