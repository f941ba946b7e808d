/*
 * Turns a list of ShareFile records into a flat list that mixes day header rows with file rows,
 * and draws each kind with its own renderer, keyed by item type. A file gets a header before it
 * whenever its day differs from the previous file's day. The constructor and setData copy the
 * input and then call reloadData, and createDataList builds the items, resetting the selection
 * range and marking the header positions as it goes. File rows show an icon, size, share time,
 * type and status, plus an expandable action bar whose clicks go to ShareFileListener. Thumbnails
 * are fetched by ThumbnailTask into an LRU cache keyed by md5. Each view's tag holds its holder,
 * and an icon's tag holds its row position, so a late thumbnail is drawn only on the row that
 * asked for it.
 */
package com.cn21.ecloud.ui.listworker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.a.cache.LruCache;
import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.analysis.bean.ShareFile;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.Md5Helper;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CancellationException;

public class MyShareDateListWorker extends AbstractListWorker {
    /**
     * Points at the renderer built by the latest createRenderers call; each call replaces it with
     * a new one whose expandedPosition starts at -1.
     */
    ShareFileItemFactory shareFileItemFactory;

    /**
     * The ordinals, DATE 0 and SHARE_FILE 1, are both the Item.type values and the keys of the
     * renderer map, so the two must stay in step.
     */
    public enum ItemType {
        DATE,
        SHARE_FILE
    }

    /**
     * Callbacks fired from clicks inside a file row; each one passes the ShareFile that the row
     * was last bound to.
     */
    public interface ShareFileListener {
        void onItemClick(ShareFile file, int position);

        void onShareDetail(ShareFile file);

        void onItemExpand(ShareFile file, int position);

        void onCancelShare(ShareFile file);

        void onActivateShare(ShareFile mFile);
    }


    /**
     * A private copy of the caller's list; setData replaces it with a new copy rather than editing
     * it in place.
     */
    List<ShareFile> shareFiles;
    /**
     * Holds downloaded thumbnails keyed by ShareFile.md5. Only onPostExecute fills it, and only
     * with non-null results.
     */
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Starts as -1, -1 with no header set, the same values createDataList uses when shareFiles is
     * null.
     */
    private DefaultSelectionState selection;
    private ShareFileListener listener;
    private BaseActivity mContext;

    /**
     * files must not be null, since the for-each over it would throw. selection is created before
     * reloadData because createDataList calls selection.reset.
     */
    public MyShareDateListWorker(BaseActivity baseActivity,
                                 List<ShareFile> files,
                                 ShareFileListener listener) {
        mContext = baseActivity;
        this.listener = listener;
        bitmapCache = new LruCache<String, Bitmap>(50, 20);
        shareFiles = new ArrayList<>();
        for (ShareFile m : files) {
            shareFiles.add(m);
        }
        selection = new DefaultSelectionState(-1, -1, null);
        reloadData();
        reloadRenderers();
    }

    public SelectionState getSelection() {
        return selection;
    }

    /**
     * message must be non-null. Renderers are not rebuilt here, so the file renderer's
     * expandedPosition keeps its old value across the new data.
     */
    public void setData(List<ShareFile> message) {
        shareFiles = new ArrayList<>();
        for (ShareFile m : message) {
            shareFiles.add(m);
        }
        reloadData();
    }

    /**
     * Turns the selected positions back into items through super.getItem. Header positions hold a
     * Date, so the instanceof check drops them. Example: items [header, fileA, fileB] with
     * positions {0, 2} selected give [fileB].
     */
    public List<ShareFile> getSelectedFiles() {
        List<ShareFile> list = new ArrayList<>();
        List<Integer> s = selection.getSelectedItems();
        for (Integer i : s) {
            Object item = super.getItem(i);
            if (item != null && item instanceof ShareFile) {
                list.add((ShareFile) item);
            }
        }
        return list;
    }

