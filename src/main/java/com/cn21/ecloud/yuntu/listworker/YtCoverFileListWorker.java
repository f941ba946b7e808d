/*
 * Groups album cover beans into rows of at most three for a list adapter, sizes each cell from the
 * screen width, and loads each cover image with Glide. createDataList wraps each group in a
 * CoverRow item. CoverImgsAdapter inflates a row, keeps an ImgsViewHolder as the view's tag, and
 * binds a CoverRow to it; a click reports the cover and its index in the whole list. The sizes are
 * final and set in the constructor, setData rebuilds only the rows, and the renderer casts the
 * context, so it must be a BaseActivity.
 */
package com.cn21.ecloud.yuntu.listworker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.thumbnail.ThumbNailCanceller;
import com.cn21.ecloud.common.thumbnail.ThumbNailLoaderAgent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.smartphoto.netapi.bean.TagCoverList;
import com.cn21.ecloud.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云图 专辑封面 listworker
 */
public class YtCoverFileListWorker extends AbstractListWorker {

    /**
     * Cell sizes in pixels. With density 2 and screen width 1080: spacing = (int)160.5 = 160,
     * itemWidth = 920 / 3 = 306, labelHeight = (int)46.5 = 46, itemHeight = 352, and imageSize
     * stays 306 so each image is square.
     */
    public final int itemWidth;
    public final int itemHeight;
    public final float density;
    public final int spacing; //左右图片外边距和
    public final int imageSize;//图片尺寸
    public final int labelHeight; //标签区域高度
    public enum ViewType {
        IMAGES_LINE
    }
    private Context mContext;
    private int mType;
    /**
     * mType is compared with these two values when labels are bound; any other type leaves the
     * label text as it was.
     */
    public static int TYPE_FIRST = 0x001,TYPE_SECOND = 0x002;
    private List<TagCoverList.CoverBean> covers;
    private OnCoverClickListener listener;

    public YtCoverFileListWorker(Context mContext, int type, List<TagCoverList.CoverBean> covers, OnCoverClickListener listener) {
        this.mContext = mContext;
        mType = type;
        this.covers = covers;
        this.listener = listener;
        //计算3张图边距
        density = this.mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds the dp-to-pixel value to the nearest pixel instead
        // of truncating it.
        spacing =  (int)(80 * density + 0.5f);
        labelHeight =  (int)(23 * density + 0.5f);
        // Integer division, so up to two leftover pixels are dropped across the row.
        itemWidth = (AppState.screenWidth - spacing) / 3;
        itemHeight =  itemWidth + labelHeight; //图片宽度 ＋ 标签高度
        imageSize = itemWidth;
        // Runs only after every field is assigned, because the overrides below read covers,
        // listener and the computed sizes.
        reloadData();
        reloadRenderers();
    }

    /**
     * Only reloadData is called, so the existing renderers and their listener are kept.
     */
    public void setData(List<TagCoverList.CoverBean> covers){
        this.covers = covers;
        reloadData();
    }

