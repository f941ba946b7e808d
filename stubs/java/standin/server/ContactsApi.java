package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the contact server (address book backup, /api/v25/*.do) and the app market
 * (/app/*.action) of the cloud backup. Contacts are kept per user as vCard text under a uuid, in
 * dataDir/contacts.json.
 *
 * <ul>
 * <li>getAccessToken.do (form: appKey, grantType, timestamp, appSignature, accountName and password,
 * or code = URL-encoded Base64 of "ecloudToken:&lt;cloud access token&gt;:&lt;app secret&gt;"):
 * JSON {accessToken, expiresIn, refreshToken, userId}; a code whose cloud token this server did not
 * hand out is refused with {result, errorMsg}. Signatures are not checked.</li>
 * <li>userLoginNotify.do: {result:0}.</li>
 * <li>The address book calls carry accessToken (one getAccessToken.do handed out, else HTTP 403):
 * getCloudStatus.do answers &lt;count&gt;, restoreAddressBook.do &lt;count&gt; and &lt;vcards&gt;
 * (all vCards, one after the other), onekeyBackupAddressBook.do replaces the address book with the
 * &lt;vcard&gt; elements of its body, updateAddressBook.do applies AddLinkman commands (a known uuid
 * replaces that contact, a vCard already kept unchanged keeps its entry) and answers {result:0,
 * vcards:[{clientId, uuid}]}.</li>
 * <li>getAppInfo.action?appinfos=pkg:version|...: the market's entries for those packages (none
 * unless a test adds them with addMarketApp); downloadApp.action?app_id= serves its apk.</li>
 * </ul>
 */
public final class ContactsApi {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONTACT_TOKEN = "contacts";

    /** One app the market knows. */
    public static class MarketApp {
        public int id;
        public String name;
        public String packageName;
        public int versionCode;
        public long apkNodeId;
        public long size;
        public String md5;
    }

    /** What is saved. */
    static class State {
        Map<Long, LinkedHashMap<String, String>> addressBooks = new LinkedHashMap<>();
        List<MarketApp> market = new ArrayList<>();
    }

    private ContactsApi() {
    }

    static void register(CloudServer s) {
        s.route("/api/v25/getAccessToken.do", ContactsApi::accessToken);
        s.route("/api/v25/userLoginNotify.do", c -> c.json(result(0, "")));
        s.route("/api/v25/getCloudStatus.do", ContactsApi::cloudStatus);
        s.route("/api/v25/restoreAddressBook.do", ContactsApi::restore);
        s.route("/api/v25/onekeyBackupAddressBook.do", ContactsApi::onekeyBackup);
        s.route("/api/v25/updateAddressBook.do", ContactsApi::update);
        s.route("/app/getAppInfo.action", ContactsApi::appInfo);
        s.route("/app/downloadApp.action", ContactsApi::downloadApp);
    }

    // ---------------------------------------------------------------- state

    private static synchronized State load(Store store) throws IOException {
        File f = new File(store.dir, "contacts.json");
        State st = null;
        if (f.isFile()) {
            try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                st = GSON.fromJson(r, State.class);
            }
        }
        return st == null ? new State() : st;
    }

    private static synchronized void save(Store store, State st) throws IOException {
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(new File(store.dir, "contacts.json").toPath()),
                StandardCharsets.UTF_8)) {
            GSON.toJson(st, w);
        }
    }

    /** The vCards kept for an account, by uuid (for tests). */
    public static Map<String, String> addressBook(CloudServer s, String account) throws IOException {
        Store.User u = s.store().userByAccount(account);
        LinkedHashMap<String, String> book = u == null ? null : load(s.store()).addressBooks.get(u.id);
        return book == null ? new LinkedHashMap<>() : book;
    }

    /** Ends every contact access token handed out, so the contact server refuses them (for tests). */
    public static void revokeContactTokens(CloudServer s) {
        Store store = s.store();
        synchronized (store) {
            store.s.sessions.values().removeIf(ss -> CONTACT_TOKEN.equals(ss.token));
            store.save();
        }
    }

    /** Puts an app (its apk a file of the store) on the market. */
    public static MarketApp addMarketApp(CloudServer s, String packageName, int versionCode, String name,
            Store.Node apk) throws IOException {
        synchronized (ContactsApi.class) {
            State st = load(s.store());
            MarketApp app = new MarketApp();
            app.id = st.market.size() + 1;
            app.packageName = packageName;
            app.versionCode = versionCode;
            app.name = name;
            app.apkNodeId = apk.id;
            app.size = apk.size;
            app.md5 = apk.md5;
            st.market.add(app);
            save(s.store(), st);
            return app;
        }
    }

    // ---------------------------------------------------------------- sign-in

    private static Map<String, Object> result(int result, String errorMsg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("errorMsg", errorMsg);
        return m;
    }

    static void accessToken(CloudServer.Call c) throws Exception {
        Store.User u = null;
        if ("password".equals(c.p("grantType")) && c.p("accountName") != null && c.p("password") != null) {
            u = c.store.ensureUser(c.p("accountName"));
        } else if ("authorization_code".equals(c.p("grantType")) && c.p("code") != null) {
            Store.Session cloud = c.store.session(cloudToken(c.p("code")));
            u = cloud == null ? null : c.store.user(cloud.userId);
        }
        if (u == null) {
            c.json(result(10001, "invalid authorization"));
            return;
        }
        Store.Session ss = c.store.newSession(u, CONTACT_TOKEN);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accessToken", ss.key);
        m.put("expiresIn", 30L * 24 * 3600);
        m.put("refreshToken", ss.secret);
        m.put("userId", String.valueOf(u.id));
        c.json(m);
    }

    /** The cloud access token inside an authorization code, null when it is not one. */
    private static String cloudToken(String code) {
        try {
            String b64 = URLDecoder.decode(code, "UTF-8");
            String raw = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
            String[] parts = raw.split(":");
            return parts.length >= 2 && parts[0].equals("ecloudToken") ? parts[1] : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The user of the call's contact access token; HTTP 403 without one. */
    private static Store.User contactUser(CloudServer.Call c) {
        Store.Session ss = c.store.session(c.p("accessToken"));
        if (ss == null || !CONTACT_TOKEN.equals(ss.token) || c.store.user(ss.userId) == null) {
            throw new CloudServer.Fail(403, "InvalidAccessToken", "contact access token not valid");
        }
        return c.store.user(ss.userId);
    }

    // ---------------------------------------------------------------- address book

    static void cloudStatus(CloudServer.Call c) throws Exception {
        Store.User u = contactUser(c);
        LinkedHashMap<String, String> book = load(c.store).addressBooks.get(u.id);
        c.xml(new CloudServer.Xml("response").el("result", 0).el("count", book == null ? 0 : book.size()));
    }

    static void restore(CloudServer.Call c) throws Exception {
        Store.User u = contactUser(c);
        LinkedHashMap<String, String> book = load(c.store).addressBooks.get(u.id);
        StringBuilder vcards = new StringBuilder();
        if (book != null) {
            for (String vcard : book.values()) {
                vcards.append(vcard.trim()).append("\r\n");
            }
        }
        c.xml(new CloudServer.Xml("response").el("result", 0).el("count", book == null ? 0 : book.size())
                .el("vcards", vcards.toString()));
    }

    private static NodeList elements(CloudServer.Call c, String tag) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(c.body()));
        return doc.getElementsByTagName(tag);
    }

    static void onekeyBackup(CloudServer.Call c) throws Exception {
        Store.User u = contactUser(c);
        NodeList vcards = elements(c, "vcard");
        synchronized (ContactsApi.class) {
            State st = load(c.store);
            LinkedHashMap<String, String> book = new LinkedHashMap<>();
            for (int i = 0; i < vcards.getLength(); i++) {
                book.put(UUID.randomUUID().toString(), vcards.item(i).getTextContent());
            }
            st.addressBooks.put(u.id, book);
            save(c.store, st);
        }
        c.json(result(0, ""));
    }

    static void update(CloudServer.Call c) throws Exception {
        Store.User u = contactUser(c);
        NodeList commands = elements(c, "command");
        List<Map<String, Object>> answered = new ArrayList<>();
        synchronized (ContactsApi.class) {
            State st = load(c.store);
            LinkedHashMap<String, String> book = st.addressBooks.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
            for (int i = 0; i < commands.getLength(); i++) {
                Element command = (Element) commands.item(i);
                String name = command.getElementsByTagName("commandName").item(0).getTextContent();
                Element vcard = (Element) command.getElementsByTagName("vcard").item(0);
                if (!"AddLinkman".equals(name) || vcard == null) {
                    continue;
                }
                String uuid = vcard.getAttribute("uuid");
                if (uuid.isEmpty() || !book.containsKey(uuid)) {
                    // A contact sent again unchanged keeps its entry instead of being stored twice.
                    uuid = UUID.randomUUID().toString();
                    for (Map.Entry<String, String> e : book.entrySet()) {
                        if (e.getValue().trim().equals(vcard.getTextContent().trim())) uuid = e.getKey();
                    }
                }
                book.put(uuid, vcard.getTextContent());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("clientId", Long.parseLong(vcard.getAttribute("clientId")));
                m.put("uuid", uuid);
                answered.add(m);
            }
            save(c.store, st);
        }
        Map<String, Object> m = result(0, "");
        m.put("vcards", answered);
        c.json(m);
    }

    // ---------------------------------------------------------------- app market

    static void appInfo(CloudServer.Call c) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        String asked = c.p("appinfos") == null ? "" : c.p("appinfos");
        List<MarketApp> market = load(c.store).market;
        for (String item : asked.split("\\|")) {
            String pkg = item.split(":")[0];
            for (MarketApp app : market) {
                if (app.packageName.equals(pkg)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", app.name);
                    m.put("size", String.valueOf(app.size));
                    m.put("package_name", app.packageName);
                    m.put("icon_url", "");
                    m.put("version_code", app.versionCode);
                    m.put("package_hash", app.md5);
                    m.put("id", app.id);
                    out.add(m);
                }
            }
        }
        c.json(out);
    }

    static void downloadApp(CloudServer.Call c) throws Exception {
        long id = c.l("app_id", 0);
        for (MarketApp app : load(c.store).market) {
            Store.Node n = c.store.node(app.apkNodeId);
            if (app.id == id && n != null) {
                c.bytes(200, "application/vnd.android.package-archive", Files.readAllBytes(c.store.blob(n.md5).toPath()));
                return;
            }
        }
        throw new CloudServer.Fail(404, "FileNotFound", "no such app");
    }
}
