/*
 * Shows local image records grouped by creation date in a pinned-section list and lets the user
 * pick images to hand to an upload preview screen. Images arrive through setImages; groupByDate
 * splits them into a map keyed by date in descending order. refreshList builds a
 * PictureDateListWorker once and gives its selector to both the adapter and the drag-select touch
 * listener, so taps, drags and date-header taps all change one selection. Each selection change
 * goes through updateSelectionUi, which rewrites the host activity's upload button and the header
 * bar. The preview screen gets the whole list through the application object and the selector as a
 * serializable extra, and onActivityResult copies the returned selection back.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.common.adapter.GroupSelectable;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionUtil;
import com.cn21.ecloud.common.scroll.DragSelectTouchListener;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.LocalImageList2Activity;
import com.cn21.ecloud.family.activity.LocalImageUploadPreviewActivity;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;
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
 * 本地相册图片
 */
public class LocalImageFragment extends UsageTrackingFragment {

    //标题按钮
    private HeaderBar headerBar = null;
    /**
     * Read from the "fragmentType" argument in onCreateView, with 1 as the default.
     */
    private int fragmentType = 1;
    private PictureDateListWorker imageWorker;
    private PinnedSectionListView listView;
    private ListWorkerAdapter adapter;
    private DragSelectTouchListener touchHandler;

