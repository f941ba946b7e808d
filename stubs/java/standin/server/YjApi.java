/*
 * Every routed request goes through call. It decrypts params, maps the accessToken to an account,
 * and runs the action while holding the instance lock. It then writes the whole state to yj.json
 * through a temporary file and a move. An IllegalArgumentException from an action, such as the
 * ownership check in mine, becomes a code 10010 reply. The seeding methods take the same lock and
 * save the same way. There is one instance per CloudServer, kept in a weak map that of reads.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * Stand-in for the home-camera service (the yj module's server, base path /app) and the DDNS
 * service the app asks whether a camera is online. It keeps the cameras it knows, which account
 * each is bound to, their settings, alarm messages, cloud recordings and cloud service orders in
 * dataDir/yj.json, and answers from them. Written from the app's request classes (device/api,
 * cloud/api) and the reply models they parse.
 *
 * <p>Protocol, as the app sends it: every call is a form POST with appId, version, clientType,
 * signature and params, where params is the hex of the XXTEA-encrypted text "k=v&amp;k=v..."
 * keyed with the app's secret. The stand-in decrypts params with the secret registered for the
 * appId (the app's own "ehome" from the start, others by {@link #appSecret}; without one it
 * answers code 10007, params not readable) and does not
 * check the signature. accessToken is the user's sign-in token (the account it stands for, as in
 * {@link Store#bindToken}). Answers are JSON {code, msg, ...}: code 0 is success.
 *
 * <p>Cameras: a camera the service knows ({@link #addCamera}) is unbound until someone binds it
 * (bindDevice), or bound to an account from the start ({@link #bindCamera}). It is online once it
 * has joined a network ({@link Camera#online}; a Wi-Fi pairing ends by the test setting it, as the
 * camera would by registering). Billing answers unpaid: an account has no cloud service order
 * unless a test adds one ({@link #addOrder}).
 */
public final class YjApi {

    /** A camera the service knows. */
    public static class Camera {
        public String deviceCode;
        public String nickName;
        /** The account it is bound to, null while unbound. */
        public String owner;
        public boolean online;
        /** "1" cloud camera, "2" card camera. */
        public String cameraType = "1";
        public String firmware = "V1.0.0";
        /** A newer firmware the service offers, null when the camera is up to date. */
        public String newFirmware;
        public int upgradeStep = -1;
        public int pushStatus;
        public String pushInterval = "";
        public int cloudActiveStatus;
        public int sdFormats;
        public int resets;
        public String bindTime;
    }

    /** An alarm message of a camera; day is yyyyMMdd. */
    public static class Message {
        public String deviceCode;
        public String day;
        public String time;
        public String content;
        public String fileName;
    }

    /** A cloud recording; name is startyyyyMMddHHmmss_endyyyyMMddHHmmss.mp4. */
    public static class Recording {
        public String id;
        public String deviceCode;
        public String name;
        public long size;
    }

    /** A cloud service order of an account (status -1 pending, 0 not in use, 1 in use, 2 expired). */
    public static class Order {
        public String orderId;
        public String account;
        public String crmPackageId;
        public String crmPackageName;
        public String deviceCode;
        public int durationType;
        public int type;
        public int status;
        public String startTime;
        public String endTime;
    }

    static class State {
        long nextId = 1;
        Map<String, Camera> cameras = new LinkedHashMap<>();
        List<Message> messages = new ArrayList<>();
        List<Recording> recordings = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<String> behaviorLogs = new ArrayList<>();
    }

