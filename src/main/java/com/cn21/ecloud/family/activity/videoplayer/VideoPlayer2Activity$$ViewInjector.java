/*
 * Binds the views of the video player screen to fields of a VideoPlayer2Activity target, and
 * clears those fields again. inject looks up each of nineteen views by resource id in the given
 * source, casts it to the field's declared type and assigns it. reset sets the same nineteen
 * fields back to null. ButterKnife.inject(this) in the activity's onCreate reaches inject with the
 * activity as both target and source, so every field is set before initView reads them.
 */
package com.cn21.ecloud.family.activity.videoplayer;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

/**
 * The type parameter lets the same bindings serve a subclass target. The fields are written
 * directly, so they must stay non-private in VideoPlayer2Activity.
 */
public class VideoPlayer2Activity$$ViewInjector<T extends VideoPlayer2Activity> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails when an id is absent from the inflated layout, and the quoted text
     * names the field in the error. A layout without one of these views therefore stops injection
     * here, instead of showing up later as a null field.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair of calls does one lookup and then converts the view with castView. A view
        // whose class does not match the field's type also fails at this point, and the error
        // names the field.
        view = finder.findRequiredView(source, R.id.tv_video_close, "field 'mTvVideoClose'");
        target.mTvVideoClose = finder.castView(view, R.id.tv_video_close, "field 'mTvVideoClose'");
        view = finder.findRequiredView(source, R.id.video_playorpause, "field 'mPlayorPause'");
        target.mPlayorPause = finder.castView(view, R.id.video_playorpause, "field 'mPlayorPause'");
        view = finder.findRequiredView(source, R.id.video_newSeekbar, "field 'mPositionSeekBar'");
        target.mPositionSeekBar = finder.castView(view, R.id.video_newSeekbar, "field 'mPositionSeekBar'");
        view = finder.findRequiredView(source, R.id.surfaceviewPlayer, "field 'mSurfaceView'");
        target.mSurfaceView = finder.castView(view, R.id.surfaceviewPlayer, "field 'mSurfaceView'");
        view = finder.findRequiredView(source, R.id.surfaceFramePlayer, "field 'mSurfaceFrame'");
        target.mSurfaceFrame = finder.castView(view, R.id.surfaceFramePlayer, "field 'mSurfaceFrame'");
        view = finder.findRequiredView(source, R.id.video_file_txt, "field 'mFileNameTv'");
        target.mFileNameTv = finder.castView(view, R.id.video_file_txt, "field 'mFileNameTv'");
        view = finder.findRequiredView(source, R.id.vodeo_hasplayedtime_txt, "field 'mCurrentTimeTv'");
        target.mCurrentTimeTv = finder.castView(view, R.id.vodeo_hasplayedtime_txt, "field 'mCurrentTimeTv'");
        view = finder.findRequiredView(source, R.id.video_endtime_txt, "field 'mEndTimeTv'");
        target.mEndTimeTv = finder.castView(view, R.id.video_endtime_txt, "field 'mEndTimeTv'");
        view = finder.findRequiredView(source, R.id.video_error_title, "field 'mVideoErrorTitle'");
        target.mVideoErrorTitle = finder.castView(view, R.id.video_error_title, "field 'mVideoErrorTitle'");
        view = finder.findRequiredView(source, R.id.video_top_control, "field 'mTopControlRl'");
        target.mTopControlRl = finder.castView(view, R.id.video_top_control, "field 'mTopControlRl'");
        view = finder.findRequiredView(source, R.id.video_bottom_control, "field 'mBottomControlRl'");
        target.mBottomControlRl = finder.castView(view, R.id.video_bottom_control, "field 'mBottomControlRl'");
        view = finder.findRequiredView(source, R.id.iv_locked_Video, "field 'mIvLockedVideo'");
        target.mIvLockedVideo = finder.castView(view, R.id.iv_locked_Video, "field 'mIvLockedVideo'");
        view = finder.findRequiredView(source, R.id.video_playback_failed_ll, "field 'mVideoPlaybackFailedLl'");
        target.mVideoPlaybackFailedLl = finder.castView(view, R.id.video_playback_failed_ll, "field 'mVideoPlaybackFailedLl'");
        view = finder.findRequiredView(source, R.id.video_reload, "field 'mVideoReload'");
        target.mVideoReload = finder.castView(view, R.id.video_reload, "field 'mVideoReload'");
        view = finder.findRequiredView(source, R.id.net_error_tip_tv, "field 'mNetErrorTipTv'");
        target.mNetErrorTipTv = finder.castView(view, R.id.net_error_tip_tv, "field 'mNetErrorTipTv'");
        view = finder.findRequiredView(source, R.id.videoPlayModeLl, "field 'mVideoPlayModeLl'");
        target.mVideoPlayModeLl = finder.castView(view, R.id.videoPlayModeLl, "field 'mVideoPlayModeLl'");
        view = finder.findRequiredView(source, R.id.tv_video_play_mode, "field 'mTvVideoPlayMode'");
        target.mTvVideoPlayMode = finder.castView(view, R.id.tv_video_play_mode, "field 'mTvVideoPlayMode'");
        view = finder.findRequiredView(source, R.id.video_screen_mode, "field 'mIvVideoScreenMode'");
        target.mIvVideoScreenMode = finder.castView(view, R.id.video_screen_mode, "field 'mIvVideoScreenMode'");
        view = finder.findRequiredView(source, R.id.video_btn_replay, "field 'mIvVideoReplay'");
        target.mIvVideoReplay = finder.castView(view, R.id.video_btn_replay, "field 'mIvVideoReplay'");
    }

    /**
     * Drops every view reference so the target no longer holds them. After this call, any use of
     * these fields in the activity sees null.
     */
    @Override public void reset(T target) {
        target.mTvVideoClose = null;
        target.mPlayorPause = null;
        target.mPositionSeekBar = null;
        target.mSurfaceView = null;
        target.mSurfaceFrame = null;
        target.mFileNameTv = null;
        target.mCurrentTimeTv = null;
        target.mEndTimeTv = null;
        target.mVideoErrorTitle = null;
        target.mTopControlRl = null;
        target.mBottomControlRl = null;
        target.mIvLockedVideo = null;
        target.mVideoPlaybackFailedLl = null;
        target.mVideoReload = null;
        target.mNetErrorTipTv = null;
        target.mVideoPlayModeLl = null;
        target.mTvVideoPlayMode = null;
        target.mIvVideoScreenMode = null;
        target.mIvVideoReplay = null;
    }
}
