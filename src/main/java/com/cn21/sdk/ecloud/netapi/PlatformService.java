package com.cn21.sdk.ecloud.netapi;

import android.graphics.Bitmap;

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

/**
 * 天翼云平台接口类
 * 
 *<p>
 *此接口定义了访问平台的接口方法<p>
 *此接口非公共API直接使用对象，是执行具体用户操作的util工具类的底层依赖接口
 */
public interface PlatformService extends ECloudService<BasicServiceParams> {
	/**
	 * These values are passed as the int fileType of listFiles, or the Integer fileType of
	 * searchFiles.
	 */
	final public static int FILETYPE_NONE = 0;
	final public static int FILETYPE_FILE = 1;
	final public static int FILETYPE_FOLDER = 2;
	/**
	 * 文件类型过滤
	 */
	final public static int MEDIATYPE_NONE = 0;
	/**
	 * These values are passed as mediaType to listFiles and searchFiles.
	 */
	final public static int MEDIATYPE_IMAGE = 1;
	final public static int MEDIATYPE_MUSIC = 2;
	final public static int MEDIATYPE_VIDEO = 3;
	final public static int MEDIATYPE_DOCUMENT = 4;
	/**
	 * 文件列表排序依据
	 */
	final public static String ORDERBY_FILENAME = "filename";
	/**
	 * These are strings, which fits the String orderBy of searchFiles. listFiles takes an Integer
	 * orderBy, so these cannot be passed to it as they are.
	 */
	final public static String ORDERBY_FILESIZE = "filesize";
	final public static String ORDERBY_LASTOPTIME = "lastOpTime";
	final public static String ORDERBY_CREATEDATE = "createDate";

	/**
	 * 图标尺寸，天翼空间使用的缩略图尺寸与客户端兼容
	 * 用于getFileInfo中的IconOption参数
	 */
	final public static int ICONOPTION_NONE = 0;
	/**
	 * Values 0 to 4 for iconOption. This matches the "0-4" range documented on getFileInfo.
	 */
	final public static int ICONOPTION_SMALL_SIZE = 1;
	final public static int ICONOPTION_MEDIUM_SIZE = 2;
	final public static int ICONOPTION_LARGE_SIZE = 3;
	final public static int ICONOPTION_600MAX_SIZE = 4;

	final public static int INFO_SECURE_FLAG = 1;

	/**
	 * These start at 1. The fileOption of commitUploadFile and uploadFile is documented with 0 for
	 * rename and 1 for replace. That is a different numbering, so the two sets of numbers are not
	 * interchangeable.
	 */
	final public static int OPTYPE_RENAME = 1;
	final public static int OPTYPE_THROW_EXCEPTION = 2;
	final public static int OPTYPE_OVERWRITE = 3;
	

	/**
	 * 获取用户账户信息
	 * 
	 * @return 用户账户信息
	 */
	UserInfo getUserInfo();
	
	/**
	 * 获取用户和用户家庭类信息
	 * @return 用户和用户家庭类信息
	 */
	UserInfoExt getUserInfoExt();
	
	/**
	 * 获取文件列表
	 * @param folderId  目录id，默认为私人文件目录id
	 * @param fileType  要获取的文件列表返回类型 ，比如：返回数据包括文件，目录
	 * @param mediaType 仅返回指定文件文档类型，比如：音乐，视频等
	 * @param mediaAttr 仅返回指定文件文档属性 1-下载文件 2-最近上传文件
	 * @param orderBy   依据orderBy字段排序，比如：创建时间， 名称等
	 * @param descending 之前下载过的文件
	 * @param pageNum    第几页 从1开始
	 * @param pageSize   每页数量
	 * @return 文件列表
	 */
	ListFiles listFiles(Long folderId, int pageNum, int pageSize, int fileType, int mediaType, String mediaAttr, Boolean descending, Integer iconOption, Integer orderBy);

	/**
	 * 搜索文件
	 * 
	 * @param familyId 用户家庭id，仅家庭级OAuth2.0接口有效
	 * @param folderId 目录id，默认为私人文件目录id
	 * @param filename 要获取的文件名称的关键字
	 * @param fileType 要获取的文件列表返回类型 ，比如：返回数据包括文件，目录
	 * @param mediaType 仅返回指定文件文档类型，比如：音乐，视频等
	 * @param mediaAttr 仅返回指定文件文档属性 1-下载文件 2-最近上传文件
	 * @param iconOption 图标尺寸
	 * @param orderBy 依据orderBy字段排序，比如：创建时间， 名称等
	 * @param descending 之前下载过的文件
	 * @param pageNum 第几页 从1开始
	 * @param pageSize 每页数量
	 * @return 文件列表
	 */
	ListFiles searchFiles(Long folderId, String filename, Integer fileType, Integer mediaType, Integer mediaAttr, Integer iconOption, Integer familyId, String orderBy, boolean descending, Integer pageNum, Integer pageSize);


