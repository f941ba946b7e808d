/*
 * Shows a static help screen for a forgotten broadband account. It inflates the layout, then sets
 * up a header bar with a bold fixed title and hides the header's transfer area and right-hand
 * frame.
 */
package com.cn21.ecloud.family.activity;

import android.os.Bundle;
import android.view.View;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.HeaderBar;

/**
 * 忘记宽带账号界面
 */
public class ForgetBandAccountActivity extends BaseActivity {
    
    /**
     * class debug tag
     */
    private static final String TAG = "ForgetBandAccountActivity";
    /**
     * 标题栏
     */
    private HeaderBar titleBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_band_account);
        initView();
    }
    
    private void initView() {
        titleBar = new HeaderBar(this);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);
        titleBar.hTitle.setText("忘记宽带账号");
        titleBar.hTitle.getPaint().setFakeBoldText(true);
        
        // The header's left area acts as the back button. It calls onBackPressed rather than
        // finish, so any back handling in the activity hierarchy also runs.
        titleBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
