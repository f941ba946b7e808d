/*
 * Starts DaemonService the way the app does, with a TestPlatform as its "platform" extra. Its
 * storage is a temporary folder set up as mounted external storage holding a ten-byte hello.txt.
 * Tests talk to it over raw HTTP/1.0 on loopback. Commands send a signed header block built by
 * sign, uploads are POSTs with filename and dirpath headers, and downloads are GETs by
 * filefullpath. Replies carry URL-encoded JSON bodies and are read until the server closes the
 * connection. Free ports are picked before each start, and the discovery broadcast is kept on
 * loopback.
 */
package com.cn21.sharefileserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cn21.sharefileserver.bean.BroastCastMsg;
import com.cn21.sharefileserver.lanplatform.LanServerPlatformImportApi;
import com.cn21.sharefileserver.services.DaemonService;
import com.cn21.sharefileserver.util.AppUtils;
import com.cn21.sharefileserver.util.Config;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The LAN file share server, started as the app starts it, used over loopback HTTP and UDP. */
@RunWith(RobolectricTestRunner.class)
public class LanShareServerTest {
    /** What the app passes as the "platform" extra (LanServerPlatformImpl in the app). */
    public static class TestPlatform extends LanServerPlatformImportApi {
        /**
         * "user1" is the cloudid header that sign sends, so signed commands name this user.
         */
        @Override public String getCloudId() { return "user1"; }
        @Override public boolean isEnableHomeShare() { return true; }
        @Override public boolean isEnableHomeVideoShare() { return true; }
        @Override public boolean isEnableHomeAlbumShare() { return true; }
        @Override public boolean isFamilyMember(String userId) { return false; }
        @Override public String getCloudDownLoadPath(String tag) { return null; }
        @Override public boolean isDaemonServiceRunning(String serviceName) { return true; }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ServiceController<DaemonService> service;
    private File root;

