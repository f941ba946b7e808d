/*
 * Binds the row views of ChooseCloudFileListWorker.ViewHolder. inject finds each required view in
 * source by id, casts it to the field's type and stores it on the target. reset sets the same
 * seven fields to null so the holder drops its view references. When an id is absent from the
 * inflated layout, findRequiredView fails and names the field in its message.
 */
package com.cn21.ecloud.filemanage.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.yj.R;

public class ChooseCloudFileListWorker$ViewHolder$$ViewInjector<T extends ChooseCloudFileListWorker.ViewHolder>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // icon and time are resolved through the imported com.cn21.yj.R, matching the ids in the
        // holder's @InjectView annotations. The other fields use com.cn21.ecloud.family.R.
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, com.cn21.ecloud.family.R.id.name, "field 'name'");
        target.name = finder.castView(view, com.cn21.ecloud.family.R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = finder.castView(view, R.id.time, "field 'time'");
        view = finder.findRequiredView(source, com.cn21.ecloud.family.R.id.size, "field 'size'");
        target.size = finder.castView(view, com.cn21.ecloud.family.R.id.size, "field 'size'");
        // The field named action is bound to the iv_select_file view, the selection mark.
        view = finder.findRequiredView(source, com.cn21.ecloud.family.R.id.iv_select_file, "field 'action'");
        target.action = finder.castView(view, com.cn21.ecloud.family.R.id.iv_select_file, "field 'action'");
        view = finder.findRequiredView(source, com.cn21.ecloud.family.R.id.star_icon, "field 'star'");
        target.star = finder.castView(view, com.cn21.ecloud.family.R.id.star_icon, "field 'star'");
        view = finder.findRequiredView(source, com.cn21.ecloud.family.R.id.rl_select_file, "field 'rlSelectFile'");
        target.rlSelectFile = finder.castView(view, com.cn21.ecloud.family.R.id.rl_select_file, "field 'rlSelectFile'");
    }

    @Override public void reset(T target) {
        target.icon = null;
        target.name = null;
        target.time = null;
        target.size = null;
        target.action = null;
        target.star = null;
        target.rlSelectFile = null;
    }
}
