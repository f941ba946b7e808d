/*
 * Shows the families the signed-in user belongs to and enters the one the user chooses. The mode
 * comes from the "ModeType" intent extra, and 1 means choose mode. On creation the list is loaded
 * through FamilyHomeTask, and the listener reads AppState.familyList. In choose mode, a single
 * family or one matching the saved family id is entered directly; otherwise the list is shown. An
 * empty list starts automatic creation through OrderPresenter: broadband info is queried, then
 * either a formal family is looked up by broadband number or a trial family is queried. QR
 * scanning, an "exitFamily" event and a local activation broadcast also lead to entering a family,
 * reloading the list or closing the screen.
 */
package com.cn21.ecloud.family.home;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.support.FamilyHomeTask;
import com.cn21.ecloud.support.FamilyNavigator;
import com.cn21.ecloud.support.LogoutHelper;
import com.cn21.ecloud.support.OrderPresenter;
import com.cn21.ecloud.support.UserInfoLoader;
import com.cn21.ecloud.analysis.bean.UserInfo;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.AccountLoginActivity;
import com.cn21.ecloud.family.activity.SelectLocationActivity;
import com.cn21.ecloud.family.home.adapter.FamilyAdapter;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.HomeTransferService;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.family.service.TransferService2;
import com.cn21.ecloud.family.service.music.MusicPlayerManager;
import com.cn21.ecloud.family.service.music.PlaybackRecord;
import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NetErrorTip;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.bean.Family;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 选择家庭云界面
 */

public class FamilyListActivity extends BaseActivity {
    /**
     * One shared dialog. The list load shows it in onPreExecute, queryBroadbandInfo and the trial
     * step reuse it through showProgress, and both creation paths pass it to FamilyNavigator.
     */
    private LoadingDialog loadingDialog;

    private HeaderBar titleBar;
    /**
     * Request code 100 for CaptureActivity; onActivityResult only acts on results carrying this
     * code.
     */
    private final int captureRequestCode = 100;

    private XListView mListView;
    protected TextView userNickNameText;

    private TextView titleText;
    private ImageView scanButton;
    private NetErrorTip netTipView;

    /**
     * Backing rows for the list view. onSuccess clears and refills this same list instead of
     * replacing it, and item clicks index into it after subtracting the header count.
     */
    private List<Family> mFamilyList = new ArrayList<Family>();
    private FamilyAdapter familyAdapter;

    // 收到 exitFamily 事件后，在 onResume 时刷新列表
    private boolean needRefresh = false;

    /**
     * Handle of the latest list load, so the loading dialog's cancel listener can stop it.
     */
    private Cancelable familyLoadTask;
    /**
     * Reassigned at each broadband step (info query, query by name, retry). A cancel therefore
     * stops whichever request is stored at that moment.
     */
    private Cancelable bindingTask;

    //界面模式：1 为选择家庭云模式
    private int modeType;

    //错误处理
    protected LinearLayout mErrorLayout;
    protected TextView mRefreshBtn;
    protected TextView mFeedingBackBtn;

    /**
     * Created anew on each queryBroadbandInfo; the later callbacks and the retry buttons reuse
     * this instance.
     */
    private OrderPresenter broadbandManager;
    /**
     * Kept so the retry button in onFamilyByNameFailed can send the same query by name again.
     */
    private String broadbandNumber;

