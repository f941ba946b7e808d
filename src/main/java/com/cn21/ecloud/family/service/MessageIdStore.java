/*
 * Remembers which push message ids have already been seen, per user, as a serialized list in a
 * private file named after the stored user name. recordMessageId loads the whole list and looks
 * for the id. A new id is appended and the whole file is rewritten, so each call does a full read,
 * and each new id also costs a full write.
 */
package com.cn21.ecloud.family.service;

import android.content.Context;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.utils.AppPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageIdStore {

    /**
     * 加载数据
     *
     * @param context
     * @return
     */
    private List<String> loadMessageIds(Context context){
        // For example, user name "u1" gives "ecloud_msg_id_u1.obj", so each user's history is kept
        // apart.
        String fileName = String.format("ecloud_msg_id_%s.obj", AppPreferences.getUserName(context));
        List<String> messageIds = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            Object obj = ois.readObject();
            // The cast is unchecked. An object that is not a List fails here and ends in the catch
            // below.
            messageIds = (List<String>) obj;
        } catch (Exception e) {
            // 读取失败时返回null
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return messageIds;
    }

    /**
     * 保存的是包含历史消息Id的LIST
     *
     * @param context
     * @param messageIds
     */
    private void saveMessageIds(Context context, List<String> messageIds) {
        String fileName = String.format("ecloud_msg_id_%s.obj", AppPreferences.getUserName(context));
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE overwrites the file, so it always holds exactly the list passed in.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(messageIds);
            oos.flush();
            oos.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录消息ID
     *
     * @param messageId
     * @return 消息ID已记录过时返回true
     */
    public boolean recordMessageId(String messageId){
        List<String> messageIds = loadMessageIds(ApplicationEx.app);
        // A missing or unreadable file starts a fresh one-item list, and that list replaces
        // whatever the file held before.
        if(messageIds == null || messageIds.isEmpty()) {
            messageIds = new ArrayList<String>();
            messageIds.add(messageId);
            saveMessageIds(ApplicationEx.app, messageIds);
            return false;
        } else {
            for(String messageId1: messageIds){
                // A null id never matches anything, so it is appended and reported as new on every
                // call.
                if(messageId != null && messageId.equals(messageId1)) {
                    return true;
                }
            }
            // For example, with [a, b] stored, recording "c" gives [a, b, c] and returns false.
            // Recording "b" returns true and does not write.
            messageIds.add(messageId);
            saveMessageIds(ApplicationEx.app, messageIds);
            return false;
        }
    }
}
