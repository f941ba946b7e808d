/*
 * Keeps one MQTT connection per process. connect and every retry run doConnect on one daemon
 * worker thread, so attempts never overlap. Each attempt fetches a device id and the broker
 * details, builds a fresh client, connects, subscribes to every topic, and only then publishes the
 * client. A failure or a lost link goes to retry, which counts attempts in PushConfig and
 * schedules doConnect again with a growing delay. disconnect cancels any pending retry and tears
 * the client down. PushConfig also holds the connected flag that the rest of the SDK reads.
 */
package com.cn21.push.handler;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.push.NewPushServiceManager;
import com.cn21.push.model.PushInfo;
import com.cn21.push.net.NetAccessor;
import com.cn21.push.util.DeviceInfo2;
import com.cn21.push.util.PushLogger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The push SDK's MQTT link: asks the push server for the broker (getServer.do), connects to it with
 * the user and password it hands out, subscribes to the pubIds and hands every message to
 * HandMsgUtil. A failed attempt is retried up to PushConfig's maxRetries times.
 */
public class MqttClientManager {
    private static final String TAG = "MqttClientManager";
    /**
     * Bounds each blocking connect, subscribe and disconnect wait, and gives the 10 s MQTT
     * connection timeout.
     */
    private static final long TIMEOUT_MS = 10000;
    private static MqttClientManager instance;

    /**
     * One thread runs both the immediate attempts and the scheduled retries in order. Daemon
     * threads do not keep the process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "cn21-push-mqtt");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * The last scheduled retry, kept so disconnect can cancel it.
     */
    private volatile ScheduledFuture<?> pendingRetry;
    /**
     * Volatile because other threads read it; it is assigned only after connect and subscribe have
     * both succeeded.
     */
    private volatile MqttAsyncClient client;

    private MqttClientManager() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized MqttClientManager getInstance() {
        if (instance == null) {
            instance = new MqttClientManager();
        }
        return instance;
    }

    public MqttAsyncClient getClient() {
        return client;
    }

