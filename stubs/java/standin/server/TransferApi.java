/*
 * Uploads take three calls that share one Store.Upload record, keyed by its id. create checks the
 * target folder and the space left, then records the upload. put writes the request body into the
 * upload's .part file from the given offset and cuts off anything stored past it. commit checks
 * the length and the MD5, adds the file to the store and remembers its node, so a repeated commit
 * answers with the same file. status and dataExists let a client skip bytes the store already
 * holds under the same MD5 and size.
 */
package standin.server;

import standin.server.CloudServer.Call;
import standin.server.CloudServer.Fail;
import standin.server.CloudServer.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the cloud service's data transfer: upload (create, PUT the bytes, resumable
 * status, commit) for the family cloud, the personal cloud and the backup SDK; download with
 * Range; thumbnails and previews as image bytes; head portraits.
 */
final class TransferApi {

    private TransferApi() {
    }

    static void register(CloudServer s) {
        s.route("/family/file/createFamilyFile.action", c -> create(c, c.l("parentId", -1), c.p("fileName"), c.l("fileSize", -1), c.p("fileMd5")));
        s.route("/family/file/createUploadFile.action", c -> create(c, c.l("parentFolderId", -1), c.p("fileName"), c.l("size", -1), c.p("md5")));
        s.route("/createUploadFile.action", c -> create(c, c.l("parentFolderId", -1), c.p("fileName"), c.l("size", -1), c.p("md5")));
        s.route("/family/file/getFamilyFileStatus.action", TransferApi::status);
        s.route("/getUploadFileStatus.action", TransferApi::status);
        s.route("/data/upload", TransferApi::put);
        s.route("/data/commit", TransferApi::commit);
        s.route("/data/download", TransferApi::download);
        s.route("/image/thumb", TransferApi::thumb);
        s.route("/image/clientImageAction", TransferApi::thumb);
        s.route("/image/familyImageAction", TransferApi::thumb);
        s.route("/image/head", TransferApi::head);
    }

    /**
     * The folder an upload goes to: -11 is the caller's personal root; another missing or
     * negative id is the root of the family named by familyId (else the personal root).
     */
    static Store.Node uploadFolder(Call c, long parentId) {
        Store.User u = c.user();
        long familyId = c.l("familyId", 0);
        if (parentId == -11 || parentId <= 0 && familyId <= 0) return c.store.node(u.rootId);
        if (parentId <= 0) return c.store.node(FamilyApi.family(c).rootId);
        Store.Node n = c.store.node(parentId);
        if (n == null || !PersonalApi.readable(c, n) || n.familyId == 0 && n.ownerId != u.id) {
            throw new Fail(404, "InvalidParentFolder", "no such folder");
        }
        if (!n.folder) throw new Fail(400, "ParentNotFolder", "not a folder");
        return n;
    }

    static void create(Call c, long parentId, String name, long size, String md5) throws Exception {
        Store.Node parent = uploadFolder(c, parentId);
        if (name == null || name.isEmpty() || size < 0) throw new Fail(400, "InvalidArgument", "file name and size needed");
        Store.Family f = parent.familyId > 0 ? c.store.family(parent.familyId) : null;
        long room = f != null ? f.space : c.user().capacity;
        long used = FamilyApi.used(c.store, f != null ? f.rootId : c.user().rootId);
        if (used + size > room) throw new Fail(400, "InsufficientStorageSpace", "not enough space");
        Store.Upload u = new Store.Upload();
        synchronized (c.store) {
            u.id = c.store.newId();
            u.userId = c.user().id;
            u.familyId = parent.familyId;
            u.parentId = parent.id;
            u.name = name;
            u.size = size;
            u.md5 = md5 == null ? "" : md5;
            u.baseFileId = c.l("baseFileId", 0);
            c.store.s.uploads.put(u.id, u);
            c.store.save();
        }
        statusXml(c, u);
    }

    static Store.Upload upload(Call c) {
        long id = c.l("uploadFileId", -1);
        if (id < 0 && c.header("UploadFileId") != null) id = Long.parseLong(c.header("UploadFileId").trim());
        Store.Upload u;
        synchronized (c.store) {
            u = c.store.s.uploads.get(id);
        }
        if (u == null || u.userId != c.user().id) throw new Fail(404, "UploadFileNotFound", "no such upload");
        return u;
    }

    static File part(Call c, Store.Upload u) {
        return new File(c.store.uploads, u.id + ".part");
    }

    /** Data the server already holds under this MD5 and size need not be sent again. */
    static boolean dataExists(Call c, Store.Upload u) {
        return u.nodeId > 0 || c.store.hasBlob(u.md5) && c.store.blob(u.md5).length() == u.size;
    }

    static void statusXml(Call c, Store.Upload u) throws Exception {
        File part = part(c, u);
        long have = dataExists(c, u) ? u.size : part.length();
        Xml x = new Xml("uploadFile").el("uploadFileId", u.id).el("size", have).el("dataSize", have);
        x.el("fileUploadUrl", c.server.uploadUrl(u, c.session())).el("fileCommitUrl", c.server.commitUrl(u, c.session()));
        x.el("fileDataExists", dataExists(c, u) ? 1 : 0);
        c.xml(x);
    }

    static void status(Call c) throws Exception {
        statusXml(c, upload(c));
    }

    static final Pattern RANGE = Pattern.compile("(?:bytes[ =])?(\\d+)-(\\d*)(?:/.*)?");

