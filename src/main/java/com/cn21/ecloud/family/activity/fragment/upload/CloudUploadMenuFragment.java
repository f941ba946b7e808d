/*
 * Upload menu for cloud folders. It inflates one of two layouts, depending on whether uploadParam
 * is set and lies outside the home space, and animates the menu items in once the first layout
 * pass has sized them. Tapping an item runs the base hideMenuItems exit, after which
 * onMenuItemClick opens the matching picker activity or starts the camera flow. The close button
 * and the background both run closeMenu. The open and close hooks fade a speed-up notice in and
 * out, and once the menu opens in the home-space layout, a guide pointing at the animation button
 * is shown until it is dismissed for the first time.
 */
package com.cn21.ecloud.family.activity.fragment.upload;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blog.www.guideview.GuideBuilder;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.StatusBarUtils;
import com.cn21.ecloud.family.activity.ChooseCloudFileActivity;
import com.cn21.ecloud.family.activity.FilePathActivity;
import com.cn21.ecloud.family.activity.LocalImageList2Activity;
import com.cn21.ecloud.family.activity.MakeVideoImageList2Activity;
import com.cn21.ecloud.family.activity.fragment.CenterContainerFragment;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.ui.widget.UploadInstructionGuide;
import com.cn21.ecloud.ui.widget.uploadMenu.InOutButton;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.bean.QosInfo;

import java.util.ArrayList;
import java.util.List;

public class CloudUploadMenuFragment extends BaseUploadMenuFragment {

    /**
     * Notice shown while QosManager reports unused speed-up minutes; it is hidden otherwise.
     */
    private TextView speedUpText;
    /**
     * Views animated by the base class: photo, video and file first, then the items specific to
     * the layout. The list outlives each view, so initViews empties it before filling it again.
     */
    protected List<View> uploadItems = new ArrayList<>();
    /**
     * "New" badge, present only in the home-space layout. It is added to the animated items only
     * within a week of the app's first start.
     */
    private InOutButton newTagButton;
    private InOutButton makeAnimatedButton;
    /**
     * Non-null only while the guide is showing. closeMenu dismisses it, and the dismiss listener
     * clears it.
     */
    private UploadInstructionGuide uploadGuide;
    private GuideBuilder.OnVisibilityChangedListener tipDismissListener;
    private ViewGroup backgroundLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // A non-null uploadParam outside the home space selects the backup layout. A null
        // uploadParam falls through to the home-space layout.
        if (uploadParam != null && !uploadParam.isHomeSpace) {
            view = inflater.inflate(R.layout.cloud_backup_upload_menu_layout, null);
        } else {
            view = inflater.inflate(R.layout.cloud_upload_menu_layout, null);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the items replay their in-animation. The base
        // class ignores the call while menuOpened is still true.
        if (!this.isHidden()) {
            showUploadMenu(uploadItems);
        }
    }

    private void initViews(View viewRoot) {
        backgroundLayout = (ViewGroup) viewRoot.findViewById(R.id.background_flyt);
        closeButton = (ImageView) viewRoot.findViewById(R.id.upload_close_btn);
        speedUpText = (TextView) viewRoot.findViewById(R.id.upload_spped_up_text);

        viewRoot.findViewById(R.id.photo_upload_tv).setOnClickListener(mOnClickListener);
        viewRoot.findViewById(R.id.video_upload_tv).setOnClickListener(mOnClickListener);
        viewRoot.findViewById(R.id.file_upload_tv).setOnClickListener(mOnClickListener);
        // The two layouts hold different items. The backup layout has the camera item, and the
        // other has the cloud and animation items, so only ids from the inflated layout are looked
        // up.
        if (uploadParam != null && !uploadParam.isHomeSpace) {
            viewRoot.findViewById(R.id.camera_upload_tv).setOnClickListener(mOnClickListener);
        } else {
            viewRoot.findViewById(R.id.cloud_upload_tv).setOnClickListener(mOnClickListener);
            makeAnimatedButton = (InOutButton) viewRoot.findViewById(R.id.make_animated_tv);
            newTagButton = (InOutButton) viewRoot.findViewById(R.id.anime_new_tag);
            makeAnimatedButton.setOnClickListener(mOnClickListener);
        }

        closeButton.setOnClickListener(mOnClickListener);
        backgroundLayout.setOnClickListener(mOnClickListener);
        // Outside the center container, the close button is pinned bottom-right with dimension
        // margins and the second-level background is used. In the center container, or with a null
        // uploadParam, the center button image and the first-level background are used.
        if (uploadParam != null && !CenterContainerFragment.class.getCanonicalName().equals(uploadParam.folderName)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, 0, (int) getActivity().getResources().getDimension(R.dimen.upload_button_margin_right), (int) getActivity().getResources().getDimension(R.dimen.upload_button_margin_bottom));
            closeButton.setLayoutParams(lp);
            backgroundLayout.setBackgroundResource(R.drawable.second_grade_upload_bg);
        } else {
            closeButton.setImageResource(R.drawable.upload_center_bottom_button_selector);
            backgroundLayout.setBackgroundResource(R.drawable.first_grade_upload_bg);
        }

        // Emptied first because initViews runs on every onCreateView, while the list belongs to
        // the fragment.
        uploadItems.clear();


        uploadItems.add(viewRoot.findViewById(R.id.photo_upload_tv));
        uploadItems.add(viewRoot.findViewById(R.id.video_upload_tv));
        uploadItems.add(viewRoot.findViewById(R.id.file_upload_tv));
        if (uploadParam != null && !uploadParam.isHomeSpace) {
            uploadItems.add(viewRoot.findViewById(R.id.camera_upload_tv));
        } else {
            uploadItems.add(viewRoot.findViewById(R.id.cloud_upload_tv));
            uploadItems.add(viewRoot.findViewById(R.id.make_animated_tv));
            // 首次启动后一周内显示“新”标签
            if (((System.currentTimeMillis() - AppPreferences.getFirstStartAppTime(getActivity())) <= (7 * 24 * 60 * 60 * 1000))) {
                uploadItems.add(newTagButton);
            }
        }

