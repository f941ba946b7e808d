/*
 * Uploads an animated video into a fixed-name folder that FolderCache looks up with the family
 * session time whenever no parent is given. After a successful upload, onTaskCompleted records a
 * tracking event and marks the new file as read through the family service. Errors from the folder
 * lookup or from markRead are logged and swallowed, so they never fail the task.
 */
package com.cn21.ecloud.upload;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.netapi.UploadService;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.download.store.TransferTaskHandle;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FolderCache;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.io.IOException;

/**
 * 动画影集上传文件
 */
public class AniVideoUploadTask extends UploadTask2 {

	public AniVideoUploadTask(UploadContext ctx, TransferTaskHandle saver,
			boolean xmlDoc) {
		super(ctx, saver, xmlDoc);
	}

	@Override
	protected long resolveParentId(long parentId, UploadContext taskContext) {
		// Unlike the album task, any upload with parent 0 triggers the lookup, whatever its album
		// id.
		if (parentId == 0) {
            // 相册文件上传
            Logger2.info("ECloudAniVideoUploadTask", "requesting album folder id");
            try {
                parentId = FolderCache.getInstance().getFolder(
                		FamilySessionManager.getInstance().getSessionTime(), null, "动画影集").id;
                // The context keeps the resolved folder id, so onTaskCompleted's parent id check
                // passes afterwards.
                taskContext.setParentId(parentId);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info("ECloudAniVideoUploadTask", "Get folder info failed.");
            }
            Logger2.info("ECloudAniVideoUploadTask", "album folder id = " + parentId);
        }		
		return parentId;
	}
    @Override
    protected File requestUpload(UploadService service, java.io.File localFile, String md5Hash, UploadFile uploadCommitResult, UploadContext taskContext, UploadService.UploadListener uploadListener) throws ECloudResponseException, IOException {
        // The base upload is used unchanged, with no album-specific path.
        File file = super.requestUpload(service, localFile, md5Hash, uploadCommitResult, taskContext, uploadListener);
        return file;
    }
    
    @Override
    protected void onTaskCompleted(UploadContext taskContext) {
        // All three checks must hold: a non-null context, a positive final file id and a positive
        // parent id.
        if(taskContext != null && taskContext.getFinalFileId() > 0 && taskContext.getParentId()>0) {
        	FamilyService familyService = ServicePool.getInstance().acquireFamilyService(FamilySessionManager.getInstance().getSession());
			// The tracking event is recorded before markRead, so it is logged even when markRead
			// later throws.
			CommonUtils.trackEvent("anime_upload_succeed");
            try {
				// The file is marked read for the current family id. ApiException and IOException
				// are only logged.
				familyService.markRead( FamilySessionManager.getInstance().getFamilyId(), taskContext.getFinalFileId());
			} catch (ApiException e) {
				e.printStackTrace();
				Logger2.info("ECloudAniVideoUploadTask", "FamilyResponseException:"+e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Logger2.info("ECloudAniVideoUploadTask", "IOException:"+e.getMessage());
			}
        }
    }	
}
