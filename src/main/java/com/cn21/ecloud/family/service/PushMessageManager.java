/*
 * Wraps the push SDK singleton for the family app, and handles subscription in two phases. Before
 * login, LoggedOutTagSubscriber fetches tags from the front service and subscribes, records them
 * in unloggedTags and stores the returned openId. After login, LoginTagSubscriber queries tags
 * using the stored openId and subscribes. It keeps in pendingTags only the tags not already in
 * unloggedTags, then reports the openId. Network calls run in BackgroundTask workers, and their
 * post-execute steps and SDK callbacks change the shared static lists. Incoming pushes go through
 * PushResponseListener, which drops repeats using MessageIdStore, flags new activity or system
 * messages, and rebroadcasts them locally.
 */
package com.cn21.ecloud.family.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.MsgTagsResult;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.PushMessageInfo;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.impl.CloudApiImpl;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.push.NewPushServiceManager;
import com.cn21.push.inter.PushListener;
import com.cn21.push.inter.ResponeListener;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.TagInfo;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 消息推送SDK的封装：负责订阅、取消订阅、openId上传以及推送消息的处理
 */
public class PushMessageManager {

	private static final String TAG = "MessagePushManager";
	/**
	 * While pubIds is null, containsPubId reports false and removePubId does nothing, so no pub id
	 * counts as already subscribed.
	 */
	private static ArrayList<Long> pubIds = null;

	//未登录时订阅的tags
	private static final ArrayList<String> unloggedTags = new ArrayList<String>();
	//登录成功后与获取openId订阅后的tags（合并处理）
	public static final ArrayList<String> pendingTags = new ArrayList<String>();
	/**
	 * Taken once when the class loads. Every method here talks to this one SDK instance.
	 */
	private static NewPushServiceManager pushService = NewPushServiceManager.getInstance();
	
	//初始化消息推送服务
	public static void init(Context appContext, PushListener pushListener) {
		// The first id here is the same pub id that every subscribe, bind and unsubscribe call in
		// this class uses.
		pushService.initPushService(appContext, 3276654L,
                3276043L, "YOUR_PUSH_APP_SECRET",
                appContext.getPackageName(),false, pushListener);
		Logger2.debug(TAG, "注册消息推送服务");
	}

    /**
     * 登录成功后进行消息推送的订阅（已有登录后的tags时不再重复请求）
     */
	public static void subscribeAfterLogin(Context appContext) {
        Logger2.info(TAG, "登录后订阅消息推送");
		// A non-empty pendingTags is taken to mean the post-login subscription already happened.
		// If every returned tag is also in unloggedTags, pendingTags stays empty and each call
		// asks the server again. unsubscribeAll clears the list, so the next login subscribes
		// again.
		if(pendingTags.isEmpty()) {
            //请求订阅的标签
			new LoginTagSubscriber(appContext).execute2(new String[0]);
		}
	}

    /**
     *   登陆订阅后上传openId到平台
     */
    public static void uploadOpenId() {
        Logger2.info(TAG, "登陆订阅后上传openId到平台");
        // The task reads the stored openId from preferences, so it needs setMessageOpenId to have
        // run first. Its result replaces pendingTags.
        new OpenIdUploader().execute2(new String[0]);
	}

    /**
     * 未登录状态下的消息推送订阅，仅在未订阅过时发起请求
     *
     * @param appContext
     */
    public static void subscribeWhenLoggedOut(Context appContext) {
        // unloggedTags is only filled inside the subscribe callback, so calls made before that
        // callback arrives start another request.
        if(unloggedTags.isEmpty()) {
            Logger2.info(TAG, "未登录状态订阅消息推送");
            new LoggedOutTagSubscriber(appContext).execute2(new String[0]);
        }
    }

    /**
     * 订阅手机绑定信息
     *
     * @param appContext
     * @param pubId
     */
    public static void bindMobile(final Context appContext,
                                     final long pubId) {
        final String mobile = AppPreferences.getUserName(appContext);
        // The stored user name is used as the mobile number. If none is stored, no bind is
        // attempted.
        if (TextUtils.isEmpty(mobile)) {
            Logger2.info(TAG, "mobile is Empty, failed to subscribePub");
            return;
        }

        ResponeListener listener = new ResponeListener() {
            @Override
            public void onCallBack(String result) {
                String msg = "绑定手机号 pubId=" + pubId + " mobile="
                        + mobile + " and result=" + result;
                Logger2.debug(TAG, msg);
                Logger2.writeLog(TAG, msg);
            }
        };
        // The result is only logged. Nothing here depends on whether the bind succeeded.
        pushService.subscribePub(appContext, pubId, mobile, listener);
    }

