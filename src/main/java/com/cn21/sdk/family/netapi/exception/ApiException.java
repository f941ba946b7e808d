/*
 * Models a failed API call as a checked exception that carries three pieces of state besides its
 * message: a numeric reason code, a status code that defaults to 200, and an Android Bundle for
 * extra data. Callers that receive a reason as text use the String constructors, which turn the
 * name into its number with parseReason. Callers that already hold a number pass it directly.
 * reasonName turns the stored number back into its name, so getReasonName gives the text form
 * whichever constructor was used. Any name or number missing from the two lookup chains collapses
 * to code 36 and the name UnknownError.
 */
package com.cn21.sdk.family.netapi.exception;

import android.os.Bundle;

/**
 * As a subclass of Exception the object is Serializable. mErrorCode and mStatusCode travel with it
 * when it is serialized, while mBundle does not, because it is marked transient.
 */
public class ApiException extends Exception {
    /**
     * Numeric reason read by getReason and reasonName. It is never validated, so the int
     * constructors can store values such as 0 or negative numbers, which reasonName then reports
     * as UnknownError.
     */
    private int mErrorCode;
    /**
     * Status code of the failure. Constructors without a statusCode argument leave it at 200, so
     * this value alone cannot show whether a status was supplied or the default was kept.
     */
    private int mStatusCode = 200;
    /**
     * Extra data attached to the exception, created lazily by getBundle. Bundle does not implement
     * Serializable, so serializing the exception with this field included would fail. After
     * deserialization the field is null, and the next getBundle call starts an empty Bundle.
     */
    private transient Bundle mBundle;

    /**
     * Stores the given reason number as it is, with no check against the codes reasonName knows.
     * The status code stays at 200.
     */
    public ApiException(int reason, String detailMessage) {
        super(detailMessage);
        this.mErrorCode = reason;
    }

    /**
     * Both String-based constructors that take a status code delegate here, so this is the one
     * place where a caller-supplied status code is assigned.
     */
    public ApiException(int reason, String detailMessage, int statusCode) {
        super(detailMessage);
        this.mErrorCode = reason;
        this.mStatusCode = statusCode;
    }

    /**
     * Keeps the name and the message apart: detailMessage becomes the message, and the name is
     * used only to look up the number. For example, reason "FileTooLarge" stores 43, and a name
     * that parseReason does not know stores 36. A null reason throws NullPointerException inside
     * parseReason.
     */
    public ApiException(String reason, String detailMessage) {
        super(detailMessage);
        mErrorCode = parseReason(reason);
    }

    /**
     * The single string serves twice, as the exception message and as the reason name.
     * ApiException("NoSuchUser") therefore has the message NoSuchUser and the reason 58.
     */
    public ApiException(String reason) {
        super(reason);
        mErrorCode = parseReason(reason);
    }

    public ApiException(String reason, String detailMessage, int statusCode) {
        // parseReason can be called inside the this(...) argument only because it is static, since
        // an instance method may not run before the delegated constructor. Example:
        // ("InvalidPassword", msg, 401) stores reason 54 and status 401.
        this(parseReason(reason), detailMessage, statusCode);
    }

    // 36 is the code used for unknown errors
    public ApiException(String detailMessage, int statusCode) {
        // With no reason supplied, getReason returns 36 and getReasonName returns UnknownError,
        // because the reasonName chain has no branch for 36.
        this(36, detailMessage, statusCode);
    }

    /**
     * Returns the stored number. After an int constructor this may be a value the String
     * constructors never produce, such as 0.
     */
    public int getReason() {
        return mErrorCode;
    }

    /**
     * Public access to the protected reasonName. Each call walks the comparison chain again
     * instead of caching the name.
     */
    public String getReasonName() {
        return reasonName();
    }

    /**
     * Returns 200 unless a constructor with a statusCode argument set another value.
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Returns the same Bundle on every call after the first, so extras one caller puts into it are
     * visible to the next. Nothing is allocated until the first call.
     */
    public Bundle getBundle() {
        // A null field here means either that getBundle has not been called yet or that the object
        // came back from serialization without its transient Bundle.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        return mBundle;
    }

