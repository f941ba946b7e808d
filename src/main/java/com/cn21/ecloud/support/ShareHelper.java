/*
 * Shares a cloud file or folder from a BaseActivity in several ways: with chosen contacts, to a
 * bound microblog account, as a public link copied to the clipboard, by e-mail, or through a
 * ShareLinkHelper. Network work runs in NetworkAsyncTask subclasses. Each shows a cancellable
 * LoadingDialog in onPreExecute, calls the platform service in doInBackground and, back on the UI
 * thread, dismisses the dialog and notifies the shared ShareListener. Each of these tasks is
 * registered with activity.autoCancel right after it starts. When no listener is set, some paths
 * fall back to toasts or dialogs. shareType is only stored and returned here.
 */
package com.cn21.ecloud.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.ShareLink;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.SharedOptions;
import com.cn21.ecloud.common.contactselect.ContactSelector;
import com.cn21.ecloud.common.contactselect.impl.ContactListWorker;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.BindBlogActivity;
import com.cn21.ecloud.family.activity.ShareEntryActivity;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.List;

public class ShareHelper {
    private BaseActivity activity = null;
    private ShareListener listener = null;
    private SharedOptions shareType = SharedOptions.NONE;
    
    /**
     * In this class, onShareSuccess receives the showResult value given to shareToUser and false
     * on every other path; onShareFailed may receive null when a task is cancelled before any
     * error.
     */
    public static interface ShareListener {
        void onShareSuccess(boolean showDialog);
        void onShareFailed(Throwable e);
    }
    
    public ShareHelper(BaseActivity activity) {
        this.activity = activity;
    }
    
    public void setListener(ShareListener l) {
        this.listener = l;
    }
    
    public ShareListener getListener() {
        return listener;
    }
    
    public SharedOptions getShareType() {
        return shareType;
    }
    
    public void setShareType(SharedOptions type) {
        shareType = type;
    }
    
    public void shareWithContacts(boolean showSelf, ContactListWorker.SelectableContact selectedGroup, final Long fid) {
        ContactSelector.ContactSelectParams params = new ContactSelector.ContactSelectParams();
        params.context = activity;
        params.title = showSelf ? "" : "";
        params.selectedIds = "";
        // Single choice, at most 30 contacts, and group -1 when no group is given; the chosen
        // subscriber ids come back to the callback below.
        params.singleChoice = true;
        params.showSelf = showSelf;
        if (selectedGroup != null) {
            params.groupId = selectedGroup.contact.getId();
        } else {
            params.groupId = -1L;
        }
        params.selectLimit = 30;
        
        ContactSelector.start(params, new ContactSelector.ContactSelectCallback() {
            
            @Override
            public void onContactsSelected(List<String> subscriberIds) {
                // Ids are joined with a vertical bar, e.g. [a, b, c] becomes a|b|c; an empty list
                // still calls shareToUser with an empty string, while null does nothing.
                if (subscriberIds != null) {
                    String mobileList = "";
                    for (String id : subscriberIds) {
                        if (mobileList.length() == 0) {
                            mobileList += id;
                        } else {
                            mobileList += "|" + id;
                        }
                    }
                    // Shares with an empty display name and showResult false, so success reaches
                    // the listener as onShareSuccess(false).
                    shareToUser(fid, mobileList, "", false);
                }
            }
        });
    }
    
