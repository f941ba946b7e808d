/*
 * Checks that FileOperationAgent reports a server error through its callback. setUp signs in by
 * calling the server's login action over plain HTTP, takes the session fields from the XML reply
 * and installs that session, then builds the agent on a single background thread. The test renames
 * a folder id the server never created and waits on a Result. Its await idles the main looper, so
 * callbacks posted there run on the test thread.
 */
package com.cn21.ecloud.filemanage.api.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.Session;
import com.cn21.sdk.family.netapi.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.CloudServer;

/** Error path: the file operator the cloud file screens use reports the server's error on a failed rename. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationAgentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CloudServer server;
    private FileOperationAgent agent;

    @Before
    public void setUp() throws Exception {
        ApplicationEx.app = RuntimeEnvironment.getApplication();
        server = CloudServer.start(tmp.newFolder("server"));
        // The static host override sends every API call to the local server. tearDown clears it so
        // later tests in the same process are not redirected.
        ApiConfig.hostOverride = server.baseUrl();
        String xml;
        try (InputStream in = new URL(server.baseUrl() + "/loginByOpen189AccessToken.action?accessToken=t").openStream()) {
            xml = new String(in.readAllBytes(), "UTF-8");
        }
        // The session is built from the reply's loginName, sessionKey and sessionSecret elements;
        // tag gives null for any element missing from the reply.
        SessionManager.getInstance().setSession(new Session(tag(xml, "loginName"), tag(xml, "sessionKey"),
                tag(xml, "sessionSecret"), 1800));
        Executor executor = Executors.newSingleThreadExecutor();
        agent = new FileOperationAgent(executor, new CancelController());
    }

    @After
    public void tearDown() {
        ApiConfig.hostOverride = null;
        server.stop();
    }

    @Test
    public void renameOfMissingFolderReportsError() throws Exception {
        Folder missing = new Folder();
        // No node with this id exists on the fresh server, so the rename must fail.
        missing.id = 987654321L;
        Result<Folder> renamed = new Result<>();
        agent.renameFolder(missing, "Nope", renamed);
        renamed.await();
        assertNotNull(renamed.error);
    }

    /** Collects a callback's outcome, running the main looper until it arrives. */
    static class Result<T> extends EmptyTaskCallback<T> {
        /**
         * done is set by whichever callback fires and is polled by await. It is volatile so the
         * loop sees the write.
         */
        volatile boolean done;
        T value;
        Exception error;

        @Override
        public void onPostExecute(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done = true;
        }

        T await() throws InterruptedException {
            // await gives up after 10 seconds, idling the main looper and sleeping 20 ms each
            // round. It fails with "no answer" if neither callback fired, and otherwise returns
            // value, which stays null after onError.
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", done);
            return value;
        }
    }

    private static String tag(String xml, String name) {
        // Matches the first element with this name and captures its text up to the next '<'. For
        // example, <sessionKey>k1</sessionKey> yields k1, and a missing element gives null.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
