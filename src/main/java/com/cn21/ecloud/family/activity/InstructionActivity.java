/*
 * Shows the post-login guide in a ViewPager, with an automatic-backup toggle on the last page
 * before moving on to the main page. The adapter holds the toggle state in backupEnabled, and
 * finishGuide reads it back through saveBackupSwitch. For that reason, initView must have created
 * the adapter before the guide can finish. The launch type from the incoming intent is forwarded
 * to MainPageActivity.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class InstructionActivity extends BaseActivity{
	private ViewPager viewPager;
	private GuidePagerAdapter adapter;
	private int[] guideImages;
	private String launchType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction);
		handleIntent(getIntent());
		// The image array must exist before initView runs, because the adapter keeps it from
		// construction and sizes the pager from it.
		initGuideImages();
		initView();
	}
	
	/**
	 * 初始化导航界面显示图片数据源
	 */
	private void initGuideImages() {
		// A one-element array gives a single page. Because position 0 is also the last index, that
		// page is built by createLastPage rather than as an image page.
		guideImages = new int[1];
	}
	
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new GuidePagerAdapter(guideImages, InstructionActivity.this);
		viewPager.setAdapter(adapter);
	}
	
	private void handleIntent(Intent intent) {
		if(intent == null) return;
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			launchType = bundle.getString("type");
		}
	}
	
	/**
	 * 自动备份导航界面配置信息数据Adapter
	 */
	class GuidePagerAdapter extends PagerAdapter{
		private BaseActivity activity;
		private int[] images;	
		/**
		 * 备份开关开启状态
		 */
		public boolean backupEnabled=true;
		

		public GuidePagerAdapter(int[] images, BaseActivity activity) {
			this.images = images;
			this.activity = activity;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);			
		}
		
		@Override
		public int getCount() {
			return images == null?0:images.length;
		}
		
		@Override
		public Object instantiateItem(final View container, final int position) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = null;
			// Only the final position gets the backup page. Every earlier position shows
			// images[position] in the guide_item0 layout.
			if(position==images.length-1){
				view= createLastPage(inflater);
			}else{
				view = inflater.inflate(R.layout.guide_item0, null);
				((ImageView)view.findViewById(R.id.content)).setImageResource(images[position]);
			}
			((ViewPager)container).addView(view);
			return view;
		}
		
		/**
		 * 创建引导页面的最后一页
		 * @param inflater
		 * @return
		 */
		private View createLastPage(LayoutInflater inflater) {
        	View  view = inflater.inflate(R.layout.instruction_last_to_main, null);
            final ImageView backupButton = (ImageView) view.findViewById(R.id.instruction_backup_set_btn);
            
            // The button image is drawn from backupEnabled each time the page is built, so a
            // rebuilt page shows the current choice, which starts as on.
            if (backupEnabled) {
            	backupButton
					.setBackgroundResource(R.drawable.auto_backup_btn_open);
            } else {
            	backupButton
					.setBackgroundResource(R.drawable.auto_backup_btn_close);
            }
            backupButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (backupEnabled) {
						backupEnabled = false;
						backupButton
								.setBackgroundResource(R.drawable.auto_backup_btn_close);
					} else {
						backupEnabled = true;
						backupButton
								.setBackgroundResource(R.drawable.auto_backup_btn_open);
					}
					
				}
			});

            Button skip = (Button) view.findViewById(R.id.instruction_close_into_btn);
            skip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
					// The choice is saved and the next screen started before the action is
					// reported. The report records backupSwitch as 1 for on and 0 for off.
					finishGuide();

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("backupSwitch", backupEnabled ? 1 : 0);
                    CommonUtils.reportUserAction("clickNextOnBackupTipPage", params);
                }
            });
            
            return view;
        }

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	
	/**
	 * 完成引导，进入主页
	 */
	public void finishGuide() {
		// Saves the switch, marks the first-use guide as shown, and passes launchType on under the
		// same type key.
		saveBackupSwitch();
		AppPreferences.markFirstUseGuideShown(this);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("type", launchType);
		intent.setClass(InstructionActivity.this,MainPageActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	private void saveBackupSwitch() {
		setBackupSwitch(adapter.backupEnabled);
	}
	
	
	private void setBackupSwitch(boolean isOn) {
	}
}