	/**
	 * 获取文件信息
	 * 
	 * @param fileId 文件ID
	 * @param familyId 用户家庭id，仅家庭级OAuth2.0接口有效
	 * @param iconOption 图标尺寸 0-4
	 * @return 文件信息
	 */
	File getFileInfo(String fileId, int familyId, int iconOption);
	/**
	 * Same parameters as the String overload, but the file id is a long. The iconOption range is 0
	 * to 4, as documented above.
	 */
	File getFileInfo(long fileId, int familyId, int iconOption);

	/**
	 * 重命名文件
	 * 
	 * @param fileId 文件id，可以在创建文件夹、上传文件等接口返回的实体中获得
	 * @param destFileName 要改的新文件名
	 * @return 文件信息
	 */
	File renameFile(long fileId, String destFileName);

	
	/**
	 * 批量下载已经选择的文件下载地址
	 * @param familyId: 用户家庭id，仅家庭级OAuth2.0接口有效
	 * @param fileIds : 要下载下载的已选文件及文件夹id  包含： 文件和文件夹
	 * @return 文件下载地址
	 */
	FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean secure);
	/**
	 * This is the overload that takes the familyId described in the doc above. That id only has
	 * effect through family-level OAuth2.0 access. The two-argument form sends no family id.
	 */
	FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean secure, int familyId);

	
	/**
	 * 删除文件
	 * <p>删除文件会移动到天翼空间的回收站，如果用户希望完全删除文件的话，参阅告诉删除函数。
	 * @param fileId fileId
	 */
	void deleteFile(long fileId);
	
	/**
	 * 删除文件
	 * <p>完全删除接口，慎用哦
	 * @param fileId fileId
	 */
	void deleteFile(long fileId, boolean completely);
	
	/**
	 * 上传头像
	 * @param file
	 * @return 用户账户信息
	 */
	UserInfoExt uploadUserHeadPortrait(java.io.File file);

	/**
	 * 上传头像
	 * @param bitmap
	 * @return 用户账户信息
	 */
	UserInfoExt uploadUserHeadPortrait(Bitmap bitmap);
	
	/***
	 * 批量获取用户头像
	 * @param account数组  目前数组仅支持一个account
	 * @return 
	 */
	UserExtList batchGetHeadPortrait(String[] account);
	
	
	
	/**
	 * 用户签到
	 * @return
	 */
	UserSignResult userSign();
	
	/**
	 * 检测用户签到状态
	 * @return -1：不显示激活入口  0：未签到页  1：签到成功页 
	 */
	int userSignCheck();
	
	
	
	/**
	 * 创建文件夹
	 * @param parentFolderId 上级文件夹ID
	 * @param folderName 文件夹名称
	 * @param familyId 用户家庭id，仅家庭级OAuth2.0接口有效
	 * @return 文件夹信息
	 */
	Folder createFolder(Long parentFolderId, String folderName);
	/**
	 * Here familyId is a String, while createUploadFile takes a Long and getFileInfo an int.
	 * Callers must convert the id to each method's type.
	 */
	Folder createFolder(Long parentFolderId, String folderName, String familyId);
	
	/**
	 * 重命名文件夹
	 * 
	 * @param folderId 目录id，默认为私人文件目录id
	 * @param destFolderName 要改的新文件夹名
	 * @return 文件夹信息
	 */
	Folder renameFolder(long folderId, String destFolderName);

	/**
	 * 删除文件夹
	 * <p>删除文件夹会移动到天翼空间的回收站，如果用户希望完全删除文件夹的话，参阅告诉删除函数。
	 * @param folderId folderId
	 */
	void deleteFolder(long folderId);
	
	/**
	 * 删除文件夹
	 * <p>完全删除接口，慎用哦
	 * @param folderId folderId
	 */
	void deleteFolder(long folderId, boolean completely);
	
	/**
	 * 复制文件到指定文件夹
	 * 
	 * @param fileId fileId
	 * @param destFileName 要到的新文件名
	 * @param destParentFolderId 新文件所在文件夹
	 * @return 文件信息
	 */
	File copyFile(long fileId, String destFileName, long destParentFolderId);

	/**
	 * 移动文件夹到指定文件夹
	 * 
	 * @param folderId folderId
	 * @param destFolderName 要到的新文件夹名
	 * @param destParentFolderId 新文件夹所在文件夹
	 * @return 文件夹信息
	 */
	Folder moveFolder(long folderId, String destFolderName, long destParentFolderId);

	/**
	 * 移动文件到指定文件夹
	 * 
	 * @param fileId fileId
	 * @param destFileName 要到的新文件名
	 * @param destParentFolderId 新文件所在文件夹
	 * @return 文件信息
	 */
	File moveFile(long fileId, String destFileName, long destParentFolderId);
	
	/**
	 * 获取文件夹信息
	 * 
	 * @param folderId 文件夹id
	 * @return 文件夹信息
	 */
	Folder getFolderInfo(String folderId);
	/**
	 * The folder id is a long here. The overload above takes it as a String.
	 */
	Folder getFolderInfo(long folderId);
	
	/**
	 * 创建上传文件
	 * @param parentFolderId  上级文件夹
	 * @param familyId  用户家庭id，仅家庭级OAuth2.0接口有效
	 * @param fileName 文件名
	 * @param fileSize 文件大小
	 * @param md5Digest md5摘要
	 * @param lastWriteTime 最后修改时间
	 * @param contentType 文件类型：如image/jpeg等
	 * @return
	 */
	UploadFile createUploadFile(
			Long parentFolderId,
			Long familyId,
			String fileName,
			long fileSize,
			String md5Digest,
			long lastWriteTime,
			String contentType);

	/**
	 * 创建上传文件
	 * @param parentFolderId  上级文件夹
	 * @param familyId  用户家庭id，仅家庭级OAuth2.0接口有效
	 * @param fileName 文件名
	 * @param fileSize 文件大小
	 * @param md5Digest md5摘要
	 * @param lastWriteTime 最后修改时间
	 * @param contentType 文件类型：如image/jpeg等
	 * @param fileOption 重复上传文件处理方式
	 * @return 
	 */
	UploadFile createUploadFile(
			Long parentFolderId, 
			Long familyId, 
			String fileName,
			long fileSize,
			String md5Digest,
			long lastWriteTime,
			String contentType,
			int fileOption);
	
	/**
	 * 创建上传文件
	 * @param parentFolderId  上级文件夹
	 * @param familyId  用户家庭id，仅家庭级OAuth2.0接口有效
	 * @param fileName 文件名
	 * @param fileSize 文件大小
	 * @param md5Digest md5摘要
	 * @param lastWriteTime 最后修改时间
	 * @param contentType 文件类型：如image/jpeg等
	 * @param fileOption 重复上传文件处理方式
	 * @param resInfo 附件信息:仅文本类文件有效
	 * @return
	 */
	UploadFile createUploadFile(
			Long parentFolderId,
			Long familyId,
			String fileName,
			long fileSize,
			String md5Digest,
			long lastWriteTime,
			String contentType,
			int fileOption,
			int resInfo);
	
	/**
	 * 提交上传文件
	 * @param fileId 已创建文件项的entry id
	 * @param partUploadResps 分段上传请求响应
	 * @return
	 */
	File commitUploadFile(
			long fileId,
			String partUploadResps);
	
	/**
	 * 提交上传文件
	 * @param fileId 已创建文件项的entry id
	 * @param partUploadResps 分段上传请求响应
	 * @param fileOption 重复上传文件处理 0-重命名 1-替换(这个选项只对秒传有效，新建文件夹或者创建上传文件(文件不存在)方式，都会进行重命名) 默认为0
	 * @return
	 */
	File commitUploadFile(
			long fileId,
			String partUploadResps,
			int fileOption);

	
	/**
	 * 获取文件已上传的字节数
	 * @param fileId 已创建文件项的entry id
	 * @return
	 */
	UploadFileStatus getUploadFileStatus(long fileId);
	
	/**
	 * 获取文件下载地址
	 * @param familyId 用户家庭id，仅家庭级OAuth2.0接口有效
	 * @param fileId 文件ID
	 */
	String getFileDownloadUrl(long fileId);
	
	/**
	 * This overload adds familyId, which only has effect with family-level OAuth2.0 access. The
	 * one-argument form carries no family id.
	 */
	String getFileDownloadUrl(long fileId, int familyId);

	/**
	 * 分享文件，生成分享链接
	 */
	ShareLinkList createShareLink(long[] fileIds);

	/**
	 * 保存邮箱地址
	 */
	void saveAsMail(String mail);
}
