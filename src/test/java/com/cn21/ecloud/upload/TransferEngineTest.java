/*
 * Drives TransferService's TransferManager against a local CloudServer, with a session obtained in
 * setUp by a raw sign-in request and handed to SessionManager. Tests add upload or download tasks
 * and resume them. They then poll task snapshots until a task leaves the list, reaches a given
 * state or retry state, or reappears after the service has been shut down and rebuilt from its
 * database. Results are checked against the server's Store directly, not against what the client
 * reports. Test data comes from a Random seeded by its length, so a given size always yields the
 * same bytes.
 */
package com.cn21.ecloud.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cn21.a.transfer.TransferSnapshot;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.family.service.TransferService;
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

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.CloudServer;
import standin.server.Store;

/**
 * The app's transfer service (TransferService and its TransferManager) moving files to
 * and from the stand-in server: upload listed with its MD5, pause and resume, a task rebuilt from
 * the database after the service is rebuilt, and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CloudServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        // Fills the app-wide application field with Robolectric's application before any service
        // is touched.
        ApplicationEx.app = RuntimeEnvironment.getApplication();
        server = CloudServer.start(tmp.newFolder("server"));
        ApiConfig.hostOverride = server.baseUrl();
        // Sign in (the sign-in screen's job) and hand the session to the app.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "/loginByOpen189AccessToken.action?accessToken=token1").openConnection();
        String xml;
        try (InputStream in = c.getInputStream()) {
            xml = new String(readAll(in), "UTF-8");
        }
        // Builds the session from the loginName, sessionKey and sessionSecret elements of the XML
        // reply, with a lifetime value of 1800. Any element missing from the reply becomes null
        // here.
        SessionManager.getInstance().setSession(new Session(tag(xml, "loginName"), tag(xml, "sessionKey"),
                tag(xml, "sessionSecret"), 1800));
        // Keeps the server-side user so tests can reach its root folder id and inspect stored
        // nodes.
        user = server.store().userByAccount(tag(xml, "loginName"));
    }

    @After
    public void tearDown() {
        // Ends this test's tasks. Calling getInstance after shutdown yields a rebuilt service,
        // which the restart tests depend on.
        TransferService.getInstance().shutdown();
        ApiConfig.hostOverride = null;
        server.stop();
    }

    @Test
    public void uploadedFileIsListedWithItsMd5() throws Exception {
        byte[] data = randomBytes(200 * 1024);
        File src = tmp.newFile("notes.txt");
        Files.write(src.toPath(), data);

        TransferManager tm = TransferService.getInstance().getTransferManager();
        long id = tm.addUpload(user.rootId, src.getPath(), "notes.txt");
        // resumeTask starts the transfer. waitGone then blocks until the task finishes and drops
        // out of the list.
        tm.resumeTask(id);

        waitGone(tm, id);
        Store.Node listed = null;
        // Scans the root folder's children on the server. If several had this name, the last one
        // would be kept.
        for (Store.Node n : server.store().children(user.rootId)) {
            if ("notes.txt".equals(n.name)) listed = n;
        }
        assertNotNull(listed);
        // md5 returns lowercase hex, so the comparison ignores case rather than depend on how the
        // store writes the digest.
        assertTrue(md5(data).equalsIgnoreCase(listed.md5));
    }

    @Test
    public void pausedTaskWaitsAndResumesAfterServiceRebuilt() throws Exception {
        byte[] data = randomBytes(100 * 1024);
        // Puts the file straight into the server store, so the download has something to fetch
        // without an upload first.
        Store.Node node = server.store().addFile(user.rootId, "clip.mp4", data);
        File dest = new File(tmp.getRoot(), "clip.mp4");

        TransferManager tm = TransferService.getInstance().getTransferManager();
        // Passes the node id, size, expected MD5 and destination path; the trailing 0 and nulls
        // are left empty.
        long id = tm.addDownload(node.id, data.length, md5(data), dest.getPath(), 0, null, null);
        // Added tasks start paused: nothing is fetched until resumed.
        assertEquals(0, tm.getTaskSnapshot(id).state);
        // Pausing and then waiting 300 ms checks that nothing reaches the destination while the
        // task is held.
        tm.pauseTask(id);
        Thread.sleep(300);
        assertFalse(dest.exists());

        // The app restarts: the service is rebuilt and reloads the task from its database.
        TransferService.getInstance().shutdown();
        TransferManager tm2 = TransferService.getInstance().getTransferManager();
        // The rebuilt manager may list its reloaded task only after a delay, so this polls until
        // exactly one task is listed. That task is the saved download and is resumed by its
        // restored id.
        TransferSnapshot restored = waitListed(tm2);
        tm2.resumeTask(restored.id);

        waitGone(tm2, restored.id);
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void uploadContextRestoredFromItsSavedFormKeepsTheFinalFileId() throws Exception {
        UploadContext saved = new UploadContext(user.rootId, 7L, tmp.newFile("done.txt").getPath(), "done.txt");
        saved.setFinalFileId(42);
        // Serializes the context with toJsonContext and reads it back through the JSON
        // constructor. The final file id 42 set beforehand must reach the rebuilt file info.
        assertEquals(42, new UploadContext(saved.toJsonContext()).buildFileInfo().id);
    }

    @Test
    public void downloadWithWrongMd5IsRetriedThenFails() throws Exception {
        byte[] data = randomBytes(10 * 1024);
        Store.Node node = server.store().addFile(user.rootId, "bad.bin", data);
        File dest = new File(tmp.getRoot(), "bad.bin");

        TransferManager tm = TransferService.getInstance().getTransferManager();
        // Passes a checksum that is not the data's own, so every completed fetch fails its check.
        long id = tm.addDownload(node.id, data.length, "00000000000000000000000000000000", dest.getPath(), 0, null, null);
        tm.resumeTask(id);

        // Polls for up to 20 seconds, since the task is retried before it settles in state 5. If
        // the deadline passes, the assert below fails with the state reached.
        long end = System.currentTimeMillis() + 20000;
        while (tm.getTaskSnapshot(id).state != 5 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(5, tm.getTaskSnapshot(id).state);
        // No file may remain at the destination after the failed checks.
        assertFalse(dest.exists());
    }

    @Test
    public void downloadWithoutNetworkWaitsThenResumes() throws Exception {
        byte[] data = randomBytes(10 * 1024);
        File dest = new File(tmp.getRoot(), "late.bin");
        TransferManager tm = TransferService.getInstance().getTransferManager();
        long id = downloadWithoutNetwork(tm, data, dest);
        // The task waits for the network instead of failing.
        assertEquals(1, tm.getTaskSnapshot(id).retryState);
        assertEquals(2, tm.getTaskSnapshot(id).state);

        // Points the client back at the server before resuming, so the waiting task can now
        // complete.
        ApiConfig.hostOverride = server.baseUrl();
        tm.resumeTask(id);
        waitGone(tm, id);
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void downloadCancelledWhileWaitingForNetworkStaysGoneAfterRestart() throws Exception {
        TransferManager tm = TransferService.getInstance().getTransferManager();
        long id = downloadWithoutNetwork(tm, randomBytes(10 * 1024), new File(tmp.getRoot(), "gone.bin"));
        assertEquals(1, tm.getTaskSnapshot(id).retryState);
        tm.cancelTask(id);
        // Gives the cancel half a second to be recorded before the service is shut down.
        Thread.sleep(500);

        // The app restarts: the cancelled download is not reloaded from the database.
        TransferService.getInstance().shutdown();
        TransferManager tm2 = TransferService.getInstance().getTransferManager();
        // Waits half a second for any reload before checking that nothing was restored.
        Thread.sleep(500);
        assertTrue(tm2.listTasks().isEmpty());
    }

    /** Starts a download of data into dest while nothing answers, and waits until it waits for the network. */
    private long downloadWithoutNetwork(TransferManager tm, byte[] data, File dest) throws Exception {
        // The server node takes the destination's file name, so each caller's file is distinct.
        Store.Node node = server.store().addFile(user.rootId, dest.getName(), data);
        // Called before the task is added, so the very first attempt finds no network.
        FamilyTestSupport.noNetwork();

        long id = tm.addDownload(node.id, data.length, md5(data), dest.getPath(), 0, null, null);
        tm.resumeTask(id);
        long end = System.currentTimeMillis() + 10000;
        // The loop ends on retry state 1 or after 10 seconds. The id is returned either way, so
        // callers assert the retry state themselves.
        while (tm.getTaskSnapshot(id).retryState != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return id;
    }

    private static void waitGone(TransferManager tm, long id) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // A task counts as gone once its snapshot is null. The deadline is 20 seconds, polled
        // every 50 ms.
        while (tm.getTaskSnapshot(id) != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        TransferSnapshot s = tm.getTaskSnapshot(id);
        // The message carries the last state and exception, so a stuck task shows why; -1 marks a
        // missing snapshot.
        assertTrue("task still listed, state " + (s == null ? -1 : s.state) + " " + (s == null ? null : s.mLastException),
                s == null);
    }

    private static TransferSnapshot waitListed(TransferManager tm) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (tm.listTasks().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Exactly one task must be listed, and it is returned.
        assertEquals(1, tm.listTasks().size());
        return tm.listTasks().get(0);
    }

    private static String tag(String xml, String name) {
        // Takes the text of the first element with this name, where the text may not contain '<'.
        // For example, "<r><sessionKey>k1</sessionKey></r>" with "sessionKey" gives "k1", and a
        // missing element gives null.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        // Seeding with the length makes the bytes repeatable: randomBytes(10 * 1024) always
        // returns the same array.
        new Random(n).nextBytes(b);
        return b;
    }

    public static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        // "%02x" pads each byte to two lowercase hex digits (0x0a gives "0a"), giving 32
        // characters for the digest.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
