/*
 * Renders one list row per backup or restore job and lets the user pause or resume the running job
 * from that row. setStatus swaps in the job list and asks the list to redraw. getView then builds
 * each position's row once and caches it in views, ignoring convertView. Each row's title comes
 * from two lookups: the job name goes through jobTitleMap to a localized title, and that title
 * goes through titleIconMap to an icon. The row is then restyled from the job's result code.
 * setService must be called before rows are touched, because the checkbox listener calls the
 * service directly.
 */
package com.cn21.ecloud.cloudbackup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;
import com.cn21.ecloud.cloudbackup.R;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.cloudbackup.api.sync.SyncService;
import com.cn21.ecloud.cloudbackup.api.sync.job.JobStatus;
import com.cn21.ecloud.cloudbackup.api.sync.job.SyncJobStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupRestoreAdapter extends BaseAdapter {
	
	SyncService service;
	/**
	 * Row cache keyed by position. Entries are never removed, so a position keeps its first
	 * inflated row and holder for the adapter's lifetime, even after setStatus replaces the list.
	 */
	SparseArray<View> views = new SparseArray<View>();
	/**
	 * Maps the job name returned by getJobName to the localized display title. Only these seven
	 * keys have entries.
	 */
	public static final HashMap<String,String> jobTitleMap = new HashMap<String, String>();
	/**
	 * Keyed by the localized title, not the job name, so getView reaches an icon only through
	 * jobTitleMap first.
	 */
	public static final HashMap<String,Integer> titleIconMap = new HashMap<String, Integer>();
	
	ArrayList<JobStatus> jobStatus;
	AnimationDrawable rocketAnimation; 
	Context mContext;
	
	static {
		// Runs at class load, so ApiEnvironment.getAppContext() must already return a usable
		// context before this adapter class is first touched.
		jobTitleMap.put("应用程序", ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_apps)); //应用程序
		jobTitleMap.put("日历", ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_dates)); //日历
		jobTitleMap.put("通话记录", ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_calls)); //通话记录
		jobTitleMap.put("通讯录", ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_concacts)); //通讯录
		jobTitleMap.put("音乐", ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_music)); //音乐
		jobTitleMap.put("图片", ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_images)); //图片
		jobTitleMap.put("短信", ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_sms)); //短信
		
		
		titleIconMap.put(ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_images), R.drawable.cloudbackup_image_3); //图片
		titleIconMap.put(ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_sms), R.drawable.cloudbackup_sms_3); //短信
		titleIconMap.put(ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_concacts), R.drawable.cloudbackup_contact_3); //通讯录
		titleIconMap.put(ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_apps), R.drawable.cloudbackup_app_3); //应用程序	
		titleIconMap.put(ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_calls), R.drawable.cloudbackup_calllog_3); //通话记录
		titleIconMap.put(ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_dates), R.drawable.cloudbackup_calendar_01); //日历
		titleIconMap.put(ApiEnvironment.getAppContext().getResources().getString(R.string.cloudbackup_music), R.drawable.cloudbackup_music_3);//音乐
	}
	int touched = 0;
	
	
	public BackupRestoreAdapter(Context pContext) {
		mContext = pContext;
	}
	
	/**
	 * The list is kept by reference, and notifyDataSetChanged makes the list view call getView
	 * again for the visible rows.
	 */
	public void setStatus(ArrayList<JobStatus> pStatus) {
		this.jobStatus = pStatus;
		notifyDataSetChanged();

	}
	
	/**
	 * Used by the pause/resume touch listener and by the early-return check in getView; without it
	 * getView returns rows unstyled.
	 */
	public void setService(SyncService service) {
		this.service = service;
	}
	
	@Override
	public int getCount() {
		return jobStatus!=null?jobStatus.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions yield null, which getView treats as "leave the row as is".
		return jobStatus!=null && position < jobStatus.size()?jobStatus.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position < getCount()?position:0;
	}

	/**
	 * paused mirrors the checkbox's checked state, which getView sets for result codes 1 and 2 and
	 * the touch listener flips.
	 */
	public class ViewHolder{
		
		public TextView title;
		public CheckBox button;
		public ImageView icon;
		public TextView count_text;
		public boolean paused;
		
		//等待状态下和完成状态下的视图
		public RelativeLayout cloudbackup_state_layout;
		public ImageView cloudbackup_state_image;
		public TextView cloudbackup_state_text;
		public Button btn_error;
		public LinearLayout cloudbackup_layout1;
		
		public ViewHolder(){
			paused = false;
		}
	}
	
	
	/**
	 * Sets the warning button from the backup environment check. Codes 0 and 3 hide it, and 1, 2
	 * and 4 show a matching message. Any other code leaves its visibility and text as they were.
	 */
	private void displayWarnMsg(final ViewHolder holder){
		int state = PhoneStateHelper.checkBackupEnvironment(true);
		if(state == 0){
			holder.btn_error.setVisibility(View.GONE);
		} else if(state == 1){
			holder.btn_error.setText("使用3G流量");
			holder.btn_error.setVisibility(View.VISIBLE);
		} else if(state == 3){
			holder.btn_error.setVisibility(View.GONE);
		} else if(state == 2){
			holder.btn_error.setText("当前不是在Wifi环境下");
			holder.btn_error.setVisibility(View.VISIBLE);
		} else if(state == 4){
			holder.btn_error.setText("网络异常，请检查网络设置");
			holder.btn_error.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if(jobStatus == null){
			return null;
		}
		// A row is inflated only the first time a position is requested; later calls reuse the
		// cached row and its holder from the tag.
		if(views.get(position) == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.cloudbackup_item_backuprestore, null);
			holder = new ViewHolder();
			holder.button = (CheckBox)view.findViewById(R.id.cloudbackup_suspend);
			// With clicking disabled the checkbox never toggles itself; its checked state changes
			// only through the touch listener and getView.
			holder.button.setClickable(false);
			holder.icon = (ImageView)view.findViewById(R.id.cloudbackup_img);
			holder.title = (TextView)view.findViewById(R.id.cloudbackup_title);
			holder.count_text = (TextView)view.findViewById(R.id.cloudbackup_count);
			
			//等待状态下和完成状态下的视图
			holder.cloudbackup_state_layout = (RelativeLayout)view.findViewById(R.id.cloudbackup_state_layout);
			holder.cloudbackup_state_image = (ImageView)view.findViewById(R.id.cloudbackup_state_image);
			holder.cloudbackup_state_text = (TextView)view.findViewById(R.id.cloudbackup_state_text);
			holder.btn_error = (Button)view.findViewById(R.id.cloudbackup_btn_error);
			holder.cloudbackup_layout1 = (LinearLayout)view.findViewById(R.id.cloudbackup_layout1);
			
			holder.button.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					UiEventCollector.callOnTouch(v, event);
					// Acts only on the press. A checked box means paused, so the press resumes and
					// unchecks; otherwise it pauses and checks. Returning false lets the event
					// continue to other handlers.
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if( holder.button.isChecked())
						{
							holder.paused = false;
							service.resumeCurrentMission();
							holder.button.setChecked(false);
						}
						else
						{
							holder.paused = true;
							service.pauseCurrentMission();
							holder.button.setChecked(true);
						}
					}
					return false;
				}
			});
			view.setTag(holder);
			// Only positions built this way are ever returned later, since the else branch reads
			// from this cache.
			views.put(position, view);
		} else{
			view = views.get(position);
			holder = (ViewHolder) view.getTag();
		}
		SyncJobStatus item = (SyncJobStatus)getItem(position);
		// While the current mission is paused or pausing and the pause was not automatic, the row
		// is returned exactly as last drawn, so paused rows keep their appearance. A fresh row hit
		// here shows only the layout's defaults.
		if(item == null
				||service == null 
				|| (service.isCurrentMissionPaused() || service.isCurrentMissionPausing()) && !service.isAutoPause()){
			return view;
		}
		String title = jobTitleMap.get(item.getJobName());
		// The job name must be one of jobTitleMap's keys; otherwise title is null, the icon lookup
		// returns null and unboxing it throws.
		holder.icon.setBackgroundResource(titleIconMap.get(title));
		holder.title.setText(title);
		
		//listViewItem的默认背景色
		view.setBackgroundColor(mContext.getResources().getColor(R.color.cloudbackup_processing_content));
		
		//listViewItem的默认标题颜色
		holder.title.setTextColor(Color.BLACK);
		
		//等待完成状态下的文字默认颜色
		holder.cloudbackup_state_text.setTextColor(Color.DKGRAY);
		
		// Restyles the row by result code. 0 shows the waiting text and image, 1 shows progress
		// with the button unchecked, and 2 shows progress with it checked. 3 shows cloud and local
		// counts with the success image, and 4 shows the error image. Any other code keeps the
		// defaults set just above.
		int state = item.getResult();
		switch(state){
		case 0:
			
			//错误和等待状态的Layout
			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)holder.cloudbackup_layout1.getLayoutParams();
			// Codes 0, 3 and 4 use 12-pixel margins for a compact row, while 1 and 2 use 40 for a
			// taller one. The margins are written into the existing LayoutParams object.
			params.topMargin = 12;
			params.bottomMargin = 12;
			holder.cloudbackup_state_layout.setVisibility(View.VISIBLE);
			
			//"暂停/继续"按钮设置为不可见
			holder.button.setVisibility(View.GONE);
			
			//处理进度可设置为不可见
			holder.count_text.setVisibility(View.GONE);
			holder.cloudbackup_state_text.setText(mContext.getResources().getString(R.string.cloudbackup_waiting));
			
			
			view.setBackgroundColor(mContext.getResources().getColor(R.color.cloudbackup_waiting_content));
			holder.cloudbackup_state_text.setTextColor(0xFFA7A7A7);
			
			//设置为等待状态的icon图标
			holder.cloudbackup_state_image.setBackgroundResource(R.drawable.cloudbackup_image_wait);
			
			holder.title.setTextSize(16);
			break;
		case 1:
			//进度的Layout
			LinearLayout.LayoutParams params2 =(LinearLayout.LayoutParams)holder.cloudbackup_layout1.getLayoutParams();
			params2.topMargin = 40;
			params2.bottomMargin = 40;
			
			// Each redraw of a code-1 row resets the button to unchecked and paused to false, so
			// the next press pauses.
			holder.button.setChecked(false);
			holder.paused = false;
			String message = item.getMessage();
			
			//设置"暂停/继续"按钮可见
			holder.button.setVisibility(View.VISIBLE);
			
			//错误和等待状态的Layout设置为不可见
			holder.cloudbackup_state_layout.setVisibility(View.GONE);
			
			//处理进度可为可见
			holder.count_text.setVisibility(View.VISIBLE);
			holder.count_text.setText(message);
			
			//运行中的listViewItem的背景色
			view.setBackgroundColor(mContext.getResources().getColor(R.color.cloudbackup_processing_content));
			
			//按任务类型设置标题颜色
			if(holder.title.getText().equals(jobTitleMap.get("图片"))){
				holder.title.setTextColor(Color.rgb(255, 156, 0));
			}
			else if(holder.title.getText().equals(jobTitleMap.get("通讯录"))){
				holder.title.setTextColor(Color.rgb(248, 114, 104));
			}
			else if(holder.title.getText().equals(jobTitleMap.get("应用程序"))){
				holder.title.setTextColor(Color.rgb(78, 145, 206));
			}
			else if(holder.title.getText().equals(jobTitleMap.get("短信"))){
				holder.title.setTextColor(Color.rgb(60, 195, 82));
			}
			else if(holder.title.getText().equals(jobTitleMap.get("通话记录"))){
				holder.title.setTextColor(Color.rgb(34, 199, 209));
			}
			holder.title.setTextSize(26);
			holder.title.setGravity(Gravity.TOP);
			//控制显示提示语的Button
			displayWarnMsg(holder);
			// invalidate redraws from the calling thread and postInvalidate queues another redraw
			// through the view's message loop.
			view.invalidate();
			view.postInvalidate();
			break;
		case 3:
			
			//完成状态下的Layout
			LinearLayout.LayoutParams params3 =(LinearLayout.LayoutParams)holder.cloudbackup_layout1.getLayoutParams();
			params3.topMargin = 12;
			params3.bottomMargin = 12;
			int cloudCount = item.getRemoteCount();
			int localCount = item.getLocalCount();
			// With 120 remote items and 118 local ones, the state text shows both numbers in this
			// pattern, 120 first and then 118.
			String successinfo = String.format("云端：%d  本地：%d", cloudCount,localCount);
			
			//设置"暂停/继续"按钮不可见
			holder.button.setVisibility(View.GONE);
			
			//处理进度设置为不可见
			holder.count_text.setVisibility(View.GONE);
			
			// Hides any network warning left on a reused row from an earlier code-1 or code-2
			// pass.
			holder.btn_error.setVisibility(View.GONE);
			
			//错误和等待状态的Layout设置为可见
			holder.cloudbackup_state_layout.setVisibility(View.VISIBLE);
			
			holder.cloudbackup_state_text.setText(successinfo);
			holder.cloudbackup_state_text.setTextColor(0xFFA7A7A7);
			holder.title.setTextSize(16);
			holder.title.setGravity(Gravity.CENTER);
			view.setBackgroundColor(mContext.getResources().getColor(R.color.cloudbackup_waiting_content));
			
			//设置为完成状态的icon图标
			holder.cloudbackup_state_image.setBackgroundResource(R.drawable.cloudbackup_image_success);
			
			view.invalidate();
			view.postInvalidate();
			break;
		case 4:
			
			//出错状态下的Layout
			LinearLayout.LayoutParams params4 =(LinearLayout.LayoutParams)holder.cloudbackup_layout1.getLayoutParams();
			params4.topMargin = 12;
			params4.bottomMargin = 12;
			
			//设置"暂停/继续"按钮不可见
			holder.button.setVisibility(View.GONE);
			
			//处理进度设置为不可见
			holder.count_text.setVisibility(View.GONE);
			
			holder.btn_error.setVisibility(View.GONE);


			holder.cloudbackup_state_layout.setVisibility(View.VISIBLE);
			holder.cloudbackup_state_text.setText("出错");
			holder.cloudbackup_state_text.setTextColor(0xFFA7A7A7);
			
			holder.title.setTextSize(16);
			holder.title.setGravity(Gravity.CENTER);
			
			//设置为出错状态下的icon图标
			holder.cloudbackup_state_image.setBackgroundResource(R.drawable.cloudbackup_image_error);
			view.setBackgroundColor(mContext.getResources().getColor(R.color.cloudbackup_waiting_content));
			break;
		case 2:
			//进度的Layout
			LinearLayout.LayoutParams params5 =(LinearLayout.LayoutParams)holder.cloudbackup_layout1.getLayoutParams();
			params5.topMargin = 40;
			params5.bottomMargin = 40;
			
			// A code-2 row starts checked with paused true, so the next press takes the resume
			// branch of the listener.
			holder.button.setChecked(true);
			holder.paused = true;
			//设置"暂停/继续"按钮可见
			holder.button.setVisibility(View.VISIBLE);
			
			//错误和完成状态设置为不可见
			holder.cloudbackup_state_layout.setVisibility(View.GONE);
			
			//处理进度可为可见
			holder.count_text.setVisibility(View.VISIBLE);
			
			//停止状态下的listViewItem
			view.setBackgroundColor(mContext.getResources().getColor(R.color.cloudbackup_processing_content));
			// Base colour for code-2 rows. The title checks below override it for five job types,
			// so it remains only for calendar and music.
			holder.title.setTextColor(Color.rgb(66, 139, 207));
			
			holder.title.setTextSize(26);
			holder.title.setGravity(Gravity.CENTER);
			if(holder.title.getText().equals(jobTitleMap.get("图片"))){
				holder.title.setTextColor(Color.rgb(255, 156, 0));
			}
			else if(holder.title.getText().equals(jobTitleMap.get("通讯录"))){
				holder.title.setTextColor(Color.rgb(248, 114, 104));
			}
			else if(holder.title.getText().equals(jobTitleMap.get("应用程序"))){
				holder.title.setTextColor(Color.rgb(78, 145, 206));
			}
			else if(holder.title.getText().equals(jobTitleMap.get("短信"))){
				holder.title.setTextColor(Color.rgb(60, 195, 82));
			}
			else if(holder.title.getText().equals(jobTitleMap.get("通话记录"))){
				holder.title.setTextColor(Color.rgb(34, 199, 209));
			}
			
			//控制显示提示语的Button
			displayWarnMsg(holder);
			
			view.invalidate();
			view.postInvalidate();
			break;
		}
		

		return view;
	}

}
