/*
 * Calls the family API services from ServicePool against a local CloudServer whose store setUp
 * seeds with one user and one family named "Home". Tests sign in through the front service and
 * acquire a FamilyService for the returned SessionInfo. They then check the results, or the
 * ApiException fields that error replies are mapped to. Several tests replace one server route
 * with a crafted reply, so the client's handling of that reply is tested without changing the
 * store.
 */
package com.cn21.sdk.family.netapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.bean.FamilyList;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.bean.FileUploadResult;
import com.cn21.sdk.family.netapi.bean.FolderInfo;
import com.cn21.sdk.family.netapi.bean.LoginAccount;
import com.cn21.sdk.family.netapi.calls.FileDownloaderImpl;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.FrontService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import standin.server.CloudServer;
import standin.server.Store;

/**
 * The family API client against the stand-in server: sign-in, family list, root folder, upload
 * and download, and the error replies the callers branch on.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyApiTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private CloudServer server;
	private Application app;
	private long familyId;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = CloudServer.start(tmp.newFolder("server"));
		ApiConfig.hostOverride = server.baseUrl();
		// Initializes the pool with the application before any service is acquired; the other two
		// arguments are left null.
		ServicePool.getInstance().init(app, null, null);
		// The account is the login name the tests expect the token to sign in as, so the family
		// shows up in that user's list.
		Store.User user = server.store().ensureUser("18900000001");
		// Keeps the family's id to compare against the family list and to address later calls.
		familyId = server.store().createFamily(user, 1, "Home").id;
	}

	@After
	public void stop() {
		ApiConfig.hostOverride = null;
		server.stop();
	}

	private SessionInfo login() throws Exception {
		return ServicePool.getInstance().acquireFrontService().login("token-1", "FAMILY_ANDROID", "1.0", "imei",
				"model", "Android", "15", "WIFI", "operator", null, "mac", "channel");
	}

	@Test
	public void signInListsFamiliesAndOpensTheRootFolder() throws Exception {
		SessionInfo session = login();
		assertEquals("18900000001", session.getLoginName());
		FrontService front = ServicePool.getInstance().acquireFrontService();
		SessionInfo byToken = front.loginByAccessToken("token-1", "FAMILY_ANDROID", "1.0", "imei", "model", "Android",
				"15", "WIFI", "operator", "channel");
		assertNotNull(byToken.getSessionKey());
		// Read after the token sign-in; at least one Date header must be present.
		assertTrue(front.getResponseHeaders("Date").length > 0);

		FamilyService api = ServicePool.getInstance().acquireFamilyService(session);
		FamilyList list = api.getFamilyList();
		assertEquals(1, list.families.size());
		Family family = list.families.get(0);
		assertEquals(familyId, family.id);
		// remarkName carries the name "Home" that the family was created with.
		assertEquals("Home", family.remarkName);

		FolderInfo root = api.getFolderInfo(familyId, null);
		assertNotNull(root);
		assertTrue(root.id > 0);
		ServicePool.getInstance().releaseFamilyService(api);
	}

	@Test
	public void uploadedFileDownloadsWithTheSameBytes() throws Exception {
		SessionInfo session = login();
		FamilyService api = ServicePool.getInstance().acquireFamilyService(session);
		// Uploads go into the family's root folder, whose id comes from getFolderInfo.
		long rootId = api.getFolderInfo(familyId, null).id;

		byte[] data = "family photo bytes".getBytes(StandardCharsets.UTF_8);
		java.io.File local = tmp.newFile("a.jpg");
		try (FileOutputStream out = new FileOutputStream(local)) {
			out.write(data);
		}
		// The MD5 is sent as uppercase hex, built by hex below.
		String md5 = hex(MessageDigest.getInstance("MD5").digest(data));
		// Registers the upload by folder, name, size and MD5, and returns the record that the next
		// call takes.
		FileUploadResult created = api.createFamilyFile(familyId, rootId, "a.jpg", data.length, md5, null);
		// Given the created record, the local file and its MD5, this call returns the stored File,
		// whose name and size must match the local file.
		File uploaded = new FileDownloaderImpl(session).download(familyId, created, local, md5, null);
		assertEquals("a.jpg", uploaded.name);
		assertEquals(data.length, uploaded.size);

		String url = api.getDownloadUrl(familyId, uploaded.id);
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// Offsets 0 and 0 fetch the whole file from the URL, and the result must equal the
		// original bytes.
		ServicePool.getInstance().acquireDownloadService(session).download(url, 0, 0, got, null);
		assertArrayEquals(data, got.toByteArray());
	}

	@Test
	public void capacityTellsUsedFromFreeSpace() throws Exception {
		FamilyService api = ServicePool.getInstance().acquireFamilyService(login());
		// An empty family: nothing used, the whole capacity free.
		LoginAccount account = api.getLoginAccount(familyId);
		// storageUsed is boxed and read with longValue; a family with no files uses 0.
		assertEquals(0L, account.storageUsed.longValue());
		// With nothing used, free space must equal the total.
		assertEquals(account.storageTotal, account.storageFree);
	}

	@Test
	public void errorReplyComesBackAsApiExceptionWithItsCode() throws Exception {
		FamilyService api = ServicePool.getInstance().acquireFamilyService(login());
		try {
			// Only one family was created, so this id does not exist.
			api.getFamilyInfo(familyId + 1000);
			fail();
		} catch (ApiException e) {
			assertEquals("FamilyInfoNotExist", e.getReasonName());
			// The reason name and the HTTP status of the reply both reach the exception.
			assertEquals(404, e.getStatusCode());
		}
	}

	@Test
	public void deviceTaskFailureInA200BodyComesBackAsApiException() throws Exception {
		FamilyService api = ServicePool.getInstance().acquireFamilyService(login());
		// Replaces the route with an XML reply holding an error element. The client must raise it
		// as an ApiException carrying that code instead of treating the call as done.
		server.route("/family/device/updateDeviceTask.action", c -> c.xml(new CloudServer.Xml("error")
				.el("code", "DeviceNotBind").el("message", "device not bound")));
		try {
			api.operateDeviceTask(familyId, "GW-1", 1, 2);
			fail();
		} catch (ApiException e) {
			assertEquals("DeviceNotBind", e.getReasonName());
		}
	}

	@Test
	public void unbindFailureInA200BodyComesBackAsApiException() throws Exception {
		FamilyService api = ServicePool.getInstance().acquireFamilyService(login());
		// The same crafted error reply, this time for the unbind call.
		server.route("/family/device/cancelBindDevice.action", c -> c.xml(new CloudServer.Xml("error")
				.el("code", "DeviceNotBind").el("message", "device not bound")));
		try {
			api.unbindDevice(familyId, "GW-1");
			fail();
		} catch (ApiException e) {
			assertEquals("DeviceNotBind", e.getReasonName());
		}
	}

	@Test
	public void invalidSessionAsksTheAppToSignInAgain() throws Exception {
		// The server knows no session with this key, so the first call is refused.
		FamilyService api = ServicePool.getInstance().acquireFamilyService(new SessionInfo("x", "no-such-key", "s"));
		try {
			api.getFamilyList();
			fail();
		} catch (ApiException e) {
			assertEquals(55, e.getReason());
		}
		// Robolectric records sent broadcasts. The last one must be the auto-login action that
		// asks the app to sign in again.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertFalse(sent.isEmpty());
		assertEquals("com.cn21.family.ACTION_AUTO_LOGIN", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void status601TellsHowLongToWait() throws Exception {
		SessionInfo session = login();
		// Answers the status request with HTTP 601 and a waitingTime of 30 in the body.
		server.route("/family/file/getFamilyFileStatus.action", c -> c.bytes(601, "text/xml; charset=UTF-8",
				"<uploadFileInfo><waitingTime>30</waitingTime></uploadFileInfo>".getBytes(StandardCharsets.UTF_8)));
		FileUploadResult upload = new FileUploadResult();
		// Only the upload id is set on the record; the status request it leads to is the one
		// answered with 601.
		upload.uploadFileId = 1;
		try {
			new FileDownloaderImpl(session).download(familyId, upload, tmp.newFile("b.jpg"), "", null);
			fail();
		} catch (ApiException e) {
			assertEquals(601, e.getStatusCode());
			// The waiting time from the body is handed over in the exception's bundle under
			// "waiting_time".
			assertEquals(30L, e.getBundle().getLong("waiting_time"));
		}
	}

	@Test
	public void broadbandPasswordGoesInTheBodyNotTheUrl() throws Exception {
		FamilyService api = ServicePool.getInstance().acquireFamilyService(login());
		String[] got = new String[2];
		// Records the raw query string and the broadbandPwd parameter as the server sees them. An
		// array is used because the lambda cannot assign to locals.
		server.route("/family/broadband/broadbandAuth.action", c -> {
			got[0] = c.ex.getRequestURI().getRawQuery();
			got[1] = c.p("broadbandPwd");
			c.xml(new CloudServer.Xml("response"));
		});
		api.sendSms("ad12345678", "pass1234", null);
		assertEquals("pass1234", got[1]);
		// The handler received the password while the raw query lacks it, so it was sent outside
		// the URL.
		assertFalse(got[0].contains("pass1234"));
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// Formats each byte as two uppercase hex digits, for example 0x0a as "0A".
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}
}
