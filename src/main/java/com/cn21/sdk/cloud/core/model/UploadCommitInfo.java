package com.cn21.sdk.cloud.core.model;

import com.cn21.sdk.model.FileInfo;

/**
 * The file a committed upload became.
 */
public class UploadCommitInfo extends FileInfo {
}
