package standin.server;

import standin.server.CloudServer.Call;
import standin.server.CloudServer.Fail;
import standin.server.CloudServer.Xml;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the personal cloud API (paths at the root: /listFiles.action ...) and the backup
 * SDK's calls to the same service: sign-in, account, the personal folder tree, stars, photo
 * albums and time line, shares, dynamics, messages, the static client configuration files. The
 * folder id -11 is the caller's personal root. Answers carry the element names of the app's
 * com.cn21.ecloud.analysis handlers (and com.cn21.sdk.parser for the backup SDK).
 */
final class PersonalApi {

    private PersonalApi() {
    }

    static void register(CloudServer s) {
        // sign-in and account
        s.route("/loginByOpen189AccessToken.action", c -> FamilyApi.login(c, c.p("accessToken")));
        s.route("/open/oauth2/accessToken.action", PersonalApi::oauthToken);
        s.route("/userLogout.action", c -> {
            c.store.endSession(c.session().key);
            c.xml(new Xml("response"));
        });
        s.route("/clientVersionCheck.action", PersonalApi::versionCheck);
        s.route("/data/release", PersonalApi::releasePackage);
        s.route("/getUserInfoExt.action", c -> userXml(c, c.user()));
        s.route("/updateUserInfoExt.action", PersonalApi::updateUser);
        s.route("/uploadUserHeadPortrait.action", PersonalApi::headPortrait);
        s.route("/getUserInfo.action", PersonalApi::capacity);
        s.route("/getBatchUserInfo.action", PersonalApi::batchUsers);
        s.route("/userVerifyApply.action", c -> {
            c.session();
            if (!String.valueOf(c.p("mobile")).matches("1\\d{10}")) throw new Fail(400, "MobileFormatNotCorrect", "not a mobile number");
            // Only the format of the mobile is checked and no verification text is sent, where the
            // real service sends a code to that number.
            c.xml(new Xml("response"));
        });
        s.route("/getCancelBindCode.action", c -> {
            c.session();
            // No code is sent or kept here; the real service sends one to the safe mobile.
            c.xml(new Xml("response"));
        });
        s.route("/cancelSafeMobile.action", PersonalApi::cancelSafeMobile);
        s.route("/getSafeAccessKey.action", PersonalApi::safeAccessKey);
        s.route("/safeAccessKeyLogin.action", c -> {
            c.session();
            if (c.p("accessKey") == null) throw new Fail(400, "SafeAccessLoginTimeout", "no access key");
            if (!c.p("accessKey").equals(c.session().safeAccessKey)) throw new Fail(400, "VerificationCodeError", "wrong code");
            c.xml(new Xml("response"));
        });
        s.route("/mkt/userSign.action", PersonalApi::userSign);
        s.route("/spaceCardExchange.action", c -> {
            c.session();
            // Every card is unknown in this stub, so no exchange can succeed, unlike the real
            // service, which adds space for a valid card.
            throw new Fail(404, "CardNotFound", "no such card");
        });
        s.route("/listMicroblogBind.action", c -> {
            c.session();
            c.xml(new Xml("microblogBindList"));
        });
        s.route("/microblogShareFile.action", c -> {
            c.session();
            // Always fails, as no microblog binding can exist here (listMicroblogBind always
            // answers an empty list); the real service posts the share to the bound account.
            throw new Fail(400, "NoMicroblogBind", "no microblog bound");
        });
        s.route("/v2Report/userActionReport.action", FamilyApi::report);
        s.route("/include/client/configs/configs.xml", c -> c.xml(new Xml("configs")));
        s.route("/download/client/configs/newtasklist.xml", c -> c.xml(new Xml("tasklist")));
        // files and folders
        s.route("/listFiles.action", c -> list(c, false));
        s.route("/listMediaFiles.action", c -> list(c, true));
        s.route("/listFilesByTime.action", PersonalApi::starred);
        s.route("/getFolderInfo.action", PersonalApi::folderInfo);
        s.route("/getFileInfo.action", PersonalApi::fileInfo);
        s.route("/createFolder.action", PersonalApi::createFolder);
        s.route("/renameFile.action", c -> {
            Store.Node n = own(c, "fileId");
            FamilyApi.rename(c, n, c.req("destFileName"));
            fileXml(c, n);
        });
        s.route("/renameFolder.action", c -> {
            Store.Node n = own(c, "folderId");
            FamilyApi.rename(c, n, c.req("destFolderName"));
            folderXml(c, n);
        });
        s.route("/moveFile.action", c -> {
            Store.Node n = own(c, "fileId");
            FamilyApi.move(c, n, own(c, "destParentFolderId"), c.p("destFileName"));
            fileXml(c, n);
        });
        s.route("/moveFolder.action", c -> {
            Store.Node n = own(c, "folderId");
            FamilyApi.move(c, n, own(c, "destParentFolderId"), c.p("destFolderName"));
            folderXml(c, n);
        });
        s.route("/copyFile.action", c -> {
            Store.Node n = readableNode(c, "fileId");
            Store.Node copy = c.store.copy(n, own(c, "destParentFolderId").id, c.user().id);
            c.store.save();
            fileXml(c, copy);
        });
        s.route("/deleteFile.action", c -> delete(c, own(c, "fileId")));
        s.route("/deleteFolder.action", c -> delete(c, own(c, "folderId")));
        s.route("/batchDeleteFile.action", PersonalApi::batchDelete);
        s.route("/batchMoveFile.action", PersonalApi::batchMove);
        s.route("/batchSaveFile.action", PersonalApi::batchSave);
        s.route("/emptyRecycleBin.action", c -> {
            c.session();
            // Answers without removing anything, where the real service empties the caller's
            // recycle bin.
            c.xml(new Xml("response"));
        });
        s.route("/searchFile.action", PersonalApi::search);
        s.route("/searchFiles.action", PersonalApi::search);
        s.route("/getFileDownloadUrl.action", PersonalApi::downloadUrl);
        s.route("/batchGetFileDownloadUrl.action", PersonalApi::batchDownloadUrl);
        s.route("/setStarFile.action", c -> star(c, own(c, "fileId"), 1));
        s.route("/cancelStarFile.action", c -> star(c, own(c, "fileId"), 0));
        s.route("/batchCancelStarFile.action", c -> {
            for (long id : c.ids("fileIdList")) star(c, ownNode(c, id), 0);
        });
        // photos and albums
        s.route("/photo/listPhotoCover.action", PersonalApi::photoCovers);
        s.route("/photo/listPhotoFile.action", PersonalApi::photoFiles);
        s.route("/photo/getPhotoOpenLog.action", c -> {
            c.session();
            c.xml(new Xml("photoOpenLog").el("openStatus", 1).el("openTime", Store.now()));
        });
        s.route("/photo/createAlbum.action", PersonalApi::createAlbum);
        s.route("/photo/getAlbumInfo.action", c -> albumXml(c, album(c, "albumId")));
        s.route("/photo/modifyAlbumInfo.action", PersonalApi::modifyAlbum);
        s.route("/photo/delAlbum.action", c -> {
            Store.Album a = album(c, "albumId");
            synchronized (c.store) {
                c.store.s.albums.remove(a.id);
                c.store.save();
            }
        });
        s.route("/photo/listAlbums.action", PersonalApi::albums);
        s.route("/photo/listAlbumFiles.action", PersonalApi::albumFiles);
        s.route("/photo/addFileToAlbum.action", c -> albumFiles(c, album(c, "albumId"), c.ids("phFileIdList"), true));
        s.route("/photo/relatedToAlbum.action", c -> albumFiles(c, album(c, "albumId"), c.ids("phFileId"), true));
        s.route("/photo/removeAlbumFile.action", c -> albumFiles(c, album(c, "albumId"), c.ids("phFileIdList"), false));
        s.route("/photo/moveAlbumFile.action", c -> {
            Store.Album from = album(c, "sourceAlbumId");
            Store.Album to = album(c, "targetAlbumId");
            albumFiles(c, to, c.ids("phFileIdList"), true);
            albumFiles(c, from, c.ids("phFileIdList"), false);
        });
        s.route("/photo/setAlbumCover.action", c -> {
            Store.Album a = album(c, "albumId");
            Store.Node n = readableNode(c, "phFileId");
            synchronized (c.store) {
                a.coverFileId = n.id;
                c.store.save();
            }
        });
        s.route("/photo/setShootTime.action", c -> {
            // Only checks that each id is the caller's and keeps no shoot time, unlike the real
            // service, which stores it; photos here always show createDate as their shoot time.
            for (long id : c.ids("phFileIdList")) ownNode(c, id);
            c.xml(new Xml("response"));
        });
        s.route("/tagFiles.action", c -> {
            // Only checks that each id is the caller's; no tags are stored, where the real service
            // keeps them.
            for (long id : c.ids("fileIdList")) ownNode(c, id);
            c.xml(new Xml("response"));
        });
        // shares
        s.route("/createShareLink.action", PersonalApi::createShareLink);
        s.route("/shareFile.action", PersonalApi::shareToUsers);
        s.route("/listShareFiles.action", PersonalApi::sharedByMe);
        s.route("/listBeSharedFiles.action", PersonalApi::sharedWithMe);
        s.route("/listShareFilesDir.action", PersonalApi::shareDir);
        s.route("/getBeShareFileDetails.action", PersonalApi::beSharedDetails);
        s.route("/getShareFileDetails.action", PersonalApi::shareDetails);
        s.route("/cancelShareFile.action", PersonalApi::cancelShare);
        s.route("/copyShareFile.action", PersonalApi::copyShare);
        s.routePrefix("/share/", PersonalApi::sharePage);
        // dynamics and messages
        s.route("/listCloudDynamic.action", PersonalApi::dynamics);
        s.route("/queryUserMessage.action", PersonalApi::messages);
        s.route("/messageArrive.action", PersonalApi::messageRead);
        s.route("/searchMessages.action", PersonalApi::selfMessages);
    }

