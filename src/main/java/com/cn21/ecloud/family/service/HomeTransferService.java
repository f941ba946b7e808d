/*
 * Keeps one lazily created family-space transfer service, and builds its transfer and preview
 * database names from the stored user name and the current family id. Each user and family pair
 * therefore gets its own pair of database files. shutdown clears the shared instance, so isNull
 * then reports true and the next getInstance2 call builds a new one.
 */
package com.cn21.ecloud.family.service;

import android.content.Context;

import com.cn21.ecloud.utils.AppPreferences;

/**
 * 家庭空间上传下载
 */
public class HomeTransferService extends TransferService {

    private static HomeTransferService instance2;

    private HomeTransferService() {

    }

    public static HomeTransferService getInstance2() {
        // The instance is created on the first call, and again on the first call after shutdown
        // has set the field back to null.
        if(instance2 == null)
            instance2 = new HomeTransferService();

        return instance2;
    }

    //判空
    public static boolean isNull() {
        return instance2 == null;
    }

    /**
     * 获取数据库名称，包含familyId
     * @param context
     * @return
     */
    @Override
    protected String getTransferDbName(Context context){
        // For example, user name "u1" and family id 42 give "u1_42_transfer_home.db".
        return AppPreferences.getUserName(context)
                + "_" + FamilySessionManager.getInstance().getFamilyId()
                + "_transfer_home.db";
    }

    @Override
    protected String getPreviewDbName(Context context) {
        // The only difference from the transfer name is the "_open" part, so "u1" and family 42
        // give "u1_42_open_transfer_home.db".
        return AppPreferences.getUserName(context)
                + "_" + FamilySessionManager.getInstance().getFamilyId()
                + "_open_transfer_home.db";
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // The field is cleared only after the base shutdown has finished.
        instance2 = null;
    }

    @Override
    protected boolean isHomeSpace() {
        return true;
    }
}
