/*
 * Runs the backup SDK's ServiceManager against a local CloudServer. Setup initialises it with an
 * app key and secret, trades a user token for an access token through the frontend service, and
 * wraps that token in an AccountSession. The platform, upload and download services obtained with
 * that session then do four things: find the "Backup" folder, upload a file and read it back,
 * report a missing folder as ApiException, and delete a file. The server's Store is used directly
 * to seed a file and to confirm its removal.
 */
package com.cn21.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;


import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.FolderInfo;
import com.cn21.sdk.model.UploadInitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.server.CloudServer;

/**
 * The backup SDK as cloudbackup uses it (ApiEnvironment): access token, a backup folder, an upload
 * and its download, and an error reply.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupSdkTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private CloudServer server;
	private AccountSession session;

	@Before
	public void start() throws Exception {
		server = CloudServer.start(tmp.newFolder("server"));
		ApiConfig.hostOverride = server.baseUrl();
		ServiceManager manager = ServiceManager.getInstance();
		// ServiceManager is a singleton, and init runs again in every test's setup with the same
		// key and secret.
		manager.init(RuntimeEnvironment.getApplication(), "app-key", "app-secret");
		String token = manager.getFrontendService().getAccessTokenByUser("e189-token").accessToken;
		assertNotNull(token);
		session = new AccountSession("18900000001", token, "app-secret", 1000000);
	}

	@After
	public void stop() {
		ApiConfig.hostOverride = null;
		server.stop();
	}

	@Test
	public void folderUploadAndDownload() throws Exception {
		ServiceManager manager = ServiceManager.getInstance();
		PlatformService files = manager.obtainPlatformService(session);
		// Looks the folder up by name with a null parent; the test expects a folder named "Backup"
		// back.
		FolderInfo folder = files.getFolderByName(null, "Backup");
		assertEquals("Backup", folder.name);

		byte[] data = "contacts vcard".getBytes(StandardCharsets.UTF_8);
		File local = tmp.newFile("contacts.vcf");
		try (FileOutputStream out = new FileOutputStream(local)) {
			out.write(data);
		}
		String md5 = hex(MessageDigest.getInstance("MD5").digest(data));
		// createFile only prepares the upload; uploadFile then sends the local bytes under
		// init.uploadFileId.
		UploadInitInfo init = files.createFile(folder.id, null, "contacts.vcf", data.length, md5, 0, local.getPath(), 0);
		FileInfo uploaded = manager.obtainUploadService(session).uploadFile(init.uploadFileId, local, "contacts.vcf", 0, null);
		assertEquals(data.length, uploaded.size);

		ByteArrayOutputStream got = new ByteArrayOutputStream();
		manager.obtainDownloadService(session).download(files.getDownloadUrl(uploaded.id), 0, 0, got, null);
		assertArrayEquals(data, got.toByteArray());
	}

	@Test
	public void errorReplyComesBackAsApiExceptionWithItsCode() throws Exception {
		try {
			// 424242 is an id the test never created, so the lookup must fail.
			ServiceManager.getInstance().obtainPlatformService(session).getFolderById(424242L);
			fail();
		} catch (ApiException e) {
			assertEquals(ApiException.FileNotFound, e.getReason());
		}
	}

	@Test
	public void serviceStillAnswersAfterDeletingAFile() throws Exception {
		PlatformService files = ServiceManager.getInstance().obtainPlatformService(session);
		FolderInfo folder = files.getFolderByName(null, "Backup");
		// The file is added straight into the Store inside the "Backup" folder, not through the
		// SDK.
		long id = server.store().addFile(folder.id, "old.vcf", "old".getBytes(StandardCharsets.UTF_8)).id;
		files.deleteFile(id);
		assertEquals("Backup", files.getFolderById(folder.id).name);
		// node returns null once the file is gone from the Store, which confirms that deleteFile
		// reached the server.
		assertNull(server.store().node(id));
	}

	/**
	 * Uppercase hex, two digits per byte, as in FamilyApiTest.hex.
	 */
	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}
}
