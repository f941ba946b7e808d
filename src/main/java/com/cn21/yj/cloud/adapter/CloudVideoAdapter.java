/*
 * Shows cloud recordings in a grid, one row per CloudVideo with its start time, duration and a
 * thumbnail loaded through ImageLoader. Taps report only the row position to the
 * CloudVideoClickListener, so the caller looks the video up in its own list. Only one row type
 * exists. setVideos replaces the list and rebinds every row.
 */
package com.cn21.yj.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.util.ImageLoader;
import com.cn21.yj.cloud.model.CloudVideo;

import java.util.List;

public class CloudVideoAdapter extends RecyclerView.Adapter<CloudVideoAdapter.CloudVideoHolder> {

    private Context context;
    private List<CloudVideo> videos;

    private CloudVideoClickListener listener;

    public CloudVideoAdapter(Context context, List<CloudVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public CloudVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yj_history_video_grid_list, parent, false);
        return new CloudVideoHolder(view, 0);
    }

    public void setOnItemClickListener(CloudVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CloudVideoHolder holder, final int position) {
        if(position < videos.size()) {
            CloudVideo video = videos.get(position);

            // Keeps only the first five characters of the start time, so a value such as 08:15:30
            // shows as 08:15. A null start time shows as an empty string, and a non-null value
            // shorter than five characters throws.
            String timeStr = (video.startTime == null ? "" : video.startTime.substring(0, 5));
            holder.startTime.setText(context.getResources().getString(R.string.yj_text_start_time) + timeStr);
            holder.duration.setText(video.continuedTime);

            // A fresh listener is set on each bind so that it captures the position this row is
            // now showing.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

            ImageLoader.loadWithDefault(context, video.iconUrl, holder.thumbnail);
        }
    }

    public void setVideos(List<CloudVideo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound until videos are supplied.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public static class CloudVideoHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView thumbnail;
        TextView startTime;
        TextView duration;

        public CloudVideoHolder(View itemView, int type) {
            super(itemView);

            // Views are looked up only for type 0, the type onCreateViewHolder always passes. Any
            // other type leaves every field null.
            if(type == 0) {
                root = itemView;
                startTime = (TextView) itemView.findViewById(R.id.yj_history_vdeo_startTime);
                duration = (TextView) itemView.findViewById(R.id.yj_history_video_duration);
                thumbnail = (ImageView) itemView.findViewById(R.id.yj_history_vdeo_image);
            }
        }
    }

    public interface CloudVideoClickListener {
        void onItemClick(int position);
    }
}