    /**
     * getSafeAccessKey: a four-digit code for this session, which safeAccessKeyLogin then asks
     * for; printed to the log in place of a text message to the safe mobile.
     */
    static void safeAccessKey(Call c) throws Exception {
        Store.Session ss = c.session();
        synchronized (c.store) {
            ss.safeAccessKey = String.format("%04d", java.util.concurrent.ThreadLocalRandom.current().nextInt(10000));
            c.store.save();
        }
        System.out.println("stand-in server: private zone code for " + c.user().account + ": " + ss.safeAccessKey);
        c.xml(new Xml("response"));
    }

    // ---------------------------------------------------------------- access

    /** Whether the caller may read the node: personal and own, a family's of which the caller is a member, or shared with the caller. */
    static boolean readable(Call c, Store.Node n) {
        Store.User u = c.user();
        if (n.familyId > 0) {
            Store.Family f = c.store.family(n.familyId);
            return f != null && c.store.member(f, u.id) != null;
        }
        if (n.ownerId == u.id) return true;
        synchronized (c.store) {
            for (Store.Share sh : c.store.s.shares) {
                if ((sh.receivers.contains(u.id) || sh.receivers.isEmpty()) && c.store.isBelow(n.id, sh.fileId)) return true;
            }
        }
        return false;
    }

