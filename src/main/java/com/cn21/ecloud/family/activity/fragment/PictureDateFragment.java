/*
 * Shows local images in sections grouped by creation date, with tap and drag selection, and
 * reports the selection to the host. Images arrive through setImages and are grouped by
 * groupByDate. The groups go to a PictureDateListWorker that is created once and afterwards only
 * given new groups. Clicks from the worker and drags from DragSelectTouchListener end in
 * updateSelectionUi, which rewrites the HeaderBar texts, refreshes the adapter and broadcasts the
 * count locally. The preview opens with request code 823, and the selection it returns is copied
 * back into the worker's selector.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.common.adapter.GroupSelectable;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionUtil;
import com.cn21.ecloud.common.scroll.DragSelectTouchListener;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.LocalImageList2Activity;
import com.cn21.ecloud.family.activity.LocalImageUploadPreviewActivity;
import com.cn21.ecloud.ui.listworker.PictureDateListWorker;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.PinnedSectionListView;
import com.cn21.ecloud.utils.FileListUtils.FileRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 按日期分组图片列表
 */
public class PictureDateFragment extends UsageTrackingFragment{
    /**
     * Inflated layout root and the whole fragment view; it is null until onCreateView, and
     * refreshList checks this so images set earlier wait for onActivityCreated.
     */
    private PinnedSectionListView listView;
    //标题
    private HeaderBar actionBarHolder = null;
    //make video
    private TextView makeVideoText;
    //选择手指滑动
    private DragSelectTouchListener touchHandler;
    //fragment类型(需调用newInstance方法)
    private int fragmentType = 1;
    //文件类型
    private int dataType = 1;
    //所有图片文件
    private List<FileRecord> images;
    /**
     * Both are created together on the first refreshList that has data and are reused afterwards;
     * null means no list exists yet, which the public selection methods check.
     */
    private ListWorkerAdapter adapter;
    private PictureDateListWorker worker;


