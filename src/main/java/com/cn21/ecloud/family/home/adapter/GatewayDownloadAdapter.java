/*
 * Feeds a list of remote download tasks into a list view and turns taps into callbacks. getView
 * recycles rows through a ViewHolder stored in the view tag. It draws the file icon, name, size
 * and a status chosen from the task's status code. It shows either a selection mark or an expand
 * area, depending on whether the selection state is in selection mode. At most one row is expanded
 * at a time; this is tracked in expandedPosition and toggled before the listener is told.
 * getSelectedTasks maps the selection state's chosen indexes back to tasks in the current list.
 */
package com.cn21.ecloud.family.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.sdk.family.netapi.bean.DeviceTaskInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GatewayDownloadAdapter extends BaseAdapter {

    // 点击条目回调接口
    private DownloadActionListener listener;

    // 下载列表
    private List<DeviceTaskInfo> taskList;

    /**
     * Holds selection mode and the chosen row indexes; its index range is fixed from the list size
     * given to the constructor.
     */
    private DefaultSelectionState selectionManager;

    // 当前显示激活项
    private int expandedPosition = -1;

    private Context mContext;

    public GatewayDownloadAdapter(Context context,List<DeviceTaskInfo> taskList,DownloadActionListener listener){
        this.mContext = context;
        this.taskList = taskList;
        this.listener = listener;

        // The list must not be null here, since isEmpty is called on it. An empty list gives the
        // range -1..-1; otherwise the range is 0..size-1, so 3 tasks give 0..2.
        if(taskList.isEmpty()){
            selectionManager = new DefaultSelectionState(-1,-1,null);
        }else{
            selectionManager = new DefaultSelectionState(0,taskList.size()-1,null);
        }
    }

    @Override
    public Object getItem(int i) {
        return (taskList ==null) ? null : taskList.get(i);
    }

    @Override
    public int getCount() {
        return (taskList == null) ? 0 : taskList.size();
    }

    /**
     * Replaces only the list: the selection range from the constructor and expandedPosition are
     * kept, and nothing here asks the view to redraw.
     */
    public void setData(List<DeviceTaskInfo> taskList){
        this.taskList = taskList;
    }

    public DefaultSelectionState getSelectionManager() {
        return selectionManager;
    }

    /**
     * Collapses any expanded row; the change shows on screen at the next getView pass.
     */
    public void clearExpandedPosition(){
        expandedPosition = -1;
    }

    /**
     * Walks the selected indexes and keeps only those below the current list size, so indexes
     * beyond a shorter list are dropped. For example, with 4 tasks and selection [1, 6], only task
     * 1 is returned. A null list yields an empty result.
     */
    public List<DeviceTaskInfo> getSelectedTasks() {
        List<DeviceTaskInfo> taskList = new ArrayList<DeviceTaskInfo>(5);
        List<Integer> selectedPoss = selectionManager.getSelectedItems();
        int taskCount = this.taskList != null ? this.taskList.size() : 0;
        for (Integer pos : selectedPoss) {
            if (pos < taskCount && this.taskList != null) {
                taskList.add(this.taskList.get(pos));
            }
        }
        return taskList;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final DeviceTaskInfo deviceTaskInfo;

        // With no list there is nothing to draw, and null is returned instead of a row.
        if(taskList == null){
            return null;
        }else{
            deviceTaskInfo = taskList.get(position);
        }

        // A new row is inflated only when the list view has none to reuse; otherwise the holder is
        // read back from the tag set here.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yme_remote_download_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // 初始化展示信息
        if(deviceTaskInfo.fileName != null){
            // 文件图标
            holder.remoteFileIcon.setImageResource(FileIconHelper.getInstance().getFileIcon(deviceTaskInfo.fileName));
            // 文件名
            holder.remoteFileNameTv.setText(deviceTaskInfo.fileName);
        }

        // Sizes of 0 or less leave the size text as it was, which on a recycled row is the
        // previous task's text.
        if(deviceTaskInfo.fileSize > 0){
            holder.fileSize.setText(formatFileSize(deviceTaskInfo.fileSize));
        }

        // Status 1 (waiting) and status 2 (downloading) allow pause and delete. Statuses 3 and 4
        // both show paused and allow start and delete. Status 7 shows finished and allows only
        // delete. Any other code leaves the icon, text and buttons as the recycled row last had
        // them.
        if(deviceTaskInfo.status == 1){
            holder.fileStatusImg.setImageResource(R.drawable.transport_wait);
            holder.fileStatusTv.setText("待下载");
            holder.startLayout.setEnabled(false);
            holder.pauseLayout.setEnabled(true);
            holder.deleteLayout.setEnabled(true);
        }else if(deviceTaskInfo.status == 2){
            holder.fileStatusImg.setImageResource(R.drawable.transport_downloading);
            holder.fileStatusTv.setText("下载中");
            holder.startLayout.setEnabled(false);
            holder.pauseLayout.setEnabled(true);
            holder.deleteLayout.setEnabled(true);
        }else if(deviceTaskInfo.status == 3 ||
                 deviceTaskInfo.status == 4){
            holder.fileStatusImg.setImageResource(R.drawable.transport_stop);
            holder.fileStatusTv.setText("已暂停");
            holder.startLayout.setEnabled(true);
            holder.pauseLayout.setEnabled(false);
            holder.deleteLayout.setEnabled(true);

        }else if(deviceTaskInfo.status == 7){
            holder.fileStatusImg.setImageResource(R.drawable.dialog_sucess_icon);
            holder.fileStatusTv.setText("已完成");
            holder.startLayout.setEnabled(false);
            holder.pauseLayout.setEnabled(false);
            holder.deleteLayout.setEnabled(true);
            holder.itemContentRlyt.setClickable(false);
        }


        // The pressed icon, divider and operation bar all key off the same expandedPosition test,
        // so they appear together on one row only.
        holder.expandBtn.setImageResource(expandedPosition == position ? R.drawable.transfer_operate_pressed
                : R.drawable.transfer_operate_normal);

        holder.dividerLine.setVisibility(expandedPosition == position ? View.VISIBLE : View.GONE);
        holder.expandOperateLlyt.setVisibility(expandedPosition == position ? View.VISIBLE : View.GONE);
        // In selection mode the selection mark replaces the expand area, so no row can be expanded
        // by tapping while selecting.
        holder.selectFileIv.setVisibility(selectionManager.isSelectionMode() ? View.VISIBLE : View.GONE);
        holder.expandBtnRlyt.setVisibility(selectionManager.isSelectionMode() ? View.GONE : View.VISIBLE);

        holder.selectFileIv.setImageResource(selectionManager.isSelected(position) ? R.drawable.transfer_select_press
                : R.drawable.transfer_select_normal);

        // 条目项点击
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves all five tappable areas and tells them apart by view id.
                // Each branch checks for a null listener, since the constructor takes whatever it
                // is given.
                switch (view.getId()){
                    case R.id.item_content:
                            if(listener != null){
                                listener.onItemClick(deviceTaskInfo,position);
                            }
                        break;
                    case R.id.expand_btn_rlyt:
                            // Tapping the expanded row collapses it, and tapping another row moves
                            // the expansion there. For example, with row 2 expanded, tapping row 5
                            // sets 5, and row 2 closes on the next redraw. The field changes
                            // before onExpandClick, so a redraw triggered by the callback draws
                            // the new state.
                            if(expandedPosition == position){
                                expandedPosition = -1;
                            }else{
                                expandedPosition = position;
                            }
                            if(listener != null){
                                listener.onExpandClick(position);
                            }
                        break;
                    case R.id.remote_pause_layout:
                            if(listener != null){
                                listener.onPauseClick(deviceTaskInfo,position);
                            }
                        break;
                    case R.id.remote_start_layout:
                            if(listener != null){
                                listener.onStartClick(deviceTaskInfo,position);
                            }
                        break;
                    case R.id.remote_delete_layout:
                            if(listener != null){
                                listener.onDeleteClick(deviceTaskInfo,position);
                            }
                        break;
                }
            }
        };

        // Listeners are set on every pass because the closure captures this row's task and
        // position; a recycled row would otherwise report the task it showed before.
        holder.itemContentRlyt.setOnClickListener(itemClickListener);
        holder.expandBtnRlyt.setOnClickListener(itemClickListener);
        holder.pauseLayout.setOnClickListener(itemClickListener);
        holder.startLayout.setOnClickListener(itemClickListener);
        holder.deleteLayout.setOnClickListener(itemClickListener);

        return convertView;
    }

    /**
     * Its fields are filled by ButterKnife.inject from the inflated row layout in the constructor.
     */
    class ViewHolder {
        // 文件图标及文件基本信息
        @InjectView(R.id.item_content)
        RelativeLayout itemContentRlyt;
        @InjectView(R.id.remote_file_icon)
        ImageView remoteFileIcon;
        @InjectView(R.id.remote_filename_txt)
        TextView remoteFileNameTv;
        @InjectView(R.id.file_status_img)
        ImageView fileStatusImg;
        @InjectView(R.id.file_status_tv)
        TextView fileStatusTv;
        @InjectView(R.id.remote_file_size)
        TextView fileSize;

        @InjectView(R.id.select_file_iv)
        ImageView selectFileIv;//已选择标志视图

        //点击展示文件操作图样
        @InjectView(R.id.expand_btn_rlyt)
        RelativeLayout expandBtnRlyt;//点击展开区域
        @InjectView(R.id.expand_btn)
        ImageView expandBtn;//点击展示操作图样视图


        @InjectView(R.id.expand_operate_llyt)//展开页面操作布局
        LinearLayout expandOperateLlyt;
        //分割线
        @InjectView(R.id.divider_line)
        View dividerLine;

        //暂停下载
        @InjectView(R.id.remote_pause_layout)
        LinearLayout pauseLayout;
        //开始下载
        @InjectView(R.id.remote_start_layout)
        LinearLayout startLayout;
        //删除下载任务
        @InjectView(R.id.remote_delete_layout)
        LinearLayout deleteLayout;


        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Each callback gets the tapped task and its adapter position; onExpandClick fires after
     * expandedPosition has changed.
     */
    public interface DownloadActionListener {
        // 点击条目
        void onItemClick(DeviceTaskInfo deviceTaskInfo,int position);
        // 开始下载
        void onStartClick(DeviceTaskInfo deviceTaskInfo,int position);
        // 暂停下载
        void onPauseClick(DeviceTaskInfo deviceTaskInfo,int position);
        // 删除下载任务
        void onDeleteClick(DeviceTaskInfo deviceTaskInfo,int position);
        // 点击展开
        void onExpandClick(int position);
    }

    /**
     * Divides by 1024 step by step and picks the first unit whose value is strictly greater than
     * 1. For example, 1536 bytes gives 1.50KB and 5242880 bytes gives 5.00MB. Exactly 1048576
     * bytes is not over 1 MB, so it gives 1024.00KB.
     */
    private String formatFileSize(long mSize) {
        double kbSize = ((double) mSize / 1024);
        double mbSize = kbSize / 1024;
        if (mbSize > 1) {
            double gbSize = mbSize / 1024;
            // The #.00 pattern omits a zero integer digit, but values reaching here are above 1,
            // so a whole part always prints; 1610612736 bytes gives 1.50G.
            if (gbSize > 1) {
                DecimalFormat df = new DecimalFormat("#.00");
                return df.format(gbSize) + "G";
            }
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(mbSize) + "MB";
        }
        // KB uses #0.00 so sizes under one kilobyte keep a leading zero; for example, 512 bytes
        // gives 0.50KB.
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(kbSize) + "KB";
    }
}
