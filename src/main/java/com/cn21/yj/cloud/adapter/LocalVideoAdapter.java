/*
 * Shows locally stored recordings, one row per LocalVideo with its start time, end time and
 * duration. Taps report the row position to the LocalVideoClickListener. getItemViewType returns 0
 * for every position and getItemCount counts only videos, so every row uses the video layout.
 */
package com.cn21.yj.cloud.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.cloud.model.LocalVideo;

import java.util.List;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.LocalVideoHolder> {

    private List<LocalVideo> videos;
    private LocalVideoClickListener listener;

    /**
     * The list may be null; getItemCount then reports 0 and nothing is bound.
     */
    public LocalVideoAdapter(List<LocalVideo> videos) {
        this.videos = videos;
    }

    @Override
    public LocalVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocalVideoHolder holder;
        // Type 0 inflates a video row. Any other type inflates the footer layout, with a holder
        // whose fields stay null.
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.yj_history_video_list, parent, false);
            holder = new LocalVideoHolder(view, 0);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.yj_recyclerview_footview, parent, false);
            holder = new LocalVideoHolder(view, 1);
        }

        return holder;
    }

    public void setListener(LocalVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(LocalVideoHolder holder, final int position) {
        if(position < videos.size()) {
            LocalVideo video = videos.get(position);

            holder.startTime.setText(video.startTime);
            holder.endTime.setText(video.endTime);
            holder.duration.setText(video.duration);

            // The position is captured on each bind, so the listener reports the row's current
            // index.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    /**
     * Replaces the list with the caller's instance and rebinds every row.
     */
    public void setVideos(List<LocalVideo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public static class LocalVideoHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView thumbnail;
        TextView startTime;
        TextView endTime;
        TextView duration;

        public LocalVideoHolder(View itemView, int type) {
            super(itemView);

            // Views are looked up only for type 0; the footer type leaves root, thumbnail and the
            // text fields null.
            if(type == 0) {
                root = itemView;
                startTime = (TextView) itemView.findViewById(R.id.yj_history_vdeo_startTime);
                endTime = (TextView) itemView.findViewById(R.id.yj_history_vdeo_endTime);
                duration = (TextView) itemView.findViewById(R.id.yj_history_video_duration);
                thumbnail = (ImageView) itemView.findViewById(R.id.yj_history_vdeo_image);
            }
        }
    }

    public interface LocalVideoClickListener {
        void onItemClick(int loc);
    }
}
