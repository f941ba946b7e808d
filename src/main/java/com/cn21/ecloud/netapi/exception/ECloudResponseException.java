/*
 * Defines a checked exception for failed cloud API responses that carries three things besides its
 * message: an integer error code, an HTTP status code and an optional Android Bundle for extra
 * data. Callers pass either the code directly or the server's textual reason, which the
 * constructors turn into a code through parseReason before delegating to the (int, String, int)
 * constructor that stores both numbers. When no status is given it defaults to 200, and when no
 * reason is given the code is UNKNOWN_ERROR. getReasonStr runs the mapping the other way for codes
 * 1 through 86, and every other code comes back as "UnknownError".
 */
package com.cn21.ecloud.netapi.exception;

import android.os.Bundle;

/**
 * Extends Exception rather than RuntimeException, so callers must catch or declare it; the three
 * fields hold the state read back by getReason, getStatusCode and getBundle.
 */
public class ECloudResponseException extends Exception {
	
	/**
	 * Numeric error code, normally one of the constants below but any int a caller passes is kept;
	 * it is set once in the constructor and has no setter.
	 */
	private int mErrorCode;
	/**
	 * HTTP status of the failed response; it is 200 unless a constructor with a statusCode
	 * argument was used, so a stored 200 alone does not show that the server sent that status.
	 */
	private int mStatusCode;
	/**
	 * Java serialization skips transient fields, so a deserialized instance starts with null here
	 * and getBundle then hands out a new empty Bundle.
	 */
	private transient Bundle mBundle;
	
	/**
	 * Status stored by every constructor that takes no statusCode argument.
	 */
	public static final int STATUS_CODE_DEFAULT = 200;
	
