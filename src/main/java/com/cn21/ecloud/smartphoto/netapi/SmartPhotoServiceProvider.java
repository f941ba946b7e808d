/*
 * Eager singleton holding one shared Executor. The field is volatile, so a value set through
 * setExecutor is seen by other threads, and getExecutor returns null until it is set.
 */
package com.cn21.ecloud.smartphoto.netapi;

import java.util.concurrent.Executor;

/**
 * Hands out what the smart-photo requests share; for now the executor their network calls run on
 * (set by ApplicationEx at start).
 */
public class SmartPhotoServiceProvider {
    private static final SmartPhotoServiceProvider INSTANCE = new SmartPhotoServiceProvider();

    private volatile Executor executor;

    public static SmartPhotoServiceProvider getInstance() {
        return INSTANCE;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }
}
