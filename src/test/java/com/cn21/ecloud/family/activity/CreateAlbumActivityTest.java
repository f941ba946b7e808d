package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.CloudServer;

/** J21: the album picker's "new album" screen creates the album on the server. */
@RunWith(RobolectricTestRunner.class)
public class CreateAlbumActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = FamilyTestSupport.startServer(tmp.newFolder("server"));
        server.store().bindToken("album-token", "album@example.com");
        FamilyTestSupport.personalSignIn(server, "album-token");
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer(server);
    }

    @Test
    public void namedAlbumIsCreated() throws Exception {
        final CreateAlbumActivity activity = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.folder_name)).setText("Holiday");
        activity.findViewById(R.id.head_right_tv).performClick();
        FamilyTestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("album"));
    }

    @Test
    public void emptyNameIsRefused() {
        CreateAlbumActivity activity = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
        activity.findViewById(R.id.head_right_tv).performClick();

        assertEquals("相册名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
