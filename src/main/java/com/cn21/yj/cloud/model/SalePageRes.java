/*
 * Response entity carrying a single page string.
 */
package com.cn21.yj.cloud.model;

import com.cn21.yj.app.base.BaseEntity;

public class SalePageRes extends BaseEntity {
    public String page;

    public SalePageRes() {
    }
}
