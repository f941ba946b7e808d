/*
 * Runs the personal-cloud client end to end against a local CloudServer that each test starts in
 * its own temporary folder. Each test signs in with an access token and stores the session in
 * SessionManager. It then gets the platform, upload and download services for that session from
 * ServicePool. ApiConfig.hostOverride points the clients at that server for the test's duration
 * and is cleared afterwards, together with the stored session.
 */
package com.cn21.ecloud.netapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.utils.Md5Helper;
import com.cn21.sdk.family.netapi.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import standin.server.CloudServer;

/**
 * The personal-cloud client as the transfer tasks use it: sign-in with the access token, upload
 * (create, send, commit), the folder listing, the download; and an error reply.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalApiTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private CloudServer server;

	@Before
	public void start() throws Exception {
		server = CloudServer.start(tmp.newFolder("server"));
		// Set before any service is obtained, so that the clients built afterwards address this
		// server.
		ApiConfig.hostOverride = server.baseUrl();
	}

	@After
	public void stop() {
		// Clearing the shared session stops a signed-in state from carrying over into the next
		// test, which starts a fresh server.
		SessionManager.getInstance().setSession(null);
		ApiConfig.hostOverride = null;
		server.stop();
	}

	private Session signIn() throws Exception {
		// The device arguments are fixed values. The token is what signs in, and the upload test
		// checks it through the account name on the returned session.
		Session session = ServicePool.getInstance().obtainFrontendService().createSession("token-1", "FAMILY_ANDROID",
				"1.0", "imei", "model", "Android", "15", "WIFI", "operator", "channel");
		SessionManager.getInstance().setSession(session);
		return session;
	}

	@Test
	public void uploadListAndDownload() throws Exception {
		Session session = signIn();
		assertEquals("18900000001", session.getAccount());
		PlatformService api = ServicePool.getInstance().obtainPlatformService(session);
		long folderId = api.createFolder(-11L, "Notes").id;

		byte[] data = "personal note bytes".getBytes(StandardCharsets.UTF_8);
		java.io.File local = tmp.newFile("a.txt");
		try (FileOutputStream out = new FileOutputStream(local)) {
			out.write(data);
		}
		String md5 = new Md5Helper().digestFile(local);
		// Registers the upload first, from the local file's name, size, MD5, modification time and
		// path. The returned UploadFile is then handed to the upload service together with the
		// same file and MD5.
		UploadFile created = api.commitUpload(folderId, null, "a.txt", data.length, md5, local.lastModified(),
				local.getAbsolutePath(), null, "1", null);
		File uploaded = ServicePool.getInstance().obtainUploadService(session).uploadFileWithListener(created, local, md5, null);
		assertEquals("a.txt", uploaded.name);

		// Passes zero paging and filter arguments. The folder is new and holds only the uploaded
		// file, so exactly one entry with the uploaded id is expected.
		FileList list = api.listFiles(folderId, 0, 0, 0, 0, 0, null, null, null, null);
		assertEquals(1, list.fileList.size());
		assertEquals(uploaded.id, list.fileList.get(0).id);

		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// Offsets 0 and 0 into an in-memory stream fetch the whole file, and the result must equal
		// the bytes written locally.
		ServicePool.getInstance().obtainDownloadService(session).download(api.getFileDownloadUrl(uploaded.id), 0, 0, got, null);
		assertArrayEquals(data, got.toByteArray());
	}

	@Test
	public void starUnstarAndDeleteLeaveTheServiceUsable() throws Exception {
		PlatformService api = ServicePool.getInstance().obtainPlatformService(signIn());
		long folderId = api.createFolder(-11L, "Notes").id;
		long childId = api.createFolder(folderId, "Old").id;
		// isFileShared sends setStarFile and isFileFavorite cancelStarFile; these replies and
		// delete's are not parsed, so each must be closed before the next call.
		assertEquals(Boolean.TRUE, api.isFileShared(childId));
		assertEquals(Boolean.TRUE, api.isFileFavorite(childId));
		api.deleteFileById(childId);
		// An empty folder list shows that the delete took effect and that the service still
		// answers after three replies it did not parse.
		assertEquals(0, api.listFiles(folderId, 0, 0, 0, 0, 0, null, null, null, null).folderList.size());
	}

	@Test
	public void errorReplyComesBackWithItsCode() throws Exception {
		try {
			// No folder has this id on a fresh server, so the error reply must come back as
			// FILE_NOT_FOUND.
			ServicePool.getInstance().obtainPlatformService(signIn()).getFolder(424242L, null);
			fail();
		} catch (ECloudResponseException e) {
			assertEquals(ECloudResponseException.FILE_NOT_FOUND, e.getReason());
		}
	}

	@Test
	public void aCutOffReplyIsAnErrorNotAResult() throws Exception {
		PlatformService api = ServicePool.getInstance().obtainPlatformService(signIn());
		// Replaces the createFolder handler with a reply whose XML stops inside the name element.
		// The client has to report UNKNOWN_ERROR rather than return a folder with id 7 and a
		// partial name.
		server.route("/createFolder.action", c -> c.bytes(200, "text/xml; charset=UTF-8",
				"<folder><id>7</id><name>No".getBytes(StandardCharsets.UTF_8)));
		try {
			api.createFolder(-11L, "Notes");
			fail();
		} catch (ECloudResponseException e) {
			assertEquals(ECloudResponseException.UNKNOWN_ERROR, e.getReason());
		}
	}
}
