package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.CreateFamilySuccessActivity;
import com.cn21.ecloud.family.home.VerifyBandWidthAndIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

/** J7: create a family from the location screen (the family list opens it when the user has none). */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest extends FamilyTestSupport.SignedIn {
    @Test
    public void trialFamilyIsCreatedAndTheSuccessPageOpens() throws Exception {
        final SelectLocationActivity activity = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        final View location = activity.findViewById(R.id.layout_select_location_container);
        FamilyTestSupport.waitFor(() -> location.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.use_trial_version).performClick();
        FamilyTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateFamilySuccessActivity.class.getName(), next.getComponent().getClassName());
        Store.User user = server.store().userByAccount(account);
        assertEquals(1, server.store().familiesOf(user).size());
    }

    @Test
    public void nextGoesToTheBroadbandCheckWithTheChosenPlace() throws Exception {
        final SelectLocationActivity activity = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        final View location = activity.findViewById(R.id.layout_select_location_container);
        FamilyTestSupport.waitFor(() -> location.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_next).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyBandWidthAndIdActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("area_code").isEmpty());
    }
}
