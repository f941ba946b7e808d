/*
 * Plain reply holder with one public, mutable int field.
 */
package com.cn21.ecloud.smartphoto.netapi.bean;

/**
 * Whether the family opted in to the photo classification: applyStatus 0 no, 1 yes.
 */
public class ClassifyStatusInfo {
	public int applyStatus;
}