	/**
	 * Codes 1 to 86 form one contiguous block in which each value has a textual name that
	 * parseReason accepts and getReasonStr returns, e.g. INVALID_SESSION_KEY is 9 and pairs with
	 * "InvalidSessionKey". Values must stay distinct across the whole class, because getReasonStr
	 * returns the name of the first constant whose value equals its argument.
	 */
	public static final int ACCESS_DENY_OF_HIGH_FREQUENCY = 1;
	public static final int FILE_ALREADY_EXISTS = 2;
	public static final int FILE_NOT_FOUND = 3;
	public static final int FILE_TOO_LARGE = 4;
	public static final int INSUFFICIENT_STORAGE_SPACE = 5;
	public static final int INTERNAL_ERROR = 6;
	public static final int INVALID_ARGUMENT = 7;
	public static final int INVALID_PASSWORD = 8;
	public static final int INVALID_SESSION_KEY = 9;
	public static final int INVALID_SIGNATURE = 10;
	public static final int MOVE_FILE_VALID_ERROR = 11;
	public static final int NO_SUCH_USER = 12;
	public static final int PARENT_NOT_FOLDER = 13;
	public static final int PERMISSION_DENIED = 14;
	public static final int SERVICE_NOT_OPEN = 15;
	public static final int UPLOAD_FILE_VERIFY_FAILED = 16;
	/**
	 * Also the fallback code: parseReason returns 17 for any unmatched or null reason, and the
	 * constructors without a code store it.
	 */
	public static final int UNKNOWN_ERROR = 17;
	public static final int UPLOAD_FILE_NOT_FOUND = 18;
	public static final int UPLOAD_FILE_SAVE_FAILED = 19;
	public static final int INVALID_VERIFY_CODE = 20;
	public static final int SAFE_ACCESS_LOGIN_TIMEOUT = 21;
	public static final int NO_MICROBLOG_BIND = 22;
	public static final int MICROBLOG_AUTH_FAILED = 23;
	public static final int APP_SIGNATURE_VERIFY_FAILED = 24;
	public static final int APP_SALE_PROD_VERIFY_FAILED = 25;
	public static final int SALE_PROD_NOT_FOUND = 26;
	public static final int INVALID_PARENT_FOLDER = 27;
	public static final int CARD_EXCHANGED = 28;
	public static final int CARD_NOT_FOUND = 29;
	public static final int NOT_MEET_CARD_MARKETING_RULES = 30;
	public static final int EXCEED_CARD_USE_LIMIT = 31;
	public static final int GROUP_SPACE_NUMBER_OVER_LIMIT = 32;
	public static final int GROUP_SPACE_MEMBER_OVER_LIMIT = 33;	
	public static final int QR_CODE_NOT_BIND = 34;
	public static final int QR_CODE_NOT_FOUND = 35;
	public static final int NO_SUCH_RECOMMEND_USER = 36;
	public static final int RECOMMEND_USER_EXIST = 37;
	public static final int ERROR_DOWNLOAD_FILE_NOT_FOUND = 38;
	public static final int ERROR_DOWNLOAD_FILE_DELETED = 39;
	public static final int ERROR_DOWNLOAD_FILE_INVALID_PARAM = 40;
	public static final int ERROR_DOWNLOAD_FILE_INTERNAL_ERROR = 41;
	public static final int ERROR_DOWNLOAD_FILE_INVALID_SESSION_KEY = 42;
	public static final int ERROR_DOWNLOAD_FILE_SHARE_TIME_OUT = 43;
	public static final int GROUP_SPACE_PERMIT_DENY_ERROR_CODE = 44;
	public static final int GROUP_SPACE_REJOIN = 45;
	public static final int SHARE_FILE_USER_OVER_LOAD_ERROR = 46;
	public static final int GROUP_FROZEN_ERROR = 47;
	public static final int BATCH_OPER_SUCCESSED = 48;
	public static final int BATCH_OPER_FILE_FAILED = 49;
	public static final int SHARE_INFO_NOT_FOUND = 50;
	public static final int GROUP_FILE_TO_PRIVATE_SPACE_ERROR = 51;
	public static final int PARENT_OR_SUB_FILE_BO_HAS_SHARE_FILE_ERROR = 52;
	public static final int SUB_FILE_BO_HAS_SHARE_FILE_ERROR = 53;
	public static final int VERIFICATION_CODE_ERROR = 54;
	public static final int VERIFICATION_CODE_INVALID = 55;
	public static final int GROUP_ALREADY_FROZEN = 56;
	public static final int SHARE_OVER_LIMITED_NUMBER = 57;
	public static final int NOT_FOUND_PERSON_QUESTION = 58;
	public static final int INFO_SECURITY_ERROR_CODE = 59;
	public static final int INFOSECU_MD_5_CHECK_ERROR = 60;
	public static final int COPY_FILE_OVER_LIMITED_SPACE_ERROR = 61;
	public static final int COPY_FILE_OVER_LIMITED_NUM_ERROR = 62;
	public static final int SHARE_AUDIT_NO = 63;
	public static final int TEXT_AUDIT_ERROR_CODE = 64;
	public static final int YM_USER_ALREADY_BIND = 65;
	public static final int NOTFIND_YM_USER_INFO = 66;
	public static final int TOKEN_NOT_EXIST = 67;
	public static final int ACCOUNT_NOT_BIND = 68;
	public static final int USER_WITHOUT_DELETE_PERMISSIONS = 69;
	public static final int USER_WITHOUT_EXIT_PERMISSIONS = 70;
	public static final int USER_WITHOUT_CANCEL_PERMISSIONS = 71;
	public static final int FAMILY_RECORD_NOT_EXIST = 72;
	public static final int FAMILY_RECORD_ALREADY_EXIST = 73;
	public static final int FAMILY_MEMBER_ALREADY_EXCEED_LIMITS = 74;
	public static final int NOT_CLOUD_USER = 75;
	public static final int USER_INVALID_OPEN_TOKEN = 76;
	
	public static final int UPLOAD_FILE_ACCESS_FAIL = 77;//上传相关错误码
	public static final int UPLOAD_FILE_ACCESS_VIOLATION = 78;//上传相关错误码
	public static final int UPLOAD_FILE_COMPELETED_ERROR = 79;//上传相关错误码
	public static final int UPLOAD_FILE_ID_VERIFY_FAILED = 80;//上传相关错误码
	public static final int UPLOAD_FILE_STATUS_VERIFY_FAILED = 81;//上传相关错误码
	public static final int UPLOAD_OFFSET_VERIFY_FAILED = 82;//上传相关错误码
	public static final int UPLOAD_TO_SWIFT_ERROR = 83;//上传相关错误码
	
