/*
 * Shows the user how to reset a camera before Wi-Fi setup continues, choosing the instructions
 * from codes that CameraModel derives from the device code. onCreate reads the intent extras,
 * derives the brand and type codes, builds the views, fills the tips, and may show a one-time
 * guide for wired setup. The next-step button stays disabled until the user ticks the confirmation
 * checkbox. Tapping it moves to step 1 or step 2 of Wi-Fi configuration, depending on
 * CameraModel.isCompatible. Either way it passes along the same device code, bind password, naming
 * flag and DeviceInfo that arrived here.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.ActivityStack;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.YjApplication;
import com.cn21.yj.app.util.BehaviorReporter;
import com.cn21.yj.app.util.CameraModel;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.app.util.PrefsUtils;
import com.cn21.yj.device.model.DeviceInfo;

public class ResetCameraTipsActivity extends BaseActivity2 implements View.OnClickListener{
    private TextView titleText;
    private ImageView backButton, plusButton;
    private TextView summaryText, detailText;
    private ImageView animImage;
    private CheckBox readCheckBox;
    private Button nextStepButton;
    /**
     * These values come from the launching intent and are only handed on unchanged to the Wi-Fi or
     * wired configuration screens.
     */
    private String deviceCode, bindPassword, cteiCode;
    private boolean isSetName;
    /**
     * Both defaults are overwritten in onCreate by CameraModel.getBrandCode and getTypeCode before
     * updateTips reads them. updateTips switches on deviceType outside and guideType inside.
     */
    private int guideType = 0;
    private int deviceType = 10;

    private DeviceInfo deviceInfo;

    private ScrollView scrollView;


    /**
     * Must run before updateTips and showWiredGuide, because both write into the views looked up
     * here.
     */
    private void initViews() {
        titleText = (TextView)findViewById(R.id.header_title);
        titleText.setText(getResources().getString(R.string.yj_wificonfig_title));
        backButton = (ImageView) findViewById(R.id.header_back);
        backButton.setOnClickListener(this);
        plusButton = (ImageView) findViewById(R.id.header_plus);
        plusButton.setImageResource(R.drawable.yj_netwire_icon);
        plusButton.setOnClickListener(this);

        summaryText = (TextView)findViewById(R.id.summary);
        detailText = (TextView)findViewById(R.id.detail);
        nextStepButton = (Button)findViewById(R.id.next_step_btn);
        // Starts disabled so the user cannot go on without confirming the reset through
        // readCheckBox.
        nextStepButton.setEnabled(false);
        nextStepButton.setOnClickListener(this);

        readCheckBox = (CheckBox) findViewById(R.id.read_check_box);

        animImage = (ImageView) findViewById(R.id.anim_image);

        scrollView = (ScrollView) findViewById(R.id.sc);

        /* 设置CheckBox状态变化监听*/
        readCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button simply mirrors the checkbox, so unticking it disables the button
                // again.
                nextStepButton.setEnabled(isChecked);
            }
        });
    }


    /**
     * The extra keys here must match the ones onCreate reads. Note that the password goes under
     * "bindPasswd" and the ccid argument under "deviceCode". Launching without start leaves those
     * fields null.
     */
    public static void start(Context context, String ccid,String cteiCode, String bindPassword, boolean isSetName, DeviceInfo deviceInfo) {
        Intent intent = new Intent(context, ResetCameraTipsActivity.class);
        intent.putExtra("deviceCode", ccid);
        intent.putExtra("isSetName",isSetName);
        intent.putExtra("cteiCode",cteiCode);
        intent.putExtra("bindPasswd",bindPassword);
        intent.putExtra("deviceInfo", deviceInfo);
        context.startActivity(intent);
    }

    /**
     * Chooses the summary title, illustration, detail text and checkbox label for the pair of type
     * code and brand code. Most branches assign mainText and args, then share the
     * highlightKeywords call after the inner switch. Branches that have nothing to share either
     * return or set the detail text themselves. Any pair not listed falls back to showDefaultTips.
     */
    private void updateTips() {
        // Sets the usual confirmation label first, so that only the branches needing a different
        // wording (for example brand 2) override it.
        readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_heard));

        // This is the same test onClick uses to pick the next screen, so the button label always
        // matches where it leads.
        if (CameraModel.isCompatible(deviceCode)) {
            nextStepButton.setText(R.string.yj_reset_camera_success);
        } else {
            nextStepButton.setText(R.string.yj_wificonfig_step1_btn);
        }

        String mainText;
        String[] args;

        switch (deviceType) {
            case 11:
                switch (guideType) {
                    case 1:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "\u952e"));
                        mainText = getString(R.string.yj_reset_guaid_hk);
                        args = new String[]{"进行无线网络配置，网络连接中"};
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_hk_card));
                        break;

                    case 3:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "孔"));
                        mainText = getString(R.string.yj_reset_guaid, "重置成功，摄像机重启，请稍候");
                        args = new String[]{"重置成功，摄像机重启，请稍候"};
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_tp_card));
                        break;

                    case 4:
                        mainText = getString(R.string.yj_reset_guaid, "请使用客户端进行无线网络配置，网络连接中");
                        args = new String[]{"请使用客户端进行无线网络配置，网络连接中"};
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "键"));
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_sd_card));
                        break;
                    case 5:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title_qg));
                        mainText = getString(R.string.yj_reset_guaid_qg);
                        args = new String[]{"请为青果选择一个Wi-Fi进行连接"};
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_qg_card));
                        break;
                    case 6:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "键"));
                        mainText = getString(R.string.yj_reset_guaid, "设备复位成功");
                        args = new String[]{"设备复位成功"};
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_sd6sd_card));
                        break;

                    case 2:
                        mainText = getString(R.string.yj_reset_guaid_dh);
                        args = new String[]{"指示灯红灯亮起"};
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title_dh));
                        readCheckBox.setText("我已看到红灯亮起");
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_dh_card));
                        break;

                    case 10:
                        mainText = "请按下图操作，长按设备Reset按键约5秒，直到听到提示音“摄像头正在重置”";
                        args = new String[]{"摄像头正在重置"};
                        this.summaryText.setText("Reset键长按约5秒");
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_cg_card));
                        break;

                    case 12:
                        mainText = "请按下图操作，长按设备Reset按键约5秒，直到听到提示音“摄像头正在重置”";
                        args = new String[]{"摄像头正在重置"};
                        this.summaryText.setText("Reset键长按约5秒");
                        this.animImage.setBackground(this.getResources().getDrawable(R.drawable.yj_reset_camera_hc_card));
                        break;

                    case 11:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "键"));
                        mainText = "请按下图操作，长按设备Reset按键4秒，直到听到提示音“重置成功”";
                        args = new String[]{"重置成功"};
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_ys_card));
                        break;

                    // Returning here, not breaking, matters: it skips the highlight call below,
                    // where mainText and args would be unassigned.
                    default:
                        showDefaultTips();
                        return;
                }
                // args lists the substrings of mainText to emphasise. For example, in type 11 with
                // brand 10, "摄像头正在重置" is marked inside the sentence that ends with that prompt.
                this.detailText.setText(DeviceUtils.highlightKeywords(mainText, args));
                break;

            // For type 14 only brand 11 has its own guide. That branch sets the detail text inside
            // the case because no shared highlight call follows this inner switch, and every other
            // brand gets the default tips.
            case 14:
                switch (guideType) {
                    case 11:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "键"));
                        mainText = "请按下图操作，长按设备Reset按键4秒，直到指示灯变为红灯";
                        args = new String[]{"变为红灯"};
                        this.detailText.setText(DeviceUtils.highlightKeywords(mainText, args));
                        readCheckBox.setText("指示灯已变为红灯");
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_ys_gun));
                        break;

                    default:
                        showDefaultTips();
                        break;
                }
                break;

            case 12:
                switch (guideType) {
                    case 1:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "键"));
                        mainText = getString(R.string.yj_reset_guaid_hk);
                        args = new String[]{"进行无线网络配置，网络连接中"};
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_hk_cloud));
                        break;

                    case 3:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "孔"));
                        // This branch passes one keyword string straight to highlightKeywords and
                        // returns early, so the shared call at the end of this inner switch is not
                        // reached.
                        this.detailText.setText(DeviceUtils.highlightKeywords(getString(R.string.yj_reset_guaid, "重置成功，摄像机重启，请稍候"), "重置成功，摄像机重启，请稍候"));
                        readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_heard));
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_tp_cloud));
                        return;

                    case 2:
                        this.summaryText.setText("Reset键长按10秒");
                        mainText = getString(R.string.yj_reset_guaid_dh);
                        args = new String[]{"指示灯红灯亮起"};
                        readCheckBox.setText("我已看到红灯亮起");
                        // A resolution code of 23 selects the 720 illustration. Every other value,
                        // including an unknown model, selects the 1080 one.
                        if (CameraModel.getPtzResolutionCode(deviceCode) == 23) {
                            animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_dh_cloud_720));
                        } else {
                            animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_dh_cloud_1080));
                        }
                        break;
                    case 6:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "键"));
                        mainText = getString(R.string.yj_reset_guaid, "设备复位成功");
                        args = new String[]{"设备复位成功"};
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_sd6sd_cloud));
                        break;
                    case 4:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "键"));
                        mainText = getString(R.string.yj_reset_guaid, "请使用客户端进行无线网络配置，网络连接中");
                        args = new String[]{"请使用客户端进行无线网络配置，网络连接中"};
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_sd_cloud));
                        break;
                    case 7:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title_qg));
                        mainText = getString(R.string.yj_reset_guaid_qg);
                        args = new String[]{"请为青果选择一个Wi-Fi进行连接"};
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_4qg_cloud));
                        break;

                    case 10:
                        mainText = "请按下图操作，长按设备Reset按键约5秒，直到听到提示音“摄像头正在重置”";
                        args = new String[]{"摄像头正在重置"};
                        this.summaryText.setText("Reset键长按约5秒");
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_cg_cloud));
                        break;

                    case 12:
                        mainText = "请按下图操作，长按设备Reset按键约5秒，直到听到提示音“摄像头正在重置”";
                        args = new String[]{"摄像头正在重置"};
                        this.summaryText.setText("Reset键长按约5秒");
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_hc_cloud));
                        break;

                    case 11:
                        this.summaryText.setText(getString(R.string.yj_reset_guaid_title, "键"));
                        mainText = "请按下图操作，长按设备Reset按键4秒，直到听到提示音“重置成功”";
                        args = new String[]{"重置成功"};
                        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_ys_cloud));
                        break;

                    default:
                        showDefaultTips();
                        return;
                }
                // Reached only by the branches of type 12 that break instead of returning. By then
                // each of them has assigned mainText and args.
                this.detailText.setText(DeviceUtils.highlightKeywords(mainText, args));
                break;

            // Any type code other than 11, 12 or 14 ends here. That includes the field's initial
            // 10 if CameraModel returned it.
            default:
                showDefaultTips();
                return;
        }
    }

    /**
     * The fallback guide. It sets all four views, so it fully replaces whatever updateTips wrote
     * before calling it, including the checkbox label.
     */
    private void showDefaultTips() {
        animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_default));
        summaryText.setText(getString(R.string.yj_reset_guaid_title_default));
        detailText.setText(DeviceUtils.highlightKeywords(getString(R.string.yj_reset_guaid_default), "请注意摄像机是否重置成功"));
        readCheckBox.setText(getString(R.string.yj_reset_checked_default));
    }

    /**
     * The header plus button appears only for models that CameraModel.isSupportedModel accepts.
     * For those models, an overlay pointing at wired setup is shown until the user taps it once.
     * The "wired_config_enrty_guide" preference key must be spelt the same in the read and the
     * write below, or the overlay would reappear on every visit.
     */
    private void showWiredGuide() {
        if (CameraModel.isSupportedModel(this.deviceCode)) {
            plusButton.setVisibility(View.VISIBLE);

            if (!PrefsUtils.getBoolean(YjApplication.app, "wired_config_enrty_guide")) {
                final View guide = findViewById(R.id.wired_config_guide_view);
                guide.setVisibility(View.VISIBLE);
                guide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is stored before the overlay is hidden, so later visits skip
                        // the overlay even if this screen closes right away.
                        PrefsUtils.putBoolean(YjApplication.app, "wired_config_enrty_guide", true);
                        guide.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * 内容高度超出滚动区域时，去掉滚动区域的边距和说明文字的内边距
     */
    private void adjustScrollLayout() {
        // Heights are only known after layout, which is why this runs from onWindowFocusChanged
        // rather than onCreate. With no child yet, nothing changes.
        View scrollChild = scrollView.getChildAt(0);

        if (scrollChild != null) {
            int scrollHeight = scrollChild.getHeight();
            int parentHeight = scrollView.getHeight();

            // For example, content 1200 px tall in a 900 px scroll area removes the margins and
            // padding, giving the text more room. Content 700 px tall keeps them. The change is
            // never undone on later focus changes.
            if (parentHeight < scrollHeight) {
                // 设置margin
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                scrollView.setLayoutParams(params);

                // 设置padding
                detailText.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_step_btn:
                // Asks ActivityStack to finish WifiConfigStep1Activity instances before the next
                // screen starts, so that screen is launched fresh.
                ActivityStack.getInstance().finishActivities(WifiConfigStep1Activity.class);
                // Compatible devices go to step 1. Other devices go directly to step 2, and only
                // that path reports the step1-finish event. In both cases this screen finishes, so
                // Back does not return to it.
                if (CameraModel.isCompatible(deviceCode)) {
                    WifiConfigStep1Activity.launch(this,deviceCode, cteiCode,bindPassword,isSetName, deviceInfo);
                } else {
                    WifiConfigStep2Activity.launch(this,deviceCode, cteiCode,bindPassword,isSetName, deviceInfo);
                    MiscUtils.reportEvent("yj_wificonfig_step1_finish");
                }
                finish();
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.header_plus:
                // Unlike the next-step path, this does not finish the activity, so the user can
                // come back here from wired setup.
                WiredConfigInsertActivity.launch(this,deviceCode, cteiCode,bindPassword,isSetName, deviceInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_reset_camera_tips);
        Intent intent = getIntent();
        this.deviceCode = intent.getStringExtra("deviceCode");
        this.isSetName = intent.getBooleanExtra("isSetName", false);
        this.cteiCode = intent.getStringExtra("cteiCode");
        this.bindPassword = intent.getStringExtra("bindPasswd");
        // getSerializableExtra returns null when the extra is missing, and that null is passed on
        // unchanged to the next screens.
        this.deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        guideType = CameraModel.getBrandCode(deviceCode);
        deviceType = CameraModel.getTypeCode(deviceCode);
        initViews();
        updateTips();
        showWiredGuide();

        BehaviorReporter.addBehavior("EH00016");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        adjustScrollLayout();
    }
}
