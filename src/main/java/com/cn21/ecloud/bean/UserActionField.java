/*
 * String keys and values for user action reports: client description fields, traffic and report
 * fields, module codes and action codes. The class holds constants only, and some names share one
 * value.
 */
package com.cn21.ecloud.bean;

public class UserActionField {

    /**
     * Keys describing the client that sends the report.
     */
    public static final String CLIENT = "client";
    public static final String USER_ACCOUNT = "userAccount";
    public static final String CLIENT_CHANNEL_ID = "clientChannelId";
    public static final String CLIENT_TYPE = "clientType";
    public static final String IMSI = "imsi";
    public static final String OS_VERSION = "osVersion";
    public static final String CLIENT_VERSION = "clientVersion";

    public static final String FLOW = "flow";
    public static final String AMOUNT = "amount";
    public static final String ENTRY = "entry";

    public static final String KEY = "key";

    /**
     * Field names used in action reports.
     */
    public static final String CLIENT_MODEL = "clientModel";
    public static final String ACTION = "action";
    public static final String OPER_TIME = "operTime";
    public static final String STAY_TIME = "stayTime";
    public static final String CLIENT_ID = "clientId";
    /**
     * SET_OPER_TIME holds the same text as OPER_TIME, so both constants name the same field.
     */
    public static final String SET_OPER_TIME = "operTime";
    /**
     * CONFIG and the switch names after it are keys for reported settings.
     */
    public static final String CONFIG = "config";
    public static final String ALBUM_AUTO_BACKUP_SWITCH = "albumAutoBackupSwitch";
    public static final String ALLOWED3G_SWITCH = "allowed3gSwitch";
    public static final String OPEN189_MAIL_NOTIFY_SWITCH = "open189MailNotifySwitch";
    public static final String OPEN_GROUP_SPACE_DYNAMIC_NOTIFY_SWITCH = "openGroupSpaceDynamicNotifySwitch";
    public static final String MODULE_CODE = "moduleCode";
    public static final String CODE = "code";
    public static final String ACTION_REPORT = "actionReport";
    public static final String FILE_ID = "fileId";

    /**
     * Module codes are matched as case-sensitive strings. MODULE_CODE_PERSONAL_DYNAMIC starts with
     * a capital P, while the same-named constant in UserActionFieldNew does not, so the two are
     * not interchangeable.
     */
    public static final String MODULE_CODE_CLOUD_ALBUM = "cloudAlbum";
    public static final String MODULE_CODE_CLOUD_CAMERA = "cloudCamera";
    public static final String MODULE_CODE_PHONE_HELPER = "phoneHelper";
    public static final String MODULE_CODE_TRANSFER_LIST = "transferList";
    /**
     * This holds starFile, the same text as CODE_STAR_FILE, so a module code and an action code
     * can coincide.
     */
    public static final String MODULE_CODE_STAR_FILE = "starFile";
    public static final String MODULE_CODE_MY_SHARE_FILE = "myShareFile";
    public static final String MODULE_CODE_PERSONAL_DYNAMIC = "PersonalDynamic";
    public static final String MODULE_CODE_PRIVATE_SPACE = "privateSpace";
    public static final String MODULE_CODE_FILE_MANAGE = "fileManage";
    public static final String MODULE_CODE_SETTING = "setting";
    public static final String MODULE_CODE_GROUP_SPACE = "groupSpace";


    /**
     * Action code values. CODE_FIRST_LEVEL_MODULE_USE, CODE_MESSAGE_ARRIVED and
     * CODE_MESSAGE_DISPLAY hold the same text as their counterparts in UserActionFieldNew.
     */
    public static final String CODE_FIRST_LEVEL_MODULE_USE = "firstLevelModuleUse"; //一级模块打开
    public static final String CODE_MESSAGE_ARRIVED = "messageArrived"; //消息到达
    public static final String CODE_MESSAGE_DISPLAY = "messageDisplay"; //消息展现
    public static final String CODE_REGISTER = "register"; //注册
    public static final String CODE_START = "start"; //打开
    public static final String CODE_RETRIEVE_PASSWORD = "retrievePassword"; //找回密码
    public static final String CODE_BACKUP_PHOTO = "backupPhoto"; //备份照片
    public static final String CODE_BACKUP_CONTACT = "backupContact"; //备份联系人
    public static final String CODE_RECOVER_CONTACT = "recoverContact"; //恢复联系人
    /**
     * CODE_DOWNLOAD_FILE matches DOWNLOAD_FILE in UserActionFieldNew.
     */
    public static final String CODE_DOWNLOAD_FILE = "downloadFile"; //下载文件
    public static final String CODE_SHARE_FILE = "shareFile"; //分享文件
    public static final String CODE_ONLINE_PLAY_MUSIC = "onlinePlayMusic"; //在线播放音乐
    public static final String CODE_ONLINE_PLAY_VIDEO = "onlinePlayVideo"; //在线播放视频
    public static final String CODE_ONLINE_PREVIEW_PHOTO = "onlinePreviewPhoto"; //在线预览照片
    public static final String CODE_PREVIEW_PICTURE = "previewPicture"; //预览照片
    public static final String CODE_FLOATING_WINDOW = "floatingWindow"; //悬浮窗
    public static final String CODE_STAR_FILE = "starFile"; //星标文件

}
