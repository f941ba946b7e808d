/*
 * Shows one family member's card, with avatar, nickname and account all taken from the starting
 * intent. On the current user's own card, an edit action opens the nickname editor, and the
 * activity listens on the event bus for the answer. An answer carrying request code 101 updates
 * the shown nickname and is handed back to the caller through setResult.
 */
package com.cn21.ecloud.family.home;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.RoundedCornerTransformation;
import com.cn21.ecloud.ui.widget.HeaderBar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FamilyMemberInfoActivity extends BaseActivity {

    @InjectView(R.id.image_member)
    ImageView mMemberIcon;
    @InjectView(R.id.text_group_member_nickname)
    TextView mNickNameTv;
    @InjectView(R.id.tv_edit_nickname)
    TextView mEditNameTv;
    @InjectView(R.id.text_group_member_account)
    TextView mMemberAccountTv;

    private HeaderBar titleBar;
    private String headPortraitUrl;
    private String nickName;
    private String account;
    private long currentUserRole;
    private long familyId;
    private int mCurrentPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_info);
        // Binding must follow setContentView and come before initView, which writes to the bound
        // views.
        ButterKnife.inject(this);
        loadIntentExtras();
        initView();
    }
    /**
     * Missing extras fall back to 0, false or null; initView checks the strings for null.
     */
    private void loadIntentExtras() {
        familyId = getIntent().getLongExtra("familyId",0);
        currentUserRole = getIntent().getLongExtra("currentUserRole",0);
        isUserSelf = getIntent().getBooleanExtra("isUserSelf",false);
        account = getIntent().getStringExtra("account");
        nickName = getIntent().getStringExtra("nickName");
        headPortraitUrl = getIntent().getStringExtra("headPortraitUrl");
        mCurrentPosition = getIntent().getIntExtra("currentPosition",0);
    }

    private void initView(){
        titleBar = new HeaderBar(this);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);
        titleBar.hTitle.setText("云名片");
        titleBar.hLeftRlyt.setOnClickListener(clickListener);
        // The nickname falls back to the account; if both are null the view keeps its layout text.
        if(nickName != null){
            mNickNameTv.setText(nickName);
        }else if(account != null){
            mNickNameTv.setText(account);
        }
        if(account != null){
            mMemberAccountTv.setText(account);
        }
        // The source image is kept in Glide's disk cache and drawn with rounded corners, with the
        // member icon shown while it loads; without a URL, no load is made.
        if(headPortraitUrl != null){
            Glide.with(this)
                    .load(headPortraitUrl)
                            .bitmapTransform(new RoundedCornerTransformation(this))
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.family_member_icon)
                            .into(mMemberIcon);
        }

        // Only the user's own card makes the edit action visible and clickable.
        if(isUserSelf){
            mEditNameTv.setVisibility(View.VISIBLE);
            mEditNameTv.setOnClickListener(clickListener);
        }
    }
    private boolean isUserSelf = false;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_edit_nickname:
                    // Registration happens on each edit tap and is undone in onMainThread, so the
                    // activity listens only while an edit may be answered.
                    EventBus.getDefault().register(FamilyMemberInfoActivity.this);
                    openEditNickname();
                    break;
                case R.id.head_left_rlyt:
                    onBackPressed();
                    break;
            }
        }
    };

    private void openEditNickname(){
        Intent intent = new Intent(this,FamilyInfoEditActivity.class);
        intent.putExtra("familyId",familyId);
        intent.putExtra("editType",1);
        // The name now shown, which may be the account, becomes the editor's starting hint.
        intent.putExtra("editHint",mNickNameTv.getText().toString());
        startActivity(intent);
    }
    /**
     * Receives any Bundle posted on the bus while registered. Only requestCode 101 with a non-null
     * name under the key remakName changes the view and the result; any other bundle still
     * unregisters this activity.
     */
    @Subscriber
    public void onMainThread(Bundle bundle){
        int requestCode = bundle.getInt("requestCode");
        if(requestCode == 101){
            String remarkName = bundle.getString("remakName");
            if(remarkName != null){
                mNickNameTv.setText(remarkName);
                Intent intent = new Intent();
                intent.putExtra("remakName",remarkName);
                setResult(RESULT_OK,intent);
            }
        }
        EventBus.getDefault().unregister(this);
    }
}