    /**
     * Example: files on days A, A, B give [header A, file, file, header B, file]. dateItems
     * becomes {0, 3}, and the selection is reset to positions 0 through 4 with those two headers
     * marked.
     */
    @Override
    public List<Item> createDataList() {
        List<Item> ret = new ArrayList<Item>();
        // With no list, the result is empty and the selection is reset with a null header set
        // rather than an empty one.
        if (shareFiles == null) {
            selection.reset(-1, -1, null);
            return ret;
        }
        Set<Integer> dateItems = new HashSet<Integer>();
        Date lastDate = null;
        for (ShareFile msg : shareFiles) {
            Date currentDate = null;
            try {
                // DateFormat.parse(String) reads only as much of the text as the pattern needs, so
                // a date followed by a time maps to midnight of that day. That is why files from
                // the same day compare equal below.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                currentDate = dateformat.parse(msg.shareDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A shareDate that is null or cannot be parsed is caught above, and the file is then
            // left out of the list entirely, along with any header it would have added.
            if (currentDate == null) {
                continue;
            }
            // Only the previous file's day is compared. Input that is not grouped by day, such as
            // days A, B, A, gets three headers, two of them for day A.
            if (lastDate == null || !lastDate.equals(currentDate)) {
                Item item = new Item();
                item.type = ItemType.DATE.ordinal();
                item.obj = currentDate;
                ret.add(item);
                // The index just added is the header's position in the final list, because items
                // are only ever appended.
                dateItems.add(ret.size() - 1);
                lastDate = currentDate;
            }
            Item item = new Item();
            item.type = ItemType.SHARE_FILE.ordinal();
            item.obj = msg;
            ret.add(item);
        }

        // Happens when every file failed to parse; the range becomes -1, -1 and the header set
        // stays empty.
        if (ret.isEmpty()) {
            selection.reset(-1, -1, dateItems);
        } else {
            selection.reset(0, ret.size() - 1, dateItems);
        }
        return ret;
    }

    /**
     * Both renderers are created anew on each call. The file renderer is also kept in
     * shareFileItemFactory, and building it anew clears any expanded row.
     */
    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> ret = new HashMap<>();
        ret.put(ItemType.DATE.ordinal(), new DateItemFactory());
        shareFileItemFactory = new ShareFileItemFactory(this.listener);
        ret.put(ItemType.SHARE_FILE.ordinal(), shareFileItemFactory);
        return ret;
    }

