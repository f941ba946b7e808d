/*
 * Looks up the member icon, nickname, edit-nickname and account views by id in the source and
 * assigns them to the activity's injected fields. Each lookup is required, so a layout missing any
 * of these ids makes inject fail instead of leaving a null field.
 */
package com.cn21.ecloud.family.home;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class FamilyMemberInfoActivity$$ViewInjector<T extends FamilyMemberInfoActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mMemberIcon = finder.<ImageView>castView(finder.findRequiredView(source, R.id.image_member, "field 'mMemberIcon'"), R.id.image_member, "field 'mMemberIcon'");
        target.mNickNameTv = finder.<TextView>castView(finder.findRequiredView(source, R.id.text_group_member_nickname, "field 'mNickNameTv'"), R.id.text_group_member_nickname, "field 'mNickNameTv'");
        target.mEditNameTv = finder.<TextView>castView(finder.findRequiredView(source, R.id.tv_edit_nickname, "field 'mEditNameTv'"), R.id.tv_edit_nickname, "field 'mEditNameTv'");
        target.mMemberAccountTv = finder.<TextView>castView(finder.findRequiredView(source, R.id.text_group_member_account, "field 'mMemberAccountTv'"), R.id.text_group_member_account, "field 'mMemberAccountTv'");
    }
    @Override
    public void reset(T target) {
        // All four fields go back to null, dropping the references to the bound views.
        target.mMemberIcon = null;
        target.mNickNameTv = null;
        target.mEditNameTv = null;
        target.mMemberAccountTv = null;
    }
}