    /** Connects in the background, unless a connected client exists. */
    public void connect(Context context) {
        // The application context is kept instead of an activity, because the callbacks below hold
        // it for as long as the link lives.
        final Context appContext = context.getApplicationContext();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                doConnect(appContext);
            }
        });
    }

    /** Reconnects when the link is down; paho keeps a live link alive itself. */
    public void keepAlive(Context context) {
        // A cheap check on the caller's thread; doConnect repeats it on the worker, so extra calls
        // do nothing once connected.
        if (client == null || !client.isConnected()) {
            connect(context);
        }
    }

    public void disconnect() {
        // cancel(false) drops a retry that has not started yet but does not interrupt one that is
        // already running.
        if (pendingRetry != null) {
            pendingRetry.cancel(false);
        }
        // The field is cleared before the slow teardown, so keepAlive and getClient stop seeing
        // the old client at once.
        MqttAsyncClient c = client;
        client = null;
        PushConfig.getInstance().setConnected(false);
        if (c != null) {
            try {
                // A disconnect is sent only to a live link, with up to 10 s to complete; close
                // releases the client in either case.
                if (c.isConnected()) {
                    c.disconnect().waitForCompletion(TIMEOUT_MS);
                }
                c.close();
            } catch (MqttException e) {
                PushLogger.logException(TAG, "disconnect", e);
            }
        }
    }

    private void doConnect(final Context context) {
        // Makes repeated connect calls harmless while a connected client exists.
        if (client != null && client.isConnected()) {
            return;
        }
        PushConfig config = PushConfig.getInstance();
        // Tracks the client built in this attempt, so the catch block can tear it down if a later
        // step fails.
        MqttAsyncClient created = null;
        try {
            long appId = DeviceInfo2.getAppId(context);
            String appSecret = DeviceInfo2.getAppSecret(context);
            String deviceId = NetAccessor.getDeviceIdFromNetwork2(context, appId, appSecret);
            // Throwing here sends a missing id down the same failure and retry path as any other
            // error.
            if (TextUtils.isEmpty(deviceId)) {
                throw new IllegalStateException("no device id");
            }
            // The LinkedHashSet keeps topic order and drops duplicates. For example, topics
            // ["7","9"] with pubId 7 still subscribe to "7" only once.
            Set<String> pubs = new LinkedHashSet<String>(config.getTopics());
            // Zero means no pubId is set, so nothing is added.
            if (NewPushServiceManager.pubId != 0) {
                pubs.add(String.valueOf(NewPushServiceManager.pubId));
            }
            PushInfo info = NetAccessor.getMqttInfo2(context, appId, deviceId, appSecret, pubs);
            // A null reply, a nonzero errorCode or a missing server host all count as a failed
            // attempt.
            if (info == null || info.errorCode != 0 || info.server == null || TextUtils.isEmpty(info.server.ip)) {
                throw new IllegalStateException("no broker address");
            }
            config.setPushInfo(info);
            config.setDeviceId(deviceId);
            // The server's keepalive replaces the stored heartbeat only when positive; otherwise
            // the earlier value is used below.
            if (info.keepalive > 0) {
                config.setHeartbeatInterval(info.keepalive);
            }
            String url = "tcp://" + info.server.ip + ":" + info.server.port;
            config.setServerUrl(url);
            PushLogger.logDebug(TAG, "connect " + url);

            // The device id serves as the MQTT client id, and in-flight state is kept only in
            // memory.
            final MqttAsyncClient c = new MqttAsyncClient(url, deviceId, new MemoryPersistence());
            created = c;
            // The callback is set before connecting, so no early message or loss is missed.
            c.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    PushLogger.logDebug(TAG, "connectionLost " + cause);
                    PushConfig.getInstance().setConnected(false);
                    // Resetting the count gives a dropped link the full retry budget again.
                    PushConfig.getInstance().setRetryCount(0);
                    retry(context);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Passes the client that received the message, which may not yet be the
                    // published client.
                    HandMsgUtil.handleMessage(topic, message, context, c);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions between connections, which is
            // why every attempt subscribes again below.
            options.setCleanSession(true);
            options.setKeepAliveInterval(config.getHeartbeatInterval());
            // 10000 / 1000 gives 10 seconds.
            options.setConnectionTimeout((int) (TIMEOUT_MS / 1000));
            if (!TextUtils.isEmpty(info.server.user)) {
                options.setUserName(info.server.user);
            }
            if (!TextUtils.isEmpty(info.server.passwd)) {
                options.setPassword(info.server.passwd.toCharArray());
            }
            // waitForCompletion throws MqttException on a refused connection or a timeout, which
            // leads to the catch below.
            c.connect(options).waitForCompletion(TIMEOUT_MS);
            for (String pub : pubs) {
                // Each topic is subscribed at QoS 1; a single failed subscribe fails the whole
                // attempt.
                c.subscribe(pub, 1).waitForCompletion(TIMEOUT_MS);
            }
            client = c;
            config.setConnected(true);
            // A success resets the count, so the next failure starts again from a 1 s delay.
            config.setRetryCount(0);
            PushLogger.logDebug(TAG, "connected, topics " + pubs);
        } catch (Exception e) {
            PushLogger.logError(TAG, "connect failed: " + e);
            if (created != null) {
                // The callback is detached first, so the discarded client can no longer call back
                // into this manager.
                created.setCallback(null);
                try {
                    // No quiesce time, up to 10 s to finish, and no DISCONNECT packet sent; errors
                    // are ignored because the client is being discarded.
                    created.disconnectForcibly(0, TIMEOUT_MS, false);
                } catch (MqttException ignored) {
                }
                try {
                    created.close();
                } catch (MqttException ignored) {
                }
            }
            config.setConnected(false);
            retry(context);
        }
    }

    private void retry(final Context context) {
        PushConfig config = PushConfig.getInstance();
        // With maxRetries 3, failures schedule retries 1, 2 and 3, and the next failure gives up
        // until something resets the count.
        if (config.getRetryCount() >= config.getMaxRetries()) {
            PushLogger.logError(TAG, "giving up after " + config.getRetryCount() + " retries");
            return;
        }
        // The count rises before scheduling, so the nth retry waits n seconds: 1 s, 2 s, 3 s.
        config.setRetryCount(config.getRetryCount() + 1);
        // Scheduled on the same single worker, so a retry cannot run alongside another attempt.
        pendingRetry = worker.schedule(new Runnable() {
            @Override
            public void run() {
                doConnect(context);
            }
        }, 1000L * config.getRetryCount(), TimeUnit.MILLISECONDS);
    }
}