	/**
	 * Codes 84 to 86 continue the block that parseReason and getReasonStr translate.
	 */
	public static final int NO_LOGIN_EXCEPTION = 84;
	public static final int FILE_COPY_TO_SUB_FOLDER_ERROR = 85;
	public static final int USER_DAY_FLOW_OVER_LIMITED = 86;
	/**
	 * 260 lies inside the 201 to 264 range below rather than the 1 to 86 block, so like those
	 * codes it has no textual name: getReasonStr(260) returns "UnknownError" and no reason string
	 * parses to it.
	 */
	public static final int FAMILY_INFO_NOT_EXIST = 260;
	
	
	/**
	 * Codes 201 to 264 are reachable only through the constructors that take an int errorCode;
	 * neither parseReason nor getReasonStr lists them, so getReasonStr(DEVICE_NOT_EXIST) gives
	 * "UnknownError". They are declared out of numeric order, so check the whole range before
	 * picking a value for a new constant.
	 */
	public static final int CLIENT_IS_NOT_BIND_DEVICE = 211;
	public static final int DEVICE_NOT_EXIST = 201;
	public static final int DEVICE_NOT_BIND = 203;
	public static final int TASK_ALREADY_EXIST = 202;
	public static final int OFFLINE_TASK_CREATE_FAILED = 204;
	public static final int EXTERNAL_STORAGE_NOT_FOUND = 205;
	public static final int SYSTEM_INVOCATION_ERROR = 206;
	public static final int UPLOAD_TASK_NOT_FOUND = 207;
	public static final int UPLOAD_TASK_ALREADY_EXIST = 208;
	public static final int MD_5_CODE_ERROR = 209;
	public static final int UPLOAD_FILE_CONTENT_TYPE_IS_NULL = 210;
	public static final int NETWORK_REQUEST_ERROR = 212; 
	public static final int FILE_BROWSING_FUNCTION_DISABLED = 213;
	public static final int CANNOT_OPERATE_IN_SAME_DIRECTORY = 214;
	public static final int APP_NOT_EXIST = 215;
	public static final int BUSI_ACCOUNT_USED = 216;
	public static final int BUSI_ACCOUNT_INVALID = 217;
	public static final int FAMILY_INFO_EXIST = 218;
	public static final int MEMBER_INFO_NOT_EXIST = 219;
	public static final int MEMBER_INFO_EXIST = 220;
	public static final int USER_INFO_NOT_EXIST = 221;
	public static final int MEMBER_COUNT_EXCEED_LIMITS = 222;
	public static final int DELETE_DENIED_PERMISSION = 223;
	public static final int EXIT_DENIED_PERMISSIONS = 224;
	public static final int CANCEL_DENIED_PERMISSIONS = 225;
	public static final int INVALID_APP_SIGNATURE = 226;
	public static final int OPEN_ACCOUNT_QUERY_FAILED = 227;
	public static final int OPEN_USER_NAME_NONE = 228;
	public static final int OPERATION_FAILED = 229;
	public static final int ACCESS_TOKEN_HAS_EXPIRED = 230;
	public static final int FILE_LENGTH_VERIFY_FAILED = 231;
	public static final int FILE_MD_5_VERIFY_FAILED = 232;
	public static final int FORCE_DELETE_PERMITTION_ERROR = 233;
	public static final int GET_INPUT_STREAM_ERROR = 234;
	public static final int GET_OOS_SITE_ERROR = 235;
	public static final int HTTP_MULTI_PART_ERROR_CODE = 236;
	public static final int INPUT_STREAM_READ_ERROR = 237;
	public static final int INVALID_ACCESS_TOKEN = 238;
	public static final int INVALID_HTTP_REQ = 239;
	public static final int INVALID_PARAM_ERROR = 240;
	public static final int SAVE_FILE_ERROR = 241;
	public static final int STORAGE_PROVIDER_TYPE_ERROR = 242;
	public static final int FAMILY_CAN_NOT_ACCESS = 243;
	public static final int FAMILY_CAN_NOT_CREATE_FAMILY = 244;
	public static final int FAMILY_BROADBAND_NOT_FOUND = 245;
	public static final int FAMILY_ENJOY_PACK_CAN_NOT_ORDER = 246;
	public static final int FAMILY_FLOW_ORDER_NOT_FOUND = 247;
	public static final int FAMILY_USER_STATUS_INVALIAD = 248;
	public static final int FAMILY_BROADBAND_PWD_INVALID = 249;
	public static final int FAMILY_NOT_TELCOM_MOBILE = 250;
	public static final int FAMILY_BROADBAND_NO_BIND_INFO_NOT_FOUND = 251;
	public static final int FAMILY_ORDER_FLOW_FAILED = 252;
	public static final int FAMILY_NONE_ORDER_FLOW = 253;
	public static final int FAMILY_ALREADY_ORDER_FLOW = 254;
	public static final int FAMILY_ACCESS_PERMISSION_DENIED = 255;
	public static final int FAMILY_MOBILE_INVALIAD = 256;
	public static final int FAMILY_BROADBAND_NO_INVALIAD = 257;
	public static final int FAMILY_BROADBAND_NO_ORDER_TYPE_INVALID = 258;
	public static final int FAMILY_VEDIO_TRANSCODE_FAILED = 259;
	public static final int FAMILY_TEXT_AUDIT_ERROR_CODE = 261;
	public static final int COMMON_INFO_SECURITY_CHECK = 262;
	public static final int FAMILY_USE_TIME_OVER = 263;
	public static final int FAMILY_SPECIAL_CHARACTER_INVALIAD = 264;
	
	
	/**
	 * The server's reason string is converted before any field is set; ("FileNotFound", msg)
	 * stores code 3 and status 200, while an unlisted or null reason stores 17.
	 */
	public ECloudResponseException(String reason, String message) {
		// parseReason has to be static because it is evaluated as an argument of this(...), before
		// the instance exists.
		this(parseReason(reason), message);
	}
	