    /** The fixed folders of the personal root by their ids (backup): -12 photos, -14 music, -16 apps; -10 the private zone. */
    static Store.Node special(Call c, long id) {
        String name = id == -12 ? "我的图片" : id == -14 ? "我的音乐" : id == -16 ? "我的应用" : id == -10 ? "私密空间" : null;
        return name == null ? null : c.store.folder(c.user().rootId, name);
    }

    static Store.Node ownNode(Call c, long id) {
        Store.User u = c.user();
        if (id == -11 || id == 0) return c.store.node(u.rootId);
        if (special(c, id) != null) return special(c, id);
        Store.Node n = c.store.node(id);
        if (n == null || !readable(c, n) || n.familyId == 0 && n.ownerId != u.id) throw new Fail(404, "FileNotFound", "no such file or folder");
        return n;
    }

    /** A node the caller may change; -11 (or no id) is the personal root. */
    static Store.Node own(Call c, String param) {
        return ownNode(c, c.l(param, -11));
    }

    static Store.Node readableNode(Call c, String param) {
        long id = c.l(param, -11);
        if (id == -11 || id == 0) return c.store.node(c.user().rootId);
        if (special(c, id) != null) return special(c, id);
        Store.Node n = c.store.node(id);
        if (n == null || !readable(c, n)) throw new Fail(404, "FileNotFound", "no such file or folder");
        return n;
    }

    static Store.Node folderOf(Call c, String param) {
        Store.Node n = readableNode(c, param);
        if (!n.folder) throw new Fail(400, "ParentNotFolder", "not a folder");
        return n;
    }

    // ---------------------------------------------------------------- account

