/*
 * Each test starts a CloudServer in a temporary folder and points ApiConfig.hostOverride at it, so
 * the smart-photo API obtained from ServiceFactory talks to that local server. Setup seeds one
 * family holding one file, tagged under ApiConstants2.humanTag with class id "c1" and name "Mom".
 * The first test reads that tag back three ways: as a cover list, as a photo list, and as a cover
 * image fetched over plain HTTP. The second test checks that a failing reply surfaces as
 * ApiResponseException. The override is cleared after each test so later tests in the same JVM do
 * not reach a stopped server.
 */
package com.cn21.ecloud.smartphoto.netapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;
import com.cn21.ecloud.smartphoto.netapi.bean.TagCoverList;
import com.cn21.ecloud.smartphoto.netapi.exception.ApiResponseException;
import com.cn21.ecloud.smartphoto.netapi.factory.ServiceFactory;
import com.cn21.sdk.family.netapi.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.CloudServer;
import standin.server.Store;

/**
 * The smart-photo client against the stand-in server: a family's person albums, the photos of one
 * and its cover picture; a reply with another code than success.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPhotoApiTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private CloudServer server;
	private long familyId;
	private long fileId;

	@Before
	public void start() throws Exception {
		server = CloudServer.start(tmp.newFolder("server"));
		ApiConfig.hostOverride = server.baseUrl();
		Store.Family family = server.store().createFamily(server.store().ensureUser("18900000001"), 1, "Home");
		familyId = family.id;
		fileId = server.store().addFile(family.rootId, "mom.jpg", "jpeg".getBytes(StandardCharsets.UTF_8)).id;
		// The tag links fileId to class "c1", which is why the cover and photo queries below each
		// expect exactly this one file.
		server.store().tagFile(familyId, ApiConstants2.humanTag, "c1", "Mom", fileId);
	}

	@After
	public void stop() {
		ApiConfig.hostOverride = null;
		server.stop();
	}

	@Test
	public void personAlbumsTheirPhotosAndCover() throws Exception {
		SmartPhotoApi api = ServiceFactory.getService().getApi();
		TagCoverList covers = api.getTagCoverList(familyId, ApiConstants2.humanTag, 20, null);
		assertEquals(1, covers.getList().size());
		assertEquals("Mom", covers.getList().get(0).getClassName());
		assertEquals(fileId, covers.getList().get(0).getCoverFileId());

		PicFileList photos = api.getPicFileList(familyId, ApiConstants2.humanTag, "c1", null, null, 30L, null);
		assertEquals(1, photos.getList().size());
		assertEquals(fileId, photos.getList().get(0).getFileId());

		// The cover URL is built from the same fileId and familyId. Only the 200 status and the
		// arrival of at least one byte are checked, not the image content.
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlBuilder.buildCoverFileUrl(fileId, "240_240", familyId))
				.openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			assertTrue(in.read() >= 0);
		}
	}

	@Test
	public void replyWithAnotherCodeIsAnApiResponseException() throws Exception {
		try {
			// The class id "no-such" was never tagged in setup, so the server answers with a code
			// other than success.
			ServiceFactory.getService().getApi().renameTag(familyId, ApiConstants2.humanTag, "no-such", "x");
			fail();
		} catch (ApiResponseException e) {
			assertEquals("FileNotFound", e.getReasonName());
			assertEquals(404, e.getStatusCode());
		}
	}
}
