/*
 * Contract for a task that is started by calling execute, parameterised by a Params type.
 */
package com.cn21.ecloud.contacts.api.task;

public interface ApiTask<Params> {

    void execute();
}
