package com.cn21.ecloud.contacts.api.task;

/**
 * Fixes the ApiTask parameter type to Object; it can also be cancelled.
 */
public interface ContactTask extends ApiTask<Object> {

    /** Stops the task (NetworkAsyncTask cancels the one it holds). */
    void cancel();
}
