/*
 * Pages through a list of FileRecord images handed over through ApplicationEx. The header title
 * reads "n/total", and a check mark shows whether the current page is selected in the
 * GroupSelectable passed in the intent. Tapping the check toggles that selection. Back, the
 * header's left button and the upload button all end in back(), which returns the selector and the
 * unchanged upload parameter with RESULT_CANCELED or RESULT_OK. The pager adapter builds a plain
 * ImageView per page and loads the file into it with Glide.
 */
package com.cn21.ecloud.family.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.GroupSelectable;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.FileListUtils.FileRecord;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the local pictures of the upload list one by one before they are uploaded (or made into a
 * video); each can be ticked or unticked. The selection goes back to the list in the result, and
 * the upload button answers RESULT_OK.
 */
public class LocalImageUploadPreviewActivity extends BaseActivity {
	/**
	 * Starts empty, so a missing list gives zero pages and a "1/0" title instead of a null list.
	 */
	private List<FileRecord> images = new ArrayList<FileRecord>();
	/**
	 * May be null when the intent has no selector; the check then stays unselected and taps do
	 * nothing.
	 */
	private GroupSelectable selector;
	private Serializable uploadParam;
	private ViewPager viewPager;
	private ImageView checkView;
	private HeaderBar headerBar;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_image_upload_preview);

		Intent intent = getIntent();
		// The list travels through the application object under the key from "imageListKey" rather
		// than in the intent; a null result keeps the empty list.
		Object list = ((ApplicationEx) getApplication()).removeExtra(intent.getStringExtra("imageListKey"));
		if (list != null) {
			images = (List<FileRecord>) list;
		}
		selector = (GroupSelectable) intent.getSerializableExtra("Selector");
		uploadParam = intent.getSerializableExtra("UploadParam");
		// Index of the first page to show, or 0 when absent.
		int index = intent.getIntExtra("index", 0);

		headerBar = new HeaderBar(this);
		headerBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(Activity.RESULT_CANCELED);
			}
		});
		checkView = (ImageView) findViewById(R.id.preview_check_iv);
		checkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = viewPager.getCurrentItem();
				// Only selectable positions toggle; after a toggle, the check mark is redrawn for
				// the same page.
				if (selector != null && selector.isSelectable(position)) {
					selector.setItemSelected(position, !selector.isSelected(position));
					showPosition(position);
				}
			}
		});
		TextView uploadButton = (TextView) findViewById(R.id.preview_upload_tv);
		uploadButton.setText(intent.getBooleanExtra("fromMakeVideo", false)
				? R.string.preview_make_video : R.string.preview_upload);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(Activity.RESULT_OK);
			}
		});

		viewPager = (ViewPager) findViewById(R.id.preview_viewpager);
		viewPager.setAdapter(new PreviewAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		// Set after the adapter so the pager has pages to move to.
		viewPager.setCurrentItem(index);
		// Called directly because the pager reports no page change when it already sits on the
		// requested page, as with index 0.
		showPosition(index);
	}

	private void showPosition(int position) {
		// For index 2 of 5 images, the title reads "3/5".
		headerBar.hTitle.setText((position + 1) + "/" + images.size());
		checkView.setSelected(selector != null && selector.isSelected(position));
	}

	@Override
	public void onBackPressed() {
		back(Activity.RESULT_CANCELED);
	}

	private void back(int resultCode) {
		Intent data = new Intent();
		// The selector is sent back on cancel too, so ticks made here return either way; it came
		// from getSerializableExtra, so the cast holds.
		data.putExtra("Selector", (Serializable) selector);
		data.putExtra("UploadParam", uploadParam);
		setResult(resultCode, data);
		finish();
	}

	private class PreviewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity is the
			// test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(LocalImageUploadPreviewActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Glide.with(LocalImageUploadPreviewActivity.this).load(new File(images.get(position).filePath)).into(imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem when the pager drops the page.
			container.removeView((View) object);
		}
	}
}
