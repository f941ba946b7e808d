package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J30: another app opens the family app by its link. */
@RunWith(RobolectricTestRunner.class)
public class FromThirdAppActivityTest {

    @Test
    public void activitiesLinkOpensTheActivitiesPage() {
        FromThirdAppActivity activity = open("familycloud://open?from=partner&location=yunyou");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewYunYouActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("loadUrl").contains("/family/activity/index.html"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherLinkStartsTheApp() {
        FromThirdAppActivity activity = open("familycloud://open?from=partner");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The VIEW Intent the system sends for the link (the manifest's intent filter). */
    private static FromThirdAppActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(FromThirdAppActivity.class, intent).create().get();
    }
}
