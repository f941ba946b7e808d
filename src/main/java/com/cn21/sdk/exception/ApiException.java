/*
 * Represents an error reported by the API as a checked exception carrying an integer reason code.
 * The two-argument constructor turns a textual reason into one of the code constants through
 * parseReason and keeps the second string as the message. The one-argument constructor uses its
 * string as the message and sets the code to UnknownError. Callers read the code back with
 * getReason and compare it against the constants.
 */
package com.cn21.sdk.exception;

public class ApiException extends Exception {
	/**
	 * Reason codes from 1 to 28, one per error name that parseReason recognises; getReason returns
	 * one of these values.
	 */
	public static final int AccessDenyForHighFrequency 		= 1;
	public static final int FileAlreadyExists 				= 2;
	public static final int FileNotFound 					= 3;
	public static final int FileTooLarge 					= 4;
	public static final int InsufficientStorageSpace 		= 5;
	public static final int InternalError 					= 6;
	public static final int InvalidArgument 				= 7;
	public static final int InvalidPassword 				= 8;
	public static final int InvalidSessionKey 				= 9;
	public static final int InvalidSignature 				= 10;
	public static final int MoveFileValidError				= 11;
	public static final int NoSuchUser 						= 12;
	public static final int ParentNotFolder					= 13;
	public static final int PermissionDenied 				= 14;
	public static final int ServiceNotOpen 					= 15;
	public static final int UploadFileVerifyFailed 			= 16;
	public static final int UnknownError 					= 17;
	public static final int UploadFileNotFound 				= 18;
	public static final int UploadFileSaveFailed			= 19;
	public static final int InvalidVerifyCode				= 20;
	public static final int SafeAccessLoginTimeout			= 21;
	public static final int NoMicroblogBind					= 22;
	public static final int MicroblogAuthFailed				= 23;
	public static final int AppSignatureVerifyFailed		= 24;	
	public static final int AppSaleProdVerifyFailed			= 25;
	public static final int SaleProdNotFound				= 26;
	public static final int InfosecuMD5CheckError			= 27;
	public static final int InfoSecurityErrorCode			= 28;
	
	/**
	 * Fixed at construction; no setter exists, so the code never changes afterwards.
	 */
	private int mErrorCode;

	/**
	 * The reason is mapped to a code while the str argument becomes the exception message. A
	 * reason of "FileTooLarge" gives code 4.
	 */
	public ApiException(String reason, String str) {
		super(str);
		mErrorCode = parseReason(reason);
	}
	
	/**
	 * Use this when no reason name is known; the code is always UnknownError (17).
	 */
	public ApiException(String reason) {
		super(reason);
		mErrorCode = UnknownError;
	}
	
	public int getReason() {
		return mErrorCode;
	}
	
	/**
	 * Compares the input with each known name, case-sensitively, in a single if-else chain, so at
	 * most one branch sets the result. For example "FileNotFound" gives 3, but "filenotfound"
	 * gives 17.
	 */
	protected final static int parseReason(String collectString) {
		// Default for any string that matches no branch, including the empty string.
		int result = UnknownError;
		// A null argument throws NullPointerException here, because equals is called on the
		// argument itself. The name matched here is "AccessDenyOfHighFrequency", while the
		// constant it maps to is AccessDenyForHighFrequency (1).
		if (collectString.equals("AccessDenyOfHighFrequency"))
			result = AccessDenyForHighFrequency;
		else if (collectString.equals("FileAlreadyExists"))
			result = FileAlreadyExists;
		else if (collectString.equals("FileNotFound"))
			result = FileNotFound;
		else if (collectString.equals("FileTooLarge"))
			result = FileTooLarge;
		else if (collectString.equals("InsufficientStorageSpace"))
			result = InsufficientStorageSpace;
		else if (collectString.equals("InternalError"))
			result = InternalError;
		else if (collectString.equals("InvalidArgument"))
			result = InvalidArgument;
		else if (collectString.equals("InvalidPassword"))
			result = InvalidPassword;
		else if (collectString.equals("InvalidSessionKey"))
			result = InvalidSessionKey;
		else if (collectString.equals("InvalidSignature"))
			result = InvalidSignature;
		else if (collectString.equals("MoveFileValidError"))
			result = MoveFileValidError;
		else if (collectString.equals("NoSuchUser"))
			result = NoSuchUser;
		else if (collectString.equals("ParentNotFolder"))
			result = ParentNotFolder;
		else if (collectString.equals("PermissionDenied"))
			result = PermissionDenied;
		else if (collectString.equals("ServiceNotOpen"))
			result = ServiceNotOpen;
		else if (collectString.equals("UploadFileVerifyFailed"))
			result = UploadFileVerifyFailed;
		else if (collectString.equals("UnknownError"))
			result = UnknownError;
		else if (collectString.equals("UploadFileNotFound"))
			result = UploadFileNotFound;
		else if (collectString.equals("UploadFileSaveFailed"))
			result = UploadFileSaveFailed;
		else if (collectString.equals("InvalidVerifyCode"))
			result = InvalidVerifyCode;
		else if (collectString.equals("SafeAccessLoginTimeout"))
			result = SafeAccessLoginTimeout;
		else if (collectString.equals("NoMicroblogBind"))
			result = NoMicroblogBind;
		else if (collectString.equals("MicroblogAuthFailed"))
			result = MicroblogAuthFailed;
		else if (collectString.equals("AppSignatureVerifyFailed"))
			result = AppSignatureVerifyFailed;
		else if (collectString.equals("AppSaleProdVerifyFailed"))
			result = AppSaleProdVerifyFailed;
		else if (collectString.equals("SaleProdNotFound"))
			result = SaleProdNotFound;
		else if (collectString.equals("InfosecuMD5CheckError"))
			result = InfosecuMD5CheckError;
		else if (collectString.equals("InfoSecurityErrorCode"))
			result = InfoSecurityErrorCode;
		// An explicit "UnknownError" input and an unrecognised input both end up as 17.
		return result;
	}
}