    /**
     * Maps the stored number back to its name by comparing it against each known code in turn.
     * Because the method is final, subclasses can call it but cannot change the mapping. Each name
     * here sits against the same number as in parseReason, so a known name passed to a String
     * constructor comes back unchanged from getReasonName. A new code has to be added to both
     * chains to keep that true.
     */
    protected final String reasonName() {
        if (this.mErrorCode == 1) {
            return "InvalidArgument";
        } else if (this.mErrorCode == 2) {
            return "InternalError";
        } else if (this.mErrorCode == 3) {
            return "NotfindYmUserInfo";
        } else if (this.mErrorCode == 4) {
            return "TokenNotExist";
        } else if (this.mErrorCode == 5) {
            return "DeviceNotExist";
        } else if (this.mErrorCode == 6) {
            return "TaskAlreadyExist";
        } else if (this.mErrorCode == 7) {
            return "DeviceNotBind";
        } else if (this.mErrorCode == 8) {
            return "AccountNotBind";
        } else if (this.mErrorCode == 9) {
            return "OfflineTaskCreateFailed";
        } else if (this.mErrorCode == 10) {
            return "FileNotFound";
        } else if (this.mErrorCode == 15) {
            return "FileAlreadyExists";
        } else if (this.mErrorCode == 11) {
            return "ExternalStorageNotFound";
        } else if (this.mErrorCode == 12) {
            return "SystemInvocationError";
        } else if (this.mErrorCode == 13) {
            return "UploadTaskNotFound";
        } else if (this.mErrorCode == 14) {
            return "UploadTaskAlreadyExist";
        } else if (this.mErrorCode == 16) {
            return "Md5CodeError";
        } else if (this.mErrorCode == 17) {
            return "UploadFileContentTypeIsNull";
        } else if (this.mErrorCode == 18) {
            return "ClientIsNotBindDevice";
        } else if (this.mErrorCode == 19) {
            return "NetworkRequestError";
        } else if (this.mErrorCode == 20) {
            return "FileBrowsingFunctionDisabled";
        } else if (this.mErrorCode == 21) {
            return "CannotOperateInSameDirectory";
        } else if (this.mErrorCode == 22) {
            return "AppNotExist";
        } else if (this.mErrorCode == 23) {
            return "BusiAccountUsed";
        } else if (this.mErrorCode == 24) {
            return "BusiAccountInvalid";
        } else if (this.mErrorCode == 25) {
            return "FamilyInfoExist";
        } else if (this.mErrorCode == 26) {
            return "MemberInfoNotExist";
        } else if (this.mErrorCode == 27) {
            return "MemberInfoExist";
        } else if (this.mErrorCode == 28) {
            return "UserInfoNotExist";
        } else if (this.mErrorCode == 29) {
            return "MemberCountExceedLimits";
        } else if (this.mErrorCode == 30) {
            return "DeleteDeniedPermission";
        } else if (this.mErrorCode == 31) {
            return "ExitDeniedPermissions";
        } else if (this.mErrorCode == 32) {
            return "CancelDeniedPermissions";
        } else if (this.mErrorCode == 33) {
            return "InvalidAppSignature";
        } else if (this.mErrorCode == 34) {
            return "OpenAccountQueryFailed";
        } else if (this.mErrorCode == 35) {
            return "OpenUserNameNone";
        } else if (this.mErrorCode == 37) {
            return "OperationFailed";
        } else if (this.mErrorCode == 38) {
            return "AccessDenyOfHighFrequency";
        } else if (this.mErrorCode == 39) {
            return "AccessTokenHasExpired";
        } else if (this.mErrorCode == 40) {
            return "FileCopyToSubFolderError";
        } else if (this.mErrorCode == 41) {
            return "FileLengthVerifyFailed";
        } else if (this.mErrorCode == 42) {
            return "FileMD5VerifyFailed";
        } else if (this.mErrorCode == 43) {
            return "FileTooLarge";
        } else if (this.mErrorCode == 44) {
            return "ForceDeletePermittionError";
        } else if (this.mErrorCode == 45) {
            return "GetInputStreamError";
        } else if (this.mErrorCode == 46) {
            return "GetOOSSiteError";
        } else if (this.mErrorCode == 47) {
            return "HttpMultiPartErrorCode";
        } else if (this.mErrorCode == 48) {
            return "InputStreamReadError";
        } else if (this.mErrorCode == 49) {
            return "InsufficientStorageSpace";
        } else if (this.mErrorCode == 50) {
            return "InvalidAccessToken";
        } else if (this.mErrorCode == 51) {
            return "InvalidHttpReq";
        } else if (this.mErrorCode == 52) {
            return "InvalidParamError";
        } else if (this.mErrorCode == 53) {
            return "InvalidParentFolder";
        } else if (this.mErrorCode == 54) {
            return "InvalidPassword";
        } else if (this.mErrorCode == 55) {
            return "InvalidSessionKey";
        } else if (this.mErrorCode == 56) {
            return "InvalidSignature";
        } else if (this.mErrorCode == 57) {
            return "MoveFileValidError";
        } else if (this.mErrorCode == 58) {
            return "NoSuchUser";
        } else if (this.mErrorCode == 59) {
            return "ParentNotFolder";
        } else if (this.mErrorCode == 60) {
            return "PermissionDenied";
        } else if (this.mErrorCode == 61) {
            return "SaveFileError";
        } else if (this.mErrorCode == 62) {
            return "ServiceNotOpen";
        } else if (this.mErrorCode == 63) {
            return "StorageProviderTypeError";
        } else if (this.mErrorCode == 64) {
            return "UploadFileAccessFail";
        } else if (this.mErrorCode == 65) {
            return "UploadFileAccessViolation";
        } else if (this.mErrorCode == 66) {
            return "UploadFileCompeletedError";
        } else if (this.mErrorCode == 67) {
            return "UploadFileIdVerifyFailed";
        } else if (this.mErrorCode == 68) {
            return "UploadFileNotFound";
        } else if (this.mErrorCode == 69) {
            return "UploadFileSaveFailed";
        } else if (this.mErrorCode == 70) {
            return "UploadFileStatusVerifyFailed";
        } else if (this.mErrorCode == 71) {
            return "UploadFileVerifyFailed";
        } else if (this.mErrorCode == 72) {
            return "UploadOffsetVerifyFailed";
        } else if (this.mErrorCode == 73) {
            return "UploadToSwiftError";
        } else if (this.mErrorCode == 74) {
            return "FamilyCanNotAccess";
        } else if (this.mErrorCode == 75) {
            return "FamilyCanNotCreateFamily";
        } else if (this.mErrorCode == 76) {
            return "FamilyBroadbandNotFound";
        } else if (this.mErrorCode == 77) {
            return "FamilyEnjoyPackCanNotOrder";
        } else if (this.mErrorCode == 78) {
            return "FamilyFlowOrderNotFound";
        } else if (this.mErrorCode == 79) {
            return "FamilyUserStatusInvaliad";
        } else if (this.mErrorCode == 80) {
            return "FamilyBroadbandPwdInvalid";
        } else if (this.mErrorCode == 81) {
            return "FamilyNotTelcomMobile";
        } else if (this.mErrorCode == 82) {
            return "FamilyBroadbandNoBindInfoNotFound";
        } else if (this.mErrorCode == 83) {
            return "FamilyOrderFlowFailed";
        } else if (this.mErrorCode == 84) {
            return "FamilyNoneOrderFlow";
        } else if (this.mErrorCode == 85) {
            return "FamilyAlreadyOrderFlow";
        } else if (this.mErrorCode == 86) {
            return "FamilyAccessPermissionDenied";
        } else if (this.mErrorCode == 87) {
            return "FamilyMobileInvaliad";
        } else if (this.mErrorCode == 88) {
            return "FamilyBroadbandNoInvaliad";
        } else if (this.mErrorCode == 89) {
            return "FamilyBroadbandNoOrderTypeInvalid";
        } else if (this.mErrorCode == 90) {
            return "NoLoginException";
        } else if (this.mErrorCode == 91) {
            return "FamilyVedioTranscodeFailed";
        } else if (this.mErrorCode == 92) {
            return "FamilyInfoNotExist";
        } else if (this.mErrorCode == 93) {
            return "FamilyTextAuditErrorCode";
        } else if (this.mErrorCode == 94) {
            return "CommonInfoSecurityCheck";
        } else if (this.mErrorCode == 95) {
            return "FamilySpeedQueryError";
        } else if (this.mErrorCode == 96) {
            return "FamilySpeedStartupError";
        } else if (this.mErrorCode == 97) {
            return "FamilySpeedStopError";
        } else if (this.mErrorCode == 98) {
            return "FamilySpeedRepeatStartupError";
        } else if (this.mErrorCode == 99) {
            return "FamilySpeedRepeatStopError";
        } else if (this.mErrorCode == 100) {
            return "FamilySpeedExistOtherProdError";
        } else if (this.mErrorCode == 101) {
            return "FamilySpeedAlreadStop";
        } else if (this.mErrorCode == 102) {
            return "FamilyBroadbandNotGD";
        } else if (this.mErrorCode == 103) {
            return "FamilyUseTimeOver";
        } else if (this.mErrorCode == 104) {
            return "FamilyEnjoyStatusInProcess";
        } else if (this.mErrorCode == 105) {
            return "FamilyNoneOrderEnjoy";
        } else if (this.mErrorCode == 106) {
            return "FamilyAlreadyOrderEnjoy";
        } else if (this.mErrorCode == 107) {
            return "FamilyFlowStatusInProcess";
        } else if (this.mErrorCode == 108) {
            return "FamilyFlowPackNotSupportOrder";
        } else if (this.mErrorCode == 109) {
            return "FamilyExistUnfinishedOrder";
        } else if (this.mErrorCode == 110) {
            return "FamilyAlreadyBind";
        } else if (this.mErrorCode == 111) {
            return "DeviceAlreadyBind";
        } else if (this.mErrorCode == 112) {
            return "DeviceBindCodeInvaliad";
        } else if (this.mErrorCode == 113) {
            return "FamilyDeviceNotPreBind";
        } else if (this.mErrorCode == 114) {
            return "FamilyTaskStatusInvaliad";
        } else if (this.mErrorCode == 115) {
            return "FamilyBroadbandWeakPasswords";
        } else if (this.mErrorCode == 116) {
            return "FamilySpeedTimeOver";
        } else if (this.mErrorCode == 117) {
            return "FamilyIdCardInvaliad";
        } else if (this.mErrorCode == 118) {
            return "FamilySpecialCharacterInvaliad";
        } else if (this.mErrorCode == 119) {
            return "SafeAccessLoginTimeout";
        } else if (this.mErrorCode == 120) {
            return "MobileFormatNotCorrect";
        } else if (this.mErrorCode == 121) {
            return "IptvLoginFail";
        } else if (this.mErrorCode == 122) {
            return "GetAreaCodeFail";
        } else if (this.mErrorCode == 123) {
            return "DynamicPwdNotfound";
        } else if (this.mErrorCode == 124) {
            return "QrCodeRollLoginFail";
        } else if (this.mErrorCode == 125) {
            return "SendTooManyMessagesEveryDay";
        } else if (this.mErrorCode == 126) {
            return "GetDynamicPwdFail";
        } else {
            return "UnknownError";
        }
    }

