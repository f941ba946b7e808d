/*
 * Restores one category of records from a cloud backup folder into the local store, driven by a
 * chain of steps through afterStepDone. Each finished step is handled by its id and queues the
 * next one: dummy, folder lookup, lock, file listing, index download, comparison, one download per
 * data file, batched inserts, and finally a release of the cloud lock. Shared fields carry results
 * from step to step, notably folderId and lockKey for the release, the name-to-id and name-to-md5
 * maps from the listing, and the counters behind progress messages. Subclasses supply paths,
 * folder names, the local query, the batch size and the parsing of data files.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.common.model.IndexEntry;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.DummyStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.GetDownloadIndexList;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.GetFolderInfoStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.GetRemoteFileStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.Indexable;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.InsertIndexableStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.ListCloudFileStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.LockCloudFolderStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.ReleaseCloudFolderStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.StringComparator;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.FolderInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * 恢复流程：锁定云端目录，下载名为"index"的索引文件（每一行为一个key和删除标记，以逗号分隔），<br/>
 * 与本地数据比较后下载需要的数据文件并分批插入本地，最后释放云端目录。
 */
public abstract class RestoreIndexing extends AbstractJob {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * Outcome read when the release step finishes: true marks the job a success and reports it,
     * false marks it a failure. exitQuickly overwrites it with its argument.
     */
    boolean soFarSoGood = true;

    /**
     * Step ids. afterStepDone switches on the id of the finished step to decide what to queue
     * next, so each queued step must carry one of these.
     */
    private static final int ID_GET_CLOUD_FOLDER = 0;
    private static final int ID_LOCK_CLOUD_FOLDER = 1;
    private static final int ID_LIST_CLOUD_FILES = 2;
    private static final int ID_RELEASE_CLOUD_FOLDER = 3;
    private static final int ID_GET_INDEX_FILE = 4;
    private static final int ID_COMPARE_INDEX_LIST = 5;
    private static final int ID_DOWNLOAD_CLUSTERS = 6;
    private static final int ID_INSERT_INDEXABLES = 7;
    private static final int ID_DUMMY = 8;

    /**
     * Set by the folder lookup and lock steps and passed to each release step built in
     * exitQuickly.
     */
    long folderId;
    String lockKey;
    /**
     * Filled from the cloud listing and keyed by cloud file name. They supply the id and md5 for
     * the index file and for each data file to download, and they decide which cached files are
     * kept.
     */
    final HashMap<String, String> nameMd5Map = new HashMap<String, String>();
    final HashMap<String, Long> nameIdMap = new HashMap<String, Long>();

    /**
     * cloudList holds the parsed index file, ordered by StringComparator. localList is the
     * subclass query result taken in the dummy step. Both are handed to the comparison step.
     */
    TreeMap<String, IndexEntry> cloudList;
    TreeMap<String, Indexable> localList;

    /**
     * Maps a data file name to the positions, within that file's parsed record list, of the
     * records still to insert. Positions are removed as the file is processed.
     */
    HashMap<String, ArrayList<Integer>> downloadList;

    /**
     * downloadCount is the total of all positions in downloadList. downloaded is how many
     * positions have been walked through. inserted is the sum of the success counts reported by
     * insert steps.
     */
    private int downloadCount = 0;
    private int downloaded = 0;
    private int inserted = 0;
    // =========需要子类实现的方法======
    protected abstract String getMyCachPath(); // 缓存路径
    protected abstract String getPhoneName();
    protected abstract String getMyCloudFolderName(); // 子目录名

    /*
         * query本地数据库中的数据
    */
    protected abstract TreeMap<String, Indexable> queryLocalList();
    protected abstract int getInsertBatchSize(); // 插入本地时的batch大小
    protected abstract String getAthority();
    /**
     * Parses a downloaded data file into records; the positions stored in downloadList index into
     * the returned list.
     */
    protected abstract ArrayList<Indexable> buildCloudIndexablesFromFile(File file) throws Exception;
    // =========需要子类实现的方法======

    public RestoreIndexing(String name) {
        super(name);
    }

    @Override
    protected void prepareNewJob() {
        // The cache folder must exist before anything runs. If it is missing and cannot be
        // created, no step is queued and the job has nothing to run.
        File myCachePath = new File(getMyCachPath());
        if (!myCachePath.isDirectory()) {
            if (!myCachePath.mkdirs())
                return;
        }
        // The dummy step only triggers the ID_DUMMY branch below, where the local query and the
        // cloud folder lookup start.
        DummyStep dummyStep = new DummyStep();
        dummyStep.setId(ID_DUMMY);
        incompletedSteps.add(dummyStep);
    }

