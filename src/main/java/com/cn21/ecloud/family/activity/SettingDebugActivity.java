/*
 * Shows a debug settings screen with a single switch that flips the flag in DebugConfig. The
 * switch's background image mirrors DebugConfig.isDebug() both when the screen opens and after
 * each tap.
 */
package com.cn21.ecloud.family.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.HeaderBar;

public class SettingDebugActivity extends BaseActivity{

    private String tag = "SettingActivity";
    private HeaderBar headView;
    
    private ImageView debugModeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_debug);
        
        initView();
    }

    private void initView(){
        headView = new HeaderBar(SettingDebugActivity.this);
        headView.hLeftRlyt.setOnClickListener(clickListener);
        headView.transferLayout.setVisibility(View.GONE);
        headView.rightFrame.setVisibility(View.GONE);
        headView.hTitle.setText("设  置");
        
        debugModeBtn = (ImageView) findViewById(R.id.debug_mode_btn);
        debugModeBtn.setOnClickListener(clickListener);
        // The initial image is read from DebugConfig, so the switch reflects whatever state was
        // set before this screen opened.
        debugModeBtn.setBackgroundResource(DebugConfig.isDebug() ? R.drawable.instruction_backup_btn_open : R.drawable.instruction_backup_btn_close);
    }

    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch(v.getId()){
            case R.id.head_left_rlyt:
                SettingDebugActivity.this.onBackPressed();
                break;
            case R.id.debug_mode_btn:
                // The flag is flipped first and then read back, so the image always shows the
                // state DebugConfig now holds.
                DebugConfig.setDebug(!DebugConfig.isDebug());
                debugModeBtn.setBackgroundResource(DebugConfig.isDebug() ? R.drawable.instruction_backup_btn_open : R.drawable.instruction_backup_btn_close);
                break;
            }
        }
    };

}