    /**
     * 请求订阅
     *
     * @param appContext
     * @param pubId
     */
    public static void subscribe(Context appContext,
                                          final long pubId, final List<String> tags,
                                          final ResponeListener listener) {
        // If the pub id is already tracked, this returns without calling the caller's listener at
        // all.
        if (!containsPubId(pubId)) {
            ResponeListener subscribedL = new ResponeListener() {
                @Override
                public void onCallBack(String result) {
                    String msg = "请求关注 pubId=" + pubId + " tags="
                            + formatTags(tags) + " and result=" + result;
                    Logger2.debug(TAG, msg);
                    Logger2.writeLog(TAG, msg);
                    listener.onCallBack(result);
                }
            };
            // The tags appear only in the log message. subscribePub receives the pub id and a null
            // mobile.
            pushService
                    .subscribePub(appContext, pubId, null, subscribedL);
        }
    }

    /**
     * 格式化tags的String
     *
     * @param tags
     * @return
     */
    private static String formatTags(List<String> tags) {
        // For example, null gives "[]" and a list of a and b gives "[a, b]".
        return (tags != null) ? tags.toString() : "[]";
    }

    /**
     * 上报openId到平台
     *
     * @param openId
     */
    private static void notifyOpenId(final String openId) {
        // The task has no post-execute step, so the returned tags go unused. The effect here is
        // the getMsgTags call that carries the openId.
        new BackgroundTask() {

            @Override
            protected Object doInBackground(Object[] param) {
                return fetchMsgTags((String[]) param);
            }

            protected MsgTagsResult fetchMsgTags(String... openid) {
                try {
                    String id = openid[0];
                    Logger2.info(TAG, "notifyOpenIdToPlatform, retry getMsgTags with openId:" + id);
                    // This request uses the cloud Session from SessionManager, unlike the other
                    // tasks, which use the family session.
                    Session ss = SessionManager.getInstance().getSession();
                    CloudApiImpl cloudApi = new CloudApiImpl(ss);
                    MsgTagsResult tagInfo = cloudApi.getMsgTags(null, id,
                            AppState.CLIENT_VERSION);
                    return tagInfo;
                } catch (Exception e) {
                    // Failures are logged and end with null, which nothing here reads.
                    CommonUtils.logException(e);
                }

                return null;
            }
        }.execute2(new String[]{openId});
    }

    /**
     * 请求取消关注
     *
     * @param appContext
     * @param pubId
     * @param event
     * @param tags
     * @param listener
     */
    public static void unSubscribePub(final Context appContext,
                                      final long pubId, final int event, final List<String> tags,
                                      final ResponeListener listener) {
        // The pub id is dropped from the local list right after the request, without waiting for
        // the listener's result.
        pushService.unSubscribePub(appContext, pubId,
                event, tags, listener);
        removePubId(pubId);
        Logger2.debug(TAG, "请求取消关注 pubId=" + pubId + " event=" + event + " tags="
                + formatTags(tags));
    }

    private synchronized static void removePubId(long pubId) {
        // The cast picks the remove-by-value overload explicitly, not remove by index.
        if (pubIds != null)
            pubIds.remove((Long)pubId);
    }

    private synchronized static boolean containsPubId(long pubId) {
        if (pubIds != null) {
            // The long is boxed to Long, so it matches the Long values stored in the list.
            return pubIds.contains(pubId);
        }
        return false;
    }

    /**
     * 取消登录后订阅的所有关注
     *
     * @param appContext
     */
    public static void unsubscribeAll(final Context appContext) {
        // Only tags subscribed after login are cancelled, with event 0, and unloggedTags are kept.
        // Clearing pendingTags lets subscribeAfterLogin request again on the next login.
        if (!pendingTags.isEmpty()) {
            unSubscribePub(appContext, 3276654L,
                    0, pendingTags, createUnsubscribeListener(3276654L));
            pendingTags.clear();
        }
    }

    public static ResponeListener createUnsubscribeListener(
            final long pubId) {
        // The listener only logs the result.
        return new ResponeListener() {
            @Override
            public void onCallBack(String result) {
                Logger2.debug(TAG,
                        "unSubcribed result =" + result + " with pubId="
                                + pubId);
            }
        };
    }

    public static PushListener createPushListener() {
        // A new listener object is returned on each call.
        return new PushResponseListener();
    }
	
	/**
	 * 未登录状态下拉取消息标签并订阅
	 */
    static class LoggedOutTagSubscriber extends BackgroundTask {

        private Context appContext;

