/*
 * Wraps the cloud storage API for one signed-in user. Each public method builds one request object
 * for a file, folder, upload, share, head-portrait, sign-in or mail operation and passes it with
 * the stored Session to the inherited send, returning its result. Overloads with fewer arguments
 * fill in defaults and delegate to the fullest version. The Session is shared mutable state
 * replaced through resetSession. Uploading a head portrait from a file first downsamples and
 * scales it to 140x140, then runs the Bitmap overload's checks.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cloudapm.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrlList;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.bean.ShareLinkList;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.bean.UserExtList;
import com.cn21.sdk.ecloud.netapi.bean.UserInfo;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.bean.UserSignResult;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.impl.BatchGetFileDownloadUrlRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.BatchGetHeadPortraitRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CommitUploadFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CopyFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateShareLinkRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateUploadFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.DeleteFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.DeleteFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFileDownloadUrlRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFileInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFolderInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUploadFileStatusRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUserInfoExtRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUserInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.ListFilesRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.MoveFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.MoveFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.RenameFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.RenameFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.SaveAsMailRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.SearchFilesRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.UploadUserHeadPortraitRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.UserSignCheckRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.UserSignRequest;

/**
 * 平台服务代理类，提供用户空间的文件目录操作类API
 * 注意：此类不支持多线程并发访问，否则将出现无法预知的结果
 *
 */
public final class PlatformServiceAgent extends AbstractECloudService<BasicServiceParams> implements PlatformService{
    /**
     * Timeout defaults from ECloudConfig, written into the params built in the constructor.
     */
    private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
    private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
    private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;
    
	/**
	 * The session handed to every send in this class. Only resetSession replaces it, and it is
	 * read without synchronization.
	 */
	private Session mSession;
	
	/**
	 * Stores the session first, then builds the params and applies them once all three timeouts
	 * are set.
	 */
	public PlatformServiceAgent(Session session){
		super();
		mSession = session;
		
		mParams = new BasicServiceParams();
        mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
        mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
        mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams(mParams);
	}
	
	/**
	 * Calls the inherited reset first, then stores the new session, which every later request from
	 * this class carries.
	 */
	public void resetSession(Session session){
		this.reset();
		mSession = session;
	}
	
	@Override
	public UserInfo getUserInfo() {
		GetUserInfoRequest request = new GetUserInfoRequest();
		return send(request,mSession);
	}

	@Override
	public ListFiles listFiles(Long folderId,
			int pageNum,
			int pageSize,
			int orderBy,
			int order, 
			String filter,
			Boolean iconOption,
			Integer mediaAttr,
			Integer mediaType) {
		// The second ListFilesRequest argument is fixed at 0, so callers cannot set it. The rest
		// pass through unchanged, including the nullable Boolean and Integer filters.
		ListFiles files = send(
				new ListFilesRequest(
						folderId,
						0,
						pageNum,
						pageSize,
						orderBy,
						order,
						filter,
						iconOption,
						mediaAttr,
						mediaType),
				mSession);
		return files;
	}

	@Override
	public String getFileDownloadUrl(long downFileId) {
		// Delegates with download type 0.
		return getFileDownloadUrl(downFileId, 0);
	}

	@Override
	public String getFileDownloadUrl(long fileId, int downloadType) {
		GetFileDownloadUrlRequest request = new GetFileDownloadUrlRequest(fileId,downloadType);
		return send(request,mSession);
	}

	@Override
	public Folder createFolder(Long parentFolderId, String name) {
		// Passes null for the parent folder path, and puts the name in the position the
		// three-argument overload calls relativeRoot.
		return send(new CreateFolderRequest(parentFolderId,null,name),mSession);
	}
	
	@Override
	public Folder createFolder(Long parentFolderId,String parentFolderPath,String relativeRoot){
		return send(new CreateFolderRequest(parentFolderId,parentFolderPath,relativeRoot),mSession);
	}
	
	@Override
	public UploadFile createUploadFile(Long parentFolderId, Long commonAccountInfo,String relativeRoot,long fileSize, String fileMd5, long sliceSize, String sliceMd5) {
		// Chains through the overloads. localPath defaults to 0 here and override defaults to 0 in
		// the next one, so all three end in one CreateUploadFileRequest.
		return createUploadFile(parentFolderId, commonAccountInfo,relativeRoot,fileSize, fileMd5, sliceSize, sliceMd5,0);
	}
	