	/**
	 * Same conversion but keeps the caller's HTTP status, so ("InvalidSessionKey", msg, 401)
	 * stores code 9 and status 401.
	 */
	public ECloudResponseException(String reason, String message, int statusCode) {
		this(parseReason(reason), message, statusCode);
	}
	
	/**
	 * Code given directly with the default status 200; together with the next constructor this is
	 * the only way to store codes such as 201 to 264 that have no reason string.
	 */
	public ECloudResponseException(int errorCode, String message) {
		this(errorCode, message, STATUS_CODE_DEFAULT);
	}
	
	/**
	 * Every other constructor ends in this one; code and status are stored without any range
	 * check, so negative or unlisted values are kept as given.
	 */
	public ECloudResponseException(int errorCode, String message, int statusCode) {
		// The message goes to Exception and is what getMessage returns; it is independent of the
		// error code and is not derived from it.
		super(message);
		this.mErrorCode = errorCode;
		this.mStatusCode = statusCode;
	}
	
	/**
	 * Message only: the code becomes UNKNOWN_ERROR (17) and the status 200.
	 */
	public ECloudResponseException(String message) {
		this(UNKNOWN_ERROR, message);
	}
	/**
	 * Message and status only: the code becomes UNKNOWN_ERROR while the given status is kept.
	 */
	public ECloudResponseException(String message, int statusCode) {
		this(UNKNOWN_ERROR, message, statusCode);
	}

	/**
	 * 返回错误码
	 * @return
	 */
	public int getReason() {
		// Returns the numeric code, not a reason string; pass it to getReasonStr for the text. For
		// exceptions built from a reason string this is the value parseReason produced.
		return mErrorCode;
	}
	
	/**
	 * http状态码
	 * @return
	 */
	public int getStatusCode() {
		// 200 when the constructor was given no status.
		return mStatusCode;
	}
	
	/**
	 * Creates the Bundle on the first call and stores it, so later calls return the same instance
	 * and values put into it stay attached to this exception.
	 */
	public Bundle getBundle() {
		// Covers a fresh exception, one cleared with setBundle(null), and the null left by
		// deserialization.
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		return mBundle;
	}

