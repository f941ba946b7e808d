/*
 * Runs the push path end to end inside Robolectric. Setup starts an in-memory moquette MQTT broker
 * on a free loopback port, tells PushApi where it is, starts a CloudServer for the HTTP calls, and
 * runs PushMessageManager.init as the app would. Robolectric only records service starts, so the
 * tests take the started Intents off the shadow application and run NewPushMsgService and
 * MsgService by hand with buildService. A Paho client acts as the sender, publishing on the topic
 * named by PUB_ID and collecting acknowledgements. The resulting notification is read from the
 * shadow NotificationManager, and its content intent is fired. waitFor idles the main looper
 * between polls, so posted work runs.
 */
package com.cn21.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.cn21.ecloud.family.activity.WebViewMessageActivity;
import com.cn21.ecloud.family.service.PushMessageManager;
import com.cn21.ecloud.bean.UserActionBeanV2;
import com.cn21.ecloud.c.dynamic.store.UserActionDao;
import com.cn21.push.handler.MqttClientManager;
import com.cn21.push.handler.PushConfig;
import com.cn21.push.inter.PushListener;
import com.cn21.push.service.MsgService;
import com.cn21.push.service.NewPushMsgService;
import com.cn21.sdk.family.netapi.ApiConfig;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.CloudServer;
import standin.server.PushApi;

