/*
 * Opens the contact-picker activity with the options from ContactSelectParams. The caller's
 * ContactSelectCallback is handed over through CallBackActivity.startWithCallback, so the callback
 * object itself never goes into the intent.
 */
package com.cn21.ecloud.common.contactselect;

import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.common.base.CallBackActivity;
import com.cn21.ecloud.common.contactselect.impl.ContactSearchHelper;
import com.cn21.ecloud.common.contactselect.impl.ContactSelectActivity;

import java.util.List;

/**
 * 通讯录选择
 */
public class ContactSelector {
  public interface ContactSelectCallback {
    void onContactsSelected(List<String> selectedList);
  }

  /**
   * 通讯录选择参数
   */
  public static class ContactSelectParams {
    //通讯录选择对话框实际上是启动了一个Activity，需要context
    public Context context;
    //选择的联系人数量的限制
    public int selectLimit;
    //是否是单项选择
    public boolean singleChoice;
    //是否显示自己
    public boolean showSelf;
    //标题
    public String title;
    //初次选中的联系人Id;
    public String selectedIds;
    //初次打开时选中分组
    public long groupId;

    // 是否清除选择器之前的选择，默认false，代表第二次打开选择器时，会将上一次选择的联系人选中，
    // true的话就代表每次打开选择器都是清空上次之前选择的联系人
    public boolean clearPrevious = false;
  }

  /**
   * params.context must be set, because it both builds the intent and starts the activity. An
   * ActivityNotFoundException reaches the caller after the stored callback has been removed.
   */
  public static void start(ContactSelectParams params, ContactSelectCallback callback) {
    // Runs before the intent is built, so the earlier selection is released even if starting then
    // fails.
    if (params.clearPrevious) {
      //clear the previous selecting info
      ContactSearchHelper.releaseInstance();
    }
    Intent intent = new Intent(params.context, ContactSelectActivity.class);
    intent.putExtra(ContactSelectActivity.EXTRA_BUTTON_TEXT, params.selectedIds);
    intent.putExtra(ContactSelectActivity.EXTRA_TITLE, params.title);
    intent.putExtra(ContactSelectActivity.EXTRA_IS_PHONE_NUMBER, params.singleChoice);
    intent.putExtra(ContactSelectActivity.EXTRA_IS_READ_LOCAL, params.showSelf);
    intent.putExtra(ContactSelectActivity.EXTRA_FIRST_SELECT_ID, params.groupId);
    intent.putExtra(ContactSelectActivity.EXTRA_MAX_SELECT_COUNT, params.selectLimit);
    // The callback stays in CallBackActivity's static map until the started activity finishes.
    CallBackActivity.startWithCallback(params.context, intent, callback);
  }

}
