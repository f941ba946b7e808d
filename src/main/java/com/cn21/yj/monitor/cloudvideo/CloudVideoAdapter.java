/*
 * Lists cloud videos in a RecyclerView with one trailing "more" cell. Every cell is inflated from
 * the same layout and then configured per type in onBindViewHolder. Video cells store their
 * position as the view tag, so the shared click listener can look up the video and pass its id and
 * name to OnVideoClickListener. The more cell forwards to onMoreClick, and setVideos replaces the
 * list and redraws everything.
 */
package com.cn21.yj.monitor.cloudvideo;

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

import java.util.ArrayList;
import java.util.List;

public class CloudVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CloudVideo> videos = new ArrayList<>();
    private Context          context;
    private OnVideoClickListener listener;

    public void setClickListener(OnVideoClickListener clickListener) {
        this.listener = clickListener;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag set during binding is the index into videos, e.g. tag 2 selects the
                // third video.
                int            position = (int) v.getTag();
                final CloudVideo video    = videos.get(position);
                listener.onVideoClick(video.fileId, video.filename);
            }
        }
    };
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onMoreClick();
        }
    };

    public CloudVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored as given, without copying; a null list would fail in getItemCount.
     */
    public void setVideos(List<CloudVideo> videos) {
        this.videos = videos;
        this.notifyDataSetChanged();
    }

    /**
     * One extra trailing item ("more") is shown when the list is not empty.
     */
    @Override
    public int getItemCount() {
        return videos.size() == 0 ? 0 : videos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the last position. Example: with 3 videos the count is 4, positions 0 to 2 are
        // videos and position 3 is more.
        if (getItemCount() != 0 && position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        int             itemType        = getItemViewType(position);
        if (itemType == 1) {
            CloudVideo video = videos.get(position);
            ImageLoader.loadWithDefaultCrop(context, video.iconUrl, videoViewHolder.previewImage);
            videoViewHolder.durationText.setText(video.continuedTime);
            videoViewHolder.durationText.setVisibility(View.VISIBLE);
            // Shows the first five characters of startTime, so the text must be at least five
            // characters long or substring throws.
            videoViewHolder.startTimeText.setText(video.startTime.substring(0, 5));
            videoViewHolder.startTimeText.setVisibility(View.VISIBLE);
            // The first cell hides its left timeline segment.
            if (position == 0)
                videoViewHolder.leftTimeLine.setVisibility(View.GONE);
            else
                videoViewHolder.leftTimeLine.setVisibility(View.VISIBLE);
            videoViewHolder.rootView.setTag(position);
            videoViewHolder.rootView.setOnClickListener(itemClickListener);
        } else if (itemType == 2) {
            videoViewHolder.previewImage.setImageResource(R.drawable.yj_machine_control_cloud_video_more);
            videoViewHolder.durationText.setVisibility(View.GONE);
            videoViewHolder.startTimeText.setVisibility(View.GONE);
            // The more cell hides both texts and the right timeline; only its preview image is
            // clickable.
            videoViewHolder.rightTimeLine.setVisibility(View.GONE);
            videoViewHolder.previewImage.setOnClickListener(moreClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yj_machine_control_cloud_video_item, parent, false);
        return new VideoViewHolder(parentView);
    }

    /**
     * Holds the views of the shared item layout, used for both video and more cells.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private View      rootView;
        private ImageView previewImage;
        private TextView  durationText;
        private TextView  startTimeText;
        private View      leftTimeLine;
        private View      rightTimeLine;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            previewImage = (ImageView) itemView.findViewById(R.id.video_preview);
            durationText = (TextView) itemView.findViewById(R.id.video_duration);
            startTimeText = (TextView) itemView.findViewById(R.id.video_start_time);
            leftTimeLine = itemView.findViewById(R.id.video_time_line_left);
            rightTimeLine = itemView.findViewById(R.id.video_time_line_right);
        }

    }

    /**
     * onVideoClick receives the video's fileId and filename.
     */
    public interface OnVideoClickListener {
        void onVideoClick(String videoId, String videoName);

        void onMoreClick();
    }

}