    @Before
    public void startServer() throws Exception {
        root = tmp.newFolder("share");
        // The shared storage, the sd card, is this folder.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Ten bytes, "0123456789", which the range download reads from.
        Files.write(new File(root, "hello.txt").toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        // Must run before the service starts, so the server binds the ports chosen here.
        freePortsOnLoopback();
        Intent intent = new Intent().putExtra("platform", new TestPlatform());
        // create then startCommand with flags 0 and start id 1, delivering the intent as a start
        // would.
        service = Robolectric.buildService(DaemonService.class, intent).create().startCommand(0, 1);
    }

    /** The server's ports: free ones, and its discovery broadcast kept on loopback. */
    static void freePortsOnLoopback() throws Exception {
        // Binding port 0 makes the system pick free ports. Both sockets close when the try block
        // ends, so the server can bind the same numbers.
        try (ServerSocket s = new ServerSocket(0); DatagramSocket d = new DatagramSocket(0)) {
            Config.httpPort = s.getLocalPort();
            Config.udpPort = d.getLocalPort();
        }
        Config.broadcastAddress = "127.0.0.1";
    }

    @After
    public void stopServer() {
        // Destroying the service after each test ends the server before the next test starts
        // another.
        service.destroy();
    }

    @Test
    public void browseEditAndDownloadWithRange() throws Exception {
        String dir = root.getAbsolutePath();
        // The commands that follow must each report result 0 and together leave the root holding
        // only docs, hello.txt and new.txt, with docs empty, as the listing checks below confirm.
        assertEquals(0, command(5, "filefullpath", dir, "filename", "docs").get("result").getAsInt());
        JsonObject up = json(upload(dir + "/docs", "up.txt", "uploaded"));
        assertEquals(0, up.get("result").getAsInt());
        assertEquals("uploaded", read(new File(root, "docs/up.txt")));
        assertEquals(0, command(3, "filefullpath", dir + "/docs/up.txt", "filename", "new.txt").get("result").getAsInt());
        assertEquals(0, command(9, "filefullpath", dir + "/hello.txt", "dirpath", dir + "/docs").get("result").getAsInt());
        assertEquals(0, command(7, "filefullpath", dir + "/docs/new.txt", "dirpath", dir).get("result").getAsInt());
        assertEquals(0, command(6, "filefullpath", dir + "/docs/hello.txt").get("result").getAsInt());
        // The disk command's content must mention freespace for the shared path.
        assertTrue(command(8, "diskpath", dir).get("content").getAsString().contains("freespace"));

        JsonObject list = command(2, "filefullpath", dir);
        // content is itself a JSON string, so it is parsed a second time to reach items.
        JsonArray items = JsonParser.parseString(list.get("content").getAsString()).getAsJsonObject().getAsJsonArray("items");
        // The three entries must come back in this order: docs, hello.txt, new.txt.
        assertEquals(3, items.size());
        assertEquals("docs", items.get(0).getAsJsonObject().get("fileName").getAsString());
        assertEquals("hello.txt", items.get(1).getAsJsonObject().get("fileName").getAsString());
        assertEquals("new.txt", items.get(2).getAsJsonObject().get("fileName").getAsString());
        assertEquals(0, new File(root, "docs").list().length);

        String reply = http("GET /?filefullpath=" + URLEncoder.encode(dir + "/hello.txt", "utf-8") + " HTTP/1.0\r\n"
                + "Range: bytes=2-5\r\n\r\n", null);
        assertTrue(reply, reply.startsWith("HTTP/1.0 206 Partial Content"));
        assertTrue(reply.contains("Content-Range: bytes 2-5/10"));
        assertEquals("2345", reply.substring(reply.indexOf("\r\n\r\n") + 4));
    }

    @Test
    public void cutUploadIsNotKeptAndItsRetryIsWhole() throws Exception {
        String dir = root.getAbsolutePath();
        String reply;
        try (Socket socket = new Socket("127.0.0.1", Config.port)) {
            socket.setSoTimeout(5000);
            // Announces 8 bytes but sends only "upl" before closing the output.
            socket.getOutputStream().write(("POST / HTTP/1.0\r\nfilename: up.txt\r\ndirpath: " + URLEncoder.encode(dir, "utf-8")
                    + "\r\ncontent-length: 8\r\n\r\nupl").getBytes(StandardCharsets.UTF_8));
            socket.shutdownOutput();  // the client is gone after 3 of its 8 bytes
            // readAllBytes returns once the server closes the connection, or throws after the 5
            // second timeout.
            reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
        // The cut-off upload is answered with result -111.
        assertEquals(-111, json(reply).get("result").getAsInt());
        // A full retry under the same name must succeed and leave the eight bytes "uploaded", not
        // the three from the cut-off request.
        assertEquals(0, json(upload(dir, "up.txt", "uploaded")).get("result").getAsInt());
        assertEquals("uploaded", read(new File(root, "up.txt")));
    }

    @Test
    public void uploadOutsideTheSharedStorageIsRefused() throws Exception {
        File elsewhere = tmp.newFolder("elsewhere");
        // The folder lies outside the external storage root, so the upload is refused with -12 and
        // no file is written.
        assertEquals(-12, json(upload(elsewhere.getAbsolutePath(), "up.txt", "uploaded")).get("result").getAsInt());
        assertFalse(new File(elsewhere, "up.txt").exists());
    }

    @Test
    public void downloadOutsideTheSharedStorageIsRefused() throws Exception {
        File other = new File(tmp.newFolder("elsewhere"), "notes.txt");
        Files.write(other.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        // A download path outside the root must be answered 403.
        String reply = http("GET /?filefullpath=" + URLEncoder.encode(other.getAbsolutePath(), "utf-8") + " HTTP/1.0\r\n\r\n", null);
        assertTrue(reply, reply.startsWith("HTTP/1.0 403 Forbidden"));
    }

    @Test
    public void discoveredOverUdpFromAnotherAddress() throws Exception {
        DatagramSocket client = null;
        for (int p = Config.udpPort + 1; client == null && p < Config.udpPort + 5; p++) {
            try {
                client = new DatagramSocket(new InetSocketAddress("127.0.0.2", p));
            } catch (Exception busy) {
                // next port
            }
        }
        // Each receive waits at most 500 ms.
        client.setSoTimeout(500);
        byte[] probe = "21cn-probe".getBytes(StandardCharsets.UTF_8);
        DatagramPacket reply = new DatagramPacket(new byte[2048], 2048);
        // Sends up to 11 probes; the timeout after the eleventh is rethrown.
        for (int attempt = 0; ; attempt++) {  // the server's socket may not be bound yet
            client.send(new DatagramPacket(probe, probe.length, InetAddress.getByName("127.0.0.1"), Config.udpPort));
            try {
                client.receive(reply);
                break;
            } catch (java.net.SocketTimeoutException e) {
                if (attempt == 10) throw e;
            }
        }
        client.close();
        // Decodes only the received length of the buffer into BroastCastMsg.
        BroastCastMsg msg = new Gson().fromJson(new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8), BroastCastMsg.class);
        // The reply splits the port: httpPort plus the character code of the second character of
        // secret must equal Config.port, the port the tests connect to.
        assertEquals(Config.port, msg.httpPort + msg.secret.charAt(1));
        assertEquals(0, msg.bind);
    }

    @Test
    public void pairingAddsTheUserAfterTheOwnerAgrees() throws Exception {
        // Before pairing, command 32 from this client is refused with -12.
        assertEquals(-12, command(32, "client", "DEMOCLIENT").get("result").getAsInt());
        // Command 31 from the same client is accepted and leads to a dialog on the main thread.
        assertEquals(0, command(31, "client", "DEMOCLIENT").get("result").getAsInt());
        // Runs the main looper so the dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles again so the click's handling completes before command 32 is repeated.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, command(32, "client", "DEMOCLIENT").get("result").getAsInt());
    }

    @Test
    public void badSignatureAndUnknownCommandAreRefused() throws Exception {
        // Sends a stale timestamp of 1 and the signature "00", which must be refused with -16.
        String bad = http("GET / HTTP/1.0\r\ncommand: 2\r\nclientid: c1\r\ncloudid: user1\r\ntimestamp: 1\r\n"
                + "appsignature: 00\r\nfilefullpath: " + root.getAbsolutePath() + "\r\n\r\n", null);
        assertEquals(-16, json(bad).get("result").getAsInt());
        // A command the server does not know gets no reply at all.
        String unknown = sign(99) + "\r\n";
        // The header block from sign already ends in a line break, and the extra "\r\n" ends the
        // headers. An empty string means the server closed without sending anything.
        assertEquals("", http("GET / HTTP/1.0\r\n" + unknown, null));
        // A correctly signed listing of a missing path returns -2 and must not create that path.
        assertEquals(-2, command(2, "filefullpath", root.getAbsolutePath() + "/missing").get("result").getAsInt());
        assertFalse(new File(root, "missing").exists());
    }

    private String sign(int cmd) {
        // The same timestamp goes into both the header and the signature, so the server can check
        // them against each other.
        long ts = System.currentTimeMillis();
        return "command: " + cmd + "\r\nclientid: c1\r\ncloudid: user1\r\ntimestamp: " + ts
                + "\r\nappsignature: " + AppUtils.buildSignature(cmd, ts, "DEMOCLIENT") + "\r\n";
    }

    private JsonObject command(int cmd, String... headers) throws Exception {
        StringBuilder req = new StringBuilder("GET / HTTP/1.0\r\n").append(sign(cmd));
        // Headers come in name and value pairs, with each value URL-encoded. For example,
        // "filefullpath" with "/a b" is sent as "filefullpath: %2Fa+b".
        for (int i = 0; i < headers.length; i += 2) {
            req.append(headers[i]).append(": ").append(URLEncoder.encode(headers[i + 1], "utf-8")).append("\r\n");
        }
        // The final blank line ends the header block.
        return json(http(req.append("\r\n").toString(), null));
    }

    private String upload(String dirPath, String name, String body) throws Exception {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        // content-length is the UTF-8 byte count, for example 8 for "uploaded".
        return http("POST / HTTP/1.0\r\nfilename: " + name + "\r\ndirpath: " + URLEncoder.encode(dirPath, "utf-8")
                + "\r\ncontent-length: " + data.length + "\r\n\r\n", data);
    }

    static JsonObject json(String reply) throws Exception {
        // Takes everything after the first blank line and URL-decodes it before parsing it as a
        // JSON object.
        String body = reply.substring(reply.indexOf("\r\n\r\n") + 4);
        return JsonParser.parseString(URLDecoder.decode(body, "utf-8")).getAsJsonObject();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Writes the request and the optional body on a new connection, then reads until the server
     * closes it.
     */
    static String http(String request, byte[] body) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", Config.port)) {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            out.write(request.getBytes(StandardCharsets.UTF_8));
            if (body != null) {
                out.write(body);
            }
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1. A server that keeps the connection open makes the 5
            // second timeout throw.
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            // Returns "" when the server sent no bytes at all.
            return reply.toString("UTF-8");
        }
    }
}