	@Override
	public UploadFile createUploadFile(Long parentFolderId, Long commonAccountInfo,String relativeRoot,long fileSize, String fileMd5, long sliceSize, String sliceMd5,int localPath) {
		return createUploadFile(parentFolderId, commonAccountInfo,relativeRoot,fileSize, fileMd5, sliceSize, sliceMd5,localPath,0);
	}
	
	@Override
	public UploadFile createUploadFile(Long parentFolderId, Long commonAccountInfo,String relativeRoot,long fileSize, String fileMd5, long sliceSize, String sliceMd5,int localPath,int override) {
		// File and slice sizes and MD5 values pass through unchanged; no checks are made here.
		CreateUploadFileRequest request = new CreateUploadFileRequest(parentFolderId,commonAccountInfo,relativeRoot,fileSize, fileMd5, sliceSize, sliceMd5,localPath,override);
		return send(request,mSession);
	}
	
	@Override
	public UploadFileStatus getUploadFileStatus(long uploadFileId) {
		GetUploadFileStatusRequest request = new GetUploadFileStatusRequest(uploadFileId);
		return send(request,mSession);
	}

	@Override
	public File commitUploadFile(long uploadFileId, String fileCommitType) {
		// Delegates with overFlag 0.
		return commitUploadFile(uploadFileId,fileCommitType,0);
	}
	
	@Override
	public File commitUploadFile(long uploadFileId,String fileCommitType,int overFlag){
		// This class always passes null as the third request argument; the overwrite flag is the
		// caller's overFlag.
		return send(new CommitUploadFileRequest(uploadFileId,fileCommitType,null,overFlag),mSession);
	}

	@Override
	public Folder renameFolder(long folderId, String folderNewName) {
		return send(new RenameFolderRequest(folderId, folderNewName),mSession);
	}

	@Override
	public File renameFile(long fileId, String fileNewName) {
		return send(new RenameFileRequest(fileId, fileNewName),mSession);
	}

	@Override
	public Folder moveFolder(long folderId,String folderName, long intoFolderId) {
		return send(new MoveFolderRequest(folderId, folderName, intoFolderId),mSession);
	}

	@Override
	public File moveFile(long fileId,String fileName, long intoFolderId) {
		return send(new MoveFileRequest(fileId,fileName, intoFolderId),mSession);
	}

	@Override
	public File copyFile(long fileId,String fileName, long intoFolderId) {
		return send(new CopyFileRequest(fileId, fileName, intoFolderId),mSession);
	}

	@Override
	public void deleteFolder(long folderId) {
		// Defaults to completely false; the two-argument overload sends the request.
		deleteFolder(folderId, false);
	}

	@Override
	public void deleteFile(long fileId) {
		// Defaults to completely false; the two-argument overload sends the request.
		deleteFile(fileId, false);
	}
	
	@Override
	public void deleteFolder(long folderId,boolean completely){
		// The result of send is discarded, so this method reports nothing back.
		send(new DeleteFolderRequest(folderId,completely),mSession);
	}
	
	@Override
	public void deleteFile(long fileId,boolean completely){
		send(new DeleteFileRequest(fileId, completely),mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#getUserInfoExt()
	 */
	@Override
	public UserInfoExt getUserInfoExt() {
		return send(new GetUserInfoExtRequest(),mSession);
	}

	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#getFolderInfo(long)
	 */
	@Override
	public Folder getFolderInfo(long folderId) {
		// Looks up the folder by id. The String overload below looks it up by path with the same
		// request type.
		return send(new GetFolderInfoRequest(folderId),mSession);
	}
	
	/* (non-Javadoc)
	 * @see com.cn21.sdk.ecloud.netapi.PlatformService#getFolderInfo(java.lang.String)
	 */
	@Override
	public Folder getFolderInfo(String folderPath){
		return send(new GetFolderInfoRequest(folderPath),mSession);
	}

	@Override
	public File getFileInfo(long fileId,int iconOption,int mediumAttr) {
		// The long and String overloads build the same request type from the id in either form.
		return send(new GetFileInfoRequest(fileId,iconOption,mediumAttr),mSession);
    }

	@Override
	public File getFileInfo(String fileId,int iconOption,int mediumAttr) {
		return send(new GetFileInfoRequest(fileId,iconOption,mediumAttr),mSession);
	}

	
	// channel request
	@Override
	public FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean vipChannel) {
		// Uses the two-argument request constructor; the overload below adds a channel argument.
		return send(new BatchGetFileDownloadUrlRequest(fileIds, vipChannel),mSession);
	}
	
	@Override
	public FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds,boolean vipChannel,int channel){
		return send(new BatchGetFileDownloadUrlRequest(fileIds,vipChannel,channel),mSession);
	}

