/*
 * Event and module name strings for user action statistics, grouped by screen or feature. The
 * class holds constants only, and several names share one value with each other or with
 * UserActionField.
 */
package com.cn21.ecloud.bean;

public class UserActionFieldNew {
    //客户端网络状态
    public static final String CLIENT_NETWORK_STATUS = "clientNetworkStatus";
    //客户端启动
    public static final String START_CLIENT = "startClient";
    //客户端流量
    public static final String DATA_FLOW = "dataFlow";
    //配置信息
    public static final String CONFIG_INFORMATIONS = "configInformations";
    //配置信息、步骤值：开机
    public static final String START="start";
    public static final String UPDATE_CLIENT_VERSION = "updateClientVersion";//更新客户端版本
    //上传流量和下载流量
    public static final String DOWNLOAD_FLOW = "downloadFlow";//下载流量
    public static final String UPLOAD_FLOW = "uploadFlow";//上传流量
    public static final String SPLASHS_CREEN = "splashScreen";//开机屏
    public static final String LOCK_VIDEO_SCREEN = "lock_videoScreen";//锁屏视频

    //功能模块使用情况
    public static final String FIRST_LEVEL_MODULE_USE = "firstLevelModuleUse";//一级模块使用
    public static final String MESSAGE_ARRIVED = "messageArrived";//消息到达
    public static final String MESSAGE_DISPLAY = "messageDisplay";//消息展现
    /**
     * Several values start with a capital letter, such as LoginCloudMainListActivity. Matching is
     * case-sensitive, so keep each value exactly as written.
     */
    public static final String LOGIN_CLOUD_MAIN_LIST_ACTIVITY="LoginCloudMainListActivity";//登陆天翼盘
    public static final String SWITCHTO_MONTH_PHOTOS_ACTIVITY="SwitchToMonthPhotosActivity";//切换到按月查看天翼画像
    public static final String SWITCHTO_YEAR_PHOTOS_ACTIVITY="SwitchToYearPhotosActivity";//切换到按年查看天翼画像
    public static final String CREATE_ALBUM="createAlbum";//创建相册
    public static final String RENAME_ALBUM="RenameAlbum";//编辑相册
    public static final String MODIFY_ALBUMMEMO="ModifyAlbumMemo";//编辑相册备注
    public static final String DELETE_CLOUD_PHOTOS_ACTIVITY="DeleteCloudPhotosActivity";//删除天翼画像照片
    public static final String DOWNLOAD_CLOUD_PHOTO_ACTIVITY="DownloadCloudPhotoActivity";//下载天翼画像
    public static final String UPLOAD_CLOUD_PHOTO_ACTIVITY="UploadCloudPhotoActivity";//上传天翼画像照片
    public static final String SHARE_ACTIVITY="ShareActivity";//分享
    public static final String DOWNLOAD_FILE_ERROR="DownloadFileError";//下载失败
    public static final String UPLOAD_FILE_ERROR="uploadFileError";//上传失败
    /**手机助手事件统计*/
    public static final String BACKUP_HELPER_EVENT="backupHelperEvent";  //手机助手备份引导页弹出量

    public static final String VIEW_NOT_MEDIA_FILE = "readNotMediaFile";  //本地打开文件发生多次的文件类型
    public static final String PLAY_MUSIC = "playMusic";  //播放音乐
    public static final String VIEW_IMAGE = "viewImage";  //查看图片
    public static final String PLAY_VIDEO = "playVideo";  //播放视屏
    public static final String PREVIEW_PHOTO = "previewPhoto";  //预览照片

    /**
     * SHARE_FILE holds ShareFile, while MODULE_CODE_SHARE_FILE holds shareFile. They differ only
     * in case and are distinct strings.
     */
    public static final String SHARE_FILE = "ShareFile"; //分享文件


