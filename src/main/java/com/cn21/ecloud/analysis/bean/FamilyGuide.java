/*
 * Holds a tip and its version. isValid() is true only when both are non-null and non-empty, so a
 * half-filled entry counts as no tip.
 */
package com.cn21.ecloud.analysis.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The family guide tip of the marketing messages; a new version is shown once.
 */
public class FamilyGuide implements Serializable {
	private static final long serialVersionUID = 1L;

	public String version;
	public String tips;

	public boolean isValid() {
		return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(tips);
	}
}
