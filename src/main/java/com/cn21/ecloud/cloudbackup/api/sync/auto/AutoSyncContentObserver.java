/*
 * Passing the handler to super makes onChange run on the handler's thread. Each change then queues
 * one message carrying observeType, so a burst of changes produces a burst of messages.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

/**
 * Tells the auto sync handler that a watched provider (SMS, contacts, call log, calendar) changed:
 * message 1 (MSG_FOUND_CHANGE) with the backup option name as its object.
 */
public class AutoSyncContentObserver extends ContentObserver {

	private Handler handler;
	private String observeType;

	public AutoSyncContentObserver(Handler handler, String observeType) {
		super(handler);
		this.handler = handler;
		this.observeType = observeType;
	}

	@Override
	public void onChange(boolean selfChange) {
		Message message = handler.obtainMessage(1, observeType);
		handler.sendMessage(message);
	}
}
