/*
 * An empty activity that takes all its behavior from BaseActivity.
 */
package com.cn21.ecloud.yxapi;

import com.cn21.ecloud.base.BaseActivity;

public class YXEntryActivity extends BaseActivity {
}
