/*
 * Shows the guide for plugging in the network cable and starts the wired wait screen once the user
 * confirms. The next-step button stays disabled until the confirmation box is ticked. Pressing it
 * launches WifiConfigWait60sActivity with empty Wi-Fi credentials, configType 2 and the device
 * marked not online, then closes earlier setup pages and this one.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.ActivityStack;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.device.model.DeviceInfo;

public class WiredConfigInsertActivity extends BaseActivity2 implements View.OnClickListener{
    private ImageView headerBack;
    private TextView headerTitle;
    private Button nextStepBtn;
    private CheckBox guideCheckBox;

    /**
     * Device details from the launching page, forwarded unchanged to the wait screen.
     */
    private String deviceCode;
    private boolean isSetName;
    private String cteiCode;
    private String bindPasswd;
    private DeviceInfo deviceInfo;

    /**
     * 启动该页面
     */
    public static void launch(Context context,String deviceCode,String cteiCode,String bindPasswd, boolean isSetName,DeviceInfo deviceInfo){
        // The extra keys here must match the ones read in onCreate.
        Intent intent = new Intent(context,WiredConfigInsertActivity.class);
        intent.putExtra("deviceCode",deviceCode);
        intent.putExtra("isSetName",isSetName);
        intent.putExtra("cteiCode",cteiCode);
        intent.putExtra("bindPasswd",bindPasswd);
        intent.putExtra("deviceInfo",deviceInfo);
        context.startActivity(intent);
    }

    private void initViews() {
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(getResources().getString(R.string.yj_wificonfig_title));

        headerBack = (ImageView) findViewById(R.id.header_back);
        headerBack.setOnClickListener(this);

        ImageView img = (ImageView)findViewById(R.id.wired_config_guide_img);
        img.setImageResource(R.drawable.yj_wired_config_insert);

        TextView guideTextView = (TextView)findViewById(R.id.wired_config_guide_text);
        guideTextView.setText(R.string.yj_wired_config_insert_netwire);

        nextStepBtn = (Button) findViewById(R.id.next_step_btn);
        nextStepBtn.setOnClickListener(this);
        // Disabled until the confirmation box is ticked; unticking it disables the button again.
        nextStepBtn.setEnabled(false);

        guideCheckBox = (CheckBox)findViewById(R.id.wired_config_guide_check_box);
        guideCheckBox.setText(R.string.yj_wired_config_insert_check);

        guideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextStepBtn.setEnabled(isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header arrow leaves without the confirmation dialog that the wait and failure pages
        // show.
        if (id == R.id.header_back) {
            finish();
        } else if (id == R.id.next_step_btn) {
            // Empty ssid and psw are passed because configType 2 never starts Wi-Fi configuration.
            // false as the online flag makes the wait screen look the device up through DDNS.
            WifiConfigWait60sActivity.launch(WiredConfigInsertActivity.this, "", "", deviceCode, cteiCode, bindPasswd, isSetName, false , 2, deviceInfo);
            // Asks ActivityStack to close ResetCameraTipsActivity and WifiConfigStep1Activity so
            // the earlier setup steps are not left behind the wait screen.
            ActivityStack.getInstance().finishActivities(ResetCameraTipsActivity.class);
            ActivityStack.getInstance().finishActivities(WifiConfigStep1Activity.class);
            finish();
        }
    }

    /**
     * Reads the forwarded extras before initViews fills in the guide image, text and checkbox
     * label.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_wired_config);

        deviceCode = getIntent().getStringExtra("deviceCode");
        isSetName = getIntent().getBooleanExtra("isSetName", false);
        cteiCode = getIntent().getStringExtra("cteiCode");
        bindPasswd = getIntent().getStringExtra("bindPasswd");
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");

        initViews();
    }
}
