/*
 * Lets the user add a family member by phone number, either by tapping a device contact in an
 * indexed list or by picking one through ContactSelector from the search field or the manual-entry
 * row. onStart asks for the contacts permission or loads contacts into the ContactSearchHelper in
 * the background, and each progress or completion callback builds or refreshes the list. A chosen
 * number is checked, then sent to familyApi.addFamilyMember on a background task. Success lays a
 * success view with a share action over the screen; failure shows a toast chosen by the
 * ApiException reason or sends a family-expire local broadcast. The addingMember and
 * successShowing flags link these paths to the back handling.
 */
package com.cn21.ecloud.family.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.contactselect.ContactSelector;
import com.cn21.ecloud.common.contactselect.impl.ContactIndexAdapter;
import com.cn21.ecloud.common.contactselect.impl.ContactListWorker;
import com.cn21.ecloud.common.contactselect.impl.ContactSearchHelper;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.StatusBarUtils;
import com.cn21.ecloud.family.activity.contactmodel.ContactSnippet;
import com.cn21.ecloud.ui.RecommendToFriendPopup;
import com.cn21.ecloud.ui.widget.ContactSideBar;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：手动添加成员页面
 */
public class AddContactsActivity extends BaseActivity {
    @InjectView(R.id.head_title)
    TextView headerTitle;
    @InjectView(R.id.edit)
    View mSearchEdit;
    @InjectView(R.id.list)
    ListView mListView;
    @InjectView(R.id.input_number_share_layout)
    RelativeLayout mInputNumberShareLayout;
    @InjectView(R.id.head_out_left_rlyt)
    RelativeLayout headerBack;

    @InjectView(R.id.contact_sideBar)
    ContactSideBar contactSideBar;

    /**
     * These three are set only by showAddSuccess; onBackPressed checks addContactsLayout and
     * successView for null before it removes the overlay.
     */
    LayoutInflater layoutInflater;
    View successView;
    RelativeLayout addContactsLayout;

    private String familyName;
    /**
     * Read from the "familyID" extra with -1 when absent, and passed unchanged to addFamilyMember.
     */
    private long familyId;
    private ContactSearchHelper contactSelectManager;
    private ContactListWorker contactListWorker;
    private ListWorkerAdapter contactListAdapter;
    /**
     * True from the add task's onPreExecute until its result is handled; addMemberByPhone returns
     * early while it is set, so a repeated tap starts no second request.
     */
    boolean addingMember = false;
    /**
     * Letter overlay for the side bar, attached straight to the window in addCharOverlay.
     */
    private TextView charOverlayView;

