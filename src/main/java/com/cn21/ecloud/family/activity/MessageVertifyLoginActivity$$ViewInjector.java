/*
 * Binds the eight views of the login screen by id into the activity's fields: the phone number and
 * code input layouts, the phone number edit and label, the code edit, and the next, get-code and
 * login buttons. Each lookup is required and is cast to the field's declared type. A missing id or
 * a view of the wrong class makes inject fail, and the error names the field. reset sets every
 * bound field back to null.
 */
package com.cn21.ecloud.family.activity;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.cn21.ecloud.family.R;

public class MessageVertifyLoginActivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.MessageVertifyLoginActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    target.mPhoneNumberInputLayout = finder.castView(finder.findRequiredView(source, R.id.input_phone_number_layout, "field 'mPhoneNumberInputLayout'"), R.id.input_phone_number_layout, "field 'mPhoneNumberInputLayout'");
    target.mVertifyCodeInputLayout = finder.castView(finder.findRequiredView(source, R.id.input_vertifycode_layout, "field 'mVertifyCodeInputLayout'"), R.id.input_vertifycode_layout, "field 'mVertifyCodeInputLayout'");
    target.mPhoneNumberEdit = finder.castView(finder.findRequiredView(source, R.id.phonenumber_edit, "field 'mPhoneNumberEdit'"), R.id.phonenumber_edit, "field 'mPhoneNumberEdit'");
    target.mNextBtn = finder.castView(finder.findRequiredView(source, R.id.next_btn, "field 'mNextBtn'"), R.id.next_btn, "field 'mNextBtn'");
    target.mPhoneNumberTv = finder.castView(finder.findRequiredView(source, R.id.phone_number_tv, "field 'mPhoneNumberTv'"), R.id.phone_number_tv, "field 'mPhoneNumberTv'");
    target.mVertifyCodeEdit = finder.castView(finder.findRequiredView(source, R.id.vertify_code_edit, "field 'mVertifyCodeEdit'"), R.id.vertify_code_edit, "field 'mVertifyCodeEdit'");
    target.mGetVertifyCodeBtn = finder.castView(finder.findRequiredView(source, R.id.get_vertify_code_btn, "field 'mGetVertifyCodeBtn'"), R.id.get_vertify_code_btn, "field 'mGetVertifyCodeBtn'");
    target.mLoginBtn = finder.castView(finder.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn'"), R.id.login_btn, "field 'mLoginBtn'");
  }

  /**
   * Must null the same fields inject set, so a field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.mPhoneNumberInputLayout = null;
    target.mVertifyCodeInputLayout = null;
    target.mPhoneNumberEdit = null;
    target.mNextBtn = null;
    target.mPhoneNumberTv = null;
    target.mVertifyCodeEdit = null;
    target.mGetVertifyCodeBtn = null;
    target.mLoginBtn = null;
  }
}
