/*
 * Holds a source document URL and an output URL.
 */
package com.cn21.ecloud.analysis.bean;

public class FileOnLineReadUrl {
	public String sourceDocUrl;
	public String outputUrl;
}
