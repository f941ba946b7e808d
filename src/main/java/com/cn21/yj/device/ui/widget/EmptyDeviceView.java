/*
 * Shows the home-screen placeholder for when there are no devices: a ViewPager of three fixed ad
 * images that advances every three seconds, plus an add-device image whose click listener the
 * caller supplies. The auto-scroll subscription is held in timer. A touch down disposes it, a
 * touch up starts a new one, and detaching from the window disposes it so the interval stops once
 * the view is gone. setAddDeviceClickListener works only after init has found the add-device view,
 * which both constructors do.
 */
package com.cn21.yj.device.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn21.yj.R;
import com.cn21.yj.device.adapter.PagerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 首页无设备展示界面
 *
 */
public class EmptyDeviceView extends LinearLayout {
    private Context context;
    private ViewPager viewPager;
    /**
     * The current auto-scroll subscription; each startAutoScroll call replaces it.
     */
    private io.reactivex.disposables.Disposable timer;

    private ImageView addDeviceView;

    public EmptyDeviceView(Context context) {
        super(context);
        init(context);
    }

    public EmptyDeviceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds a full-size page whose image is stretched to fill it, without keeping the aspect
     * ratio.
     */
    private View createAdImage(int imageId) {
        ImageView img = new ImageView(context);
        img.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        img.setImageResource(imageId);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        return img;
    }

    // 每3秒切换到下一张广告图
    private void startAutoScroll() {
        // Ticks are handed to the main thread through the view's handler.
        timer = io.reactivex.Observable.interval(3L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.from(new java.util.concurrent.Executor() {
                    @Override
                    public void execute(Runnable command) {
                        post(command);
                    }
                }))
                .subscribe(new io.reactivex.functions.Consumer() {
                    public void rotate(Long tick) {
                        // Wraps from the last page back to the first: from page 2, (2 + 1) % 3
                        // gives 0. The 3 matches the three pages added in init.
                        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % 3);
                    }

                    @Override
                    public void accept(Object o) {
                        // interval emits Long values, so this cast holds.
                        rotate((Long) o);
                    }
                });
    }

    private void init(Context ctx) {
        this.context = ctx;
        // Inflating with this view as root attaches the layout's views to this LinearLayout.
        View view = inflate(ctx, R.layout.yj_main_no_device_layout, this);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        List<View> views = new ArrayList<>();
        views.add(createAdImage(R.drawable.yj_main_bga_ad_01));
        views.add(createAdImage(R.drawable.yj_main_bga_ad_02));
        views.add(createAdImage(R.drawable.yj_main_bga_ad_03));
        PagerViewAdapter adapter = new PagerViewAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing stops auto-scrolling so it does not fight the user's swipe;
                        // disposal is skipped when no live timer exists.
                        if (timer != null && !timer.isDisposed()) {
                            timer.dispose();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Each touch up starts a fresh interval, so the next switch comes three
                        // seconds after release.
                        startAutoScroll();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });
        startAutoScroll();

        addDeviceView = (ImageView) view.findViewById(R.id.add_device);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the interval when the view leaves the window, so ticks no longer arrive for a
        // detached pager.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }

    public void setAddDeviceClickListener(OnClickListener listener) {
        addDeviceView.setOnClickListener(listener);
    }
}
