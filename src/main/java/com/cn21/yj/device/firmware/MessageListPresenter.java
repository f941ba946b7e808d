/*
 * Fetches a device's message list for the current user, passing a message id with the request, and
 * shows a loading dialog while the request runs. The callback is stored in a field that the
 * response handler reads, so the reply reaches whichever callback was stored last. A code-0 reply
 * with messages goes to onLoaded. A code-0 reply with null or empty data goes to onEmpty with a
 * localized "no messages" text. Every other reply goes to onError with the localized server-error
 * text.
 */
package com.cn21.yj.device.firmware;

import android.content.Context;

import com.cn21.yj.R;
import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.device.api.MessageListApi;
import com.cn21.yj.device.model.MessageInfo;
import com.cn21.yj.device.model.MessageListRes;

import java.util.List;

public class MessageListPresenter {

    private MessageListApi service;

    private MessageListCallback callback;

    private Context context;

    private LoadingDialog loadingDialog;

    public MessageListPresenter(Context context) {
        this.context = context;
        this.service = new MessageListApi();
    }

    private void showLoading(){
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    private void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    
    /**
     * msgId is passed to the API unchanged; this code does not interpret it.
     */
    public void getMessageList(MessageListCallback cb, String deviceCode, String msgId) {
        callback = cb;
        String token = DeviceUtils.getUserToken();
        showLoading();
        service.getMessageList(token, deviceCode, msgId, new Callback<MessageListRes>() {
            @Override
            public void onResponse(int status, MessageListRes res) {
                hideLoading();
                if(status == 0) {
                    if (res != null){
                        if(res.code == 0) {
                            if (res.data != null && res.data.size() > 0){
                                callback.onLoaded(res.data);
                            }else{
                                callback.onEmpty(context.getString(R.string.yj_message_null));
                            }
                        }else {
                            // A non-zero server code does not pass res.msg through; the generic
                            // localized text is used instead.
                            callback.onError(context.getString(R.string.yj_comm_server_error));
                        }
                    } else {
                        callback.onError(context.getString(R.string.yj_comm_server_error));
                    }
                } else {
                    callback.onError(context.getString(R.string.yj_comm_server_error));
                }
            }

            @Override
            public void onFailed(Exception exception) {
                // A transport exception passes null instead of a message, so onError
                // implementations must accept a null errMsg; the dialog is dismissed only after
                // the callback returns.
                callback.onError(null);
                hideLoading();
            }
        });
    }
    
    public interface MessageListCallback {
        void onLoaded(List<MessageInfo> data);
        void onEmpty(String nullTip);
        void onError(String errMsg);
    }
}
