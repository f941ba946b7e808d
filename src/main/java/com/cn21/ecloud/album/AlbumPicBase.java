/*
 * Keeps loaded album photos in two lists, those with a shoot time and those without, and drives a
 * PhotoGroupAdapter that shows them grouped by date. The adapter's click callback keeps two
 * counters of selected photos, one per list, bounded by the list sizes. A "more" click bumps
 * moreRequest.pageNum and calls setViewState(true, true), which a subclass must override to fetch
 * the page and fill the lists. groupByShootTime then merges both lists into a newest-first map for
 * the adapter. Several interface getters expose this state under their own names: getColumnCount
 * and getPageCount return the two counters, and isSelected(0/1) returns the two "has more" flags.
 */
package com.cn21.ecloud.album;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.GroupSelectable;
import com.cn21.ecloud.common.adapter.ListWorker;
import com.cn21.ecloud.ui.listworker.PhotoGroupAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

// 图片展示模块，包含照片的选择，分组等
abstract class AlbumPicBase implements PhotoListView {
    // 是否有更多的带拍摄时间的文件
    protected boolean hasMoreTimed = false;
    // 是否还有更多的不带拍摄时间的文件
    protected boolean hasMoreNoTime = false;
    /**
     * Filled by the subclass. groupByShootTime expects photos with equal shootTime to sit next to
     * each other here.
     */
    protected List<PhotoFile> timedPhotos = new ArrayList<>();
    protected List<PhotoFile> noTimePhotos = new ArrayList<>();
    /**
     * Full timestamp pattern, used by the subclass to write a request's endDate.
     */
    protected SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 加载更多无拍摄时间图片的请求
    protected PhotoQuery moreRequest;
    protected final BaseActivity activity;
    protected PhotoQuery request;
    protected PhotoActionListener listener;
    // 后台任务加载
    protected Cancelable loadTask;
    protected PhotoGroupAdapter photoAdapter;
    protected PhotoListView.PhotoResultCallback selectListener;
    // 已选择的无时间的图片个数
    private int selectedNoTimeCount;
    // 已选择的有时间的图片个数
    private int selectedTimeCount;

    public AlbumPicBase(BaseActivity activity) {
        this.activity = activity;
        // Starts with no data; the subclass supplies groups later through setDateGroups.
        photoAdapter = new PhotoGroupAdapter(this.activity, null,
                new PhotoGroupAdapter.PhotoActionListener() {
                    @Override
                    public void onPhotoClick(PhotoFile file, int position) {
                        // Counters change only in selection mode, but the click is forwarded to
                        // selectListener either way.
                        if (getPhotoCache().isSelectionMode()) {
                            // Reads the state at click time, so a photo that is already selected
                            // counts as an unselect.
                            if (getPhotoCache().isSelected(position)) {
                                // do unselect
                                if (TextUtils.isEmpty(file.shootTime)) {
                                    // Decrement floored at zero: 3 becomes 2, 0 stays 0.
                                    selectedNoTimeCount = selectedNoTimeCount > 0 ? --selectedNoTimeCount :
                                            0;
                                } else {
                                    selectedTimeCount = selectedTimeCount > 0 ? --selectedTimeCount :
                                            0;
                                }
                            } else {
                                // do select
                                if (TextUtils.isEmpty(file.shootTime)) {
                                    // Increment capped at the list size: with 5 no-time photos and
                                    // a count of 5, the count stays 5.
                                    selectedNoTimeCount = selectedNoTimeCount + 1 > noTimePhotos.size() ? noTimePhotos.size() :
                                            ++selectedNoTimeCount;
                                } else {
                                    selectedTimeCount = selectedTimeCount + 1 > timedPhotos.size() ? timedPhotos.size() :
                                            ++selectedTimeCount;
                                }
                            }
                            Logger2.debug("albumPicClick", "已选无拍摄时间个数 : "
                                    + selectedNoTimeCount + ", 已选有拍摄时间个数: " + selectedTimeCount);
                        }

                        if (selectListener != null) {
                            selectListener.onItemChanged(file, position);
                        }
                    }

                    @Override
                    public void onDateClick(PhotoGroupAdapter.DateGroup dateGroup) {
                        if (selectListener != null) {
                            selectListener.onResult(dateGroup);
                        }
                    }

                    @Override
                    public void onMoreClick() {
                        // The page number is raised before loading; the loader lowers it again if
                        // that load fails.
                        if (moreRequest != null) {
                            // 加载下一页
                            moreRequest.pageNum++;
                            setViewState(true, true);
                        }
                    }
                });
        // Adapter starts with selected state on but selection disabled until setMultiMode(true).
        photoAdapter.getSelectionManager().setSelectedState(true);
        photoAdapter.setSelectionEnabled(false);
    }

    @Override
    public int getColumnCount() {
        return selectedNoTimeCount;
    }