    @Override
    public List<Item> createDataList() {
        List<Item> items = new ArrayList<Item>();
        // A null list yields no rows rather than an exception.
        if (covers == null) {
            return items;
        }
        int offset = 0;
        int row = 0;
        // One buffer is reused for every row; CoverRow copies its contents, so clearing it
        // afterwards leaves the finished row intact.
        List<TagCoverList.CoverBean> listData = new ArrayList<TagCoverList.CoverBean>(3);
        for (final TagCoverList.CoverBean localFile : covers){
            listData.add(localFile);

            // Example: 7 covers give rows with startIndex 0, 3 and 6 and row numbers 0, 1 and 2;
            // the seventh cover is left over for the check below.
            if (listData.size() == 3) {
                Item item = new Item();
                item.type = ViewType.IMAGES_LINE.ordinal();
                item.obj = new CoverRow(listData, offset, row);
                items.add(item);
                offset += listData.size();
                listData.clear();
                row++;
            }
        }
        // Emits the final partial row of one or two covers, so no trailing cover is lost.
        if (listData.size() > 0) {
            Item item = new Item();
            item.type = ViewType.IMAGES_LINE.ordinal();
            item.obj = new CoverRow(listData, offset, row);
            items.add(item);
            offset += listData.size();
            listData.clear();
        }
        return items;
    }

    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> renderers = new HashMap<Integer, ItemRenderer>();
        renderers.put(ViewType.IMAGES_LINE.ordinal(), new CoverImgsAdapter(listener));
        renderers.put(ViewType.IMAGES_LINE.ordinal()+1, new CoverImgsAdapter(listener));
        return renderers;
    }

    /**
     * startIndex is the first cover's position in the full list, used for click positions; row is
     * the row number, used to choose placeholder colours.
     */
    public static class CoverRow {
        public List<TagCoverList.CoverBean> covers = new ArrayList<TagCoverList.CoverBean>();
        public int row;
        public int startIndex;
        public CoverRow(List<TagCoverList.CoverBean> list, int startIndex, int row) {
            covers.addAll(list);
            this.startIndex = startIndex;
            this.row = row;
        }
    }

    public interface OnCoverClickListener {
        void onCoverClick(TagCoverList.CoverBean localFile, int position);
    }

    /**
     * Each instance builds a ThumbNailLoaderAgent from the activity's executor and cancel
     * controller, so mContext must be a BaseActivity or the cast throws ClassCastException.
     */
    class CoverImgsAdapter implements ItemRenderer {

        ThumbNailCanceller imageLoader;
        OnCoverClickListener listener;

        public CoverImgsAdapter(OnCoverClickListener listener) {
            this.listener = listener;
            this.imageLoader = new ThumbNailLoaderAgent(((BaseActivity)(mContext)).getPicExcutor(),
                    ((BaseActivity)(mContext)).getAutoCancelController());
        }

        @Override
        public View createView(int position, ViewGroup parent) {
            // Inflated without a parent, so the layout root's size attributes do not apply; the
            // cell and image sizes are set explicitly below.
            final View view = LayoutInflater.from(mContext).inflate(R.layout.yt_cover_imgs, null, false);
            final ImgsViewHolder holder = new ImgsViewHolder(view);

            // The first cell gets new params without a margin. Cells 1 and 2 keep their layout
            // params, which must be RelativeLayout.LayoutParams for the cast, and get a 20dp left
            // margin plus the same size.
            holder.getLayout(0).setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,itemHeight));
            holder.getImageView(0).setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
            for(int i=1; i<3; i++){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getLayout(i).getLayoutParams();
                params.setMargins(CommonUtils.dp2px(mContext, 20.0f), 0, 0, 0);
                params.width = itemWidth;
                params.height = itemHeight;
                holder.getImageView(i).setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
            }

            view.setTag(holder);
            return view;
        }

        @Override
        public void bindItemView(View view, Object object, ViewGroup parent, int position) {
            CoverRow row = (CoverRow) object;
            // The holder is the tag that createView set.
            ImgsViewHolder holder = (ImgsViewHolder) view.getTag();
            holder.row = row;
            // Hides all three cells first, so a reused view bound to a short last row shows no
            // stale covers in its empty cells.
            for (int i = 0; i < 3; i++) {
                holder.getImageView(i).setVisibility(View.INVISIBLE);
                holder.getTextView(i).setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < row.covers.size(); i++) {
                final TagCoverList.CoverBean cover = row.covers.get(i);
                final int itemIndex = row.startIndex + i;
                final ImageView imageView = holder.getImageView(i);
                TextView textView = holder.getTextView(i);
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                // The check uses getFileId, but the image is loaded by getCoverFileId. A failing
                // check leaves the cell visible and clickable with its previous image and text.
                if (cover != null && cover.getFileId() != null) {
                    // The row number and the column choose the placeholder colour for this cell.
                    loadCover(imageView, FamilyUrls.familyCoverUrl(cover.getCoverFileId()), cover.getCoverFileId(), row.row, i);
                    if(mType  == TYPE_FIRST){
                        // An empty class name is replaced by a single space.
                        textView.setText(TextUtils.isEmpty(cover.getClassName())?" ":cover.getClassName());
                    }else if(mType  == TYPE_SECOND){
                        textView.setText(TextUtils.isEmpty(cover.getClassName())?" ":cover.getClassName());
                    }
                }
                // The position is the index in the whole list. For example, the second cover of a
                // row that starts at 6 reports 7.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCoverClick(cover, itemIndex);
                        }
                    }
                });
            }
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent, Object obj) {

        }

        /**
         * 封面预览图优化
         */
        private void loadCover(final ImageView imageView, String url, final long coverFileId,
                               int row, int column) {
            // The tag holds the coverFileId last requested for this view. If the same id comes
            // back, the method returns, so rebinding does not restart the load or flash the
            // placeholder. The cast unboxes the tag, so the ids are compared by value.
            Object tag = imageView.getTag();
            if (tag instanceof Long && (Long) tag == coverFileId) {
                return;
            }
            final Drawable placeHolderDrawable = pickPlaceholder(row, column);
            imageView.setImageDrawable(placeHolderDrawable);
            // The tag is set before the request starts, so both callbacks can tell whether the
            // view still shows this cover.
            imageView.setTag(Long.valueOf(coverFileId));

            SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> glideTarget = new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>(itemWidth, itemWidth) {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                    // The view may have been rebound to another cover while this load ran, so a
                    // result for an older id is dropped.
                    Object tag = imageView.getTag();
                    if (tag instanceof Long && (Long) tag == coverFileId) {
                        imageView.setImageDrawable(resource);
                        // An animated drawable such as a GIF does not play until it is started.
                        if (resource.isAnimated()) {
                            resource.start();
                        }
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Object tag = imageView.getTag();
                    if (tag instanceof Long && (Long) tag == coverFileId) {
                        // 绕过socketTimeOut的setDrawable，不加载errorDrawable
                        if (!(e instanceof SocketTimeoutException)) {
                            imageView.setImageDrawable(errorDrawable);
                        }
                        // Clearing the tag lets the next bind of this cover try again instead of
                        // returning early.
                        imageView.setTag(null);
                    }
                }
            };
            // SOURCE disk caching keeps the downloaded original. album_error_photo is the error
            // image passed to onLoadFailed.
            Glide.with(mContext)
                    .load(url)
                    .crossFade()
                    .error(R.drawable.album_error_photo)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(placeHolderDrawable)
                    .into(glideTarget);
        }

        /**
         * Row parity picks a pattern and the column picks a number from 1 to 3 in it, so
         * neighbouring cells and rows get different colours. For example, row 0 column 0 gives 3
         * (day_view_bg_4) and row 1 column 0 gives 2 (day_view_bg_3). column must be 0 to 2.
         */
        private Drawable pickPlaceholder(int row, int column) {
            int[][] rows = {
                    {3, 2, 1},
                    {2, 1, 3}
            };
            int r = rows[row % 2][column];

            int[] id = {R.color.day_view_bg_2,
                    R.color.day_view_bg_3,
                    R.color.day_view_bg_4};
            return mContext.getResources().getDrawable(id[r - 1]);
        }
    }

    /**
     * ButterKnife.inject fills the annotated fields from the row view in the constructor. The
     * three getters map index 0 to 2 onto the three cells, and row is set on each bind.
     */
    public class ImgsViewHolder {
        public YtCoverFileListWorker.CoverRow row;
        @InjectView(R.id.yt_img1_cover1)
        RelativeLayout rlLocImgs1;
        @InjectView(R.id.yt_img1_cover2)
        RelativeLayout rlLocImgs2;
        @InjectView(R.id.yt_img1_cover3)
        RelativeLayout rlLocImgs3;

        @InjectView(R.id.yt_img1_src)
        public ImageView showImg1;
        @InjectView(R.id.yt_img2_src)
        public ImageView showImg2;
        @InjectView(R.id.yt_img3_src)
        public ImageView showImg3;
        @InjectView(R.id.yt_img1_text)
        TextView textImg1;
        @InjectView(R.id.yt_img2_text)
        TextView textImg2;
        @InjectView(R.id.yt_img3_text)
        TextView textImg3;

        List<WeakReference<Cancelable>> cancelables = new ArrayList<WeakReference<Cancelable>>();

        public ImgsViewHolder(View v) {
            ButterKnife.inject(this, v);
        }

        /**
         * An index outside 0 to 2 returns null, and the callers above would then throw when they
         * use it.
         */
        ImageView getImageView(int i) {
            switch (i) {
                case 0:
                    return showImg1;
                case 1:
                    return showImg2;
                case 2:
                    return showImg3;
            }
            return null;
        }
        TextView getTextView(int i){
            switch (i) {
                case 0:
                    return textImg1;
                case 1:
                    return textImg2;
                case 2:
                    return textImg3;
            }
            return null;
        }
        RelativeLayout getLayout(int i){
            switch (i) {
                case 0:
                    return rlLocImgs1;
                case 1:
                    return rlLocImgs2;
                case 2:
                    return rlLocImgs3;
            }
            return null;
        }
    }

}
