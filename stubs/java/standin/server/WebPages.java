/*
 * The sign-in route needs a session, swaps a redirect host ending in .example for this server's
 * base address, and answers 302.
 */
package standin.server;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the web site whose pages the app opens in its web views (web.example): the
 * session sign-in page that UrlHelper.buildWebUrl puts in front of a page (it takes the session
 * key and sends the browser on to redirectUrl, a placeholder host going to this server like every
 * other), and the pages the app's address strings name, each a plain page with its title.
 */
public final class WebPages {
    private WebPages() {
    }

    static void register(CloudServer s) {
        s.route("/family/sso.html", c -> {
            c.session();
            String to = c.req("redirectUrl").replaceFirst("^https?://[^/?#]+\\.example(?::\\d+)?", s.baseUrl());
            c.ex.getResponseHeaders().set("Location", to);
            c.status(302);
        });
        String[][] pages = {
                {"/family/order/speedup.html", "家庭云提速包"},
                {"/family/order/success.html", "订购成功"},
                {"/family/order/fail.html", "订购失败"},
                {"/family/activity/index.html", "活动"},
                {"/family/activity/mine.html", "我的活动"},
                {"/family/feedback.html", "意见反馈"},
                {"/family/download.html", "下载家庭云"},
        };
        for (String[] p : pages) {
            byte[] html = ("<html><head><meta charset=\"utf-8\"><title>" + p[1] + "</title></head><body><h1>" + p[1]
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            s.route(p[0], c -> c.bytes(200, "text/html; charset=utf-8", html));
        }
    }
}
