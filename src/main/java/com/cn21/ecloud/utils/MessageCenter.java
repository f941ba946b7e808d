/*
 * Process-wide message hub, built as a lazily created singleton whose message list, per-msgId
 * callback map and listener list are all static and guarded by one lock object. Listeners register
 * through addListener. removeMessage takes a message out of the list, then fires the callbacks
 * stored under its msgId, then every listener, passing each listener the current list. release
 * clears and nulls every static collection and the instance. getInstance recreates whichever of
 * them is null, so calling it after release restores a usable hub.
 */
package com.cn21.ecloud.utils;

import android.text.TextUtils;

import com.cn21.ecloud.bean.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 */
public class MessageCenter {

    public static interface MessageCallback {
        public void onComplete();
    }

    public static interface MessageListener {
        public void onMessage(MessageBean message, List<MessageBean> messageList);
    }

    private static MessageCenter instance;
    private static List<MessageBean> messageList = new ArrayList<MessageBean>(5);
    private static Map<String, List<MessageCallback>> callbacksByMsgId = new HashMap<String, List<MessageCallback>>(5);
    private static List<MessageListener> listeners = new ArrayList<MessageListener>(5);
    /**
     * A zero-length array used only as the monitor for the synchronized blocks.
     */
    private static byte[] lock = new byte[0];

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        // The null checks on the collections let getInstance rebuild state after release has
        // nulled it.
        synchronized (lock) {
            if (null == instance) {
                instance = new MessageCenter();
            }

            if (null == messageList) {
                messageList = new ArrayList<MessageBean>(5);
            }

            if (null == callbacksByMsgId) {
                callbacksByMsgId = new HashMap<String, List<MessageCallback>>(5);
            }

            if (null == listeners) {
                listeners = new ArrayList<MessageListener>(5);
            }
        }

        return instance;
    }

    public void addListener(MessageListener listener) {
        synchronized (lock) {
            // Duplicates are not checked, so adding a listener twice gets it notified twice;
            // removeListener takes out one occurrence per call.
            if (null != listener && null != listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(MessageListener listener) {
        synchronized (lock) {
            if (null != listener && null != listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Reached only from removeMessage with the lock held, so callbacks and listeners run inside
     * the lock; a message with an empty msgId notifies nobody.
     */
    private void notifyListeners(MessageBean messageBean) {
        if (null != messageBean && !TextUtils.isEmpty(messageBean.msgId) && null != callbacksByMsgId) {

            List<MessageCallback> matchedCallbacks = callbacksByMsgId.get(messageBean.msgId);
            if (null != matchedCallbacks) {
                for (MessageCallback callback : matchedCallbacks) {
                    callback.onComplete();
                }
            }

            if (null != listeners) {
                for (MessageListener listener : listeners) {
                    listener.onMessage(messageBean, messageList);
                }
            }
        }
    }

    public MessageBean removeMessage(MessageBean messageBean) {
        synchronized (lock) {
            if (null != messageBean && !TextUtils.isEmpty(messageBean.msgId) && null != messageList) {
                // Removal relies on MessageBean equality. Both branches notify; only the return
                // differs: the bean if it was in the list, null if not.
                boolean removed = messageList.remove(messageBean);
                if (removed) {
                    notifyListeners(messageBean);
                    return messageBean;
                } else {
                    notifyListeners(messageBean);
                    return null;
                }
            } else {

                return null;
            }
        }
    }

    /**
     * Each collection is cleared before being dropped, so a list reference handed to a listener in
     * onMessage is emptied as well.
     */
    public static void release() {
        try {
            if (null != callbacksByMsgId) {
                callbacksByMsgId.clear();
                callbacksByMsgId = null;
            }

            if (null != messageList) {
                messageList.clear();
                messageList = null;
            }

            if (null != listeners) {

                listeners.clear();
                listeners = null;
            }

            if (null != instance) {

                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
