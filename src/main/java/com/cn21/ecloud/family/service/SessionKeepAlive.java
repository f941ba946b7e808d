/*
 * Keeps the platform session state fresh. A background thread wakes every ten minutes and resets
 * the platform service for the current session. start2 launches a thread only while the service is
 * stopped. After stop, the thread exits at its next loop check, once its sleep ends.
 */
package com.cn21.ecloud.family.service;

import android.os.Process;

import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.Session;

public class SessionKeepAlive {
    private static SessionKeepAlive instance;

    /**
     * Starts as true so that the first start2 launches a thread.
     */
    private boolean stopped = true;
    /**
     * Marks the one live thread. If stop is followed by start2 before the old thread wakes, the
     * old thread sees it is no longer current and leaves its loop.
     */
    private volatile KeepAliveThread current;
    public static SessionKeepAlive getInstance() {
        if (instance == null) {
            instance = new SessionKeepAlive();
        }
        return instance;
    }

    private SessionKeepAlive() {
    }

    public void start2() {
        if (stopped) {
            stopped = false;
            KeepAliveThread thread = new KeepAliveThread();
            current = thread;
            thread.start();
        }
    }

    public void stop() {
        stopped = true;
    }

    class KeepAliveThread extends Thread {

        public KeepAliveThread() {
            super("session_keep_alive");
        }

        public void run() {
            // 低于后台线程优先级
            Process.setThreadPriority(13);
            while (!stopped && current == this) {
                try {
                    //10分钟
                    sleep(10 * 60 * 1000L);
                    // The reset comes after the sleep, so the first one happens ten minutes after
                    // start.
                    Session session = SessionManager.getInstance().getSession();
                    ServicePool.getInstance().obtainPlatformService(session).resetState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