	@Override
	public ShareLinkList createShareLink(long[] fileIds) {
		return send(new CreateShareLinkRequest(fileIds),mSession);
	}

	@Override
	public UserInfoExt uploadUserHeadPortrait(Bitmap bitmap) {
		// Null is rejected before any dimension is read.
		if(bitmap == null){
			throw new IllegalArgumentException("bitmap is null");
		}
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		DLog.i("uploadUserHeadPortrait", "width="+width+" height="+height);
		// Both dimensions must equal 140. For example, a 140x141 bitmap is rejected before any
		// request is built.
		if(width!=140 || height!=140){
			throw new IllegalArgumentException("the resolution of bitmap must 140x140 and size <= 128KB");
		}
		
		return send(new UploadUserHeadPortraitRequest(bitmap), mSession);
	}
	
	/**
	 * 搜索文件
	 * @param folderId 搜索的目录id
	 * @param keyword 关键字
	 * @param mediaType 多媒体类型
	 * @param pageNum 页码
	 * @param pageSize 每页多少条数据
	 * @param orderBy 排序字段类型
	 * @param order 0升序，1降序
	 * @param filter 权限过滤
	 * @param iconOption 获取图标选项
	 * @param self_folderid 是否搜索本目录
	 * @return 结果集对象
	 */
	@Override
	public ListFiles searchFiles(Long folderId, String keyword,Integer mediaType,Integer pageNum,Integer pageSize, 
			Integer orderBy,Integer order,String filter,boolean iconOption,Integer mediaAttr,Integer self_folderid) {
		// All eleven arguments pass through in order. Nulls in the Integer parameters are not
		// replaced with defaults here.
		ListFiles files = send(
				new SearchFilesRequest(
						folderId,
						keyword,
						mediaType,
						pageNum,
						pageSize,
						orderBy,
						order,
						filter,
						iconOption,
						mediaAttr,
						self_folderid),
				mSession);
		return files;
	}

    @Override
    public UserExtList batchGetHeadPortrait(String[] accounts) {
        // The account array goes straight to the request; no null or empty check is made here.
        return send(new BatchGetHeadPortraitRequest(accounts), mSession);
    }

	@Override
	public UserInfoExt uploadUserHeadPortrait(java.io.File file) {
		
		// The file must exist before its length is read.
		if(file == null || !file.exists()){
			throw new IllegalArgumentException("file is null or file is not exist");
		}
		
		// The limit is 131072 bytes; a file of exactly that size passes.
		if(file.length() > 128 * 1024){
			throw new IllegalArgumentException("the size of file too large and must < 128KB");
		}
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass decodes only the bounds, filling outWidth and outHeight without
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath(),opts);
		// Averages the two per-side ratios to 140 using integer division. A 560x420 image gives
		// (4+3)/2 = 3. A 100x100 image gives 0, which Android treats as no subsampling.
		opts.inSampleSize = (opts.outWidth/140+opts.outHeight/140)/2;
		// The second pass decodes the pixels at the reduced size.
		opts.inJustDecodeBounds = false;
		Bitmap b = BitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath(),opts);
		// Scales to exactly 140x140 with filtering, whatever the aspect ratio, so the Bitmap
		// overload's dimension check passes.
		Bitmap temp = Bitmap.createScaledBitmap(b, 140, 140, true);
		// The full decode is freed once a separate scaled copy exists. Only the 140x140 copy is
		// uploaded.
		if(temp != b){
			b.recycle();
		}
		// Goes through the Bitmap overload, so the null and 140x140 checks run again on the scaled
		// copy.
		return uploadUserHeadPortrait(temp);
	}

    @Override
    public int userSignCheck() {
        // The result of send is cast to Integer and unboxed to int.
        return (Integer) send(new UserSignCheckRequest(), mSession);
    }

    @Override
    public UserSignResult userSign() {
        // Both request arguments are null.
        return send(new UserSignRequest(null, null), mSession);
    }

    @Override
    public void saveAsMail(String docId) {
        // The result is discarded; nothing is returned to the caller.
        send(new SaveAsMailRequest(docId), mSession);
    }

}
