package standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cloud service the app talks to (family cloud API, personal cloud API,
 * smart-photo API, backup SDK, preview images, network check): a small working HTTP server on a
 * free loopback port that stores what it is sent in a data folder (see {@link Store}) and answers
 * from that. Written from the app's own request classes and the SAX/Gson handlers that read the
 * answers.
 *
 * <pre>
 *   CloudServer server = CloudServer.start(dataDir);
 *   ApiConfig.hostOverride = server.baseUrl();   // every *.example host goes here
 *   ...
 *   server.stop();
 * </pre>
 *
 * Requests arrive with their original path and query (the host is dropped), so paths of all the
 * hosts share one table; where two hosts use the same path the handler tells them apart by
 * parameters. Each service area registers its paths in its own file (FamilyApi, PersonalApi,
 * SmartPhotoApi, TransferApi). To add endpoints, write a class with
 * {@code static void register(CloudServer s)} that calls {@link #route(String, Handler)} and add
 * one line to {@link #registerAll()}.
 *
 * Protocol, as the app's parsers read it:
 * <ul>
 * <li>Sign-in: any non-empty token the sign-in stand-in hands out is accepted (unless revoked with
 * {@link Store#revokeToken}); it stands for the account bound with {@link Store#bindToken}, else
 * the default account. The answer carries loginName, sessionKey, sessionSecret.</li>
 * <li>Every other API call must carry a session key it issued: header SessionKey (the backup SDK:
 * header AccessToken, the token /open/oauth2/accessToken.action hands out; on image and data URLs
 * the query parameter sessionKey). Signatures are not checked.</li>
 * <li>Answers are XML (text/xml; UTF-8). Errors: HTTP 400 (404 for what does not exist, 403 for
 * what is refused) with the body {@code <error><code>Name</code><message>text</message></error>},
 * Name being a reason the app's exceptions know (InvalidSessionKey, FileNotFound ...). Smart-photo
 * (/yuntu/) answers are JSON {@code {"code":"success","message":"",...}}, errors the same shape
 * with another code.</li>
 * <li>Upload: the create call answers uploadFileId, fileUploadUrl, fileCommitUrl, fileDataExists
 * (1 when the server already holds data with that MD5). PUT the bytes to fileUploadUrl (header
 * Edrive-UploadFileRange "from-to/*" or Content-Range, else from 0; resumable: the status call
 * gives the bytes held), then call fileCommitUrl: the file is then listed with its size and MD5.
 * Download URLs serve the bytes and honour Range (206).</li>
 * <li>The network check /checkWifi.action answers 204.</li>
 * </ul>
 */
public final class CloudServer {

    /** One endpoint. */
    public interface Handler {
        void handle(Call c) throws Exception;
    }

    /** An error answer: HTTP status plus the reason name and text the app's parsers read. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;
        public final String code;

        public Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixes = new ConcurrentHashMap<>();

    private CloudServer(File dataDir) throws IOException {
        store = new Store(dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-cloud");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        registerAll();
    }

    /** Starts a server on a free loopback port that keeps its data in dataDir. */
    public static CloudServer start(File dataDir) throws IOException {
        CloudServer s = new CloudServer(dataDir);
        s.http.start();
        return s;
    }

    private void registerAll() {
        route("/checkWifi.action", c -> c.status(204));
        FamilyApi.register(this);
        SpeedUpApi.register(this);
        PersonalApi.register(this);
        SmartPhotoApi.register(this);
        TransferApi.register(this);
        YjApi.register(this);
        ContactsApi.register(this);
        PushApi.register(this);
        WebPages.register(this);
    }

    /** e.g. http://127.0.0.1:34567 */
    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Serves one path (exact match, query not included). */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Serves every path that starts with prefix (used when no exact route matches). */
    public void routePrefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Call c = new Call(this, ex);
        try {
            Handler h = routes.get(c.path);
            if (h == null) {
                String best = null;
                for (String p : prefixes.keySet()) {
                    if (c.path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                }
                h = best == null ? null : prefixes.get(best);
            }
            if (h == null) throw new Fail(404, "InvalidArgument", "no such call: " + c.path);
            h.handle(c);
            if (!c.answered) c.xml(new Xml("response"));
        } catch (Fail f) {
            if (!c.answered) c.error(f);
        } catch (Exception | Error e) {
            e.printStackTrace();
            if (!c.answered) c.error(new Fail(500, "InternalError", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- URLs handed to the app

    String downloadUrl(Store.Node n, Store.Session ss) {
        return baseUrl + "/data/download?fileId=" + n.id + "&sessionKey=" + ss.key;
    }

    String thumbUrl(Store.Node n, Store.Session ss, String size) {
        return baseUrl + "/image/thumb?fileId=" + n.id + "&size=" + size + "&sessionKey=" + ss.key;
    }

    String uploadUrl(Store.Upload u, Store.Session ss) {
        return baseUrl + "/data/upload?uploadFileId=" + u.id + "&sessionKey=" + ss.key;
    }

    String commitUrl(Store.Upload u, Store.Session ss) {
        return baseUrl + "/data/commit?uploadFileId=" + u.id + "&sessionKey=" + ss.key;
    }

    // ---------------------------------------------------------------- one request

    /** A request and its answer. */
    public static final class Call {
        public final CloudServer server;
        public final Store store;
        public final HttpExchange ex;
        public final String method;
        public final String path;
        private final Map<String, List<String>> params = new LinkedHashMap<>();
        private byte[] body;
        boolean answered;
        private Store.Session session;

        Call(CloudServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.store = server.store;
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getRawPath();
            parseQuery(ex.getRequestURI().getRawQuery(), false);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(method) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body(), StandardCharsets.UTF_8), true);
            }
        }

        private void parseQuery(String q, boolean form) {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), form);
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1), form);
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        /** Query values keep a literal '+' (the app escapes its own); form bodies read it as space. */
        private static String decode(String s, boolean form) {
            try {
                return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        /** First value of a parameter, null when absent or the text "null". */
        public String p(String name) {
            List<String> v = params.get(name);
            String s = v == null || v.isEmpty() ? null : v.get(0);
            return s == null || s.equals("null") ? null : s;
        }

        /** A required parameter. */
        public String req(String name) {
            String v = p(name);
            if (v == null || v.isEmpty()) throw new Fail(400, "InvalidArgument", "missing " + name);
            return v;
        }

        public long l(String name, long def) {
            String v = p(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "InvalidArgument", "not a number: " + name);
            }
        }

        public boolean bool(String name) {
            String v = p(name);
            return "true".equalsIgnoreCase(v) || "1".equals(v);
        }

        /** All ids given under a name, repeated or joined with ';' or ','. */
        public List<Long> ids(String name) {
            List<Long> out = new ArrayList<>();
            List<String> v = params.get(name);
            if (v == null) return out;
            for (String s : v) {
                for (String part : s.split("[;,]")) {
                    if (!part.trim().isEmpty()) {
                        try {
                            out.add(Long.parseLong(part.trim()));
                        } catch (NumberFormatException e) {
                            throw new Fail(400, "InvalidArgument", "not an id list: " + name);
                        }
                    }
                }
            }
            return out;
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public byte[] body() throws IOException {
            if (body == null) {
                try (InputStream in = ex.getRequestBody()) {
                    body = in.readAllBytes();
                }
            }
            return body;
        }

        /** The session this call carries; answers InvalidSessionKey when there is none. */
        public Store.Session session() {
            if (session == null) {
                String key = header("SessionKey");
                if (key == null) key = header("AccessToken");
                if (key == null) key = p("sessionKey");
                session = store.session(key);
                if (session == null || store.user(session.userId) == null) {
                    throw new Fail(400, "InvalidSessionKey", "session key not valid");
                }
            }
            return session;
        }

        public Store.User user() {
            return store.user(session().userId);
        }

        // ---- answers

        public void status(int status) throws IOException {
            answered = true;
            ex.sendResponseHeaders(status, -1);
        }

        public void bytes(int status, String type, byte[] data) throws IOException {
            answered = true;
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
            }
        }

        public void xml(Xml x) throws IOException {
            bytes(200, "text/xml; charset=utf-8", x.toString().getBytes(StandardCharsets.UTF_8));
        }

        public void json(Object o) throws IOException {
            bytes(200, "application/json; charset=utf-8", new Gson().toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        void error(Fail f) {
            try {
                if (path.startsWith("/yuntu/")) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("code", f.code);
                    m.put("message", f.getMessage());
                    bytes(f.status, "application/json; charset=utf-8", new Gson().toJson(m).getBytes(StandardCharsets.UTF_8));
                } else {
                    Xml x = new Xml("error").el("code", f.code).el("message", f.getMessage());
                    bytes(f.status, "text/xml; charset=utf-8", x.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException ignored) {
                // the client went away
            }
        }
    }

    // ---------------------------------------------------------------- XML

    /** A small XML writer: elements are opened, filled and closed in order. */
    public static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        private final List<String> open = new ArrayList<>();

        public Xml(String root) {
            open(root);
        }

        public Xml open(String name) {
            sb.append('<').append(name).append('>');
            open.add(name);
            return this;
        }

        public Xml close() {
            sb.append("</").append(open.remove(open.size() - 1)).append('>');
            return this;
        }

        public Xml el(String name, Object value) {
            sb.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
            return this;
        }

        static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder(sb);
            for (int i = open.size() - 1; i >= 0; i--) out.append("</").append(open.get(i)).append('>');
            return out.toString();
        }
    }

    // ---------------------------------------------------------------- files and folders in XML

    /**
     * Writes a file or folder element with the names the app's list and info handlers read.
     * A file's parentId is left out where a handler would take it for a folder's field (the
     * personal and backup search parsers).
     */
    void nodeXml(Xml x, Store.Node n, Store.Session ss, boolean withParentId) {
        nodeOpen(x, n, ss, withParentId);
        x.close();
    }

    /** As nodeXml, leaving the element open for more fields. */
    void nodeOpen(Xml x, Store.Node n, Store.Session ss, boolean withParentId) {
        x.open(n.folder ? "folder" : "file");
        x.el("id", n.id);
        if (withParentId || n.folder) x.el("parentId", n.parentId);
        x.el("parentFolderId", n.parentId);
        x.el("name", n.name);
        if (n.folder) {
            x.el("createDate", n.createDate).el("lastOpTime", n.lastOpTime).el("rev", n.rev);
            x.el("path", store.path(n)).el("starLabel", n.star).el("fileCount", store.children(n.id).size());
        } else {
            x.el("size", n.size).el("md5", n.md5).el("createDate", n.createDate).el("lastOpTime", n.lastOpTime);
            x.el("rev", n.rev).el("mediaType", n.mediaType).el("starLabel", n.star).el("favoriteLabel", n.star);
            x.el("orientation", 0).el("animeLabel", n.anime).el("path", store.path(n));
            if (n.mediaType == 1 || n.mediaType == 3) {
                x.open("icon");
                x.el("smallUrl", thumbUrl(n, ss, "240_240")).el("mediumUrl", thumbUrl(n, ss, "480_480"));
                x.el("largeUrl", thumbUrl(n, ss, "1024_1024")).el("max600", thumbUrl(n, ss, "600_600"));
                x.close();
            }
        }
    }

    /** Folders first, then files, in the asked order. */
    static List<Store.Node> order(List<Store.Node> in, String orderBy, boolean descending) {
        List<Store.Node> out = new ArrayList<>(in);
        String by = orderBy == null ? "" : orderBy.toLowerCase(java.util.Locale.US);
        java.util.Comparator<Store.Node> cmp;
        if (by.contains("name") || by.equals("1")) {
            cmp = java.util.Comparator.comparing(n -> n.name.toLowerCase(java.util.Locale.US));
        } else if (by.contains("size") || by.equals("2")) {
            cmp = java.util.Comparator.comparingLong(n -> n.size);
        } else {
            cmp = java.util.Comparator.comparing((Store.Node n) -> n.lastOpTime).thenComparingLong(n -> n.id);
        }
        if (descending) cmp = cmp.reversed();
        out.sort(java.util.Comparator.comparing((Store.Node n) -> !n.folder).thenComparing(cmp));
        return out;
    }

    /** One page (pageNum from 1); all when pageSize is not given. */
    static <T> List<T> page(List<T> in, long pageNum, long pageSize) {
        if (pageSize <= 0) return in;
        long from = Math.max(0, (Math.max(1, pageNum) - 1) * pageSize);
        if (from >= in.size()) return new ArrayList<>();
        return new ArrayList<>(in.subList((int) from, (int) Math.min(in.size(), from + pageSize)));
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