        // Waits for the first layout pass so the items have their sizes before they animate. The
        // listener then removes itself so later layouts do not replay the animation.
        backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showUploadMenu(uploadItems);
                backgroundLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The close button and the background close the whole menu. Any other view using this
            // listener is treated as a menu item.
            if (v.getId() == R.id.upload_close_btn || v.getId() == R.id.background_flyt) {
                closeMenu();
            } else {
                hideMenuItems(uploadItems, v);
            }
        }
    };

    /**
     * Hides the notice when there is no speed-up info or the ability type is 4. Otherwise it shows
     * the notice only while the used minutes are below a positive total: 30 of 60 shows it, while
     * 60 of 60 or 0 of 0 hides it.
     */
    private void updateSpeedUpText() {
        QosInfo info = QosManager.getInstance().getFirstQosInfo();

        if (info == null || QosManager.getInstance().getQosAbilityType() == 4) {
            speedUpText.setVisibility(View.GONE);
        } else {
            speedUpText.setVisibility(View.VISIBLE);
            if (info.usedMinutes < info.totalMinutes && info.totalMinutes > 0) {
                speedUpText.setText("中国电信为你提速");
                speedUpText.setTextColor(getResources().getColor(R.color.blue_light));
            } else {
                speedUpText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onMenuOpenStart() {
        updateSpeedUpText();
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        if (speedUpText.getVisibility() == View.VISIBLE) {
            speedUpText.startAnimation(animation);
        }
    }

    @Override
    protected void onMenuCloseStart() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        if (speedUpText.getVisibility() == View.VISIBLE) {
            speedUpText.startAnimation(animation);
        }
    }

    @Override
    protected void onMenuItemClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.photo_upload_tv:
                // 本地照片
                intent.setClass(getActivity(), LocalImageList2Activity.class);
                intent.putExtra("UploadParam", uploadParam);
                intent.putExtra("FileType", 1);
                startActivity(intent);
                CommonUtils.trackEventWithParams(getActivity(), "family_upload_picture", null);
                break;
            case R.id.video_upload_tv:
                // 本地视频
                intent.setClass(getActivity(), LocalImageList2Activity.class);
                intent.putExtra("UploadParam", uploadParam);
                intent.putExtra("FileType", 2);
                startActivity(intent);
                CommonUtils.trackEventWithParams(getActivity(), "family_upload_video", null);
                break;
            case R.id.file_upload_tv:
                // 本地文件
                CommonUtils.trackEvent("file_upload_button_click");
                intent.setClass(getActivity(), FilePathActivity.class);
                // The file picker gets the folder id, the space and the folder name as separate
                // extras rather than the whole query object.
                intent.putExtra("parentID", uploadParam.createTime);
                intent.putExtra("IsHomeSpace", uploadParam.isHomeSpace);
                intent.putExtra("FromTag", uploadParam.folderName);
                startActivity(intent);
                break;
            case R.id.cloud_upload_tv:
                // 从云端添加
                CommonUtils.trackEvent("add_from_cloud_button_click");
                intent = new Intent();
                intent.setClass(getActivity(), ChooseCloudFileActivity.class);
                intent.putExtra("DestParentFolderId", uploadParam.createTime);
                startActivity(intent);
                break;
            case R.id.make_animated_tv:
                // 制作动画
                intent.setClass(getActivity(), MakeVideoImageList2Activity.class);
                intent.putExtra("UploadParam", uploadParam);
                startActivity(intent);
                CommonUtils.trackEventWithParams(getActivity(), "anime_make_button_click", null);
                break;
            case R.id.camera_upload_tv:
                // 照相上传（备份中心）
                if (!PermissionUtils.hasPermission(getActivity(),
                        Manifest.permission.CAMERA)) { // 没有拍照权限，先申请权限再启动摄像机
                    // The result comes back through the base onRequestPermissionsResult, which
                    // calls openCamera on a grant.
                    requestPermissions(BaseActivity.M_CAMERA_PERMISSION, 1);
                } else { // 有拍照权限，启动摄像机
                    openCamera();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void closeMenu() {
        if (uploadGuide != null && uploadGuide.getGuide() != null) {
            uploadGuide.getGuide().dismiss();
        }
        hideUploadMenu(uploadItems);

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setStartOffset(200);
        backgroundLayout.startAnimation(animation);
    }

    /**
     * Runs only while the preference still asks for the guide. Dismissing the guide clears that
     * preference, so the guide no longer appears; it also drops the reference and sets the status
     * bar back to white.
     */
    private void showTip() {
        if (AppPreferences.isUploadAccessNeedGuide(getActivity())) {
            tipDismissListener = new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {

                }

                @Override
                public void onDismiss() {
                    AppPreferences.setUploadAccessNeedGuide(getActivity(), false);
                    uploadGuide = null;
                    StatusBarUtils.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), 0);
                }
            };

            uploadGuide = new UploadInstructionGuide((BaseActivity) getActivity(), tipDismissListener);
            uploadGuide.setOffset(0, 5);
            uploadGuide.setPadding(18, 0, 0, 0);
            // Anchored to the animation button, which exists only in the home-space layout.
            uploadGuide.show(makeAnimatedButton, 1);
        }
    }

    @Override
    protected void onMenuOpened() {
        // The backup layout has no animation button to point at, so the guide is skipped there.
        if (uploadParam != null && !uploadParam.isHomeSpace) {
            return;
        }
        showTip();
    }
}
