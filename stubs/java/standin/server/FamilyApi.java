/*
 * Maps each family endpoint path to a handler on the given CloudServer; each handler reads its
 * parameters from the Call, answers with one Xml document, or throws Fail with a status and an
 * error code. Family-scoped handlers first call family(c), which needs a signed-in user who is a
 * member of familyId, or managed(c), which also needs manager role 1; node(), folderNode() and
 * device() then resolve ids only within that family. Changes to shared Store objects are made
 * inside synchronized(c.store) and followed by save(). Lists are filtered, then ordered and paged
 * through CloudServer.order and CloudServer.page.
 */
package standin.server;

import standin.server.CloudServer.Call;
import standin.server.CloudServer.Fail;
import standin.server.CloudServer.Xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the family cloud API (/family/...): sign-in, families and members, the family
 * folder tree, dynamics, messages, gateway devices, and the broadband, flow-pack and speed-up
 * offers (orders stay unpaid). Answers carry the element names of the app's
 * com.cn21.sdk.family.netapi.parser handlers.
 */
final class FamilyApi {

    private FamilyApi() {
    }

    static void register(CloudServer s) {
        // sign-in
        s.route("/family/manage/loginFamily.action", c -> login(c, c.p("e189AccessToken")));
        s.route("/family/manage/loginFamilyByApp.action", c -> login(c, c.p("e189AccessToken")));
        s.route("/family/manage/loginByOpen189AccessToken.action", c -> login(c, c.p("accessToken")));
        s.route("/family/manage/getTaskStatus.action", FamilyApi::taskStatus);
        s.route("/family/manage/doTask.action", FamilyApi::doTask);
        // sent without a session, before any sign-in (AccountApiClient.getTagInfo): the tag of every device
        s.route("/family/manage/getMessageLabel.action", c -> c.xml(new Xml("tagInfo").el("tag", "all_devices")));
        s.route("/family/manage/reportToken.action", FamilyApi::tags);
        // families and members
        s.route("/family/manage/getFamilyList.action", FamilyApi::familyList);
        s.route("/family/manage/getFamilyInfo.action", c -> familyXml(c, family(c)));
        s.route("/family/manage/createFamily.action", FamilyApi::createFamily);
        s.route("/family/manage/createFormalFamily.action", FamilyApi::createFormalFamily);
        s.route("/family/broadband/orderEnjoyPack.action", FamilyApi::orderEnjoyPack);
        s.route("/family/manage/getMemberList.action", FamilyApi::memberList);
        s.route("/family/manage/getMemberInfo.action", FamilyApi::memberInfo);
        s.route("/family/manage/addMember.action", FamilyApi::addMember);
        s.route("/family/manage/deleteMember.action", FamilyApi::deleteMember);
        s.route("/family/manage/exitFamily.action", FamilyApi::exitFamily);
        s.route("/family/manage/joinFamily.action", FamilyApi::joinFamily);
        s.route("/family/manage/setDefaultFamily.action", FamilyApi::setDefault);
        s.route("/family/manage/setFamilyRemarkName.action", FamilyApi::renameFamily);
        s.route("/family/manage/setRemarkName.action", FamilyApi::setRemarkName);
        s.route("/family/manage/exeFamilyUserSign.action", FamilyApi::userSign);
        s.route("/family/file/getUserInfo.action", FamilyApi::capacity);
        // files
        s.route("/family/file/getFolderInfo.action", FamilyApi::folderInfo);
        s.route("/family/file/listFiles.action", c -> list(c, false));
        s.route("/family/file/listMediaFiles.action", c -> list(c, true));
        s.route("/family/file/getFileInfo.action", FamilyApi::fileInfo);
        s.route("/family/file/createFolder.action", FamilyApi::createFolder);
        s.route("/family/file/renameFile.action", FamilyApi::renameFile);
        s.route("/family/file/renameFolder.action", FamilyApi::renameFolder);
        s.route("/family/file/moveFile.action", FamilyApi::moveFile);
        s.route("/family/file/deleteFile.action", FamilyApi::deleteFile);
        s.route("/family/file/searchFiles.action", FamilyApi::search);
        s.route("/family/file/getFileDownloadUrl.action", FamilyApi::downloadUrl);
        s.route("/family/file/getFamilyAnimeList.action", FamilyApi::animeList);
        s.route("/family/file/setFamilyAnime.action", FamilyApi::setAnime);
        s.route("/family/file/shareFileToFamily.action", FamilyApi::shareToFamily);
        s.route("/family/file/saveFileToMember.action", FamilyApi::saveToMember);
        // dynamics and messages
        s.route("/family/file/getFamilyDynamicList.action", FamilyApi::dynamicList);
        s.route("/family/file/getFamilyDynamicById.action", FamilyApi::dynamicDetail);
        s.route("/family/file/delFamilyDynamic.action", FamilyApi::deleteDynamic);
        s.route("/family/message/queryUserMessage.action", FamilyApi::messages);
        s.route("/family/message/messageArrive.action", FamilyApi::markRead);
        s.route("/family/message/queryPushMessage.action", FamilyApi::messageCount);
        s.route("/family/v2Report/userActionReport.action", FamilyApi::report);
        // gateway devices
        s.route("/family/device/getDeviceList.action", FamilyApi::deviceList);
        s.route("/family/device/bindDevice.action", FamilyApi::bindDevice);
        s.route("/family/device/cancelBindDevice.action", FamilyApi::unbindDevice);
        s.route("/family/device/renameDevice.action", FamilyApi::renameDevice);
        s.route("/family/device/createDeviceTask.action", FamilyApi::createDeviceTask);
        s.route("/family/device/getDeviceTaskList.action", FamilyApi::deviceTaskList);
        s.route("/family/device/updateDeviceTask.action", FamilyApi::updateDeviceTask);
        // broadband, flow packs, speed-up: what the family holds, never paid
        s.route("/family/broadband/getProvinceCodeList.action", FamilyApi::provinces);
        s.route("/family/broadband/getMobileInfo.action", FamilyApi::mobileInfo);
        s.route("/family/broadband/getBindInfo.action", c -> {
            c.session();
            throw new Fail(404, "FamilyBroadbandNoBindInfoNotFound", "no broadband bound");
        });
        s.route("/family/broadband/getBroadbandInfo.action", FamilyApi::broadbandInfo);
        s.route("/family/broadband/getBroadbandByIp.action", FamilyApi::broadbandList);
        s.route("/family/broadband/getBroadbandByMobile.action", FamilyApi::broadbandList);
        s.route("/family/broadband/broadbandAuth.action", FamilyApi::broadbandCheck);
        s.route("/family/broadband/verifyBroadbandById.action", FamilyApi::broadbandCheck);
        s.route("/family/broadband/isGdBroadbandNumber.action", FamilyApi::broadbandCheck);
        s.route("/family/broadband/getEnjoyPackStatus.action", FamilyApi::enjoyPackStatus);
        s.route("/family/broadband/getFlowPackStatus.action", FamilyApi::flowPackStatus);
        s.route("/family/broadband/orderFlowPack.action", c -> {
            family(c);
            c.xml(new Xml("response"));
        });
        s.route("/family/qos/checkQosAbility.action", FamilyApi::qosAbility);
        s.route("/family/qos/getQosAbilityList.action", FamilyApi::qosList);
        s.route("/family/qos/tryAndStartQos.action", c -> {
            c.session();
            throw new Fail(403, "FamilySpeedStartupError", "no speed-up bought");
        });
        s.route("/family/qos/startQos.action", c -> {
            c.session();
            throw new Fail(403, "FamilySpeedStartupError", "no speed-up bought");
        });
        s.route("/family/qos/heartbeatQos.action", c -> {
            c.session();
            throw new Fail(400, "FamilySpeedAlreadStop", "no speed-up running");
        });
        s.route("/family/qos/stopQos.action", c -> {
            c.session();
            throw new Fail(400, "FamilySpeedAlreadStop", "no speed-up running");
        });
        s.route("/pay", c -> c.bytes(200, "text/html; charset=utf-8",
                ("<html><body>Order " + Xml.escape(String.valueOf(c.p("order"))) + ": unpaid</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        s.route("/family/qos/createQosOrder.action", FamilyApi::order);
        s.route("/family/qos/getQosOrder.action", FamilyApi::order);
    }

    // ---------------------------------------------------------------- sign-in

    /** Signs a token in; the answer serves the family and the personal login handlers. */
    static void login(Call c, String token) throws Exception {
        if (token == null || token.trim().isEmpty()) throw new Fail(400, "InvalidAccessToken", "no access token");
        Store.User u = c.store.userForToken(token);
        if (u == null) throw new Fail(400, "AccessTokenHasExpired", "access token expired");
        Store.Session ss = c.store.newSession(u, token);
        Xml x = new Xml("userSession");
        x.el("loginName", u.account).el("sessionKey", ss.key).el("sessionSecret", ss.secret);
        x.el("keepAlive", 1800).el("getFileDiffSpan", 300).el("getUserInfoSpan", 3600).el("eAccessToken", token);
        c.xml(x);
    }

    static void taskStatus(Call c) throws Exception {
        Store.User u = c.user();
        Xml x = new Xml("msgTaskList").open("msgTaskInfo");
        x.el("taskId", "TASK_MESSAGE_FAMILY").el("msgTaskStatus", u.msgTask);
        c.xml(x);
    }

    static void doTask(Call c) throws Exception {
        Store.User u = c.user();
        if (!"TASK_MESSAGE_FAMILY".equals(c.req("taskId"))) throw new Fail(404, "FamilyTaskStatusInvaliad", "no such task");
        synchronized (c.store) {
            u.msgTask = 1;
            c.store.save();
        }
        c.xml(new Xml("doTaskResult").el("result", 1));
    }

    /** Push tags: the user and each of the user's families. */
    static void tags(Call c) throws Exception {
        Store.User u = c.user();
        StringBuilder tag = new StringBuilder("user_" + u.id);
        for (Store.Family f : c.store.familiesOf(u)) tag.append(";family_").append(f.id);
        c.xml(new Xml("tagInfo").el("tag", tag));
    }

    // ---------------------------------------------------------------- families and members

    /** The family named by familyId, of which the caller must be a member. */
    static Store.Family family(Call c) {
        Store.User u = c.user();
        Store.Family f = c.store.family(c.l("familyId", 0));
        if (f == null) throw new Fail(404, "FamilyInfoNotExist", "no such family");
        if (c.store.member(f, u.id) == null) throw new Fail(403, "FamilyAccessPermissionDenied", "not a member");
        return f;
    }

    static Store.Family managed(Call c) {
        Store.Family f = family(c);
        if (c.store.member(f, c.user().id).role != 1) throw new Fail(403, "PermissionDenied", "only the manager may do this");
        return f;
    }

    static void familyFields(Xml x, Store.Family f, Store.Member m) {
        x.el("familyId", f.id).el("type", f.type).el("remarkName", f.remarkName).el("createTime", f.createTime);
        x.el("userRole", m.role).el("count", f.members.size()).el("expireTime", f.expireTime);
    }

    static void familyXml(Call c, Store.Family f) throws Exception {
        Xml x = new Xml("familyInfo");
        familyFields(x, f, c.store.member(f, c.user().id));
        x.el("price", f.price).el("space", f.space);
        c.xml(x);
    }

    static void familyList(Call c) throws Exception {
        Store.User u = c.user();
        List<Store.Family> list = c.store.familiesOf(u);
        list.sort((a, b) -> Boolean.compare(b.id == u.defaultFamilyId, a.id == u.defaultFamilyId));
        Xml x = new Xml("familyListResponse").open("familyList");
        for (Store.Family f : list) {
            x.open("familyInfo");
            familyFields(x, f, c.store.member(f, u.id));
            x.el("useFlag", f.id == u.defaultFamilyId ? 1 : 0);
            x.close();
        }
        c.xml(x);
    }

    /** A trial family (it expires); one managed family per user. */
    static void createFamily(Call c) throws Exception {
        Store.User u = c.user();
        for (Store.Family f : c.store.familiesOf(u)) {
            if (c.store.member(f, u.id).role == 1) throw new Fail(403, "FamilyCanNotCreateFamily", "already manages a family");
        }
        familyXml(c, c.store.createFamily(u, 1, u.nickname + "'s family"));
    }

    /** The pack order stays unpaid: the user's managed family as it is, else a new trial family. */
    static void orderEnjoyPack(Call c) throws Exception {
        Store.User u = c.user();
        if (c.p("broadbandNumber") == null) throw new Fail(400, "FamilyBroadbandNoInvaliad", "broadband account needed");
        for (Store.Family f : c.store.familiesOf(u)) {
            if (c.store.member(f, u.id).role == 1) {
                familyXml(c, f);
                return;
            }
        }
        familyXml(c, c.store.createFamily(u, 1, u.nickname + "'s family"));
    }

    /** A formal family for a broadband account; a trial family the user manages becomes formal. */
    static void createFormalFamily(Call c) throws Exception {
        Store.User u = c.user();
        if (c.p("broadbandNumber") == null || c.p("broadbandPwd") == null) {
            throw new Fail(400, "FamilyBroadbandPwdInvalid", "broadband account and password needed");
        }
        for (Store.Family f : c.store.familiesOf(u)) {
            if (c.store.member(f, u.id).role == 1) {
                synchronized (c.store) {
                    f.type = 2;
                    f.expireTime = Store.time(System.currentTimeMillis() + 3650L * 24 * 3600 * 1000);
                    c.store.save();
                }
                familyXml(c, f);
                return;
            }
        }
        familyXml(c, c.store.createFamily(u, 2, u.nickname + "'s family"));
    }

    static void memberFields(Xml x, Store store, Store.Member m) {
        Store.User mu = store.user(m.userId);
        x.el("remarkName", m.remarkName).el("account", mu.account).el("userId", m.userId);
        x.el("userRole", m.role).el("createTime", m.createTime).el("headPortraitUrl", mu.headUrl);
    }

    static void memberList(Call c) throws Exception {
        Store.Family f = family(c);
        Xml x = new Xml("memberListResponse").open("memberList");
        for (Store.Member m : new ArrayList<>(f.members)) {
            x.open("memberInfo");
            memberFields(x, c.store, m);
            x.close();
        }
        c.xml(x);
    }

    static void memberInfo(Call c) throws Exception {
        Store.Family f = family(c);
        Xml x = new Xml("memberInfo");
        memberFields(x, c.store, c.store.member(f, c.user().id));
        c.xml(x);
    }

    static void addMember(Call c) throws Exception {
        Store.Family f = managed(c);
        String account = c.req("account");
        if (f.members.size() >= 10) throw new Fail(403, "MemberCountExceedLimits", "the family is full");
        if (c.store.addMember(f, account) == null) throw new Fail(400, "MemberInfoExist", "already a member");
        c.xml(new Xml("response"));
    }

    static void deleteMember(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Member self = c.store.member(f, c.user().id);
        Store.Member m = c.store.member(f, c.l("userId", -1));
        if (m == null) throw new Fail(404, "MemberInfoNotExist", "no such member");
        if (self.role != 1 || m.role == 1) throw new Fail(403, "DeleteDeniedPermission", "may not remove this member");
        c.store.removeMember(f, m.userId);
        c.xml(new Xml("response"));
    }

    static void exitFamily(Call c) throws Exception {
        Store.Family f = family(c);
        Store.User u = c.user();
        if (c.store.member(f, u.id).role == 1 && f.members.size() > 1) {
            throw new Fail(403, "ExitDeniedPermissions", "the manager may not leave a family with members");
        }
        c.store.removeMember(f, u.id);
        c.xml(new Xml("response"));
    }

    static void joinFamily(Call c) throws Exception {
        Store.User u = c.user();
        Store.Family f = c.store.family(c.l("familyId", 0));
        if (f == null) throw new Fail(404, "FamilyInfoNotExist", "no such family");
        if (f.members.size() >= 10) throw new Fail(403, "MemberCountExceedLimits", "the family is full");
        if (c.store.addMember(f, u.account) == null) throw new Fail(400, "MemberInfoExist", "already a member");
        c.xml(new Xml("response"));
    }

    static void setDefault(Call c) throws Exception {
        Store.Family f = family(c);
        synchronized (c.store) {
            c.user().defaultFamilyId = f.id;
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    static void renameFamily(Call c) throws Exception {
        Store.Family f = managed(c);
        synchronized (c.store) {
            f.remarkName = c.req("remarkName");
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    static void setRemarkName(Call c) throws Exception {
        Store.Family f = family(c);
        synchronized (c.store) {
            c.store.member(f, c.user().id).remarkName = c.req("remarkName");
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    /** Daily sign-in: 10 MB more family space the first time each day. */
    static void userSign(Call c) throws Exception {
        Store.Family f = family(c);
        Store.User u = c.user();
        String today = Store.now().substring(0, 10);
        long bonus = 0;
        synchronized (c.store) {
            if (!today.equals(u.lastSignDay)) {
                u.lastSignDay = today;
                bonus = 10L << 20;
                f.space += bonus;
                c.store.save();
            }
        }
        Xml x = new Xml("familySignInfo");
        x.el("signFamilyId", f.id).el("userId", u.id).el("signStatus", bonus > 0 ? 1 : 2);
        x.el("signTime", Store.now()).el("bonusSpace", bonus);
        c.xml(x);
    }

    static long used(Store store, long folderId) {
        long sum = 0;
        for (Store.Node n : store.filesBelow(folderId)) sum += n.size;
        return sum;
    }

    static void capacity(Call c) throws Exception {
        Store.Family f = family(c);
        Xml x = new Xml("userInfo");
        x.el("loginName", c.user().account).el("capacity", f.space);
        x.el("available", Math.max(0, f.space - used(c.store, f.rootId)));
        x.el("maxFilesize", 4L << 30).el("orderAmount", 0);
        c.xml(x);
    }

    // ---------------------------------------------------------------- files

    /** A node of the caller's family; a missing or negative id means the family's root. */
    static Store.Node node(Call c, Store.Family f, String param) {
        long id = c.l(param, -1);
        if (id <= 0) return c.store.node(f.rootId);
        Store.Node n = c.store.node(id);
        if (n == null || n.familyId != f.id) throw new Fail(404, "FileNotFound", "no such file or folder");
        return n;
    }

    static Store.Node folderNode(Call c, Store.Family f, String param) {
        Store.Node n = node(c, f, param);
        if (!n.folder) throw new Fail(400, "ParentNotFolder", "not a folder");
        return n;
    }

    static void folderXml(Call c, Store.Node n) throws Exception {
        Xml x = new Xml("folderInfo");
        x.el("id", n.id).el("parentId", n.parentId).el("name", n.name).el("createDate", n.createDate);
        x.el("lastOpTime", n.lastOpTime).el("rev", n.rev).el("path", c.store.path(n));
        c.xml(x);
    }

    static void fileXml(Call c, Store.Node n) throws Exception {
        Xml x = new Xml("fileInfo");
        if (n.folder) {
            // FileHandler reads only <file>; a moved or renamed folder is answered in that shape.
            x.open("file").el("id", n.id).el("parentId", n.parentId).el("name", n.name);
            x.el("createDate", n.createDate).el("lastOpTime", n.lastOpTime).el("rev", n.rev).el("path", c.store.path(n));
        } else {
            c.server.nodeOpen(x, n, c.session(), true);
            x.el("fileDownloadUrl", c.server.downloadUrl(n, c.session()));
        }
        c.xml(x);
    }

    static void folderInfo(Call c) throws Exception {
        Store.Family f = family(c);
        String path = c.p("folderPath");
        Store.Node n;
        if (c.p("folderId") == null && path != null && !path.isEmpty() && !path.equals("/")) {
            n = folderAt(c, f.rootId, path);
        } else {
            n = folderNode(c, f, "folderId");
        }
        folderXml(c, n);
    }

    /** The folder at path below the folder rootId. */
    static Store.Node folderAt(Call c, long rootId, String path) {
        Store.Node n = c.store.node(rootId);
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            n = c.store.child(n.id, part);
            if (n == null || !n.folder) throw new Fail(404, "FileNotFound", "no such folder");
        }
        return n;
    }

    /** listFiles and listMediaFiles: one folder, or the whole family for media with no folder. */
    static void list(Call c, boolean media) throws Exception {
        Store.Family f = family(c);
        List<Store.Node> all;
        if (media && c.l("folderId", -1) <= 0) {
            all = c.store.filesBelow(f.rootId);
        } else {
            all = c.store.children(folderNode(c, f, "folderId").id);
        }
        listXml(c, all, media);
    }

    /** The nodes of all of mediaType and fileType (1 files, 2 folders) if given, ordered, one listFiles page. */
    static void listXml(Call c, List<Store.Node> all, boolean media) throws Exception {
        long mediaType = c.l("mediaType", 0);
        long fileType = c.l("fileType", 0);
        List<Store.Node> kept = new ArrayList<>();
        for (Store.Node n : all) {
            if (mediaType > 0 && (n.folder || n.mediaType != mediaType)) continue;
            if (media && n.folder) continue;
            if (fileType == 1 && n.folder || fileType == 2 && !n.folder) continue;
            kept.add(n);
        }
        kept = CloudServer.order(kept, c.p("orderBy"), c.bool("descending"));
        listXml(c, kept);
    }

    static void listXml(Call c, List<Store.Node> kept) throws Exception {
        Xml x = new Xml("listFiles").el("lastRev", System.currentTimeMillis()).open("fileList").el("count", kept.size());
        for (Store.Node n : CloudServer.page(kept, c.l("pageNum", 1), c.l("pageSize", 0))) {
            c.server.nodeXml(x, n, c.session(), true);
        }
        c.xml(x);
    }

    static void fileInfo(Call c) throws Exception {
        Store.Family f = family(c);
        String path = c.p("filePath");
        if (c.p("fileId") == null && path != null) {
            Store.Node n = c.store.node(f.rootId);
            for (String part : path.split("/")) {
                if (part.isEmpty()) continue;
                n = c.store.child(n.id, part);
                if (n == null) throw new Fail(404, "FileNotFound", "no such file");
            }
            fileXml(c, n);
        } else {
            fileXml(c, node(c, f, "fileId"));
        }
    }

    static void createFolder(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Node parent = folderNode(c, f, "parentId");
        String rel = c.p("relativePath");
        if (rel != null) {
            for (String part : rel.split("/")) {
                if (!part.isEmpty()) parent = c.store.folder(parent.id, part);
            }
        }
        Store.Node n = c.store.folder(parent.id, c.req("folderName"));
        folderXml(c, n);
    }

    static void rename(Call c, Store.Node n, String name) {
        if (n.parentId == 0) throw new Fail(403, "PermissionDenied", "the root cannot be renamed");
        synchronized (c.store) {
            Store.Node other = c.store.child(n.parentId, name);
            if (other != null && other != n) throw new Fail(400, "FileAlreadyExists", "the name is taken");
            n.name = name;
            if (!n.folder) n.mediaType = Store.mediaType(name);
            n.lastOpTime = Store.now();
            n.rev = Store.rev();
            c.store.save();
        }
    }

    static void renameFile(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Node n = node(c, f, "fileId");
        rename(c, n, c.req("destFileName"));
        fileXml(c, n);
    }

    static void renameFolder(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Node n = folderNode(c, f, "folderId");
        rename(c, n, c.req("destFolderName"));
        folderXml(c, n);
    }

    /** Moves a node into another folder (of the same cloud), optionally under a new name. */
    static void move(Call c, Store.Node n, Store.Node dest, String newName) {
        if (n.parentId == 0) throw new Fail(403, "PermissionDenied", "the root cannot be moved");
        if (!dest.folder) throw new Fail(400, "ParentNotFolder", "not a folder");
        if (c.store.isBelow(dest.id, n.id)) throw new Fail(400, "FileCopyToSubFolderError", "cannot move a folder into itself");
        synchronized (c.store) {
            String name = newName != null && !newName.isEmpty() ? newName : n.name;
            if (dest.id != n.parentId || !name.equals(n.name)) name = c.store.freeName(dest.id, name);
            n.parentId = dest.id;
            n.name = name;
            n.lastOpTime = Store.now();
            n.rev = Store.rev();
            c.store.save();
        }
    }

    static void moveFile(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Node n = node(c, f, "fileId");
        move(c, n, folderNode(c, f, "destParentId"), c.p("destFileName"));
        fileXml(c, n);
    }

    static void deleteFile(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Node n = node(c, f, "fileId");
        if (n.parentId == 0) throw new Fail(403, "PermissionDenied", "the root cannot be deleted");
        c.store.delete(n);
        c.store.save();
        c.xml(new Xml("response"));
    }

    static void search(Call c) throws Exception {
        searchXml(c, folderNode(c, family(c), "folderId"), c.p("fileName"), true);
    }

    /** The nodes below folder (recursive unless recursive=0) whose name holds name, one searchFileList page. */
    static void searchXml(Call c, Store.Node folder, String name, boolean withParentId) throws Exception {
        long mediaType = c.l("mediaType", 0);
        List<Store.Node> found = new ArrayList<>();
        collect(c.store, folder.id, c.l("recursive", 1) != 0, found);
        List<Store.Node> kept = new ArrayList<>();
        for (Store.Node n : found) {
            if (name != null && !n.name.toLowerCase().contains(name.toLowerCase())) continue;
            if (mediaType > 0 && (n.folder || n.mediaType != mediaType)) continue;
            kept.add(n);
        }
        kept = CloudServer.order(kept, c.p("orderBy"), c.bool("descending"));
        Xml x = new Xml("searchFileList").el("count", kept.size());
        for (Store.Node n : CloudServer.page(kept, c.l("pageNum", 1), c.l("pageSize", 0))) {
            c.server.nodeXml(x, n, c.session(), withParentId);
        }
        c.xml(x);
    }

    static void collect(Store store, long folderId, boolean recursive, List<Store.Node> out) {
        for (Store.Node n : store.children(folderId)) {
            out.add(n);
            if (recursive && n.folder) collect(store, n.id, true, out);
        }
    }

    static void downloadUrl(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Node n = node(c, f, "fileId");
        if (n.folder) throw new Fail(400, "InvalidArgument", "a folder has no download address");
        c.xml(new Xml("response").el("fileDownloadUrl", c.server.downloadUrl(n, c.session())));
    }

    /** Animations: the family's files marked with setFamilyAnime. */
    static void animeList(Call c) throws Exception {
        Store.Family f = family(c);
        List<Store.Node> kept = new ArrayList<>();
        for (Store.Node n : c.store.filesBelow(f.rootId)) {
            if (n.anime == 1) kept.add(n);
        }
        kept = CloudServer.order(kept, null, c.p("descending") == null || c.bool("descending"));
        listXml(c, kept);
    }

    static void setAnime(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Node n = node(c, f, "fileId");
        synchronized (c.store) {
            n.anime = 1;
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    /** Copies the caller's personal files into a family folder. */
    static void shareToFamily(Call c) throws Exception {
        Store.Family f = family(c);
        Store.User u = c.user();
        Store.Node dest = folderNode(c, f, "destParentId");
        List<Store.Node> src = new ArrayList<>();
        for (long id : c.ids("fileIdList")) {
            Store.Node n = c.store.node(id);
            if (n == null || !PersonalApi.readable(c, n)) throw new Fail(404, "FileNotFound", "no such file: " + id);
            src.add(n);
        }
        synchronized (c.store) {
            for (Store.Node n : src) {
                Store.Node copy = c.store.copy(n, dest.id, u.id);
                c.store.dynamic(f.id, u.id, 1, copy);
            }
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    /** Copies family files into the caller's personal cloud. */
    static void saveToMember(Call c) throws Exception {
        Store.Family f = family(c);
        Store.User u = c.user();
        long destId = c.l("destParentId", -1);
        Store.Node dest = destId <= 0 ? c.store.folder(u.rootId, "来自家庭共享") : c.store.node(destId);
        if (dest == null || dest.familyId != 0 || dest.ownerId != u.id || !dest.folder) {
            throw new Fail(404, "FileNotFound", "no such personal folder");
        }
        List<Store.Node> src = new ArrayList<>();
        for (long id : c.ids("fileIdList")) {
            Store.Node n = c.store.node(id);
            if (n == null || n.familyId != f.id) throw new Fail(404, "FileNotFound", "no such file: " + id);
            src.add(n);
        }
        synchronized (c.store) {
            for (Store.Node n : src) c.store.copy(n, dest.id, u.id);
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    // ---------------------------------------------------------------- dynamics and messages

    static void dynamicXml(Call c, Xml x, Store.Dynamic d, boolean paged) {
        Store.User du = c.store.user(d.userId);
        x.el("dynamicId", d.id).el("dynamicType", d.type).el("opTime", d.opTime);
        x.open("user").el("userId", d.userId).el("userAccount", du == null ? "" : du.account);
        x.el("headPortraitUrl", du == null ? "" : du.headUrl).el("nickname", du == null ? "" : du.nickname).close();
        List<Store.Node> files = new ArrayList<>();
        for (long id : d.fileIds) {
            Store.Node n = c.store.node(id);
            if (n != null) files.add(n);
        }
        x.el("fileAmount", files.size());
        x.open("fileDynamicList");
        // A list shows at most 9 files of each dynamic; the detail call pages through all.
        for (Store.Node n : paged ? CloudServer.page(files, c.l("pageNum", 1), c.l("pageSize", 0)) : CloudServer.page(files, 1, 9)) {
            Store.Node parent = c.store.node(n.parentId);
            x.open("fileDynamic");
            x.el("fileId", n.id).el("fileName", n.name).el("parentFolderId", n.parentId);
            x.el("parentName", parent == null ? "" : parent.name).el("lastOpTime", n.lastOpTime);
            x.el("mediaType", n.mediaType).el("downLoadUrl", n.folder ? "" : c.server.downloadUrl(n, c.session()));
            x.el("animeLabel", n.anime).el("fileSize", n.size).el("md5", n.md5);
            x.open("icon").el("smallUrl", c.server.thumbUrl(n, c.session(), "240_240"));
            x.el("largeUrl", c.server.thumbUrl(n, c.session(), "1024_1024")).close();
            x.close();
        }
        x.close();
    }

    static void dynamicList(Call c) throws Exception {
        Store.Family f = family(c);
        long type = c.l("dynamicType", 0);
        List<Store.Dynamic> kept = new ArrayList<>();
        for (Store.Dynamic d : c.store.dynamics(f.id)) {
            if (type > 0 && d.type != type) continue;
            kept.add(d);
        }
        Xml x = new Xml("familyDynamic").el("familyId", f.id).el("amount", kept.size()).open("dynamicList");
        for (Store.Dynamic d : CloudServer.page(kept, c.l("pageNum", 1), c.l("pageSize", 0))) {
            x.open("dynamic");
            dynamicXml(c, x, d, false);
            x.close();
        }
        c.xml(x);
    }

    static void dynamicDetail(Call c) throws Exception {
        Store.Family f = family(c);
        long id = c.l("dynamicId", -1);
        for (Store.Dynamic d : c.store.dynamics(f.id)) {
            if (d.id == id) {
                Xml x = new Xml("dynamic");
                dynamicXml(c, x, d, true);
                c.xml(x);
                return;
            }
        }
        throw new Fail(404, "FileNotFound", "no such dynamic");
    }

    static void deleteDynamic(Call c) throws Exception {
        Store.Family f = family(c);
        Store.User u = c.user();
        long id = c.l("dynamicId", -1);
        synchronized (c.store) {
            for (Store.Dynamic d : c.store.dynamics(f.id)) {
                if (d.id == id) {
                    if (d.userId != u.id && c.store.member(f, u.id).role != 1) {
                        throw new Fail(403, "PermissionDenied", "not your dynamic");
                    }
                    c.store.s.dynamics.remove(d);
                    for (long fileId : d.fileIds) {
                        Store.Node n = c.store.node(fileId);
                        if (n != null && n.familyId == f.id) c.store.delete(n);
                    }
                    c.store.save();
                    c.xml(new Xml("response"));
                    return;
                }
            }
        }
        throw new Fail(404, "FileNotFound", "no such dynamic");
    }

    static void messages(Call c) throws Exception {
        Store.User u = c.user();
        Long source = c.p("source") == null ? null : c.l("source", 0);
        Long read = c.p("readStatus") == null ? null : c.l("readStatus", -1);
        List<Store.Message> list = c.store.messages(u.id, source, read);
        long unread = 0;
        for (Store.Message m : c.store.messages(u.id, source, 0L)) unread++;
        Xml x = new Xml("message").el("lastOpT", unread).open("userMsgList");
        for (Store.Message m : CloudServer.page(list, c.l("pageNum", 1), c.l("pageSize", 0))) {
            x.open("userMsg").el("id", m.id).el("title", m.title).el("content", m.content).el("url", m.url);
            x.el("pictureUrl", "").el("readTime", m.readTime).el("readStatus", m.readStatus);
            x.el("createTime", m.createTime).el("source", m.source).close();
        }
        c.xml(x);
    }

    static void markRead(Call c) throws Exception {
        Store.User u = c.user();
        Long source = c.p("source") == null ? null : c.l("source", 0);
        synchronized (c.store) {
            for (Store.Message m : c.store.messages(u.id, source, 0L)) {
                m.readStatus = 1;
                m.readTime = Store.now();
            }
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    /** Unread activity and system messages, family dynamics by others since timestamp, server time. */
    static void messageCount(Call c) throws Exception {
        Store.Family f = family(c);
        Store.User u = c.user();
        long since = c.l("timestamp", 0);
        long dyn = 0;
        for (Store.Dynamic d : c.store.dynamics(f.id)) {
            if (d.userId != u.id && d.opMillis > since) dyn++;
        }
        Xml x = new Xml("message");
        x.el("activityMsg", c.store.messages(u.id, 1L, 0L).size()).el("systemMsg", c.store.messages(u.id, 2L, 0L).size());
        x.el("dynamicMsg", dyn).el("lastOpT", System.currentTimeMillis());
        c.xml(x);
    }

    static void report(Call c) throws Exception {
        c.session();
        Xml x = new Xml("reportResponse").el("reportSwitch", 0).el("speedSampleDataLimit", 100);
        x.el("transferErrorDataLimit", 100).el("dataReportingInterval", 3600).el("speedSampleInterval", 60);
        c.xml(x);
    }

    // ---------------------------------------------------------------- gateway devices

    static void deviceList(Call c) throws Exception {
        Store.Family f = family(c);
        Xml x = new Xml("deviceListResponse").open("deviceList");
        synchronized (c.store) {
            for (Store.Device d : c.store.s.devices) {
                if (d.familyId != f.id) continue;
                x.open("deviceInfo").el("deviceId", d.deviceId).el("deviceName", d.deviceName).el("bindTime", d.bindTime).close();
            }
        }
        c.xml(x);
    }

    static Store.Device device(Call c, Store.Family f) {
        String id = c.req("deviceId");
        synchronized (c.store) {
            for (Store.Device d : c.store.s.devices) {
                if (d.deviceId.equals(id)) {
                    if (d.familyId != f.id) throw new Fail(403, "DeviceAlreadyBind", "bound to another family");
                    return d;
                }
            }
        }
        throw new Fail(404, "DeviceNotExist", "no such device");
    }

    static void bindDevice(Call c) throws Exception {
        Store.Family f = family(c);
        String id = c.req("deviceId");
        if (c.p("deviceBindCode") == null) throw new Fail(400, "DeviceBindCodeInvaliad", "bind code needed");
        synchronized (c.store) {
            for (Store.Device d : c.store.s.devices) {
                if (d.deviceId.equals(id)) throw new Fail(400, "DeviceAlreadyBind", "device already bound");
            }
            Store.Device d = new Store.Device();
            d.familyId = f.id;
            d.deviceId = id;
            d.deviceName = c.p("deviceName") == null ? id : c.p("deviceName");
            d.bindTime = Store.now();
            c.store.s.devices.add(d);
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    static void unbindDevice(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Device d = device(c, f);
        synchronized (c.store) {
            c.store.s.devices.remove(d);
            c.store.s.deviceTasks.removeIf(t -> t.deviceId.equals(d.deviceId));
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    static void renameDevice(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Device d = device(c, f);
        synchronized (c.store) {
            d.deviceName = c.req("deviceName");
            c.store.save();
        }
        c.xml(new Xml("response"));
    }

    static void taskXml(Xml x, Store.DeviceTask t) {
        x.open("deviceTaskInfo").el("taskId", t.taskId).el("fileId", t.fileId).el("fileName", t.fileName);
        x.el("fileSize", t.fileSize).el("status", t.status).el("savePath", t.savePath).close();
    }

    static void createDeviceTask(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Device d = device(c, f);
        Store.Node n = node(c, f, "fileId");
        if (n.folder) throw new Fail(400, "InvalidArgument", "a folder cannot be downloaded");
        Store.DeviceTask t = new Store.DeviceTask();
        synchronized (c.store) {
            for (Store.DeviceTask o : c.store.s.deviceTasks) {
                if (o.deviceId.equals(d.deviceId) && o.fileId == n.id) throw new Fail(400, "TaskAlreadyExist", "already queued");
            }
            t.taskId = c.store.newId();
            t.familyId = f.id;
            t.deviceId = d.deviceId;
            t.fileId = n.id;
            t.fileName = n.name;
            t.fileSize = n.size;
            c.store.s.deviceTasks.add(t);
            c.store.save();
        }
        Xml x = new Xml("response");
        taskXml(x, t);
        c.xml(x);
    }

    static void deviceTaskList(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Device d = device(c, f);
        Long status = c.p("status") == null ? null : c.l("status", -1);
        List<Store.DeviceTask> kept = new ArrayList<>();
        synchronized (c.store) {
            for (Store.DeviceTask t : c.store.s.deviceTasks) {
                if (t.deviceId.equals(d.deviceId) && (status == null || status < 0 || t.status == status)) kept.add(t);
            }
        }
        Xml x = new Xml("deviceTaskListResponse").el("count", kept.size()).open("deviceTaskList");
        for (Store.DeviceTask t : CloudServer.page(kept, c.l("pageNum", 1), c.l("pageSize", 0))) taskXml(x, t);
        c.xml(x);
    }

    static void updateDeviceTask(Call c) throws Exception {
        Store.Family f = family(c);
        Store.Device d = device(c, f);
        long id = c.l("taskId", -1);
        synchronized (c.store) {
            for (Store.DeviceTask t : c.store.s.deviceTasks) {
                if (t.taskId == id && t.deviceId.equals(d.deviceId)) {
                    int status = (int) c.l("status", t.status);
                    if (status < 0) c.store.s.deviceTasks.remove(t);
                    else t.status = status;
                    c.store.save();
                    c.xml(new Xml("response"));
                    return;
                }
            }
        }
        throw new Fail(404, "TaskNotExist", "no such task");
    }

    // ---------------------------------------------------------------- broadband, packs, speed-up

    static final String[][] PROVINCES = {
        {"Guangdong", "440000", "Guangzhou", "020", "Shenzhen", "0755"},
        {"Shanghai", "310000", "Shanghai", "021"},
        {"Beijing", "110000", "Beijing", "010"},
    };

    static void provinces(Call c) throws Exception {
        c.session();
        Xml x = new Xml("provinceList");
        for (String[] p : PROVINCES) {
            x.open("province").el("provinceName", p[0]).el("provinceCode", p[1]).el("provinceCodeNgd", p[1]);
            x.open("cityList");
            for (int i = 2; i + 1 < p.length; i += 2) {
                x.open("city").el("cityName", p[i]).el("cityCode", p[i + 1]).el("cityCodeNgd", p[i + 1]).close();
            }
            x.close().close();
        }
        c.xml(x);
    }

    static void mobileInfo(Call c) throws Exception {
        Store.User u = c.user();
        Xml x = new Xml("mobileInfo").el("mobile", u.account).el("isTelcomMobile", 1).el("isGDMobile", 1);
        x.el("areaCode", "020").el("city", "Guangzhou").el("province", "Guangdong").el("provinceCode", "440000");
        c.xml(x);
    }

    static void broadbandInfo(Call c) throws Exception {
        Store.User u = c.user();
        Xml x = new Xml("broadbandInfo").el("broadbandNumber", c.req("broadbandNumber")).el("mobile", u.account);
        x.el("state", "1").el("rate", 100).el("enjoyNo", 0).el("flowNo", 0).el("province", "Guangdong");
        x.el("city", "Guangzhou").el("broadbandOrder", 0);
        c.xml(x);
    }

    static void broadbandList(Call c) throws Exception {
        c.session();
        c.xml(new Xml("broadbandList"));
    }

    static void broadbandCheck(Call c) throws Exception {
        c.session();
        String number = c.req("broadbandNumber");
        if (!number.matches("[0-9A-Za-z@._-]{4,40}")) throw new Fail(400, "FamilyBroadbandNoInvaliad", "not a broadband account");
        c.xml(new Xml("response"));
    }

    static void enjoyPackStatus(Call c) throws Exception {
        c.session();
        Xml x = new Xml("response").el("broadbandNumber", c.req("broadbandNumber")).el("status", 0).open("enjoyPackList");
        x.open("enjoyInfo").el("enjoyNo", 1).el("enjoyName", "Family pack").el("price", 1000).el("space", 500); // GB
        x.el("referVal", 1000).el("type", 1).close();
        c.xml(x);
    }

    static void flowPackStatus(Call c) throws Exception {
        Store.User u = c.user();
        // 1: the pack can be ordered (nothing is ever paid here)
        Xml x = new Xml("response").el("mobile", u.account).el("status", 1).open("flowPackList");
        x.open("flowInfo").el("flowNo", 1).el("flowName", "Flow pack").el("price", 500).el("flow", 1L << 30).close();
        c.xml(x);
    }

    static void qosAbility(Call c) throws Exception {
        Store.User u = c.user();
        if (c.l("familyId", 0) != 0) {
            family(c); // familyId 0 (no family chosen yet, as at sign-in): the account's own line
        }
        Xml x = new Xml("qosListResponse").el("userId", u.id).el("isExistSpeedOrder", 0).el("saleProdOrderId", 0);
        x.el("isExistTryOrder", 0).el("orderedDialAccount", "").el("currentDialAccount", "").el("dialAreaType", 0);
        x.el("leftSpeedTryNum", 0).el("speedTryContractId", 0).el("dialOrderStatus", 0).el("dialAbilityStatus", 0);
        c.xml(x);
    }

    static void qosList(Call c) throws Exception {
        c.session();
        Xml x = new Xml("qosListResponse").open("qosInfo");
        x.el("prodName", "Speed-up 100M").el("prodCode", "QOS100").el("totalMinutes", 600).el("usedMinutes", 0);
        x.el("restMinutes", 600).el("upRate", 20).el("upQosRate", 50).el("downRate", 100).el("downQosRate", 200);
        x.el("isSpeedup", "0").el("qosSn", 0).el("remainingTime", 0).el("prodType", 1);
        c.xml(x);
    }

    /** Speed-up orders are made but never paid: status 0 with an address to pay at. */
    static void order(Call c) throws Exception {
        c.session();
        long id = c.p("saleProdOrderId") != null ? c.l("saleProdOrderId", 0) : c.store.newId();
        Xml x = new Xml("userOrder").el("saleProdOrderId", id).el("payUrl", c.server.baseUrl() + "/pay?order=" + id);
        x.el("realPayMoney", c.l("realPayMoney", 0)).el("saleProdId", String.valueOf(c.l("contractId", 0)));
        x.el("payChannel", "").el("orderStatus", 0).el("createTime", Store.now()).el("beginTime", "").el("endTime", "");
        c.xml(x);
    }
}
