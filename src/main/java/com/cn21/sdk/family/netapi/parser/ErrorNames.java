/*
 * Maps integer error codes to short descriptive names, for callers that need a readable label
 * instead of a number.
 */
package com.cn21.sdk.family.netapi.parser;

/**
 * error code 与其对应的名字描述
 */
public class ErrorNames {

	/**
	 * Codes are matched by exact equality in one chained conditional. Any code not listed falls
	 * through to null, including -11, zero and positive values, so callers must handle a null
	 * name.
	 */
	public static String getErrorName(int errorCode) {
		return errorCode == -1 ? "InvalidArgument"
				: errorCode == -2 ? "FileNotFound"
						: errorCode == -3 ? "ExternalStorageNotFound"
								: errorCode == -4 ? "SystemInvocationError"
										: errorCode == -5 ? "DeviceNotBind"
												: errorCode == -6 ? "UploadTaskNotFound"
														: errorCode == -7 ? "UploadTaskAlreadyExist"
																: errorCode == -8 ? "FileAlreadyExists"
																		: errorCode == -9 ? "Md5CodeError"
																				: errorCode == -10 ? "UploadFileContentTypeIsNull"
																						: errorCode == -12 ? "ClientIsNotBindDevice"
																								: errorCode == -13 ? "NetworkRequestError"
																										: errorCode == -14 ? "FileBrowsingFunctionDisabled"
																												: errorCode == -15 ? "CannotOperateInSameDirectory"
																														: errorCode == -111 ? "UnknownError"
																																: null;
	}
}
