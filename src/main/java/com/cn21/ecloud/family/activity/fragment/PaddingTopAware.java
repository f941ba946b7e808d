package com.cn21.ecloud.family.activity.fragment;

/**
 * FragmentPaddingListener under the name the group-space fragments implement.
 */
public interface PaddingTopAware extends FragmentPaddingListener {
}