    // shows a cached thumbnail or starts loading it in the background
    private void loadThumbnail(BaseActivity baseActivity, ImageView icon, ShareFile mf, FileViewHolder holder, int position, boolean isUserIcon) {

        // With no activity or no file there is nothing to load, and the icon keeps the resource
        // image the caller set.
        if (baseActivity == null || mf == null) {
            return;
        }


        // Files without a thumbnail URL keep their type icon.
        if (TextUtils.isEmpty(mf.smallUrl)) {
            return;
        }

        // A cache hit is drawn at once, with no task and no position check, since this runs during
        // the bind of that same row.
        Bitmap bitmap = bitmapCache.get(mf.md5);
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            // Runs on the activity's picture executor, and autoCancel registers the task with the
            // activity. The empty String array is unused, because loadBitmap reads the URL from
            // the ShareFile.
            BackgroundTask task = new ThumbnailTask(baseActivity, icon, mf, position, isUserIcon)
                    .executeOnExecutor(baseActivity.getPicExcutor(), new String[0]);
            baseActivity.autoCancel(task);

            // Lets the next bind of this holder cancel the task if the view is reused before the
            // download ends.
            holder.requestRef = new WeakReference<Cancelable>(task);
        }
    }

    /**
     * Downloads one thumbnail, scaled to 50 by 50. A round copy already on disk can be shown early
     * through publishProgress, and the fresh result goes into bitmapCache.
     */
    class ThumbnailTask extends NetworkAsyncTask<String, Bitmap, Bitmap> {
        private BaseActivity activity;
        /**
         * Held weakly, so a pending download does not keep a row's view alive.
         */
        private WeakReference<ImageView> imageViewRef;
        private ShareFile shareFile;
        /**
         * The row position at request time. A bitmap is only set while the icon's tag still equals
         * it.
         */
        private int position;

        private boolean isUserIcon;

        public ThumbnailTask(BaseActivity act, ImageView iv, ShareFile mf, int p, boolean isUserIcon) {
            super(act);
            activity = act;
            imageViewRef = new WeakReference<ImageView>(iv);
            shareFile = mf;
            position = p;
            this.isUserIcon = isUserIcon;
        }

        /**
         * params is ignored; every input comes from the fields set in the constructor.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        /**
         * Delivers the early disk-cached bitmap that loadBitmap publishes.
         */
        @Override
        protected void onProgressUpdate(Bitmap... values) {
            updateThumbnail(values);
        }

        protected void updateThumbnail(Bitmap[] values) {
            if (activity == null || activity.isFinishing()) {
                return;
            }


            Bitmap bitmap = values[0];
            if (bitmap != null && imageViewRef != null) {
                ImageView currentIcon = imageViewRef.get();
                if (currentIcon != null) {
                    // Example: a task asked for position 3, but the view was reused and rebound to
                    // position 7. The tag is then 7, which is not 3, so the bitmap is not drawn on
                    // the wrong row.
                    int newPos = (Integer) currentIcon.getTag();
                    if (newPos == position) {
                        currentIcon.setImageBitmap(bitmap);
                    }
                }
            }

        }

        protected Bitmap loadBitmap(String[] param) {
            String requestUrl = shareFile.smallUrl;


            // The disk cache name comes from the MD5 of the thumbnail URL, while the memory cache
            // is keyed by the file's md5 field.
            String md5Url = new Md5Helper().digestString(requestUrl);
            String imageFileName = "user_icon_" + md5Url + ".tmp";
            String cachePath = PathManager.getInstance().getImagesCachePath() + imageFileName;
            String tmpFilePath;
            int requestW = 50;
            int requestH = 50;

            // The current time plus a random int gives each download its own temporary file, so
            // tasks running at once do not write to the same path.
            Random rand = new Random();
            tmpFilePath = PathManager.getInstance().getUnfinishedDownloadPath() +
                    System.currentTimeMillis() + rand.nextInt() + ".tmp";

            Bitmap bitmap = null;
            FileOutputStream fos = null;
            try {

                //user icon need round
                boolean isRound = isUserIcon;

                File file = new File(cachePath);
                // A file already in the disk cache is only published early when isRound is true.
                // Either way, the download below still runs.
                if (file.exists()) {
                    Bitmap cachedBitmap = BitmapUtils.getBitmapWithScale(cachePath, requestW, requestH);
                    if (cachedBitmap != null && isRound) {
                        Bitmap bmp = BitmapUtils.getRoundedCornerBitmap(cachedBitmap, false, 1, 1);
                        if (bmp != null) {
                            publishProgress(new Bitmap[]{bmp});
                        }
                    }
                }

                ensurePlatformApi();

                fos = new FileOutputStream(tmpFilePath);

                this.platformApi.download(requestUrl, 0, 0, fos, null);

                // Decodes the downloaded file at the 50 by 50 request size; rounding, when asked
                // for, is applied to the decoded bitmap.
                bitmap = BitmapUtils.getBitmapWithScale(tmpFilePath, requestW, requestH);
                if (isRound) {
                    bitmap = BitmapUtils.getRoundedCornerBitmap(bitmap, false, 1, 1);
                }
                // The disk cache file is replaced only when the new download decodes, so a failed
                // download leaves the old cached copy in place.
                if (bitmap != null) {
                    FileUtil.moveFile(tmpFilePath, cachePath);
                }

            } catch (CancellationException e) {
                e.printStackTrace();
            } catch (ECloudResponseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, so the temporary download path is removed whether the
                // download succeeded or failed.
                FileUtil.deleteFile(tmpFilePath);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }

        /**
         * A successful result is cached even if the row has since moved on, so a later bind finds
         * it in the cache. It is only drawn while the icon's tag still matches the requested
         * position.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            if (activity == null || activity.isFinishing()) {
                return;
            }


            ImageView currentIcon = null;
            if (imageViewRef != null) {
                currentIcon = imageViewRef.get();
            }

            if (currentIcon != null) {
                final int newPos = (Integer) currentIcon.getTag();
                if (result != null) {
                    bitmapCache.put(shareFile.md5, result);
                    if (newPos == position) {
                        currentIcon.setImageBitmap(result);
                    }
                }
            }
        }
    }


    /**
     * Draws file rows and tracks which one row has its action bar open; expandedPosition is -1
     * when none is open.
     */
    class ShareFileItemFactory implements ItemRenderer {
        int expandedPosition = -1;

        ShareFileListener listener;

        public ShareFileItemFactory(ShareFileListener l) {
            listener = l;
        }

        /**
         * The three action labels and their icons are fixed, so they are set once per inflated
         * view instead of on each bind.
         */
        @Override
        public View createView(int position, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.share_file_show, null, false);
            FileViewHolder holder = new FileViewHolder(view);

            holder.shareCancleIcon.setBackgroundResource(R.drawable.myshare_cancle_selector);
            holder.shareCancleText.setText("取消分享");

            holder.shareDetailIcon.setBackgroundResource(R.drawable.myshare_detail_selector);
            holder.shareDetailText.setText("分享详情");

            holder.activeShareIcon.setBackgroundResource(R.drawable.active_share_selector);
            holder.activeShareText.setText("激活");

            view.setTag(holder);
            return view;
        }

        /**
         * Rebinds a possibly reused row. Any thumbnail task started by an earlier bind is
         * cancelled and taken off the activity's auto-cancel list first, so it cannot draw an old
         * file's image.
         */
        @Override
        public void bindItemView(View convertView, Object item, ViewGroup parent, int position) {
            final ShareFile file = (ShareFile) item;
            FileViewHolder holder = (FileViewHolder) convertView.getTag();

            if (holder.requestRef != null) {
                Cancelable ca = holder.requestRef.get();
                if (ca != null) {
                    mContext.removeAutoCancel(ca);
                    ca.cancel();
                }

                holder.requestRef = null;
            }

            // An empty md5 marks the entry as a folder: it gets the folder icon and its size is
            // hidden.
            if (TextUtils.isEmpty(file.md5)) {
                //it's  dir
                holder.icon.setImageResource(R.drawable.icon_folder);
                holder.size.setVisibility(View.GONE);
            } else if (file.size != 0) {
                holder.size.setVisibility(View.VISIBLE);
                holder.size.setText(FileUtil.formatSize(file.size));

                // The type == -1 test is already covered by the rest, so types 1, 2 and 3 get a
                // category icon and any other value gets an icon picked from the file name.
                if (file.type == -1 || (file.type != 1 && file.type != 3 && file.type != 2)) {
                    holder.icon.setImageResource(FileIconHelper.getInstance().getFileIcon(file.name));
                } else {
                    holder.icon.setImageResource(FileIconHelper.getInstance().getCategoryIcon(file.type));
                }

                // Must be set before loadThumbnail, because ThumbnailTask reads this tag as an
                // Integer to decide whether the row is still the same.
                holder.icon.setTag(position);

                // Only names that FileUtil.getFileType maps to 1 or 3 request a thumbnail, and
                // always without rounding.
                int type = FileUtil.getFileType(file.name);
                if (type == 1 || type == 3) {
                    //load Thumbnail
                    loadThumbnail(mContext, holder.icon, file, holder, position, false);
                }

            }
            holder.name.setText(file.name);

            // Fallback text used when DateUtil.parseDateTime throws or the formatting fails; the
            // shown time is cut to minutes.
            String dateStr = "未知";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date createdDate = null;
                createdDate = DateUtil.parseDateTime(file.shareDate);
                dateStr = sdf.format(createdDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.time.setText(dateStr);

            holder.type.setVisibility(View.VISIBLE);
            // Share types 1, 2 and 3 each have their own label; any other value gets the fallback
            // label.
            if (file.shareType == 1) {
                holder.type.setText("链接分享");
            } else if (file.shareType == 2) {
                holder.type.setText("公开分享");
            } else if (file.shareType == 3) {
                holder.type.setText("社交分享");
            } else {
                holder.type.setText("未知类型");
            }

            // reviewStatus 2 takes priority over every share type. After that, share type 2 is
            // judged mainly by reviewStatus, while types 1 and 3 are judged by status.
            if (file.reviewStatus == 2) {
                holder.extendMiddleLlyt.setVisibility(View.GONE);
                holder.shareStatus.setText("未通过审核");
                holder.shareStatus.setTextColor(Color.parseColor("#999999"));
            } else {
                if (file.shareType == 2) {
                    if (file.reviewStatus == 0) {
                        holder.extendMiddleLlyt.setVisibility(View.GONE);
                        holder.shareStatus.setText("审核中");
                        holder.shareStatus.setTextColor(Color.parseColor("#999999"));
                    } else if (file.reviewStatus == 1 || (file.reviewStatus == -1 && file.status == 1)) {
                        holder.extendMiddleLlyt.setVisibility(View.GONE);
                        holder.shareStatus.setText("正常");
                        holder.shareStatus.setTextColor(Color.parseColor("#999999"));
                    } else if (file.reviewStatus == -1 && file.status == 2) {
                        holder.type.setTextColor(Color.parseColor("#ffc3b4"));
                        holder.type.setText("失效");
                        holder.extendMiddleLlyt.setVisibility(View.VISIBLE);
                    }
                } else if (file.shareType == 1 || file.shareType == 3) {
                    // For these share types, status 2 is the one case that shows the middle
                    // activate action.
                    if (file.status == 2) {
                        holder.type.setTextColor(Color.parseColor("#ffc3b4"));
                        holder.type.setText("失效");
                        holder.extendMiddleLlyt.setVisibility(View.VISIBLE);
                    } else if (file.status == 0 && file.reviewStatus == -1) {
                        holder.shareStatus.setText("");
                    } else {
                        holder.extendMiddleLlyt.setVisibility(View.GONE);
                        holder.shareStatus.setText("正常");
                        holder.shareStatus.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }

            // Selection mode hides the expand control and the action bar, and shows a check image
            // that reflects whether this position is selected.
            if (selection.isSelectionMode()) {
                holder.selectAction.setVisibility(View.VISIBLE);
                holder.rlSelectFile.setVisibility(View.GONE);
                holder.extendLlyt.setVisibility(View.GONE);
                holder.expandLine.setVisibility(View.GONE);
                if (selection.isSelected(position)) {
                    holder.selectAction.setImageResource(R.drawable.transfer_select_press);
                } else {
                    holder.selectAction.setImageResource(R.drawable.transfer_select_normal);
                }
            } else {
                // not selection mode
                holder.rlSelectFile.setVisibility(View.VISIBLE);
                holder.selectAction.setVisibility(View.GONE);
                // Only the row whose position equals expandedPosition shows its bar and the hide
                // button image; every other row is collapsed.
                if (expandedPosition == position) {
                    holder.extendLlyt.setVisibility(View.VISIBLE);
                    holder.extendBt.setImageResource(R.drawable.item_hide_bt);
                    holder.expandLine.setVisibility(View.VISIBLE);
                } else {
                    holder.expandLine.setVisibility(View.GONE);
                    holder.extendLlyt.setVisibility(View.GONE);
                    holder.extendBt.setImageResource(R.drawable.item_extend_bt);
                }
            }

            // A new listener is made on each bind, so it captures the file and position this view
            // is showing now.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.file_item_show_op:
                        case R.id.rl_select_file: {
                            // Clicking the expanded row collapses it, and clicking any other row
                            // moves the expansion there. Nothing is rebound in this method, so the
                            // change appears when rows are bound again.
                            if (expandedPosition == position) {
                                expandedPosition = -1;
                            } else {
                                expandedPosition = position;
                            }
                            if (listener != null) {
                                listener.onItemExpand(file, position);
                            }
                            break;
                        }
                        case R.id.file_item_llyt:
                            if (listener != null)
                                listener.onItemClick(file, position);
                            break;
                        // A container and its icon route to the same callback, so a click on
                        // either one fires once.
                        case R.id.extend_left_llyt:
                        case R.id.extend_left_icon:
                            if (listener != null)
                                listener.onCancelShare(file);
                            break;
                        case R.id.extend_middle_llyt:
                        case R.id.extend_middle_icon:
                            if (listener != null)
                                listener.onActivateShare(file);
                            break;
                        case R.id.extend_right_llyt:
                        case R.id.extend_right_icon:
                            if (listener != null)
                                listener.onShareDetail(file);
                            break;
                        default:
                            break;
                    }

                }
            };

            // Setting the listeners on each bind replaces those from an earlier bind of this
            // reused view.
            holder.rlSelectFile.setOnClickListener(clickListener);
            holder.extendLlyt.setOnClickListener(clickListener);
            holder.shareCancleIcon.setOnClickListener(clickListener);
            holder.shareDetailIcon.setOnClickListener(clickListener);
            holder.fileItemLlyt.setOnClickListener(clickListener);
            holder.extendLeftLlyt.setOnClickListener(clickListener);
            holder.extendRightLlyt.setOnClickListener(clickListener);
            holder.extendMiddleLlyt.setOnClickListener(clickListener);
        }

        /**
         * Unlike the click handler, this calls the listener without a null check, so listener must
         * be set whenever this method is used.
         */
        @Override
        public void bindView(int position, View parent, ViewGroup parent1, Object item) {
            final ShareFile file = (ShareFile) item;
            listener.onItemClick(file, position);
        }

    }

    /**
     * Draws day header rows; the Date items come from createDataList at midnight of their day.
     */
    class DateItemFactory implements ItemRenderer {
        @Override
        public View createView(int i, ViewGroup viewGroup) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.share_date_show, null, false);
            DateViewHolder holder = new DateViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindItemView(View view, Object o, ViewGroup viewGroup, final int i) {
            Date date = (Date) o;
            DateViewHolder holder = (DateViewHolder) view.getTag();

            // The header day and the current day are compared as formatted strings, so the time of
            // day plays no part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String showedDate = sdf.format(date);

            Date nowDate = new Date();
            Calendar ca = Calendar.getInstance();
            // Yesterday is worked out from the device clock by going back one calendar day from
            // now.
            ca.add(Calendar.DATE, -1);
            Date d = ca.getTime();

            String nowDateStr = sdf.format(nowDate);
            String yesterdayDateStr = sdf.format(d);

            if (showedDate.equals(nowDateStr)) {
                showedDate = "今天";
            }

            // A label that replaced today's date cannot equal a date string, so at most one of the
            // two replacements applies.
            if (showedDate.equals(yesterdayDateStr)) {
                showedDate = "昨天";
            }

            holder.dateShowTxt.setText(showedDate);
        }

        /**
         * Header rows have no click behaviour.
         */
        @Override
        public void bindView(int i, View view, ViewGroup viewGroup, Object o) {
        }
    }

    public class FileViewHolder {
        @InjectView(R.id.file_item_show_op)
        ImageView extendBt;
        @InjectView(R.id.extend_llyt)
        LinearLayout extendLlyt;
        @InjectView(R.id.extend_left_llyt)
        LinearLayout extendLeftLlyt;
        @InjectView(R.id.extend_left_icon)
        ImageView shareCancleIcon;
        @InjectView(R.id.extend_left_txt)
        TextView shareCancleText;
        @InjectView(R.id.extend_middle_llyt)
        LinearLayout extendMiddleLlyt;
        @InjectView(R.id.extend_middle_icon)
        ImageView activeShareIcon;
        @InjectView(R.id.extend_middle_txt)
        TextView activeShareText;
        @InjectView(R.id.extend_right_llyt)
        LinearLayout extendRightLlyt;
        @InjectView(R.id.extend_right_icon)
        ImageView shareDetailIcon;
        @InjectView(R.id.extend_right_txt)
        TextView shareDetailText;
        @InjectView(com.cn21.yj.R.id.icon)
        ImageView icon;
        @InjectView(R.id.name)
        TextView name;
        @InjectView(com.cn21.yj.R.id.time)
        TextView time;
        @InjectView(R.id.size)
        TextView size;
        @InjectView(R.id.type)
        TextView type;
        @InjectView(R.id.share_status)
        TextView shareStatus;
        @InjectView(R.id.iv_select_file)
        ImageView selectAction;
        @InjectView(R.id.rl_select_file)
        RelativeLayout rlSelectFile;
        @InjectView(R.id.file_item_llyt)
        LinearLayout fileItemLlyt;
        @InjectView(R.id.expand_line)
        View expandLine;

        /**
         * Not injected. loadThumbnail sets it and bindItemView clears it; it is weak so that a
         * finished task is not kept alive by the row.
         */
        WeakReference<Cancelable> requestRef;

        public FileViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }


    /**
     * Holds the single date TextView of a header row, and is kept as that view's tag.
     */
    public class DateViewHolder {
        @InjectView(R.id.share_date_show_txt)
        TextView dateShowTxt;

        public DateViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
