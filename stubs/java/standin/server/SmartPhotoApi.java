package standin.server;

import standin.server.CloudServer.Call;
import standin.server.CloudServer.Fail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the smart-photo service (/yuntu/...): the opt-in to classification, its status,
 * the analysis status, and the person and place albums of a family (covers, their photos,
 * renaming). Albums are the tags kept in the store ({@link Store#tagFile}); analysis is
 * immediate, so nothing remains to analyse. The family is the one of the FamilyId header the
 * signed requests carry (or a familyId parameter). Answers are JSON with "code":"success" and the
 * data as flat fields; a failure has another code and a "message".
 */
final class SmartPhotoApi {

    private SmartPhotoApi() {
    }

    static void register(CloudServer s) {
        s.route("/yuntu/applyClassifyStatus", SmartPhotoApi::classifyStatus);
        s.route("/yuntu/applyClassify", SmartPhotoApi::applyClassify);
        s.route("/yuntu/getAnalysisStatus", SmartPhotoApi::analysisStatus);
        s.route("/yuntu/album/getTagCoverList", SmartPhotoApi::covers);
        s.route("/yuntu/album/getTagFileListByTime", SmartPhotoApi::files);
        s.route("/yuntu/album/renameFaceAlbum", SmartPhotoApi::rename);
        s.route("/yuntu/coverFile", SmartPhotoApi::coverImage);
    }

    /** The merchant id and key the app signs with (its placeholders in ApiConstants2). */
    static final String APP_ID = "10001";
    static final String APP_KEY = "family-photo-placeholder-key";

    static Store.Family family(Call c) {
        String id = c.header("FamilyId");
        if (id == null) id = c.p("familyId");
        checkSigned(c, id);
        Store.Family f = null;
        try {
            f = id == null ? null : c.store.family(Long.parseLong(id.trim()));
        } catch (NumberFormatException ignored) {
            // answered below
        }
        if (f == null) throw new Fail(400, "FamilyInfoNotExist", "no such family");
        return f;
    }

    /**
     * The app's signature (headers AppId, Timestamp, Signature, or for a cover picture the
     * parameters appId, timeStamp, signature): the hex HMAC-SHA1 with the key of
     * AppId=ID&FamilyId=FID&Operate=METHOD&RequestURI=PATH&Timestamp=MILLIS.
     */
    static void checkSigned(Call c, String familyId) {
        String appId = c.header("AppId") != null ? c.header("AppId") : c.p("appId");
        String time = c.header("Timestamp") != null ? c.header("Timestamp") : c.p("timeStamp");
        String signature = c.header("Signature") != null ? c.header("Signature") : c.p("signature");
        String data = "AppId=" + appId + "&FamilyId=" + familyId + "&Operate=" + c.method
                + "&RequestURI=" + c.path + "&Timestamp=" + time;
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(APP_KEY.getBytes("UTF-8"), "HmacSHA1"));
            String expected = Store.hex(mac.doFinal(data.getBytes("UTF-8")));
            if (APP_ID.equals(appId) && expected.equalsIgnoreCase(signature)) return;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new Fail(403, "InvalidSignature", "not signed with the app's id and key");
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "success");
        m.put("message", "");
        return m;
    }

    static int applied(Call c, Store.Family f) {
        synchronized (c.store) {
            Integer v = c.store.s.classifyApplied.get(f.id);
            return v == null ? 0 : v;
        }
    }

    /** applyStatus 0 not opened, 1 opened (flat and under classifyStatus). */
    static void classifyStatus(Call c) throws Exception {
        Store.Family f = family(c);
        Map<String, Object> m = ok();
        m.put("applyStatus", applied(c, f));
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("applyStatus", applied(c, f));
        m.put("classifyStatus", inner);
        c.json(m);
    }

    static void applyClassify(Call c) throws Exception {
        Store.Family f = family(c);
        if (c.p("userAccount") == null) throw new Fail(400, "InvalidArgument", "userAccount needed");
        synchronized (c.store) {
            c.store.s.classifyApplied.put(f.id, 1);
            c.store.save();
        }
        c.json(ok());
    }

    static void analysisStatus(Call c) throws Exception {
        Store.Family f = family(c);
        long total = 0;
        for (Store.Node n : c.store.filesBelow(f.rootId)) {
            if (n.mediaType == 1) total++;
        }
        Map<String, Object> m = ok();
        m.put("remain", 0);
        m.put("total", total);
        c.json(m);
    }

    static List<Store.Tag> tags(Call c, Store.Family f, String bigClassId) {
        List<Store.Tag> out = new ArrayList<>();
        synchronized (c.store) {
            for (Store.Tag t : c.store.s.tags) {
                if (t.familyId == f.id && t.bigClassId.equals(bigClassId)) {
                    t.fileIds.removeIf(id -> c.store.node(id) == null);
                    if (!t.fileIds.isEmpty()) out.add(t);
                }
            }
        }
        return out;
    }

    /** Items after lastItemId (a position), one page of them, and the position of the last one. */
    static <T> List<T> after(Call c, List<T> all, Map<String, Object> m) {
        int from = (int) Math.max(0, c.l("lastItemId", 0));
        List<T> page = new ArrayList<>(all.subList(Math.min(from, all.size()),
                (int) Math.min(all.size(), from + Math.max(1, c.l("pageSize", 30)))));
        m.put("itemId", String.valueOf(from + page.size()));
        return page;
    }

    static void covers(Call c) throws Exception {
        Store.Family f = family(c);
        List<Store.Tag> all = tags(c, f, c.req("bigClassId"));
        Map<String, Object> m = ok();
        m.put("albumCount", all.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Tag t : after(c, all, m)) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("bigClassId", t.bigClassId);
            e.put("classId", t.classId);
            e.put("className", t.className);
            e.put("coverFileId", t.fileIds.get(0));
            e.put("fileId", t.fileIds.get(0));
            e.put("count", t.fileIds.size());
            list.add(e);
        }
        m.put("list", list);
        c.json(m);
    }

    static void files(Call c) throws Exception {
        Store.Family f = family(c);
        String classId = c.req("classId");
        String begin = c.p("beginDate") == null ? null : c.p("beginDate").substring(0, Math.min(10, c.p("beginDate").length()));
        String end = c.p("endDate") == null ? null : c.p("endDate").substring(0, Math.min(10, c.p("endDate").length()));
        List<Store.Node> all = new ArrayList<>();
        for (Store.Tag t : tags(c, f, c.req("bigClassId"))) {
            if (!t.classId.equals(classId)) continue;
            for (long id : t.fileIds) {
                Store.Node n = c.store.node(id);
                String day = n.createDate.substring(0, 10);
                if (begin != null && day.compareTo(begin) < 0 || end != null && day.compareTo(end) > 0) continue;
                all.add(n);
            }
        }
        all.sort((a, b) -> b.createDate.compareTo(a.createDate));
        Map<String, Object> m = ok();
        m.put("count", all.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Node n : after(c, all, m)) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("fileId", n.id);
            e.put("fileName", n.name);
            e.put("name", n.name);
            e.put("md5", n.md5);
            e.put("fileSize", n.size);
            e.put("mediaType", n.mediaType);
            e.put("date", n.createDate);
            e.put("createDate", n.createDate);
            list.add(e);
        }
        m.put("list", list);
        c.json(m);
    }

    static void rename(Call c) throws Exception {
        Store.Family f = family(c);
        String name = c.req("destFaceAlbumName");
        boolean found = false;
        synchronized (c.store) {
            for (Store.Tag t : c.store.s.tags) {
                if (t.familyId == f.id && t.bigClassId.equals(c.req("bigClassId")) && t.classId.equals(c.req("classId"))) {
                    t.className = name;
                    found = true;
                }
            }
            c.store.save();
        }
        if (!found) throw new Fail(404, "FileNotFound", "no such album");
        c.json(ok());
    }

    /** A cover picture: the family photo's thumbnail. */
    static void coverImage(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Node n = c.store.node(c.l("fileId", c.l("coverFileId", -1)));
        if (n == null || n.familyId != f.id) throw new Fail(404, "FileNotFound", "no such picture");
        String size = c.p("size") == null ? "240_240" : c.p("size");
        if (n.mediaType == 1 && c.store.blob(n.md5).isFile()) {
            c.bytes(200, "image/jpeg", java.nio.file.Files.readAllBytes(c.store.blob(n.md5).toPath()));
        } else {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,4})_(\\d{1,4})").matcher(size);
            int w = m.matches() ? Math.max(1, Math.min(1024, Integer.parseInt(m.group(1)))) : 240;
            int h = m.matches() ? Math.max(1, Math.min(1024, Integer.parseInt(m.group(2)))) : 240;
            c.bytes(200, "image/png", TransferApi.png(w, h, 0x808080));
        }
    }
}
