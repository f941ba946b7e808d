package com.cn21.ecloud.contacts.api.task;

/**
 * Fixes the ApiTask parameter type to Object and adds no methods of its own.
 */
public interface ContactTask extends ApiTask<Object> {

}
