/*
 * Edits one text value of a family, either its name or its remark, depending on the editType
 * extra. onCreate reads the extras before initView, because initView picks the title, the
 * 11-character limit and the prefilled text from them. The right header button validates the input
 * and runs updateFamilyName for editType 1 or updateRemark for editType 2 as a NetworkAsyncTask. A
 * success in the first posts a Bundle on EventBus, and a success in the second writes to the
 * session family and returns RESULT_OK. Any failure goes to showUpdateError, which maps
 * ApiException reasons to tip dialogs or a local expiry broadcast.
 */
package com.cn21.ecloud.family.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.exception.ApiException;

import org.simple.eventbus.EventBus;

public class FamilyInfoEditActivity extends BaseActivity {
    /**
     * Filled by FamilyInfoEditActivity$$ViewInjector when ButterKnife.inject runs in onCreate, so
     * they are null before that call.
     */
    @InjectView(R.id.head_out_left_rlyt)                RelativeLayout mBack;
    @InjectView(R.id.head_title)                        TextView title;
    @InjectView(R.id.head_right_tv_layout)              LinearLayout textButton;
    @InjectView(R.id.modify_content_et)                 EditTextWithDrawable contentET;
    @InjectView(R.id.modify_couont_tv)                  TextView countTV;

    /**
     * userId is filled only when editType is 1.
     */
    private long userId;
    private long familyId;
    private int editType;
    private String editHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_info_edit);
        // Injection must follow setContentView so that the ids exist, and must come before
        // initView, which uses the injected views.
        butterknife.ButterKnife.inject(this);
        readIntentExtras();
        initView();
    }

    private void initView() {
        HeaderBar header = new HeaderBar(this);
        header.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header.hRight.setVisibility(View.GONE);
        header.hRightBg.setVisibility(View.GONE);
        header.rightFrame.setVisibility(View.GONE);
        header.hTitle.setVisibility(View.GONE);
        header.transferLayout.setVisibility(View.GONE);

        textButton.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(mOnClickListener);
        textButton.setOnClickListener(mOnClickListener);

        // editType 2 shows the counter and limits input to 11 characters; any other type hides the
        // counter and sets no length filter.
        if (editType==2) {
            title.setText("修改名称");
            countTV.setVisibility(View.VISIBLE);
            contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            title.setText("修改备注名");
            countTV.setVisibility(View.GONE);
        }

        contentET.addTextChangedListener(new TextWatcher() {
            private CharSequence currentText;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                currentText = charSequence;
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // currentText is the text captured by onTextChanged, which runs just before this;
                // for example, after a fifth character is typed the counter reads "5/11". The
                // counter is updated for every type, even when it is hidden.
                countTV.setText(currentText.length() +"/"+ 11);
            }
        });

        // 屏蔽回车键
        contentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true for an Enter key event marks it handled; every other action
                // returns false and gets the default handling.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        if (editHint != null) {
            contentET.setText(editHint);
            // With the 11-character filter set, setText trims a longer hint to 11 characters, so
            // setSelection(editHint.length()) would point past the end; this check keeps the call
            // in range and leaves the cursor unmoved for longer hints.
            if (editHint.length()<=11) {
                contentET.setSelection(editHint.length());
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras give familyId 0 and editType 0; editType 0 matches neither update branch,
        // so confirming a changed value sends nothing.
        this.familyId = intent.getLongExtra("familyId",0);
        this.editType = intent.getIntExtra("editType",0);
        this.editHint = intent.getStringExtra("editHint");
        if (this.editType == 1) {//修改家庭成员名称
            this.userId = intent.getLongExtra("userId",0);
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.head_out_left_rlyt://返回
                    onBackPressed();
                    break;
                case R.id.head_right_tv_layout://确定
                    // The trimmed text is compared against editHint, so a value that only gained
                    // surrounding spaces also counts as unchanged: with hint "Home", the input "
                    // Home " just goes back.
                    String content = contentET.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(FamilyInfoEditActivity.this,"名称不能为空",Toast.LENGTH_SHORT).show();
                    } else if (content.equals(editHint)) {
                        onBackPressed();
                    }else {
                        if (editType==1) {
                            updateFamilyName(content);
                        } else if (editType==2) {
                            updateRemark(content);
                        }
                    }
                    break;
            }
        }
    };

    private void updateFamilyName(final String name){
        // The name is passed as the task's execute parameter and arrives as params[0]; doUpdate
        // turns any exception into a false result and keeps it in error for handleResult.
        autoCancel(new NetworkAsyncTask(this) {
            LoadingDialog indicator;
            Exception error;

            @Override
            protected Object doInBackground(Object[] params) {
                return doUpdate((String) params[0]);
            }

            @Override
            protected void onPostExecute(Object retutnObj) {
                handleResult((Boolean)retutnObj);
            }

            @Override
            protected void onPreExecute() {
                indicator = new LoadingDialog(FamilyInfoEditActivity.this);
                indicator.show();
            }

            protected Boolean doUpdate(String...strings){
                boolean result = false;
                try {
                    ensureFamilyApi();
                    familyApi.modifyFamilyName(FamilyInfoEditActivity.this.familyId, strings[0]);
                    result = true;
                }catch (Exception e){
                    e.printStackTrace();
                    error = e;
                }
                return result;
            }

            protected void handleResult(Boolean result){
                // Once the activity is finishing, no toast, dialog or navigation runs, and the
                // loading dialog is left as it is.
                if(FamilyInfoEditActivity.this.isFinishing()) {
                    return;
                }
                if(indicator != null && indicator.isShowing()){
                    indicator.dismiss();
                }
                if (result) {
                    Toast.makeText(FamilyInfoEditActivity.this,"修改成功",Toast.LENGTH_LONG).show();

                    //修改成功后，通过EventBus发送通知
                    Bundle info = new Bundle();
                    // The Bundle carries the new name under "remakName" and the value 101 under
                    // "requestCode"; EventBus delivers it by its Bundle type because no tag is
                    // given.
                    info.putString("remakName",name);
                    info.putInt("requestCode",101);
                    EventBus.getDefault().post(info);

                    onBackPressed();
                } else {
                    showUpdateError(error);
                }
            }
        }.executeOnExecutor(getJITExcutor(),name));
    }

    private void updateRemark(final String name) {
        autoCancel(new NetworkAsyncTask(this) {
            LoadingDialog indicator;
            Exception error;

            @Override
            protected Object doInBackground(Object[] params) {
                return doUpdate((String) params[0]);
            }

            @Override
            protected void onPostExecute(Object retutnObj) {
                handleResult((Boolean)retutnObj);
            }

            @Override
            protected void onPreExecute() {
                indicator = new LoadingDialog(FamilyInfoEditActivity.this);
                indicator.show();
            }

            protected Boolean doUpdate(String...strings){
                boolean result = false;
                try {
                    ensureFamilyApi();
                    familyApi.modifyRemarkName(FamilyInfoEditActivity.this.familyId, strings[0]);
                    result = true;
                }catch (Exception e){
                    e.printStackTrace();
                    error = e;
                }
                return result;
            }

            protected void handleResult(Boolean result){
                if (FamilyInfoEditActivity.this.isFinishing()) {
                    return;
                }
                if(indicator != null && indicator.isShowing()){
                    indicator.dismiss();
                }
                if (result) {
                    Toast.makeText(FamilyInfoEditActivity.this,"修改成功",Toast.LENGTH_LONG).show();
                    // Updates the in-memory session family before returning, so later reads of
                    // getFamily().remarkName see the new value without a refresh.
                    FamilySessionManager.getInstance().getFamily().remarkName = name;
                    Intent intent = new Intent();
                    intent.putExtra("familyName",name);
                    // setResult must come before onBackPressed finishes the activity, otherwise
                    // the caller would not receive RESULT_OK and the familyName extra.
                    setResult(RESULT_OK,intent);
                    onBackPressed();
                } else {
                    showUpdateError(error);
                }
            }
        }.executeOnExecutor(getJITExcutor(),name));
    }

    private void showUpdateError(Exception e) {
        // Only ApiException carries a reason code; a null error or any other exception gets the
        // generic modify-failed dialog.
        if (e != null && e instanceof ApiException) {
            int reason = ((ApiException) e).getReason();
            if (1 == reason) { //参数有误
                CommonUtils.showTipDialog(this, "参数有误，请重试", 0);
            } else if(27 == reason){ //成员信息已存在
                CommonUtils.showTipDialog(this,"成员信息已存在", 0);
            } else if(92 == reason) { //家庭云信息已存在
                CommonUtils.showTipDialog(this,"家庭云信息已存在", 0);
            } else if( 103 == reason) { //家庭云空间过期
                // Reason 103 shows no dialog here; it only sends the expiry broadcast for
                // whichever receiver is registered.
                sendFamilyExpireBroadcast();
            } else {
                CommonUtils.showTipDialog(this,"操作失败，请重试", 0);
            }
        }else {
            CommonUtils.showTipDialog(this,"修改失败，请重试", 0);
        }
    }

    private void sendFamilyExpireBroadcast(){
        Intent intent = new Intent("com.cn21.family.ACTION_FAMILY_EXPIRE");
        // Sent through the application context and LocalBroadcastManager, so only receivers
        // registered with LocalBroadcastManager in this process for this action get it.
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
}
