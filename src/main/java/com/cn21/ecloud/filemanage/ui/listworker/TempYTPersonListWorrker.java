/*
 * Builds the rows of a photo list grouped by date. Each CloudEndPicBean becomes a date header row
 * followed by rows of at most four images. createDataList flattens the beans into Items tagged
 * with an ItemType ordinal, and createRenderers maps those ordinals to renderers that inflate and
 * bind each kind of row. Both renderers read the shared GroupedSelection to draw selection state
 * and pass taps to the ActionListener. Files are numbered by one running index across all dates.
 */
package com.cn21.ecloud.filemanage.ui.listworker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.CloudEndPicBean;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.GroupedSelection;
import com.cn21.ecloud.common.thumbnail.ThumbNailCanceller;
import com.cn21.ecloud.common.thumbnail.ThumbNailLoaderAgent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.glide.FamilyUrls;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TempYTPersonListWorrker extends AbstractListWorker {
	/**
	 * Each cell is a quarter of the screen width after subtracting 48 pixels; a 1080-pixel screen
	 * gives (1080 - 48) / 4 = 258. Being static final, the value is computed once at class
	 * initialisation, so AppState.screenWidth must already be set by then.
	 */
	private static final int IMAGE_WIDTH = (AppState.screenWidth - 16 * 3) / 4;
	private static final int IMAGE_HEIGHT = (AppState.screenWidth - 16 * 3) / 4;
	
	private List<CloudEndPicBean> picBeans;
	private List<DataObserver> observers;
	private GroupedSelection selection;
	private Context context;

	private ActionListener listener;
	private SimpleDateFormat dateFormat;
	
	public TempYTPersonListWorrker(Context context, List<CloudEndPicBean> picBeans, ActionListener listener) {
		this.context = context;
		this.picBeans = picBeans;
		this.listener = listener;
		// createDataList resets the selection range, so it must exist before the list is loaded.
		selection = new GroupedSelection(-1, -1, null);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		reloadData();
		reloadRenderers();
	}
	
	@Override
	public List<Item> createDataList() {
		List<Item> allDataList = new ArrayList<Item>();
		if (picBeans == null) {
			return allDataList;
		}
		// groupIndex counts image lines across all dates and becomes ImagesLine.lineIndex.
		// realIndex counts files and is the running index used for selection and clicks.
		int groupIndex = 0;
		int realIndex = 0;
		for (CloudEndPicBean picBean : picBeans) {
			
			Item item = new Item();
			item.type = ItemType.DATE_ITEM.ordinal();
			// The header's groupId is realIndex before this bean's files are counted, which is the
			// running index of its first file. For beans holding 6 and 3 files, the two headers
			// get 0 and 6.
			item.obj = new DateItem(picBean.picOpTime, realIndex);
			allDataList.add(item);

			List<FolderOrFile> curLineFiles = new ArrayList<FolderOrFile>(4);
			for (FolderOrFile file : picBean.fileList) {
				curLineFiles.add(file);
				if (curLineFiles.size() == 4) {
					
					Item lineItem = new Item();
					lineItem.type = ItemType.IMAGES_LINE.ordinal();
					// ImagesLine copies the list, which is what lets curLineFiles be cleared and
					// reused for the next line straight after.
					lineItem.obj = new ImagesLine(curLineFiles, realIndex, groupIndex);
					allDataList.add(lineItem);
					
					realIndex += curLineFiles.size();
					curLineFiles.clear();
					groupIndex++;
				}
			}

			// Flushes the last partial line, so a bean with 6 files gives lines of 4 and 2. Each
			// bean starts a fresh line, so a line never mixes dates.
			if (curLineFiles.size() > 0) {
				Item lineItem = new Item();
				lineItem.type = ItemType.IMAGES_LINE.ordinal();
				lineItem.obj = new ImagesLine(curLineFiles, realIndex, groupIndex);
				allDataList.add(lineItem);
				
				realIndex += curLineFiles.size();
				curLineFiles.clear();
				groupIndex++;
			}
		}
		if (allDataList.isEmpty()) {
			selection.reset(-1, -1, null);
		} else {
			// With 9 files in total the range is 0 to 8. With headers but no files, realIndex is 0
			// and the range becomes 0 to 0 rather than ending at -1.
			int lastIndex = realIndex > 0 ? realIndex - 1 : realIndex;
			selection.reset(0, lastIndex, null);
		}
		this.notifyObservers(allDataList);
		return allDataList;
	}

	@Override
	public Map<Integer, ItemRenderer> createRenderers() {
		Map<Integer, ItemRenderer> rendererMap = new HashMap<Integer, AbstractListWorker.ItemRenderer>();
		rendererMap.put(ItemType.DATE_ITEM.ordinal(), new DateRenderer());
		rendererMap.put(ItemType.IMAGES_LINE.ordinal(), new ImagesLineRenderer(listener));
		return rendererMap;
	}
	
	private void notifyObservers(List<Item> dataList) {
		if (observers != null) {
			for (DataObserver observer : observers) {
				observer.onDataChanged(dataList);
			}
		}
	}
	
	class DateRenderer implements AbstractListWorker.ItemRenderer {

		@Override
		public View createView(int position, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context); 
			View view = inflater.inflate(R.layout.pic_frag_date_show, null, false); 
			view.setTag(new DateViewHolder(view));
			return view;
		}

		@Override
		public void bindItemView(View hostView, Object rowView,
				ViewGroup parent, int position) {
			
			DateItem dateItem = (DateItem) rowView;
			DateViewHolder holder = (DateViewHolder) hostView.getTag();
			// Dates are compared as yyyy-MM-dd strings, so lastOpTime must have exactly that form
			// to get the today or yesterday label; any other value is shown as it is. Calendar.add
			// rolls yesterday back across month and year boundaries.
			Date curDate = new Date();
			Calendar c = Calendar.getInstance();
			
			c.add(Calendar.DATE, -1);
			Date date = c.getTime();
			
			if (dateItem.lastOpTime.equals(dateFormat.format(curDate))) {
				holder.dateShowTxt.setText("今天");
			} else if (dateItem.lastOpTime.equals(dateFormat.format(date))) {
				holder.dateShowTxt.setText("昨天");
			} else {
				holder.dateShowTxt.setText(dateItem.lastOpTime);
			}
						
			// Hidden first because a view may be bound again for another header. In selection mode
			// it shows as pressed when GroupedSelection reports the whole group for this groupId
			// as selected.
			holder.selAllIv.setVisibility(View.GONE);
			if ( selection.isSelectionMode() ) {
				holder.selAllIv.setVisibility(View.VISIBLE);
				boolean isAllSelected = selection.isGroupAllSelected(dateItem.groupId);
				if (isAllSelected) {
					holder.selAllIv.setImageResource(R.drawable.icon_album_select_pressed);
				} else {
					holder.selAllIv.setImageResource(R.drawable.icon_album_select_normal);
				}
			}
		}

		@Override
		public void bindView(int position, View hostView, ViewGroup parent, Object rowView) {
			
			DateItem dateItem = (DateItem) rowView;
			// Passes the header's groupId, the running index of its first file, to
			// onDateSelectClick, skipping the call if no listener was given.
			if ( listener != null ) {
				listener.onDateSelectClick(dateItem.groupId);
			}
		}
	}
	
	class ImagesLineRenderer implements AbstractListWorker.ItemRenderer {
		
		ActionListener listener;
		ThumbNailCanceller thumbNailCanceller;
		
		public ImagesLineRenderer(ActionListener listener) {
			this.listener = listener;
			// The context must be a BaseActivity, because its picture executor and auto-cancel
			// controller are taken here; any other Context throws ClassCastException.
			thumbNailCanceller = new ThumbNailLoaderAgent(((BaseActivity)context).getPicExcutor(),
					((BaseActivity)context).getAutoCancelController());
		}

		@Override
		public View createView(int position, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(context); 
			View view = inflater.inflate(R.layout.loc_imgs_show, null, false); 
			ImgsViewHolder holder = new ImgsViewHolder(view);
			for (int i = 0; i < 4; i++) {
				ViewGroup.LayoutParams params = holder.getLocLayout(i).getLayoutParams();
				params.width = IMAGE_WIDTH;
				params.height = IMAGE_HEIGHT;
				holder.getLocLayout(i).setLayoutParams(params);
			}
			view.setTag(holder);
			return view;
		}

		@Override
		public void bindItemView(View hostView, Object rowView,
				ViewGroup parent, int position) {
			
			final ImagesLine imagesLine = (ImagesLine) rowView;
			final ImgsViewHolder holder = (ImgsViewHolder) hostView.getTag();
			holder.item = imagesLine;
			// A line may hold fewer than four files and a view may be rebound, so every cell is
			// hidden first. For a line of two files, cells 2 and 3 stay invisible.
			for ( int i = 0; i < 4; i++ ) {
				holder.getShowImg(i).setVisibility(View.INVISIBLE);
				holder.getBackUpImg(i).setVisibility(View.INVISIBLE);
			}
			for (int i = 0; i < imagesLine.files.size(); i++) {
				final FolderOrFile file = imagesLine.files.get(i);
				// index is the file's running index across all dates; for example, the second file
				// of a line starting at 4 gets 5. Selection checks and onItemClick both use it.
				final int index = imagesLine.startIndex + i;
				final ImageView img = holder.getShowImg(i);
				img.setVisibility(View.VISIBLE);
				loadImage(img, FamilyUrls.familyFileUrl(file.nfile.id), file.nfile.id, imagesLine.lineIndex, i);
				
				if ( !selection.isSelectionMode() ) {
					img.setAlpha(1.0f);
				} else {
					holder.getBackUpImg(i).setVisibility(View.VISIBLE);
					holder.getBackUpImg(i).setSelected(selection.isSelected(index));
					// A selected file is dimmed to AppState.ratioLow and its overlay marked as
					// selected. Outside selection mode, full opacity is restored because the view
					// may still be dimmed from an earlier bind.
					img.setAlpha(selection.isSelected(index)?AppState.ratioLow: 1.0f);
				}
				
				if ( !selection.isSelectionMode() ) {
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ( listener != null ) {
								listener.onItemClick(file, index);
							}
						}
					});
				} else {
					// The listener from an earlier bind stays attached, but a view that is not
					// clickable does not deliver clicks. setOnClickListener makes the view
					// clickable again once selection mode ends.
					img.setClickable(false);
				}
			}
		}

		@Override
		public void bindView(int position, View hostView, ViewGroup parent, Object rowView) {
			
		}
		
		private void loadImage(ImageView imageView, String url, long fileId, int positionY, int positionX) {
			Drawable defaultDrawable = getBgDrawable(positionY, positionX);
			Glide.with(context).load(url).dontAnimate()
					.error(R.drawable.album_error_photo).diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(defaultDrawable).listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception arg0,
								String arg1, Target<GlideDrawable> arg2, boolean arg3) {
							// Returning true tells Glide the failure is handled, so on a socket
							// timeout the error image is not set and the placeholder colour stays.
							// Any other failure, including a null exception, falls through to
							// album_error_photo.
							if ( arg0 == null || !(arg0 instanceof SocketTimeoutException)  ) {
								return false;
							}
							return true;
						}
	
						@Override
						public boolean onResourceReady(GlideDrawable arg0,
								String arg1, Target<GlideDrawable> arg2, boolean arg3,
								boolean arg4) {
							return false;
						}
	
					}).into(imageView);
		}
		
		int[][] changeRule = {
				{3, 2, 1, 4},
				{2, 3, 4, 1}
		};
		int[] colorArray = {
				R.color.day_view_bg_1,
				R.color.day_view_bg_2,
				R.color.day_view_bg_3,
				R.color.day_view_bg_4,
		};
		
		// Placeholder colour per cell; alternate lines use a different order
		private Drawable getBgDrawable(int y, int x) {
			
			int colorId = changeRule[y % 2][x];
			return context.getResources().getDrawable(colorArray[colorId - 1]);
		}
		
	}
	
	public static class ImagesLine {
		/**
		 * Holds its own copy of at most four files. startIndex is the running index of the first
		 * file, and lineIndex is the line's position counted over all dates.
		 */
		public List<FolderOrFile> files = new ArrayList<FolderOrFile>();
		public int startIndex;
		public int lineIndex;
		
		public ImagesLine(List<FolderOrFile> files, int startIndex, int lineIndex) {

			this.files.addAll(files);
			this.startIndex = startIndex;
			this.lineIndex = lineIndex;
		}
		
	}
	
	private class DateItem {
		public String lastOpTime;
		public int groupId;
		
		public DateItem(String lastOpTime, int groupId) {

			this.lastOpTime = lastOpTime;
			this.groupId = groupId;
		}
	}
	
	public interface DataObserver {
		public void onDataChanged(List<Item> allItems);
	}
	
	public interface ActionListener {
        public void onItemClick(FolderOrFile file, int index);
        public void onDateSelectClick(int groupIndex);
	}
	
    public class ImgsViewHolder {

        @InjectView(R.id.rl_loc_imgs1) RelativeLayout rlLocImgs1;
        @InjectView(R.id.rl_loc_imgs2) RelativeLayout rlLocImgs2;
        @InjectView(R.id.rl_loc_imgs3) RelativeLayout rlLocImgs3;
        @InjectView(R.id.rl_loc_imgs4) RelativeLayout rlLocImgs4;
        
        @InjectView(R.id.loc_show_img1) public ImageView showImg1;
        @InjectView(R.id.loc_show_img2) public ImageView showImg2;
        @InjectView(R.id.loc_show_img3) public ImageView showImg3;
        @InjectView(R.id.loc_show_img4) public ImageView showImg4;
        
    	/**
    	 * Returns null for any position outside 0 to 3; the renderers only pass cell numbers below
    	 * four.
    	 */
    	ImageView getShowImg(int position) {
    		switch (position) {
    		case 0:
    			return this.showImg1;
    		case 1:
    			return this.showImg2;
    		case 2:
    			return this.showImg3;
    		case 3:
    			return this.showImg4;
    		}
    		return null;
    	}
    	
        @InjectView(R.id.backupedImageView1) ImageView backUpImg1;
        @InjectView(R.id.backupedImageView2) ImageView backUpImg2;
        @InjectView(R.id.backupedImageView3) ImageView backUpImg3;
        @InjectView(R.id.backupedImageView4) ImageView backUpImg4;
        ImageView getBackUpImg(int position) {
    		switch (position) {
    		case 0:
    			return this.backUpImg1;
    		case 1:
    			return this.backUpImg2;
    		case 2:
    			return this.backUpImg3;
    		case 3:
    			return this.backUpImg4;
    		}
    		return null;
    	}
        RelativeLayout getLocLayout(int position) {
    		switch (position) {
    		case 0:
    			return this.rlLocImgs1;
    		case 1:
    			return this.rlLocImgs2;
    		case 2:
    			return this.rlLocImgs3;
    		case 3:
    			return this.rlLocImgs4;
    		}
    		return null;
    	}
        
        public ImagesLine item;
        List<WeakReference<Cancelable>> cancelables = new ArrayList<WeakReference<Cancelable>>();
        
        public ImgsViewHolder(View rootView) {
            ButterKnife.inject(this, rootView);
        }
    }
    
    public class DateViewHolder {
        @InjectView(R.id.pic_frag_date_show_txt) TextView dateShowTxt;
        @InjectView(R.id.pic_frag_date_selall_iv) ImageView selAllIv;
        @InjectView(R.id.pic_frag_content_Ll) LinearLayout picFragContentLl;
        
        public DateViewHolder(View rootView) {
            ButterKnife.inject(this, rootView);
        }
    }
    
    /**
     * Item.type and the renderer map both use these ordinals, so the two stay matched if the
     * constants are reordered.
     */
    public enum ItemType {
    	DATE_ITEM,
    	IMAGES_LINE,
    }
}
