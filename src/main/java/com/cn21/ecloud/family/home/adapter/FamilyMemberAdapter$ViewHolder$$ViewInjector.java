/*
 * Binds five views of a FamilyMemberAdapter.ViewHolder row to its fields: the member icon, the
 * name text, a RelativeLayout, and the role and delete images. inject requires each id in the
 * source, casts the view and stores it; reset clears all five fields.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class FamilyMemberAdapter$ViewHolder$$ViewInjector<T extends FamilyMemberAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {
    /**
     * If an id is missing or the view has the wrong type, the Finder fails with the field name
     * passed as the last argument.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.member_icon, "field 'memberIcon'");
        target.memberIcon = (ImageView) finder.castView(view, R.id.member_icon, "field 'memberIcon'");
        view = finder.findRequiredView(source, R.id.member_account, "field 'memberNameTv'");
        target.memberNameTv = (TextView) finder.castView(view, R.id.member_account, "field 'memberNameTv'");
        view = finder.findRequiredView(source, R.id.member_rly, "field 'memberRly'");
        target.memberRly = (RelativeLayout) finder.castView(view, R.id.member_rly, "field 'memberRly'");
        view = finder.findRequiredView(source, R.id.member_role_iv, "field 'role'");
        target.role = (ImageView) finder.castView(view, R.id.member_role_iv, "field 'role'");
        view = finder.findRequiredView(source, R.id.member_delete_iv, "field 'delete'");
        target.delete = (ImageView) finder.castView(view, R.id.member_delete_iv, "field 'delete'");
    }

    @Override
    public void reset(T target) {
        target.memberIcon = null;
        target.memberNameTv = null;
        target.memberRly = null;
        target.role = null;
        target.delete = null;
    }
}
