/*
 * Keeps one process-wide Session in memory and mirrors it to a private app file so it survives
 * restarts. The eagerly created singleton restores the file in its constructor through setSession.
 * Each later setSession with a different reference marks the old session unavailable and then
 * rewrites or deletes the file. getAccessToken falls back to reading the file when nothing is held
 * in memory.
 */
package com.cn21.ecloud.family.service;

import android.content.Context;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.netapi.Session;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 管理用户Session, 确保不用重复登录
 */
public final class SessionManager {
    private Session session;

    private static SessionManager sharedInstance = new SessionManager();

    private SessionManager() {
        // Reuses setSession. The field is still null here, so a null read changes nothing, while a
        // restored session is assigned and written straight back to the same file.
        loadSession();
    }

    public static SessionManager getInstance() {
        return sharedInstance;
    }

    public final Session getSession() {
        return this.session;
    }

    public final void setSession(Session session) {
        // 已保存setSession方法，不用重复保存
        if(this.session != session) {
            if(this.session != null)
                this.session.markUnavailable();

            this.session = session;
            saveSession(this.session);
        }
    }

    private void loadSession() {
        try {
            setSession(readSavedSession());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSession(Session session) {
        ObjectOutputStream oos = null;
        Context c = null;
        FileOutputStream fos = null;

        c = ApplicationEx.app;

        if(session != null) {
            try {

                fos = c.openFileOutput("ecloud_current_session.obj", Context.MODE_PRIVATE);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(session);
                oos.flush();

            } catch (Exception e) {
                e.printStackTrace();
                // Removes a partly written file, so a later read finds no file instead of a
                // truncated stream.
                c.deleteFile("ecloud_current_session.obj");
            } finally {
                if(oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            c.deleteFile("ecloud_current_session.obj");
        }
    }

    private Session readSavedSession() throws Exception {
        Context c = null;
        Session session = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        c = ApplicationEx.app;

        try {
            fis = c.openFileInput("ecloud_current_session.obj");
            ois = new ObjectInputStream(fis);
            session = (Session) ois.readObject();
        } catch(Exception ex) {
            ex.printStackTrace();
            // Any open, read or cast failure, including a missing file, deletes the file and
            // leaves the result null.
            c.deleteFile("ecloud_current_session.obj");
        } finally {
            if(fis != null) {
                fis.close();
            }
            if(ois != null) {
                ois.close();
            }
        }

        return session;
    }

    public final String getAccessToken() {

        if(session != null) {
            return session.geteAccessToken();
        } else {
            try {
                // The result is not stored in the field, so each call made while the field is null
                // reads the file again.
                Session session = readSavedSession();
                return session != null ? session.geteAccessToken() : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
