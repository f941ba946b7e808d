/*
 * Shows a two-page swipeable introduction with a pair of dot indicators and a back control that
 * closes the activity. initView inflates both pages once into pageViews and hands that list to
 * ViewPagerAdapter. It also registers PageChangeListener, which flips the selected state of the
 * two dots whenever the pager settles on a new page.
 */
package com.cn21.ecloud.family.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;

import java.util.ArrayList;
import java.util.List;

public class AboutFamilyActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageView firstDotImage, secondDotImage;
    /**
     * Holds the inflated page views for the life of the activity; the adapter reuses these same
     * instances rather than inflating one per position.
     */
    private List<View> pageViews = new ArrayList<View>();
    private ViewPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_home_cloud);
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.about_viewpager);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        pageViews.add(getLayoutInflater().inflate(R.layout.about_home_view1, null));
        pageViews.add(getLayoutInflater().inflate(R.layout.about_home_view2, null));
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        firstDotImage = (ImageView) findViewById(R.id.img_dots0);
        secondDotImage = (ImageView) findViewById(R.id.img_dots1);

        // The pager starts on position 0 without calling onPageSelected, so the first dot is
        // marked selected here or neither dot would show as current.
        firstDotImage.setSelected(true);

        findViewById(R.id.about_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Serves prebuilt views: each page object is the View itself, added to the container on
     * instantiate and removed again on destroy, so a page view is attached at most once at a time.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> views = null;
        private LinearLayout.LayoutParams pageLayoutParams;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
            pageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            arg0.addView(views.get(arg1), pageLayoutParams);
            return views.get(arg1);
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            arg0.removeView(views.get(arg1));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check is enough because instantiateItem returns the very view it added
            // to the container.
            return arg0 == arg1;
        }

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 selects the first dot and clears the second; position 1 does the reverse.
            switch (position) {
                case 0:
                    firstDotImage.setSelected(true);
                    secondDotImage.setSelected(false);
                    break;
                case 1:
                    secondDotImage.setSelected(true);
                    firstDotImage.setSelected(false);
                    break;
            }
        }
    }
}