    public void shareToBlog(final long fid, final boolean isDir, final boolean group,
                            final ShareEntryActivity.ShareCallback callback, final String pathContent) {
        // pathContent goes to the bind check and, once bound, is passed on as the account id to
        // shareToWeibo.
        new WeiboBindChecker().checkWeiboBound(pathContent, activity, true, new WeiboBindChecker.Callback2() {
            
            @Override
            public void onNotBound() {
                Intent intent = new Intent();
                intent.setClass(activity, BindBlogActivity.class);
                // Opens the binding screen with request code 1001; the result comes back to the
                // host activity, not to this helper.
                activity.startActivityForResult(intent, 1001);
                
            }
            
            @Override
            public void onError() {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onBound() {
                shareToWeibo(pathContent, fid, isDir, group, callback);
                
            }
        });
    }

    public void shareToWeibo(final String accountId, final long fid, final boolean isDir, final boolean group,
                             final ShareEntryActivity.ShareCallback callback) {
        ShareHelper2 sh = new ShareHelper2(activity);
        // Errors and publishing go to the listener if one is set, otherwise to a toast;
        // cancellation always shows a toast, even when a listener is set.
        sh.share(isDir, group, fid, callback, new ShareHelper2.ShareCallback() {
            @Override
            public void onError(Throwable e) {
                if(listener != null) {
                    listener.onShareFailed(e);
                } else {
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPublished() {
                if(listener != null) {
                    listener.onShareSuccess(false);
                } else {
                    Toast.makeText(activity, "微博分享成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled2() {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            }
        }, accountId);
    }
    
    public void shareToUser(final Long fid, final String mobileList, final String displayNam, final boolean showResult) {
        // The three arguments given to executeOnExecutor arrive in work as data[0] (fid), data[1]
        // (mobileList) and data[2] (displayNam).
        BackgroundTask<Object, Void, Boolean> shareToUserTask = (BackgroundTask<Object, Void, Boolean>) new NetworkAsyncTask(activity) {
            private Exception error;
            private LoadingDialog loadingDialog = null;

            @Override
            protected Object doInBackground(Object... data) {
                return work(data);
            }

            @Override
            protected void onCancelled(Object result) {
                handleCancel((Boolean) result);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleResult((Boolean) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the loading dialog cancels the task, which then ends in
                        // handleCancel instead of handleResult.
                        cancel();
                    }
                });
                loadingDialog.setMessage("");
                loadingDialog.show();
            }
            
            protected Boolean work(Object... data) {
                boolean result = true;
                try {
                    ensurePlatformService();
                    // A null mobileList or display name makes toString throw inside the try, so
                    // the task ends with a false result and the exception stored in error.
                    mPlatformService.shareFileToUsers((Long) data[0], data[1].toString(),
                            data[2].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                    this.error = e;
                }
                
                return result;
            }
            
            // super.onPostExecute runs first. The dialog is dismissed only if it is still shown
            // and the activity is alive, but the listener is notified even when the activity is
            // finishing.
            protected void handleResult(Boolean result) {
                super.onPostExecute(result);
                if (loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
                    loadingDialog.dismiss();
                }
                
                if (result) {
                    if (listener != null) {
                        listener.onShareSuccess(showResult);
                    }
                } else {
                    if (listener != null) {
                        listener.onShareFailed(error);
                    }
                }
            }
            
            // Reports a cancel as a failure; error is null here unless work had already failed.
            protected void handleCancel(Boolean result) {
                super.onCancelled(result);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (listener != null) {
                    listener.onShareFailed(error);
                }
            }
        };
        
        // Runs on the activity's serial executor, so it queues behind other tasks there;
        // autoCancel ties the task to the activity.
        shareToUserTask.executeOnExecutor(activity.getSerialExecutor(), fid, mobileList, displayNam);
        activity.autoCancel(shareToUserTask);
    }
    
    public void createPublicLink(final File file) {
        @SuppressWarnings("unchecked")
        BackgroundTask<Object, Void, ShareLink> createLinkTask = (BackgroundTask<Object, Void, ShareLink>) new NetworkAsyncTask(activity) {
            private LoadingDialog loadingDialog = null;
            private Throwable error;

            @Override
            protected Object doInBackground(Object... data) {
                return work(data);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleResult((ShareLink) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage("文件公开分享中...");
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                });
                loadingDialog.show();
            }

            protected ShareLink work(Object... data) {
                // Stays null when the call fails, which handleResult treats as failure together
                // with the stored error.
                ShareLink result = null;
                try {
                    ensurePlatformService();
                    result = mPlatformService.createShareLink(file.id, (short) 2);
                } catch (Exception e) {
                    this.error = e;
                    e.printStackTrace();
                }
                return result;
            }

            protected void handleResult(ShareLink result) {
                super.onPostExecute(result);
                
                // If the activity is finishing nothing happens: the loading dialog is left open
                // and the listener is not called.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }

                if (null == result || TextUtils.isEmpty(result.url)) {
                    // Reason 57, which getErrorMessage also maps to the over-limit message, gets
                    // an extra confirm dialog; the listener is told of the failure either way.
                    if (null != error && error instanceof ECloudResponseException
                            && ((ECloudResponseException) error).getReason() == 57) {
                        final ConfirmDialog confirmDlg = new ConfirmDialog(activity);
                        confirmDlg.setIconAndText(R.drawable.warning_diaolog_icon, "您的分享次数已达上限，请明天再来吧", null);
                        confirmDlg.setConfirmButton(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDlg.dismiss();
                            }
                        });
                        confirmDlg.show();
                    }
                    
                    if (listener != null) {
                        listener.onShareFailed(error);
                    }
                } else {
                    // The listener is called before the URL is put on the clipboard; a missing or
                    // empty URL was already treated as failure above.
                    if (listener != null) {
                        listener.onShareSuccess(false);
                    }
                    
                    ClipboardManager cbm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cbm.setText(result.url);
                }
            }
        };
        
        // Unlike the other tasks, this one runs on the activity's JIT executor.
        createLinkTask.executeOnExecutor(activity.getJITExcutor());
        activity.autoCancel(createLinkTask);
    }
    
    public void shareFolderLink(Folder folder) {
        // Only the folder id is copied, so createPublicLink works on a File that has no name or
        // cached link.
        File file = new File();
        file.id = folder.id;
        createPublicLink(file);
    }
    
    public void shareByMail(final File file) {
        @SuppressWarnings("unchecked")
        BackgroundTask<Object, Void, ShareLink> createLinkTask = (BackgroundTask<Object, Void, ShareLink>) new NetworkAsyncTask(activity) {
            private LoadingDialog loadingDialog = null;
            private Throwable error = null;

            @Override
            protected Object doInBackground(Object... data) {
                return work(data);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleResult((ShareLink) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage("");
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                });
                loadingDialog.show();
            }

            protected ShareLink work(Object... data) {
                ShareLink shareLink = null;
                try {
                    // A link cached on the file by an earlier mail share is reused without a
                    // network call.
                    if (file.shareLink != null) {
                        shareLink = file.shareLink;
                    } else {
                        ensurePlatformService();
                        shareLink = mPlatformService.createShareLink(file.id, (short) 4);
                    }
                } catch (Exception e) {
                    this.error = e;
                    e.printStackTrace();
                }

                return shareLink;
            }

            protected void handleResult(ShareLink result) {
                super.onPostExecute(result);

                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }

                if (null == result || TextUtils.isEmpty(result.url)) {
                    // errmsg is empty when error is null or is not an ECloudResponseException, and
                    // that empty text is what the toast below then shows.
                    String errmsg = getErrorMessage(error);
                    
                    // An unknown-server-error message opens a feedback dialog only when no
                    // listener is set; with a listener, nothing is shown here and reporting is
                    // left to onShareFailed. Every other case shows errmsg as a toast.
                    if (error != null && error instanceof ECloudResponseException && CommonUtils.isUnknownServerError(errmsg)) {
                        if (listener == null) {
                            CommonUtils.showFeedbackDialog(activity, "分享文件失败", "服务器开小差了，分享文件失败");
                        }
                    } else {
                        Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                    }

                    if (listener != null) {
                        listener.onShareFailed(error);
                    }
                    
                } else {
                    
                    // The new link is cached on the file, so the next shareByMail for the same
                    // File object skips the request.
                    file.shareLink = result;
                    String subject = "" + file.name;
                    // The body holds the user's display nickname, the file name and the URL, each
                    // followed by a line break.
                    String content = "" + CommonUtils.getDisplayNickname() + "用天翼云分享了1个文件：\n" + 
                               file.name + "\n" + result.url + "\n";
                    
                    sendMail(subject, content);
                }
            }
            
            // A cancel only closes the loading dialog; unlike shareToUser, the listener is not
            // told.
            @Override
            public void onCancelled() {
                if (activity != null && !activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                
                super.onCancelled();
            }
        };

        createLinkTask.executeOnExecutor(activity.getSerialExecutor());
        activity.autoCancel(createLinkTask);
    }
    
    /**
     * ACTION_SENDTO with a bare mailto: URI is offered only to apps that handle e-mail. Success is
     * reported once startActivity returns, not when a mail is actually sent.
     */
    private void sendMail(String subject, String content) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, content);