    /** PUT of the bytes from an offset (Edrive-UploadFileRange or Content-Range, else 0). */
    static void put(Call c) throws Exception {
        Store.Upload u = upload(c);
        String range = c.header("Edrive-UploadFileRange");
        if (range == null) range = c.header("Content-Range");
        long from = 0;
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (!m.matches()) throw new Fail(400, "InvalidArgument", "bad range " + range);
            from = Long.parseLong(m.group(1));
        }
        File part = part(c, u);
        if (from > part.length()) throw new Fail(400, "UploadOffsetVerifyFailed", "gap before offset " + from);
        long total;
        try (RandomAccessFile raf = new RandomAccessFile(part, "rw"); InputStream in = c.ex.getRequestBody()) {
            raf.setLength(from);
            raf.seek(from);
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) raf.write(buf, 0, n);
            total = raf.length();
        }
        if (total > u.size) throw new Fail(400, "UploadOffsetVerifyFailed", "more bytes than declared");
        c.xml(new Xml("response"));
    }

    /** Lists the uploaded file in its folder; the answer is the file. */
    static void commit(Call c) throws Exception {
        Store.Upload u = upload(c);
        Store.Node node;
        synchronized (c.store) {
            node = u.nodeId > 0 ? c.store.node(u.nodeId) : null;
        }
        if (node == null) {
            if (c.store.node(u.parentId) == null) throw new Fail(404, "InvalidParentFolder", "the folder is gone");
            File part = part(c, u);
            if (!part.exists() && u.size == 0) Files.write(part.toPath(), new byte[0]);
            if (!(part.exists() && part.length() == u.size) && dataExists(c, u)) {
                Files.copy(c.store.blob(u.md5).toPath(), part.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            if (!part.exists() || part.length() != u.size) {
                throw new Fail(400, "UploadFileVerifyFailed", "received " + part.length() + " of " + u.size + " bytes");
            }
            String md5 = Store.md5(part);
            if (u.md5.matches("[0-9a-fA-F]{32}") && !u.md5.equalsIgnoreCase(md5)) {
                Files.delete(part.toPath());
                throw new Fail(400, "UploadFileVerifyFailed", "MD5 does not match the data");
            }
            node = c.store.addFile(u.parentId, u.name, part, u.userId, u.baseFileId);
            synchronized (c.store) {
                u.nodeId = node.id;
                c.store.save();
            }
        }
        Xml x = new Xml("fileInfo");
        c.server.nodeXml(x, node, c.session(), true);
        c.xml(x);
    }

    /** The file bytes; a Range "bytes=a-b" or "bytes=a-" gives 206 with that part. */
    static void download(Call c) throws Exception {
        Store.Node n = c.store.node(c.l("fileId", -1));
        if (n == null || n.folder || !PersonalApi.readable(c, n)) throw new Fail(404, "FileNotFound", "no such file");
        File blob = c.store.blob(n.md5);
        if (!blob.isFile()) throw new Fail(404, "FileNotFound", "the file has no data");
        long total = blob.length();
        long from = 0;
        long to = total - 1;
        int status = 200;
        String range = c.header("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches()) {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
                if (from > to && total > 0 || from >= total && total > 0) {
                    c.ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                    throw new Fail(416, "InvalidArgument", "range outside the file");
                }
                status = 206;
                c.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
            }
        }
        long length = Math.max(0, to - from + 1);
        c.answered = true;
        c.ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        c.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        c.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + CloudServer.enc(n.name) + "\"");
        if ("HEAD".equals(c.method)) {
            c.ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            c.ex.sendResponseHeaders(status, -1);
            return;
        }
        c.ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        if (length == 0) return;
        try (InputStream in = new FileInputStream(blob); OutputStream out = c.ex.getResponseBody()) {
            in.skipNBytes(from);
            byte[] buf = new byte[65536];
            long left = length;
            int r;
            while (left > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                out.write(buf, 0, r);
                left -= r;
            }
        } catch (IOException e) {
            // the client stopped reading (a paused download)
        }
    }

    /** A picture's own bytes; for other files a plain generated picture of the asked size. */
    static void thumb(Call c) throws Exception {
        Store.Node n = c.store.node(c.l("fileId", -1));
        if (n == null || !PersonalApi.readable(c, n)) throw new Fail(404, "FileNotFound", "no such file");
        File blob = n.folder ? null : c.store.blob(n.md5);
        if (n.mediaType == 1 && blob.isFile()) {
            String lower = n.name.toLowerCase(Locale.US);
            String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg";
            c.bytes(200, type, Files.readAllBytes(blob.toPath()));
            return;
        }
        int w = 240;
        int h = 240;
        Matcher m = Pattern.compile("(\\d+)_(\\d+)").matcher(String.valueOf(c.p("size")));
        if (m.matches()) {
            w = (int) Math.max(1, Math.min(1024, Long.parseLong(m.group(1).substring(0, Math.min(9, m.group(1).length())))));
            h = (int) Math.max(1, Math.min(1024, Long.parseLong(m.group(2).substring(0, Math.min(9, m.group(2).length())))));
        }
        int rgb = (int) (n.id * 2654435761L) & 0x7f7f7f | 0x404040;
        c.bytes(200, "image/png", png(w, h, rgb));
    }

    static void head(Call c) throws Exception {
        Store.User u = c.store.user(c.l("userId", -1));
        if (u == null || u.headMd5.isEmpty() || !c.store.blob(u.headMd5).isFile()) throw new Fail(404, "FileNotFound", "no head portrait");
        c.bytes(200, "image/jpeg", Files.readAllBytes(c.store.blob(u.headMd5).toPath()));
    }

    /** A solid-colour PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + 3 * w];
        for (int i = 0; i < w; i++) {
            row[1 + 3 * i] = (byte) (rgb >> 16);
            row[2 + 3 * i] = (byte) (rgb >> 8);
            row[3 + 3 * i] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) raw.write(row);
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
            (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int len = data.length;
        out.write(new byte[] {(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }
}
