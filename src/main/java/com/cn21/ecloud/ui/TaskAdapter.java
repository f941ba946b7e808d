/*
 * Lists TaskInfo entries in a shared common list layout, with each task's paramlist name as the
 * row text. Every row hides the plain icon and shows the circle icon instead. A task whose id is
 * "hao_sheng_yin" gets its own drawable, and every other task gets a rounded-corner bitmap built
 * from a shared share drawable.
 */
package com.cn21.ecloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.TaskInfo;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.BitmapUtils;

import java.util.List;

public class TaskAdapter extends BaseAdapter{
	Context mContext;
	List<TaskInfo>taskList;
	
	public TaskAdapter(List<TaskInfo> taskList, Context mContext) {
		this.taskList = taskList;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		// The list is read live, with no copy, so its size and entries must stay in step with
		// notifyDataSetChanged calls.
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder = null;
		if(convertView == null){
			holder = new TaskViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_list_item, null);
			// The icon id comes from another module's R class, while the other ids come from this
			// app's R class.
			holder.icon = (ImageView) convertView.findViewById(com.cn21.yj.R.id.icon);
			holder.circleIcon = (ImageView) convertView.findViewById(R.id.icon_circle);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			
			convertView.setTag(holder);
		}else{
			holder = (TaskViewHolder) convertView.getTag();
		}
		
		TaskInfo task = taskList.get(position);
		// Both visibilities are set on every bind because the layout is a shared one; a recycled
		// row keeps no state from before.
		holder.icon.setVisibility(View.GONE);
		holder.circleIcon.setVisibility(View.VISIBLE);
		if("hao_sheng_yin".equals(task.id)){
			holder.circleIcon.setImageResource(R.drawable.hao_sheng_yin_icon);
		}else{
			// For tasks other than the one with the special id, the bitmap is decoded and rounded
			// again on each bind. The arguments are a white color and a corner value of 8, passed
			// to BitmapUtils.
			Bitmap origBp = BitmapUtils.getRoundedCornerBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cm_share_act_normal), true, Color.parseColor("#FFFFFF"), 8);
			holder.circleIcon.setImageBitmap(origBp);
		}
		// Assumes that paramlist is set for every task; its name is the row text.
		holder.name.setText(task.paramlist.name);
		return convertView;
	}
	
	
	class TaskViewHolder{
		ImageView icon;
		ImageView circleIcon;
		TextView name;
		
	}

}