    /**云相册**/
    public static final String MODULE_CODE_CLOUD_ALBUM = "cloudAlbum";
    public static final String CLICK_CLOUDALBUM_ACTIVITY = "ClickCloudAlbumActivity";//点击云相册
    public static final String CLICK_GIFT_BOX= "clickGiftBox";//底部点击礼物盒子的事件
    public static final String ACTIVATE_SHARE_LINK="activateShareLink";/**每点击一次分享按钮就加1,激活分享链接*/
    public static final String TOGGLE_IMAGE_AUTO_BACKUP = "toggleImageAutoBackup";//切换照片自动备份
    /**
     * MODULE_CODE_PRIVATE_SPACE and MODULE_CODE_CLOUD_CAMERA, like MODULE_CODE_CLOUD_ALBUM above,
     * hold the same text as their namesakes in UserActionField.
     */
    public static final String MODULE_CODE_PRIVATE_SPACE = "privateSpace";
    public static final String MODULE_CODE_CLOUD_CAMERA = "cloudCamera";
    public static final String CLICK_NEXTON_BACKUP_TIPPAGE = "clickNextOnBackupTipPage";  //点击下一步打开备份
    /**云端**/
    //注册
    public static final String REGISTER = "register";
    //忘记密码
    public static final String FORGET_PASSWORD = "forgetPassword";

    /**
     * MODULE_CODE_PERSONAL_DYNAMIC below starts with a lowercase p, unlike UserActionField's
     * version, so the two values never match.
     */
    public static final String MODULE_CODE_FILE_MANAGE = "fileManage";
    public static final String MODULE_CODE_GROUP_SPACE = "groupSpace";
    public static final String MODULE_CODE_PERSONAL_DYNAMIC = "personalDynamic";
    public static final String MODULE_CODE_SETTING = "setting";
    public static final String MODULE_CODE_SHARE_FILE = "shareFile";
    public static final String MODULE_CODE_PHONE_HELPER = "phoneHelper";
    public static final String MODULE_CODE_STAR_FILE = "starFile";
    /**文件管理**/
    public static final String FILE_MANAGE="fileManage";//文件管理
    /**
     * MOVE_FILE and FILE_MANAGE_MOVE_FILE hold different values, so a report made with one is not
     * counted under the other.
     */
    public static final String MOVE_FILE="moveFile";//移动文件
    public static final String FILE_MANAGE_CREATE_FOLDER="fileManageCreateFolder";//新建文件夹
    public static final String FILE_MANAGE_DELETE_FILE="fileManageDeleteFile";//删除文件
    public static final String FILE_MANAGE_MOVE_FILE="fileManageMoveFile";//移动文件
    public static final String FILE_MANAGE_OPEN_FILE="fileManageOpenFile";//打开文件
    public static final String FILE_MANAGE_RENAME_FILE="fileManageRenameFile";//重命名文件
    /**传输列表**/
    public static final String TRANSFER_LIST = "transferList";//传输列表
    /**
     * DOWNLOAD_FILE holds the same text as CODE_DOWNLOAD_FILE in UserActionField.
     */
    public static final String DOWNLOAD_FILE = "downloadFile";

    public static final String UPLOAD_FILE = "uploadFile";
    /**星标**/
    public static final String STAR_FILE = "starFile";
    /**我的共享**/
    public static final String RECYCLE = "recycle";
    /**个人动态**/
    public static final String REQUEST_FILELIST = "requestFileList";
    /**群空间**/
    public static final String GROUP_SPACE = "groupSpace";
    /**私享空间**/
    public static final String COPY_FILE_TO_GROUP="copyFileToGroup";//拷贝文件至群空间
    /**
     * MOVE_FILE_TO_GROUP and UPLOAD_FILE_TO_GROUP have a lowercase f after move or upload, unlike
     * COPY_FILE_TO_GROUP, so copy their values exactly.
     */
    public static final String MOVE_FILE_TO_GROUP="movefileToGroup";//移动文件至群空间
    public static final String UPLOAD_FILE_TO_GROUP="uploadfileToGroup";//上传文件至群空间
    /**
     * DELETE_GROUP_FILE holds a different value from FILE_MANAGE_DELETE_FILE.
     */
    public static final String DELETE_GROUP_FILE="deleteGroupFile";//删除文件
    /**文件摘要**/
    /**
     * 点击上传文件 确定弹出   成功与否无法统计   就不区分
     */
    public static final String UPLOAD_ANI_FILE = "uploadAnimeFile";

    /**
     * LIST_FAMILY_FILE is the only family-related name in this class.
     */
    public static final String LIST_FAMILY_FILE = "listFamilyFile";

}
