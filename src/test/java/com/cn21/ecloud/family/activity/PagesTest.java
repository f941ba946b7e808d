package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J4: the statement and its agreement page, the about page with its introduction and agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends StartTestBase {

    @Test
    public void statementAndAboutPagesOpenTheirDocuments() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), AnnouncementActivity.class));
        host.top().findViewById(R.id.statement_doc_tv).performClick();
        assertNotNull(host.log().toString(), host.waitFor(AnnouncementDocActivity.class, 5000));
        host.top().finish();

        host.start(new Intent(RuntimeEnvironment.getApplication(), AboutEcloudActivity.class));
        host.top().findViewById(R.id.introduction_rlyt).performClick();
        assertNotNull(host.log().toString(), host.waitFor(FunctionIntroductionActivity.class, 5000));
        host.top().finish();
        host.waitFor(AboutEcloudActivity.class, 5000).findViewById(R.id.protocol_rlyt).performClick();
        assertNotNull(host.log().toString(), host.waitFor(AnnouncementDocActivity.class, 5000));

        // Accepting the statement is kept, so it is not shown again.
        host.start(new Intent(RuntimeEnvironment.getApplication(), AnnouncementActivity.class));
        host.top().findViewById(R.id.statement_ok).performClick();
        host.settle(500, 5000);
        assertTrue(AppPreferences.getShowAnnouncementTime(RuntimeEnvironment.getApplication()) != 0);
    }
}
