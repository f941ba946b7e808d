/*
 * Forwards each message to a listener held only weakly. Once the listener is garbage-collected, or
 * if null was given, messages are dropped silently.
 */
package com.cn21.videolib;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * handler，弱引用持有监听者，避免内存泄漏
 */
public class MessageHandler extends Handler {

    public interface MessageListener {
        void onMessage2(Message msg2);
    }

    private WeakReference<MessageListener> listenerRef;

    public MessageHandler(MessageListener listener) {
        listenerRef = listener == null ? null
                : new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        if (listenerRef == null) {
            return;
        }

        // Can be null after collection even though listenerRef itself is set.
        MessageListener l = listenerRef.get();
        if (l != null) {
            l.onMessage2(msg);
        }
    }
}
