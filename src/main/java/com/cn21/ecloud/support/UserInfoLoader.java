/*
 * Fetches the current user's extended info through one shared instance, building fresh cloud and
 * file API objects from the session on each call. Any failure, including a missing or unavailable
 * session, is caught and printed, and the method then returns null instead of throwing.
 */
package com.cn21.ecloud.support;

import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.impl.CloudApiImpl;
import com.cn21.ecloud.netapi.impl.FileApiImpl;

/**
 * 获取{@link com.cn21.ecloud.analysis.bean.UserInfoExt} 对象
 */
public class UserInfoLoader {

    private UserInfoLoader(){}

    private static UserInfoLoader instance = new UserInfoLoader();

    public static UserInfoLoader getInstance(){
        return instance;
    }

    public UserInfoExt fetchUserInfo(){
        UserInfoExt userInfoExt = null;
        try {
            Session session = SessionManager.getInstance().getSession();
            // The unavailable session becomes an ECloudResponseException with reason 9 and reaches
            // the catch below, so the caller gets null.
            if (session == null || !session.isAvailable())
                throw new ECloudResponseException(9, "Session not available!");

            CloudApiImpl cloudApiImpl = new CloudApiImpl(session);
            // The file API is built on top of the cloud API for the same session.
            FileApiImpl fileApiImpl = new FileApiImpl(session, cloudApiImpl);

            userInfoExt = fileApiImpl.getCurrentUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfoExt;
    }
}
