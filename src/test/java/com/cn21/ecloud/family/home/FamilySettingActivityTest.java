/*
 * Drives the family settings screen and the screens it starts under Robolectric, and checks each
 * action against the server store that the MediaTestSupport rule holds. Each test builds
 * FamilySettingActivity and taps a view. Then open() takes the intent that was started, asserts
 * which screen it targets and builds that screen. open() also keeps the intent in the next field,
 * so a result can later be sent back to the settings screen through receiveResult. Contacts gives
 * the add-member flow a fixed one-row cursor. The screens load from the server in the background,
 * so every check on loaded state goes through FamilyTestSupport.waitFor.
 */
package com.cn21.ecloud.family.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.activity.DeleteFamilyMemberActivity;
import com.cn21.ecloud.family.activity.SelectLocationActivity;
import com.cn21.ecloud.family.activity.StartHost;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.sdk.family.netapi.bean.Family;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** The family settings screen: add a member from the contacts, delete one, edit the family name, quit. */
@RunWith(RobolectricTestRunner.class)
public class FamilySettingActivityTest {
    /**
     * The rule supplies the server store, the signed-in user and that user's family that the tests
     * seed and check.
     */
    @Rule
    public MediaTestSupport env = new MediaTestSupport();

    /** The device's contacts: one person with a mobile number. */
    public static class Contacts extends MediaTestSupport.QueryOnlyProvider {
        /**
         * Ignores the selection, arguments and order, so every query returns the same person. The
         * row has six values and the columns come from the caller's projection, so
         * MatrixCursor.addRow throws if the projection does not have exactly six columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {7L, "Mum", "mum", "18900000002", null, 70L});
            return c;
        }
    }

    /**
     * Counts every adapter item, headers and footers included. It returns -1 while no adapter is
     * set, so a wait on a count keeps polling instead of failing with a null pointer.
     */
    private static int count(android.widget.AdapterView<?> v) {
        return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
    }

    /**
     * The intent of the screen last opened by open(). receiveResult is given this same intent, so
     * the result is matched to the request that started that screen.
     */
    private Intent next;

