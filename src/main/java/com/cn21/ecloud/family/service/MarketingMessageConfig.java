/*
 * Holds one SelfMessageList in a process-wide singleton and mirrors it to a private app file using
 * Java serialization. The constructor reads the file back. Every set writes the value out again,
 * so getFamilyGuide only reads from memory.
 */
package com.cn21.ecloud.family.service;

import android.content.Context;

import com.cn21.ecloud.analysis.bean.FamilyGuide;
import com.cn21.ecloud.analysis.bean.SelfMessageList;
import com.cn21.ecloud.base.ApplicationEx;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MarketingMessageConfig {
    private static MarketingMessageConfig instance = new MarketingMessageConfig();
    private SelfMessageList selfMessageList;

    public static MarketingMessageConfig getInstance() {
        return instance;
    }

    private MarketingMessageConfig() {
        // Loading goes through setSelfMessageList, so whatever is read is written straight back to
        // the file. This includes null when the file is missing or cannot be read.
        loadConfig();
    }

    public final void setSelfMessageList(SelfMessageList config) {
        this.selfMessageList = config;
        // The save runs on the calling thread, with ApplicationEx.app as the context.
        saveConfig(config);
    }

    public FamilyGuide getFamilyGuide() {
        // The list is null until a file has been loaded or a list has been set.
        if(this.selfMessageList != null) {
            return this.selfMessageList.familyGuide;
        } else {
            return null;
        }
    }

    private void loadConfig() {
        try {
            setSelfMessageList(readConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveConfig(SelfMessageList config) {
        Context context = ApplicationEx.app;
        FileOutputStream fos;
        try {
            // MODE_PRIVATE replaces the file each time, so it only ever holds the latest list.
            fos = context.openFileOutput("mkt_msg_config.obj", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(config);
            oos.flush();
            oos.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SelfMessageList readConfig() throws Exception {
        Context context = ApplicationEx.app;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        SelfMessageList config = null;
        try {
            // Failures to open or deserialize the file are printed and swallowed, and the method
            // returns null. Only a failure to close the file propagates, and loadConfig catches
            // that.
            fis = context.openFileInput("mkt_msg_config.obj");
            ois = new ObjectInputStream(fis);
            config = (SelfMessageList) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (ois != null) {
                ois.close();
            }
        }
        return config;
    }

}
