/*
 * Constants are compared by identity. Their ordinals follow this order, so inserting a constant
 * shifts every later ordinal.
 */
package com.cn21.ecloud.bean;

/**
 * The ways a file can be shared (share menu entries and share results).
 */
public enum SharedOptions {
    NONE,
    NFC,
    CLOUD_PLAY,
    ATIVITY,
    MICRO_BLOG,
    PRIVATE,
    QR_CODE,
    GROUP_SPACE,
    HOME,
    CONTACT,
    PUBLICS,
    WEIXIN,
    WEIXIN_TL,
    YIXIN,
    YIXIN_TL,
    QQ_FRIEND,
    EMAIL
}
