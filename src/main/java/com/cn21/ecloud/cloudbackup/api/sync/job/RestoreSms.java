/*
 * Restores text messages from a cloud backup by giving RestoreIndexing the SMS-specific parts.
 * Local messages are read and keyed, and cloud messages are parsed from an XML index file. Fixed
 * values supply the cache path, authority, insert batch size and cloud folder name. Before a new
 * job starts, it tries to make this app the default SMS app when direct writes to the SMS database
 * are not allowed.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.common.model.Sms;
import com.cn21.ecloud.cloudbackup.api.data.sms.SmsHelper;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.Indexable;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingConstants;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class RestoreSms extends RestoreIndexing {

    /**
     * The device name given at construction, which getPhoneName returns unchanged.
     */
    String phoneName;

    public RestoreSms(String missionId,
                      String phoneName) {
        super(missionId);
        this.phoneName = phoneName;
    }

    @Override
    protected String getMyCachPath() {
        return IndexingConstants.CACHE_PATH_SMS;
    }

    @Override
    protected void prepareNewJob() {
        // The default-app switch happens only when the helper reports that the SMS database cannot
        // be written. The base preparation runs afterwards in either case.
        if (!SmsHelper.allowWriteSmsDatabaseAfterKitKat()) {
            SmsHelper.getSystemSmsApp();
            SmsHelper.setAsDefaultSmsApp();
        }
        super.prepareNewJob();

    }

    @Override
    protected TreeMap<String, Indexable> queryLocalList() {
        // Entries are keyed by each message's key and kept in sorted order. When messages share a
        // key, only the last one read stays in the map.
        TreeMap<String, Indexable> localKeyToFileDescription = new TreeMap<String, Indexable>();
        List<Sms> rawSmsList = Sms.readFromLocal();
        for(Sms sms : rawSmsList){
            localKeyToFileDescription.put(sms.getKey(),sms);
        }

        return localKeyToFileDescription;
    }

    @Override
    protected ArrayList<Indexable> buildCloudIndexablesFromFile(File cloudIndexFile)
            throws Exception {
        String indexContent = IndexingUtils.readFileToString(cloudIndexFile);
        List<Sms> rawSmsList = Sms.fromXml(indexContent);
        ArrayList<Indexable> cloudIndexAbles = new ArrayList<Indexable>(rawSmsList);
        return cloudIndexAbles;
    }

    @Override
    protected String getPhoneName() {
        return phoneName;
    }

    @Override
    protected String getAthority() {
        return "sms";
    }


    @Override
    protected int getInsertBatchSize() {
        return 100;
    }

    @Override
    protected String getMyCloudFolderName() {
        return "短信";
    }


}
