/*
 * Two-item upload menu for local photos and the camera. It inflates a single layout, places the
 * close button according to the calling folder, and animates the items in after the first layout
 * pass. Taps go through the base-class exit animation to onMenuItemClick, and the close button and
 * the background run closeMenu. uploadParam must be set before the view is created, because
 * initViews reads its folder name.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.LocalImageFolder2Activity;
import com.cn21.ecloud.family.activity.fragment.CenterContainerFragment;
import com.cn21.ecloud.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadMenuFragment extends BaseUploadMenuFragment {

    /**
     * Photo item followed by the camera item. The list outlives each view, so initViews empties it
     * before filling it again.
     */
    protected List<View> uploadItems = new ArrayList<>();
    private ViewGroup backgroundLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.photo_upload_menu_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Replays the in-animation each time the fragment is shown again. The call is ignored
        // while the menu is still marked open.
        if (!this.isHidden()) {
            showUploadMenu(uploadItems);
        }
    }

    private void initViews(View viewRoot) {
        backgroundLayout = (ViewGroup) viewRoot.findViewById(R.id.background_flyt);
        closeButton = (ImageView) viewRoot.findViewById(R.id.upload_close_btn);

        viewRoot.findViewById(R.id.photo_upload_tv).setOnClickListener(mOnClickListener);
        viewRoot.findViewById(R.id.camera_upload_tv).setOnClickListener(mOnClickListener);

        closeButton.setOnClickListener(mOnClickListener);
        backgroundLayout.setOnClickListener(mOnClickListener);
        // Outside the center container, the close button is pinned bottom-right with dimension
        // margins and the second-level background is used. The close button image is left as the
        // layout sets it in both cases.
        if (!CenterContainerFragment.class.getCanonicalName().equals(uploadParam.folderName)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, 0, (int) getActivity().getResources().getDimension(R.dimen.upload_button_margin_right), (int) getActivity().getResources().getDimension(R.dimen.upload_button_margin_bottom));
            closeButton.setLayoutParams(lp);
            backgroundLayout.setBackgroundResource(R.drawable.second_grade_upload_bg);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.first_grade_upload_bg);
        }

        // Emptied because initViews runs for each inflated view while the list stays with the
        // fragment.
        uploadItems.clear();
        uploadItems.add(viewRoot.findViewById(R.id.photo_upload_tv));
        uploadItems.add(viewRoot.findViewById(R.id.camera_upload_tv));

        // Starts the in-animation only after the first layout pass, so the items are measured. The
        // listener then unregisters itself so the animation runs once per view.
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
            // The close button and the background close the menu. The two items go through
            // hideMenuItems, which calls onMenuItemClick when the exit animation has finished.
            if (v.getId() == R.id.upload_close_btn || v.getId() == R.id.background_flyt) {
                closeMenu();
            } else {
                hideMenuItems(uploadItems, v);
            }
        }
    };

    @Override
    protected void onMenuItemClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.photo_upload_tv:
                // 本地照片
                intent.setClass(getActivity(), LocalImageFolder2Activity.class);
                intent.putExtra("UploadParam", uploadParam);
                intent.putExtra("FileType", 1);
                startActivity(intent);
                break;
            case R.id.camera_upload_tv:
                // 照相上传
                if (!PermissionUtils.hasPermission(getActivity(),
                        Manifest.permission.CAMERA)) { // 没有拍照权限，先申请权限再启动摄像机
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
        hideUploadMenu(uploadItems);

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setStartOffset(200);
        backgroundLayout.startAnimation(animation);
    }
}
