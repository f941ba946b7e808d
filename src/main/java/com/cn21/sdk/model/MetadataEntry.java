/*
 * Holds one metadata item as a stream kind, a name and a value.
 */
package com.cn21.sdk.model;

public class MetadataEntry {
	public String streamKind;
	public String name;
	public String value;
}