    /**
     * The backup SDK's sign-in: grantType e189_accessToken (e189AccessToken) or password
     * (loginName, password). The access token it answers is a session key of this server.
     */
    static void oauthToken(Call c) throws Exception {
        String grant = String.valueOf(c.p("grantType"));
        Store.User u = null;
        String token = null;
        if (grant.equals("e189_accessToken")) {
            token = c.p("e189AccessToken");
            u = c.store.userForToken(token);
        } else if (grant.equals("password") && c.p("loginName") != null && c.p("password") != null) {
            // Any password is taken here: the user for loginName is found or made by ensureUser
            // and the password is never compared, unlike the real service, which checks it before
            // handing out a token.
            token = "password";
            u = c.store.ensureUser(c.p("loginName"));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        if (u == null) {
            m.put("success", false);
            m.put("resultText", token == null ? "InvalidArgument" : "AccessTokenHasExpired");
            c.bytes(400, "application/json; charset=utf-8", new com.google.gson.Gson().toJson(m).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Store.Session ss = c.store.newSession(u, token);
        m.put("success", true);
        m.put("resultText", "");
        m.put("accessToken", ss.key);
        m.put("expiresIn", 30L * 24 * 3600);
        m.put("loginName", u.account);
        c.json(m);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    static void versionCheck(Call c) throws Exception {
        String version = c.p("version") == null ? "0" : c.p("version");
        Store.Release r;
        synchronized (c.store) {
            r = c.store.s.release;
        }
        Store.Node apk = r == null ? null : c.store.node(r.fileId);
        Xml x = new Xml("clientVersionCheck");
        if (apk != null && compareVersions(version, r.version) < 0) {
            // The app's ClientVersionCheck reads upgrade "0" (or "99", forced) as "update offered".
            x.el("upgrade", "0").el("clientVersion", r.version).el("downloadUrl", c.server.baseUrl() + "/data/release");
            x.el("upgradeTip", r.tip).el("installFileSize", apk.size).el("md5", apk.md5);
        } else {
            x.el("upgrade", "1").el("clientVersion", version).el("downloadUrl", "").el("upgradeTip", "");
            x.el("installFileSize", 0).el("md5", "");
        }
        c.xml(x);
    }

    /** The offered client package, public like an app store download. */
    static void releasePackage(Call c) throws Exception {
        Store.Release r;
        synchronized (c.store) {
            r = c.store.s.release;
        }
        Store.Node apk = r == null ? null : c.store.node(r.fileId);
        if (apk == null) throw new Fail(404, "FileNotFound", "no release");
        c.bytes(200, "application/vnd.android.package-archive", Files.readAllBytes(c.store.blob(apk.md5).toPath()));
    }

    static void userXml(Call c, Store.User u) throws Exception {
        Xml x = new Xml("userInfoExt").el("loginName", u.account).el("headPortraitUrl", u.headUrl);
        x.el("nickname", u.nickname).el("gender", "").el("birthday", "").el("realname", "").el("mobile", u.account);
        x.el("email", "").el("idNumber", "").el("safeMobile", u.safeMobile).el("safeQustion", u.safeQuestion);
        c.xml(x);
    }

    static void updateUser(Call c) throws Exception {
        Store.User u = c.user();
        synchronized (c.store) {
            if (c.p("nickname") != null) u.nickname = c.p("nickname");
            if (c.p("safeMobile") != null) {
                // Any non-null verify code is accepted and never compared, unlike the real
                // service, which checks the code sent to the new safe mobile.
                if (c.p("safeMobileVerifyCode") == null) throw new Fail(400, "InvalidVerifyCode", "verify code needed");
                u.safeMobile = c.p("safeMobile");
            }
            c.store.save();
        }
        userXml(c, u);
    }

    static void cancelSafeMobile(Call c) throws Exception {
        Store.User u = c.user();
        // Any non-null cancel key is accepted without comparison, where the real service requires
        // the code it sent.
        if (c.p("cancelKey") == null) throw new Fail(400, "InvalidVerifyCode", "cancel key needed");
        synchronized (c.store) {
            u.safeMobile = "";
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    /** Keeps the picture of a multipart upload (part "portrait") as the user's head portrait. */
    static void headPortrait(Call c) throws Exception {
        Store.User u = c.user();
        byte[] body = c.body();
        String type = String.valueOf(c.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) throw new Fail(400, "InvalidArgument", "multipart body needed");
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
        int end = text.indexOf("\r\n" + boundary, start);
        if (text.indexOf("filename=") < 0 || start < 0 || end < 0) throw new Fail(400, "InvalidArgument", "no picture in the body");
        byte[] pic = new byte[end - start - 4];
        System.arraycopy(body, start + 4, pic, 0, pic.length);
        File tmp = File.createTempFile("head", ".tmp", c.store.uploads);
        Files.write(tmp.toPath(), pic);
        String md5 = Store.md5(tmp);
        Files.move(tmp.toPath(), c.store.blob(md5).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        synchronized (c.store) {
            u.headMd5 = md5;
            u.headUrl = c.server.baseUrl() + "/image/head?userId=" + u.id + "&v=" + md5;
            c.store.save();
        }
        userXml(c, u);
    }

    static void capacity(Call c) throws Exception {
        Store.User u = c.user();
        Xml x = new Xml("userInfo").el("loginName", u.account).el("capacity", u.capacity);
        x.el("available", Math.max(0, u.capacity - FamilyApi.used(c.store, u.rootId)));
        x.el("maxFilesize", 4L << 30).el("orderAmount", 0);
        c.xml(x);
    }

    static void batchUsers(Call c) throws Exception {
        c.session();
        Xml x = new Xml("userList");
        for (String account : String.valueOf(c.p("account")).split("[;,]")) {
            Store.User u = c.store.userByAccount(account.trim());
            if (u == null) continue;
            x.open("user").el("userAccount", u.account).el("headPortraitUrl", u.headUrl).el("nickname", u.nickname).close();
        }
        c.xml(x);
    }

    /** Daily sign-in: 10 MB more personal space the first time each day. */
    static void userSign(Call c) throws Exception {
        Store.User u = c.user();
        String today = Store.now().substring(0, 10);
        boolean first;
        synchronized (c.store) {
            first = !today.equals(u.lastSignDay);
            if (first) {
                u.lastSignDay = today;
                u.capacity += 10L << 20;
                c.store.save();
            }
        }
        Xml x = new Xml("userSignResult").el("result", first ? 1 : -1);
        x.el("resultTip", first ? "Signed in: 10M more space" : "Already signed in today");
        x.el("activityFlag", 0).el("prizeListUrl", "").el("buttonTip", "").el("buttonUrl", "").el("activityTip", "");
        c.xml(x);
    }

    // ---------------------------------------------------------------- files and folders

    static void fileXml(Call c, Store.Node n) throws Exception {
        Xml x = new Xml("fileInfo");
        c.server.nodeXml(x, n, c.session(), true);
        c.xml(x);
    }

    static void folderXml(Call c, Store.Node n) throws Exception {
        Xml x = new Xml("folderInfo");
        x.el("id", n.id).el("parentFolderId", n.parentId).el("name", n.name).el("path", c.store.path(n));
        x.el("starLabel", n.star).el("createDate", n.createDate).el("lastOpTime", n.lastOpTime).el("rev", n.rev);
        c.xml(x);
    }

    /** listFiles / listMediaFiles: a folder's entries, or with recursive=1 all files below it. */
    static void list(Call c, boolean media) throws Exception {
        Store.Node folder = folderOf(c, "folderId");
        boolean recursive = c.l("recursive", 0) == 1 || media && c.p("folderId") == null;
        List<Store.Node> items = recursive ? c.store.filesBelow(folder.id) : c.store.children(folder.id);
        // The private zone is reached only as folder -10, behind its code: the root leaves it out.
        if (folder.id == c.user().rootId) items.removeIf(n -> n.folder && n.name.equals("私密空间"));
        FamilyApi.listXml(c, items, media);
    }

    /** listFilesByTime: the caller's starred files, one page (its only caller is the star tab). */
    static void starred(Call c) throws Exception {
        List<Store.Node> kept = new ArrayList<>();
        for (Store.Node n : c.store.filesBelow(c.user().rootId)) {
            if (n.star == 1) kept.add(n);
        }
        FamilyApi.listXml(c, kept);
    }

    static void folderInfo(Call c) throws Exception {
        String path = c.p("folderPath");
        if (c.p("folderId") == null && path != null && !path.isEmpty() && !path.equals("/")) {
            folderXml(c, FamilyApi.folderAt(c, c.user().rootId, path));
        } else {
            folderXml(c, folderOf(c, "folderId"));
        }
    }

    static void fileInfo(Call c) throws Exception {
        Store.Node n;
        String path = c.p("filePath");
        if (c.p("fileId") != null) {
            n = readableNode(c, "fileId");
        } else if (c.p("fileName") != null) {
            n = c.store.child(folderOf(c, "parentFolderId").id, c.p("fileName"));
        } else if (path != null) {
            n = c.store.node(c.user().rootId);
            for (String part : path.split("/")) {
                if (!part.isEmpty() && n != null) n = c.store.child(n.id, part);
            }
        } else {
            throw new Fail(400, "InvalidArgument", "fileId, fileName or filePath needed");
        }
        if (n == null) throw new Fail(404, "FileNotFound", "no such file");
        fileXml(c, n);
    }

    static void createFolder(Call c) throws Exception {
        Store.Node parent = own(c, "parentFolderId");
        if (!parent.folder) throw new Fail(400, "ParentNotFolder", "not a folder");
        String rel = c.p("relativePath");
        if (rel != null) {
            for (String part : rel.split("/")) {
                if (!part.isEmpty()) parent = c.store.folder(parent.id, part);
            }
        }
        folderXml(c, c.store.folder(parent.id, c.req("folderName")));
    }

    /** Deletes a node and what it holds (and the shares of what is gone). */
    static void delete(Call c, Store.Node n) {
        if (n.parentId == 0) throw new Fail(403, "PermissionDenied", "the root cannot be deleted");
        synchronized (c.store) {
            c.store.delete(n);
            c.store.s.shares.removeIf(sh -> c.store.node(sh.fileId) == null);
            c.store.save();
        }
    }

    static void batchDelete(Call c) throws Exception {
        List<Store.Node> nodes = new ArrayList<>();
        for (long id : c.ids("fileIdList")) nodes.add(ownNode(c, id));
        for (Store.Node n : nodes) {
            if (c.store.node(n.id) != null) delete(c, n);
        }
    }

    static void batchMove(Call c) throws Exception {
        Store.Node dest = own(c, "destParentFolderId");
        for (long id : c.ids("fileIdList")) FamilyApi.move(c, ownNode(c, id), dest, null);
        c.xml(new Xml("response"));
    }

    /** Copies readable files (e.g. shared or family ones) into a personal folder. */
    static void batchSave(Call c) throws Exception {
        Store.Node dest = own(c, "destParentFolderId");
        List<Store.Node> src = new ArrayList<>();
        for (long id : c.ids("fileIdList")) {
            Store.Node n = c.store.node(id);
            if (n == null || !readable(c, n)) throw new Fail(404, "FileNotFound", "no such file: " + id);
            src.add(n);
        }
        synchronized (c.store) {
            for (Store.Node n : src) c.store.copy(n, dest.id, c.user().id);
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    static void search(Call c) throws Exception {
        FamilyApi.searchXml(c, folderOf(c, "folderId"), c.p("filename") != null ? c.p("filename") : c.p("fileName"), false);
    }

    static void downloadUrl(Call c) throws Exception {
        Store.Node n = readableNode(c, "fileId");
        if (n.folder) throw new Fail(400, "InvalidArgument", "a folder has no download address");
        c.xml(new Xml("response").el("fileDownloadUrl", c.server.downloadUrl(n, c.session())));
    }

    static void batchDownloadUrl(Call c) throws Exception {
        Xml x = new Xml("downloadUrlList");
        for (long id : c.ids("fileId")) {
            Store.Node n = c.store.node(id);
            if (n == null || n.folder || !readable(c, n)) continue;
            x.open("downloadUrl").el("fileId", n.id).el("url", c.server.downloadUrl(n, c.session())).close();
        }
        c.xml(x);
    }

    static void star(Call c, Store.Node n, int star) {
        synchronized (c.store) {
            n.star = star;
            c.store.save();
        }
    }

    // ---------------------------------------------------------------- photos and albums

    static List<Store.Node> photos(Call c) {
        String begin = c.p("beginDate");
        String end = c.p("endDate");
        List<Store.Node> out = new ArrayList<>();
        for (Store.Node n : c.store.filesBelow(c.user().rootId)) {
            if (n.mediaType != 1) continue;
            String day = n.createDate.substring(0, 10);
            if (begin != null && !begin.isEmpty() && day.compareTo(begin.substring(0, Math.min(10, begin.length()))) < 0) continue;
            if (end != null && !end.isEmpty() && day.compareTo(end.substring(0, Math.min(10, end.length()))) > 0) continue;
            out.add(n);
        }
        out.sort((a, b) -> b.createDate.compareTo(a.createDate));
        return out;
    }

    /** One cover per day (timeType 1), month (2) or year (3) holding pictures. */
    static void photoCovers(Call c) throws Exception {
        long timeType = c.l("timeType", 1);
        int len = timeType == 3 ? 4 : timeType == 2 ? 7 : 10;
        Map<String, Store.Node> covers = new LinkedHashMap<>();
        for (Store.Node n : photos(c)) covers.putIfAbsent(n.createDate.substring(0, len), n);
        Xml x = new Xml("photoCoverList").el("count", covers.size());
        long i = 1;
        for (Store.Node n : covers.values()) {
            x.open("coverFile").el("coverId", i++).el("phFileId", n.id).el("timeType", timeType);
            x.el("shootTime", n.createDate).el("createTime", n.createDate).close();
        }
        c.xml(x);
    }

    static void photoFiles(Call c) throws Exception {
        List<Store.Node> list = photos(c);
        Xml x = new Xml("photoFileList").el("count", list.size());
        for (Store.Node n : CloudServer.page(list, c.l("pageNum", 1), c.l("pageSize", 0))) {
            x.open("photoFile").el("phFileId", n.id).el("name", n.name).el("md5", n.md5).el("size", n.size);
            x.el("shootTime", n.createDate).el("createTime", n.createDate).el("starLabel", n.star).close();
        }
        c.xml(x);
    }

    static Store.Album album(Call c, String param) {
        Store.User u = c.user();
        Store.Album a;
        synchronized (c.store) {
            a = c.store.s.albums.get(c.l(param, -1));
        }
        if (a == null || a.userId != u.id) throw new Fail(404, "FileNotFound", "no such album");
        return a;
    }

    static void albumFields(Xml x, Store store, Store.Album a) {
        x.el("albumId", a.id).el("name", a.name).el("count", a.fileIds.size()).el("createTime", a.createTime);
        x.el("memo", a.memo).el("coverFileId", a.coverFileId);
    }

    static void albumXml(Call c, Store.Album a) throws Exception {
        Xml x = new Xml("album");
        albumFields(x, c.store, a);
        Store.Node cover = c.store.node(a.coverFileId);
        if (cover != null) x.el("size", cover.size).el("md5", cover.md5);
        c.xml(x);
    }

    static void createAlbum(Call c) throws Exception {
        Store.User u = c.user();
        String name = c.req("name");
        Store.Album a = new Store.Album();
        synchronized (c.store) {
            for (Store.Album o : c.store.s.albums.values()) {
                if (o.userId == u.id && o.name.equals(name)) throw new Fail(400, "FileAlreadyExists", "an album has this name");
            }
            a.id = c.store.newId();
            a.userId = u.id;
            a.name = name;
            a.memo = c.p("memo") == null ? "" : c.p("memo");
            a.createTime = Store.now();
            c.store.s.albums.put(a.id, a);
            c.store.save();
        }
        albumXml(c, a);
    }

    static void modifyAlbum(Call c) throws Exception {
        Store.Album a = album(c, "albumId");
        synchronized (c.store) {
            if (c.p("name") != null) a.name = c.p("name");
            if (c.p("memo") != null) a.memo = c.p("memo");
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    static void albums(Call c) throws Exception {
        Store.User u = c.user();
        List<Store.Album> list = new ArrayList<>();
        synchronized (c.store) {
            for (Store.Album a : c.store.s.albums.values()) {
                if (a.userId == u.id) list.add(a);
            }
        }
        Xml x = new Xml("albumList").el("count", list.size());
        for (Store.Album a : CloudServer.page(list, c.l("pageNum", 1), c.l("pageSize", 0))) {
            x.open("album");
            albumFields(x, c.store, a);
            x.close();
        }
        c.xml(x);
    }

    /**
     * An album's photos of one phType (1: those with no shoot time, none here, as every photo has
     * its createDate as shoot time; 0: the others), newest shoot time first.
     */
    static void albumFiles(Call c) throws Exception {
        Store.Album a = album(c, "albumId");
        List<Store.Node> files = new ArrayList<>();
        boolean withShootTime = c.l("phType", 0) == 0;
        for (long id : a.fileIds) {
            Store.Node n = c.store.node(id);
            if (n != null && withShootTime) files.add(n);
        }
        files.sort((p, q) -> q.createDate.compareTo(p.createDate));
        Xml x = new Xml("albumFileList").el("count", files.size());
        for (Store.Node n : CloudServer.page(files, c.l("pageNum", 1), c.l("pageSize", 0))) {
            x.open("photoFile").el("albumId", a.id).el("phFileId", n.id).el("md5", n.md5).el("size", n.size);
            x.el("shootTime", n.createDate).el("createTime", n.createDate).el("name", n.name);
            x.el("smallUrl", c.server.thumbUrl(n, c.session(), "240_240"));
            x.el("largeUrl", c.server.thumbUrl(n, c.session(), "1024_1024")).close();
        }
        c.xml(x);
    }

    static void albumFiles(Call c, Store.Album a, List<Long> ids, boolean add) {
        for (long id : ids) {
            Store.Node n = c.store.node(id);
            if (add && (n == null || n.folder || !readable(c, n))) throw new Fail(404, "FileNotFound", "no such picture: " + id);
        }
        synchronized (c.store) {
            for (long id : ids) {
                if (add && !a.fileIds.contains(id)) a.fileIds.add(id);
                if (!add) a.fileIds.remove(id);
            }
            if (a.coverFileId == 0 && !a.fileIds.isEmpty() || !a.fileIds.contains(a.coverFileId)) {
                a.coverFileId = a.fileIds.isEmpty() ? 0 : a.fileIds.get(0);
            }
            c.store.save();
        }
    }

    // ---------------------------------------------------------------- shares

    static Store.Share newShare(Call c, Store.Node n, long type) {
        Store.Share sh = new Store.Share();
        synchronized (c.store) {
            sh.id = c.store.newId();
            sh.fileId = n.id;
            sh.userId = c.user().id;
            sh.shareType = type;
            sh.code = Store.randomHex(6);
            sh.accessCode = type == 3 ? Store.randomHex(2).toLowerCase() : "";
            sh.shareDate = Store.now();
            c.store.s.shares.add(sh);
        }
        return sh;
    }

    /** A link (shareType 1 link, 2 public, 3 private: with an access code, as the app shows it). */
    static void createShareLink(Call c) throws Exception {
        Store.Node n = own(c, "fileId");
        long type = c.l("shareType", 1);
        Store.Share sh = newShare(c, n, type);
        c.store.save();
        String url = c.server.baseUrl() + "/share/" + sh.code;
        Xml x = new Xml("shareLink").el("fileId", n.id).el("url", url).el("accessUrl", url);
        x.el("accessCode", sh.accessCode).el("shareId", sh.id);
        c.xml(x);
    }

    /** Shares a file with accounts (mobiles, ';' or ',' separated). */
    static void shareToUsers(Call c) throws Exception {
        Store.Node n = own(c, "fileId");
        String mobiles = c.p("shareMobile") == null ? "" : c.p("shareMobile");
        Store.Share sh = newShare(c, n, 3);
        synchronized (c.store) {
            for (String m : mobiles.split("[;,]")) {
                if (m.trim().isEmpty()) continue;
                Store.User r = c.store.ensureUser(m.trim());
                if (!sh.receivers.contains(r.id)) sh.receivers.add(r.id);
            }
            if (sh.receivers.isEmpty()) {
                c.store.s.shares.remove(sh);
                throw new Fail(400, "InvalidArgument", "no receiver");
            }
            c.store.save();
        }
        for (long r : sh.receivers) {
            c.store.addMessage(c.store.user(r).account, 2, "Shared file", c.user().account + " shared " + n.name, "");
        }
        c.xml(new Xml("response"));
    }

    static void sharedByMe(Call c) throws Exception {
        Store.User u = c.user();
        List<Store.Share> list = new ArrayList<>();
        synchronized (c.store) {
            for (Store.Share sh : c.store.s.shares) {
                if (sh.userId == u.id && c.store.node(sh.fileId) != null) list.add(sh);
            }
        }
        Xml x = new Xml("shareFileList").el("count", list.size()).open("fileList");
        for (Store.Share sh : CloudServer.page(list, c.l("pageNum", 1), c.l("pageSize", 0))) {
            Store.Node n = c.store.node(sh.fileId);
            x.open("file").el("id", n.id).el("shareId", sh.id).el("shareType", sh.shareType).el("name", n.name);
            x.el("size", n.size).el("reviewStatus", 1).el("status", 0).el("md5", n.md5).el("createDate", n.createDate);
            x.el("rev", n.rev).el("mediaType", n.mediaType).el("shareDate", sh.shareDate).close();
        }
        c.xml(x);
    }

    static void sharedWithMe(Call c) throws Exception {
        Store.User u = c.user();
        List<Store.Share> list = new ArrayList<>();
        synchronized (c.store) {
            for (Store.Share sh : c.store.s.shares) {
                if (sh.receivers.contains(u.id) && c.store.node(sh.fileId) != null) list.add(sh);
            }
        }
        Xml x = new Xml("beSharedFileList").el("count", list.size());
        for (Store.Share sh : CloudServer.page(list, c.l("pageNum", 1), c.l("pageSize", 0))) {
            Store.Node n = c.store.node(sh.fileId);
            x.open("beSharedFile").el("id", n.id).el("shareId", sh.id).el("account", c.store.user(sh.userId).account);
            x.el("name", n.name).el("size", n.size).el("shareDate", sh.shareDate).el("md5", n.md5).close();
        }
        c.xml(x);
    }

    static Store.Share share(Call c, String param) {
        long id = c.l(param, -1);
        synchronized (c.store) {
            for (Store.Share sh : c.store.s.shares) {
                if (sh.id == id && c.store.node(sh.fileId) != null) return sh;
            }
        }
        throw new Fail(404, "ShareInfoNotFound", "no such share");
    }

    static void shareDir(Call c) throws Exception {
        Store.Share sh = share(c, "shareId");
        Store.Node folder = readableNode(c, "folderId");
        if (!c.store.isBelow(folder.id, sh.fileId) || !folder.folder) throw new Fail(404, "FileNotFound", "not in this share");
        FamilyApi.listXml(c, CloudServer.order(c.store.children(folder.id), c.p("orderBy"), c.bool("descending")));
    }

    static void beSharedDetails(Call c) throws Exception {
        Store.Share sh = share(c, "shareId");
        if (!sh.receivers.contains(c.user().id)) throw new Fail(403, "PermissionDenied", "not shared with you");
        Store.Node n = c.store.node(sh.fileId);
        Store.User owner = c.store.user(sh.userId);
        Xml x = new Xml("beSharedFile").el("id", n.id).el("owner", owner.nickname).el("account", owner.account);
        x.el("name", n.name).el("size", n.size).el("isFolder", n.folder ? 1 : 0);
        x.el("fileDownloadUrl", n.folder ? "" : c.server.downloadUrl(n, c.session())).el("md5", n.md5);
        x.el("shareDate", sh.shareDate);
        c.xml(x);
    }

    static void shareDetails(Call c) throws Exception {
        Store.Share sh = share(c, "shareId");
        if (sh.userId != c.user().id) throw new Fail(403, "PermissionDenied", "not your share");
        Store.User owner = c.store.user(sh.userId);
        Xml x = new Xml("shareFileDetails").el("viewCount", sh.viewCount).el("downCount", sh.downCount);
        x.el("dumpCount", sh.dumpCount).el("reviewStatus", 1).el("status", 0).el("shareType", sh.shareType);
        x.el("shareUrl", c.server.baseUrl() + "/share/" + sh.code).el("accessCode", sh.accessCode);
        x.open("sharer").el("userAccount", owner.account).el("headPortraitUrl", owner.headUrl).el("nickname", owner.nickname).close();
        for (long r : sh.receivers) {
            Store.User ru = c.store.user(r);
            x.open("receiver").el("userAccount", ru.account).el("headPortraitUrl", ru.headUrl).el("nickname", ru.nickname).close();
        }
        c.xml(x);
    }

    static void cancelShare(Call c) throws Exception {
        Store.User u = c.user();
        long shareId = c.l("shareId", -1);
        long fileId = c.l("fileId", -1);
        synchronized (c.store) {
            boolean gone = c.store.s.shares.removeIf(sh -> sh.userId == u.id && (sh.id == shareId || shareId < 0 && sh.fileId == fileId));
            if (!gone) throw new Fail(404, "ShareInfoNotFound", "no such share");
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    static void copyShare(Call c) throws Exception {
        Store.Node n = readableNode(c, "beSharedFileId");
        Store.Node dest = own(c, "parentFolderId");
        synchronized (c.store) {
            c.store.copy(n, dest.id, c.user().id);
            for (Store.Share sh : c.store.s.shares) {
                if (sh.fileId == n.id) sh.dumpCount++;
            }
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    /** The page a share link opens: the file name and its bytes' address. */
    static void sharePage(Call c) throws Exception {
        String code = c.path.substring("/share/".length());
        Store.Share found = null;
        synchronized (c.store) {
            for (Store.Share sh : c.store.s.shares) {
                if (sh.code.equals(code)) {
                    found = sh;
                    sh.viewCount++;
                }
            }
        }
        Store.Node n = found == null ? null : c.store.node(found.fileId);
        if (n == null) throw new Fail(404, "ShareInfoNotFound", "no such share");
        String html = "<html><body><h1>" + Xml.escape(n.name) + "</h1><p>" + n.size + " bytes</p></body></html>";
        c.bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- dynamics and messages

    /** The personal cloud's recent files, one dynamic per folder run, newest first. */
    static void dynamics(Call c) throws Exception {
        long stamp = c.l("timeStamp", 0);
        boolean older = c.l("loadType", 0) == 1;
        List<Store.Node> files = new ArrayList<>();
        for (Store.Node n : c.store.filesBelow(c.user().rootId)) {
            if (stamp > 0 && (older ? n.rev >= stamp : n.rev <= stamp)) continue;
            files.add(n);
        }
        files.sort((a, b) -> Long.compare(b.rev, a.rev));
        List<List<Store.Node>> groups = new ArrayList<>();
        for (Store.Node n : files) {
            List<Store.Node> last = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (last != null && last.get(0).parentId == n.parentId) last.add(n);
            else {
                List<Store.Node> g = new ArrayList<>();
                g.add(n);
                groups.add(g);
            }
        }
        groups = CloudServer.page(groups, 1, c.l("pageSize", 20));
        long max = files.isEmpty() ? stamp : files.get(0).rev;
        long min = groups.isEmpty() ? stamp : groups.get(groups.size() - 1).get(groups.get(groups.size() - 1).size() - 1).rev;
        Xml x = new Xml("listCloudDynamic").el("maxTimeStamp", max).el("minTimeStamp", min).el("amount", groups.size());
        x.open("dynamicList");
        for (List<Store.Node> g : groups) {
            Store.Node folder = c.store.node(g.get(0).parentId);
            x.open("dynamic").el("folderId", folder.id).el("folderPath", c.store.path(folder)).el("name", folder.name);
            x.el("dynamicType", 1).el("lastOpTime", g.get(0).lastOpTime).el("mediaType", g.get(0).mediaType).el("amount", g.size());
            x.open("fileDynamicList");
            for (Store.Node n : g) {
                x.open("fileDynamic").el("fileId", n.id).el("name", n.name).el("size", n.size).el("parentFolderId", n.parentId);
                x.el("filePath", c.store.path(n)).el("isDelete", 0).el("isPrivate", 0).el("dynamicType", 1);
                x.el("lastOpTime", n.lastOpTime).el("mediaType", n.mediaType).close();
            }
            x.close().close();
        }
        c.xml(x);
    }

    static void messages(Call c) throws Exception {
        Store.User u = c.user();
        Long source = c.p("source") == null ? null : c.l("source", 0);
        Long read = c.p("readStatus") == null ? null : c.l("readStatus", -1);
        List<Store.Message> list = c.store.messages(u.id, source, read);
        Xml x = new Xml("userMessage").el("count", list.size()).open("messageList");
        for (Store.Message m : CloudServer.page(list, c.l("pageNum", 1), c.l("pageSize", 0))) {
            x.open("userMsg").el("id", m.id).el("title", m.title).el("content", m.content).el("location", 0);
            x.el("url", m.url).el("readTime", m.readTime).el("readStatus", m.readStatus).el("createTime", m.createTime);
            x.el("source", m.source).el("extInfo", "{}").close();
        }
        c.xml(x);
    }

    static void messageRead(Call c) throws Exception {
        Store.User u = c.user();
        String id = c.req("messageId");
        synchronized (c.store) {
            for (Store.Message m : c.store.messages(u.id, null, null)) {
                if (String.valueOf(m.id).equals(id)) {
                    m.readStatus = 1;
                    m.readTime = Store.now();
                }
            }
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    /** The caller's messages as JSON (res_code 0). */
    static void selfMessages(Call c) throws Exception {
        Store.User u = c.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Message m : c.store.messages(u.id, null, null)) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", m.id);
            e.put("title", m.title);
            e.put("content", m.content);
            e.put("url", m.url);
            e.put("type", m.source);
            e.put("createTime", m.createTime);
            list.add(e);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("res_code", "");
        out.put("res_message", "");
        out.put("count", list.size());
        out.put("messageList", list);
        c.json(out);
    }
}
