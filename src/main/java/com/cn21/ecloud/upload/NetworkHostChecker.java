/*
 * Watches remote host and port pairs until a TCP connection to each succeeds, then calls that
 * pair's registered callbacks once and drops it. A process-wide singleton keeps HostCheckTask
 * entries in mTasks, guarded by that list's lock. One pooled worker thread loops, picking an
 * unowned, uncanceled task and running it, and sleeps on mWakeup when none is free. A failing task
 * retries every 30 seconds, or sooner when a local network-change broadcast wakes it. shutdown
 * cancels everything, stops the loop and unregisters the receiver.
 */
package com.cn21.ecloud.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.ThreadPools;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class NetworkHostChecker {
    
    private final List<HostCheckTask> mTasks = new ArrayList<HostCheckTask>();
    private ExecutorService mExecutor;
    /**
     * The worker sleeps on this when no task is free; addHost, removeHost and shutdown open it,
     * and the worker closes it under the mTasks lock before blocking.
     */
    private final ConditionVariable mWakeup = new ConditionVariable(false);
    private boolean mShutdown = false;
    
    public static interface Callback2 {
        public void onHostAvailable();
    }
    
    private static NetworkHostChecker sInstance = null;
    private static final Object sLock = new Object();
    
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only changes whose status extra equals NETWORK_OTHER cut retry waits short; a
            // missing extra reads as -1 and is ignored.
            if ("action.net.change".equals(intent.getAction())) {
                int status = intent.getIntExtra(NetworkStateHelper.NETWORK_STATUS_EXTRA, -1);
                if (status == NetworkStateHelper.NETWORK_OTHER) {
                    notifyNetworkChange();
                }
            }
        }
    };
    
    private NetworkHostChecker() {
        init(1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.net.change");
        LocalBroadcastManager.getInstance(ApplicationEx.app).registerReceiver(mNetworkReceiver, filter);
    }
    
    /**
     * The first call builds the checker, which starts its worker and registers the receiver; once
     * shutdown clears sInstance, the next call builds a fresh one.
     */
    public static NetworkHostChecker getInstance() {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new NetworkHostChecker();
            }
        }
        return sInstance;
    }
    
    private void init(int threadCount) {
        // Each pool thread runs transferLoop for its whole life rather than single tasks. With one
        // thread, a host that keeps failing occupies the worker and other hosts wait until it
        // succeeds or is canceled.
        mExecutor = ThreadPools.createFixedPool(threadCount);
        for(int i = 0; i < threadCount; ++i) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    transferLoop();
                }
            });
        }
    }
    
    /**
     * Clears the singleton first so new getInstance calls get a new checker, then cancels and
     * drops every task and opens mWakeup so a waiting worker sees mShutdown and exits. A task in
     * its retry wait only notices cancellation when that wait ends.
     */
    public void shutdown() {
        synchronized (sLock) {
            sInstance = null;
        }
        mShutdown = true;
        synchronized (mTasks) {
            for (HostCheckTask task : mTasks) {
                if (task != null) {
                    task.cancel();
                }
            }
            mTasks.clear();
        }
        mWakeup.open();
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
        LocalBroadcastManager.getInstance(ApplicationEx.app).unregisterReceiver(mNetworkReceiver);
    }
    
    /**
     * Empty hosts are ignored and a port of 0 or below becomes 80. An existing pair reuses its
     * task and only gains the callback, so one check serves many callers; the same callback added
     * twice is stored twice.
     */
    public void addHost(String host, int port, Callback2 callback) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (port <= 0) {
            port = 80;
        }
        synchronized (mTasks) {
            HostCheckTask task = findTask(host, port);
            if (task == null) {
                task = new HostCheckTask(host, port);
                mTasks.add(task);
            }
            if (callback != null) {
                task.addCallback(callback);
            }
        }
        mWakeup.open();
    }
    
    /**
     * Drops the callback, and once a task has no callbacks left, removes and cancels it; a running
     * check stops at its next loop test.
     */
    public void removeHost(String host, int port, Callback2 callback) {
        if (port <= 0) {
            port = 80;
        }
        synchronized (mTasks) {
            HostCheckTask task = findTask(host, port);
            if (task != null) {
                task.removeCallback(callback);
                if (task.callbackCount() == 0) {
                    mTasks.remove(task);
                    task.cancel();
                }
            }
        }
        mWakeup.open();
    }
    
    /**
     * Picks a task under the lock and stamps it with this thread's id so nextPendingTask skips it,
     * runs it outside the lock, then clears the stamp. mWakeup is closed inside the same lock that
     * addHost and removeHost take, so an open they make after that point is not lost before block.
     */
    private void transferLoop() {
        Logger2.debug("NetworkChecker", "host checker start looper");
        while (true) {
            HostCheckTask task = null;
            synchronized (mTasks) {
                task = nextPendingTask();
                if (task != null) {
                    task.mOwnerThreadId = Thread.currentThread().getId();
                } else {
                    // nothing pending: wait until a host is added or removed, or shutdown
                    mWakeup.close();
                }
            }
            if (task != null) {
                try {
                    task.run();
                } finally {
                    synchronized (mTasks) {
                        // Cleared even when run throws, so a task that is still listed and not
                        // canceled can be picked again.
                        task.mOwnerThreadId = 0;
                    }
                }
            } else {
                // Checked both before and after blocking: shutdown sets mShutdown before opening
                // mWakeup, so the worker leaves either without waiting or right after it wakes.
                if (mShutdown) {
                    break;
                }
                mWakeup.block();
                if (mShutdown) {
                    break;
                }
            }
        }
        Logger2.debug("NetworkChecker", "host checker shutdown looper");
    }
    
    private void notifyNetworkChange() {
        // Runs on its own thread so the broadcast callback does not wait for the mTasks lock;
        // opening each task's mRetryWait makes a failing check retry at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mTasks) {
                    for (HostCheckTask task : mTasks) {
                        task.notifyOpen();
                    }
                }
            }
        }, "NetworkChecker_notifyOpen").start();
    }
    
    /**
     * Returns the first task, in insertion order, that no thread owns and that is not canceled, or
     * null.
     */
    private HostCheckTask nextPendingTask() {
        if (mTasks == null) {
            return null;
        }
        for (HostCheckTask task : mTasks) {
            if (task == null || 0 != task.mOwnerThreadId || task.isCanceled()) {
                continue;
            }
            return task;
        }
        return null;
    }
    
    private HostCheckTask findTask(String host, int port) {
        if (mTasks == null) {
            return null;
        }
        for (HostCheckTask task : mTasks) {
            if (task != null && task.mHost != null && task.mHost.equals(host) && task.mPort == port) {
                return task;
            }
        }
        return null;
    }
    
    /**
     * Throws when NetworkUtils.checkNetworkPortal throws or the TCP connect fails within 5000 ms;
     * returning normally means the host accepted a connection. The socket is closed in finally and
     * close errors are ignored.
     */
    private void checkConnection(String host, int port) throws IOException {
        Socket socket = new Socket();
        try {
            NetworkUtils.checkNetworkPortal();
            socket.connect(new InetSocketAddress(host, port), 5000);
        }
        finally {
            try {
                socket.close();
            }
            catch (IOException e) {
            }
        }
    }
    
    /**
     * One host and port pair and its callbacks. mOwnerThreadId is read and written under the
     * mTasks lock, and 0 means no worker is running the task.
     */
    class HostCheckTask implements Runnable {
        public String mHost;
        public int mPort;
        public long mOwnerThreadId = 0;
        private boolean mCanceled = false;
        private List<Callback2> mCallbacks;
        /**
         * Starts open; each failed check closes it and waits up to 30 seconds, and notifyOpen ends
         * the wait early.
         */
        private final transient ConditionVariable mRetryWait
            = new ConditionVariable(true);
        
        public HostCheckTask(String host, int port) {
            mHost = host;
            mPort = port;
        }
        public void addCallback(Callback2 callback) {
            if (mCallbacks == null) {
                mCallbacks = new ArrayList<Callback2>(2);
            }
            mCallbacks.add(callback);
        }
        public void removeCallback(Callback2 callback) {
            if (mCallbacks != null) {
                mCallbacks.remove(callback);
            }
        }
        public void notifyOpen() {
            mRetryWait.open();
        }
        public boolean isCanceled() {
            return mCanceled;
        }
        public void cancel() {
            mCanceled = true;
        }
        public int callbackCount() {
            return mCallbacks == null ? 0 : mCallbacks.size();
        }
        @Override
        public void run() {
            while (!mCanceled) {
                Logger2.debug("NetworkChecker", "开始检查服务是否可用，host=" + mHost + " port=" + mPort);
                Exception ex = null;
                try {
                    checkConnection(mHost, mPort);
                } catch (Exception e) {
                    ex = e;
                    ex.printStackTrace();
                }
                if (ex != null) {
                    Logger2.debug("NetworkChecker", "服務不可用，等待重试，host=" + mHost + " port=" + mPort);
                    // Closing first discards any earlier notifyOpen, so only a network change
                    // during this wait shortens it; otherwise the next attempt comes after 30000
                    // ms.
                    mRetryWait.close();
                    mRetryWait.block(30 * 1000);
                }
                else {
                    // Removed from the list before the callbacks run, so an addHost for the same
                    // pair during this time creates a new task instead of joining one that is
                    // finishing.
                    synchronized (mTasks) {
                        mTasks.remove(this);
                    }
                    if (mCallbacks != null) {
                        for (Callback2 callback : mCallbacks) {
                            if (callback != null) {
                                callback.onHostAvailable();
                            }
                        }
                        // Cleared so each callback fires only once for this task.
                        mCallbacks.clear();
                    }
                    Logger2.debug("NetworkChecker", "服務可用，host=" + mHost + " port=" + mPort);
                    break;
                }
            }
            Logger2.debug("NetworkChecker", "结束检查，host=" + mHost + " port=" + mPort);
        }
    }
}