        public LoggedOutTagSubscriber(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        protected Object doInBackground(Object[] param) {
            return fetchLoggedOutTags((String[]) param);
        }

        protected TagInfo fetchLoggedOutTags(String... param) {
            try {
                // The stored openId is read only to log whether it exists. The tag request does
                // not take it.
                String openId = AppPreferences.getMessageOpenId(ApplicationEx.app);
                Logger2.info(TAG, "未登录状态 openId == null："+(openId==null));
                // The front service is used without a session, which is why this works before
                // login.
                TagInfo tagInfoResult = ServicePool.getInstance()
                        .acquireFrontService().getTagInfo(AppState.CLIENT_VERSION);
                return tagInfoResult;
            } catch (Exception e) {
                CommonUtils.logException(e);
                Logger2.info(TAG, "未登录状态获取消息标签 tagList出现异常：" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            handleTags((TagInfo) result);
        }

        protected void handleTags(TagInfo tagInfo) {
            // The base post-execute step runs from here, because onPostExecute delegates to this
            // method.
            super.onPostExecute(tagInfo);
            if (tagInfo != null && !TextUtils.isEmpty(tagInfo.tag)) {
                // For example, "a;b;c" gives [a, b, c]. "a;;b" gives "a", an empty tag and "b".
                // Trailing empty segments are dropped by split.
                String[] tags = tagInfo.tag.split(";");
                final ArrayList<String> tagList = new ArrayList<String>();
                for (String s : tags) {
                    tagList.add(s);
                    Logger2.info(TAG, "未登录状态获取到的消息标签：" + s);
                }
                subscribe(appContext, 3276654L, tagList,
                        new ResponeListener() {

                            @Override
                            public void onCallBack(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // optString gives an empty string when openId is absent. A
                                    // result that is not JSON throws, and the catch below skips
                                    // recording the tags and the bind.
                                    String openId = json.optString("openId");

                                    // unloggedTags is replaced with this batch whether or not an
                                    // openId came back.
                                    unloggedTags.clear();
                                    unloggedTags.addAll(tagList);
                                    Logger2.info(TAG, "未登录状态获取到的openId：" + openId);
                                    if (!TextUtils.isEmpty(openId)) {
                                        unloggedTags.clear();
                                        unloggedTags.addAll(tagList);
                                        // The openId stored here is the one LoginTagSubscriber and
                                        // OpenIdUploader later send.
                                        AppPreferences.setMessageOpenId(ApplicationEx.app,
                                                openId);
                                    }
                                    bindMobile(appContext, 3276654L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
            }
        }
    };

    static class OpenIdUploader extends BackgroundTask{

        @Override
        protected Object doInBackground(Object[] param) {
            return requestTags((String[]) param);
        }

        protected TagInfo requestTags(String... param) {
            // A family session is needed here, so this task only makes sense after login.
            SessionInfo session = FamilySessionManager.getInstance().getSession();
            FamilyService svc = ServicePool.getInstance().acquireFamilyService(session);
            TagInfo result = null;
            String id = AppPreferences.getMessageOpenId(ApplicationEx.app);
            try {
                // On failure the result stays null, and storeTags then leaves pendingTags
                // unchanged.
                result = svc.queryCodeResult(null, id, AppState.CLIENT_VERSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object tagInfo) {
            storeTags((TagInfo) tagInfo);
        }

        protected void storeTags(TagInfo result) {
            Logger2.info(TAG, "上报openId平台返回的result == null: "+(result==null));
            // pendingTags is replaced only when a non-empty tag string comes back. For example,
            // "a;b;c" with unloggedTags [a] gives [b, c].
            if(result != null && !TextUtils.isEmpty(result.tag)) {
                String[] tags = result.tag.split(";");
                pendingTags.clear();
                for(String tag: tags) {
                    Logger2.info(TAG, "上报openId平台返回的tag: "+tag);
                    if(!unloggedTags.contains(tag)) {
                        pendingTags.add(tag);
                    }
                }
            }
        }
    }

    static class LoginTagSubscriber extends BackgroundTask {
        private Context appContext;

        public LoginTagSubscriber(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        protected Object doInBackground(Object[] param) {
            return fetchLoginTags((String[]) param);
        }

        protected TagInfo fetchLoginTags(String... param) {
            try {
                // Before any logged-out subscription has stored an openId, this may be null, and
                // it is passed on as it is.
                String openId = AppPreferences.getMessageOpenId(ApplicationEx.app);
                Logger2.info(TAG, "登录后拿到的本地openId：" + openId);

                SessionInfo session = FamilySessionManager.getInstance().getSession();
                FamilyService svc = ServicePool.getInstance().acquireFamilyService(session);
                TagInfo tagInfo = svc.queryCodeResult(null, openId, AppState.CLIENT_VERSION);
                return tagInfo;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            subscribeLoginTags((TagInfo) result);
        }

        protected void subscribeLoginTags(TagInfo tagInfo) {
            super.onPostExecute(tagInfo);
            // With no tags returned, nothing is subscribed and pendingTags stays as it was, so the
            // next subscribeAfterLogin call may try again.
            if (tagInfo != null && !TextUtils.isEmpty(tagInfo.tag)) {
                String[] tags = tagInfo.tag.split(";");
                final ArrayList<String> tagList = new ArrayList<String>();
                for (String s : tags) {
                    Logger2.info(TAG, "登录后订阅拿到的tag：" + s);
                    tagList.add(s);
                }
                subscribe(appContext, 3276654L, tagList,
                        new ResponeListener() {
                            @Override
                            public void onCallBack(String result) {
                                try {
                                    // Unlike the logged-out path, the openId comes from the SDK
                                    // and not from the callback result string.
                                    String openId = NewPushServiceManager
                                            .getInstance().getOpenId(
                                                    ApplicationEx.app);
                                    Logger2.info(TAG, "登录后订阅拿到的openId：" + openId);
                                    // Tags already subscribed before login are left out, so
                                    // unsubscribeAll never cancels them.
                                    pendingTags.clear();
                                    for (String tag : tagList) {
                                        if (!unloggedTags.contains(tag)) {
                                            pendingTags.add(tag);
                                        }
                                    }

                                    if (!TextUtils.isEmpty(openId)) {
                                        // The openId is saved before uploadOpenId, because
                                        // OpenIdUploader reads it back from preferences.
                                        AppPreferences.setMessageOpenId(ApplicationEx.app,
                                                openId);

                                        uploadOpenId();
                                        notifyOpenId(openId);
                                    }
                                    bindMobile(appContext, 3276654L);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
            } else {
                Logger2.info(TAG, "登录后拿不到openId");
            }
        }
    }

    static class PushResponseListener implements PushListener {

        @Override
        public void onPushResponse(long pubId, String data, int messageType) {
            Logger2.debug(TAG, "pubId=" + pubId + "\t\ndata=" + data
                    + "\t\nmessageType=" + messageType);
            PushMessageInfo messageInfo;
            try {
                messageInfo = parseMessage(data);

                boolean isRepeatedMsg = false;
                if(messageInfo != null) {
                    // The id is recorded before any handling, so a message that fails later in
                    // this method is still treated as seen next time.
                    isRepeatedMsg = new MessageIdStore().recordMessageId(messageInfo.msgId);
                    Logger2.debug(TAG, "消息Id是否重复：" + isRepeatedMsg);
                }
                if(isRepeatedMsg) {
                    return;
                }
                // 标记新的活动/系统消息，并通知刷新
                if(messageInfo != null
                        && messageInfo.extraInfo != null
                        && messageInfo.extraInfo.pro != null
                        && "2".equals(messageInfo.extraInfo.pro)
                        && messageInfo.extraInfo.act.op != null) {
                    // Op "1" flags a new activity message and op "2" a system message. Any other
                    // op still posts the tab refresh without setting a flag.
                    if ("1".equals(messageInfo.extraInfo.act.op)) {
                        AppPreferences.setNewActivityMessage(ApplicationEx.app, true);
                    } else if("2".equals(messageInfo.extraInfo.act.op)) {
                        AppPreferences.setNewSystemMessage(ApplicationEx.app, true);
                    }
                    EventBus.getDefault().post(true,
                            "update_manager_tab");
                }

                // 通过本地广播展示消息
                showNotification(messageInfo, messageType);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showNotification(PushMessageInfo messageInfo, int messageType) {
            if(messageInfo != null) {
                // Local receivers registered for this action show the message. The message type
                // travels with it, so they can tell kinds apart.
                Intent intent = new Intent("com.cn21.family.broadcast.push.msg.notification");
                intent.putExtra("push_message", messageInfo);
                intent.putExtra("push_message_type", messageType);
                LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
            }
        }

        private PushMessageInfo parseMessage(String data) throws JSONException {
            Gson gson = new Gson();
            // Two passes are made: the outer JSON is parsed first, then its extra field, a JSON
            // string in its own right, is parsed into Extra. Gson parse errors surface as runtime
            // exceptions, which onPushResponse catches.
            PushMessageInfo messageInfo = gson.fromJson(data, PushMessageInfo.class);
            Logger2.info(TAG, "获取到推送信息的Extra："+messageInfo.extra);
            messageInfo.extraInfo = gson.fromJson(messageInfo.extra, PushMessageInfo.Extra.class);
            return messageInfo;
        }
    }

}
