/*
 * Shows a waiting screen while the family cloud is being activated, with a header button that
 * opens the QR scanner and a row that opens the family list. A scan result comes back through
 * onActivityResult, which starts loadFamily and also enters the scanned family at once. When the
 * background fetch returns a family, that family is stored in FamilySessionManager and an
 * "updateFamilyName" event is posted. The requestCode field links the scanner launch to the result
 * check.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.FamilyListActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.support.FamilyNavigator;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.Family;

import org.simple.eventbus.EventBus;

public class ActivateCloudActivity extends BaseActivity {

    private RelativeLayout otherHomeLayout;
    private TextView activateTitleView;
    private TextView activateContentView;
    /**
     * Request code used to start the scanner; onActivityResult compares against it through
     * this.requestCode, because the parameter with the same name hides the field.
     */
    private final int requestCode = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate_home_cloud_activity);
        initView();
    }

    private void initView() {
        HeaderBar hb = new HeaderBar(this);
        hb.transferLayout.setVisibility(View.GONE);

        // The right header button becomes a scan icon, and tapping it opens CaptureActivity for a
        // result tagged with requestCode.
        hb.hRight.setImageResource(R.drawable.family_scan_icon);
        hb.rightFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivateCloudActivity.this, CaptureActivity.class);
                startActivityForResult(i, requestCode);
            }
        });
        hb.hTitle.setText("激活家庭云");
        // The left icon is hidden and a text label takes its place; the click is bound to
        // hLeftRlyt, the whole left area, and only closes the screen.
        hb.hLeft.setVisibility(View.GONE);
        hb.leftText.setText("退出");
        hb.leftText.setVisibility(View.VISIBLE);
        hb.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        otherHomeLayout = (RelativeLayout) this.findViewById(R.id.other_home_Rl);
        otherHomeLayout.setOnClickListener(mOnClickListener);

        activateTitleView = (TextView) findViewById(R.id.activate_title_tv);
        activateContentView = (TextView) findViewById(R.id.activate_content_tv);
        activateTitleView.setText("激活中");
        activateContentView.setText("正在为您激活家庭云相关功能，请稍后再试\\n您也可以通过扫描TV端二维码加入家庭云");
        ImageView cloudAlbumWaiting = (ImageView) findViewById(R.id.cloud_album_waiting);
        // The drawable id is boxed to Integer so Glide treats it as a resource id, which lets the
        // animated GIF play in the waiting image.
        Glide.with(this).load(Integer.valueOf(R.drawable.cloud_album_waiting_gif)).into(cloudAlbumWaiting);
        // Runs after the texts above are set, so the title and content shown are the ones
        // showPackageProcessingTexts() writes.
        showPackageProcessingTexts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the scanner is handled; other request codes and cancelled
        // scans do nothing here beyond the call to super.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // Expects the scanner to return a serializable Family under the "Family" key.
            Family family = (Family) data.getSerializableExtra("Family");
            // The refresh and the navigation below run separately: enterFamily starts with the
            // scanned object, and the fetched copy replaces it in the session only if and when it
            // arrives.
            loadFamily(family.id);
            FamilyNavigator.enterFamily(this, family, null, new LoadingDialog(this));
        }
    }

    protected void loadFamily(final long id) {
        // Submitted to the executor returned by getSerialExecutor() instead of the task's default
        // executor.
        new NetworkAsyncTask<Void, Void, Family>(this) {

            @Override
            protected Family doInBackground(Void... params) {
                Family result = null;
                try {
                    // Called inside the try before familyApi is used, so an exception from it also
                    // ends in a null result.
                    ensureFamilyApi();
                    result = familyApi.getFamilyInfo(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stays null when any call above throws, so onPostExecute receives null.
                return result;
            }

            @Override
            protected void onPostExecute(Family family) {
                updateFamily(family);
            }

            protected void updateFamily(Family family) {
                // A null family, as after a failed fetch, leaves the session untouched and posts
                // no event.
                if (family != null) {
                    FamilySessionManager.getInstance().setFamily(family);
                    // Posts the value true under the tag "updateFamilyName", so subscribers to
                    // that tag can refresh the family name they show.
                    EventBus.getDefault().post(true, "updateFamilyName");

                }

            }

        }.executeOnExecutor(getSerialExecutor());
    }

    /**
     * Replaces both texts that initView set, showing the package-processing message and the button
     * hint.
     */
    private void showPackageProcessingTexts() {
        activateTitleView.setText("您办理的家庭云乐享包套餐业务，后台客服正在受理中，请稍后");
        activateContentView.setText("点击下方按钮进入家庭云，若长时间不能进入家庭云，请联系客服555-0100");
    }

    /**
     * Only the other-home row uses this listener; a tap on it opens FamilyListActivity with the
     * extra ModeType set to 2.
     */
    private View.OnClickListener mOnClickListener = new NoMultiClickListener() {

        @Override
        public void onNoMultiClick(View v) {
            int i = v.getId();
            if (i == R.id.other_home_Rl) {
                Intent intent = new Intent(ActivateCloudActivity.this, FamilyListActivity.class);
                intent.putExtra("ModeType", 2);
                startActivity(intent);

            }

        }

    };

}
