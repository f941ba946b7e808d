/*
 * ButterKnife binder for ShareFileFragment: inject looks up the required R.id.listview view in
 * source and assigns it to mListView, and reset clears that reference back to null.
 */
package com.cn21.ecloud.filemanage.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class ShareFileFragment$$ViewInjector<T extends ShareFileFragment> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mListView = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    }

    @Override public void reset(T target) {
        target.mListView = null;
    }
}