    /**
     * Only the fragment type goes into the arguments; onCreateView reads data_type with default 1,
     * so it stays 1 unless the caller adds that key itself.
     */
    public static PictureDateFragment newInstance(int fragmentType) {
        PictureDateFragment pictureDateFragment = new PictureDateFragment();
        Bundle args = new Bundle();
        args.putInt("fragmentType",fragmentType);
        pictureDateFragment.setArguments(args);
        return  pictureDateFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentType = getArguments().getInt("fragmentType",1);
        dataType = getArguments().getInt("data_type",1);
        makeVideoText = (TextView) getActivity().findViewById(R.id.make_video_txt);
        listView = (PinnedSectionListView) inflater.inflate(R.layout.local_img_list_fragment, null);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // The drag listener gets its selector and hit tester only later in refreshList, once the
        // worker exists.
        touchHandler = new DragSelectTouchListener(new SelectionCallback(), listView);
        listView.setOnTouchListener(touchHandler);
        return listView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the list here for images that were set before the view existed.
        refreshList();
        resetTitle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            resetTitle();
        }
    }

    private void resetTitle() {
        if (actionBarHolder != null) {
            actionBarHolder.leftText.setText("切换相册");
        }
    }

    public void setActionBarHolder(HeaderBar actionBarHolder) {
        this.actionBarHolder = actionBarHolder;
    }

    /**
     * Null or empty input is ignored, and the images already shown stay.
     */
    public void setImages(List<FileRecord> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        this.images = images;
        refreshList();
    }

    private void refreshList() {
        if (listView == null || images == null || images.isEmpty()) {
            return;
        }
        SortedMap<String,List<FileRecord>> dateGroups = groupByDate(images);
        // The first data creates the worker, adapter and touch wiring; later calls only swap the
        // groups and redraw, so selector state and listeners are kept.
        if (worker == null) {
            worker = new PictureDateListWorker(getActivity(), dateGroups, new PictureDateListWorker.PictureDateListener() {
                @Override
                public void onImageClick(FileRecord record, int position) {
                    // A tap opens the preview only while the selector is in selection mode;
                    // otherwise it does nothing here.
                    if (worker.getSelector().isSelectionMode()) {
                        openPreview(position);
                    }
                }

                @Override
                public void onImageSelect(FileRecord record, int position) {
                    if (worker.getSelector().isSelectionMode()) {
                        worker.getSelector().setItemSelected(position, !worker.getSelector().isSelected(position));
                        updateSelectionUi();
                    }
                }

                @Override
                public void onDateClick(PictureDateListWorker.DateHeader dateHeader) {
                    if (worker.getSelector().isSelectionMode()) {
                        int groupId = dateHeader.groupId;
                        // A header tap selects the whole date group unless every item in it is
                        // already selected, in which case it clears the group.
                        worker.getSelector().setGroupSelected(groupId, !worker.getSelector().isGroupAllSelected(groupId));
                        updateSelectionUi();
                    }
                }
            });
            adapter = new ListWorkerAdapter(worker);
            listView.setAdapter(adapter);
            worker.getSelector().setSelectedState(true);
            listView.setOnItemClickListener(worker);
            touchHandler.setSelector(worker.getSelector());
            touchHandler.setHitTester(worker.createHitTester(listView));
        } else {
            worker.setDateGroups(dateGroups);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The full image list is passed through the application object under this class name, and only
     * that key goes in the intent; the selector is sent serialized and comes back in
     * onActivityResult.
     */
    private void openPreview(int position) {
        ((ApplicationEx) getActivity().getApplication()).putExtra(PictureDateFragment.class.getName(), images);
        Intent it = new Intent(getActivity(),
                LocalImageUploadPreviewActivity.class);
        it.putExtra("imageListKey", PictureDateFragment.class.getName());
        it.putExtra("index", position);
        it.putExtra("fromMakeVideo", true);
        it.putExtra("Selector", (Serializable) worker.getSelector());
        if (getActivity() instanceof LocalImageList2Activity){
            LocalImageList2Activity activity = (LocalImageList2Activity) getActivity();
            it.putExtra("UploadParam", activity.getUploadParam());
        }
        it.putExtra("FileType", dataType);
        // onActivityResult matches this request code, 823.
        getActivity().startActivityForResult(it, 823);
    }

    public void toggleSelectAll() {
        if (worker == null) {
            return;
        }
        // Example: with 10 images and 3 selected the counts differ, so everything is selected;
        // with all 10 selected the selection is cleared.
        if (worker.getSelectedImages().size() != images.size()) {
            //全选图片
            worker.setSelectMode(true);
        } else {
            //取消选择图片
            worker.setSelectMode(false);
        }
        updateSelectionUi();
    }


    public void clearSelection() {
        if (worker != null) {
            worker.setSelectMode(false);
            updateSelectionUi();
        }
    }

    public List<FileRecord> getSelectedImages() {
        if (worker == null) {
            return null;
        }
        return worker.getSelectedImages();
    }

    @NonNull
    private SortedMap<String,List<FileRecord>> groupByDate(List<FileRecord> images) {
        // Reversed string comparison, so keys iterate from the greatest string to the least.
        SortedMap<String,List<FileRecord>> dateGroups = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareTo(lhs);
            }
        });
        List<FileRecord> sameDateList = new ArrayList<>();
        // Needs a non-empty list; refreshList only calls this when images has at least one item.
        String preDate = images.get(0).createDate;
        for (FileRecord image : images) {
            String currentDate = image.createDate;
            // Only neighbouring records with equal createDate merge. Example: dates B, B, A give B
            // with two records and A with one; for B, A, B the final put for B replaces its
            // earlier group with a one-record list.
            if (currentDate.equals(preDate)) {
                sameDateList.add(image);
            } else {
                dateGroups.put(preDate, sameDateList);
                sameDateList = new ArrayList<>();
                sameDateList.add(image);
                preDate = currentDate;
            }
        }
        dateGroups.put(preDate, sameDateList);
        return dateGroups;
    }
    
    private void updateSelectionUi() {
        if (worker == null) {
            return;
        }
        List<FileRecord> selectedImages = worker.getSelectedImages();
        // Here selection mode means at least one image is selected, apart from the selector's own
        // mode flag.
        boolean selectionMode = selectedImages.size() > 0;

        //处理切换相册(左侧),标题,已选个数(右侧)文字变化
        if(selectionMode) {
            actionBarHolder.leftText.setText("取消");
            // The right text offers unselect-all only when every image is selected.
            if(selectedImages.size() == images.size()){
                actionBarHolder.rightText.setText(R.string.unselect_all);
            }else {
                actionBarHolder.rightText.setText(R.string.select_all);
            }
        }
        // Any non-zero count is shown in the title; a count of zero only resets the left text
        // through resetTitle.
        if (selectedImages.size() > 0 && selectedImages.size() < 100) {
            actionBarHolder.hTitle.setText("已选" + selectedImages.size() + "个");
        } else if (selectedImages.size() >= 100) {
            actionBarHolder.hTitle.setText("已选" + selectedImages.size() + "个");
        } else {
            resetTitle();
        }
        adapter.notifyDataSetChanged();
        //发送选择图片广播,通知Activity修改显示选择个数
        sendSelectPictureBroadcast();
    }

    /**
     * Routes DragSelectTouchListener callbacks: a plain item click opens the preview, and a
     * selection change refreshes the UI only in selection mode.
     */
    class SelectionCallback implements DragSelectTouchListener.SelectionListener {
        @Override
        public void onItemClicked(int position) {
            openPreview(position);
        }

        @Override
        public void onSelectionChanged() {
            if (worker != null && worker.getSelector().isSelectionMode()) {
                updateSelectionUi();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片预览
        if (requestCode == 823 && data != null) {
            // The selection the preview returns is copied into the worker's selector even when the
            // result is not OK; RESULT_OK also asks the host to make a video.
            GroupSelectable selectable = (GroupSelectable) data.getSerializableExtra("Selector");
            if (selectable != null) {
                SelectionUtil.copySelection(worker.getSelector(), selectable, true);
                updateSelectionUi();
            }
            if(resultCode == Activity.RESULT_OK) {
                sendMakeVideoBroadcast();
            }
        }
    }

    private void sendMakeVideoBroadcast() {
        Intent intent = new Intent("MakeVideo");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * 发送选择图片个数广播
     */
    private void sendSelectPictureBroadcast() {
        // The count comes from the selector's selected items, not from getSelectedImages.
        int count = worker.getSelector().getSelectedItems().size();
        Intent intent = new Intent("selectPicture");
        intent.putExtra("selectCount",count);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
