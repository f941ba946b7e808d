package com.cn21.sharefileserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sharefileserver.services.DaemonService;
import com.cn21.sharefileserver.util.AppUtils;
import com.cn21.sharefileserver.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * J35 as the app starts it (under ApplicationEx): CommonUtils.startLanServer, which
 * MainPageActivity calls when family sharing is on, starts DaemonService with the app's own
 * LanServerPlatformImpl; a client of the signed-in account then lists a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LanShareStartTest {

    @Test
    public void appStartsTheServerForTheSignedInAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("UserName", "13800000000").commit();
        try (ServerSocket s = new ServerSocket(0); DatagramSocket d = new DatagramSocket(0)) {
            Config.httpPort = s.getLocalPort();
            Config.udpPort = d.getLocalPort();
        }
        Config.broadcastAddress = "127.0.0.1";

        CommonUtils.startLanServer(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), started.getComponent().getClassName());
        ServiceController<DaemonService> service = Robolectric.buildService(DaemonService.class, started).create().startCommand(0, 1);
        try {
            long ts = System.currentTimeMillis();
            String dir = app.getFilesDir().getAbsolutePath();
            String reply = http("GET / HTTP/1.0\r\ncommand: 2\r\nclientid: c1\r\ncloudid: 13800000000\r\ntimestamp: " + ts
                    + "\r\nappsignature: " + AppUtils.buildSignature(2, ts, "DEMOCLIENT") + "\r\nfilefullpath: " + dir + "\r\n\r\n");
            String body = URLDecoder.decode(reply.substring(reply.indexOf("\r\n\r\n") + 4), "utf-8");
            assertTrue(body, body.contains("\"result\":0"));
        } finally {
            service.destroy();
        }
    }

    private static String http(String request) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", Config.port)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            return reply.toString("UTF-8");
        }
    }
}