    /**
     * Stores both values in the arguments bundle; onCreateView reads them back under the same
     * keys, defaulting each to 1.
     */
    public static LocalImageFragment newInstance(int fragmentType, int dataType) {
        LocalImageFragment fragment = new LocalImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentType", fragmentType);
        bundle.putInt("data_type", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects arguments to have been set, as newInstance does; getArguments() would otherwise
        // be null here.
        fragmentType = getArguments().getInt("fragmentType", 1);
        dataType = getArguments().getInt("data_type", 1);
        // The upload button is looked up in the host activity's layout, not in this fragment's
        // view.
        uploadButton = (TextView) getActivity().findViewById(R.id.local_upload_txt);
        listView = (PinnedSectionListView) inflater.inflate(R.layout.local_img_list_fragment, null);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // The selector and hit tester for this listener are attached later in refreshList, once
        // the worker exists.
        touchHandler = new DragSelectTouchListener(new ImageSelectionCallback(), listView);
        listView.setOnTouchListener(touchHandler);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers images passed to setImages before the view existed, since refreshList returned
        // early then.
        refreshList();
        updateActionBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again resets the header and upload button to their idle texts,
        // whatever is currently selected.
        if (!hidden) {
            updateActionBar();
        }
    }

    /**
     * Idle state: upload disabled with no count, header offering album switch and exit.
     * updateSelectionUi also falls back to this when nothing is selected.
     */
    private void updateActionBar() {
        if (uploadButton != null) {
            uploadButton.setText("上传");
            uploadButton.setEnabled(false);
            uploadButton.setTextColor(getResources().getColor(R.color.make_video_buttom_button));
        }
        if (headerBar != null) {
            headerBar.leftText.setText("切换相册");
            headerBar.rightText.setText("退出");
        }
    }

    public void setHeaderBar(HeaderBar headerBar) {
        this.headerBar = headerBar;
    }


    /**
     * Set only by setImages with a non-empty list, so whenever imageWorker exists this is non-null
     * and non-empty.
     */
    private List<FileRecord> imageList;
    private TextView uploadButton;
    private int dataType = 1;

    /**
     * A null or empty list is ignored and the previous images stay on screen.
     */
    public void setImages(List<FileRecord> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        imageList = images;
        refreshList();
    }

    /**
     * Does nothing until both the list view and a non-empty image list exist; the first successful
     * call creates the worker and adapter, and later calls only swap the date groups.
     */
    private void refreshList() {
        if (listView == null || imageList == null || imageList.isEmpty())
            return;

        SortedMap<String, List<FileRecord>> dateFiles = groupByDate(imageList);
        if (imageWorker == null) {
            imageWorker = new PictureDateListWorker(getActivity(), dateFiles, new PictureDateListWorker.PictureDateListener() {
                @Override
                public void onImageClick(final FileRecord fileRoute, final int position) {
                    // A tap on an image opens the preview only while the selector reports
                    // selection mode.
                    if (imageWorker.getSelector().isSelectionMode()) {
                        openPreview(position);
                    }
                }

                @Override
                public void onImageSelect(FileRecord image, int position) {
                    if (imageWorker.getSelector().isSelectionMode()) {
                        // Flips the selection of the single tapped item.
                        imageWorker.getSelector().setItemSelected(position, !imageWorker.getSelector().isSelected(position));
                        updateSelectionUi();
                    }
                }

                @Override
                public void onDateClick(PictureDateListWorker.DateHeader dateHeader) {
                    if (imageWorker.getSelector().isSelectionMode()) {
                        int groupId = dateHeader.groupId;
                        // Flips the whole date group: if every image in it is selected they are
                        // all cleared, otherwise all are selected.
                        imageWorker.getSelector().setGroupSelected(groupId, !imageWorker.getSelector().isGroupAllSelected(groupId));
                        updateSelectionUi();
                    }
                }
            });
            adapter = new ListWorkerAdapter(imageWorker);
            listView.setAdapter(adapter);
            imageWorker.getSelector().setSelectedState(true);
            listView.setOnItemClickListener(imageWorker);
            // Giving the touch listener the worker's own selector and hit tester lets drag
            // gestures change the same selection the adapter draws.
            touchHandler.setSelector(imageWorker.getSelector());
            touchHandler.setHitTester(imageWorker.createHitTester(listView));
        } else {
            // The existing worker and adapter are reused, so the selector object stays the same
            // across refreshes.
            imageWorker.setDateGroups(dateFiles);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The full list goes through the application object under this class's name, and only that key
     * travels in the intent; request code 823 is matched in onActivityResult.
     */
    private void openPreview(final int position) {
        ((ApplicationEx) getActivity().getApplication()).putExtra(LocalImageFragment.class.getName(), imageList);
        Intent intent = new Intent(getActivity(), LocalImageUploadPreviewActivity.class);
        intent.putExtra("imageListKey", LocalImageFragment.class.getName());
        intent.putExtra("index", position);
        // The cast requires the worker's selector to be Serializable, or this throws
        // ClassCastException.
        intent.putExtra("Selector", (Serializable) imageWorker.getSelector());

        FragmentActivity activity = getActivity();
        if (activity instanceof LocalImageList2Activity) {
            intent.putExtra("UploadParam",
                    ((LocalImageList2Activity) activity).getUploadParam());
        }
        intent.putExtra("FileType", dataType);
        startActivityForResult(intent, 823);
    }


    /**
     * Callbacks from the drag-select touch listener; unlike onImageClick, a click here opens the
     * preview without checking selection mode.
     */
    class ImageSelectionCallback implements DragSelectTouchListener.SelectionListener {

        @Override
        public void onItemClicked(final int position) {
            Logger2.info("Mi4", "跳转大图0000000000000000000000");
            openPreview(position);
        }

        @Override
        public void onSelectionChanged() {
            if (imageWorker != null && imageWorker.getSelector().isSelectionMode()) {
                updateSelectionUi();
            }
        }
    }

    /**
     * 全选或者取消全选
     */
    public void toggleSelectAll() {
        // Compares the selected count with the list size: with 10 images and 4 selected it passes
        // true, and with all 10 selected it passes false, matching this method's select-all or
        // clear-all description.
        if (imageWorker == null) {
            return;
        }
        if (imageWorker.getSelectedImages().size() != imageList.size()) {
            imageWorker.setSelectMode(true);
        } else {
            imageWorker.setSelectMode(false);
        }
        updateSelectionUi();
    }

    /**
     * 清除全部选中
     */
    public void clearSelection() {
        if (imageWorker == null) {
            return;
        }
        imageWorker.setSelectMode(false);
        updateSelectionUi();
    }

    /**
     * 获取到所有选中的
     */
    public List<FileRecord> getSelectedImages() {
        // Returns null, not an empty list, before any images have been shown.
        if (imageWorker == null) {
            return null;
        }
        return imageWorker.getSelectedImages();
    }


    /**
     * 日期从近到远排序
     */
    @NonNull
    private SortedMap<String, List<FileRecord>> groupByDate(List<FileRecord> images) {

        // The reversed comparison sorts keys in descending string order, so newer dates come first
        // when the date strings sort chronologically.
        SortedMap<String, List<FileRecord>> dateFiles = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s2.compareTo(s1);
            }
        });

        // Groups runs of consecutive records with equal createDate, so input should be ordered by
        // date. A date that shows up again after a different one replaces its earlier list in the
        // map. For example, dates A, A, B give {B: [3rd], A: [1st, 2nd]}. The list must be
        // non-empty for get(0), which refreshList guarantees.
        List<FileRecord> files = new ArrayList<>();
        String curDate = images.get(0).createDate;
        for (FileRecord f : images) {
            if (f.createDate.equals(curDate)) {
                files.add(f);
            } else {
                dateFiles.put(curDate, files);
                curDate = f.createDate;
                files = new ArrayList<>();
                files.add(f);
            }
        }
        // Stores the last run, which the loop never reaches with a date change.
        dateFiles.put(curDate, files);
        return dateFiles;
    }

