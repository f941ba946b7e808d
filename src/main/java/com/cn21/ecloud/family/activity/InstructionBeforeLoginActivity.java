/*
 * Shows four full-screen guide images before login, with a row of page dots, then routes the user
 * to login or the main page. GuidePageChangeListener tracks swiping: it moves the dot highlight
 * and, on the fourth page, swaps the dots for the close button. Both the skip and close buttons
 * end in finishIntro. That method clears the show-before-login flag and picks the next activity
 * from launchType and the first-use guide preference.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;

public class InstructionBeforeLoginActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
    private LoginGuidePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private ImageView dot0;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private Button closeButton;
    private Button  skipButton;
    
    /** 跳转前类型 */
    private String launchType;

	/**
	 * The four entries match the four dots. Page index i is highlighted by dot i, except index 3,
	 * which shows the close button instead.
	 */
	private int[] guideImages = new int[] { R.drawable.instruction_01,
			R.drawable.instruction_02, R.drawable.instruction_03,
			R.drawable.instruction_04 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction_before_login);
		initView();
		// launchType is read after the views are set up. It is only used when a button is clicked,
		// so this order has no effect.
		launchType=getIntent().getStringExtra("type");
	}

	private void initView() {
		
		findViewById(R.id.instruction_close_btn).setOnClickListener(this);
		
        viewPager = (ViewPager) findViewById(R.id.instruction_viewpager);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        
        dotsLayout = (LinearLayout) findViewById(R.id.dots_layout);
        dot0 = (ImageView) findViewById(R.id.instruction_dots0);
        dot1 = (ImageView) findViewById(R.id.instruction_dots1);
        dot2 = (ImageView) findViewById(R.id.instruction_dots2);
        dot3 = (ImageView) findViewById(R.id.instruction_dots3);
        
        closeButton = (Button) findViewById(R.id.instruction_close_btn);
        skipButton = (Button) findViewById(R.id.instruction_skip_iv);
        skipButton.setOnClickListener(this);
        
        /** 初始化页面adapter */
        pagerAdapter = new LoginGuidePagerAdapter(this, guideImages);
        viewPager.setAdapter(pagerAdapter);
        
        // onPageSelected only updates the dots on page changes, so the first dot is selected here
        // by hand.
        dot0.setSelected(true);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.instruction_skip_iv:
                CommonUtils.trackEventWithParams(this,"skip_guide_page",null);
                // 跳过时先统计，再同关闭一样离开引导页
			case R.id.instruction_close_btn:
				finishIntro();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 关闭引导界面，进入下一界面
	 */
    private void finishIntro() {
    	AppPreferences.setShowInstructionBeforeLogin(this, false);
    	Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("type", launchType);
    	// Routing: login always goes to AccountLoginActivity. Otherwise the user goes to
    	// MainPageActivity when the first-use guide is still due or the type is main. Anything
    	// else, including a null type, goes to AccountLoginActivity.
    	if("login".equals(launchType)){
    		intent.setClass(InstructionBeforeLoginActivity.this,AccountLoginActivity.class);
    	}else{
    		if(AppPreferences.shouldShowFirstUseGuide(this)){
    			intent.setClass(InstructionBeforeLoginActivity.this,MainPageActivity.class);
    		}else if("main".equals(launchType)){
    			intent.setClass(InstructionBeforeLoginActivity.this,MainPageActivity.class);
    		}else{
    			intent.setClass(InstructionBeforeLoginActivity.this,AccountLoginActivity.class);
    		}
    	}

		intent.putExtras(bundle);
    	startActivity(intent);
    	finish();
	}
    
	/**
	 * 页面切换监听器
	 */
	public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Every selection first resets to dots visible and close button hidden, so leaving the
            // fourth page brings the dots back.
            closeButton.setVisibility(View.GONE);
            dotsLayout.setVisibility(View.VISIBLE);

            //切换相应页圆点
            switch (position) {
                case 0:
                    dot0.setSelected(true);
                    dot1.setSelected(false);
                    break;
                case 1:
                    dot1.setSelected(true);
                    dot0.setSelected(false);
                    dot2.setSelected(false);
                    break;
                case 2:
                    dot2.setSelected(true);
                    dot1.setSelected(false);
                    dot3.setSelected(false);
                    break;
                case 3:
                    dotsLayout.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
    }
	
	/**
	 * 登录前功能说明界面Adapter
	 *
	 */
	class LoginGuidePagerAdapter extends PagerAdapter {

	    private BaseActivity activity;
	    private int[] images;
	    private LinearLayout.LayoutParams layoutParams;

	    public LoginGuidePagerAdapter(BaseActivity activity, int[] images) {
	        this.activity = activity;
	        this.images = images;
	        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    }

	    @Override
	    public void destroyItem(View container, int position, Object object) 
	    {
	       ((ViewPager) container).removeView((View) object);           
	    }

	    @Override
	    public void finishUpdate(View arg0) {}

	    @Override
	    public int getCount() {
	        if(images != null) {
	            return images.length;
	        } else {
	            return 0;
	        }
	    }

	    @Override
	    public Object instantiateItem(View container, int position) {
	        // Each page is a new ImageView that fills the pager and is center-cropped. It is added
	        // at child index 0 and removed again in destroyItem.
	        ImageView imageView = new ImageView(activity);
	        imageView.setLayoutParams(layoutParams);
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        imageView.setImageResource(images[position]);
	        ((ViewPager) container).addView(imageView, 0);

	        return imageView;
	    }

	    @Override
	    public boolean isViewFromObject(View container, Object object) {
	        // Pages are matched by identity, since instantiateItem returns the view itself as the
	        // page key.
	        return container == object;
	    }

	    @Override
	    public void startUpdate(View arg0) {}

	}
	
}
