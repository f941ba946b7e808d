/*
 * Shows effect choices in a RecyclerView. Adapter position 0 is a fixed "无特效" (no effect) entry,
 * and each later position shows decorations.get(position - 1). When a row is bound, its adapter
 * position is stored as the row's view tag. The adapter itself listens for clicks on every row and
 * passes that tag to the OnItemClickListener. The selection highlight follows selectedIndex, and
 * setSelectedIndex rebinds every row.
 */
package com.cn21.videolib.player.decoration;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ecloud.family.R;
import com.cn21.videolib.model.DecorationItem;
import com.cn21.videolib.player.effect.ImageLoader;

import java.util.List;

public class DecorationAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context mContext;
    private List<DecorationItem> decorations;
    /**
     * Holds only the most recently inflated row.
     */
    private View rootView;
    private OnItemClickListener itemClickListener;
    /**
     * This is an adapter position, so the default 0 highlights the no-effect entry.
     */
    private int selectedIndex = 0;

    private ImageLoader imageLoader;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    
    public DecorationAdapter(Context context, List<DecorationItem> decorations) {
        this.mContext = context;
        this.decorations = decorations;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DecorationHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    public DecorationHolder inflateItem(ViewGroup parent, int viewType) {
        // viewType is ignored, so every position uses the same row layout.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_tx, null);
        DecorationHolder holder = new DecorationHolder(rootView);
        // The adapter is the listener for every row, and onClick tells rows apart by their tag.
        rootView.setOnClickListener(this);
        return holder;
    }

    public void bindItem(DecorationHolder holder, int position) {
        // Stored as an adapter position, not a list index; onClick reads it back.
        holder.itemView.setTag(position);
        // Set on every bind so a recycled row does not keep an old highlight.
        holder.selectionView.setSelected(selectedIndex == position);
        // 第0项为“无特效”
        if (position == 0) {
            holder.nameView.setText("无特效");
            holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.thumbnailView.setBackgroundResource(R.drawable.tx_item_default_bg);
            holder.thumbnailView.setImageResource(R.drawable.preview_select_none);
            return;
        }

        // Shifts to a list index, for example adapter position 3 maps to decorations.get(2).
        position--;
        DecorationItem texie = decorations.get(position);
        holder.nameView.setText(texie.name);
        holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // List indexes 0 to 5 (adapter positions 1 to 6) always get bundled drawables, whatever
        // their thumbnailUrl holds. Only index 6 and later load from the URL.
        switch (position) {
            case 0:
                imageLoader.loadResource(mContext, R.drawable.black_white_thumnail, holder.thumbnailView, 5);
                break;
            case 1:
                imageLoader.loadResource(mContext, R.drawable.merry_christmas_thumnail, holder.thumbnailView, 5);
                break;
            case 2:
                imageLoader.loadResource(mContext, R.drawable.older_film_thumnail, holder.thumbnailView, 5);
                break;
            case 3:
                imageLoader.loadResource(mContext, R.drawable.ziyouhuanmeng_thumnail, holder.thumbnailView, 5);
                break;
            case 4:
                imageLoader.loadResource(mContext, R.drawable.lvxing_thumnail, holder.thumbnailView, 5);
                break;
            case 5:
                imageLoader.loadResource(mContext, R.drawable.sun_thumnail, holder.thumbnailView, 5);
                break;
            default:
                // With an empty or null URL, no load is started.
                if (!TextUtils.isEmpty(texie.thumbnailUrl)) {
                    imageLoader.loadUrl(mContext, texie.thumbnailUrl, holder.thumbnailView, 5);
                }
                break;
        }
    }

    /**
     * Looks up the thumbnail, selection marker and name views once per row.
     */
    public static class DecorationHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public ImageView selectionView;
        public TextView nameView;

        public DecorationHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.preview_item_img);
            selectionView = (ImageView) itemView.findViewById(R.id.preview_item_side);
            nameView = (TextView) itemView.findViewById(R.id.preview_item_name);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the no-effect entry; 6 decorations give 7 rows, and a null list gives just
        // the single entry.
        return decorations != null ? decorations.size() + 1 : 1;
    }

    public void setSelectedIndex(int index){
        selectedIndex = index;
        // A full refresh rebinds both the old and the new selected row.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if(itemClickListener!=null){
            // The tag is the adapter position, so the listener gets 0 for no effect and list index
            // + 1 for a decoration.
            itemClickListener.onItemClick(view, (int)view.getTag());
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
