/*
 * Turns a flat list of photos into a grid that shows up to four thumbnails per row. createDataList
 * walks the list once and cuts it into row items, and each item carries its photos, the list index
 * of its first photo and its row number. It also resets the shared selection state to span every
 * photo index. One renderer inflates the row layout and stores a holder in the view tag. Binding
 * then loads each thumbnail through Glide, shows selection badges in selection mode and otherwise
 * reports clicks with the photo's index in the whole list.
 */
package com.cn21.ecloud.family.activity.fragment.cloudphoto;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.common.thumbnail.ThumbNailCanceller;
import com.cn21.ecloud.common.thumbnail.ThumbNailLoaderAgent;
import com.cn21.ecloud.family.R;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnknownTimePhotoListWorker extends AbstractListWorker {

    /**
     * Both sizes are computed once, when the class is loaded, from the screen width at that
     * moment. For example, 1080 gives a cell width of 270 and a cell height of (1080 - 48) / 4 =
     * 258.
     */
    public static final int imageWidth = (AppState.screenWidth) / 4;
    public static final int imageHeight = (AppState.screenWidth - 48) / 4;
    private List<PhotoFile> photoList;

    public enum ItemType {
        IMAGES_LINE
    }

    private Context mContext;
    private PhotoClickListener clickListener;
    /**
     * Selection is tracked by index into the whole photo list, not by row or column.
     */
    private DefaultSelectionState selectionState;

    public UnknownTimePhotoListWorker(Context context, List<PhotoFile> photoList, PhotoClickListener clickListener) {
        this.mContext = context;
        this.photoList = photoList;
        this.clickListener = clickListener;
        // createDataList resets the selection range, so it must exist before the list is loaded.
        selectionState = new DefaultSelectionState(-1, -1, null);
        reloadData();
        reloadRenderers();
    }

    /**
     * For example, ten photos give three rows of 4, 4 and 2 photos. Their start indices are 0, 4
     * and 8, and their row indices are 0, 1 and 2.
     */
    @Override
    public List<Item> createDataList() {
        ArrayList<Item> dataList = new ArrayList<Item>();
        // A null list yields no rows and leaves the selection range unchanged.
        if(photoList == null)
            return dataList;
        List<PhotoFile> lineData = new ArrayList<PhotoFile>(4);
        int startIndex = 0;
        int rowIndex = 0;
        for(PhotoFile photoFile:photoList){
            lineData.add(photoFile);
            if(lineData.size() == 4){
                Item it = new Item();
                it.type = ItemType.IMAGES_LINE.ordinal();
                it.obj = new ImagesLine(lineData, startIndex, rowIndex);
                dataList.add(it);

                // startIndex is advanced before the buffer is cleared, because lineData.size() is
                // 4 at this point. The buffer can be reused safely since ImagesLine copies the
                // photos it is given.
                startIndex += lineData.size();
                lineData.clear();
                rowIndex++;
            }
        }
        // This flushes a final partial row, such as the last 2 photos out of 10.
        if(lineData.size() > 0){
            Item it = new Item();
            it.type = ItemType.IMAGES_LINE.ordinal();
            it.obj = new ImagesLine(lineData, startIndex, rowIndex);
            dataList.add(it);

            startIndex += lineData.size();
            lineData.clear();
        }

        if (dataList.isEmpty()) {
            selectionState.reset(-1, -1, null);
        } else {
            // startIndex now equals the photo count, so ten photos give a selectable range of 0 to
            // 9.
            selectionState.reset(0,
                    startIndex > 0 ? startIndex - 1 : startIndex, null);
        }

        return dataList;
    }

    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> map = new HashMap<Integer, ItemRenderer>();
        map.put(ItemType.IMAGES_LINE.ordinal(), new ImagesLineAdapter(clickListener));
        map.put(ItemType.IMAGES_LINE.ordinal() + 1, new ImagesLineAdapter(clickListener));
        return map;
    }

    public static interface PhotoClickListener{
        /**
         * index is the photo's position in the full list passed to the constructor, not its column
         * within the row.
         */
        void onPhotoClick(PhotoFile photo, int index);
    }

    class ImagesLineAdapter implements ItemRenderer{
        PhotoClickListener clickListener;
        ThumbNailCanceller requestManager;
        /**
         * The context must be a BaseActivity, because the executor and the cancel controller are
         * taken from it by a cast.
         */
        public ImagesLineAdapter(PhotoClickListener clickListener) {
            this.clickListener = clickListener;
            requestManager = new ThumbNailLoaderAgent(((BaseActivity) mContext).getPicExcutor(), ((BaseActivity) mContext).getAutoCancelController());
        }

        @Override
        public View createView(int viewType, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.photo_date_imgs_show, null, false);
            ImgsViewHolder holder = new ImgsViewHolder(view);

            // Each of the four cells gets the fixed width and height computed from the screen, so
            // all rows line up as a grid.
            for(int i=0;i<4;i++){
                RelativeLayout rlayout = holder.getLocImgsLayout(i);
                rlayout.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
            }
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindItemView(View paramView, Object paramObject, ViewGroup parent, final int position) {
            ImagesLine rowdata = (ImagesLine) paramObject;
            ImgsViewHolder holder = (ImgsViewHolder) paramView.getTag();
            holder.rowData = rowdata;
            // All four cells are hidden first so that a reused view that last showed a full row
            // does not keep stale images when it is bound to a shorter last row.
            for(int j=0;j<4;j++){
                //设置当前图片位置不可见
                holder.getShowImageView(j).setVisibility(View.INVISIBLE);
                holder.getBackUpImageView(j).setVisibility(View.INVISIBLE);
            }
            for(int i=0;i<rowdata.photos.size();i++){
                final PhotoFile photo = rowdata.photos.get(i);
                // Converts the column into the index used by the selection state and the click
                // callback. For example, column 1 of the row starting at 8 gives 9.
                final int index = rowdata.startIndex + i;
                ImageView showView = holder.getShowImageView(i);
                showView.setVisibility(View.VISIBLE);
                loadPhoto(showView, photo.smallUrl, photo.phFileId, rowdata.rowIndex, i);
                //设置选中图片逻辑
                if (selectionState.isSelectionMode()) {
                    // In selection mode only cells that hold a photo show a badge, and the badge
                    // switches between the pressed and normal icon.
                    holder.getBackUpImageView(i).setVisibility(View.VISIBLE);
                    holder.getBackUpImageView(i).setImageResource(selectionState.isSelected(index) ?
                        R.drawable.icon_album_select_pressed : R.drawable.icon_album_select_normal);
                    // A selected photo is dimmed to AppState.ratioLow, and an unselected one stays
                    // fully opaque.
                    showView.setAlpha(selectionState.isSelected(index) ? AppState.ratioLow : 1);
                } else {
                    showView.setAlpha(1f);
                }

                if(!selectionState.isSelectionMode()){
                    showView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(clickListener != null)
                                clickListener.onPhotoClick(photo, index);
                        }
                    });
                } else{
                    // In selection mode the image stops reacting to clicks, so no photo callback
                    // fires from it.
                    showView.setClickable(false);
                }
            }
        }

        @Override
        public void bindView(int paramInt, View paramView, ViewGroup parent, Object object) {

        }

        /**
         * The image view's tag holds the id of the photo it shows or is loading. This tag is what
         * ties an asynchronous result to the current binding.
         */
        private void loadPhoto(final ImageView imageView, String url, final long phFileId, final int rowId, int columnId) {
            // If the view is rebound to the same photo, loading is skipped, which keeps the image
            // already on screen.
            if(imageView.getTag() instanceof Long && ((Long)imageView.getTag()) == phFileId){
                return;
            }

            Drawable imageDrawable = getPlaceholderDrawable(rowId, columnId);
            imageView.setImageDrawable(imageDrawable);

            imageView.setTag(phFileId);

            SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>(imageWidth, imageWidth) {
                @Override
                public void onResourceReady(GlideDrawable resource,
                        GlideAnimation<? super GlideDrawable> transition) {
                    // The view may have been reused for another photo before this load finished.
                    // In that case the late result is dropped instead of overwriting it.
                    if(!(imageView.getTag() instanceof Long) || ((Long)imageView.getTag()) != phFileId)
                        return;
                    imageView.setImageDrawable(resource);
                    if(resource.isAnimated())
                        resource.start();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if(e != null && imageView.getTag() instanceof Long){
                        e.printStackTrace();

                        // On failure the error image is applied only if the view still shows this
                        // photo, and a timeout keeps the placeholder. The tag is then cleared so
                        // the next bind retries the load.
                        if(((Long) imageView.getTag()) != phFileId) {
                            return;
                        }
                        if(!(e instanceof SocketTimeoutException))
                            imageView.setImageDrawable(errorDrawable);
                        imageView.setTag(null);
                    }
                }
            };
            // The placeholder colour is passed to Glide as well, so it stays visible until the
            // thumbnail arrives.
            Glide.with(mContext)
                    .load(url)
                    .crossFade()
                    .error(R.drawable.album_error_photo)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(imageDrawable)
                    .into(target);
        }

        /**
         * Chooses one of four background colours from the row parity and the column. Even rows use
         * the order 3, 2, 1, 4 and odd rows use 2, 3, 4, 1. For example, row 0 column 0 gives
         * colours[2], and row 1 column 0 gives colours[1].
         */
        private Drawable getPlaceholderDrawable(int row, int column){
            int[][] pos = new int[][]{
                    {3, 2, 1, 4},
                    {2, 3, 4, 1}
            };
            int[] colors = new int[]{
                    R.color.day_view_bg_1,
                    R.color.day_view_bg_2,
                    R.color.day_view_bg_3,
                    R.color.day_view_bg_4
            };
            int posX = pos[row % 2][column] - 1;
            return mContext.getResources().getDrawable(colors[posX]);
        }
    }

    public class ImgsViewHolder {
        @InjectView(R.id.rl_loc_imgs1)
        RelativeLayout rlLocImgs1;
        @InjectView(R.id.rl_loc_imgs2)
        RelativeLayout rlLocImgs2;
        @InjectView(R.id.rl_loc_imgs3)
        RelativeLayout rlLocImgs3;
        @InjectView(R.id.rl_loc_imgs4)
        RelativeLayout rlLocImgs4;

        @InjectView(R.id.loc_show_img1)
        public ImageView showImg1;
        @InjectView(R.id.loc_show_img2)
        public ImageView showImg2;
        @InjectView(R.id.loc_show_img3)
        public ImageView showImg3;
        @InjectView(R.id.loc_show_img4)
        public ImageView showImg4;

        // 照片选中状态标识
        @InjectView(R.id.backupedImageView1)
        ImageView backUpImg1;
        @InjectView(R.id.backupedImageView2)
        ImageView backUpImg2;
        @InjectView(R.id.backupedImageView3)
        ImageView backUpImg3;
        @InjectView(R.id.backupedImageView4)
        ImageView backUpImg4;

        List<WeakReference<Cancelable>> loadTargets = new ArrayList<WeakReference<Cancelable>>();
        public ImagesLine rowData;

        public ImgsViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        /**
         * Indices 0 to 3 map to the four cells, and any other index returns null.
         */
        ImageView getShowImageView(int index) {
            switch(index) {
                case 0:
                    return showImg1;
                case 1:
                    return showImg2;
                case 2:
                    return showImg3;
                case 3:
                    return showImg4;
                default:
                    return null;
            }
        }

        ImageView getBackUpImageView(int index) {
            switch(index) {
                case 0:
                    return backUpImg1;
                case 1:
                    return backUpImg2;
                case 2:
                    return backUpImg3;
                case 3:
                    return backUpImg4;
                default:
                    return null;
            }
        }

        RelativeLayout getLocImgsLayout(int index){
            switch(index) {
                case 0:
                    return rlLocImgs1;
                case 1:
                    return rlLocImgs2;
                case 2:
                    return rlLocImgs3;
                case 3:
                    return rlLocImgs4;
                default:
                    return null;
            }
        }
    }

    public static class ImagesLine{
        public List<PhotoFile> photos = new ArrayList<PhotoFile>();
        public int startIndex;
        public int rowIndex;
        public ImagesLine(List<PhotoFile> photos, int startIndex, int rowIndex){
            // The photos are copied into this line's own list, so clearing the caller's buffer
            // afterwards does not empty the row.
            this.photos.addAll(photos);
            this.startIndex = startIndex;
            this.rowIndex = rowIndex;
        }
    }
}
