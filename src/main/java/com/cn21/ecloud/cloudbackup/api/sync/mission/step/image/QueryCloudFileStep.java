/*
 * Lists every file in one cloud folder, 100 per page, and returns them as one list. Pages are
 * requested from 1 upward, ordered by lastOpTime, and the number of pages comes from the total in
 * the first reply. An exception on any page is logged and ends the step with a bare successful
 * result that carries no data. Pages already fetched are dropped in that case.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.image;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.FileListResult;

import java.util.ArrayList;
import java.util.List;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

@SuppressWarnings("deprecation")
public class QueryCloudFileStep extends NetworkStep {

    /**
     * Used both as the request page size and to work out the number of pages.
     */
    private static final int PAGE_SIZE = 100;

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * Set to 3 at declaration and again in the constructor; this class never reads or decrements
     * it.
     */
    public int ttl = 3;

    public static final String REMOTE_TOTAL = "remoteTotal";

    public static final String REMOTEFILE_LIST = "remoteFileList";

    private long folderId;

    public QueryCloudFileStep(long folderId) {
        super();
        this.ttl = 3;
        this.folderId = folderId;
    }

    @SuppressWarnings("unchecked")
	@Override
    protected StepResult doStep() throws Exception {

        List<FileInfo> fileList = new ArrayList<FileInfo>();

        FileListResult listResult;
        int page = 0;
        int maxPage = 0;
        int total = 0;
        while (true) {
            page++;
            try {
                listResult = ApiEnvironment.getCloudCoreService().listFiles(folderId,
                        1, 0, 0, 0, "lastOpTime", true, page, PAGE_SIZE).children;

                // The page count is ceiling(count / 100), fixed from the first reply: 250 gives 3
                // and 200 gives 2. A count of 0 leaves maxPage at 0, so the loop stops after the
                // first page.
                if (maxPage == 0) {
                    if (listResult.count % PAGE_SIZE == 0) {
                        maxPage = listResult.count / PAGE_SIZE;
                    } else {
                        maxPage = listResult.count / PAGE_SIZE + 1;
                    }
                }

                fileList.addAll(listResult.fileList);

                if (page >= maxPage) {
                    // The total is the number of entries actually gathered, which can differ from
                    // the count the server reported.
                    total = fileList.size();
                    break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
                // In this case callers reading REMOTE_TOTAL or REMOTEFILE_LIST get no value, even
                // though the step succeeded.
                return new StepResult(true);
            }
        }
        StepResult result = new StepResult(true, "成功获取云端文件目录");
        result.putData(REMOTE_TOTAL, total);
        result.putData(REMOTEFILE_LIST, fileList);

        LOGGER.debug("Obtain cloud file info successful.");
        LOGGER.debug("No. of files on cloud is " + total);

        return result;
    }

    @Override
    public String messageBeforeExecute() {
        return "获取云端文件目录";
    }

}
