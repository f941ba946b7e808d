package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Store;

/** J12: "new folder" in the family cloud, opened the way the file list opens it. */
@RunWith(RobolectricTestRunner.class)
public class CreateFolderActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaTestSupport env;

    @Before
    public void setUp() throws Exception {
        env = new MediaTestSupport(tmp.newFolder("server"));
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void newFolderIsCreatedInTheFamilyCloud() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateFolderAcitivity.class)
                .putExtra("parentID", env.family.rootId)
                .putExtra("IsHomeSpace", true);
        final CreateFolderAcitivity activity = Robolectric.buildActivity(CreateFolderAcitivity.class, intent)
                .setup().get();
        ((EditText) activity.findViewById(R.id.folder_name)).setText("Trips");
        activity.findViewById(R.id.head_right_tv).performClick();

        MediaTestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        boolean listed = false;
        for (Store.Node n : env.server.store().children(env.family.rootId)) {
            listed |= n.folder && "Trips".equals(n.name);
        }
        assertTrue(listed);
    }
}