    private static final Map<CloudServer, YjApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<CloudServer, YjApi>());
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String BASE = "/app";

    private final CloudServer server;
    private final File file;
    private final Map<String, String> secrets = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private State s;

    private YjApi(CloudServer server) {
        this.server = server;
        this.file = new File(server.store().dir, "yj.json");
        if (file.isFile()) {
            try (InputStreamReader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                s = GSON.fromJson(r, State.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (s == null) {
            s = new State();
        }
    }

    /** The home-camera service of a running stand-in server. */
    public static YjApi of(CloudServer server) {
        return INSTANCES.get(server);
    }

    static void register(CloudServer srv) {
        YjApi api = new YjApi(srv);
        // the app's id and the secret it signs with (ApplicationEx.onCreate's YjApplication.init)
        api.appSecret("ehome", new String(com.cn21.msclib.HelperWraper.sa3f77()));
        INSTANCES.put(srv, api);
        srv.route(BASE + "/device/getDeviceList", c -> api.call(c, api::deviceList));
        srv.route(BASE + "/device/checkBindStatus", c -> api.call(c, api::checkBindStatus));
        srv.route(BASE + "/device/getDDNS", c -> api.call(c, api::ddns));
        srv.route(BASE + "/device/bindDevice", c -> api.call(c, api::bind));
        srv.route(BASE + "/device/unbindDevice", c -> api.call(c, api::unbind));
        srv.route(BASE + "/device/changeDeviceName", c -> api.call(c, api::rename));
        srv.route(BASE + "/push/toggleMsg", c -> api.call(c, api::toggleMsg));
        srv.route(BASE + "/push/getMsgList", c -> api.call(c, api::msgList));
        srv.route(BASE + "/v2/common/formatSD", c -> api.call(c, api::formatSd));
        srv.route(BASE + "/v2/common/resetDevice", c -> api.call(c, api::reset));
        srv.route(BASE + "/v2/device/checkNewFirmware", c -> api.call(c, api::checkFirmware));
        srv.route(BASE + "/v2/device/reqForUpgrade", c -> api.call(c, api::requestUpgrade));
        srv.route(BASE + "/v2/device/checkSchedule", c -> api.call(c, api::checkSchedule));
        srv.route(BASE + "/device/getFileList", c -> api.call(c, api::fileList));
        srv.route(BASE + "/device/getFileUrlById", c -> api.call(c, api::fileUrl));
        srv.route(BASE + "/v2/cloud/getCloudFolderList", c -> api.call(c, api::folderList));
        srv.route(BASE + "/device/getAvailableDeviceList", c -> api.call(c, api::availableDevices));
        srv.route(BASE + "/order/getPackageList", c -> api.call(c, api::packageList));
        srv.route(BASE + "/page/getSalePage", c -> api.call(c, api::salePage));
        srv.route(BASE + "/cloud/bindCloud", c -> api.call(c, api::bindCloud));
        srv.route(BASE + "/collect/behaivorLog", c -> api.call(c, api::behaviorLog));
        srv.route("/ddns/Device!toGetDevice.action", api::ddnsStatus);
        srv.routePrefix("/yj/video/", api::video);
        srv.route("/yj/page/sale.html", c -> c.bytes(200, "text/html; charset=utf-8",
                "<html><body><h1>Cloud service</h1><p>Packages for sale.</p></body></html>".getBytes(StandardCharsets.UTF_8)));
        // help and agreement pages (AppConstants' page URLs)
        srv.routePrefix("/page/", c -> c.bytes(200, "text/html; charset=utf-8",
                ("<html><body><p>" + c.path + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- seeding (tests)

    /** The key the app with this appId encrypts its params with. */
    public void appSecret(String appId, String secret) {
        secrets.put(appId, secret);
    }

    /** A camera the service knows, unbound and offline. */
    public synchronized Camera addCamera(String deviceCode, String nickName) {
        Camera c = new Camera();
        c.deviceCode = deviceCode;
        c.nickName = nickName;
        s.cameras.put(deviceCode, c);
        save();
        return c;
    }

    /** A camera bound to the account, online. */
    public synchronized Camera bindCamera(String account, String deviceCode, String nickName) {
        Camera c = addCamera(deviceCode, nickName);
        c.owner = account;
        c.online = true;
        c.bindTime = Store.now();
        save();
        return c;
    }

    public synchronized Camera camera(String deviceCode) {
        return s.cameras.get(deviceCode);
    }

    /** Stores changes made to a camera's fields. */
    public synchronized void update(Camera c) {
        s.cameras.put(c.deviceCode, c);
        save();
    }

    public synchronized void setOnline(String deviceCode, boolean online) {
        s.cameras.get(deviceCode).online = online;
        save();
    }

    /** An alarm message at time (yyyy-MM-dd HH:mm:ss). */
    public synchronized Message addMessage(String deviceCode, String time, String content) {
        Message m = new Message();
        m.deviceCode = deviceCode;
        m.time = time;
        m.day = time.substring(0, 10).replace("-", "");
        m.content = content;
        m.fileName = deviceCode + "_" + time.replaceAll("[^0-9]", "") + ".jpg";
        s.messages.add(m);
        save();
        return m;
    }

    /** A cloud recording from start to end (yyyyMMddHHmmss). */
    public synchronized Recording addRecording(String deviceCode, String start, String end) {
        Recording r = new Recording();
        r.id = "R" + (s.nextId++);
        r.deviceCode = deviceCode;
        r.name = start + "_" + end + ".mp4";
        r.size = 64;
        s.recordings.add(r);
        save();
        return r;
    }

    /** A cloud service order the account has bought (billing itself always answers unpaid). */
    public synchronized Order addOrder(String account, String packageName, int status) {
        Order o = new Order();
        o.orderId = "O" + (s.nextId++);
        o.account = account;
        o.crmPackageId = "P" + o.orderId;
        o.crmPackageName = packageName;
        o.durationType = 4;
        o.status = status;
        o.startTime = Store.now();
        o.endTime = Store.time(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        s.orders.add(o);
        save();
        return o;
    }

    public synchronized List<String> behaviorLogs() {
        return new ArrayList<>(s.behaviorLogs);
    }

    private synchronized void save() {
        File tmp = new File(file.getParentFile(), "yj.json.tmp");
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(tmp.toPath()), StandardCharsets.UTF_8)) {
            GSON.toJson(s, w);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- request handling

    /** A decrypted request: its params and the account of its token. */
    static final class Req {
        final Map<String, String> p;
        final String account;

        Req(Map<String, String> p, String account) {
            this.p = p;
            this.account = account;
        }

        String get(String k) {
            return p.get(k);
        }
    }

    interface Action {
        Map<String, Object> run(Req r) throws Exception;
    }

    /** A reply with a code and text. */
    static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static Map<String, Object> ok() {
        return reply(0, "success");
    }

    private void call(CloudServer.Call c, Action a) throws IOException {
        Map<String, String> p = decrypt(c.p("appId"), c.p("params"));
        if (p == null) {
            c.json(reply(10007, "params decode error"));
            return;
        }
        String token = p.get("accessToken");
        Store.User u = c.store.userForToken(token);
        if (u == null) {
            c.json(reply(10001, "accessToken invalid"));
            return;
        }
        Map<String, Object> out;
        try {
            synchronized (this) {
                out = a.run(new Req(p, u.account));
                save();
            }
        } catch (IllegalArgumentException e) {
            out = reply(10010, e.getMessage());
        } catch (Exception e) {
            throw new IOException(e);
        }
        c.json(out);
    }

    /** The camera of the request's deviceCode owned by its account (else an error reply). */
    private Camera mine(Req r) {
        Camera cam = s.cameras.get(r.get("deviceCode"));
        if (cam == null || !r.account.equals(cam.owner)) {
            throw new IllegalArgumentException("device not bound to this user");
        }
        return cam;
    }

    private Map<String, Object> deviceInfo(Camera c) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("deviceCode", c.deviceCode);
        d.put("cameraServerUrl", "https://ddns.example/");
        d.put("cameraType", c.cameraType);
        d.put("cameraNickName", c.nickName);
        d.put("linkedType", 2);
        d.put("supportService", "1");
        d.put("status", 1);
        d.put("cloudActiveStatus", c.cloudActiveStatus);
        d.put("activeDate", c.bindTime);
        d.put("pushStatus", c.pushStatus);
        d.put("pushInterval", c.pushInterval);
        String latest = null;
        for (Message m : s.messages) {
            if (m.deviceCode.equals(c.deviceCode)) latest = String.valueOf(parse(m.time));
        }
        d.put("latestMsgTime", latest);
        return d;
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    Map<String, Object> deviceList(Req r) {
        List<Object> data = new ArrayList<>();
        for (Camera c : s.cameras.values()) {
            if (r.account.equals(c.owner)) data.add(deviceInfo(c));
        }
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    Map<String, Object> checkBindStatus(Req r) {
        Camera cam = s.cameras.get(r.get("deviceCode"));
        if (cam == null) {
            return reply(10009, "device does not exist");
        }
        Map<String, Object> m = ok();
        if (cam.owner == null) {
            m.put("bindStatus", 0);
        } else if (cam.owner.equals(r.account)) {
            m.put("bindStatus", 2);
            Map<String, Object> d = deviceInfo(cam);
            d.put("linkedType", "2");
            m.put("data", d);
        } else {
            m.put("bindStatus", 1);
            m.put("msg", "device is bound by another user");
        }
        return m;
    }

    Map<String, Object> ddns(Req r) {
        Camera cam = s.cameras.get(r.get("deviceCode"));
        if (cam == null) {
            return reply(10009, "device does not exist");
        }
        Map<String, Object> m = ok();
        m.put("deviceCode", cam.deviceCode);
        m.put("cameraServerUri", "https://ddns.example/");
        return m;
    }

    Map<String, Object> bind(Req r) {
        Camera cam = s.cameras.get(r.get("deviceCode"));
        if (cam == null) {
            return reply(10009, "device does not exist");
        }
        if (r.account.equals(cam.owner)) {
            return reply(10026, "device already bound by this user");
        }
        if (cam.owner != null) {
            return reply(10023, "device is bound by another user");
        }
        if (!cam.online) {
            return reply(10024, "device is offline");
        }
        cam.owner = r.account;
        cam.bindTime = Store.now();
        if (cam.nickName == null) {
            cam.nickName = cam.deviceCode;
        }
        return ok();
    }

    Map<String, Object> unbind(Req r) {
        Camera cam = mine(r);
        cam.owner = null;
        cam.pushStatus = 0;
        cam.pushInterval = "";
        return ok();
    }

    Map<String, Object> rename(Req r) throws UnsupportedEncodingException {
        Camera cam = mine(r);
        String name = r.get("newDeviceName");
        name = name == null ? "" : URLDecoder.decode(name, "UTF-8").trim();
        if (name.isEmpty()) {
            return reply(10010, "device name is empty");
        }
        cam.nickName = name;
        return ok();
    }

    Map<String, Object> toggleMsg(Req r) {
        Camera cam = mine(r);
        cam.pushStatus = "1".equals(r.get("status")) ? 1 : 0;
        String begin = r.get("beginTime");
        String end = r.get("endTime");
        cam.pushInterval = begin != null && end != null ? begin + "-" + end : "";
        return ok();
    }

    Map<String, Object> msgList(Req r) {
        Camera cam = mine(r);
        List<Object> data = new ArrayList<>();
        for (Message m : s.messages) {
            if (m.deviceCode.equals(cam.deviceCode) && m.day.equals(r.get("date"))) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("date", m.time);
                d.put("content", m.content);
                d.put("fileName", m.fileName);
                data.add(0, d);
            }
        }
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    Map<String, Object> formatSd(Req r) {
        Camera cam = mine(r);
        if (!cam.online) return reply(10024, "device is offline");
        cam.sdFormats++;
        return ok();
    }

    Map<String, Object> reset(Req r) {
        Camera cam = mine(r);
        if (!cam.online) return reply(10024, "device is offline");
        cam.resets++;
        return ok();
    }

    Map<String, Object> checkFirmware(Req r) {
        Camera cam = mine(r);
        Map<String, Object> m = ok();
        m.put("hasNewVersion", cam.newFirmware != null);
        m.put("currentVersion", cam.firmware);
        m.put("newVersion", cam.newFirmware);
        return m;
    }

    Map<String, Object> requestUpgrade(Req r) {
        Camera cam = mine(r);
        if (cam.newFirmware == null) return reply(10025, "firmware is already the newest");
        if (!cam.online) return reply(10024, "device is offline");
        cam.upgradeStep = 0;
        return ok();
    }

    /** The upgrade's stage, one per query: 1 downloading, 4 installing, 5 done (0 when none runs). */
    Map<String, Object> checkSchedule(Req r) {
        Camera cam = mine(r);
        Map<String, Object> m = ok();
        int progress;
        if (cam.upgradeStep < 0) {
            progress = 0;
        } else {
            cam.upgradeStep++;
            progress = cam.upgradeStep == 1 ? 1 : cam.upgradeStep == 2 ? 4 : 5;
            if (progress == 5) {
                cam.firmware = cam.newFirmware;
                cam.newFirmware = null;
                cam.upgradeStep = -1;
            }
        }
        m.put("progress", progress);
        return m;
    }

    private List<Recording> recordingsOf(Camera cam) {
        List<Recording> out = new ArrayList<>();
        for (Recording rec : s.recordings) {
            if (rec.deviceCode.equals(cam.deviceCode)) out.add(rec);
        }
        return out;
    }

    /** The recordings whose name starts with path (a day yyyyMMdd; empty lists them all). */
    Map<String, Object> fileList(Req r) {
        Camera cam = mine(r);
        String path = r.get("path") == null ? "" : r.get("path").replace("/", "");
        List<Object> data = new ArrayList<>();
        for (Recording rec : recordingsOf(cam)) {
            if (rec.name.startsWith(path)) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", rec.id);
                d.put("name", rec.name);
                d.put("createDate", rec.name.substring(0, 14));
                d.put("size", rec.size);
                data.add(d);
            }
        }
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    Map<String, Object> fileUrl(Req r) {
        mine(r);
        for (Recording rec : s.recordings) {
            if (rec.id.equals(r.get("id"))) {
                Map<String, Object> m = ok();
                m.put("url", server.baseUrl() + "/yj/video/" + rec.id + ".mp4");
                return m;
            }
        }
        return reply(10011, "file does not exist");
    }

    Map<String, Object> folderList(Req r) {
        Camera cam = mine(r);
        TreeSet<String> days = new TreeSet<>();
        for (Recording rec : recordingsOf(cam)) days.add(rec.name.substring(0, 8));
        List<Object> data = new ArrayList<>();
        for (String d : days) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", d);
            f.put("packageName", d);
            data.add(f);
        }
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    Map<String, Object> availableDevices(Req r) {
        List<Object> data = new ArrayList<>();
        for (Camera c : s.cameras.values()) {
            if (!r.account.equals(c.owner)) continue;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("deviceCode", c.deviceCode);
            d.put("cameraNickname", c.nickName);
            d.put("status", c.cloudActiveStatus == 1 ? 0 : 1);
            data.add(d);
        }
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    Map<String, Object> packageList(Req r) {
        List<Object> data = new ArrayList<>();
        boolean available = false;
        for (Order o : s.orders) {
            if (!o.account.equals(r.account)) continue;
            if (r.get("deviceCode") != null && o.deviceCode != null && !o.deviceCode.equals(r.get("deviceCode"))) continue;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("orderId", o.orderId);
            d.put("crmPackageId", o.crmPackageId);
            d.put("crmPackageName", o.crmPackageName);
            d.put("deviceCode", o.deviceCode);
            Camera cam = o.deviceCode == null ? null : s.cameras.get(o.deviceCode);
            d.put("cameraNickName", cam == null ? null : cam.nickName);
            d.put("durationType", o.durationType);
            d.put("type", o.type);
            d.put("status", o.status);
            d.put("startTime", o.startTime);
            d.put("endTime", o.endTime);
            data.add(d);
            if (o.status == 0) available = true;
        }
        Map<String, Object> m = ok();
        m.put("data", data);
        m.put("isOrderAvailable", available);
        m.put("page", server.baseUrl() + "/yj/page/sale.html");
        return m;
    }

    Map<String, Object> salePage(Req r) {
        Map<String, Object> m = ok();
        m.put("page", server.baseUrl() + "/yj/page/sale.html");
        return m;
    }

    Map<String, Object> bindCloud(Req r) {
        Camera cam = mine(r);
        String ids = r.get("orderIds");
        if (ids == null) return reply(10010, "no order given");
        for (String id : ids.split(",")) {
            Order found = null;
            for (Order o : s.orders) {
                if (o.orderId.equals(id.trim()) && o.account.equals(r.account)) found = o;
            }
            if (found == null) return reply(10012, "order does not exist");
            found.deviceCode = cam.deviceCode;
            found.status = 1;
        }
        cam.cloudActiveStatus = 1;
        return ok();
    }

    Map<String, Object> behaviorLog(Req r) {
        String logs = r.get("logDataList");
        if (logs != null) {
            for (String l : logs.split(",")) s.behaviorLogs.add(l);
        }
        return ok();
    }

    /** The DDNS service: whether the camera named by bean.ddns is online. */
    private void ddnsStatus(CloudServer.Call c) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        Camera cam;
        synchronized (this) {
            cam = s.cameras.get(c.p("bean.ddns"));
        }
        if (cam == null) {
            m.put("result", 0);
        } else {
            m.put("result", 1);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("ddns", cam.deviceCode);
            d.put("status", cam.online ? 1 : 0);
            m.put("device", d);
        }
        c.json(m);
    }

    /** The bytes of a cloud recording (a placeholder of its recorded size). */
    private void video(CloudServer.Call c) throws IOException {
        String id = c.path.substring("/yj/video/".length()).replace(".mp4", "");
        Recording found = null;
        synchronized (this) {
            for (Recording rec : s.recordings) if (rec.id.equals(id)) found = rec;
        }
        if (found == null) throw new CloudServer.Fail(404, "FileNotFound", "no such recording");
        c.bytes(200, "video/mp4", new byte[(int) found.size]);
    }

    // ---------------------------------------------------------------- params

    /** The request's params: hex, XXTEA with the app's secret, "k=v&k=v" (values as sent). */
    private Map<String, String> decrypt(String appId, String hex) {
        String secret = appId == null ? null : secrets.get(appId);
        if (secret == null || hex == null || hex.isEmpty() || hex.length() % 8 != 0) {
            return null;
        }
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            int[] v = toInts(data);
            int[] k = toInts(secret.getBytes(StandardCharsets.UTF_8));
            if (k.length < 4) {
                int[] key = new int[4];
                System.arraycopy(k, 0, key, 0, k.length);
                k = key;
            }
            xxteaDecrypt(v, k);
            int len = v[v.length - 1];
            if (len < 0 || len > (v.length - 1) * 4) {
                return null;
            }
            byte[] plain = new byte[len];
            for (int i = 0; i < len; i++) {
                plain[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
            }
            Map<String, String> out = new LinkedHashMap<>();
            for (String pair : new String(plain, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int[] toInts(byte[] b) {
        int[] out = new int[(b.length + 3) >>> 2];
        for (int i = 0; i < b.length; i++) {
            out[i >>> 2] |= (b[i] & 0xff) << ((i & 3) << 3);
        }
        return out;
    }

    private static void xxteaDecrypt(int[] v, int[] k) {
        final int delta = 0x9e3779b9;
        int n = v.length - 1;
        if (n < 1) return;
        int rounds = 6 + 52 / (n + 1);
        int sum = rounds * delta;
        int y = v[0];
        int z;
        while (rounds-- > 0) {
            int e = (sum >>> 2) & 3;
            int p;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
            }
            z = v[n];
            y = v[0] -= (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
            sum -= delta;
        }
    }
}