    /**
     * Maps a reason name to its number with exact, case-sensitive String.equals comparisons, so
     * "filenotfound" or a name with surrounding spaces is not recognised. It is static so that a
     * constructor can use it inside its this(...) call.
     */
    protected final static int parseReason(String reason) {
        // This first comparison calls equals on reason itself, so a null reason throws
        // NullPointerException here. The later literal-first comparisons are never reached with
        // null.
        if (reason.equals("InvalidArgument")) {
            return 1;
        } else if (reason.equals("InternalError")) {
            return 2;
        } else if (reason.equals("NotfindYmUserInfo")) {
            return 3;
        } else if (reason.equals("TokenNotExist")) {
            return 4;
        } else if (reason.equals("DeviceNotExist")) {
            return 5;
        } else if (reason.equals("TaskAlreadyExist")) {
            return 6;
        } else if (reason.equals("DeviceNotBind")) {
            return 7;
        } else if (reason.equals("AccountNotBind")) {
            return 8;
        } else if (reason.equals("OfflineTaskCreateFailed")) {
            return 9;
        } else if (reason.equals("FileNotFound")) {
            return 10;
        } else if (reason.equals("FileAlreadyExists")) {
            return 15;
        } else if (reason.equals("ExternalStorageNotFound")) {
            return 11;
        } else if (reason.equals("SystemInvocationError")) {
            return 12;
        } else if (reason.equals("UploadTaskNotFound")) {
            return 13;
        } else if (reason.equals("UploadTaskAlreadyExist")) {
            return 14;
        } else if (reason.equals("Md5CodeError")) {
            return 16;
        } else if (reason.equals("UploadFileContentTypeIsNull")) {
            return 17;
        } else if (reason.equals("ClientIsNotBindDevice")) {
            return 18;
        } else if (reason.equals("NetworkRequestError")) {
            return 19;
        } else if (reason.equals("FileBrowsingFunctionDisabled")) {
            return 20;
        } else if (reason.equals("CannotOperateInSameDirectory")) {
            return 21;
        } else if (reason.equals("AppNotExist")) {
            return 22;
        } else if (reason.equals("BusiAccountUsed")) {
            return 23;
        } else if (reason.equals("BusiAccountInvalid")) {
            return 24;
        } else if (reason.equals("FamilyInfoExist")) {
            return 25;
        } else if (reason.equals("MemberInfoNotExist")) {
            return 26;
        } else if (reason.equals("MemberInfoExist")) {
            return 27;
        } else if (reason.equals("UserInfoNotExist")) {
            return 28;
        } else if (reason.equals("MemberCountExceedLimits")) {
            return 29;
        } else if (reason.equals("DeleteDeniedPermission")) {
            return 30;
        } else if (reason.equals("ExitDeniedPermissions")) {
            return 31;
        } else if (reason.equals("CancelDeniedPermissions")) {
            return 32;
        } else if (reason.equals("InvalidAppSignature")) {
            return 33;
        } else if (reason.equals("OpenAccountQueryFailed")) {
            return 34;
        } else if (reason.equals("OpenUserNameNone")) {
            return 35;
        } else if (reason.equals("OperationFailed")) {
            return 37;
        } else if (reason.equals("AccessDenyOfHighFrequency")) {
            return 38;
        } else if (reason.equals("AccessTokenHasExpired")) {
            return 39;
        } else if (reason.equals("FileCopyToSubFolderError")) {
            return 40;
        } else if (reason.equals("FileLengthVerifyFailed")) {
            return 41;
        } else if (reason.equals("FileMD5VerifyFailed")) {
            return 42;
        } else if (reason.equals("FileTooLarge")) {
            return 43;
        } else if (reason.equals("ForceDeletePermittionError")) {
            return 44;
        } else if (reason.equals("GetInputStreamError")) {
            return 45;
        } else if (reason.equals("GetOOSSiteError")) {
            return 46;
        } else if (reason.equals("HttpMultiPartErrorCode")) {
            return 47;
        } else if (reason.equals("InputStreamReadError")) {
            return 48;
        } else if (reason.equals("InsufficientStorageSpace")) {
            return 49;
        } else if (reason.equals("InvalidAccessToken")) {
            return 50;
        } else if (reason.equals("InvalidHttpReq")) {
            return 51;
        } else if (reason.equals("InvalidParamError")) {
            return 52;
        } else if (reason.equals("InvalidParentFolder")) {
            return 53;
        } else if (reason.equals("InvalidPassword")) {
            return 54;
        } else if (reason.equals("InvalidSessionKey")) {
            return 55;
        } else if (reason.equals("InvalidSignature")) {
            return 56;
        } else if (reason.equals("MoveFileValidError")) {
            return 57;
        } else if (reason.equals("NoSuchUser")) {
            return 58;
        } else if (reason.equals("ParentNotFolder")) {
            return 59;
        } else if (reason.equals("PermissionDenied")) {
            return 60;
        } else if (reason.equals("SaveFileError")) {
            return 61;
        } else if (reason.equals("ServiceNotOpen")) {
            return 62;
        } else if (reason.equals("StorageProviderTypeError")) {
            return 63;
        } else if (reason.equals("UploadFileAccessFail")) {
            return 64;
        } else if (reason.equals("UploadFileAccessViolation")) {
            return 65;
        } else if (reason.equals("UploadFileCompeletedError")) {
            return 66;
        } else if (reason.equals("UploadFileIdVerifyFailed")) {
            return 67;
        } else if (reason.equals("UploadFileNotFound")) {
            return 68;
        } else if (reason.equals("UploadFileSaveFailed")) {
            return 69;
        } else if (reason.equals("UploadFileStatusVerifyFailed")) {
            return 70;
        } else if (reason.equals("UploadFileVerifyFailed")) {
            return 71;
        } else if (reason.equals("UploadOffsetVerifyFailed")) {
            return 72;
        } else if (reason.equals("UploadToSwiftError")) {
            return 73;
        } else if (reason.equals("FamilyCanNotAccess")) {
            return 74;
        } else if (reason.equals("FamilyCanNotCreateFamily")) {
            return 75;
        } else if (reason.equals("FamilyBroadbandNotFound")) {
            return 76;
        } else if (reason.equals("FamilyEnjoyPackCanNotOrder")) {
            return 77;
        } else if (reason.equals("FamilyFlowOrderNotFound")) {
            return 78;
        } else if (reason.equals("FamilyUserStatusInvaliad")) {
            return 79;
        } else if (reason.equals("FamilyBroadbandPwdInvalid")) {
            return 80;
        } else if (reason.equals("FamilyNotTelcomMobile")) {
            return 81;
        } else if (reason.equals("FamilyBroadbandNoBindInfoNotFound")) {
            return 82;
        } else if (reason.equals("FamilyOrderFlowFailed")) {
            return 83;
        } else if (reason.equals("FamilyNoneOrderFlow")) {
            return 84;
        } else if (reason.equals("FamilyAlreadyOrderFlow")) {
            return 85;
        } else if (reason.equals("FamilyAccessPermissionDenied")) {
            return 86;
        } else if (reason.equals("FamilyMobileInvaliad")) {
            return 87;
        } else if (reason.equals("FamilyBroadbandNoInvaliad")) {
            return 88;
        } else if (reason.equals("FamilyBroadbandNoOrderTypeInvalid")) {
            return 89;
        } else if (reason.equals("NoLoginException")) {
            return 90;
        } else if (reason.equals("FamilyVedioTranscodeFailed")) {
            return 91;
        } else if (reason.equals("FamilyInfoNotExist")) {
            return 92;
        } else if (reason.equals("FamilyTextAuditErrorCode")) {
            return 93;
        } else if (reason.equals("CommonInfoSecurityCheck")) {
            return 94;
        } else if (reason.equals("FamilySpeedQueryError")) {
            return 95;
        } else if (reason.equals("FamilySpeedStartupError")) {
            return 96;
        } else if (reason.equals("FamilySpeedStopError")) {
            return 97;
        } else if (reason.equals("FamilySpeedRepeatStartupError")) {
            return 98;
        } else if (reason.equals("FamilySpeedRepeatStopError")) {
            return 99;
        } else if (reason.equals("FamilySpeedExistOtherProdError")) {
            return 100;
        } else if (reason.equals("FamilySpeedAlreadStop")) {
            return 101;
        } else if (reason.equals("FamilyBroadbandNotGD")) {
            return 102;
        } else if (reason.equals("FamilyUseTimeOver")) {
            return 103;
        } else if (reason.equals("FamilyEnjoyStatusInProcess")) {
            return 104;
        } else if (reason.equals("FamilyNoneOrderEnjoy")) {
            return 105;
        } else if (reason.equals("FamilyAlreadyOrderEnjoy")) {
            return 106;
        } else if (reason.equals("FamilyFlowStatusInProcess")) {
            return 107;
        } else if (reason.equals("FamilyFlowPackNotSupportOrder")) {
            return 108;
        } else if (reason.equals("FamilyExistUnfinishedOrder")) {
            return 109;
        } else if (reason.equals("FamilyAlreadyBind")) {
            return 110;
        } else if (reason.equals("DeviceAlreadyBind")) {
            return 111;
        } else if (reason.equals("DeviceBindCodeInvaliad")) {
            return 112;
        } else if (reason.equals("FamilyDeviceNotPreBind")) {
            return 113;
        } else if (reason.equals("FamilyTaskStatusInvaliad")) {
            return 114;
        } else if (reason.equals("FamilyBroadbandWeakPasswords")) {
            return 115;
        } else if (reason.equals("FamilySpeedTimeOver")) {
            return 116;
        } else if ("FamilyIdCardInvaliad".equals(reason)) {
            return 117;
        } else if ("FamilySpecialCharacterInvaliad".equals(reason)) {
            return 118;
        } else if ("SafeAccessLoginTimeout".equals(reason)) {
            return 119;
        } else if ("MobileFormatNotCorrect".equals(reason)) {
            return 120;
        } else if ("IptvLoginFail".equals(reason)) {
            return 121;
        } else if ("GetAreaCodeFail".equals(reason)) {
            return 122;
        } else if ("DynamicPwdNotfound".equals(reason)) {
            return 123;
        } else if ("QrCodeRollLoginFail".equals(reason)) {
            return 124;
        } else if ("SendTooManyMessagesEveryDay".equals(reason)) {
            return 125;
        } else if ("GetDynamicPwdFail".equals(reason)) {
            return 126;
        } else {
            return 36;
        }
    }

}