/**
 * Push messages under the manifest's ApplicationEx (which registers the notification receivers): the app's
 * PushMessageManager registers and subscribes, the SDK connects to a real MQTT broker on loopback,
 * a pushed message becomes a notification, and its click opens the message's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Used both as the id passed to subscribe and as the MQTT topic the pusher publishes to.
     */
    private static final long PUB_ID = 3276654L;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Server broker;
    private CloudServer server;
    private int brokerPort;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One process, one app: the support library's LocalBroadcastManager outlives a test in this
        // JVM, so its context is pointed at this test's app (where the notification is shown).
        Field appContext = LocalBroadcastManager.class.getDeclaredField("mAppContext");
        appContext.setAccessible(true);
        appContext.set(LocalBroadcastManager.getInstance(app), app);
        // freePort asks the OS for an unused port. startBroker then binds to it and gives the
        // address to PushApi.
        brokerPort = freePort();
        broker = startBroker(brokerPort);
        server = CloudServer.start(tmp.newFolder("server"));
        ApiConfig.hostOverride = server.baseUrl();
        // PushConfig is a singleton shared across tests, so the retry count is reset here.
        // brokerDownIsRetriedThenGivenUp waits for it to reach getMaxRetries.
        PushConfig.getInstance().setRetryCount(0);
        // commit writes synchronously, so the value is in place before PushMessageManager.init
        // below runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("UserName", "13800000000").commit();
        // what ApplicationEx.initFamilyService does once it has the phone and storage permissions
        PushMessageManager.init(app, PushMessageManager.createPushListener());
    }

    @After
    public void stop() {
        // broker is null when brokerDownIsRetriedThenGivenUp has already stopped it, so it is not
        // stopped twice.
        MqttClientManager.getInstance().disconnect();
        server.stop();
        if (broker != null) {
            broker.stopServer();
        }
        ApiConfig.hostOverride = null;
    }

    @Test
    public void pushedMessageBecomesANotificationThatOpensItsPage() throws Exception {
        String[] reply = new String[1];
        // The callback only stores the reply, and waitFor polls for it because the reply arrives
        // asynchronously.
        PushMessageManager.subscribe(app, PUB_ID, new ArrayList<String>(), r -> reply[0] = r);
        waitFor(() -> reply[0] != null);
        // The reply is the assertion message, so an unexpected reply is printed in the failure.
        assertTrue(reply[0], reply[0].contains("open-"));
        // PushApi.calls records the server endpoints that were hit; both register and subscribe
        // must appear.
        assertTrue(PushApi.calls().contains("register.do"));
        assertTrue(PushApi.calls().contains("subscribe.do"));

        // the subscribe starts NewPushMsgService with BIND: the link to the broker
        Robolectric.buildService(NewPushMsgService.class, startedService("cn21Push.BIND")).create().startCommand(0, 1);
        waitFor(() -> PushConfig.getInstance().isConnected());

        // The pusher uses its own client id, so it and the app are separate sessions on the
        // broker.
        MqttClient pusher = new MqttClient("tcp://127.0.0.1:" + brokerPort, "pusher", new MemoryPersistence());
        pusher.connect();
        List<String> acks = new CopyOnWriteArrayList<>();
        // Acknowledgements from the app arrive on this topic. The list is copy-on-write because
        // Paho's callback thread adds to it while the test thread reads.
        pusher.subscribe("/PubAck/V1", (t, m) -> acks.add(new String(m.getPayload(), StandardCharsets.UTF_8)));
        // extra is itself JSON, escaped so it can sit as a string value inside msg.
        String extra = "{\\\"id\\\":\\\"m1\\\",\\\"pro\\\":\\\"1\\\",\\\"act\\\":{\\\"type\\\":0,\\\"go\\\":1,\\\"op\\\":\\\"1\\\","
                + "\\\"url\\\":\\\"https://news.example/page\\\"}}";
        String msg = "{\"msgId\":8,\"dispatch\":1,\"ttl\":60,\"title\":\"Family news\",\"content\":\"Open the news page\","
                + "\"extra\":\"" + extra + "\"}";
        pusher.publish(String.valueOf(PUB_ID), new MqttMessage(msg.getBytes(StandardCharsets.UTF_8)));

        // the SDK hands the message to MsgService, which gives it to the app's listener
        Robolectric.buildService(MsgService.class, startedService("com.cn21.push.NEW_ACTION_HANDLE_MSG")).create().startCommand(0, 1);
        // The awaited ack begins with the message's msgId 8. Seeing it shows the app handled the
        // message before the notification is read.
        waitFor(() -> acks.contains("8,201"));
        pusher.disconnect();

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(201);
        assertEquals("Family news", shadowOf(n).getContentTitle().toString());
        // Firing the PendingIntent only queues work; idling the main looper runs it before the
        // started activity is read.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewMessageActivity.class.getName(), opened.getComponent().getClassName());
        // The URL is checked by prefix only, so anything the app appends after the page address
        // still passes.
        assertTrue(opened.getStringExtra("loadUrl").startsWith("https://news.example/page"));
        // the click reaches PushMsgClickReceiver, which reports the message as displayed
        waitFor(() -> {
            for (UserActionBeanV2 a : UserActionDao.create(app).loadActions()) {
                if ("messageDisplay".equals(a.actionKey) && "m1".equals(a.actionInfoMap.get("msgId"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aNewerMessageOfTheSameKindOpensItsOwnPage() throws Exception {
        // Here the listener is called directly, skipping the broker and both services. The third
        // argument is 1 for both messages.
        PushListener listener = PushMessageManager.createPushListener();
        // The two messages share title and pro and differ only in id, msgId and URL.
        for (String page : new String[] {"first", "second"}) {
            String extra = "{\\\"id\\\":\\\"" + page + "\\\",\\\"pro\\\":\\\"1\\\",\\\"act\\\":{\\\"type\\\":0,\\\"go\\\":1,"
                    + "\\\"op\\\":\\\"1\\\",\\\"url\\\":\\\"https://news.example/" + page + "\\\"}}";
            listener.onPushResponse(PUB_ID, "{\"msgId\":\"" + page + "\",\"title\":\"Family news\",\"content\":\"Open it\","
                    + "\"extra\":\"" + extra + "\"}", 1);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // the second message replaced the first one's notification; its click opens the second page
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(201);
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The loaded URL doubles as the failure message, so a wrong page is visible in the report.
        assertTrue(opened.getStringExtra("loadUrl"), opened.getStringExtra("loadUrl").startsWith("https://news.example/second"));
    }

    @Test
    public void brokerDownIsRetriedThenGivenUp() throws Exception {
        broker.stopServer();  // nothing listens on the broker's port now
        broker = null;
        // The Intent is built here rather than waited for, since no subscribe ran in this test.
        Robolectric.buildService(NewPushMsgService.class, new Intent("cn21Push.BIND")).create().startCommand(0, 1);
        // Waits until PushConfig's retry count, reset to 0 in setup, equals getMaxRetries.
        waitFor(() -> PushConfig.getInstance().getRetryCount() == PushConfig.getInstance().getMaxRetries());
        // Sleeps one second per retry plus 500 ms, so any late attempt has time to run before the
        // client is checked as still disconnected.
        Thread.sleep(PushConfig.getInstance().getMaxRetries() * 1000L + 500);
        assertFalse(PushConfig.getInstance().isConnected());
        // getServer.do being called shows the client asked the server where to connect.
        assertTrue(PushApi.calls().contains("getServer.do"));
    }

    /**
     * Each poll drains the shadow app's queue of started services and keeps the last Intent with
     * the given action. Intents with other actions are consumed and dropped.
     */
    private Intent startedService(String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Checks up to 200 times, 50 ms apart (about 10 s), idling the main looper before each check,
     * and throws AssertionError on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** A real MQTT broker on loopback at that port, where the push stand-in sends the app. */
    public static Server startBroker(int port) throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(p));
        PushApi.setBroker("127.0.0.1", port);
        return broker;
    }

    /**
     * Port 0 makes the OS choose a free port. The socket is closed on return so the broker can
     * bind that port.
     */
    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
