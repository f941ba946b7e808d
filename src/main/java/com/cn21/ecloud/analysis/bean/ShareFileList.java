/*
 * Holder for a list of ShareFile items that starts empty.
 */
package com.cn21.ecloud.analysis.bean;

import java.util.ArrayList;

public class ShareFileList {
	public ArrayList<ShareFile> shareFiles = new ArrayList<ShareFile>();
}
