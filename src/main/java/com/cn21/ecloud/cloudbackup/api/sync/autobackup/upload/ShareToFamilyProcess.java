/*
 * After an upload, moves the new cloud file into a family-cloud folder when auto-save to family is
 * enabled in Settings. The target folder is looked up through FolderCache under a device folder
 * named from the display nickname plus the custom device name, with a subfolder named after the
 * file's local parent folder. The method returns without acting when the setting is off or the
 * family session is missing or unavailable. It throws when no target folder is found, and that
 * exception reaches the caller of UploadTask.doUpload.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FolderCache;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareToFamilyProcess {

    private static final String TAG = "ShareToFamilyProcess";

    public void shareFileToFamily(long fileId, String parentFolderName) throws IOException,
            ECloudResponseException, ApiException {
        long familyId = getAutoSaveFamilyId();
        if (familyId == 0) {
            Logger2.info(TAG, "shareFileToFamily: No need to share to Family because save id is 0");
            return;
        } else {
            Logger2.info(TAG, "shareFileToFamily: start to share to familyId:" + familyId);
        }
        List<Long> fileIdList = new ArrayList<Long>();
        fileIdList.add(Long.valueOf(fileId));
        // The folder lookup runs before the session check, so a missing folder throws even when no
        // usable session exists.
        long destParentId = getDestParentId(familyId, parentFolderName);
        if (destParentId == 0) {
            throw new ECloudResponseException(7, "can not create family folder for "
                    + parentFolderName);
        }
        SessionInfo authSessionInfo = FamilySessionManager.getInstance().getSession();
        if (authSessionInfo == null || !authSessionInfo.isAvailable()) {
            return;
        }
        FamilyService familyService = null;
        try {
            familyService = ServicePool.getInstance().acquireFamilyService(
                    authSessionInfo);
            familyService.moveFiles(familyId, fileIdList, Long.valueOf(destParentId));
            ServicePool.getInstance().releaseFamilyService(familyService);
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    private long getAutoSaveFamilyId() {
        if (!Settings.getAutoSaveFamilySetting()) {
            // 0 doubles as the disabled marker that shareFileToFamily tests.
            return 0;
        }
        return Settings.getAutoSaveFamilyId();
    }

    private long getDestParentId(long familyId, String parentFolderName) {
        String deviceFolderName = CommonUtils.getDisplayNickname() + Settings.getCustomedDeviceNameSetting();
        Folder destFolder = FolderCache.getInstance().getFamilyFolder(familyId, 0,
                deviceFolderName, parentFolderName);
        // 0 means no folder was found, and the caller turns that into an exception.
        return destFolder != null ? destFolder.id : 0;
    }

}
