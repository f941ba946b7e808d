/*
 * Builds a banner ad view from a layout and passes ad clicks on to the host. loadAd inflates the
 * container and starts the ad view. The inner listener shows the ad once one arrives, and on a
 * click it runs the ad's action before telling the optional AdClickListener.
 */
package com.cn21.ecloud.support;

import android.app.Activity;
import android.view.View;

import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;
import com.cyrovio.ads.listener.AdViewListener;
import com.cyrovio.ads.view.AdView;

public class AdBanner {

    private Activity mActivity;
    /**
     * May be null; CommonUtils.openAdAction still handles the click without it.
     */
    private AdClickListener listener;

    private AdView adView;
    private View adContainer;

    public AdBanner(Activity activity, AdClickListener listener) {
        this.mActivity = activity;
        this.listener = listener;
    }

    /**
     * The container only exists after this runs. Each call inflates a new container and replaces
     * both fields.
     */
    public void loadAd() {
        adContainer = View.inflate(mActivity, R.layout.head_ad, null);
        adView = (AdView) adContainer.findViewById(R.id.main_content_adview);

        // 控制广告标签视图是否显示，调试时可查看广告状态
        adView.setTagViewVisible(DebugConfig.adTagVisible);

        //添加监听
        adView.setAdViewListener(new AdBannerListener());
        adView.start();
    }

    /**
     * Returns null until loadAd has been called.
     */
    public View getAdContainer() {
        return adContainer;
    }

    public void onCreate() {

    }

    public void onDestroy() {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public interface AdClickListener {
        void onClickAd(int type, String url);
    }

    private class AdBannerListener extends AdViewListener {

        @Override
        public void onReceiveAd(String info) {
            // The ad stays hidden after start and only appears once ad content is received.
            adView.show();
        }

        @Override
        public void onReceiveFailed(int code) {

        }

        @Override
        public void onDisplayAd() {

        }

        @Override
        public void onClickAd(final int actionType, final String actionParam) {
            CommonUtils.openAdAction(mActivity, actionType, actionParam);
            if (listener != null) {
                listener.onClickAd(actionType, actionParam);
            }
        }

        @Override
        public void onCloseAd() {

        }

        @Override
        public void onClickAd() {

        }
    }
}
