package com.cn21.ecloud.family.activity.fragment;

/**
 * FragmentPaddingListener under the name most list fragments implement: a host sets the top
 * padding of the fragment's list.
 */
public interface PaddingTopListener extends FragmentPaddingListener {
}
