/*
 * Holds a list of DownloadInfo entries, empty but never null at creation.
 */
package com.cn21.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoList {
	public List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
}
