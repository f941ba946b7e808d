/*
 * Shows a fixed array of drawable resource ids as icons, one inflated item per entry, each set as
 * the background of its image view.
 */
package com.cn21.ecloud.cloudbackup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cn21.ecloud.cloudbackup.R;

public class WifiAdapter extends BaseAdapter {
	private final Context mContext;

	/**
	 * Replaced by the constructor's array, which getCount and getItem index directly.
	 */
	private Integer[] contextIcon = new Integer[] {};

	public WifiAdapter(Context context, Integer[] contextIcon) {
		mContext = context;
		this.contextIcon = contextIcon;
	}

	@Override
	public int getCount() {
		return contextIcon.length;
	}

	@Override
	public Object getItem(int position) {
		return contextIcon[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iconImageView;
		// Positions inside the array always get a freshly inflated item and its icon view.
		if (convertView != null && position >= contextIcon.length) {
			iconImageView = (ImageView) convertView;
		} else {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.cloudbackup_item_wifi, null);
			iconImageView = (ImageView) convertView
					.findViewById(R.id.cloudbackup_wifi_icon);
		}
		// Each array entry is used as a drawable resource id for the background.
		iconImageView.setBackgroundResource(contextIcon[position]);

		return convertView;
	}
}
