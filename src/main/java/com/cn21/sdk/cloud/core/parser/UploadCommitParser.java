/*
 * Parses the reply of an upload commit into uploadCommit: the constructor points the inherited
 * fileInfo at that object, so every value FileInfoParser fills lands in it.
 */
package com.cn21.sdk.cloud.core.parser;

import com.cn21.sdk.cloud.core.model.UploadCommitInfo;
import com.cn21.sdk.parser.FileInfoParser;

/**
 * Reads the reply of an upload commit: the file, as FileInfoParser reads it.
 */
public class UploadCommitParser extends FileInfoParser {

	public final UploadCommitInfo uploadCommit = new UploadCommitInfo();

	public UploadCommitParser() {
		fileInfo = uploadCommit;
	}
}
