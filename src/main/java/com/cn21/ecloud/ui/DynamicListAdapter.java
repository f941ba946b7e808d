/*
 * Builds the rows of an activity feed list from Dynamic entries. Each row shows a date and time
 * header, then either a grid of up to eight picture thumbnails or one line per file, then a
 * tappable folder path. Tapping an entry that is not marked deleted turns the entry's non-deleted
 * files into File objects, finds the tapped one among them and passes it to openFile. openFile
 * routes by type to a picture viewer, video player, music player or open-with menu. Lists given to
 * the viewer and player screens are handed over through the application object under a class-name
 * key.
 */
package com.cn21.ecloud.ui;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.Dynamic;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileDynamic;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileIconHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DynamicListAdapter extends BaseAdapter{
	private List<Dynamic> dynamics;
	/**
	 * Thumbnail side is a quarter of nine tenths of the screen width, so four fit per row: a
	 * 1080-pixel screen gives contentWidth 972 and itemWidth 243. Both values are fixed when the
	 * adapter is created.
	 */
	final int contentWidth = AppState.screenWidth * 9 / 10;
	final int itemWidth = contentWidth / 4;
	private BaseActivity mContext;
	public DynamicListAdapter(BaseActivity context, List<Dynamic> array){
		this.dynamics = array;
		mContext = context;
	}
	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		final BaseActivity activity = mContext;
		if(activity == null)
			return null;
		if(dynamics == null || dynamics.size() <= 0)
			return null;
		final Dynamic item = dynamics.get(position);
		LayoutInflater inflater = activity.getLayoutInflater();
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.dynamic_list_item_content, null);
		holder.container = (LinearLayout)view.findViewById(R.id.dynamic_content_lly);
		holder.dateText = (TextView)view.findViewById(R.id.dynamic_create_date);
		holder.timeText = (TextView)view.findViewById(R.id.dynamic_create_time);
		bindDate(holder.dateText, holder.timeText, item.lastOpTime);
		
		// Media type 1 marks a picture entry, which is laid out as a thumbnail grid; any other
		// value lists its files one per line.
		if(item.mediaType == 1)
			addPictureRows(activity, holder, position, item.filedynamicList);
		else
			addFileRows(activity, holder, position, item.filedynamicList);
		
		// The path line is added after the content, so it sits at the bottom of the container.
		holder.pathView = inflater.inflate(R.layout.dynamic_list_item_path, null);
		holder.pathText = (TextView) holder.pathView.findViewById(R.id.file_path);
		holder.pathText.setText(item.folderPath);
		holder.pathText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFolder(activity, item.folderId, item.name);
			}
		});
		holder.container.addView(holder.pathView);
		view.setTag(holder);
		return view;
	}

	private void addPictureRows(final BaseActivity activity, ViewHolder holder, int position, final List<FileDynamic> list){
		// Row count is the list size divided by four, rounded up and capped at two. For example, 5
		// items give 2 rows, 3 give 1, 10 give 2 with only the first 8 shown, and an empty list
		// gives none.
		int rows = Math.min(list.size() % 4 == 0 ? list.size() / 4
				: list.size() / 4 + 1, 2);
		for (int i = 0; i < rows; ++i) {
			LayoutInflater inflater = activity.getLayoutInflater();
			holder.picRowView = inflater.inflate(
					R.layout.dynamic_list_item_pic_lly, null);
			holder.picRowContainer = (LinearLayout) holder.picRowView
					.findViewById(R.id.dynamic_pic_lly);
			for (int j = 0; j < 4; ++j) {
				final int index = i * 4 + j;
				// The second bound limits the grid to eight thumbnails; cells past the end of the
				// list stay empty, so the last row can be short.
				if (index < list.size() && index < 4 * 2) {
					holder.picItemView = inflater.inflate(
							R.layout.dynamic_list_item_pic, null);
					holder.picIcon = (ImageView) holder.picItemView
							.findViewById(R.id.dynamic_pic_icon);
					holder.picPrivateIcon = (ImageView)holder.picItemView
							.findViewById(R.id.dynamic_private_icon);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
					holder.picIcon.setLayoutParams(params);
					holder.picRowContainer.addView(holder.picItemView);
					final FileDynamic fileDynamic = list.get(index);
					// Deleted entries are dimmed to 30% opacity, only on API 14 and up. The
					// private badge is shown only when a deleted entry is also private.
					if(fileDynamic.isDelete == 1 && Build.VERSION.SDK_INT >= 14){
						if(fileDynamic.isPrivate == 1){
							holder.picPrivateIcon.setVisibility(View.VISIBLE);
							holder.picIcon.setAlpha(0.3f);
						}else{
							holder.picPrivateIcon.setVisibility(View.GONE);
							holder.picIcon.setAlpha(0.3f);
						}
					}
					String url = FamilyUrls.familyFileUrl(fileDynamic.fileId); 
					
					BitmapUtils.loadImage(activity, holder.picIcon, url, R.drawable.album_bg, R.drawable.album_error_photo);
					// The rebuilt list leaves out deleted entries, so a file's position in it can
					// differ from index. That is why the click handler looks the file up again.
					final ArrayList<File> files = toFileList(list);
					View.OnClickListener listener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A deleted entry only shows a toast: private items point the user to
							// the private space, and other items report that they were moved or
							// deleted.
							if(fileDynamic.isDelete == 1){
								if(fileDynamic.isPrivate == 1)
									Toast.makeText(activity, "请至私密空间查看", Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(activity, "该图片已被移走或删除，无法打开", Toast.LENGTH_SHORT).show();
								return ;
							}
							int fileIndex = indexInList(files, fileDynamic);
							openFile(activity, files, files.get(fileIndex));
						}
					};
					holder.picIcon.setOnClickListener(listener);
				}
			}
			holder.container.addView(holder.picRowView);
		}
	}
	
	private void addFileRows(final BaseActivity activity, ViewHolder holder, int position, final List<FileDynamic> list) {
		for (int i = 0; i < list.size(); ++i) {
			LayoutInflater inflater = activity.getLayoutInflater();
			holder.fileItemView = inflater.inflate(R.layout.dynamic_list_item_file, null);
			holder.fileIcon = (ImageView)holder.fileItemView.findViewById(R.id.dynamic_file_icon);
			holder.filePrivateIcon = (ImageView)holder.fileItemView.findViewById(R.id.dynamic_private_icon);
			holder.fileNameView = (TextView)holder.fileItemView.findViewById(R.id.dynamic_file_name);
			final FileDynamic fileDynamic = list.get(i);
			String name = fileDynamic.name;
			holder.fileIcon.setImageResource(FileIconHelper.getInstance().getFileIcon(name));
			holder.fileNameView.setText(name);
			if(fileDynamic.isDelete == 1 && Build.VERSION.SDK_INT >= 14){
				if(fileDynamic.isPrivate == 1){
					// Here the whole item layout is dimmed, not only the icon.
					holder.fileItemView.findViewById(R.id.dynamic_file_lly).setAlpha(0.3f);;
					holder.filePrivateIcon.setVisibility(View.VISIBLE);
				}else{
					holder.fileItemView.findViewById(R.id.dynamic_file_lly).setAlpha(0.3f);;
					holder.filePrivateIcon.setVisibility(View.GONE);
				}
			}
			final ArrayList<File> files = toFileList(list);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fileDynamic.isDelete == 1){
						if(fileDynamic.isPrivate == 1)
							Toast.makeText(activity, "请至私密空间查看", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(activity, "该文件已被移走或删除，无法打开", Toast.LENGTH_SHORT).show();
						return ;
					}
					int fileIndex = indexInList(files, fileDynamic);
					openFile(activity, files, files.get(fileIndex));
				}
			};
			holder.fileItemView.findViewById(R.id.dynamic_file_lly).setOnClickListener(listener);
			holder.container.addView(holder.fileItemView);
		}
	}
	
	
	/**
	 * Copies the display fields of each FileDynamic not marked deleted into a File. The result
	 * keeps input order and can be shorter than the input; null input gives null.
	 */
	private ArrayList<File> toFileList(List<FileDynamic> fileDynamics){
		if(fileDynamics == null)
			return null;
		ArrayList<File> files = new ArrayList<File>();
		for(FileDynamic d : fileDynamics){
			if(d.isDelete == 1)
				continue;
			File file = new File();
			file.id = d.fileId;
			file.name = d.name;
			file.size = d.size;
			file.createDate = d.lastOpTime;
			file.type = d.mediaType;
			file.smallUrl = d.smallUrl;
			file.mediumUrl = d.mediumUrl;
			file.largeUrl = d.largeUrl;
			file.sixHundredMax = d.max600;
			files.add(file);
		}
		return files;
	}
	
	/**
	 * Opens CloudFileActivity with the folder and a first-page query of 30 entries, sorted by the
	 * user's saved sort field and direction.
	 */
	private void openFolder(BaseActivity activity, long id, String name){
		Folder folder = new Folder();
		folder.id = id;
		folder.name = name;
		Intent intent = new Intent(activity, CloudFileActivity.class); 
		intent.putExtra("folder", folder); 

		FileListQuery query = new FileListQuery();
		query.folderId = folder.id;
		query.sortKey = folder.name;
		query.sortOrder = 15;
		query.orderBy = AppPreferences.getFileSortField(activity);
		query.descending = AppPreferences.isFileSortDescending(activity);
		query.listType = 1;
		query.pageSize = 30;
		intent.putExtra("request_param", query);
		activity.startActivity(intent); 
	}
	
	private void openFile(BaseActivity activity, 
			ArrayList<File> files, File file){
		// When there is no usable activity, a generic error toast is shown through the application
		// context instead.
		if(activity == null || activity.isFinishing()){
			Toast.makeText(ApplicationEx.app, "很抱歉，出错了", Toast.LENGTH_SHORT).show();
			return;
		}
		// Every file in the list, not only the tapped one, gets download type 3 before it is
		// handed on.
		for(File a : files)
			a.downloadType = 3;
		switch (file.type) {
		// Type 1: the whole list is stored on the application under the viewer's class name, and
		// the viewer receives that key plus the tapped file's position. If the launch throws, the
		// stored list is removed.
		case 1: {
            ApplicationEx application = (ApplicationEx) activity.getApplication();
            application.putExtra(DisplayBigPicActivity.class.getName(), files);

            Intent intent = new Intent();
            intent.putExtra("isBottomMenuDisable", true);
            intent.putExtra("activeImageIndex", files.indexOf(file));
            intent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
            intent.setClass(activity, DisplayBigPicActivity.class);
            try {
                activity.startActivityForResult(intent, 1529);
            } catch (Exception e) {
                application.removeExtra(DisplayBigPicActivity.class.getName());
            }
			break;
		}
		// Type 3: only the video entries are passed on, so the start index comes from the filtered
		// list rather than from files.
		case 3: {
            VideoBean mPlayingVideoBean = new VideoBean();
            mPlayingVideoBean.playFile = file;
            mPlayingVideoBean.playType = 2;

            ArrayList<File> videoList = CommonUtils.filterFilesByType(files, 3);
            ApplicationEx application = (ApplicationEx) activity.getApplication();
            application.putExtra(TransparentActivity.class.getName(), videoList);

            Intent intent = new Intent();
            intent.putExtra("index", videoList.indexOf(file));
            intent.putExtra("videoListKey", TransparentActivity.class.getName());
            intent.putExtra("VideoBean", mPlayingVideoBean);
            intent.setClass(activity, TransparentActivity.class);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                application.removeExtra(TransparentActivity.class.getName());
            }
			break;
		}
		// Types 0 and 4 go to the generic open menu with a delete option, type 2 goes to the music
		// player with the whole list, and other types do nothing.
		case 0:
		case 4:{
			OpenFileProcess.OpenMenuParam menuParam = new OpenFileProcess.OpenMenuParam();
			menuParam.showDelete = true;
			OpenFileProcess.getInstance().openFileWithMenu(activity, file, menuParam);
			break;
		}
		case 2: {
            ApplicationEx application = (ApplicationEx)activity.getApplication();
            OpenFileProcess.getInstance().playMusic(activity, application, files, file);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Expects year at characters 0–3, month at 5–6, day at 8–9 and hours:minutes at 11–15. A
	 * shorter string throws, and an empty one leaves both views untouched.
	 */
	private void bindDate(TextView leftText, TextView dateText, String date){
		if(TextUtils.isEmpty(date))
			return;
		String year = date.substring(0, 4);
		String month = date.substring(5, 7);
		String day = date.substring(8, 10);
		String time = date.substring(11, 16);
		final int m = Integer.parseInt(date.substring(5, 7));
		Calendar c = Calendar.getInstance();
		int currentDay = c.get(Calendar.DAY_OF_MONTH);
		int currentYear = c.get(Calendar.YEAR);
		int currentMonth = c.get(Calendar.MONTH ) + 1;
		// Today hides the left label. The previous day of the same month and year shows a
		// yesterday label, and anything else shows month and day.
		if(currentDay == Integer.valueOf(day) && currentMonth == m && currentYear == Integer.valueOf(year))
			leftText.setVisibility(View.GONE);
		else if((currentDay - 1) == Integer.valueOf(day) && currentMonth == m && currentYear == Integer.valueOf(year))
			leftText.setText("昨天");
		else
			leftText.setText(month + "月" + day + "日");
		dateText.setText(time);
	}

	/**
	 * Fields are overwritten as each sub-view is built, so after getView the holder refers only to
	 * the last picture or file item.
	 */
	class ViewHolder{
		private LinearLayout container;
		private LinearLayout picRowContainer;
		private View picRowView;
		private View picItemView;
		private ImageView picIcon;
		private ImageView picPrivateIcon;
		private TextView dateText;
		private TextView timeText;
		private View fileItemView;
		private ImageView fileIcon;
		private ImageView filePrivateIcon;
		private TextView fileNameView;
		private View pathView;
		private TextView pathText;
	}
    /**
     * 返回列表中与fileDynamic基本信息相同的文件的下标，找不到时返回-1。
     */
	private int indexInList(List<File> list, FileDynamic fileDynamic){
		// Copies the same fields that toFileList copies, so that list.indexOf can match this File
		// against the entries toFileList produced.
		File f = new File();
		f.id = fileDynamic.fileId;
		f.name = fileDynamic.name;
		f.size = fileDynamic.size;
		f.createDate = fileDynamic.lastOpTime;
		f.type = fileDynamic.mediaType;
		f.smallUrl = fileDynamic.smallUrl;
		f.mediumUrl = fileDynamic.mediumUrl;
		f.largeUrl = fileDynamic.largeUrl;
		f.sixHundredMax = fileDynamic.max600;
		return list.indexOf(f);
	}
}