    /**
     * getNextStartedActivity returns null if nothing was started, so a missing screen fails here
     * with a null pointer rather than at a later step. The intent goes through StartHost.parcelled
     * before the screen is built.
     */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, StartHost.parcelled(next)).setup().get();
    }

    @Test
    public void addsFromContactsDeletesAndRenames() throws Exception {
        Store store = env.server.store();
        // A second member beside the signed-in user. The grid then holds two member tiles followed
        // by the add and delete tiles.
        store.addMember(env.family, "18900000009");
        ActivityController<FamilySettingActivity> ctl = Robolectric.buildActivity(FamilySettingActivity.class).setup();
        FamilySettingActivity settings = ctl.get();
        final GridView grid = (GridView) settings.findViewById(R.id.gridview);
        FamilyTestSupport.waitFor(() -> count(grid) == 4); // two members, "add", "delete"

        // Add: the contact list of the device, one tap on the person.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The provider is registered under the contacts authority after READ_CONTACTS is granted,
        // so the add screen's contact query reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // With two member tiles at positions 0 and 1, position 2 is the add tile.
        grid.performItemClick(null, 2, 2);
        AddContactsActivity add = open(settings, AddContactsActivity.class);
        final ListView contacts = (ListView) add.findViewById(R.id.list);
        FamilyTestSupport.waitFor(() -> count(contacts) > 0);
        // The list has room on the screen: its rows are laid out, so the user can pick one.
        FamilyTestSupport.waitFor(() -> contacts.getChildCount() > 0);
        // Taps the last row, which is the one contact. Adding that contact raises the family to
        // three members.
        contacts.performItemClick(null, count(contacts) - 1, 0);
        FamilyTestSupport.waitFor(() -> env.family.members.size() == 3);
        add.onBackPressed();
        // Sends the add screen's OK result back under the intent open() kept. The grid then grows
        // to five tiles: three members, add and delete.
        shadowOf(settings).receiveResult(next, Activity.RESULT_OK, new Intent());
        FamilyTestSupport.waitFor(() -> count(grid) == 5);

        // Delete: the delete screen lists the members; tap one, confirm in the menu.
        grid.performItemClick(null, 4, 4);
        // With five tiles, the tap at position 4 is on the delete tile, which starts this screen.
        DeleteFamilyMemberActivity delete = open(settings, DeleteFamilyMemberActivity.class);
        GridView members = (GridView) delete.findViewById(R.id.gridview);
        final int shown = members.getCount();
        // Picks the second member shown. The confirm menu then opens in the same window, which is
        // why it is looked up from the decor view's root.
        members.performItemClick(null, 1, 1);
        ListView menu = (ListView) delete.getWindow().getDecorView().getRootView().findViewById(R.id.more_list);
        // The first item after any headers is the confirm action.
        menu.performItemClick(null, menu.getHeaderViewsCount(), 0);
        // Deleted on the server and then from the screen's list, which goes back to the settings.
        FamilyTestSupport.waitFor(() -> env.family.members.size() == 2 && members.getCount() == shown - 1);
        delete.onBackPressed();
        // The delete screen's result intent goes through StartHost.parcelled, in the same way as
        // the intents built in open().
        shadowOf(settings).receiveResult(next, Activity.RESULT_OK, StartHost.parcelled(shadowOf(delete).getResultIntent()));
        FamilyTestSupport.waitFor(() -> count(grid) == 4);

        // Member info: a tap on a member shows the account.
        grid.performItemClick(null, 1, 1);
        // After the delete the member at position 1 is the contact added earlier, and the
        // assertion below checks that its account reaches the info screen.
        FamilyMemberInfoActivity info = open(settings, FamilyMemberInfoActivity.class);
        assertEquals("18900000002", info.getIntent().getStringExtra("account"));

        // Edit the family name: an empty name is refused, a new one is saved.
        settings.findViewById(R.id.family_name_rlyt).performClick();
        FamilyInfoEditActivity edit = open(settings, FamilyInfoEditActivity.class);
        android.widget.EditText name = (android.widget.EditText) edit.findViewById(R.id.modify_content_et);
        name.setText("");
        edit.findViewById(R.id.head_right_tv_layout).performClick();
        // The empty name is refused with a toast and the edit screen stays open, so the same field
        // is reused for the next try.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("Our home");
        edit.findViewById(R.id.head_right_tv_layout).performClick();
        FamilyTestSupport.waitFor(edit::isFinishing);
        // The saved name is read back as the current user's remarkName in the family's member
        // record.
        assertEquals("Our home", store.member(env.family, env.user.id).remarkName);
    }

    @Test
    public void memberBoundToTheCreatorsRecycledTileShowsNoCreatorBadge() throws Exception {
        env.server.store().addMember(env.family, "18900000009");
        FamilySettingActivity settings = Robolectric.buildActivity(FamilySettingActivity.class).setup().get();
        final GridView grid = (GridView) settings.findViewById(R.id.gridview);
        // The wait also needs four laid-out children, so that getChildAt(0) below returns the
        // creator's tile.
        FamilyTestSupport.waitFor(() -> count(grid) == 4 && grid.getChildCount() == 4);
        // The creator's tile shows the creator badge; the grid then hands that tile to the member.
        ImageView badge = (ImageView) grid.getChildAt(0).findViewById(R.id.member_role_iv);
        FamilyTestSupport.waitFor(() -> badge.getDrawable() != null);
        // Passes tile 0's view as the convertView for position 1. The badge ImageView is the same
        // object, so it stays set unless getView clears it for a non-creator.
        grid.getAdapter().getView(1, grid.getChildAt(0), grid);
        assertNull(badge.getDrawable());
    }

    @Test
    public void editFamilyNameBackLeavesTheScreen() throws Exception {
        FamilySettingActivity settings = Robolectric.buildActivity(FamilySettingActivity.class).setup().get();
        settings.findViewById(R.id.family_name_rlyt).performClick();
        FamilyInfoEditActivity edit = open(settings, FamilyInfoEditActivity.class);
        // The header's back area. Tapping it must finish the edit screen without saving.
        edit.findViewById(R.id.head_out_left_rlyt).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void memberQuitsTheFamily() throws Exception {
        Store store = env.server.store();
        // A second family created by another user, with the signed-in user added as a plain
        // member, so that user is not the creator.
        Store.Family other = store.createFamily(store.ensureUser("18900000005"), 2, "Grandma");
        store.addMember(other, env.user.account);
        Family f = new Family();
        f.id = other.id;
        // Points the session at that family. AppState.familyList is a static field, and setting it
        // to null means the screen starts without a list kept from before.
        FamilySessionManager.getInstance().setFamily(f);
        AppState.familyList = null;

        FamilySettingActivity settings = Robolectric.buildActivity(FamilySettingActivity.class).setup().get();
        final View quit = settings.findViewById(R.id.logout_btn);
        // The quit button only becomes visible after the screen has loaded, so the test waits for
        // it before tapping.
        FamilyTestSupport.waitFor(() -> quit.getVisibility() == View.VISIBLE);
        quit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        FamilyTestSupport.waitFor(settings::isFinishing);
        // store.member returns null once the user is out of the family.
        assertNull(store.member(other, env.user.id));
        // No family left: the user goes on to create one.
        assertEquals(SelectLocationActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
