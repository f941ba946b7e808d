package com.cn21.ecloud.filemanage.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.netapi.Session;
import com.cn21.sdk.family.netapi.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.CloudServer;
import standin.server.Store;

/**
 * J12/J13: the file operator the cloud file screens use (list a folder, rename it, delete it)
 * against the stand-in server, and the error a failed rename reports.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationAgentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CloudServer server;
    private Store.User user;
    private FileOperationAgent agent;

    @Before
    public void setUp() throws Exception {
        ApplicationEx.app = RuntimeEnvironment.getApplication();
        server = CloudServer.start(tmp.newFolder("server"));
        ApiConfig.hostOverride = server.baseUrl();
        String xml;
        try (InputStream in = new URL(server.baseUrl() + "/loginByOpen189AccessToken.action?accessToken=t").openStream()) {
            xml = new String(in.readAllBytes(), "UTF-8");
        }
        SessionManager.getInstance().setSession(new Session(tag(xml, "loginName"), tag(xml, "sessionKey"),
                tag(xml, "sessionSecret"), 1800));
        user = server.store().userByAccount(tag(xml, "loginName"));
        Executor executor = Executors.newSingleThreadExecutor();
        agent = new FileOperationAgent(executor, new CancelController());
    }

    @After
    public void tearDown() {
        ApiConfig.hostOverride = null;
        server.stop();
    }

    @Test
    public void listRenameAndDeleteFolder() throws Exception {
        Store.Node folder = server.store().folder(user.rootId, "Holiday");

        FileListQuery query = new FileListQuery();
        query.folderId = user.rootId;
        query.pageSize = 100;
        query.listType = 1;
        query.forceRefresh = true;
        Result<FileList> listed = new Result<>();
        agent.loadFileList(user.rootId, query, listed);
        FileList list = listed.await();
        assertEquals(1, list.folderList.size());
        assertEquals("Holiday", list.folderList.get(0).name);

        Folder f = list.folderList.get(0);
        Result<Folder> renamed = new Result<>();
        agent.renameFolder(f, "Trip", renamed);
        renamed.await();
        assertEquals("Trip", server.store().node(folder.id).name);
        // The rename made no new folder.
        assertEquals(1, server.store().children(user.rootId).size());

        FileList toDelete = new FileList();
        toDelete.folderList = new ArrayList<>();
        toDelete.folderList.add(f);
        Result<FileList> deleted = new Result<>();
        agent.deleteFileList(toDelete, deleted);
        deleted.await();
        assertNull(server.store().node(folder.id));
    }

    @Test
    public void renameOfMissingFolderReportsError() throws Exception {
        Folder missing = new Folder();
        missing.id = 987654321L;
        Result<Folder> renamed = new Result<>();
        agent.renameFolder(missing, "Nope", renamed);
        renamed.await();
        assertNotNull(renamed.error);
    }

    /** Collects a callback's outcome, running the main looper until it arrives. */
    static class Result<T> extends EmptyTaskCallback<T> {
        volatile boolean done;
        T value;
        Exception error;

        @Override
        public void onPostExecute(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done = true;
        }

        T await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", done);
            return value;
        }
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
