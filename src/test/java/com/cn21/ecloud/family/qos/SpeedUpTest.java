/*
 * Runs the QoS speed-up flow against env.server. setUp listens on the local broadcast that carries
 * the start result, waits for the network state, grants the account a pack and loads the QoS cache
 * synchronously. Each test then calls QosManager2.start and waits for that broadcast. startResult
 * holds Integer.MIN_VALUE until an answer comes, so "no answer yet" is told apart from any real
 * code. The managers are singletons, so tearDown stops, resets and clears them before the next
 * test.
 */
package com.cn21.ecloud.family.qos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.sdk.family.netapi.bean.Family;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import standin.server.CloudServer;
import standin.server.SpeedUpApi;

/**
 * With a speed-up pack bought, the QoS cache offers it, a start opens a session on the
 * stand-in server, the heartbeat keeps it and a stop ends it. A start the service refuses
 * is reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedUpTest {
    @Rule
    public MediaTestSupport env = new MediaTestSupport();
    /**
     * Integer.MIN_VALUE serves as "no result yet"; both tests wait for it to change.
     */
    private final AtomicInteger startResult = new AtomicInteger(Integer.MIN_VALUE);

    @Before
    public void setUp() throws Exception {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra also yields Integer.MIN_VALUE, so it would not end
                // a wait.
                startResult.set(intent.getIntExtra("START_FAMILY_QOS_RESULT", Integer.MIN_VALUE));
            }
        }, new IntentFilter("START_FAMILY_QOS_ACTION"));
        NetworkStateHelper.getInstance().checkNetwork(RuntimeEnvironment.getApplication());
        // checkNetwork's outcome is polled because the state is not read back until it equals
        // NETWORK_OTHER.
        FamilyTestSupport.waitFor(() -> NetworkStateHelper.getInstance().getNetworkState() == NetworkStateHelper.NETWORK_OTHER);
        // The account has bought a pack; the QoS cache is loaded (what the sign-in's updateCacheAsync runs,
        // here on the test's thread, so no task another test left in that queue delays it).
        SpeedUpApi.grantSpeedUp(env.server, env.user.account);
        QosCacheUpdater.updateCacheSync(false);
    }

    @After
    public void tearDown() {
        // The same singletons serve every test in the run, so a session left running or a stale
        // cache would carry over.
        QosManager2.getInstance().stopWithReason(102);
        QosManager2.getInstance().resetState();
        QosManager.getInstance().clearCache();
    }

    @Test
    public void startsAndStopsSpeedUp() throws Exception {
        assertEquals(3, QosManager.getInstance().getQosAbilityType());
        assertTrue(QosManager.getInstance().hasProduct(1L));
        // At sign-in no family is chosen yet (familyId 0): the check is answered for the account.
        Family chosen = FamilySessionManager.getInstance().getFamily();
        // An empty Family takes the place of a chosen one (familyId 0) while the cache reloads.
        // The chosen family is then put back, and the ability type must still come out as 3.
        FamilySessionManager.getInstance().setFamily(new Family());
        QosManager.getInstance().clearCache();
        QosCacheUpdater.updateCacheSync(false);
        FamilySessionManager.getInstance().setFamily(chosen);
        assertEquals(3, QosManager.getInstance().getQosAbilityType());

        AtomicLong beat = new AtomicLong();
        // This handler records the qosSn each heartbeat sends, or -1 when it is absent, and
        // answers with an empty "response" element.
        env.server.route("/family/qos/heartbeatQos.action", c -> {
            beat.set(c.l("qosSn", -1));
            c.xml(new CloudServer.Xml("response"));
        });
        QosManager2.getInstance().start();
        FamilyTestSupport.waitFor(() -> startResult.get() != Integer.MIN_VALUE);
        // 0 is the code of a start that succeeded; the refused start below gets -1.
        assertEquals(0, startResult.get());
        assertTrue(QosManager2.getInstance().isRunning());
        long session = SpeedUpApi.runningSession(env.server, env.user.account);
        assertNotEquals(0, session);
        // The heartbeat keeps the session.
        FamilyTestSupport.waitFor(() -> beat.get() == session);

        QosManager2.getInstance().stopWithReason(104);
        // isRunning turns false at once, while the server's session end is waited for because it
        // arrives later.
        assertFalse(QosManager2.getInstance().isRunning());
        FamilyTestSupport.waitFor(() -> SpeedUpApi.runningSession(env.server, env.user.account) == 0);
    }

    @Test
    public void refusedStartIsReported() throws Exception {
        // The service turns the start down.
        env.server.route("/family/qos/startQos.action", c -> {
            // Answering the start with a 400 error makes the result broadcast -1, leaves nothing
            // running and opens no session on the server.
            throw new CloudServer.Fail(400, "QosStartFailed", "no bandwidth left");
        });

        QosManager2.getInstance().start();
        FamilyTestSupport.waitFor(() -> startResult.get() != Integer.MIN_VALUE);
        assertEquals(-1, startResult.get());
        assertFalse(QosManager2.getInstance().isRunning());
        assertEquals(0, SpeedUpApi.runningSession(env.server, env.user.account));
    }
}
