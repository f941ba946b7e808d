/*
 * Shows an edit dialog for renaming a cloud file and, after local checks, sends the rename through
 * a BaseFileOperator chosen by the constructor. That operator is a FileOperationAgent for personal
 * or family cloud, or a GatewayFileOperationAgent for a named gateway cloud; both run on the
 * activity's serial executor and auto-cancel controller. The dialog edits only the base name, and
 * the original extension is added back on confirm. doRename shows a loading dialog while the
 * operation runs and reports through RenameListener.
 */
package com.cn21.ecloud.support;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.EncodingConstants;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.filemanage.api.BaseFileOperator;
import com.cn21.ecloud.filemanage.api.impl.FileOperationAgent;
import com.cn21.ecloud.filemanage.api.impl.GatewayFileOperationAgent;
import com.cn21.ecloud.ui.EditDialog;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.List;

public class FileRenamer {
	
	/**
	 * 回调接口
	 */
	public interface RenameListener {
		
		/**
		 * 重命名后的回调
		 * @param newFile
		 */
		void onRenamed(File newFile);
		
		/**
		 * 重命名过程的错误
		 * @param e
		 */
		void onRenameError(Exception e);
	}
	
	private BaseActivity activity = null;
	/**保持文件后缀名不可编辑**/
	private boolean keepExtension;
	private RenameListener listener = null;
	protected BaseFileOperator renameOperation;
	
