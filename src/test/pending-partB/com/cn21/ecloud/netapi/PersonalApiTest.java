package com.cn21.ecloud.netapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cn21.ecloud.analysis.bean.ConfigList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.impl.ConfigService;
import com.cn21.sdk.family.netapi.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import standin.server.CloudServer;

/**
 * The personal-cloud client the start path uses: sign-in with the access token, the user's
 * profile, a folder, the client configs; an error reply, and re-login on an invalid session.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalApiTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private CloudServer server;

	@Before
	public void start() throws Exception {
		server = CloudServer.start(tmp.newFolder("server"));
		ApiConfig.hostOverride = server.baseUrl();
	}

	@After
	public void stop() {
		ApiConfig.hostOverride = null;
		server.stop();
	}

	private Session signIn() throws Exception {
		return ServicePool.getInstance().obtainFrontendService().createSession("token-1", "FAMILY_ANDROID", "1.0",
				"imei", "model", "Android", "15", "WIFI", "operator", "channel");
	}

	@Test
	public void signInProfileFolderAndConfigs() throws Exception {
		Session session = signIn();
		assertEquals("18900000001", session.getAccount());

		PlatformService api = ServicePool.getInstance().obtainPlatformService(session);
		UserInfoExt user = api.getCurrentUserInfo();
		assertEquals("18900000001", user.loginName);

		Folder created = api.createFolder(-11L, "Notes");
		Folder read = api.getFolder(created.id, null);
		assertEquals("Notes", read.name);

		ConfigList configs = new ConfigService().getConfigList();
		assertNotNull(configs);
	}

	@Test
	public void errorReplyAndInvalidSession() throws Exception {
		Session session = signIn();
		try {
			ServicePool.getInstance().obtainPlatformService(session).getFolder(424242L, null);
			fail();
		} catch (ECloudResponseException e) {
			assertEquals(ECloudResponseException.FILE_NOT_FOUND, e.getReason());
		}

		final AtomicInteger relogin = new AtomicInteger();
		Application app = RuntimeEnvironment.getApplication();
		LocalBroadcastManager.getInstance(ApplicationEx.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				relogin.incrementAndGet();
			}
		}, new IntentFilter("com.cn21.ecloud.ACTION_AUTO_LOGIN"));
		try {
			ServicePool.getInstance().obtainPlatformService(new Session("x", "no-such-key", "s", 0)).getCurrentUserInfo();
			fail();
		} catch (ECloudResponseException e) {
			assertEquals(ECloudResponseException.INVALID_SESSION_KEY, e.getReason());
		}
		ShadowLooper.idleMainLooper();
		assertTrue(relogin.get() > 0);
	}
}
