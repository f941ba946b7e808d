package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the push service's HTTP API (com.cn21.push NetAccessor, base path /api/v2/client/):
 * registration hands out a device id and the MQTT broker's address, subscription an openId, the
 * account and read-mark calls succeed; the personal cloud's getMsgTags.action (the app's openId
 * report) answers the user's tags. The encrypted parameter "p" is not read: answers go by path.
 * The broker is a real MQTT broker the test (or the start command) runs; {@link #setBroker} says
 * where. Replies are the JSON {errorCode, errorMsg, ...} the SDK's parsers read.
 */
public final class PushApi {
    private static final String BASE = "/api/v2/client/";

    private static volatile String brokerHost = "127.0.0.1";
    private static volatile int brokerPort = 1883;
    private static final AtomicLong ids = new AtomicLong(1000);
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private PushApi() {
    }

    /** Where register.do and getServer.do send the app's MQTT client. */
    public static void setBroker(String host, int port) {
        brokerHost = host;
        brokerPort = port;
    }

    /** The push calls received so far (file names such as "subscribe.do"), oldest first. */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    static void register(CloudServer s) {
        s.route(BASE + "register.do", c -> c.json(serverInfo(c, "dev-" + ids.incrementAndGet())));
        s.route(BASE + "getServer.do", c -> c.json(serverInfo(c, null)));
        s.route(BASE + "subscribe.do", c -> {
            Map<String, Object> m = ok(c);
            m.put("openId", "open-" + ids.incrementAndGet());
            c.json(m);
        });
        s.route(BASE + "unSubscribe.do", c -> c.json(ok(c)));
        s.route(BASE + "bind/accountInfo.do", c -> c.json(ok(c)));
        s.route(BASE + "unbind/accountInfo.do", c -> c.json(ok(c)));
        s.route(BASE + "markReadMsg.do", c -> c.json(ok(c)));
        // the personal cloud's call that tells it the push openId (PushMessageManager.notifyOpenId): the user's tags
        s.route("/getMsgTags.action", c -> {
            FamilyApi.tags(c);
            calls.add("getMsgTags.action");
        });
        s.route(BASE + "getPubAccount.do", c -> {
            Map<String, Object> m = ok(c);
            m.put("name", "Family cloud");
            m.put("desc", "Messages of the family cloud");
            c.json(m);
        });
    }

    private static Map<String, Object> ok(CloudServer.Call c) {
        if (c.p("appId") == null || c.p("p") == null || c.p("sign") == null) {
            throw new CloudServer.Fail(400, "InvalidArgument", "appId, p and sign are required");
        }
        calls.add(c.path.substring(BASE.length()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", 0);
        m.put("errorMsg", "");
        return m;
    }

    private static Map<String, Object> serverInfo(CloudServer.Call c, String deviceId) {
        Map<String, Object> m = ok(c);
        if (deviceId != null) {
            m.put("deviceId", deviceId);
        }
        m.put("keepalive", 60);
        Map<String, Object> server = new LinkedHashMap<>();
        server.put("ip", brokerHost);
        server.put("port", String.valueOf(brokerPort));
        server.put("user", "push");
        server.put("passwd", "push");
        m.put("server", server);
        return m;
    }
}