    /**
     * Expects setHeaderBar to have been called before anything is selected, because headerBar is
     * used here without a null check.
     */
    private void updateSelectionUi() {
        if (imageWorker != null) {
            int size = imageWorker.getSelectedImages().size();
            if (size > 0) {
                headerBar.leftText.setText("取消");
                if (size == imageList.size()) {
                    headerBar.rightText.setText(R.string.unselect_all);
                } else {
                    headerBar.rightText.setText(R.string.select_all);
                }
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof LocalImageList2Activity) {
                ((LocalImageList2Activity) activity).setBottomVisible(size > 0);
            }
            // Label is capped: 1 to 99 shows the count, such as 150 giving "上传(99+)", and 0 falls
            // back to the idle state.
            if (size > 0 && size < 100) {
                uploadButton.setText("上传(" + size + ")");
                uploadButton.setEnabled(true);
                uploadButton.setTextColor(getResources().getColor(R.color.white));
            } else if (size >= 100) {
                uploadButton.setText("上传(99+)");
                uploadButton.setEnabled(true);
                uploadButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                updateActionBar();
            }
            // Redraws the rows so check marks match the selector.
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 823 is the one openPreview uses. The returned upload parameters go to the host
        // activity, and the returned selection is copied into the worker's selector. RESULT_OK
        // also clicks the upload button so the host's upload action runs.
        Logger2.info("Mi", "跳转大图33333333333333333333333333");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 823) {
            if (null != data) {
                AlbumFileQuery params = (AlbumFileQuery) data
                        .getSerializableExtra("UploadParam");
                FragmentActivity activity = getActivity();
                if (activity instanceof LocalImageList2Activity) {
                    LocalImageList2Activity lv = (LocalImageList2Activity) activity;
                    lv.setUploadParam(params);
                    lv.updateDirText();
                }
                GroupSelectable selec = (GroupSelectable) data
                        .getSerializableExtra("Selector");
                if (selec != null) {
                    SelectionUtil.copySelection(imageWorker.getSelector(),
                            selec, true);
                    updateSelectionUi();
                }
                if (resultCode == Activity.RESULT_OK) {
                    // Clicking the host's upload button starts the upload with the selection just
                    // copied back from the preview.
                    uploadButton.performClick();
                }
            }
        }
    }
}
