/*
 * Builds URL strings for family files and covers from the current family id held by
 * FamilySessionManager. Every method reads that id on each call and returns null when it is zero
 * or negative, so callers must handle null before any session exists.
 */
package com.cn21.ecloud.glide;

import com.cn21.ecloud.family.service.FamilySessionManager;

/**
 * 网盘的文件模型URL生成器
 */
public class FamilyUrls {

    public static String familyFileUrl(long fileId) {
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        if(familyId > 0) {
            return String.format("http://xxoo_home/familyId=%s&fileId=%s", familyId, fileId);
        } else {
            return null;
        }
    }

    public static String taggedFileUrl(long fileId, String tag) {
        long familyId =FamilySessionManager.getInstance().getFamilyId();
        if(familyId > 0) {
            // The tag is joined into the format string before formatting, so family 7, file 5 and
            // tag "s" yield "...familyId=7&fileId=5&tag=s".
            return String.format("http://xxoo_home/familyId=%s&fileId=%s&tag="+ tag, familyId, fileId);
        } else {
            return null;
        }
    }

    public static String taggedFileUrlWithTt(long fileId, String tag){
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        if(familyId > 0) {
            // This adds a second fixed tag parameter with value tt after the caller's tag.
            return String.format("http://xxoo_home/familyId=%s&fileId=%s&tag="+ tag+"&tag=tt", familyId, fileId);
        } else {
            return null;
        }
    }
    public static String familyCoverUrl(long fileId) {
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        if(familyId > 0) {
            // This uses a different host from the file URLs, and the file id goes under the
            // coverFileId key.
            return String.format("http://xxoo_yuntu/familyId=%s&coverFileId=%s", familyId, fileId);
        } else {
            return null;
        }
    }
}
