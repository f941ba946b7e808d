/*
 * Renames a cloud folder through an edit dialog. showRenameDialog pre-fills the current name and
 * validates what the user types, and only then hands it to rename. rename runs the operation
 * through a BaseFileOperator and reports back to the RenameListener. The constructor picks the
 * operator: a FileOperationAgent carrying the isLocal flag, or a GatewayFileOperationAgent bound
 * to a gateway URL, both using the activity's serial executor and auto-cancel controller.
 * setEditable must be called before showRenameDialog, since the flag is read only while the dialog
 * is built. Every listener callback is skipped once the activity is finishing.
 */
package com.cn21.ecloud.support;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.filemanage.api.BaseFileOperator;
import com.cn21.ecloud.filemanage.api.impl.FileOperationAgent;
import com.cn21.ecloud.filemanage.api.impl.GatewayFileOperationAgent;
import com.cn21.ecloud.ui.EditDialog;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.List;

/**
 * 重命名文件夹
 * 
 */
public class FolderRenamer {
    private BaseActivity activity = null;
    private RenameListener listener = null;
    /**
     * Does the actual rename; it is fixed by whichever constructor ran and is shared by every
     * dialog this instance opens.
     */
    protected BaseFileOperator renameTask;
    
    /**
     * Passed to EditDialog.setWarnEnabled; it stays false until setEditable is called.
     */
    private boolean editable;
    
    public FolderRenamer(BaseActivity activity, RenameListener listener, boolean isLocal) {
        this.activity = activity;
        this.listener = listener;
        renameTask = new FileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController(), isLocal);
    }

    /**
     * 初始化文件网关重命名
     */
    public FolderRenamer(BaseActivity activity, RenameListener listener, String gateWayURL) {
        this.activity = activity;
        this.listener = listener;
        renameTask = new GatewayFileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController(), gateWayURL);
    }
    
    public void showRenameDialog(final Folder folder, final List<FolderOrFile> srcData) {
        String srcName;
        final Long fid = Long.valueOf(folder.id);
        if (folder.name != null) {
            srcName = folder.name;
        } else {
            srcName = "";
        }
        // 默认编辑框中的名称不超过250字节
        int len = srcName.getBytes().length;
        if (len > 250) {
            len = 250;
        }
        // If truncation throws, the dialog opens with an empty field instead of failing.
        try {
            srcName = CommonUtils.truncateToUtf8Bytes(srcName, len);
        } catch (Exception e) {
            e.printStackTrace();
            srcName = "";
        }

        final EditDialog dialog = new EditDialog(activity);
        dialog.setWarnEnabled(editable);
        dialog.setTexts("", srcName, "", "");
        // The dialog limits input to 250 bytes, but the click handler checks the length again
        // before renaming.
        dialog.addByteLimit(250);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: blank after trimming, then over 250 bytes, then an
                // exact, case-sensitive match against folder names in srcData. The first failure
                // shows a toast and keeps the dialog open. The untrimmed text is what gets
                // compared and sent.
                String destName = dialog.getInputText();
                int len = destName.getBytes().length;
                if ("".equals(destName.trim())) {
                    Toast.makeText(activity, "文件名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (len > 250) {
                    Toast.makeText(activity, "名称不能超过250个字节，请重新输入哦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if (null != srcData && srcData.size() > 0) {
                    for (FolderOrFile item : srcData) {
                        // Only folder entries are compared, so a file with the same name does not
                        // block the rename; nfolder is read only after isFile has been ruled out.
                        if (!item.isFile && destName.equals(item.nfolder.name)) {
                            Toast.makeText(activity, "该名称已存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                
                // While the dialog's own warning is visible, confirming does nothing and the
                // dialog stays open.
                if (dialog.isWarnShowing())
                    return;
                // The rename is handed off asynchronously and the dialog closes at once; the
                // outcome arrives only through the callback below.
                FolderRenamer.this.rename(folder, destName);
                dialog.dismiss();
            }
        });
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    private void rename(final Folder folder, final String name) {
        // The callback keeps the loading dialog and the last error in its own fields so that the
        // cancel, success and error paths can share them.
        renameTask.renameFolder(folder, name, new EmptyTaskCallback() {
            private LoadingDialog loadingDialog;
            private Exception error;

            @Override
            public void onPreExecute() {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage("");
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the loading dialog reports a failure with whatever error has
                        // been stored, which is null if onError has not run.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onRenameFailed(error);
                        }
                    }
                });
                loadingDialog.show();
            }

            @Override
            public void onPostExecute(Object result) {
                handleResult((Folder) result);
            }

            // A null result is treated as failure and passes the stored error, which may be null;
            // a non-null folder goes to onRenamed.
            public void handleResult(Folder result) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    if (listener != null) {
                        listener.onRenamed(result);
                    }
                } else {
                    if (listener != null) {
                        listener.onRenameFailed(error);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // The error is saved first, whatever the activity's state, so the cancel listener
                // and handleResult can report it later.
                this.error = e;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (listener != null) {
                    listener.onRenameFailed(e);
                }
            }
        });
    }
    
    /**
     * onRenameFailed can receive null when the failure came from a cancel or a null result rather
     * than an exception.
     */
    public static interface RenameListener {
        void onRenamed(Folder folder);
        void onRenameFailed(Exception e);
    }

    /**
     * @param editable the editable to set
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
}
