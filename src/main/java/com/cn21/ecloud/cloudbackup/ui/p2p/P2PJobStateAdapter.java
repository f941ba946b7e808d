/*
 * Feeds a list with one row per P2P job state, using two row layouts. Codes 1 to 3 get a
 * processing row with an animated circle, percent progress and a phase message, and the rest get a
 * plain row with a state mark. getView picks the layout through getItemViewType, and inflates a
 * new row when a recycled one has the wrong holder type. It then fills the row through the
 * matching maskUp method. setJobStates swaps the whole array.
 */
package com.cn21.ecloud.cloudbackup.ui.p2p;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.R;
import com.cn21.ecloud.cloudbackup.api.p2p2.aidl.P2PJobState;

public class P2PJobStateAdapter extends BaseAdapter {

    // 任务状态为空闲或者成功
    public static final int ITEM_TYPE_NOT_PROCESSING = 0;
    // 任务状态为读取、传输、写入
    public static final int ITEM_TYPE_PROCESSING = 1;

    // Icons by job id, the same mapping as the switches in the create methods.
    private static final int[] JOB_ICONS = {
            R.drawable.cloudbackup_contact_3,
            R.drawable.cloudbackup_sms_3,
            R.drawable.cloudbackup_calllog_3,
            R.drawable.cloudbackup_calendar_01,
            R.drawable.cloudbackup_app_3,
            R.drawable.cloudbackup_image_3,
            R.drawable.cloudbackup_music_3
    };

    private LayoutInflater inflater;
    /**
     * The reference passed to the constructor or setter is stored as is. The setter does not call
     * notifyDataSetChanged, so the list redraws only when the caller triggers it.
     */
    private P2PJobState[] jobStates;

    public P2PJobStateAdapter(Context context, P2PJobState[] jobStates) {
        this.inflater = LayoutInflater.from(context);
        this.jobStates = jobStates;
    }

    public synchronized P2PJobState[] getJobStates() {
        return jobStates;
    }

    public synchronized void setJobStates(P2PJobState[] jobStates) {
        this.jobStates = jobStates;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        return getJobStates() == null ? 0 : getJobStates().length;
    }

    // 状态码: 0 空闲, 1 读取, 2 传输, 3 写入, 4 成功
    @Override
    public int getItemViewType(int position) {
        P2PJobState[] jobStates = getJobStates();
        P2PJobState state = jobStates[position];

        int stateCode = state.getState();
        // Example: state 2 gives ITEM_TYPE_PROCESSING, while 0, 4 and any unlisted code give
        // ITEM_TYPE_NOT_PROCESSING.
        if (stateCode == 1
                || stateCode == 2
                || stateCode == 3) {
            return ITEM_TYPE_PROCESSING;
        } else {
            return ITEM_TYPE_NOT_PROCESSING;
        }
    }

    @Override
    public Object getItem(int position) {
        return getJobStates()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);

        P2PJobState item = (P2PJobState) getItem(position);

        // A row is inflated here only when ListView has nothing to recycle.
        if (convertView == null) {
            switch (itemViewType) {
                case ITEM_TYPE_PROCESSING:
                    convertView = createProcessingTaskView(parent, item);
                    break;
                case ITEM_TYPE_NOT_PROCESSING:
                    convertView = createNotProcessingTaskView(parent, item);
                    break;
            }
        } else {
            // getViewTypeCount is not overridden, so it stays at BaseAdapter's default of one, and
            // ListView may hand back a row of either layout. The holder class in the tag
            // identifies the row's layout. A row whose layout does not fit the current state is
            // replaced by a freshly inflated one.
            int stateCode = item.getState();
            if (convertView.getTag() instanceof ProcessingTaskViewHolder) {
                if (!(stateCode == 1
                        || stateCode == 2
                        || stateCode == 3)) {
                    convertView = createNotProcessingTaskView(parent, item);
                    itemViewType = ITEM_TYPE_NOT_PROCESSING;
                }
            } else {
                if (stateCode == 1
                        || stateCode == 2
                        || stateCode == 3) {
                    convertView = createProcessingTaskView(parent, item);
                    itemViewType = ITEM_TYPE_PROCESSING;
                }
            }
        }