        try {
            activity.startActivity(i);
            if (listener != null) {
                listener.onShareSuccess(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(activity, "请先在电子邮件中设置邮箱账号");
            if (listener != null) {
                listener.onShareFailed(e);
            }
        }
    }
    
    /**
     * Returns an empty string for null errors or errors that are not an ECloudResponseException.
     * Otherwise it maps the reason to a string resource, e.g. reason 60 gives
     * share_result_infoSecurityErrorMessage, and an unlisted reason such as 5 gives
     * CommonUtils.getServerUnknownError().
     */
    private String getErrorMessage(Throwable error) {
        String msg = "";
        
        if (error != null && error instanceof ECloudResponseException) {
            ECloudResponseException e = (ECloudResponseException) error;
            int errorCode = e.getReason();
            switch (errorCode) {
                case 2:
                    msg = activity.getString(R.string.share_result_alreadyErrorMessage);
                    break;
                case 59:
                case 60:
                case 63:
                    msg = activity.getString(R.string.share_result_infoSecurityErrorMessage);
                    break;
                case 3:
                    msg = activity.getString(R.string.share_result_fileNotFoundErrorMessage);
                    break;
                case 57:
                    msg = activity.getString(R.string.share_result_overLimitedErrorMessage);
                    break;
                default:
                    msg = CommonUtils.getServerUnknownError();
                    break;
            }
        }
        
        return msg;
    }
    
    /**
     * Delegates to the helper with 0 as the third argument and this helper's current listener.
     */
    public void shareFileWith(ShareLinkHelper helper, File file) {
        helper.shareFile(activity, file, 0, listener);
    }
    
    /**
     * Folders are wrapped in a File carrying the id, name and cached link, and passed with
     * R.drawable.icon instead of 0.
     */
    public void shareFolderWith(ShareLinkHelper helper, Folder folder) {
        File file = new File();
        file.id = folder.id;
        file.name = folder.name;
        file.shareLink = folder.shareLink;
        helper.shareFile(activity, file, R.drawable.icon, listener);
    }
    
}
