/*
 * Builds a selectable list of cloud folders and files for the AbstractListWorker base.
 * createDataList wraps each FolderOrFile as a FILE_ITEM row and resets the DefaultSelectionState
 * to the row range, marking special folders as disabled. createRenderers maps row types to
 * renderers. FileItemAdapter fills recycled rows with icon, name, time and size, shows the
 * selection mark from the shared selection state, and forwards taps to the SelectionListener. The
 * context must be a BaseActivity, because the file renderer casts it to get its thumbnail
 * executor.
 */
package com.cn21.ecloud.filemanage.ui.listworker;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.a.cache.LruCache;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.thumbnail.ThumbNailCanceller;
import com.cn21.ecloud.common.thumbnail.ThumbNailLoaderAgent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseCloudFileListWorker extends AbstractListWorker
{
	private Context mContext;
	private List<FolderOrFile> items;
	FileItemAdapter fileItemAdapter;
	RelativeLayout.LayoutParams itemLayoutParams;
	private SelectionListener selectionListener;
    private DefaultSelectionState selectionHelper;
    private LruCache<Long, Bitmap> bitmapCache;


	private enum ItemType
	{
		FILE_ITEM, TITLE_LINE
	}

	public interface SelectionListener
	{
		void onItemClick(FolderOrFile ff, final int position);
		void onItemActionClick(FolderOrFile ff, final int position);
	}

    public ChooseCloudFileListWorker(Context context, List<FolderOrFile> items, SelectionListener listener)
	{
		this.mContext = context;
		this.items = items;
		this.selectionListener = listener;
        // Created before reloadData and reloadRenderers run: createDataList resets it, and
        // FileItemAdapter reads it when binding.
        selectionHelper = new DefaultSelectionState(-1, -1, null);

        reloadData();
        reloadRenderers();

        bitmapCache = new LruCache<Long, Bitmap>(50, 20);
	}

	public void setData(List<FolderOrFile> items)
	{
		this.items = items;
		reloadData();
	}


    public SelectionState getSelectionHelper() {
        return selectionHelper;
    }

	@Override
	public List<Item> createDataList()
	{
		List<Item> result = new ArrayList<>();
		// A null list yields no rows and leaves the selection state as it was.
		if(items == null)
		{
			return result;
		}
		
		Set<Integer> disabledSet = new HashSet<Integer>();
		
		for(FolderOrFile ff : items)
		{
		    // disabledSet holds row indices, not ids. result.size() before the add is the index
		    // this item will get. For example, items [folder id 0, a file] give disabledSet {0}
		    // and a range of 0 to 1.
		    if (!isSelectable(ff)) {
		        disabledSet.add(result.size());
		    }

			Item item = new Item();
			item.type = ItemType.FILE_ITEM.ordinal();
			item.obj = ff;
			result.add(item);
		}

        // An empty list gives the range -1 to -1, the same as the constructor's empty state.
        if (result.isEmpty()) {
            selectionHelper.reset(-1, -1, disabledSet);
        } else {
            selectionHelper.reset(0, result.size() - 1, disabledSet);
        }

		return result;
	}

	@Override
	public Map<Integer, ItemRenderer> createRenderers()
	{
		Map<Integer, ItemRenderer> result = new HashMap<Integer, ItemRenderer>();
		fileItemAdapter = new FileItemAdapter(selectionListener);
		result.put(ItemType.FILE_ITEM.ordinal(), fileItemAdapter);
		result.put(ItemType.TITLE_LINE.ordinal(), new TitleLineAdapter());
		return result;
	}

	/**
	 * Renders a title row. bindItemView casts the item to String and leaves the text as it was
	 * when the title is null or the layout has no group_title.
	 */
	class TitleLineAdapter implements AbstractListWorker.ItemRenderer
	{

		@Override
		public View createView(int itemViewType, ViewGroup parent)
		{
			return LayoutInflater.from(mContext).inflate(R.layout.cloud_item_title, null, false);
		}

		@Override
		public void bindItemView(View view, Object item, ViewGroup parent, int position)
		{
			String title = (String) item;
			TextView tv = (TextView)view.findViewById(R.id.group_title);
			if(tv != null && title != null)
			{
				tv.setText(title);
			}
		}

		@Override
		public void bindView(int listItemPosition, View view, ViewGroup parent, Object item)
		{

		}

	}

	/**
	 * Its picLoader is built from the host BaseActivity's executor and cancel controller. A
	 * mContext of any other type fails with ClassCastException here.
	 */
	class FileItemAdapter implements ItemRenderer
	{
	    SelectionListener selectionListener;
		public FileItemAdapter(SelectionListener selectionListener)
		{
            this.selectionListener = selectionListener;
            picLoader = new ThumbNailLoaderAgent(((BaseActivity)mContext).getPicExcutor(), ((BaseActivity)mContext).getAutoCancelController());
		}
		
		ThumbNailCanceller picLoader;
		
		@Override
		public View createView(int itemViewType, ViewGroup parent)
		{
			View baseView = LayoutInflater.from(mContext).inflate(R.layout.choose_cloud_file_item, null, false);
			ViewHolder holder = new ViewHolder(baseView);
			baseView.setTag(holder);
			return baseView;
		}

		@Override
		public void bindItemView(View view, Object item, ViewGroup parent, final int position)
		{
			FolderOrFile ff = (FolderOrFile) item;
			ViewHolder holder = (ViewHolder) view.getTag();

			// Rows are recycled. When a holder is rebound to a different item, any thumbnail load
			// for the file it showed before is cancelled. Folders have no nfile, so they are
			// skipped.
			if(holder.boundFile != null && holder.boundFile != ff && holder.boundFile.nfile != null)
			{
				picLoader.cancelLoad(holder.boundFile.nfile);
			}
            holder.boundFile = ff;
            holder.position = position;

            // Disabled rows hide the mark with INVISIBLE, which keeps its space. Selectable rows
            // show the pressed or normal image, depending on the selection state.
            if (selectionHelper.isSelectable(position)) {
                holder.action.setVisibility(View.VISIBLE);
                if (selectionHelper.isSelected(position)) {
                    holder.action.setImageResource(R.drawable.transfer_select_press);
                }
                else {
                    holder.action.setImageResource(R.drawable.transfer_select_normal);
                }
            }
            else {
                holder.action.setVisibility(View.INVISIBLE);
            }

			String iconUrl = null;
			int defaultIconResId = 0;

			// A fresh LayoutParams is made on each bind. It is applied to the time view, with zero
			// margins, only for folder ids -10 and 0.
			itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 分为文件和文件夹两种
			if(ff.isFile)
			{
				File nFile = ff.nfile;

				// modify time
				holder.time.setVisibility(View.VISIBLE);

                // Types 1 and 3 get a category icon and a thumbnail URL. The URL is smallUrl, or
                // FamilyUrls.familyFileUrl(id) when smallUrl is empty. Other types get an icon
                // chosen by file name and load no URL.
                if (nFile.type != -1 && (nFile.type == 1 || nFile.type == 3)) {
                    defaultIconResId = FileIconHelper.getInstance().getCategoryIcon(nFile.type);
                }
                else {
                    defaultIconResId = FileIconHelper.getInstance().getFileIcon(nFile.name);
                    holder.icon.setTag(R.string.app_name, "");
                }
				// 获取文件图标url
				if (nFile.type == 1 || nFile.type == 3) {
					iconUrl = TextUtils.isEmpty(nFile.smallUrl) ? FamilyUrls.familyFileUrl(nFile.id)
							: nFile.smallUrl;
				}
				
				holder.name.setText(nFile.name);
				
				holder.time.setText(nFile.lastOpTime);
				holder.size.setText(FileUtil.formatSize(nFile.size));
				holder.size.setVisibility(View.VISIBLE);
			}
			else
			{
                holder.icon.setTag(R.string.app_name, "");
				Folder nfolder = ff.nfolder;

				// Time is hidden by default for folders. Ids -10 and 0 and the default branch show
				// it again, so ids -12 to -15 show no time.
				holder.time.setVisibility(View.GONE);
				holder.time.setText(nfolder.lastOpTime);

				// The id is narrowed to int, so only its low 32 bits select the case.
				switch((int) nfolder.id)
				{
				case -10:
					defaultIconResId = R.drawable.icon_safe_folder;
					holder.time.setText(R.string.safebox_second_title);
					holder.time.setVisibility(View.VISIBLE);
					itemLayoutParams.setMargins(0, 0, 0, 0);
					holder.time.setLayoutParams(itemLayoutParams);
					break;
				case 0:
					defaultIconResId = R.drawable.icon_syn_folder;
					holder.time.setText(R.string.tongbupan_second_title);
					holder.time.setVisibility(View.VISIBLE);
					itemLayoutParams.setMargins(0, 0, 0, 0);
					holder.time.setLayoutParams(itemLayoutParams);
					break;
				case -12:
					defaultIconResId = R.drawable.icon_pic_folder;
					break;
				case -13:
					defaultIconResId = R.drawable.icon_video_folder;
					break;
				case -14:
					defaultIconResId = R.drawable.icon_music_folder;
					break;
				case -15:
					defaultIconResId = R.drawable.icon_doc_folder;
					holder.star.setVisibility(View.INVISIBLE);
					break;

				default:
				    holder.time.setVisibility(View.VISIBLE);
					defaultIconResId = R.drawable.icon_folder;
					// A default folder with groupSpaceId above 0 gets the group icon instead of
					// the plain folder icon.
					if (nfolder.groupSpaceId > 0) {
						defaultIconResId = R.drawable.icon_group_folder;
					}
					break;
				}

				holder.name.setText(nfolder.name);
				holder.size.setVisibility(View.GONE);
			}

			// set bitmap
			BitmapUtils.loadImage(mContext, holder.icon, iconUrl, defaultIconResId, R.drawable.album_error_photo);

            // Listeners are rebuilt on every bind so the captured item and position match what the
            // recycled row now shows.
            setClickListeners(holder, ff, position);
		}

		@Override
		public void bindView(int listItemPosition, View view, ViewGroup parent, Object item)
		{
			FolderOrFile ff = (FolderOrFile) item;
			if(selectionListener != null)
			{
				selectionListener.onItemClick(ff, listItemPosition);
			}
		}

        /**
         * The mark and its surrounding rlSelectFile make the same onItemActionClick call. With a
         * null listener, taps are ignored.
         */
        private void setClickListeners(ViewHolder viewHolder, final FolderOrFile file, final int position) {
            viewHolder.action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onItemActionClick(file, position);
                    }
                }
            });

            viewHolder.rlSelectFile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onItemActionClick(file, position);
                    }
                }
            });
        }
	}

    /**
     * Holds one row's views, bound by ButterKnife.inject through the generated injector. boundFile
     * and position record what the row last showed, and boundFile is what the next bind checks
     * before cancelling a thumbnail load.
     */
    public static class ViewHolder
    {
        public int position;
        @InjectView(com.cn21.yj.R.id.icon)
        public ImageView icon;
        @InjectView(R.id.name)
        TextView name;
        @InjectView(com.cn21.yj.R.id.time)
        TextView time;
        @InjectView(R.id.size)
        TextView size;

        @InjectView(R.id.iv_select_file)
        ImageView action;

        @InjectView(R.id.star_icon)
        ImageView star;

        @InjectView(R.id.rl_select_file)
        RelativeLayout rlSelectFile;

        FolderOrFile boundFile;

        public ViewHolder(View view)
        {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Folders with ids 0, -10 and -12 to -16 cannot be selected; all files and other folders can.
     * The id is narrowed to int first, so a long id of 4294967296 (2^32), whose low 32 bits are 0,
     * is excluded too.
     */
    private boolean isSelectable(FolderOrFile ff) {
        if (!ff.isFile) {
            long id = (int) ff.nfolder.id;

            if (id == 0 || id == -10 || id == -12 || id == -13 || id == -14 || id == -15 || id == -16) {
                return false;
            }
        }

        return true;
    }
}
