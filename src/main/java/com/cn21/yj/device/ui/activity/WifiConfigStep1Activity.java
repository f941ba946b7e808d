/*
 * Shows the first step of adding a camera over Wi-Fi: a guide whose animation, summary,
 * highlighted detail text and checkbox labels are chosen from type and brand codes read out of the
 * device code. launch packs the device code, CTEI code, bind password, naming flag and DeviceInfo
 * into the Intent, and onCreate reads them back, builds the views, fills in the guide and may
 * offer a wired-setup entry. The Next button stays disabled until the checkbox is ticked. Next,
 * the header plus icon and the "cannot hear" link each pass the same five values on to another
 * activity. Back, from the header or the system key, asks for confirmation before finishing.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.YjApplication;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.util.CameraModel;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.app.util.PrefsUtils;
import com.cn21.yj.device.model.DeviceInfo;

/**
 * One click listener serves the header back icon, the header plus icon, the Next button and the
 * "cannot hear" text; onClick tells them apart by view id.
 */
public class WifiConfigStep1Activity extends BaseActivity2 implements View.OnClickListener {

	private static final String TAG = "WifiConfigStep1Activity";

	private TextView headerTitle;
	private ImageView headerBack;
	private ImageView headerPlus;

	private Button nextStepButton;
	/**
	 * Clickable text that opens ResetCameraTipsActivity; its label changes per guide between not
	 * hearing a voice prompt and not seeing the light.
	 */
	private TextView cannotHearVoice;
	/**
	 * Ticking this confirms the user saw or heard the cue described above it, and its state alone
	 * drives whether Next is enabled.
	 */
	private CheckBox readCheckBox;

	/**
	 * deviceCode, cteiCode, bindPasswd, isSetName and deviceInfo come from the launch Intent and
	 * are forwarded unchanged to every activity this screen opens.
	 */
	private String deviceCode;
	private String cteiCode;
	private String bindPasswd;
	private Context context;
	private DeviceInfo deviceInfo;
	private boolean isSetName = false;

	private TextView summaryText;
	private TextView detailText;
	private ImageView animImage;

	private ScrollView scrollView;