    @Override
    protected void afterStepDone(StepResult result) {
        int stepId = currentStep.getId();
        switch (stepId) {
            case ID_GET_CLOUD_FOLDER: {
                if (result.isSuccess()) {
                    folderId = ((FolderInfo) (result
                            .getData("folder_info"))).id;

                    LockCloudFolderStep lockCloudFolderStep = new LockCloudFolderStep(
                            folderId, false);
                    lockCloudFolderStep.setId(ID_LOCK_CLOUD_FOLDER);
                    incompletedSteps.add(lockCloudFolderStep);
                } else {
                    // Before a lock is held there is nothing to release, so failure here ends the
                    // job directly instead of going through exitQuickly.
                    this.soFarSoGood = false;
                    incompletedSteps.clear();
                    jobStatus.markFailure();
                }
                break;
            }
            case ID_LOCK_CLOUD_FOLDER: {
                if (result.isSuccess()) {
                    // The token returned by the lock is kept so exitQuickly can hand it to the
                    // release step.
                    lockKey = (String) result.getData("token_key");

                    ListCloudFileStep listCloudFileStep = new ListCloudFileStep(folderId);
                    listCloudFileStep.setId(ID_LIST_CLOUD_FILES);
                    incompletedSteps.add(listCloudFileStep);
                } else {
                    // A failed lock likewise skips the release and marks failure at once.
                    incompletedSteps.clear();
                    this.soFarSoGood = false;
                    incompletedSteps.clear();
                    jobStatus.markFailure();
                }
                break;
            }
            case ID_LIST_CLOUD_FILES: {
                if (result.isSuccess()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<FileInfo> remoteFileList = (ArrayList<FileInfo>) result
                            .getData("remote_file_List");

                    // A later listing entry with the same name replaces an earlier one in both
                    // maps.
                    for (FileInfo finfo : remoteFileList) {
                        nameMd5Map.put(finfo.name, finfo.md5);
                        nameIdMap.put(finfo.name, finfo.id);
                    }

                    File myCachePath = new File(getMyCachPath());

                    // 删除缓存目录中云端已不存在的文件
                    if (myCachePath.isDirectory()) {
                        File[] listFiles = myCachePath.listFiles();
                        if (listFiles != null) {
                            for (File each : listFiles) {
                                // A cached file is deleted when no file of that name appears in
                                // the cloud listing, so the cache only holds names the cloud still
                                // has.
                                boolean localExist = nameIdMap.get(each.getName()) != null;
                                if (!localExist) {
                                    each.delete();
                                }
                            }
                        }
                    }
                    Long indexFid = nameIdMap.get("index");
                    String indexMd5 = nameMd5Map.get("index");

                    // Without an "index" file in the cloud there is nothing to restore, so the job
                    // releases the lock and ends as a success with zero inserted.
                    if (indexFid != null) {
                        GetRemoteFileStep getRemoteFileStep = new GetRemoteFileStep(
                                "index", indexFid, indexMd5, true,
                                this.getMyCachPath());
                        getRemoteFileStep.setId(ID_GET_INDEX_FILE);
                        incompletedSteps.add(getRemoteFileStep);
                    } else {
                        exitQuickly(true);
                    }
                } else {
                    exitQuickly(false);
                }
                break;
            }
            case ID_RELEASE_CLOUD_FOLDER: {
                if (result.isSuccess()) {
                    // On the normal path the job finishes only here: soFarSoGood becomes the final
                    // status and anything still queued is dropped.
                    if (soFarSoGood) {
                        jobStatus.markSuccess();
                        SubEvent.Action action = SubEvent.Action.RestoreCalendar;
                        // The report action is chosen by the subclass's folder name and stays
                        // RestoreCalendar for any other name.
                        if (getMyCloudFolderName().equals("日程日历")) {
                            action = SubEvent.Action.RestoreCalendar;
                        } else if (getMyCloudFolderName().equals("通话记录")) {
                            action = SubEvent.Action.RestoreCalllog;
                        } else if (getMyCloudFolderName().equals("短信")) {
                            action = SubEvent.Action.RestoreSms;
                        }
                        ReportHelper.reportAction(action, inserted);
                    } else {
                        jobStatus.markFailure();
                    }
                    incompletedSteps.clear();
                }
                break;
            }
            case ID_GET_INDEX_FILE: {
                if (result.isSuccess()) {
                    File indexFile = (File) result.getData("returned_file");

                    BufferedReader reader = null;
                    try {
                        // Each index line is "key,flag", and flag "1" marks the entry deleted:
                        // "abc,1" gives key abc marked deleted, while "abc,0" leaves it unmarked.
                        // A line with no comma makes split[1] throw, which lands in the catch
                        // below. A later line whose key compares equal under StringComparator
                        // replaces the earlier one.
                        cloudList = new TreeMap<String, IndexEntry>(new StringComparator());

                        reader = new BufferedReader(new FileReader(indexFile));
                        String line = reader.readLine();
                        while (line != null) {
                            String[] split = line.split(",");
                            boolean lastDelete = false;
                            if (split[1] != null && "1".equals(split[1])) {
                                lastDelete = true;
                            }
                            IndexEntry entry = new IndexEntry(split[0], lastDelete);
                            cloudList.put(entry.key, entry);
                            line = reader.readLine();
                        }
                        // The remote count is the number of distinct keys in the index.
                        jobStatus.setRemoteCount(cloudList.size());
                    } catch (Exception e) {
                        exitQuickly(false);
                        LOGGER.error(e);
                        // Only the queued release may run after a broken index.
                        break;
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                LOGGER.error(e);
                            }
                        }
                    }

                    // Reached only when the whole index parsed. The comparison step receives both
                    // lists and the cache path.
                    GetDownloadIndexList step5 = new GetDownloadIndexList(cloudList, localList, this.getMyCachPath());
                    step5.setId(ID_COMPARE_INDEX_LIST);
                    incompletedSteps.add(step5);
                    break;
                } else {
                    exitQuickly(false);
                    break;
                }
            }
            case ID_COMPARE_INDEX_LIST: {
                if (result.isSuccess()) {
                    downloadList = (HashMap<String, ArrayList<Integer>>) result.getData(GetDownloadIndexList.DATA_DOWNLOAD_LIST);
                    // Iterates over a copy of the key set because empty entries are removed from
                    // the map inside the loop.
                    for (String fileName : new ArrayList<String>(downloadList.keySet())) {
                        int size = downloadList.get(fileName).size();
                        // Every listed position counts toward downloadCount. This includes
                        // positions of files skipped below for lacking an md5 or for resolving
                        // outside the cache folder.
                        downloadCount += size;

                        if (downloadList.get(fileName).isEmpty()) {
                            downloadList.remove(fileName);
                            continue;
                        }
                        String md5 = nameMd5Map.get(fileName);
                        Long fid = nameIdMap.get(fileName);
                        // A name absent from the cloud listing has no md5 and no id, so no
                        // download can be built for it.
                        if (md5 == null) {
                            continue;
                        }
                        // Names that resolve outside the cache folder get no download step.
                        if (!isWithinFolder(this.getMyCachPath(), fileName)) {
                            continue;
                        }
                        GetRemoteFileStep getRemoteFileStep = new GetRemoteFileStep(fileName, fid,
                                md5, true, this.getMyCachPath());
                        getRemoteFileStep.setId(ID_DOWNLOAD_CLUSTERS);
                        // Downloads are placed at the head of the queue.
                        incompletedSteps.addFirst(getRemoteFileStep);
                    }
                    jobStatus.setNeedDownloadCount(downloadCount);
                    jobStatus.setMessage("正在恢复" + this.jobName + "（0/" + downloadCount + "）");
                    // When no download was queued, the only step left is the release.
                    if (incompletedSteps.isEmpty()) {
                        this.exitQuickly(true);
                    }
                } else
                    exitQuickly(false);
                break;
            }
            case ID_DOWNLOAD_CLUSTERS: {
                if (result.isSuccess()) {
                    File downloadedFile = (File) result.getData("returned_file");

                    try {
                        ArrayList<Indexable> allIndexable = this.buildCloudIndexablesFromFile(downloadedFile);
                        ArrayList<Integer> downloadIndexes = downloadList.get(downloadedFile.getName());

                        ArrayList<Indexable> toInsert = new ArrayList<Indexable>();
                        // Records are picked by position from the parsed file and grouped into
                        // insert batches of at most getInsertBatchSize. A batch is queued when it
                        // is full and again when the file's positions run out. Trace with batch
                        // size 2, positions [0, 5, 3] and four parsed records: 0 is added (batch
                        // of 1), 5 is past the end and skipped but still counted in downloaded,
                        // and 3 is added, which empties the list and queues a batch of 2.
                        while (downloadIndexes != null && !downloadIndexes.isEmpty()) {
                            // Removing each position as it is used leaves an empty list in
                            // downloadList for a processed file.
                            int indexOnFile = downloadIndexes.remove(0);
                            downloaded++;
                            if (indexOnFile < allIndexable.size()) {
                                toInsert.add(allIndexable.get(indexOnFile));
                            }
                            if (downloadIndexes.isEmpty() || toInsert.size() >= this.getInsertBatchSize()) {
                                InsertIndexableStep step = new InsertIndexableStep(toInsert, this.getAthority());
                                step.setId(ID_INSERT_INDEXABLES);
                                incompletedSteps.add(step);
                                toInsert = new ArrayList<Indexable>();
                            }
                            jobStatus.setMessage("正在恢复" + this.jobName + "（" +
                                    downloaded + "/" + downloadCount + "）");
                        }
                    } catch (Exception e) {
                        // A parsing failure is logged and the file's records are skipped; the job
                        // carries on with its remaining steps.
                        LOGGER.error(e);
                    }
                    // If nothing is left queued, for example no insert batch was built, the lock
                    // is released with a success outcome. The failed-download branch below does
                    // the same.
                    if (this.incompletedSteps.isEmpty()) {
                        exitQuickly(true);
                    }
                } else {
                    if (this.incompletedSteps.isEmpty()) {
                        exitQuickly(true);
                    }
                }
                break;
            }
            case ID_INSERT_INDEXABLES: {
                if (result.isSuccess()) {
                    // Progress is the share of needed positions inserted: with 120 needed and 30
                    // inserted so far it is 25.0. When the needed count is zero, progress is left
                    // unchanged.
                    Integer succCount = ((Integer) result.getData("success_count"));
                    inserted += succCount;
                    jobStatus.setDownloadSuccessCount(inserted);
                    jobStatus.setMessage("正在写入数据 （" +
                            inserted + "/" + jobStatus.getNeedDownloadCount() + "）");
                    if (jobStatus.getNeedDownloadCount() > 0) {
                        double progress = (inserted * 100.0) / jobStatus.getNeedDownloadCount();
                        jobStatus.setProgress(progress);
                    }
                }
                if (this.incompletedSteps.isEmpty()) {
                    // Once the last queued step is done, the local count grows by all inserted
                    // rows and the lock is released with a success outcome.
                    jobStatus.setLocalCount(jobStatus.getLocalCount() + inserted);
                    exitQuickly(true);
                }

                break;
            }
            case ID_DUMMY: {
                // Local records are read here, in the first real step, so they are ready when the
                // comparison step is built.
                localList = queryLocalList();
                jobStatus.setLocalCount(localList.size());
                // The cloud folder sought is the subclass's folder name under a per-phone backup
                // path.
                String cloudPath = "我的应用/手机备份/备份/"
                        + this.getPhoneName();
                GetFolderInfoStep getFolderInfoStep = new GetFolderInfoStep(cloudPath,
                        getMyCloudFolderName());
                getFolderInfoStep.setId(ID_GET_CLOUD_FOLDER);
                incompletedSteps.add(getFolderInfoStep);
                jobStatus.setMessage("读取云端数据...");
                break;
            }
        }
    }

    /**
     * Resolves both paths canonically and requires the target to lie strictly under the folder.
     * With folder /cache, name "a" gives /cache/a and passes, "../a" gives /a and fails, and "."
     * gives /cache itself and fails. A null name or an I/O error also yields false.
     */
    private static boolean isWithinFolder(String folder, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(base, name).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Drops whatever is queued and leaves only the release step, so exits taken after the lock
     * still release it. The argument becomes the outcome applied when the release succeeds.
     */
    private void exitQuickly(boolean soFarSoGood) {
        this.soFarSoGood = soFarSoGood;
        incompletedSteps.clear();
        ReleaseCloudFolderStep step = new ReleaseCloudFolderStep(folderId, lockKey);
        step.setId(ID_RELEASE_CLOUD_FOLDER);
        incompletedSteps.add(step);
    }
}