	public FileRenamer(BaseActivity activity, RenameListener listener, boolean isFamilyCloud) {
		this.activity = activity;
		this.listener = listener;
		renameOperation = new FileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController(),isFamilyCloud);
	}
	
	public FileRenamer(BaseActivity activity, RenameListener listener, String gwCloudName) {
		this.activity = activity;
		this.listener = listener;
		renameOperation = new GatewayFileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController(), gwCloudName);
	}
	
	/**
	 * Prefills the base name, so "report.final.pdf" becomes "report.final". Its byte length in the
	 * default charset is capped at 250 and passed to truncateToUtf8Bytes as the limit. If
	 * truncation fails, the field starts empty. absFolderOrFiles is the sibling list used to check
	 * for duplicate names.
	 */
	public void showRenameDialog(File file, List<FolderOrFile> absFolderOrFiles) {
		final long fileId = file.id;
		
		String fileName = file.name != null ? file.name : "";
		String newName = stripExtension(fileName);
		int fileNameLength = 0;
		
		// An empty original name leaves the limit at 0.
		if (!TextUtils.isEmpty(fileName) && newName != null) {
			fileNameLength = newName.getBytes(EncodingConstants.DEFAULT_CHARSET).length;
		}
		
		if (fileNameLength > 250) {
			fileNameLength = 250;
		}
		try {
			newName = CommonUtils.truncateToUtf8Bytes(newName, fileNameLength);
		} catch (Exception e1) {
			e1.printStackTrace();
			newName = "";
		}

		final EditDialog dialog = new EditDialog(activity);
		dialog.setLockExtension(keepExtension);
		dialog.setContent("文件重命名", newName, "取消", "确定");
		dialog.setMaxByteLength(250);
		dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Blank input and input over 250 bytes are rejected with a toast, and the dialog
            	// stays open for another try.
            	String editTextString = dialog.getInputText();
            	int byteLength=editTextString.getBytes(EncodingConstants.DEFAULT_CHARSET).length;
            	if("".equals(editTextString.trim())){
            		Toast.makeText(activity, "文件名不能为空", Toast.LENGTH_SHORT).show();
            		return;
            	}else if(byteLength > 250){
            		Toast.makeText(activity, "名称不能超过250个字节，请重新输入哦~", Toast.LENGTH_SHORT).show();
            		return;
            	}
            	
            	// Compares the input with each sibling file's name minus its last extension;
            	// folders are skipped. For a name with no dot, lastIndexOf returns -1 and
            	// substring throws, so the catch block retries with the full name: "README" is
            	// compared as "README".
            	boolean nameExist=false;
        		if(absFolderOrFiles!=null&&absFolderOrFiles.size()>0){
        			for(FolderOrFile folderOrFile:absFolderOrFiles){
        				try{
        					if(folderOrFile.isFile){
        						String fileName=folderOrFile.nfile.name.substring(0,folderOrFile.nfile.name.lastIndexOf("."));
            					if(editTextString.equals(fileName)){
            						nameExist=true;
            						break;
            					}
        					}
        				}catch (Exception e) {
        					e.printStackTrace();
        					//文件名没有“.”的情况
        					int index=folderOrFile.nfile.name.lastIndexOf(".");
        					if(index<0){
        						index=folderOrFile.nfile.name.length();
        					}
        					if(folderOrFile.isFile){
        						String fileName=folderOrFile.nfile.name.substring(0,index);
            					if(editTextString.equals(fileName)){
            						nameExist=true;
            						break;
            					}
        					}        		
        				}
        			}
        		}
        		if(nameExist){
        			Toast.makeText(activity, "该名称已存在", Toast.LENGTH_SHORT).show();
        			return;
        		}
        		// While the dialog shows a warning, confirm does nothing.
        		if(dialog.isWarnShowing()){
        			return;
        		}
            	// The extension, dot included, comes from the original name: "a.txt" edited to "b"
            	// is sent as "b.txt", and a name without a dot gets no extension.
            	int fileNameLastIndex=fileName.lastIndexOf(".");
            	String extention=fileNameLastIndex>-1? fileName.substring(fileNameLastIndex, fileName.length()):"";
            	String newFileName=editTextString + extention;
            	doRename(file,newFileName);
                dialog.dismiss();
            }
        });
		dialog.setOnCancelButtonListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
		dialog.show();
	}
	
	/**
	 * onPreExecute shows a cancelable loading dialog. Canceling it dismisses the dialog and
	 * reports onRenameError with whatever exception is stored so far, which may be null.
	 * onPostExecute treats a null result as an error. No listener is called once the activity is
	 * finishing.
	 */
	private void doRename(File file,String newFileName){ 
		renameOperation.renameFile(file, newFileName, new EmptyTaskCallback() {

            Exception exception;

            LoadingDialog loadingDialog;
            
            @Override
            public void onPostExecute(Object result) {
                handleResult((File)result);
            }

            @Override
            public void onPreExecute() {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage("正在重命名");
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (activity != null && !activity.isFinishing()) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();                                
                            }                            
                            if (listener != null) {
								listener.onRenameError(exception);
							}
                        } else {
                            return;
                        }
                    }
                });
                loadingDialog.show();
            }

            public void handleResult(File result) {
                if (activity != null && !activity.isFinishing()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (result != null) {
                        if (listener != null) {
							listener.onRenamed(result);
						}
                    } else {
                        if (listener != null) {
							listener.onRenameError(exception);
						}
                    }                    
                } else {
                    return;
                }                
            }

            @Override
            public void onError(Exception e) {
                exception = e;
                if (activity != null && !activity.isFinishing()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (listener != null) {
						listener.onRenameError(exception);
					}
                } else {
                    return;
                }
            }

        });
	}

	public void setKeepExtension(boolean keepExtension) {
		this.keepExtension = keepExtension;
	}
	
	/**
	 * Cuts at the last dot: "archive.tar.gz" becomes "archive.tar" and ".profile" becomes "". A
	 * string with no dot, an empty string or null is returned unchanged.
	 */
	private static String stripExtension(String str) {
        // Handle null case specially.

        if (str != null && str.length() > 0) {
            // Get position of last '.'.

            int pos = str.lastIndexOf('.');

            // If there wasn't any '.' just return the string as is.
            if (pos > -1 && pos < str.length()) {
                // Otherwise return the string, up to the dot.
                return str.substring(0, pos);
            }
        }

        return str;
    }
}
