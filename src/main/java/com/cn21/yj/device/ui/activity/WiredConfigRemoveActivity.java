/*
 * Shows a guide step of wired device setup, with an image, a text and a confirmation checkbox, and
 * carries the setup values on to the next screen. start packs the device code, cteiCode, bind
 * password, naming flag and DeviceInfo into Intent extras under fixed keys, and onCreate reads
 * them back under the same keys before initViews wires up the UI. The next button stays disabled
 * until the checkbox is ticked. Pressing it passes all five values to ResetCameraTipsActivity,
 * closes any WiredConfigFailedActivity still on the ActivityStack, and finishes this screen.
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

/**
 * @描述： 此页面用于引导终端将受令线卸掉
 */

public class WiredConfigRemoveActivity extends BaseActivity2 implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;

    private CheckBox checkBox;
    private Button nextButton;

    /**
     * Setup values taken from the launching Intent and handed on unchanged to the next step; each
     * is null or false when its extra is absent.
     */
    private String deviceCode;
    private String cteiCode;
    private String bindPasswd;
    private boolean isSetName;
    private DeviceInfo deviceInfo;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText(getResources().getString(R.string.yj_wificonfig_title));

        backButton = (ImageView) findViewById(R.id.header_back);
        backButton.setOnClickListener(this);

        ((ImageView) findViewById(R.id.wired_config_guide_img)).setImageResource(R.drawable.yj_wired_config_remove);
        ((TextView) findViewById(R.id.wired_config_guide_text)).setText(R.string.yj_wired_config_remove_netwire);

        nextButton = (Button) findViewById(R.id.next_step_btn);
        nextButton.setOnClickListener(this);
        // Starts disabled so the user must tick the checkbox first; the listener below keeps the
        // enabled state equal to the checked state, so unticking disables it again.
        nextButton.setEnabled(false);

        checkBox = (CheckBox) findViewById(R.id.wired_config_guide_check_box);
        checkBox.setText(R.string.yj_wired_config_remove_check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }
        });
    }

    /**
     * The keys here must match the ones read in onCreate; deviceInfo goes in as a Serializable
     * extra, which onCreate casts back to DeviceInfo.
     */
    public static void start(Context context, String deviceCode, String cteiCode, String passwd, boolean isSetName, DeviceInfo deviceInfo) {
        Intent intent = new Intent(context, WiredConfigRemoveActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("isSetName", isSetName);
        intent.putExtra("cteiCode", cteiCode);
        intent.putExtra("bindPasswd", passwd);
        intent.putExtra("deviceInfo", deviceInfo);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == R.id.next_step_btn) {
            // The next step is started before this screen finishes, and any
            // WiredConfigFailedActivity is closed too, so neither page stays on the back stack
            // behind it.
            ResetCameraTipsActivity.start(WiredConfigRemoveActivity.this, deviceCode, cteiCode, bindPasswd, isSetName, deviceInfo);
            ActivityStack.getInstance().finishActivities(WiredConfigFailedActivity.class);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls would otherwise
        // return null.
        setContentView(R.layout.yj_activity_wired_config);

        deviceCode = getIntent().getStringExtra("deviceCode");
        isSetName = getIntent().getBooleanExtra("isSetName", false);
        cteiCode = getIntent().getStringExtra("cteiCode");
        bindPasswd = getIntent().getStringExtra("bindPasswd");
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");

        initViews();
    }
}