	/**
	 * 初始化页面元素
	 */
	private void initViews() {
		// findViewById only finds these views after setContentView has run, so initViews must be
		// called after it in onCreate.
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(getResources().getString(R.string.yj_wificonfig_title));

		headerBack = (ImageView) findViewById(R.id.header_back);
		headerBack.setOnClickListener(this);

		headerPlus = (ImageView) findViewById(R.id.header_plus);
		headerPlus.setImageResource(R.drawable.yj_netwire_icon);
		headerPlus.setOnClickListener(this);
		
		nextStepButton = (Button) findViewById(R.id.next_step_btn);
		// Starts disabled and is enabled only by the checkbox listener below, so the user cannot
		// skip confirming the cue.
		nextStepButton.setEnabled(false);
		
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		
		nextStepButton.setOnClickListener(this);

		cannotHearVoice = (TextView) findViewById(R.id.cannot_hear_voice);
		cannotHearVoice.setOnClickListener(this);

		readCheckBox = (CheckBox) findViewById(R.id.read_check_box);
		readCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Follows the checkbox both ways, so unticking it disables Next again.
				nextStepButton.setEnabled(isChecked);
			}
		});
		
		summaryText = (TextView) findViewById(R.id.summary);
		detailText = (TextView) findViewById(R.id.detail);
		animImage = (ImageView) findViewById(R.id.anim_image);
	}
	
	/**
	 * The extra keys here must match the ones onCreate reads; note that qrstr is stored under
	 * "deviceCode". deviceInfo is read back with getSerializableExtra and cast to DeviceInfo.
	 */
	public static void launch(Context context, String qrstr, String cteiCode, String bindPasswd, boolean isSetName, DeviceInfo deviceInfo) {
		Intent intent = new Intent(context, WifiConfigStep1Activity.class);
		intent.putExtra("deviceCode", qrstr);
		intent.putExtra("isSetName", isSetName);
		intent.putExtra("cteiCode", cteiCode);
		intent.putExtra("bindPasswd", bindPasswd);
		intent.putExtra("deviceInfo", deviceInfo);
		context.startActivity(intent);
	}
	
	/**
	 * An outer switch on the type code (11, 12 or 14) and an inner chain on the brand code pick
	 * one guide; any pair not listed falls through to showDefaultGuide. Every branch sets the
	 * animation, summary, detail text, "cannot hear" text and checkbox label together. After the
	 * switch, the background is cast to AnimationDrawable and started, so every drawable set on a
	 * path that reaches the end must be an AnimationDrawable.
	 */
	private void updateStepContent(){
		int brandCode = CameraModel.getBrandCode(this.deviceCode);
		// guide content depends on the device type and brand parsed from the device code
		switch (CameraModel.getTypeCode(this.deviceCode)) {
		case 11:
			if (brandCode == 1) {
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_hk_card_amin));
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_heard));
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_hk_summary));
				// highlightKeywords takes the full guide text and the phrase to emphasise and
				// returns the SpannableString shown in the detail view.
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_hk_cloud), "网络连接中");
				this.detailText.setText(detailContent);
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_heard));
			} else if (brandCode == 4) {
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_sd_card_anim));
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_heard));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_heard));
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_sd_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_sd_card), "请使用客户端进行无线网络配置，网络连接中");
				this.detailText.setText(detailContent);
			} else if (brandCode == 3) {
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_tp_card_anim));
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_see));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_see));
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_tp_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_tp_card), "绿灯慢闪");
				this.detailText.setText(detailContent);
			} else if (brandCode == 5) {
				// A mini colour code of 53 picks the black animation; any other value picks the
				// green one.
				if(CameraModel.getMiniColorCode(deviceCode) == 53){
					this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_qg_card_black_anim));
				}else{
					this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_qg_card_green_anim));
				}
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_qg_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_qg_card), "红蓝灯交替闪烁");
				this.detailText.setText(detailContent);
				
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_see_qg_card));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_see_qg_card));
			} else if(brandCode == 6){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_sd6sd_card_anim));
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_heard));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_heard));
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_sd_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_sd6sd), "请使用手机客户端配置无线网络");
				this.detailText.setText(detailContent);
			}else if(brandCode == 2){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_dh_card_anim));
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_dh_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_dh_card), "开始无线配对");
				this.detailText.setText(detailContent);
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_heard));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_heard));
			}else if(brandCode == 10){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_cg_card_anim));
				// Brands 10, 11 and 12 set literal Chinese text instead of string resources, so
				// changing the resource strings does not change these branches.
				this.summaryText.setText("等待指示灯红蓝灯交替闪烁");
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						"请耐心等待，直到摄像机指示灯红蓝灯交替闪烁，或听到语音提示“设备已经启动，请对码”，即可点击进入下一步", "红蓝灯交替闪烁");
				this.detailText.setText(detailContent);
				this.cannotHearVoice.setText("摄像机未红蓝灯交替闪烁？");
				this.readCheckBox.setText("我已看到红蓝灯交替闪烁");
			}else if(brandCode == 12){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_hc_card));
				this.summaryText.setText("等待指示灯红蓝灯交替闪烁");
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						"请耐心等待，直到摄像机指示灯红蓝灯交替闪烁，或听到语音提示“设备已经启动，请对码”，即可点击进入下一步", "红蓝灯交替闪烁");
				this.detailText.setText(detailContent);
				this.cannotHearVoice.setText("摄像机未红蓝灯交替闪烁？");
				this.readCheckBox.setText("我已看到红蓝灯交替闪烁");
				// static image, no animation to start
				return;
			}else if(brandCode == 11){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_ys_card_anim));
				this.summaryText.setText("等待提示音响起");
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						"请耐心等待一分钟左右，直到摄像机指示灯红蓝交替闪烁，并听到语音提示“请使用手机客户端软件进行Wi-Fi配网”，即可点击进入下一步", "请使用手机客户端软件进行Wi-Fi配网");
				this.detailText.setText(detailContent);
				this.cannotHearVoice.setText("我未听到语音提示？");
				this.readCheckBox.setText("我已听到语音提示");
			} else {
				showDefaultGuide();
			}
			break;
		// Type 12 repeats most of the brands of type 11 with different animations and, for some
		// brands, different text; a brand added here must get its own branch or it falls to the
		// default guide.
		case 12:
			if(brandCode == 1){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_hk_cloud_anim));
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_heard));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_heard));
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_hk_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_hk_cloud), "网络连接中");
				this.detailText.setText(detailContent);
			}else if(brandCode == 4){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_sd_cloud_anim));
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_heard));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_heard));
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_sd_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_sd_cloud), "请使用客户端进行无线网络配置，网络连接中");
				this.detailText.setText(detailContent);
			}else if(brandCode == 3){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_tp_cloud_anim));
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_see));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_see_tp_cloud));
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_tp_cloud_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_tp_cloud), "绿灯慢闪");
				this.detailText.setText(detailContent);
			}else if(brandCode == 7){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_4qg_cloud_anim));
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_qg_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_qg_card), "红蓝灯交替闪烁");
				this.detailText.setText(detailContent);
				
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_see_qg_card));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_see_qg_card));
			}else if(brandCode == 6){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_sd6sd_cloud_anim));
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_heard));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_heard));
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_sd_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_sd6sd), "请使用手机客户端配置无线网络");
				this.detailText.setText(detailContent);
			}else if(brandCode == 2){
				// A PTZ resolution code of 23 picks the drawable ending in 720_anim; any other
				// code, for example 24, picks the one ending in 1080_anim.
				if(CameraModel.getPtzResolutionCode(deviceCode) == 23){
					this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_dh_cloud_720_anim));
				}else{
					this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_dh_cloud_1080_anim));
				}
				this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_sd_summary));
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						getString(R.string.yj_wificonfig_step1_guide_dh_card), "开始无线配对");
				this.detailText.setText(detailContent);
				this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_cant_heard));
				this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_can_heard));
			}else if(brandCode == 10){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_cg_cloud_anim));
				this.summaryText.setText("等待指示灯红蓝灯交替闪烁");
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						"请耐心等待，直到摄像机指示灯红蓝灯交替闪烁，或听到语音提示“设备已经启动，请对码”，即可点击进入下一步", "红蓝灯交替闪烁");
				this.detailText.setText(detailContent);
				this.cannotHearVoice.setText("摄像机未红蓝灯交替闪烁？");
				this.readCheckBox.setText("我已看到红蓝灯交替闪烁");
			}else if(brandCode == 12){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_hc_cloud));
				this.summaryText.setText("等待提示音响起");
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						"请耐心等待，直到听到摄像机发出语音提示“设备已经启动，请对码”", "设备已经启动，请对码");
				this.detailText.setText(detailContent);
				this.cannotHearVoice.setText("我未听到语音提示？");
				this.readCheckBox.setText("我已听到语音提示");
				// static image, no animation to start
				return;
			}else if(brandCode == 11){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_ys_cloud_anim));
				this.summaryText.setText("等待提示音响起");
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						"请耐心等待一分钟左右，直到摄像机指示灯红蓝交替闪烁，并听到语音提示“请使用手机客户端软件进行Wi-Fi配网”，即可点击进入下一步", "请使用手机客户端软件进行Wi-Fi配网");
				this.detailText.setText(detailContent);
				this.cannotHearVoice.setText("我未听到语音提示？");
				this.readCheckBox.setText("我已听到语音提示");
			} else {
				showDefaultGuide();
			}
			break;
		// Only brand 11 has its own guide for this type; any other brand gets the default guide.
		case 14:
			if(brandCode == 11){
				this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_wificonfig_step1_ys_gun_anim));
				this.summaryText.setText("等待指示灯红蓝交替闪烁");
				SpannableString detailContent = DeviceUtils.highlightKeywords(
						"请耐心等待一分钟左右，直到摄像机指示灯红蓝交替闪烁，即可点击进入下一步", "红蓝交替闪烁");
				this.detailText.setText(detailContent);
				this.cannotHearVoice.setText("摄像机未红蓝灯交替闪烁？");
				this.readCheckBox.setText("我已看到红蓝灯交替闪烁");
			}else {
				showDefaultGuide();
			}
			break;
		// Unknown type codes also use the default guide, whose animation is then started by the
		// cast after the switch.
		default:
			showDefaultGuide();
			break;
		}

		((AnimationDrawable)animImage.getBackground()).start();
	}

	/**
	 * Fills all five guide elements with the generic reset guide used for any unmatched type and
	 * brand. Its drawable must stay an AnimationDrawable because updateStepContent starts it after
	 * calling this.
	 */
	private void showDefaultGuide() {
		this.animImage.setBackground(getResources().getDrawable(R.drawable.yj_reset_camera_default_anim));
		this.summaryText.setText(getString(R.string.yj_wificonfig_step1_guide_default_summary));
		SpannableString detailContent = DeviceUtils.highlightKeywords(
				getString(R.string.yj_wificonfig_step1_guide_default), "进入配网模式");
		this.detailText.setText(detailContent);

		this.cannotHearVoice.setText(getString(R.string.yj_wificonfig_step1_go_reset_default));
		this.readCheckBox.setText(getString(R.string.yj_wificonfig_step1_checked_default));
	}

	/**
	 * 有线配网引导
	 */
	private void showWiredConfigGuide() {
		// The header plus icon is made visible only for models that CameraModel.isSupportedModel
		// accepts; for others it keeps whatever visibility the layout gives it.
		if(CameraModel.isSupportedModel(deviceCode)){
			headerPlus.setVisibility(View.VISIBLE);
			// The overlay shows while the stored flag is false, which is the case on first visit;
			// the same key string must be used here and in putBoolean below.
			if(!PrefsUtils.getBoolean(YjApplication.app, "wired_config_enrty_guide")){
				final View guideView = findViewById(R.id.wired_config_guide_view);
				guideView.setVisibility(View.VISIBLE);
				guideView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Storing true before hiding means later visits to this screen skip the
						// overlay.
						PrefsUtils.putBoolean(YjApplication.app, "wired_config_enrty_guide", true);
						guideView.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	/**
	 * If the scroll content is taller than the scroll view, removes the scroll view's margins and
	 * the detail text's padding to give the content more room. Heights are only known after
	 * layout, which is why this runs from onWindowFocusChanged and not onCreate, where both
	 * heights would be zero. The cast assumes the scroll view sits inside a RelativeLayout.
	 */
	private void adjustScrollLayout(){
		View contentView = scrollView.getChildAt(0);
		if(contentView != null){
			int contentHeight = contentView.getHeight();
			if(scrollView.getHeight() < contentHeight){
				RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
				// Repeated focus changes set the same zero values again, so calling this more than
				// once changes nothing further.
				scrollLayoutParams.setMargins(0, 0, 0, 0);
				scrollView.setLayoutParams(scrollLayoutParams);
				
				detailText.setPadding(0, 0, 0, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_back) {
			showExitConfirm();
		} else if (id == R.id.header_plus) {
			// Opens the wired setup without finishing this screen, so returning from it shows this
			// guide again.
			WiredConfigInsertActivity.launch(this, deviceCode, cteiCode, bindPasswd, isSetName, deviceInfo);
		} else if (id == R.id.next_step_btn) {
			goToNextStep();
		} else if (id == R.id.cannot_hear_voice) {
			// Also leaves this screen running underneath, unlike goToNextStep.
			ResetCameraTipsActivity.start(this, deviceCode, cteiCode, bindPasswd, isSetName, deviceInfo);
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_activity_wificonfig_step1);
		Intent intent = getIntent();
		this.deviceCode = intent.getStringExtra("deviceCode");
		this.isSetName = intent.getBooleanExtra("isSetName", false);
		this.cteiCode = intent.getStringExtra("cteiCode");
		this.bindPasswd = intent.getStringExtra("bindPasswd");
		this.deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
		this.context = this;
		initViews();
		updateStepContent();
		showWiredConfigGuide();
	}

	private void goToNextStep() {
		// The event is reported before the next screen starts, so it counts each time Next is
		// pressed.
		MiscUtils.reportEvent("yj_wificonfig_step1_finish");
		WifiConfigStep2Activity.launch(this, deviceCode, cteiCode, bindPasswd, isSetName, deviceInfo);
		// Finishing here means pressing back on step 2 does not return to this guide.
		finish();
	}

	@Override
	public void onBackPressed() {
		showExitConfirm();
	}
	
	private void showExitConfirm(){
		// A new dialog is built on each call; the title is null and the message view is hidden, so
		// only the exit question and the two buttons show.
		final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
		confirmDialog.setContent(null, getString(R.string.yj_add_device_confirm_exit), "");
		confirmDialog.getMessageView().setVisibility(View.GONE);
		confirmDialog.setCancelButton(getString(R.string.yj_comm_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and leaves the user on this step.
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setConfirmButton(getString(R.string.yj_comm_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm finishes the activity, ending the setup flow from this step.
				finish();
			}
		});
		confirmDialog.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		adjustScrollLayout();
	}
}