    /**
     * True while the success overlay is attached; it makes back close the overlay instead of the
     * activity.
     */
    private boolean successShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contacts);

        // The helper is released before getInstance here, and released again in onDestroy, so its
        // lifetime is bracketed by this activity.
        ContactSearchHelper.releaseInstance();
        contactSelectManager = ContactSearchHelper.getInstance();
        initView();
        familyId = getIntent().getLongExtra("familyID", -1L);
        familyName = getIntent().getStringExtra("familyName");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start. Without the permission it asks for it with request code 67, which
        // onRequestPermissionsResult matches. With the permission, contacts load only if the
        // helper reports they are not loaded yet, so coming back to the screen does not reload
        // them.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(this, M_CONTACTS_PERMISSION, 67);
        } else {
            if (!contactSelectManager.isLoaded()) {
                loadContacts();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses the success overlay and restores the white status bar; only when no
        // overlay is showing does it finish with RESULT_OK and an empty Intent.
        if (successShowing && addContactsLayout != null && successView != null) {
            addContactsLayout.removeView(successView);
            StatusBarUtils.setStatusBarColor(AddContactsActivity.this, getResources().getColor(R.color.white), 0);
            successShowing = false;
            return;
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onDestroy() {
        // The field is cleared before the helper is released, so this activity keeps no reference
        // to the released instance.
        contactSelectManager = null;
        ContactSearchHelper.releaseInstance();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 67) {
            // An empty grantResults, as with a cancelled request, counts as a denial and shows the
            // toast asking for the permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!contactSelectManager.isLoaded()) {  //未加载联系人
                    loadContacts();
                }
            } else {
                CommonUtils.showToast(AddContactsActivity.this, "需要授予读取联系人权限");
            }
        }
    }

    private void initView() {
        ButterKnife.inject(this);
        // The HeaderBar's menu and action views are hidden; the visible title and back row come
        // from the injected fields.
        HeaderBar headerBar = new HeaderBar(this);
        headerBar.menuView.setVisibility(View.GONE);
        headerBar.actionView.setVisibility(View.GONE);
        headerTitle.setText("添加成员");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mInputNumberShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactSelector(false, 0);
            }
        });

        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactSelector(true, 0);
            }
        });

        // The overlay has to exist before setTextView hands it to the side bar.
        addCharOverlay();

        contactSideBar.setListView(mListView);
        contactSideBar.setTextView(charOverlayView);
    }

    /**
     * Builds a single-choice request limited to one contact and forwards the first returned number
     * to addMemberByPhone; a null list adds nothing.
     */
    private void openContactSelector(boolean needTransSearch, long remarkSearchID) {
        ContactSelector.ContactSelectParams params =
                new ContactSelector.ContactSelectParams();
        params.context = AddContactsActivity.this;
        params.title = "添加成员";
        params.selectedIds = "添加";
        params.singleChoice = true;
        params.showSelf = needTransSearch;
        // A zero remarkSearchID maps to groupId -1, and both callers here pass 0.
        if (remarkSearchID != 0) {
            params.groupId = remarkSearchID;
        } else {
            params.groupId = -1;
        }
        params.selectLimit = 1;
        ContactSelector.start(params, new ContactSelector.ContactSelectCallback() {
            @Override
            public void onContactsSelected(List<String> contacts) {
                if (contacts != null) {
                    addMemberByPhone(contacts.get(0));
                }
            }
        });
    }

    private void loadContacts() {
        // Load task: onPreExecute shows a dialog, and the background step starts
        // contactSelectManager.loadContacts and returns an empty string. Both the progress step
        // and the post-execute step dismiss the dialog and refresh the list.
        NetworkAsyncTask<Object, String, String> loadTask = new NetworkAsyncTask<Object, String, String>(AddContactsActivity.this) {
            LoadingDialog indicator;

            @Override
            protected String doInBackground(Object[] objects) {
                return loadInBackground(objects);
            }

            @Override
            protected void onPostExecute(String s) {
                finishLoading(s);
            }

            @Override
            protected void onProgressUpdate(String[] strings) {
                updateProgress(strings);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                indicator = new LoadingDialog(AddContactsActivity.this);
                indicator.show();
            }

            protected String loadInBackground(Object... params) {
                contactSelectManager.loadContacts(AddContactsActivity.this, new ContactSearchHelper.ContactLoadListener() {
                    @Override
                    public void onContactsReady() {
                        // Readiness is passed on through publishProgress, which leads to
                        // updateProgress refreshing the list.
                        publishProgress("");
                    }
                });
                return "";
            }

            protected void finishLoading(String s) {
                super.onPostExecute(s);
                // UI work is skipped once the activity is finishing, because the dialog and the
                // list belong to it.
                if (AddContactsActivity.this.isFinishing()) {
                    return;
                }
                // Either callback may run first, so each one dismisses the dialog only if it is
                // still showing.
                if (indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                }
                refreshContactList();
            }

            protected void updateProgress(String... progress) {
                super.onProgressUpdate(progress);
                if (AddContactsActivity.this.isFinishing()) {
                    return;
                }
                if (indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                }
                refreshContactList();
            }
        };
        autoCancel(loadTask);
        loadTask.executeOnExecutor(getJITExcutor(), "");
    }

    private void refreshContactList() {
        // The first call creates the worker, the index adapter and the item-click listener. Later
        // calls only swap in the new filtered data and notify the adapter, so the ListView keeps a
        // single adapter.
        List<ContactSnippet> contacts = contactSelectManager.getFilteredContacts();

        if (contactListWorker == null) {
            contactListWorker = new ContactListWorker(AddContactsActivity.this, contacts, contactSelectListener);
            contactListAdapter = new ContactIndexAdapter(contactListWorker);
            mListView.setAdapter(contactListAdapter);
            mListView.setOnItemClickListener(contactListWorker);
        } else {
            contactListWorker.setData(contacts);
            contactListAdapter.notifyDataSetChanged();
        }
    }

    private ContactListWorker.ContactSelectListener contactSelectListener = new ContactListWorker.ContactSelectListener() {

        @Override
        public void onContactSelected(ContactListWorker.SelectableContact selected) {
            // A null selection or a contact whose id is 0 is ignored; any other contact's phone
            // goes to addMemberByPhone.
            if (selected != null && selected.contact.getId() != 0) {
                final List<String> selectedAccounts = new ArrayList<>();
                selectedAccounts.add(selected.contact.getPhone());
                addMemberByPhone(selected.contact.getPhone());
            }
        }
    };

    protected void addCharOverlay() {
        charOverlayView = (TextView) LayoutInflater.from(this).inflate(R.layout.current_char, null);
        charOverlayView.setVisibility(View.INVISIBLE);
        // The overlay is its own wrap-content, translucent application window that takes neither
        // touch nor focus, so it floats over the list without catching the side bar's touches.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.addView(charOverlayView, lp);
    }

    private void addMemberByPhone(final String phone) {
        // The click is tracked before validation, so rejected numbers are counted too.
        CommonUtils.trackEventWithParams(AddContactsActivity.this, "manager_address_click_addmember", null);

        // An invalid or empty number stops here with a toast and sends no request.
        if (!DeviceInfoUtils.isValidPhoneNumber(phone) || TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(AddContactsActivity.this, "您输入的手机号有误，请重新添加");
            return;
        }
        if(addingMember){
            return;
        }

        // Add task: the background step calls addFamilyMember and turns any exception into false.
        // It keeps that exception for onAddResult, which uses it to choose the message.
        NetworkAsyncTask<Void, Void, Boolean> asyncTask = new NetworkAsyncTask<Void, Void, Boolean>(AddContactsActivity.this) {
            LoadingDialog indicator;
            Exception exception;

            @Override
            protected Boolean doInBackground(Void[] voids) {
                return addMember(voids);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                onAddResult(aBoolean);
            }

            @Override
            protected void onPreExecute() {
                indicator = new LoadingDialog(AddContactsActivity.this);
                indicator.show();
                addingMember = true;
            }

            protected Boolean addMember(Void... params) {
                try {

                    ensureFamilyApi();
                    {
                        familyApi.addFamilyMember(familyId, phone);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = e;
                    return false;
                }
            }

            protected void onAddResult(Boolean succeed) {
                if (AddContactsActivity.this.isFinishing()) {
                    return;
                }
                if (indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                }
                // Cleared before the outcome is shown, so another number can be added after either
                // success or failure.
                addingMember = false;
                if (succeed) {
                    CommonUtils.trackEventWithParams(AddContactsActivity.this, "manager_address_click_addmember_success", null);
                    showAddSuccess();
                } else {
                    if (exception != null) {
                        // A network exception gets a generic network toast and any other exception
                        // goes to showAddError; a false result with no exception gets a retry
                        // toast.
                        if(NetworkUtils.isNetworkException(exception)){
                            Toast.makeText(ApplicationEx.app, "网络开小差了", Toast.LENGTH_LONG).show();
                        }else{
                            showAddError(exception);
                        }
                    }else {
                        Toast.makeText(AddContactsActivity.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // autoCancel receives the running task that executeOnExecutor returns.
        autoCancel(asyncTask.executeOnExecutor(getJITExcutor(), new Void[0]));
    }

    /**
     * Each call inflates a fresh overlay that fills the add_contacts layout, darkens the status
     * bar, and wires up the tap-to-close and share actions; successShowing lets back remove it.
     */
    private void showAddSuccess() {
        layoutInflater = LayoutInflater.from(AddContactsActivity.this);
        addContactsLayout = (RelativeLayout) findViewById(R.id.add_contacts);
        successView = layoutInflater.inflate(R.layout.add_contacts_success, null);
        successView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        View layout = successView.findViewById(R.id.add_contacts_success_layout);
        StatusBarUtils.setStatusBarColor(AddContactsActivity.this, getResources().getColor(R.color.deep_black), 51);
        // Tapping the overlay does the same cleanup as back: it removes the overlay, restores the
        // white status bar and clears successShowing.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContactsLayout.removeView(successView);
                StatusBarUtils.setStatusBarColor(AddContactsActivity.this, getResources().getColor(R.color.white), 0);
                successShowing = false;
            }
        });
        //微信通知好友
        successView.findViewById(R.id.add_contacts_success_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.trackEventWithParams(AddContactsActivity.this, "manager_address_click_addmember_success_notify", null);
                //微信通知好友
                RecommendToFriendPopup rtfPopup = new RecommendToFriendPopup(AddContactsActivity.this);
                // The invitation names the family taken from the "familyName" extra.
                rtfPopup.shareInvitation(familyName);
            }
        });
        addContactsLayout.addView(successView);
        successShowing = true;
    }

    private void showAddError(Throwable e) {
        // Reason 103 only sends the family-expire broadcast and shows no toast.
        if (e != null && e instanceof ApiException && ((ApiException) e).getReason() == 103) {
            sendFamilyExpireBroadcast();
            return;
        }
        String errorMsg = "未知错误，请重试";
        if (e != null && e instanceof ApiException) {
            ApiException fae = (ApiException) e;
            // Each listed reason picks its own message, and any other reason keeps the
            // unknown-error default; for example, reason 27 shows the member-already-exists text.
            switch (fae.getReason()) {
                case 1:
                    errorMsg = "输入号码有误，添加失败";
                    break;
                case 27:
                    errorMsg = "该成员已存在";
                    break;
                case 29:
                    errorMsg = "家庭成员数量已达上限";
                    break;
                case 30:
                    errorMsg = "删除失败，您不具备删除权限";
                    break;
                case 31:
                    errorMsg = "退出家庭云失败，您不具备退出权限";
                    break;
                case 32:
                    errorMsg = "注销家庭云失败，您不具备注销权限";
                    break;
                case 37:
                    errorMsg = "操作失败，请重试";
                    break;
                case 92:
                    errorMsg = "家庭云信息不存在";
                    break;

            }
        } else if (e != null && e instanceof UnknownHostException) {
            errorMsg = "网络异常，请检查网络";
        }
        // The toast uses the application context, so it does not rely on this activity still being
        // alive.
        Toast.makeText(ApplicationEx.app, errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Sent through LocalBroadcastManager, so it reaches only receivers registered inside this
     * app's process.
     */
    private void sendFamilyExpireBroadcast() {
        Intent intent = new Intent("com.cn21.family.ACTION_FAMILY_EXPIRE");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
}
