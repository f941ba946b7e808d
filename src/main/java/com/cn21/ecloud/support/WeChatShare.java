/*
 * Wraps the WeChat SDK API so callers can share a web page link with a thumbnail, title and
 * description to a chat or the timeline, and can check whether WeChat is installed.
 */
package com.cn21.ecloud.support;

import android.app.Activity;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.msclib.Helper;
import com.cn21.msclib.HelperWraper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 集成微信分享功能
 */
public class WeChatShare {
    /**
     * Created per instance from the application context. The same helper-supplied string is used
     * here and for registerApp in the constructor, which runs before any share call.
     */
    private IWXAPI wxApi = WXAPIFactory.createWXAPI(ApplicationEx.app, new String(HelperWraper.sacdb3()));

    public WeChatShare() {
        this.wxApi.registerApp(new String(HelperWraper.sacdb3()));
    }

    public void shareWebpage(Activity activity, String url, byte[] thumb, String title, String description, boolean sceneTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // 1: timeline, 0: chat session
        req.scene = sceneTimeline ? 1 : 0;
        wxApi.sendReq(req);
    }

    public boolean isWXAppInstalled() {
        if (wxApi == null) return false;
        return wxApi.isWXAppInstalled();
    }
}