	/**
	 * Replaces the stored Bundle, so this exception no longer refers to the old one; passing null
	 * makes the next getBundle call start a new empty one.
	 */
	public void setBundle(Bundle bundle) {
		this.mBundle = bundle;
	}

	
	/**
	 * Maps a server reason name to its code by exact, case-sensitive comparison, checking the
	 * names in order and returning at the first match. Calling equals on the literal keeps a null
	 * reason from throwing. Null, a different case such as "filenotfound", or any unlisted name
	 * falls through every check to UNKNOWN_ERROR. Trace: "UploadToSwiftError" fails the first 82
	 * checks and the 83rd returns 83.
	 */
	protected static final int parseReason(String reason) {
		if ("AccessDenyOfHighFrequency".equals(reason)) return ACCESS_DENY_OF_HIGH_FREQUENCY;
		if ("FileAlreadyExists".equals(reason)) return FILE_ALREADY_EXISTS;
		if ("FileNotFound".equals(reason)) return FILE_NOT_FOUND;
		if ("FileTooLarge".equals(reason)) return FILE_TOO_LARGE;
		if ("InsufficientStorageSpace".equals(reason)) return INSUFFICIENT_STORAGE_SPACE;
		if ("InternalError".equals(reason)) return INTERNAL_ERROR;
		if ("InvalidArgument".equals(reason)) return INVALID_ARGUMENT;
		if ("InvalidPassword".equals(reason)) return INVALID_PASSWORD;
		if ("InvalidSessionKey".equals(reason)) return INVALID_SESSION_KEY;
		if ("InvalidSignature".equals(reason)) return INVALID_SIGNATURE;
		if ("MoveFileValidError".equals(reason)) return MOVE_FILE_VALID_ERROR;
		if ("NoSuchUser".equals(reason)) return NO_SUCH_USER;
		if ("ParentNotFolder".equals(reason)) return PARENT_NOT_FOLDER;
		if ("PermissionDenied".equals(reason)) return PERMISSION_DENIED;
		if ("ServiceNotOpen".equals(reason)) return SERVICE_NOT_OPEN;
		if ("UploadFileVerifyFailed".equals(reason)) return UPLOAD_FILE_VERIFY_FAILED;
		// An explicit "UnknownError" gives the same 17 as the fallback at the end, so after
		// parsing the two cases cannot be told apart.
		if ("UnknownError".equals(reason)) return UNKNOWN_ERROR;
		if ("UploadFileNotFound".equals(reason)) return UPLOAD_FILE_NOT_FOUND;
		if ("UploadFileSaveFailed".equals(reason)) return UPLOAD_FILE_SAVE_FAILED;
		if ("InvalidVerifyCode".equals(reason)) return INVALID_VERIFY_CODE;
		if ("SafeAccessLoginTimeout".equals(reason)) return SAFE_ACCESS_LOGIN_TIMEOUT;
		if ("NoMicroblogBind".equals(reason)) return NO_MICROBLOG_BIND;
		if ("MicroblogAuthFailed".equals(reason)) return MICROBLOG_AUTH_FAILED;
		if ("AppSignatureVerifyFailed".equals(reason)) return APP_SIGNATURE_VERIFY_FAILED;
		if ("AppSaleProdVerifyFailed".equals(reason)) return APP_SALE_PROD_VERIFY_FAILED;
		if ("SaleProdNotFound".equals(reason)) return SALE_PROD_NOT_FOUND;
		if ("InvalidParentFolder".equals(reason)) return INVALID_PARENT_FOLDER;
		if ("CardExchanged".equals(reason)) return CARD_EXCHANGED;
		if ("CardNotFound".equals(reason)) return CARD_NOT_FOUND;
		if ("NotMeetCardMarketingRules".equals(reason)) return NOT_MEET_CARD_MARKETING_RULES;
		if ("ExceedCardUseLimit".equals(reason)) return EXCEED_CARD_USE_LIMIT;
		if ("GroupSpaceNumberOverLimit".equals(reason)) return GROUP_SPACE_NUMBER_OVER_LIMIT;
		if ("GroupSpaceMemberOverLimit".equals(reason)) return GROUP_SPACE_MEMBER_OVER_LIMIT;
		if ("QRCodeNotBind".equals(reason)) return QR_CODE_NOT_BIND;
		if ("QRCodeNotFound".equals(reason)) return QR_CODE_NOT_FOUND;
		if ("NoSuchRecommendUser".equals(reason)) return NO_SUCH_RECOMMEND_USER;
		if ("RecommendUserExist".equals(reason)) return RECOMMEND_USER_EXIST;		
		if ("ErrorDownloadFileNotFound".equals(reason)) return ERROR_DOWNLOAD_FILE_NOT_FOUND;	
		if ("ErrorDownloadFileDeleted".equals(reason)) return ERROR_DOWNLOAD_FILE_DELETED;	
		if ("ErrorDownloadFileInvalidParam".equals(reason)) return ERROR_DOWNLOAD_FILE_INVALID_PARAM;	
		if ("ErrorDownloadFileInternalError".equals(reason)) return ERROR_DOWNLOAD_FILE_INTERNAL_ERROR;
		if ("ErrorDownloadFileInvalidSessionKey".equals(reason)) return ERROR_DOWNLOAD_FILE_INVALID_SESSION_KEY;
		if ("ErrorDownloadFileShareTimeOut".equals(reason)) return ERROR_DOWNLOAD_FILE_SHARE_TIME_OUT;
		if ("GroupSpacePermitDenyErrorCode".equals(reason)) return GROUP_SPACE_PERMIT_DENY_ERROR_CODE;
		if ("GroupSpaceRejoin".equals(reason)) return GROUP_SPACE_REJOIN;
		if ("ShareFileUserOverLoadError".equals(reason)) return SHARE_FILE_USER_OVER_LOAD_ERROR;
		if ("GroupFrozenError".equals(reason)) return GROUP_FROZEN_ERROR;
		// A success-sounding name is translated like the failure names; the method does no
		// grouping by meaning, only name-to-value matching.
		if ("BatchOperSuccessed".equals(reason)) return BATCH_OPER_SUCCESSED;
		if ("BatchOperFileFailed".equals(reason)) return BATCH_OPER_FILE_FAILED;
		if ("ShareInfoNotFound".equals(reason)) return SHARE_INFO_NOT_FOUND;
		if ("GroupFileToPrivateSpaceError".equals(reason)) return GROUP_FILE_TO_PRIVATE_SPACE_ERROR;
		if ("ParentOrSubFileBOHasShareFileError".equals(reason)) return PARENT_OR_SUB_FILE_BO_HAS_SHARE_FILE_ERROR;
		if ("SubFileBOHasShareFileError".equals(reason)) return SUB_FILE_BO_HAS_SHARE_FILE_ERROR;
		if ("VerificationCodeError".equals(reason)) return VERIFICATION_CODE_ERROR;
		if ("VerificationCodeInvalid".equals(reason)) return VERIFICATION_CODE_INVALID;
		if ("GroupAlreadyFrozen".equals(reason)) return GROUP_ALREADY_FROZEN;
		if ("ShareOverLimitedNumber".equals(reason)) return SHARE_OVER_LIMITED_NUMBER;
		if ("NotFoundPersonQuestion".equals(reason)) return NOT_FOUND_PERSON_QUESTION;
		if ("InfoSecurityErrorCode".equals(reason)) return INFO_SECURITY_ERROR_CODE;
		if ("InfosecuMD5CheckError".equals(reason)) return INFOSECU_MD_5_CHECK_ERROR;
		if ("CopyFileOverLimitedSpaceError".equals(reason)) return COPY_FILE_OVER_LIMITED_SPACE_ERROR;
		if ("CopyFileOverLimitedNumError".equals(reason)) return COPY_FILE_OVER_LIMITED_NUM_ERROR;		
		if ("ShareAuditNo".equals(reason)) return SHARE_AUDIT_NO;
		if ("TextAuditErrorCode".equals(reason)) return TEXT_AUDIT_ERROR_CODE;
		if ("YmUserAlreadyBind".equals(reason)) return YM_USER_ALREADY_BIND;
		if ("NotfindYmUserInfo".equals(reason)) return NOTFIND_YM_USER_INFO;
		if ("TokenNotExist".equals(reason)) return TOKEN_NOT_EXIST;
		if ("AccountNotBind".equals(reason)) return ACCOUNT_NOT_BIND;
		if ("UserWithoutDeletePermissions".equals(reason)) return USER_WITHOUT_DELETE_PERMISSIONS;
		if ("UserWithoutExitPermissions".equals(reason)) return USER_WITHOUT_EXIT_PERMISSIONS;
		if ("UserWithoutCancelPermissions".equals(reason)) return USER_WITHOUT_CANCEL_PERMISSIONS;
		if ("FamilyRecordNotExist".equals(reason)) return FAMILY_RECORD_NOT_EXIST;
		if ("FamilyRecordAlreadyExist".equals(reason)) return FAMILY_RECORD_ALREADY_EXIST;
		if ("FamilyMemberAlreadyExceedLimits".equals(reason)) return FAMILY_MEMBER_ALREADY_EXCEED_LIMITS;
		if ("NotCloudUser".equals(reason)) return NOT_CLOUD_USER;
		if ("UserInvalidOpenToken".equals(reason)) return USER_INVALID_OPEN_TOKEN;
		if ("UploadFileAccessFail".equals(reason)) return UPLOAD_FILE_ACCESS_FAIL;
		if ("UploadFileAccessViolation".equals(reason)) return UPLOAD_FILE_ACCESS_VIOLATION;
		if ("UploadFileCompeletedError".equals(reason)) return UPLOAD_FILE_COMPELETED_ERROR;
		if ("UploadFileIdVerifyFailed".equals(reason)) return UPLOAD_FILE_ID_VERIFY_FAILED;
		if ("UploadFileStatusVerifyFailed".equals(reason)) return UPLOAD_FILE_STATUS_VERIFY_FAILED;
		if ("UploadOffsetVerifyFailed".equals(reason)) return UPLOAD_OFFSET_VERIFY_FAILED;
		if ("UploadToSwiftError".equals(reason)) return UPLOAD_TO_SWIFT_ERROR;
		if ("NoLoginException".equals(reason)) return NO_LOGIN_EXCEPTION;
		if ("FileCopyToSubFolderError".equals(reason)) return FILE_COPY_TO_SUB_FOLDER_ERROR;
		// A new code in the 1 to 86 style needs a line here and a matching line in getReasonStr,
		// otherwise the two mappings stop being inverses for it.
		if ("UserDayFlowOverLimited".equals(reason)) return USER_DAY_FLOW_OVER_LIMITED;
		// default return
		return UNKNOWN_ERROR;
	}
	
