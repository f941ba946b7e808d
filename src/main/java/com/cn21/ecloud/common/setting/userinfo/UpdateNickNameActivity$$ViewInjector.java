/*
 * Looks up the nickname edit box and the length counter in the source view tree by id and stores
 * them in the target activity's two fields. reset sets both fields back to null.
 */
package com.cn21.ecloud.common.setting.userinfo;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

// Binds the annotated views of UpdateNickNameActivity; used through ButterKnife.inject(this).
public class UpdateNickNameActivity$$ViewInjector<T extends UpdateNickNameActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is missing, and the quoted field name is used in its
        // error message.
        target.nickNameEdit = finder.castView((View) finder.findRequiredView(source,
                R.id.nick_name_edit, "field 'nickNameEdit'"), R.id.nick_name_edit, "field 'nickNameEdit'");
        target.countTv = finder.castView((View) finder.findRequiredView(source,
                R.id.length_count_tv, "field 'countTv'"), R.id.length_count_tv, "field 'countTv'");
    }

    @Override
    public void reset(T target) {
        target.nickNameEdit = null;
        target.countTv = null;
    }

}
