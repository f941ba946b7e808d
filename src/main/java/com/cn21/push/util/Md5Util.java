/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.cn21.push.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
    public static String md5(String str){
        String remsg="";
        try{
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII input can hash differently across
            // platforms; a null str throws.
            mdTemp.update(str.getBytes());
            byte[] md = mdTemp.digest();
            StringBuilder sb = new StringBuilder();
            for(int i = 0 ; i < md.length ; i++) {
                sb.append(String.format("%02x", md[i]));
            }
            remsg=sb.toString();
        }catch(NoSuchAlgorithmException e){
            PushLogger.logException("MD5Util", "md5", e);
        }
        return remsg;
    }
}
