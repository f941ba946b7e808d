/*
 * Lets the user edit a nickname of at most 10 characters and send it to the platform service.
 * onCreate reads the current name from the "NickName" extra and shows it trimmed to 10 characters
 * with a live "n/10" counter. A text watcher cuts longer input back to its first 10 characters.
 * Confirm sends the name on a background task. On success the nickname returned by the server goes
 * back as the activity result and the screen closes; otherwise a toast reports a network or
 * general failure.
 */
package com.cn21.ecloud.common.setting.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;

public class UpdateNickNameActivity extends BaseActivity {

    @InjectView(R.id.nick_name_edit)
    EditTextWithDrawable nickNameEdit;
    @InjectView(R.id.length_count_tv)
    TextView countTv;
    private HeaderBar headBar;

    /**
     * Name passed in through the intent; it is null when the caller sent no "NickName" extra.
     */
    private String nickName;
    /**
     * Last text the watcher accepted, never longer than 10 characters; limitLength rewrites it
     * before putting it back into the edit box.
     */
    private String lastValidNickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_nickname);
        nickName = getIntent().getStringExtra("NickName");
        initView();
    }

    private void initView() {
        headBar = new HeaderBar(this);
        headBar.hLeft.setVisibility(View.GONE);
        headBar.transferLayout.setVisibility(View.GONE);
        headBar.rightFrame.setVisibility(View.GONE);
        headBar.leftText.setVisibility(View.VISIBLE);
        headBar.rightTvLayout.setVisibility(View.VISIBLE);
        headBar.leftText.setText("取消");
        headBar.rightText.setText("确定");
        headBar.hTitle.setText("昵称");
        headBar.leftText.setOnClickListener(mOnClickListener);
        headBar.rightText.setOnClickListener(mOnClickListener);

        // Must run after setContentView, because it finds the views in this activity's layout;
        // nickNameEdit and countTv stay null until this call.
        ButterKnife.inject(this);
        if (nickName != null) {
            // Trimmed here because the watcher is added only after setText, so it never sees the
            // initial text; a 12-character name is shown as its first 10.
            if (nickName.length() > 10)
                nickName = nickName.substring(0, 10);

            nickNameEdit.setText(nickName);
            // Puts the caret after the last character.
            nickNameEdit.setSelection(nickNameEdit.getText().length());
        }

        // Counts String length in chars, so "abc" gives "3/10".
        countTv.setText(String.valueOf(nickNameEdit.getText().length()) + "/" + 10);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: a paste makes 13 characters. limitLength writes back the first 10, and
                // that setText runs this watcher again with 10 characters, which takes the else
                // branch and records them. Back here lastText becomes that 10-character string and
                // the counter shows "10/10".
                if (s.toString().length() > 10) {
                    try {
                        limitLength(s.toString(), 10);
                        lastText = lastValidNickName;
                    } catch (Exception e) {
                        // limitLength declares UnsupportedEncodingException, which is why this
                        // call is wrapped; a failure is only logged and the counter then uses the
                        // onTextChanged value.
                        e.printStackTrace();
                    }
                } else {
                    lastText = s;
                    lastValidNickName = s.toString();
                }

                countTv.setText(String.valueOf(lastText.length()) + "/" + 10);
            }
        });
    }

    /**
     * Keeps the first validLength characters of nickName, or "" for null. It stores the result in
     * lastValidNickName and writes it into the edit box, which fires the text watcher again.
     */
    private void limitLength(String nickName, int validLength) throws UnsupportedEncodingException {
        if (nickName == null) {
            lastValidNickName = "";
        } else {
            // Takes min(length, validLength) so that substring never runs past the end.
            int subLength = nickName.length() < validLength ? nickName.length() : validLength;
            lastValidNickName = nickName.substring(0, subLength);
        }
        nickNameEdit.setText(lastValidNickName);
        nickNameEdit.setSelection(nickNameEdit.getText().length());
    }

    /**
     * The left header text closes without setting a result; the right one sends the typed name
     * unless it is empty.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_tv:
                    finish();
                    break;
                case R.id.head_right_tv:
                    final String nickName = nickNameEdit.getText().toString();
                    // isEmpty rejects only null and ""; a name made only of spaces is still sent.
                    if (TextUtils.isEmpty(nickName)) {
                        CommonUtils.showToast(ApplicationEx.app, "昵称不能为空");
                        return;
                    }
                    updateNickName(nickName);
                    break;
            }
        }
    };


    /**
     * Sends nickName on the serial executor. The overlay is shown before the request and hidden
     * once the result arrives. The outcome picks a toast and, on success, the activity result.
     */
    public void updateNickName(String nickName) {
        NetworkAsyncTask updateNickNameTask = new NetworkAsyncTask(this) {
            // Set on the background thread when the request throws; read in showUpdateResult to
            // pick the failure message.
            Exception lastException = null;

            @Override
            protected Object doInBackground(Object[] objects) {
                return requestNickName((String[])objects);
            }

            @Override
            protected void onPreExecute() {
                findViewById(R.id.waitingLayout).setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Object o) {
                showUpdateResult((UserInfoExt) o);
            }

            protected UserInfoExt requestNickName(String ... nickName) {
                UserInfoExt userInfoExt = null;
                try {
                    ensurePlatformService();
                    // A thrown exception leaves userInfoExt null, so the result step takes the
                    // failure branch.
                    userInfoExt = mPlatformService.updateUserNickName(nickName[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    lastException = e;
                }

                return userInfoExt;
            }

            protected void showUpdateResult(UserInfoExt userInfoExt) {
                findViewById(R.id.waitingLayout).setVisibility(View.GONE);

                // Success needs a response with a nickname; the returned name, not the typed one,
                // is passed back.
                if(userInfoExt != null && userInfoExt.nickname != null) {
                    // 更新成功
                    Logger2.verbose("UPDATEUSERNICKNAME", "" + userInfoExt.nickname);
                    String nickName = userInfoExt.nickname;
                    Toast.makeText(UpdateNickNameActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                    // 回传nickname
                    setResultNickName(nickName);
                    UpdateNickNameActivity.this.finish();
                } else {
                    //更新失败
                    if (lastException != null && NetworkUtils.isNetworkException(lastException)) {
                        Toast.makeText(UpdateNickNameActivity.this, "网络开小差了", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(UpdateNickNameActivity.this, "修改失败，请重试！", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        };
        // The cast to String[] in doInBackground works only because the array passed here is
        // itself a String[].
        autoCancel(updateNickNameTask.executeOnExecutor(getSerialExecutor(), new String[]{nickName}));
    }
    
    /**
     * Returns RESULT_OK with the name under "NickName", the same key onCreate reads from its
     * caller.
     */
    private void setResultNickName(String userInfoExtNickName) {
        Intent intent = new Intent();
        intent.putExtra("NickName", userInfoExtNickName);
        setResult(RESULT_OK, intent);
    }
}
