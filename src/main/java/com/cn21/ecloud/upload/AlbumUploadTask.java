/*
 * Uploads files to a cloud album through UploadTask2's hooks. When no parent folder is given,
 * resolveParentId places the file in a monthly folder under a fixed album root. requestUpload
 * sends a positive album id with the upload. onTaskCompleted then posts a refresh event for that
 * album.
 */
package com.cn21.ecloud.upload;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.netapi.UploadService;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.download.store.TransferTaskHandle;
import com.cn21.ecloud.utils.FolderCache;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.EventBus;

public class AlbumUploadTask extends UploadTask2 {
    public AlbumUploadTask(UploadContext ctx, TransferTaskHandle saver, boolean xmlDoc) {
        super(ctx, saver, xmlDoc);
    }

    public AlbumUploadTask(TransferTaskHandle taskHandle, boolean serialized) throws IOException {
        super(taskHandle, serialized);
    }

    @Override
    protected long resolveParentId(long parentId, UploadContext taskContext) {
        // A folder is looked up only when no parent was given and the album id is positive or
        // exactly -1. Any other album id keeps parent 0.
        if (parentId == 0 && (taskContext.getAlbumId() > 0 || taskContext.getAlbumId() == -1L)) {
            // 相册文件上传
            Logger2.info("ECloudAlbumUploadTask", "requesting album folder id");
            try {
                // The folder name is the current year and month as six digits, four for the year
                // followed by two for the month.
                String folderName = new SimpleDateFormat("yyyyMM").format(new Date());
                parentId = FolderCache.getInstance().getFolder(-12L, "云相册", folderName).id;
                // The resolved id is written back into the context, so later steps and saved state
                // use it instead of 0.
                taskContext.setParentId(parentId);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info("ECloudAlbumUploadTask", "Get folder info failed.");
            }
            Logger2.info("ECloudAlbumUploadTask", "album folder id = " + parentId);
        }
        return parentId;
    }

    @Override
    protected File requestUpload(UploadService service, java.io.File localFile, String md5Hash, UploadFile uploadCommitResult, UploadContext taskContext, UploadService.UploadListener uploadListener) throws ECloudResponseException, IOException {
        // An album id of -1 gets a folder in resolveParentId but falls through to the base upload
        // here, because only positive ids are passed to the service.
        if(taskContext.getAlbumId() > 0) {
            return service.uploadFile(uploadCommitResult, localFile, md5Hash, taskContext.getAlbumId(),uploadListener);
        } else {
            return super.requestUpload(service, localFile, md5Hash, uploadCommitResult, taskContext, uploadListener);
        }
    }

    @Override
    protected void onTaskCompleted(UploadContext taskContext) {
        if(taskContext != null && taskContext.getFinalFileId() > 0) {
            if (taskContext.getAlbumId() > 0) {
                // The event carries the album id in its payload and uses the tag AlbumPics. It is
                // sent only for a positive album id and a positive final file id.
                EventBus.getDefault().post("showRefreshTip:" + taskContext.getAlbumId(), "AlbumPics");
            }
        }
    }
}
