/*
 * Maps the family SDK's folder and file beans into the app's Folder, File and FileList beans, and
 * maps SDK exceptions into ECloudResponseException. toFolder and toFileList call each other: a
 * folder that has a nested listing gets it converted, and each folder in a listing goes back
 * through toFolder, so the result is as deep as the input. parse handles gateway listings on its
 * own and fills only names, paths, times and a few file fields. parseFolder and convertException
 * only delegate.
 */
package com.cn21.ecloud.netapi.impl;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.family.netapi.bean.FileUploadResult;
import com.cn21.sdk.family.netapi.bean.FolderInfo;
import com.cn21.sdk.family.netapi.bean.FolderListing;
import com.cn21.sdk.family.netapi.bean.LocalFile;
import com.cn21.sdk.family.netapi.bean.LocalFileList;
import com.cn21.sdk.family.netapi.exception.ApiException;

/**
 * Turns the family SDK's beans and exceptions into the app's own (analysis beans,
 * ECloudResponseException).
 */
public final class FileListParser {

	private FileListParser() {
	}

	/**
	 * Null in gives null out, and fileList stays unset when the info has no listing.
	 */
	public static Folder toFolder(FolderInfo info) {
		if (info == null) {
			return null;
		}
		Folder folder = new Folder();
		folder.id = info.id;
		folder.parentId = info.parentFolderId;
		folder.name = info.name;
		folder.createDate = info.createDate;
		folder.lastOpTime = info.lastOpTime;
		// The numeric rev is stored as a string.
		folder.rev = String.valueOf(info.rev);
		folder.path = info.path;
		if (info.folderListing != null) {
			folder.fileList = toFileList(info.folderListing);
		}
		return folder;
	}

	public static Folder parseFolder(FolderInfo info) {
		return toFolder(info);
	}

	public static File toFile(com.cn21.sdk.family.netapi.bean.File src) {
		if (src == null) {
			return null;
		}
		File file = new File();
		file.id = src.id;
		file.folderId = src.parentFolderId;
		file.path = src.path;
		file.name = src.name;
		file.size = src.size;
		file.md5 = src.md5;
		file.createDate = src.createDate;
		file.lastOpTime = src.lastOpTime;
		file.rev = String.valueOf(src.rev);
		file.type = src.mediaType;
		file.starLabel = src.favoriteLabel;
		file.downloadUrl = src.fileDownloadUrl;
		file.smallUrl = src.smallUrl;
		// Callers that read mediumUrl get the small image URL, and callers that read sixHundredMax
		// get the large one.
		file.mediumUrl = src.smallUrl;
		file.largeUrl = src.largeUrl;
		file.sixHundredMax = src.largeUrl;
		file.shootTime = src.shootTime;
		// Every file converted here is marked isHome.
		file.isHome = true;
		return file;
	}

	public static FileList toFileList(FolderListing listing) {
		if (listing == null) {
			return null;
		}
		FileList list = new FileList();
		// count is copied from the listing as it is, not counted from the items added below.
		list.count = listing.count;
		if (listing.folders != null) {
			for (FolderInfo info : listing.folders) {
				// A null entry stays in the list as a null element, because toFolder returns null
				// for it.
				list.folderList.add(toFolder(info));
			}
		}
		if (listing.fileList != null) {
			for (com.cn21.sdk.family.netapi.bean.File f : listing.fileList) {
				list.fileList.add(toFile(f));
			}
		}
		return list;
	}

	/**
	 * A gateway listing: entries of fileType 0 are folders, the rest files; path is the full path
	 * on the box.
	 */
	public static FileList parse(LocalFileList local) {
		FileList list = new FileList();
		// Null input gives an empty list, and count keeps its default.
		if (local == null || local.files == null) {
			return list;
		}
		for (LocalFile lf : local.files) {
			if (lf.fileType == 0) {
				Folder folder = new Folder();
				folder.name = lf.fileName;
				folder.path = lf.filefullpath;
				folder.lastOpTime = lf.date;
				list.folderList.add(folder);
			} else {
				File file = new File();
				file.name = lf.fileName;
				file.path = lf.filefullpath;
				file.size = lf.size;
				file.lastOpTime = lf.date;
				file.type = lf.mediaType;
				file.smallUrl = lf.previewUrl;
				list.fileList.add(file);
			}
		}
		// Here count is computed, for example 2 folders plus 3 files gives 5.
		list.count = list.folderList.size() + list.fileList.size();
		return list;
	}

	/**
	 * Copies only the id, the two URLs and the flag saying the data already exists.
	 */
	public static FileUploadResult toFileUploadResult(UploadFile uploadFile) {
		FileUploadResult result = new FileUploadResult();
		result.uploadFileId = uploadFile.uploadFileId;
		result.fileUploadUrl = uploadFile.fileUploadUrl;
		result.fileCommitUrl = uploadFile.fileCommitUrl;
		result.fileDataExists = uploadFile.fileDataExists;
		return result;
	}

	/**
	 * Same reason (by name), message, HTTP status and extras (e.g. waiting_time).
	 */
	public static ECloudResponseException toResponseException(ApiException e) {
		ECloudResponseException ex = new ECloudResponseException(e.getReasonName(), e.getMessage(), e.getStatusCode());
		// The extras are copied so that keys such as waiting_time reach the callers of the app
		// exception.
		ex.getBundle().putAll(e.getBundle());
		return ex;
	}

	public static ECloudResponseException convertException(ApiException e) {
		return toResponseException(e);
	}
}
