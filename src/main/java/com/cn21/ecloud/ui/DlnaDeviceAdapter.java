/*
 * Lists the DLNA devices from a list given by the caller, one row per device, showing each
 * device's toString() text. A divider line under each row is hidden only for the last row.
 */
package com.cn21.ecloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.ecloud.device.ServiceIdentity;
import com.cn21.ecloud.family.R;

import java.util.List;

public class DlnaDeviceAdapter extends BaseAdapter {
	Context mContext;
	List<ServiceIdentity>dlnaDevices;
	
	public DlnaDeviceAdapter(List<ServiceIdentity> dlnaDevices, Context mContext) {
		this.dlnaDevices = dlnaDevices;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		// The list is read live, with no copy, so the caller must call notifyDataSetChanged after
		// changing it.
		return dlnaDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return dlnaDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is kept as the view's tag, so recycled rows skip the findViewById lookups.
		DlnaViewHolder holder = null;
		if (convertView == null) {
			holder = new DlnaViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dlna_list_item_v2, null);
			holder.name = (TextView)convertView.findViewById(R.id.name_tv);
			holder.dividerLine = convertView.findViewById(R.id.divider_line);
			
			convertView.setTag(holder);
		}else{
			holder = (DlnaViewHolder)convertView.getTag();
		}
		holder.name.setText(dlnaDevices.get(position).toString());
		// Visibility is set in both branches because a recycled view may come from the last row or
		// go to it. For example, with 3 devices only position 2 hides its divider.
		if(position == dlnaDevices.size() - 1)holder.dividerLine.setVisibility(View.GONE); 
		else holder.dividerLine.setVisibility(View.VISIBLE);
		return convertView;
	}

	class DlnaViewHolder {
		TextView name;
		View dividerLine;
		
	}

}
