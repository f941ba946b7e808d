/*
 * Base for the upload menus. It animates a list of menu buttons in and out around a rotating close
 * button, and it takes a photo with the camera and queues that photo for upload. showUploadMenu
 * and the two hide paths share the menuOpened flag, and both hide paths post the folder name on
 * the EventBus under the "hideUploadMenu" tag when their animation ends. The camera flow runs
 * openCamera, then onActivityResult with request code 1528, then checkNetworkAndUpload, then
 * uploadFile, which reads the cameraSavePath that openCamera chose. Subclasses supply the views,
 * onMenuItemClick and closeMenu, and may override the three menu hooks.
 */
package com.cn21.ecloud.family.activity.fragment.upload;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;
import com.cn21.ecloud.ui.widget.uploadMenu.InOutAnimationSet;
import com.cn21.ecloud.ui.widget.uploadMenu.InOutButton;
import com.cn21.ecloud.ui.widget.uploadMenu.ScaleFadeOutAnimation;
import com.cn21.ecloud.ui.widget.uploadMenu.ShrinkFadeOutAnimation;
import com.cn21.ecloud.ui.widget.uploadMenu.TranslateInOutAnimation;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.utils.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;

public abstract class BaseUploadMenuFragment extends UsageTrackingFragment {

    /**
     * Formats the capture time into the camera file name, so photos taken in different seconds get
     * different .jpg names; two shots within the same second produce the same name.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    //照相上传写到磁盘的地址
    private Uri cameraUploadUri = null;
    /**
     * Absolute path the camera writes to. openCamera sets it and uploadFile reads it after the
     * camera returns, so it is saved and restored with the instance state.
     */
    private String cameraSavePath = null;

    /**
     * Set only when the open animation has ended. While it is true, showUploadMenu does nothing,
     * and both hide paths clear it when their animations end.
     */
    private boolean menuOpened = false;

