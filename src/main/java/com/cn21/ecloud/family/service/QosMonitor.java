/*
 * Lazily builds one synchronized singleton holding a Qos value, an executor and a lock object.
 * start and stop have empty bodies, and nothing in the class assigns qos, so getQos returns null.
 */
package com.cn21.ecloud.family.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cn21.ecloud.analysis.bean.Qos;

import java.util.concurrent.ScheduledExecutorService;

/**
 * QoS监控，start/stop当前为空实现
 */
@SuppressLint("NewApi")
public class QosMonitor {

    private static QosMonitor instance = null;

    private Qos qos = null;

    private ScheduledExecutorService executor = null;
    private Object lock = new Object();

    public Qos getQos() {
        return qos;
    }

    /**
     * The method is synchronized on the class, so concurrent first calls still create only one
     * instance.
     */
    public static synchronized QosMonitor getInstance() {
        if (instance == null) {
            instance = new QosMonitor();
        }
        return instance;
    }

    private QosMonitor() {
    }

    public synchronized void start(Context context) {
    }

    public synchronized void stop(Context context) {
    }
}
