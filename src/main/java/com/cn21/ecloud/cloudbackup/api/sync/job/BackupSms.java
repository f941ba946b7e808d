/*
 * Supplies the SMS-specific hooks for BackupIndexing: the cache location, how local messages are
 * read and keyed, how a cloud file is parsed back into messages, how messages are written out, the
 * cluster size and the cloud folder name.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.common.AbstractCustomModel;
import com.cn21.ecloud.cloudbackup.api.common.model.Sms;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.Indexable;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingConstants;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * @Description : 备份短信
 */

public class BackupSms extends BackupIndexing {

    public BackupSms(String jobName, boolean isAuto) {
        super(jobName, isAuto);
    }

    @Override
    protected String getMyCachPath() {
        return IndexingConstants.CACHE_PATH_SMS;
    }

    @Override
    protected TreeMap<String, Indexable> queryLocalList() {
        // The TreeMap keeps messages sorted by getKey; messages sharing a key collapse to the last
        // one read.
        TreeMap<String, Indexable> tree = new TreeMap<>();
        for (Sms sms : Sms.readFromLocal()) {
            tree.put(sms.getKey(), sms);
        }
        return tree;
    }

    @Override
    protected ArrayList<Indexable> buildCloudIndexablesFromFile(File file) throws Exception {
        List<Sms> dataList = Sms.fromXml(IndexingUtils.readFileToString(file));
        return new ArrayList<Indexable>(dataList);
    }

    @Override
    protected void writeIndexables(ArrayList<Indexable> smses, OutputStream outStream)
            throws Exception {
        // Messages are serialized as XML tagged SMSRecord and written as UTF-8 bytes, the same
        // form that buildCloudIndexablesFromFile parses with Sms.fromXml.
        String xmlStr = AbstractCustomModel.toXml("SMSRecord", smses);
        outStream.write(xmlStr.getBytes("utf-8"));
    }

    @Override
    protected int getClusterSize() {
        return 20;
    }

    @Override
    protected String getMyCloudFolderName() {
    	return "短信";
    }

}
