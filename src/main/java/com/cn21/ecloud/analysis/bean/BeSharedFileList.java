/*
 * Holds BeSharedFile entries in a list created empty, ready for adding.
 */
package com.cn21.ecloud.analysis.bean;

import java.util.ArrayList;

public class BeSharedFileList {
	public ArrayList<BeSharedFile> besharedfiles = new ArrayList<BeSharedFile>();
}
