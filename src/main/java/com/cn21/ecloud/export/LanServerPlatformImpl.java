/*
 * Answers the LAN share server's questions from inside the app. The cloud account name and the
 * share switches come from stored preferences, family membership from a remote lookup over the
 * current family session, cache folders from the content tag, and service state from a check by
 * service name. Each method reads its source on every call and keeps no state of its own.
 */
package com.cn21.ecloud.export;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;
import com.cn21.sharefileserver.lanplatform.LanServerPlatformImportApi;

public class LanServerPlatformImpl extends LanServerPlatformImportApi {

    @Override
    public String getCloudId() {
        return AppPreferences.getUserName(ApplicationEx.app);
    }

    @Override
    public boolean isEnableHomeShare() {
        return AppPreferences.isFamilyShareEnabled(ApplicationEx.app);
    }

    @Override
    public boolean isEnableHomeVideoShare() {
        return AppPreferences.isVideoShareEnabled(ApplicationEx.app);
    }

    @Override
    public boolean isEnableHomeAlbumShare() {
        return AppPreferences.isPhotoShareEnabled(ApplicationEx.app);
    }

    @Override
    public boolean isFamilyMember(String userId) {
        SessionInfo info = FamilySessionManager.getInstance().getSession();
        // Without a usable session no lookup is made, so every user is treated as a non-member.
        if(info == null||!info.isAvailable()){
            Logger2.debug("", "session is not exist");
            return false;
        }
        FamilyService service = ServicePool.getInstance().acquireFamilyService(info);
        try{
            // Any failure is caught below and reported as not a member, including a userId that
            // Long.parseLong cannot parse or a lookup error; only a successful lookup means
            // membership.
            FamilyMember member = service.getFamilyMember(Long.parseLong(userId));
            Logger2.debug("", "userId:" + member.userId + " account:" + member.account);
            return true;
        }catch (Exception e){
            Logger2.debug("", "Exception:" + e.getMessage());
            return false;
        }
    }

    @Override
    public String getCloudDownLoadPath(String tag) {
        // Only the picture tag maps to cache type 1 and the video tag to 3. Any other tag, or
        // null, returns null without asking PathManager.
        int cacheType = 0;
        if ("_CT_Logic_picture_".equals(tag)) {
            cacheType = 1;
        } else if ("_CT_Logic_video_".equals(tag)) {
            cacheType = 3;
        } else {
            return null;
        }
        return PathManager.getInstance().getUserCachePath(cacheType);
    }

    @Override
    public boolean isDaemonServiceRunning(String serviceName) {
        return CommonUtils.isServiceRunning(ApplicationEx.app, serviceName);
    }
}
