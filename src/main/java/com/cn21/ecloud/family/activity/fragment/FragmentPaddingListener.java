/*
 * Callback through which a host passes a top padding to a fragment.
 */
package com.cn21.ecloud.family.activity.fragment;

public interface FragmentPaddingListener {
	public void setPaddingTop(int paddingTop);
}
