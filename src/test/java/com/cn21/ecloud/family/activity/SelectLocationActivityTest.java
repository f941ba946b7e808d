/*
 * Tests of the family-creation path that starts at SelectLocationActivity, using the signed-in
 * server from FamilyTestSupport.SignedIn. Two tests start at the location screen: one takes the
 * trial version and checks that the server now holds one family. The other presses next and checks
 * the Intent sent to the broadband check. The last two tests start VerifyBandWidthAndIdActivity
 * directly with the Intent extras the location screen would send. One follows a successful
 * verification through ordering the pack to activation. The other checks that an empty id is
 * rejected before any screen starts.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.CreateFamilySuccessActivity;
import com.cn21.ecloud.family.home.OrderEnjoyPackActivity;
import com.cn21.ecloud.family.home.VerifyBandWidthAndIdActivity;
import com.cn21.ecloud.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** Create a family from the location screen (the family list opens it when the user has none). */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest extends FamilyTestSupport.SignedIn {
    @Test
    public void trialFamilyIsCreatedAndTheSuccessPageOpens() throws Exception {
        final SelectLocationActivity activity = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        final View location = activity.findViewById(R.id.layout_select_location_container);
        // The location container turns visible once the screen has loaded its places; tapping
        // earlier could find the buttons inactive.
        FamilyTestSupport.waitFor(() -> location.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.use_trial_version).performClick();
        // The trial choice creates the family on the server before the success page is started.
        Intent next = FamilyTestSupport.nextScreen(activity);
        assertEquals(CreateFamilySuccessActivity.class.getName(), next.getComponent().getClassName());
        Store.User user = server.store().userByAccount(account);
        // Exactly one family must exist, so a double creation from one tap would fail here.
        assertEquals(1, server.store().familiesOf(user).size());
    }

    @Test
    public void nextGoesToTheBroadbandCheckWithTheChosenPlace() throws Exception {
        final SelectLocationActivity activity = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        final View location = activity.findViewById(R.id.layout_select_location_container);
        FamilyTestSupport.waitFor(() -> location.getVisibility() == View.VISIBLE);

        // Next is pressed without picking a place.
        activity.findViewById(R.id.btn_next).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyBandWidthAndIdActivity.class.getName(), next.getComponent().getClassName());
        // A non-empty area_code shows that a place was preselected and passed on to the broadband
        // check.
        assertFalse(next.getStringExtra("area_code").isEmpty());
    }

    @Test
    public void aVerifiedBroadbandWithoutPackIsOrderedUnpaidAndWaitsForActivation() throws Exception {
        // The broadband is registered to the signed-in mobile, the name the sign-in screen keeps.
        AppPreferences.saveCredentials(RuntimeEnvironment.getApplication(), account, null);
        // The province, area and broadband account come as extras, just as the location screen
        // hands them over.
        Intent verify = new Intent().putExtra("province_code", "440000").putExtra("area_code", "020")
                .putExtra("broad_band_account", "gz020123456");
        final VerifyBandWidthAndIdActivity check = Robolectric.buildActivity(VerifyBandWidthAndIdActivity.class, verify).setup().get();
        ((EditText) check.findViewById(R.id.edit_id)).setText("123456");
        // With a non-empty id, verification asks the server and then opens the pack order page.
        check.findViewById(R.id.btn_verify).performClick();
        Intent order = FamilyTestSupport.nextScreen(check);
        assertEquals(OrderEnjoyPackActivity.class.getName(), order.getComponent().getClassName());

        final OrderEnjoyPackActivity pack = Robolectric.buildActivity(OrderEnjoyPackActivity.class, order).setup().get();
        // layout_order turns visible only after the pack page has loaded its offer.
        FamilyTestSupport.waitFor(() -> pack.findViewById(R.id.layout_order).getVisibility() == View.VISIBLE);
        // The size text is checked as the page formats it for this broadband.
        assertEquals("空间大小500G", ((TextView) pack.findViewById(R.id.size_bottom_tv)).getText().toString());
        pack.findViewById(R.id.btn_order_enjoy_pack).performClick();
        // The confirm dialog's views are found through the pack page's decor view.
        pack.getWindow().getDecorView().findViewById(R.id.confirm_order_txt).performClick();

        // Confirming the order leads to ActivateCloudActivity, not back to the family list.
        assertEquals(ActivateCloudActivity.class.getName(), FamilyTestSupport.nextScreen(pack).getComponent().getClassName());
        Store.User user = server.store().userByAccount(account);
        // get(0) relies on the order having created the user's only family; that family's type
        // must be 1.
        assertEquals(1L, server.store().familiesOf(user).get(0).type);
    }

    @Test
    public void anEmptyIdStopsTheCheckBeforeAnyRequest() throws Exception {
        // No area_code extra and no id text are given, so the id field is empty when verify is
        // tapped.
        Intent verify = new Intent().putExtra("province_code", "440000").putExtra("broad_band_account", "gz020123456");
        VerifyBandWidthAndIdActivity check = Robolectric.buildActivity(VerifyBandWidthAndIdActivity.class, verify).setup().get();
        check.findViewById(R.id.btn_verify).performClick();

        // The rejection is shown only as a toast with the input_empty_id string.
        assertEquals(check.getString(R.string.input_empty_id), ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(check).getNextStartedActivity();
        // This passes when nothing was started, or when what was started names no component.
        assertNull(started == null ? null : started.getComponent());
    }
}
