package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the family's home gateway box (a device on the local network), plain: it answers
 * the app's UDP discovery message (sent to the Wi-Fi gateway address, ports 6001 up) with its
 * description as JSON (DeviceInfo's fields; "self" 1: not another account's box), on loopback.
 * The app listens for the answer on a port of the same range, so the answer goes to each of
 * them. Its HTTP port answers the file commands (POST, header "command"; 2 lists a folder) with
 * {"result":0,"content":"<json>"}: every folder holds the files named in {@link #files}.
 */
public final class GatewayBox implements Closeable {
    static final int BASE_PORT = 6001;

    public final String deviceId;
    public final String deviceName;
    public final String bindCode;
    public final List<String> files = new CopyOnWriteArrayList<>();
    private final DatagramSocket socket;
    private final HttpServer http;

    private GatewayBox(String deviceId, String deviceName, String bindCode) throws java.io.IOException {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.bindCode = bindCode;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        http.createContext("/", this::command);
        http.start();
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), BASE_PORT));
        Thread t = new Thread(this::serve, "gateway-box");
        t.setDaemon(true);
        t.start();
    }

    /** A box on 127.0.0.1 (the Wi-Fi gateway address the test gives the device). */
    public static GatewayBox start(String deviceId, String deviceName, String bindCode) throws java.io.IOException {
        return new GatewayBox(deviceId, deviceName, bindCode);
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                JsonObject o = new JsonObject();
                o.addProperty("deviceId", deviceId);
                o.addProperty("deviceName", deviceName);
                o.addProperty("deviceBindCode", bindCode);
                o.addProperty("deviceType", 1);
                o.addProperty("self", 1); // the asking user's own box (no other account's): its row reads "bound" once bound
                o.addProperty("httpPort", http.getAddress().getPort());
                byte[] answer = o.toString().getBytes(StandardCharsets.UTF_8);
                for (int port = BASE_PORT + 1; port < BASE_PORT + 5; port++) {
                    socket.send(new DatagramPacket(answer, answer.length, in.getAddress(), port));
                }
            } catch (java.io.IOException e) {
                // closed
            }
        }
    }

    private void command(HttpExchange ex) throws java.io.IOException {
        JsonObject content = new JsonObject();
        if ("2".equals(ex.getRequestHeaders().getFirst("command"))) {
            String folder = ex.getRequestHeaders().getFirst("filefullpath");
            folder = folder == null ? "" : java.net.URLDecoder.decode(folder, "UTF-8");
            JsonArray list = new JsonArray();
            for (String name : files) {
                JsonObject f = new JsonObject();
                f.addProperty("fileName", name);
                f.addProperty("filefullpath", folder + "/" + name);
                f.addProperty("fileType", 1);
                f.addProperty("size", 1);
                list.add(f);
            }
            content.add("files", list);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("content", content.toString());
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    @Override
    public void close() {
        socket.close();
        http.stop(0);
    }
}