    private View errorTipHeader;
    /**
     * Tracks whether errorTipHeader is attached, so it is never added twice or removed when
     * absent.
     */
    private boolean errorHeaderShown = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_list);
        // Must run before initView, because initView and the list callbacks branch on
        // isChooseMode, which reads modeType.
        readIntentExtras();
        initView();

        // The receiver and EventBus registration are undone in onDestroy.
        registerActivateReceiver();
        EventBus.getDefault().register(this);
        loadFamilies();
    }

    @Override
    protected void onResume() {
        // needRefresh is set by the "exitFamily" event. The reload runs once here and the flag is
        // cleared, so later resumes do not reload again.
        if (needRefresh) {
            refreshListener.onRefresh();
            needRefresh = false;
        }

        // The page-entry event is tracked only outside choose mode.
        if (!isChooseMode()) {
            CommonUtils.trackEventWithParams(this, "enter_choose_familyCloud_page", null);
        }
        super.onResume();
    }

    /**
     * 读取intent中可能携带的额外选项
     */
    private void readIntentExtras() {
        // With no extra, the default 1 puts the screen in choose mode.
        modeType = getIntent().getIntExtra("ModeType", 1);
    }

    private void initView() {
        titleBar = new HeaderBar(this);
        titleBar.transferLayout.setVisibility(View.GONE);
        findViewById(R.id.choice_hint).setVisibility(View.VISIBLE);
        titleBar.hTitle.setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.family_list_title);

        // In choose mode the back icon is hidden and a "退出" text shows instead. mOnClickListener
        // routes that text to a logout confirmation and the icon to back().
        if (isChooseMode()) {
            titleText.setText("选择家庭");

            titleBar.hLeft.setVisibility(View.GONE);
            titleBar.leftText.setVisibility(View.VISIBLE);
            titleBar.leftText.setText("退出");
        } else {
            titleBar.hLeft.setVisibility(View.VISIBLE);
            titleBar.leftText.setVisibility(View.GONE);
        }

        titleBar.rightFrame.setVisibility(View.VISIBLE);
        scanButton = titleBar.hRight;
        scanButton.setVisibility(View.VISIBLE);
        scanButton.setImageResource(R.drawable.family_scan_icon);
        // This listener on the scan icon opens the scanner directly. The frame's listener set
        // below checks the camera permission first.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamilyListActivity.this, CaptureActivity.class);
                startActivityForResult(intent, captureRequestCode);
            }
        });

        titleBar.leftText.setOnClickListener(mOnClickListener);
        titleBar.hLeft.setOnClickListener(mOnClickListener);
        titleBar.rightFrame.setOnClickListener(mOnClickListener);

        mListView = (XListView) findViewById(R.id.listview);

        // Only pull-to-refresh is used; load-more and the footer are disabled because the whole
        // list arrives in one request.
        mListView.setPullLoadEnable(false);
        mListView.setFooterViewEnable(false);
        mListView.setRefreshTimeVisibility(View.GONE);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setXListViewListener(refreshListener);

        addListHeaderSpacer();

        userNickNameText = (TextView) findViewById(R.id.user_nick_name);

        // A cached nickname is shown at once; otherwise it is fetched in the background and the
        // text is filled in later.
        if(AppState.userInfoExt != null
                && !TextUtils.isEmpty(AppState.userInfoExt.nickname)) {
            userNickNameText.setText("嗨，" + AppState.userInfoExt.nickname + "，请选择家庭云：");
        } else {
            loadUserNickname();
        }

        // 异常
        mErrorLayout = (LinearLayout) findViewById(R.id.service_error_layout);
        mFeedingBackBtn = (TextView) findViewById(R.id.feeding_back);
        mRefreshBtn = (TextView) findViewById(R.id.refresh_btn);
        mFeedingBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(FamilyListActivity.this);
            }
        });
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFamilies();
            }
        });

        // 加载出错提示头
        errorTipHeader = LayoutInflater.from(this).inflate(R.layout.error_tip_header, null);
        TextView title = (TextView) errorTipHeader.findViewById(R.id.error_tip_tv);
        title.setText("家庭云列表刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        // Tapping the header opens feedback and also removes the header.
        errorTipHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(FamilyListActivity.this);
                hideErrorHeader();
            }
        });
        errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorHeader();
            }
        });

        // onCreate here is paired with netTipView.onDestroy in onDestroy.
        netTipView = new NetErrorTip(findViewById(R.id.net_tip_layout));
        netTipView.onCreate();


        // Created before loadFamilies runs, since onPreExecute and showProgress use it without a
        // null check.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        CommonUtils.trackEventWithParams(this, "family_visit_familylist", null);
    }

    /**
     * 在列表顶部加一个 1dp 高的占位头部
     */
    private void addListHeaderSpacer(){
        View v = new View(this);
        FrameLayout fl = new FrameLayout(this);
        // A 1dp-high frame with a zero top margin, added as the list's first header. Its height is
        // counted by getHeaderViewsCount in the item click handler.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(this, 1.0F));
        lp.topMargin = CommonUtils.dp2px(this, 0.0F);
        fl.addView(v, lp);
        // Clearing the click listener leaves the spacer frame without a click handler.
        fl.setOnClickListener(null);
        mListView.addHeaderView(fl);
    }

    /**
     * Shared by pull-to-refresh and by onResume's reload after an exit event.
     */
    protected XListView.RefreshListener refreshListener = new XListView.RefreshListener() {

        @Override
        public void onRefresh() {
            loadFamilies();
        }

        @Override
        public void onLoadMore() {
        }
    };


    /**
     * Each call builds a new FamilyHomeTask and overwrites familyLoadTask, so cancel only reaches
     * the most recent load. The result arrives in mFamilyManagerListener.
     */
    private synchronized void loadFamilies() {
        FamilyHomeTask familyHomeTask = new FamilyHomeTask(this, mFamilyManagerListener);
        familyLoadTask = familyHomeTask.loadFamilyList();
    }

    /**
     * 获取绑定的宽带信息
     */
    private void queryBroadbandInfo() {
        // Start of the auto-creation chain. The broadband result goes to
        // bindingListener.onBroadbandInfo or onBroadbandFailed.
        broadbandManager = new OrderPresenter(this, bindingListener);
        bindingTask = broadbandManager.queryBroadbandInfo();

        // The progress dialog is shown after the request starts; cancelling it cancels the task
        // stored in bindingTask when the cancel happens.
        showProgress("正在获取绑定的宽带信息", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                bindingTask.cancel();
            }
        });
    }

    private void showProgress(String text, DialogInterface.OnCancelListener cancelListener) {
        // Dismissing first lets the same dialog be shown again with a new message and cancel
        // listener.
        dismissProgress();
        loadingDialog.setMessage(text);
        loadingDialog.setOnCancelListener(cancelListener);
        loadingDialog.show();
    }

    private void dismissProgress() {
        loadingDialog.dismiss();
    }

    /**
     * 正式版家庭云创建成功后进入该家庭云
     */
    private void onFormalFamilyCreated(Family family) {
        // Clears the creation progress before navigation shows its own state on the same
        // loadingDialog.
        dismissProgress();

        Logger2.i("FamilyListActivity", "创建正式版家庭云成功-------------------------------------------->进入跳转流程");

        FamilyNavigator.enterFamily(FamilyListActivity.this, family, null, loadingDialog);
    }

    /**
     * 普通版家庭云创建成功后保存并进入该家庭云
     */
    private void onTrialFamilyCreated(Family family) {
        // Unlike the formal path, the trial family is stored in the session manager before
        // entering. Both paths hand over the shared loading dialog; opening the main page closes
        // this screen.
        dismissProgress();

        // Stores the newly created trial family as the session's current family.
        FamilySessionManager.getInstance().setFamily(family);

        Logger2.i("FamilyListActivity", "创建普通版家庭云成功-------------------------------------------->进入跳转流程");

        FamilyNavigator.enterFamily(this, family, null, loadingDialog);
    }

    protected void loadUserNickname() {
        // Runs on the serial executor, so it queues behind other tasks submitted through
        // getSerialExecutor.
        autoCancel(new NetworkAsyncTask(this) {

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchUserInfo((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showNickname((UserInfoExt) result);
            }

            protected UserInfoExt fetchUserInfo(Void... params) {
                UserInfoExt userInfoExt = null;
                try {
                    // Any failure is only printed and yields null, which showNickname ignores,
                    // leaving the default text.
                    userInfoExt = UserInfoLoader.getInstance().fetchUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return userInfoExt;
            }

            protected void showNickname(UserInfoExt userInfoExt) {
                if (userInfoExt == null) {
                    return;
                }

                // A null nickname leaves the label as it is, but the rest of the fetched info is
                // still copied.
                if(userInfoExt.nickname != null) {
                    userNickNameText.setText("嗨，" + userInfoExt.nickname + "，请选择家庭云：");
                }

                // Copies the fetched info into the shared AppState object, so the next initView
                // can take the cached-nickname branch.
                AppState.userInfoExt.copy(userInfoExt);
            }

        }.executeOnExecutor(getSerialExecutor(), new Void[0]));
    }

    /** 列表监听 **/
    private FamilyHomeTask.FamilyListListener mFamilyManagerListener = new FamilyHomeTask.FamilyListListener() {

        @Override
        public void onPreExecute() {
            // Dismissing the dialog by cancel stops the list load; familyLoadTask is null-checked
            // because the dialog can be cancelled before it is assigned.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (familyLoadTask != null) {
                        familyLoadTask.cancel();
                    }
                }
            });
            loadingDialog.show();
        }

        @Override
        public void onSuccess() {
            // Results that arrive after the screen started finishing are dropped, so no views or
            // dialogs are touched.
            if (isFinishing()) {
                return;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Ends the pull indicator whether the load came from a pull, onCreate or the
            // error-layout refresh button.
            mListView.stopRefresh();
            mListView.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mFamilyList.clear();

            List<Family> list = AppState.familyList;

            // Example in choose mode: list [A] enters A at once; list [A,B] with saved id B enters
            // B. Outside choose mode, or when no saved id matches, both rows are shown.
            if (list != null && list.size() > 0) {
                if (list.size() == 1 && isChooseMode() ) {
                    LoadingDialog dialog = new LoadingDialog(FamilyListActivity.this);
                    dialog.setCancelable(false);
                    FamilyNavigator.enterFamily(FamilyListActivity.this, list.get(0), null, dialog);
                } else {
                    // findCurrentFamily compares each id with the family id saved in
                    // AppPreferences.
                    Family currentFamily = findCurrentFamily();
                    if (currentFamily != null && isChooseMode()) {
                        LoadingDialog dialog = new LoadingDialog(FamilyListActivity.this);
                        // A separate non-cancelable dialog is used for navigation, so a back press
                        // cannot interrupt entering the family.
                        dialog.setCancelable(false);
                        FamilyNavigator.enterFamily(FamilyListActivity.this, currentFamily, null, dialog);
                    } else {
                        // Reached when families are shown: the list is refilled and any error
                        // header from an earlier failure is removed.
                        mFamilyList.addAll(list);
                        updateFamilyAdapter();

                        hideErrorHeader();
                        findViewById(R.id.choice_hint).setVisibility(View.VISIBLE);

                        if(isChooseMode()) {
                        } else {
                        }
                    }
                }
            } else {
                //自动获取 宽带信息, 自动创建 普通版
                updateFamilyAdapter();
                // An empty list is first pushed to the adapter so the old rows disappear, then
                // broadband lookup starts creating a family.
                queryBroadbandInfo();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            if ((isFinishing())) {
                return;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            mListView.stopRefresh();

            List<Family> list = AppState.familyList;

            // A server response error keeps the cached rows visible and adds the feedback header
            // if families are cached; with nothing cached it swaps the list for the full error
            // layout with its refresh button. Network errors stay silent, and any other error
            // shows a toast.
            if (throwable != null && throwable instanceof ECloudResponseException) {
                if (list != null && list.size() > 0) {
                    mErrorLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    showErrorHeader();
                } else {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);

                    hideErrorHeader();
                }
            } else if(throwable != null && NetworkUtils.isNetworkException((Exception) throwable)) {
                //没网络的不提示
                hideErrorHeader();
            } else {
                hideErrorHeader();
                CommonUtils.showToast(ApplicationEx.app, "加载失败");
            }
        }
    };

    OrderPresenter.OrderCallback bindingListener = new OrderPresenter.OrderCallback() {
        @Override
        public void onBroadbandInfo(BroadbandInfo broadbandInfo) {
            // Incomplete broadband info is handled as a failure and leads to trial creation. That
            // covers a null object, an empty number, an empty mobile, or enjoyNo of zero or less.
            if (broadbandInfo == null
                    || TextUtils.isEmpty(broadbandInfo.broadbandNumber)
                    || TextUtils.isEmpty(broadbandInfo.mobile)
                    || broadbandInfo.enjoyNo <= 0) {
                onBroadbandFailed(null);
            } else {
                //创建正式版
                bindingTask =broadbandManager.queryFamilyByName(broadbandInfo.broadbandNumber, null);
                // Saved for the retry in onFamilyByNameFailed.
                broadbandNumber = broadbandInfo.broadbandNumber;
            }
        }


        @Override
        public void onBroadbandFailed(Exception e) {
            //创建普通版
            Logger2.i("FamilyListActivity", "自动创建普通版家庭云-------------------------------------------->");
            // The trial query's result arrives in onFamilyQueried or onFamilyFailed.
            broadbandManager.queryFamily();

            showProgress("正在创建普通版家庭云", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });

            // e is null when the trial path was taken because the broadband info was incomplete
            // rather than because the request failed.
            if (e != null) {
                Logger2.w("FamilyListActivity", "get binding info failed ", e);
            }
        }

        /**
         * 创建正式版成功
         */
        @Override
        public void onOrderFamily(Family family) {
            Logger2.d("FamilyListActivity", "on create formal version family success! ID: " + family.id + ", name : " + family.remarkName);
            CommonUtils.trackEventWithParams(FamilyListActivity.this, "binding_broadband_succeeded_members", null);

            // Reached after the query by broadband number returned a family; the formal family is
            // entered without being stored in the session here, unlike the trial path.
            onFormalFamilyCreated(family);
        }

        @Override
        public void onFamilyByNameFailed(Exception e) {
            Logger2.w("FamilyListActivity", "on Create Formal Version Family Failed", e);
            // Retry sends the same query by name again using broadbandNumber. "取消" goes to the
            // login screen and finishes this one.
            final ConfirmDialog confirmDialog = new ConfirmDialog(FamilyListActivity.this);
            confirmDialog.setIconAndText(R.drawable.dialog_fail_icon, "网络异常，请稍后再试", null);
            View.OnClickListener retryListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The new request replaces bindingTask, so a later cancel reaches this retry.
                    bindingTask = broadbandManager.queryFamilyByName(broadbandNumber, null);
                }
            };
            View.OnClickListener loginListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FamilyListActivity.this, AccountLoginActivity.class);
                    startActivity(intent);
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    // Finishing after starting login keeps this screen from staying under the
                    // login screen.
                    finish();
                }
            };
            confirmDialog.setConfirmButton("重试", retryListener);
            confirmDialog.setCancelButton("取消", loginListener);
            confirmDialog.show();
        }

        @Override
        public void onFamilyQueried(Family family) {
            Logger2.d("FamilyListActivity", "on create trial version family success! ID: " + family.id + ", name : " + family.remarkName);
            Logger2.i("FamilyListActivity", "创建普通版家庭云成功-------------------------------------------->");
            CommonUtils.trackEventWithParams(FamilyListActivity.this, "active_trail_model_members", null);
            onTrialFamilyCreated(family);
        }

        @Override
        public void onFamilyFailed(Exception e) {
            // Same retry/cancel layout as the formal failure, but retry repeats the trial query.
            final ConfirmDialog confirmDialog = new ConfirmDialog(FamilyListActivity.this);
            confirmDialog.setIconAndText(R.drawable.dialog_fail_icon, "网络异常，请稍后再试", null);
            View.OnClickListener retryListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    broadbandManager.queryFamily();
                }
            };
            View.OnClickListener loginListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FamilyListActivity.this, AccountLoginActivity.class);
                    startActivity(intent);
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    finish();
                }
            };
            confirmDialog.setConfirmButton("重试", retryListener);
            confirmDialog.setCancelButton("取消", loginListener);
            confirmDialog.show();
            Logger2.w("FamilyListActivity", "Create Trial Version Family Failed", e);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int clickedPosition, long itemId) {
            // Subtracts every header the list counts (the spacer, and the error tip while shown).
            // For example, with two headers a click at position 2 maps to mFamilyList index 0, and
            // a tap on a header gives a negative index and is ignored.
            int position = clickedPosition - mListView.getHeaderViewsCount();
            if(position < 0){
                return;
            }

            Family family = mFamilyList.get(position);

            // When isFamilyActive returns true the family is not entered. Role 1 gets an
            // activation dialog that opens SelectLocationActivity; every other role is told to
            // pick another family.
            if (FamilySessionManager.isFamilyActive(family)) {
                if (family.userRole == 1L) {
                    final ConfirmDialog insureDialog = new ConfirmDialog(FamilyListActivity.this);
                    insureDialog.setContent(null, "您选择的家庭云已经到期，请先激活", null);
                    insureDialog.setConfirmButton("激活", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            insureDialog.dismiss();

                            Intent intent = new Intent(FamilyListActivity.this, SelectLocationActivity.class);
                            startActivity(intent);
                        }
                    });
                    insureDialog.setCancelButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            insureDialog.dismiss();
                        }
                    });
                    insureDialog.show();
                } else {
                    final ConfirmDialog insureDialog = new ConfirmDialog(FamilyListActivity.this);
                    insureDialog.setContent(null, "您选择的家庭云已经到期，请选择别的家庭云", null);
                    insureDialog.setConfirmButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            insureDialog.dismiss();
                        }
                    });
                    insureDialog.show();
                }
                return;
            }

            /** 进入家庭云 **/

            // 是否点击了当前所在的家庭云
            boolean isCurrentFamily = false;
            // Compares against the session's current family id, which decides whether a switch is
            // needed.
            if(mFamilyList.get(position).id == (FamilySessionManager.getInstance().getFamilyId())){
                isCurrentFamily = true;
            }

            // Choose mode enters the tapped family straight away. Outside choose mode, tapping the
            // current family does nothing.
            if(isChooseMode()) {
                FamilyNavigator.enterFamily(FamilyListActivity.this, mFamilyList.get(position), null, new LoadingDialog(FamilyListActivity.this));
            } else if(!isCurrentFamily){
                // Switching to a different family first shuts down the transfer service and drops
                // its shared entry and transfer list. It also clears the playback record, stops
                // music and posts a UserInfo event, so state from the previous family is cleared
                // before the new one is entered.
                CommonUtils.trackEventWithParams(FamilyListActivity.this, "manager_click_change_familycloud", null);
                // 处理 homeTransferService对象
                if(!HomeTransferService.isNull()) {
                    HomeTransferService.getInstance2().shutdown();
                    SharedObjectStore.remove("homeTransfer");
                    TransferService2.getInstance().clear();
                }
                PlaybackRecord.getInstance().clearRecord(ApplicationEx.app);
                MusicPlayerManager.getInstance().stop();
                EventBus.getDefault().post(new UserInfo());

                FamilyNavigator.enterFamily(FamilyListActivity.this, mFamilyList.get(position), null, new LoadingDialog(FamilyListActivity.this));
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.head_left:
                    back();
                    break;

                case R.id.head_left_tv:
                    showLogoutConfirm();
                    break;
                case R.id.head_right_flyt:
                    // Request code 66 is matched in onRequestPermissionsResult, which opens the
                    // scanner once the permission is granted.
                    if (ActivityCompat.checkSelfPermission(FamilyListActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(FamilyListActivity.this, M_CAMERA_PERMISSION, 66);
                    } else {
                        Intent intent = new Intent(FamilyListActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, captureRequestCode);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showLogoutConfirm() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(FamilyListActivity.this);
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "确认退出", null);
        View.OnClickListener confimButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out first, then opens login and finishes this screen; cancel only closes
                // the dialog.
                new LogoutHelper().logout(FamilyListActivity.this);

                Intent intent = new Intent(FamilyListActivity.this,
                        AccountLoginActivity.class);
                startActivity(intent);
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                finish();
            }
        };
        View.OnClickListener cancelButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        };
        // Null button texts are passed, so the buttons use whatever labels ConfirmDialog chooses.
        confirmDialog.setConfirmButton(null, confimButton);
        confirmDialog.setCancelButton(null, cancelButton);
        confirmDialog.show();
    }

    private void updateFamilyAdapter() {
        // The adapter is created once, on the first update. Choose mode turns off the
        // current-family marker because no family has been entered yet.
        if (familyAdapter == null) {
            familyAdapter = new FamilyAdapter(this, mFamilyList);
            if(isChooseMode()) {
                familyAdapter.setShowCurrent(false);
            } else {
                familyAdapter.setShowCurrent(true);
            }
            mListView.setAdapter(familyAdapter);
        }
        // The selection is reset on every update so a highlighted row is not kept after the list
        // is refilled.
        familyAdapter.resetSelectedPosition();
        familyAdapter.notifyDataSetChanged();
    }

    //收到 exitFamily 事件后，标记在 onResume 时刷新列表
    @Subscriber (tag = "exitFamily")
    private void refresh(boolean refresh) {
        // Only a true payload marks the list for reload; the reload waits for onResume.
        if(refresh) {
            needRefresh = true;
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registrations made in onCreate and initView.
        EventBus.getDefault().unregister(this);
        unregisterActivateReceiver();
        netTipView.onDestroy();

        super.onDestroy();
    }


    private void showErrorHeader() {
        // Adding a header after the list already has an adapter shifts item positions, which the
        // click handler accounts for with getHeaderViewsCount.
        if (mListView != null && errorTipHeader != null && !errorHeaderShown) {
            mListView.addHeaderView(errorTipHeader);
            errorHeaderShown = true;
        }
    }

    private void hideErrorHeader() {
        if (mListView != null && errorTipHeader != null && errorHeaderShown) {
            mListView.removeHeaderView(errorTipHeader);
            errorHeaderShown = false;
        }
    }

    private boolean isChooseMode() {
        // Any other ModeType value is the manage mode, with back navigation and the current-family
        // marker.
        return modeType == 1;
    }

    //重新获取家庭云信息，保存后通知更新家庭云名称
    protected void refreshFamilyName(final long familyId) {
        // Fetches fresh info for familyId on the serial executor. When the fetch succeeds, it
        // stores the family in the session and posts "updateFamilyName" so listeners can update
        // the shown name.
        new NetworkAsyncTask(this) {

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchFamily((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                saveFamily((Family) result);
            }

            protected Family fetchFamily(Void... params) {
                Family f = null;
                try {
                    ensureFamilyApi();
                    // Errors are swallowed and yield null; saveFamily then does nothing.
                    f = familyApi.getFamilyInfo(familyId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return f;
            }

            protected void saveFamily(Family f) {
                if (f == null) {
                    return;
                }

                FamilySessionManager.getInstance().setFamily(f);
                EventBus.getDefault().post(true, "updateFamilyName");
            }
        }.executeOnExecutor(getSerialExecutor(), new Void[0]);
    }

    BroadcastReceiver activateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this screen when a family is reported activated, for example after the
            // activation started from the expiry dialog.
            if (intent.getAction().equals("com.cn21.family.ACTION_FAMILY_ACTIVATE_SUCCESS")) {
                finish();
            }
        }
    };

    private void registerActivateReceiver() {
        // Registered with LocalBroadcastManager, so it only receives broadcasts sent inside this
        // app process.
        IntentFilter intentFilter = new IntentFilter("com.cn21.family.ACTION_FAMILY_ACTIVATE_SUCCESS");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(activateReceiver, intentFilter);
    }

    private void unregisterActivateReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(activateReceiver);
    }

    @Override
    public void onBackPressed() {
        // In choose mode, back asks to log out instead of leaving, since there is no family to
        // return to.
        back();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 66){
            // A denied camera permission only shows a toast; the scanner is not opened.
            if(PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)){
                Intent intent = new Intent(FamilyListActivity.this, CaptureActivity.class);
                startActivityForResult(intent, captureRequestCode);
            }else{
                Toast.makeText(this, "需要授予拍照权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan is handled; the result's "Family" extra is then read.
        if (requestCode == captureRequestCode && resultCode == Activity.RESULT_OK) {
            Family family = (Family)data.getSerializableExtra("Family");
            // The name refresh runs in the background while the family is entered at once, so the
            // session family may later be replaced with the fetched copy.
            refreshFamilyName(family.id);
            FamilyNavigator.enterFamily(FamilyListActivity.this, family, null, new LoadingDialog(FamilyListActivity.this));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void back() {
        if(isChooseMode()) {
            showLogoutConfirm();
        } else {
            finish();
        }
    }

    /**
     * 在家庭云列表中查找本地保存的 FamilyId 对应的家庭云
     * 如果不存在， 返回null
     *
     * @return Family
     */
    private Family findCurrentFamily() {
        // Checks families in list order and returns the first with the saved id, or null.
        // onSuccess only calls it after checking that AppState.familyList is non-null and
        // non-empty.
        long userFamilyId = AppPreferences.getFamilyId(FamilyListActivity.this);
        List<Family> familyList = AppState.familyList;
        for (int i = 0; i < familyList.size(); i++) {
            if(userFamilyId == familyList.get(i).id) {
                return familyList.get(i);
            }
        }
        return null;
    }
}