        // Fresh and recycled rows are both filled here, so the title, icon and state always
        // reflect the current item.
        switch (itemViewType) {
            case ITEM_TYPE_PROCESSING:
                maskUpProcessingTaskView(convertView, item);
                break;
            case ITEM_TYPE_NOT_PROCESSING:
                maskUpNotProcessingTaskView(convertView, item);
                break;
        }
        return convertView;
    }

    private void maskUpProcessingTaskView(View taskView, P2PJobState item) {
        ProcessingTaskViewHolder holder = (ProcessingTaskViewHolder) taskView.getTag();
        holder.titleText.setText(item.getName());
        setJobIcon(holder.iconImage, item.getJobId());
        // Example: 30 processed of 120 total gives 0.25, shown as 25%. The int cast truncates, so
        // 0.999 shows as 99%.
        double percent = (double) item.getProcessed() / (double) item.getTotal();
        int p = (int) (percent * 100);
        holder.progressText.setText(p + "%");

        // getView sends only codes 1 to 3 here, and each has its own message.
        switch (item.getState()) {
            case 1:
                holder.messageText.setText("正在读取");
                break;
            case 2:
                holder.messageText.setText("正在传输");
                break;
            case 3:
                holder.messageText.setText("正在写入");
                break;
        }
    }

    private void maskUpNotProcessingTaskView(View taskView, P2PJobState item) {
        NotProcessingTaskViewHolder holder = (NotProcessingTaskViewHolder) taskView.getTag();
        holder.titleText.setText(item.getName());
        setJobIcon(holder.iconImage, item.getJobId());
        // Code 0 clears the state text and removes the state image, since background resource 0
        // means none. Code 4 shows the completion text and success image.
        switch (item.getState()) {
            case 0:
                holder.stateText.setText("");
                holder.stateImage.setBackgroundResource(0);
                break;
            case 4:
                holder.stateText.setText("已完成");
                holder.stateImage.setBackgroundResource(R.drawable.cloudbackup_image_success);
                break;
        }
    }

    /**
     * A job id outside the table's range leaves the icon view unchanged instead of throwing.
     */
    private void setJobIcon(ImageView iconImage, int jobId) {
        if (jobId >= 0 && jobId < JOB_ICONS.length) {
            iconImage.setBackgroundResource(JOB_ICONS[jobId]);
        }
    }

    /**
     * Inflates the processing layout and caches its child views in a holder stored as the row's
     * tag, which getView later checks. It also starts the circle's frame animation, which requires
     * the circle's background to be an AnimationDrawable, or the cast throws.
     */
    private View createProcessingTaskView(ViewGroup parent, P2PJobState item) {
        View view = inflater.inflate(R.layout.cloudbackup_item_p2p_progress_task_processing, parent, false);
        ProcessingTaskViewHolder holder = new ProcessingTaskViewHolder();
        holder.titleText = (TextView) view.findViewById(R.id.cloudbackup_p2p_progress_task_title);
        holder.iconImage = (ImageView) view.findViewById(R.id.cloudbackup_p2p_progress_task_icon);
        holder.messageText = (TextView) view.findViewById(R.id.cloudbackup_p2p_progress_task_message);
        holder.circleImage = (ImageView) view.findViewById(R.id.cloudbackup_p2p_progress_task_circle);
        ((AnimationDrawable) holder.circleImage.getBackground()).start();
        holder.progressText = (TextView) view.findViewById(R.id.cloudbackup_p2p_progress_task_progress);

        // This is the same id-to-icon mapping as JOB_ICONS, and any id outside 0 to 6 leaves the
        // icon unset. The maskUp methods set the icon and title again on every draw.
        switch (item.getJobId()) {
            case 0:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_contact_3);
                break;
            case 1:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_sms_3);
                break;
            case 2:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_calllog_3);
                break;
            case 3:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_calendar_01);
                break;
            case 4:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_app_3);
                break;
            case 5:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_image_3);
                break;
            case 6:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_music_3);
                break;
        }
        holder.titleText.setText(item.getName());

        view.setTag(holder);
        return view;
    }

    /**
     * Builds the plain row the same way as the processing row, with a state text and image instead
     * of the circle and progress, and starts no animation.
     */
    private View createNotProcessingTaskView(ViewGroup parent, P2PJobState item) {
        View view = inflater.inflate(R.layout.cloudbackup_item_p2p_progress_task, parent, false);
        NotProcessingTaskViewHolder holder = new NotProcessingTaskViewHolder();
        holder.titleText = (TextView) view.findViewById(R.id.cloudbackup_p2p_progress_task_title);
        holder.iconImage = (ImageView) view.findViewById(R.id.cloudbackup_p2p_progress_task_icon);
        holder.stateText = (TextView) view.findViewById(R.id.cloudbackup_p2p_progress_task_state);
        holder.stateImage = (ImageView) view.findViewById(R.id.cloudbackup_p2p_progress_task_state_icon);

        switch (item.getJobId()) {
            case 0:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_contact_3);
                break;
            case 1:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_sms_3);
                break;
            case 2:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_calllog_3);
                break;
            case 3:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_calendar_01);
                break;
            case 4:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_app_3);
                break;
            case 5:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_image_3);
                break;
            case 6:
                holder.iconImage.setBackgroundResource(R.drawable.cloudbackup_music_3);
                break;
        }
        holder.titleText.setText(item.getName());

        view.setTag(holder);
        return view;
    }
}
