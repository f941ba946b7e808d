/*
 * Builds a file URL from a file id for tag 0 and returns null for any other tag.
 */
package com.cn21.ecloud.glide;

public class CloudFileUrls {
    public static String cloudFileUrl(long fileId, int tag){
        if(tag == 0){
            return String.format("http://xxoo_cloud?fileId=%s", fileId);
        }
        return null;
    }

}
