package com.cn21.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cn21.push.handler.MqttClientManager;
import com.cn21.push.handler.PushConfig;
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
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.CloudServer;
import standin.server.PushApi;

/** J25: register, subscribe, MQTT connect to a real broker on loopback, a pushed message reaches the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {
    private static final long PUB_ID = 3276654L;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Server broker;
    private CloudServer server;
    private int brokerPort;
    private final List<String> pushed = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        brokerPort = freePort();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(brokerPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(p));
        server = CloudServer.start(tmp.newFolder("server"));
        ApiConfig.hostOverride = server.baseUrl();
        PushApi.setBroker("127.0.0.1", brokerPort);
        PushConfig.getInstance().setRetryCount(0);
        // what ApplicationEx.initFamilyService does through PushMessageManager.init
        NewPushServiceManager.getInstance().initPushService(app, PUB_ID, 3276043L, "YOUR_PUSH_APP_SECRET",
                app.getPackageName(), false, (pubId, data, action) -> pushed.add(data));
    }

    @After
    public void stop() {
        MqttClientManager.getInstance().disconnect();
        server.stop();
        if (broker != null) {
            broker.stopServer();
        }
        ApiConfig.hostOverride = null;
    }

    @Test
    public void pushedMessageReachesTheApp() throws Exception {
        String[] reply = new String[1];
        NewPushServiceManager.getInstance().subscribePub(app, PUB_ID, null, r -> reply[0] = r);
        waitFor(() -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("open-"));
        assertTrue(PushApi.calls().contains("register.do"));
        assertTrue(PushApi.calls().contains("subscribe.do"));

        // the subscribe starts NewPushMsgService with BIND: the link to the broker
        Robolectric.buildService(NewPushMsgService.class, startedService("cn21Push.BIND")).create().startCommand(0, 1);
        waitFor(() -> PushConfig.getInstance().isConnected());

        MqttClient pusher = new MqttClient("tcp://127.0.0.1:" + brokerPort, "pusher", new MemoryPersistence());
        pusher.connect();
        List<String> acks = new CopyOnWriteArrayList<>();
        pusher.subscribe("/PubAck/V1", (t, m) -> acks.add(new String(m.getPayload(), StandardCharsets.UTF_8)));
        String msg = "{\"msgId\":7,\"dispatch\":1,\"ttl\":60,\"title\":\"Hello\",\"extra\":\"{}\"}";
        pusher.publish(String.valueOf(PUB_ID), new MqttMessage(msg.getBytes(StandardCharsets.UTF_8)));

        // the SDK hands the message to MsgService, which gives it to the app's listener
        Intent delivery = startedService("com.cn21.push.NEW_ACTION_HANDLE_MSG");
        Robolectric.buildService(MsgService.class, delivery).create().startCommand(0, 1);
        assertEquals(1, pushed.size());
        assertTrue(pushed.get(0).contains("Hello"));
        waitFor(() -> acks.contains("7,201"));
        pusher.disconnect();
    }

    @Test
    public void brokerDownIsRetriedThenGivenUp() throws Exception {
        broker.stopServer();  // nothing listens on the broker's port now
        broker = null;
        Robolectric.buildService(NewPushMsgService.class, new Intent("cn21Push.BIND")).create().startCommand(0, 1);
        waitFor(() -> PushConfig.getInstance().getRetryCount() == PushConfig.getInstance().getMaxRetries());
        Thread.sleep(PushConfig.getInstance().getMaxRetries() * 1000L + 500);
        assertFalse(PushConfig.getInstance().isConnected());
        assertTrue(PushApi.calls().contains("getServer.do"));
    }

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

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