    @Override
    public int getPageCount() {
        return selectedTimeCount;
    }

    @Override
    public void setActionListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setQuery(PhotoQuery query) {
        this.request = query;
    }

    /**
     * Cancels any running task and always clears the reference, so a later call with no task only
     * resets it.
     */
    public void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = null;
    }

    @Override
    public void setResultCallback(PhotoListView.PhotoResultCallback callback) {
        this.selectListener = callback;
    }

    @Override
    public boolean isSelected(int position) {
        // Position 0 reports more timed photos, position 1 more no-time photos, anything else
        // false.
        if (position == 0) {
            return hasMoreTimed;
        } else if (position == 1) {
            return hasMoreNoTime;
        }
        return false;
    }

    @Override
    public int getSelectedCount() {
        // Counts every loaded photo in both lists, not the adapter's selection.
        return noTimePhotos.size() + timedPhotos.size();
    }

    @Override
    public void setViewState(boolean showLoading, boolean loadNoTime) {
        // The base class cannot load; subclasses replace this.
        throw new UnsupportedOperationException("getDataList is unsupported");
    }

    @Override
    public void clearSelection() {
        // Empties both lists and counters and clears the adapter's groups, leaving nothing shown.
        noTimePhotos.clear();
        timedPhotos.clear();
        selectedTimeCount = 0;
        selectedNoTimeCount = 0;
        photoAdapter.setDateGroups(null);
    }

    @Override
    public void addToAlbum(long albumId) {
        throw new UnsupportedOperationException("addPicToAlbum is unsupported");
    }

    @Override
    public ListWorker getAlbumConfig() {
        return photoAdapter;
    }

    @Override
    public GroupSelectable getPhotoCache() {
        return photoAdapter.getSelectionManager();
    }

    @Override
    public void setSelectedState(boolean select) {
        // Counters reset to zero whatever value is passed.
        getPhotoCache().setSelectedState(select);
        selectedNoTimeCount = 0;
        selectedTimeCount = 0;
    }

    @Override
    public void setMultiMode(boolean isMulti) {
        if (photoAdapter != null) {
            photoAdapter.setSelectionEnabled(isMulti);
            // Entering multi mode counts every loaded photo as selected: 3 no-time and 10 timed
            // photos give counters 3 and 10; leaving resets both to 0.
            selectedNoTimeCount = isMulti ? noTimePhotos.size() : 0;
            selectedTimeCount = isMulti ? timedPhotos.size() : 0;
        }
    }

    @Override
    public int getTotalCount() {
        // Counted from the adapter's selection, unlike getSelectedCount.
        return photoAdapter.getSelectedPhotos().size();
    }

    @Override
    public List<PhotoFile> getPhotos() {
        return photoAdapter.getSelectedPhotos();
    }

    @Override
    public List<PhotoFile> getSelectedPhotos() {
        // No-time photos come first, then timed ones.
        List<PhotoFile> list = new ArrayList<>();
        list.addAll(noTimePhotos);
        list.addAll(timedPhotos);
        return list;
    }

    @Override
    public void setAllSelected(boolean selected) {
        photoAdapter.setSelectAllVisible(selected);
    }

    protected final List<String> getPhotoIds() {
        // Returns null, not an empty list, when the adapter is empty or nothing is selected.
        if (photoAdapter.getCount() == 0) {
            return null;
        }
        List<PhotoFile> fileList = photoAdapter.getSelectedPhotos();
        if (fileList == null || fileList.isEmpty()) {
            return null;
        }
        List<String> idList = new ArrayList<>();
        for (PhotoFile file : fileList) {
            idList.add(String.valueOf(file.phFileId));
        }
        return idList;
    }

    @NonNull
    protected SortedMap<String, List<PhotoFile>> groupByShootTime() {
        // 按照降序排列
        SortedMap<String, List<PhotoFile>> dataMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String e1, String e2) {
                return e2.compareTo(e1);
            }
        });
        if (!noTimePhotos.isEmpty()) {
            // The live list is stored, not a copy.
            dataMap.put("未知时间", noTimePhotos);
        }

        List<PhotoFile> photos = timedPhotos;
        if (photos != null && !photos.isEmpty()) {
            List<PhotoFile> tmpList = new ArrayList<>();
            // Splits the list into runs of equal shootTime: times A, A, B give A with two photos
            // and B with one. If a date reappears after a different one, its later run replaces
            // the earlier group.
            String date = photos.get(0).shootTime;
            for (PhotoFile file : photos) {
                String tmpDate = file.shootTime;
                if (tmpDate.equals(date)) {
                    tmpList.add(file);
                } else {
                    dataMap.put(date, tmpList);
                    tmpList = new ArrayList<>();
                    tmpList.add(file);
                    date = tmpDate;
                }
            }
            // Flushes the last run, which the loop never stores.
            dataMap.put(date, tmpList);
        }
        return dataMap;
    }
}