    /**
     * Upload target. createTime is passed on as the destination folder id, and folderName is
     * posted with the hide event. Subclasses read it while building views, so it must come from
     * setUploadParam or from restored state before the view is created.
     */
    protected AlbumFileQuery uploadParam;
    /**
     * Assigned by subclasses in initViews. It turns to 45 degrees when the menu opens and back to
     * 0 when it closes.
     */
    protected ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target and the upload parameters when the fragment is recreated, for
        // example while the camera activity is in front, so onActivityResult can still find the
        // photo and its destination.
        if (savedInstanceState != null) {
            String uriStr = savedInstanceState.getString("CameraUploadUri");
            if (!TextUtils.isEmpty(uriStr)) {
                cameraUploadUri = Uri.parse(uriStr);
            }
            cameraSavePath = savedInstanceState.getString("CameraSavePath");
            uploadParam = (AlbumFileQuery) savedInstanceState.getSerializable("UploadParam");
        }
    }

    public void setUploadParam(AlbumFileQuery param) {
        this.uploadParam = param;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null or non-empty values are written, and onCreate checks for absence before it
        // reads them back.
        if(cameraUploadUri != null){
            outState.putString("CameraUploadUri", cameraUploadUri.getPath());
        }
        if (!TextUtils.isEmpty(cameraSavePath)) {
            outState.putString("CameraSavePath", cameraSavePath);
        }
        if (uploadParam != null) {
            outState.putSerializable("UploadParam", uploadParam);
        }
    }

    protected void showUploadMenu(final List<View> buttonList) {
        // Ignored while the menu is already open. This stops the layout listener and
        // onHiddenChanged from both replaying the in-animation.
        if (buttonList != null && !menuOpened) {
            // The listener is registered before animateButtons is called, so onMenuOpenStart and
            // onMenuOpened fire for this run.
            TranslateInOutAnimation.setInAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    onMenuOpenStart();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuOpened = true;
                    onMenuOpened();
                }
            });
            TranslateInOutAnimation.animateButtons(buttonList, InOutAnimationSet.InOutDirection.IN);
            // Turns the close button from 0 to 45 degrees while the items fly in.
            rotateButton(closeButton, 0, 45);
        }
    }

    /**
     * Unlike showUploadMenu, this does not check menuOpened, so it animates the items out even if
     * the open animation has not finished.
     */
    protected void hideUploadMenu(final List<View> buttonList) {
        if (buttonList == null) {
            return;
        }
        TranslateInOutAnimation.setOutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onMenuCloseStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the out-animation ends, the menu is marked closed and the folder name is
                // posted with the "hideUploadMenu" tag. uploadParam must be non-null at this
                // point.
                menuOpened = false;
                EventBus.getDefault().post(uploadParam.folderName, "hideUploadMenu");
            }
        });
        TranslateInOutAnimation.animateButtons(buttonList, InOutAnimationSet.InOutDirection.OUT);
        rotateButton(closeButton, 45, 0);
    }

    /**
     * 旋转按钮动画
     *
     * @param btn       按钮view
     * @param fromDegree 旋转起始角度
     * @param toDegree   旋转结束角度
     */
    protected void rotateButton(View btn, float fromDegree, float toDegree) {
        // Pivots at the centre of the view (0.5 of its width and height). fillAfter keeps the
        // final angle after the 200 ms animation, so the button stays at 45 degrees while the menu
        // is open.
        if (btn == null) {
            return;
        }
        RotateAnimation rAnim = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rAnim.setDuration(200);
        rAnim.setFillAfter(true);
        btn.startAnimation(rAnim);
    }

    /**
     * Exit played after an item is tapped. The tapped view scales and fades out, every other
     * InOutButton in the list shrinks and then becomes invisible, and the close button turns back
     * to 0 degrees. The item's action runs only when the tapped view's animation ends, after the
     * menu has been marked closed and the hide event has been posted.
     */
    protected void hideMenuItems(final List<View> itemViews, final View clickButton) {
        if (itemViews == null) {
            return;
        }
        // Clears any running animation on the tapped view so the fade-out starts from its current
        // state.
        clickButton.clearAnimation();
        Animation animation = new ScaleFadeOutAnimation(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuOpened = false;
                EventBus.getDefault().post(uploadParam.folderName, "hideUploadMenu");
                onMenuItemClick(clickButton);
            }
        });
        clickButton.startAnimation(animation);
        for (int i = 0; i < itemViews.size(); i++) {
            final View view = itemViews.get(i);
            // Skips the tapped view, matched by id, and any view that is not an InOutButton. Only
            // the remaining buttons shrink.
            if (view instanceof InOutButton && view.getId() != clickButton.getId()) {
                view.clearAnimation();
                Animation anim = new ShrinkFadeOutAnimation(200);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hides the item once its shrink animation has ended.
                        view.setVisibility(View.INVISIBLE);
                    }
                });
                view.startAnimation(anim);
            }
        }
        rotateButton(closeButton, 45, 0);
    }

    /**
     * Empty hooks for the start of the open animation, the end of the open animation and the start
     * of the close animation. Subclasses override the ones they need.
     */
    protected void onMenuOpenStart() {

    }

    protected void onMenuOpened() {

    }

    protected void onMenuCloseStart() {

    }

    /**
     * Receives the tapped view after its exit animation has finished, and starts that item's
     * action.
     */
    protected abstract void onMenuItemClick(View view);

    /**
     * Closes the whole menu. The subclasses implement it with hideUploadMenu plus a background
     * fade.
     */
    public abstract void closeMenu();

    /**
     * Builds the target path as the camera path, followed by the yyyyMMdd_HHmmss time and then
     * ".jpg". It then asks a camera app to write the photo to that path, using request code 1528.
     */
    protected void openCamera() {
        CommonUtils.trackEventWithParams(getActivity(), "family_upload_picture_by_camera", null);
        try {
            //拍照后图片的存储路径，用于拍照后上传
            cameraSavePath = PathManager.getInstance().getCameraPath()
                    + dateFormat.format(new Date()) + ".jpg";
            File out = new File(cameraSavePath);
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraUploadUri = FileProvider.getUriForFile(getContext(), "com.cn21.ecloud.family.fileProvider", out);
            } else {
                cameraUploadUri = Uri.fromFile(out);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUploadUri);
            startActivityForResult(cameraIntent, 1528);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "拍照功能调用失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When AppState.showNetChangeDialog is set, the user is asked first. The first listener turns
     * the prompt off for later and uploads at once; the second only queues the task. Without the
     * flag, the upload starts straight away.
     */
    protected void checkNetworkAndUpload(boolean isHomeSpace) {
        if (AppState.showNetChangeDialog) {
            NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.showNetChangeDialog = false;
                    uploadFile(isHomeSpace, false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFile(isHomeSpace, true);
                }
            });
        } else {
            uploadFile(isHomeSpace, false);
        }
    }

    /**
     * 提交照片文件上传任务
     *
     * @param isHomeSpace true：家庭云，false：个人云
     */
    protected void uploadFile(boolean isHomeSpace, boolean queueOnly) {
        // Picks the transfer manager from SharedObjectStore by space, "homeTransfer" or
        // "transfer", and adds the photo as a task. It uses the album call when fileType is 3 and
        // otherwise passes createTime as the folder. A result of 0 or less shows a tip with the
        // file name. A positive result is a task id, which is resumed now unless queueOnly is set;
        // in that case the user is told the file was only queued.
        try {
            File file = new File(cameraSavePath);
            String taskManagerName = isHomeSpace ? "homeTransfer" : "transfer";
            TransferManager transferManager = (TransferManager) SharedObjectStore.get(taskManagerName);
            long ret;
            if (uploadParam.fileType == 3) {
                ret = transferManager.addAlbumUpload(-1, 0, file.getAbsolutePath(), file.getName());
            } else {
                ret = transferManager.addUpload(uploadParam.createTime, file.getAbsolutePath(), file.getName());
            }
            if (ret <= 0) {
                CommonUtils.showTipDialog(getActivity(), file.getName() + "\u5df2\u5b58\u5728\u4f20\u8f93\u5217\u8868", 0);
            } else {
                if (!queueOnly) {
                    transferManager.resumeTask(ret);
                } else {
                    CommonUtils.showTipDialog(getActivity(), "添加到传输列表，未开始上传", 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showTipDialog(getActivity(), "\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", -1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, whatever the request code. A grant goes straight back
        // to openCamera.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 用户同意授权
            openCamera();
        } else { // 用户拒绝授权
            Toast.makeText(getActivity(), "需要授予拍照权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with request code 1528 leads to an upload. Cancelled captures
        // and other request codes are ignored.
        if (requestCode == 1528 && resultCode == Activity.RESULT_OK) {
            checkNetworkAndUpload(uploadParam.isHomeSpace);
        }
    }
}
