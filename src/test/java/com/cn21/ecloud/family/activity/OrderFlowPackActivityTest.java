/*
 * Robolectric tests of OrderFlowPackActivity against the signed-in server and account that
 * FamilyTestSupport.SignedIn provides. Both tests wait for content_layout to become visible before
 * asserting, because the page fills in its order state only after its request to the server
 * returns or fails. The first test places the user in a family, orders through the confirm dialog
 * and checks that the page switches to its ordering state. The second stops the server first and
 * checks that the order label is still offered.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.sdk.family.netapi.bean.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The More tab's flow pack page asks the server for the order state and orders the pack (never paid). */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowPackActivityTest extends FamilyTestSupport.SignedIn {
    @Test
    public void unpaidAccountOrdersThePackAndWaitsForIt() throws Exception {
        // The page is a tile of the family's More tab: the user is in a family.
        Family family = new Family();
        // The family is created in the server's store for the signed-in account, and only its id
        // is copied into a client-side Family. setFamily runs before the activity is built, so the
        // page starts with a current family.
        family.id = server.store().createFamily(server.store().userByAccount(account), 1, "Home").id;
        FamilySessionManager.getInstance().setFamily(family);
        final OrderFlowPackActivity activity = Robolectric.buildActivity(OrderFlowPackActivity.class).setup().get();
        final View content = activity.findViewById(R.id.content_layout);
        // Without this wait the label would be read before the page's request has finished.
        FamilyTestSupport.waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("立即订购", ((TextView) activity.findViewById(R.id.order_txt)).getText().toString());

        // Tapping the order button opens the confirm dialog. Its views are found through the
        // activity's decor view, not through the page layout.
        activity.findViewById(R.id.order_btn_layout).performClick();
        View confirm = activity.getWindow().getDecorView();
        ((CheckBox) confirm.findViewById(R.id.read_check_box)).setChecked(true);
        // The read check box is ticked before the confirm tap.
        confirm.findViewById(R.id.confirm_order_txt).performClick();

        // The order counts as placed once the order button turns INVISIBLE. Only then is the
        // status tip compared with the flow_pack_ordering_txt string.
        FamilyTestSupport.waitFor(() -> activity.findViewById(R.id.order_btn_layout).getVisibility() == View.INVISIBLE);
        assertEquals(activity.getText(R.string.flow_pack_ordering_txt).toString(),
                ((TextView) activity.findViewById(R.id.order_status_tip_txt)).getText().toString());
    }

    @Test
    public void unreachableServerStillOffersTheOrder() throws Exception {
        // With the server stopped, every request the page makes fails. The field is cleared after
        // stopping.
        server.stop();
        server = null;
        OrderFlowPackActivity activity = Robolectric.buildActivity(OrderFlowPackActivity.class).setup().get();
        final View content = activity.findViewById(R.id.content_layout);
        FamilyTestSupport.waitFor(() -> content.getVisibility() == View.VISIBLE);

        // Even after the failed request, the page shows the same order label as for an unpaid
        // account.
        assertEquals("立即订购", ((TextView) activity.findViewById(R.id.order_txt)).getText().toString());
    }
}
