/*
 * Holds the four thumbnail URL sizes of a file or folder icon.
 */
package com.cn21.sdk.model;

public class ThumbnailUrls {
	public String smallUrl;
	public String mediumUrl;
	public String largeUrl;
	public String max600Url;
}
