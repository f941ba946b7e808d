/*
 * Static wrappers that resolve names against the app context held by ApiEnvironment, so that
 * context has to be available before any call.
 */
package com.cn21.ecloud.cloudbackup.api.data;

import android.content.Context;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Files in the app's private storage ("ROM"), by name.
 */
public class FileHelper {

	private FileHelper() {
	}

	/**
	 * Throws FileNotFoundException when no file of that name exists.
	 */
	public static FileInputStream openFileInputInRom(String name) throws FileNotFoundException {
		return ApiEnvironment.getAppContext().openFileInput(name);
	}

	public static FileOutputStream openFileOutputInRom(String name) throws FileNotFoundException {
		// MODE_PRIVATE replaces an existing file of the same name instead of appending to it.
		return ApiEnvironment.getAppContext().openFileOutput(name, Context.MODE_PRIVATE);
	}

	/**
	 * Returns false instead of throwing when the file was not deleted.
	 */
	public static boolean deleteFileInRom(String name) {
		return ApiEnvironment.getAppContext().deleteFile(name);
	}
}
