/*
 * Builds a two-page ViewPager of fragments under a header whose left button closes the screen,
 * with two tab texts above it. Tapping a tab moves the pager, and every page change marks the
 * matching tab as selected. This keeps the tabs and pager in step whichever side changes.
 */
package com.cn21.ecloud.family.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.MessageCenterFragment;
import com.cn21.ecloud.family.activity.fragment.MessageCenterFragment2;
import com.cn21.ecloud.ui.widget.HeaderBar;

/**
 * The message center: activity messages on the first tab, system notices on the second. The
 * "tabIndex" extra picks the tab shown first.
 */
public class MessageCenterActivity extends BaseActivity {
	private ViewPager viewPager;
	private TextView activityTab;
	private TextView noticeTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center);

		HeaderBar headerBar = new HeaderBar(this);
		headerBar.hTitle.setText(R.string.message_center_title);
		headerBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		activityTab = (TextView) findViewById(R.id.message_center_activity_tab);
		noticeTab = (TextView) findViewById(R.id.message_center_notice_tab);
		viewPager = (ViewPager) findViewById(R.id.message_center_viewpager);
		// Both fragments are made once here, and getItem hands back these same instances for
		// positions 0 and 1.
		final Fragment[] pages = { new MessageCenterFragment(), new MessageCenterFragment2() };
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		activityTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		noticeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		int tabIndex = getIntent().getIntExtra("tabIndex", 0);
		// Moves to the requested tab. showTab is then called directly because no page-change
		// callback arrives when the pager is already on that page, as with tab 0.
		viewPager.setCurrentItem(tabIndex);
		showTab(tabIndex);
	}

	private void showTab(int position) {
		// For position 0 or 1, exactly one tab ends up selected.
		activityTab.setSelected(position == 0);
		noticeTab.setSelected(position == 1);
	}
}