	/**
	 * Reverse of parseReason for codes 1 to 86, so getReasonStr(parseReason("FileNotFound")) is
	 * "FileNotFound". Any other int, including 0, negatives and the 201 to 264 codes, yields
	 * "UnknownError", the same text as code 17, so the returned name alone cannot distinguish
	 * them.
	 */
	public static final String getReasonStr(int reason) {
		if (reason == ACCESS_DENY_OF_HIGH_FREQUENCY) return "AccessDenyOfHighFrequency";
		if (reason == FILE_ALREADY_EXISTS) return "FileAlreadyExists";
		if (reason == FILE_NOT_FOUND) return "FileNotFound";
		if (reason == FILE_TOO_LARGE) return "FileTooLarge";
		if (reason == INSUFFICIENT_STORAGE_SPACE) return "InsufficientStorageSpace";
		if (reason == INTERNAL_ERROR) return "InternalError";
		if (reason == INVALID_ARGUMENT) return "InvalidArgument";
		if (reason == INVALID_PASSWORD) return "InvalidPassword";
		if (reason == INVALID_SESSION_KEY) return "InvalidSessionKey";
		if (reason == INVALID_SIGNATURE) return "InvalidSignature";
		if (reason == MOVE_FILE_VALID_ERROR) return "MoveFileValidError";
		if (reason == NO_SUCH_USER) return "NoSuchUser";
		if (reason == PARENT_NOT_FOLDER) return "ParentNotFolder";
		if (reason == PERMISSION_DENIED) return "PermissionDenied";
		if (reason == SERVICE_NOT_OPEN) return "ServiceNotOpen";
		if (reason == UPLOAD_FILE_VERIFY_FAILED) return "UploadFileVerifyFailed";
		// Code 17 and every unmatched code both end as "UnknownError", here and at the default
		// return.
		if (reason == UNKNOWN_ERROR) return "UnknownError";
		if (reason == UPLOAD_FILE_NOT_FOUND) return "UploadFileNotFound";
		if (reason == UPLOAD_FILE_SAVE_FAILED) return "UploadFileSaveFailed";
		if (reason == INVALID_VERIFY_CODE) return "InvalidVerifyCode";
		if (reason == SAFE_ACCESS_LOGIN_TIMEOUT) return "SafeAccessLoginTimeout";
		if (reason == NO_MICROBLOG_BIND) return "NoMicroblogBind";
		if (reason == MICROBLOG_AUTH_FAILED) return "MicroblogAuthFailed";
		if (reason == APP_SIGNATURE_VERIFY_FAILED) return "AppSignatureVerifyFailed";
		if (reason == APP_SALE_PROD_VERIFY_FAILED) return "AppSaleProdVerifyFailed";
		if (reason == SALE_PROD_NOT_FOUND) return "SaleProdNotFound";
		if (reason == INVALID_PARENT_FOLDER) return "InvalidParentFolder";
		if (reason == CARD_EXCHANGED) return "CardExchanged";
		if (reason == CARD_NOT_FOUND) return "CardNotFound";
		if (reason == NOT_MEET_CARD_MARKETING_RULES) return "NotMeetCardMarketingRules";
		if (reason == EXCEED_CARD_USE_LIMIT) return "ExceedCardUseLimit";
		if (reason == GROUP_SPACE_NUMBER_OVER_LIMIT) return "GroupSpaceNumberOverLimit";
		if (reason == GROUP_SPACE_MEMBER_OVER_LIMIT) return "GroupSpaceMemberOverLimit";
		if (reason == QR_CODE_NOT_BIND) return "QRCodeNotBind";
		if (reason == QR_CODE_NOT_FOUND) return "QRCodeNotFound";
		if (reason == NO_SUCH_RECOMMEND_USER) return "NoSuchRecommendUser";
		if (reason == RECOMMEND_USER_EXIST) return "RecommendUserExist";
		
		// The download and group codes from 38 onward follow the same one-to-one pairing as the
		// lines above.
		if (reason == ERROR_DOWNLOAD_FILE_NOT_FOUND) return "ErrorDownloadFileNotFound";
		if (reason == ERROR_DOWNLOAD_FILE_DELETED) return "ErrorDownloadFileDeleted";
		if (reason == ERROR_DOWNLOAD_FILE_INVALID_PARAM) return "ErrorDownloadFileInvalidParam";
		if (reason == ERROR_DOWNLOAD_FILE_INTERNAL_ERROR) return "ErrorDownloadFileInternalError";
		if (reason == ERROR_DOWNLOAD_FILE_INVALID_SESSION_KEY) return "ErrorDownloadFileInvalidSessionKey";
		if (reason == ERROR_DOWNLOAD_FILE_SHARE_TIME_OUT) return "ErrorDownloadFileShareTimeOut";
		if (reason == GROUP_SPACE_PERMIT_DENY_ERROR_CODE) return "GroupSpacePermitDenyErrorCode";
		if (reason == GROUP_SPACE_REJOIN) return "GroupSpaceRejoin";
		if (reason == SHARE_FILE_USER_OVER_LOAD_ERROR) return "ShareFileUserOverLoadError";
		if (reason == GROUP_FROZEN_ERROR) return "GroupFrozenError";
		if (reason == BATCH_OPER_SUCCESSED) return "BatchOperSuccessed";
		if (reason == BATCH_OPER_FILE_FAILED) return "BatchOperFileFailed";
		if (reason == SHARE_INFO_NOT_FOUND) return "ShareInfoNotFound";
		if (reason == GROUP_FILE_TO_PRIVATE_SPACE_ERROR) return "GroupFileToPrivateSpaceError";
		if (reason == PARENT_OR_SUB_FILE_BO_HAS_SHARE_FILE_ERROR) return "ParentOrSubFileBOHasShareFileError";
		if (reason == SUB_FILE_BO_HAS_SHARE_FILE_ERROR) return "SubFileBOHasShareFileError";
		if (reason == VERIFICATION_CODE_ERROR) return "VerificationCodeError";
		if (reason == VERIFICATION_CODE_INVALID) return "VerificationCodeInvalid";
		if (reason == GROUP_ALREADY_FROZEN) return "GroupAlreadyFrozen";
		if (reason == SHARE_OVER_LIMITED_NUMBER) return "ShareOverLimitedNumber";
		if (reason == NOT_FOUND_PERSON_QUESTION) return "NotFoundPersonQuestion";
		if (reason == INFO_SECURITY_ERROR_CODE) return "InfoSecurityErrorCode";
		if (reason == INFOSECU_MD_5_CHECK_ERROR) return "InfosecuMD5CheckError";
		if (reason == COPY_FILE_OVER_LIMITED_SPACE_ERROR) return "CopyFileOverLimitedSpaceError";
		if (reason == COPY_FILE_OVER_LIMITED_NUM_ERROR) return "CopyFileOverLimitedNumError";		
		if (reason == SHARE_AUDIT_NO) return "ShareAuditNo";
		if (reason == TEXT_AUDIT_ERROR_CODE) return "TextAuditErrorCode";
		if (reason == YM_USER_ALREADY_BIND) return "YmUserAlreadyBind";
		if (reason == NOTFIND_YM_USER_INFO) return "NotfindYmUserInfo";
		if (reason == TOKEN_NOT_EXIST) return "TokenNotExist";
		if (reason == ACCOUNT_NOT_BIND) return "AccountNotBind";
		if (reason == USER_WITHOUT_DELETE_PERMISSIONS) return "UserWithoutDeletePermissions";
		if (reason == USER_WITHOUT_EXIT_PERMISSIONS) return "UserWithoutExitPermissions";
		if (reason == USER_WITHOUT_CANCEL_PERMISSIONS) return "UserWithoutCancelPermissions";
		if (reason == FAMILY_RECORD_NOT_EXIST) return "FamilyRecordNotExist";
		if (reason == FAMILY_RECORD_ALREADY_EXIST) return "FamilyRecordAlreadyExist";
		if (reason == FAMILY_MEMBER_ALREADY_EXCEED_LIMITS) return "FamilyMemberAlreadyExceedLimits";
		if (reason == NOT_CLOUD_USER) return "NotCloudUser";
		if (reason == USER_INVALID_OPEN_TOKEN) return "UserInvalidOpenToken";
		
		// Upload codes 77 to 83 follow; the order of the checks matches the constants, but only
		// the values decide the result.
		if (reason == UPLOAD_FILE_ACCESS_FAIL) return "UploadFileAccessFail";
		if (reason == UPLOAD_FILE_ACCESS_VIOLATION) return "UploadFileAccessViolation";
		if (reason == UPLOAD_FILE_COMPELETED_ERROR) return "UploadFileCompeletedError";
		if (reason == UPLOAD_FILE_ID_VERIFY_FAILED) return "UploadFileIdVerifyFailed";
		if (reason == UPLOAD_FILE_STATUS_VERIFY_FAILED) return "UploadFileStatusVerifyFailed";
		if (reason == UPLOAD_OFFSET_VERIFY_FAILED) return "UploadOffsetVerifyFailed";
		if (reason == UPLOAD_TO_SWIFT_ERROR) return "UploadToSwiftError";
		
		if (reason == NO_LOGIN_EXCEPTION) return "NoLoginException";
		if(reason == FILE_COPY_TO_SUB_FOLDER_ERROR) return "FileCopyToSubFolderError";
		// Last listed code; anything above 86 passes this check and reaches the default.
		if (reason == USER_DAY_FLOW_OVER_LIMITED) return "UserDayFlowOverLimited";
		// default return
		return "UnknownError";
	}
	
}
