/*
 * Builds playlist rows for PlaybackItem entries and keeps the display state the rows read when
 * they are bound: which row is expanded, whether playback is running, and a selection range.
 * setPlaying and setExpandedPosition only change that state and setData reloads items, so rows
 * show a change the next time they are bound. createDataList wraps each item under the PLAY_ITEM
 * ordinal and resets the selection range to the item indices. createRenderers registers
 * MusicItemFactory under that same ordinal. Row clicks go to a MusicItemListener for item, expand
 * and delete actions.
 */
package com.cn21.ecloud.ui.listworker;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.music.PlaybackItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListWorker extends AbstractListWorker {
    List<PlaybackItem> musicList;
    DefaultSelectionState selection;
    private Context mContext;
    private MusicItemListener listener;
    private boolean playing = false;
    /**
     * Index of the row whose delete area is shown, or -1 when no row is expanded.
     */
    int expandedPosition = -1;

    public MusicListWorker(Context context, ArrayList<PlaybackItem> musicList, MusicItemListener listener) {
        this.mContext = context;
        this.listener = listener;
        this.musicList = musicList;
        // Starts with an empty range of -1 to -1 until items are loaded.
        selection = new DefaultSelectionState(-1, -1, null);
        reloadData();
        reloadRenderers();
    }

    public static enum PlayItemType {
        PLAY_ITEM
    }

    /**
     * Only stored here. Rows already on screen keep their icon until they are bound again.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setExpandedPosition(int position) {
        expandedPosition = position;
    }

    public void setData(List<PlaybackItem> musicList) {
        this.musicList = musicList;
        reloadData();
    }

    public void deselectAll() {
        // Clears the active flag on every item. No reload happens here.
        for (PlaybackItem item : musicList) {
            item.setActive(false);
        }
    }

    @Override
    public List<Item> createDataList() {
        List<Item> items = new ArrayList<Item>();

        if (musicList == null) {
            return items;
        }
        for (PlaybackItem music : musicList) {
            Item item = new Item();
            item.type = PlayItemType.PLAY_ITEM.ordinal();
            item.obj = music;
            items.add(item);
        }

        // The selection range follows the item count: three songs give reset(0, 2, null), and an
        // empty list gives -1 to -1.
        if (items.isEmpty()) {
            selection.reset(-1, -1, null);
        } else {
            selection.reset(0, items.size() - 1, null);
        }

        return items;
    }

    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> rendererHashMap = new HashMap<Integer, ItemRenderer>();

        ItemRenderer messageItemRenderer = new MusicItemFactory(listener);
        rendererHashMap.put(PlayItemType.PLAY_ITEM.ordinal(), messageItemRenderer);
        return rendererHashMap;
    }

    class MusicItemFactory implements ItemRenderer {
        /**
         * The listener handed in by createRenderers. This is the one the row click handler and
         * bindView call.
         */
        MusicItemListener listener;

        public MusicItemFactory(MusicItemListener listener) {
            this.listener = listener;
        }

        @Override
        public View createView(int viewType, ViewGroup parent) {
            LayoutInflater inflate = LayoutInflater.from(mContext);
            View view = inflate.inflate(R.layout.music_play_list_item, null, false);
            MusicViewHolder holder = new MusicViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindItemView(View view, Object item, ViewGroup parent, final int position) {
            final PlaybackItem music = (PlaybackItem) item;
            final MusicViewHolder holder = (MusicViewHolder) view.getTag();
            // At most one row is expanded. The matching row shows the hide button, the divider and
            // the delete area; every other row hides them.
            if (expandedPosition == position) {
                holder.mMusicExtendBtn.setImageResource(R.drawable.item_hide_bt);
                holder.expandLine.setVisibility(View.VISIBLE);
                holder.mMusicDeleteRlyt.setVisibility(View.VISIBLE);
            } else {
                holder.mMusicDeleteRlyt.setVisibility(View.GONE);
                holder.expandLine.setVisibility(View.GONE);
                holder.mMusicExtendBtn.setImageResource(R.drawable.item_extend_bt);
            }
            holder.mSongNameTxt.setText(music.file.name);
            // Positions are zero-based, so the first row shows 1.
            holder.mPositionTxt.setText(position + 1 + "");
            // The static frame is set first on every bind, so a reused view does not keep an
            // animated background from an earlier row.
            holder.mPlayingIcon.setBackgroundResource(R.drawable.music_play_animotion01);
            if (music.isActive()) {
                holder.mPositionTxt.setVisibility(View.GONE);
                holder.mPlayingIcon.setVisibility(View.VISIBLE);
                // Only the active row animates, and only while playing. The cast requires
                // music_play_animotion to be an animation drawable.
                if (playing) {
                    holder.mPlayingIcon.setBackgroundResource(R.drawable.music_play_animotion);
                    AnimationDrawable background = (AnimationDrawable) holder.mPlayingIcon.getBackground();
                    background.start();
                }
            } else {
                holder.mPositionTxt.setVisibility(View.VISIBLE);
                holder.mPlayingIcon.setVisibility(View.GONE);
            }
            // One handler is created per bind and shared by the three clickable views. It captures
            // this row's item and position.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.music_delete_rlyt:
                            listener.onDeleteClick(music);
                            break;
                        case R.id.music_extend_btn:
                        case R.id.music_extend_rllt:
                            // Toggles expansion. With row 2 expanded, tapping row 2 sets -1 and
                            // tapping row 5 sets 5. The listener then receives the tapped
                            // position.
                            if (expandedPosition != position) {
                                expandedPosition = position;
                            } else {
                                expandedPosition = -1;
                            }
                            listener.onExpandClick(position);
                            break;
                        default:
                            break;
                    }
                }
            };
            holder.mMusicExtendBtn.setOnClickListener(onClickListener);
            holder.mMusicExtendRlt.setOnClickListener(onClickListener);
            holder.mMusicDeleteRlyt.setOnClickListener(onClickListener);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent, Object item) {
            PlaybackItem music = (PlaybackItem) item;
            // Forwards the item to the listener when one was given.
            if (listener != null) {
                listener.onItemClick(music);
            }
        }
    }

    public static interface MusicItemListener {
        public void onItemClick(PlaybackItem music);

        public void onExpandClick(int position);

        public void onDeleteClick(PlaybackItem music);
    }

    /**
     * ButterKnife.inject fills these fields in the constructor by looking up each annotated id in
     * the row view.
     */
    class MusicViewHolder {
        @InjectView(R.id.position_text)
        TextView mPositionTxt;
        @InjectView(R.id.playing_icon)
        ImageView mPlayingIcon;
        @InjectView(R.id.song_name_txt)
        TextView mSongNameTxt;
        @InjectView(R.id.music_extend_btn)
        ImageView mMusicExtendBtn;
        @InjectView(R.id.music_extend_rllt)
        RelativeLayout mMusicExtendRlt;
        @InjectView(R.id.music_delete_rlyt)
        RelativeLayout mMusicDeleteRlyt;
        @InjectView(R.id.music_delete_icon)
        ImageView mMusicDeleteIcon;
        @InjectView(R.id.expand_line)
        View expandLine;

        public MusicViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
