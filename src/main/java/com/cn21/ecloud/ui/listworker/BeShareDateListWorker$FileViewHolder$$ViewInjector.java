/*
 * Binds each view field of a file-row holder to its layout, and unbinds it again. inject does one
 * required lookup per field under the given source and casts the view to the field's type, so a
 * missing id stops binding at that field. reset sets every field that inject fills back to null,
 * so the holder no longer refers to the row's views. The two methods cover the same twenty fields,
 * and both must change when a field or id is added to the holder.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class BeShareDateListWorker$FileViewHolder$$ViewInjector<T extends BeShareDateListWorker.FileViewHolder> implements ButterKnife.Injector<T> {
	 @Override 
	 public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each required lookup gets the field description, which ButterKnife uses in its error
		// when the id is not found under the source.
		view = finder.findRequiredView(source, R.id.userinfo_llyt, "field 'userInfoLlyt'");
		target.userInfoLlyt = finder.castView(view, R.id.userinfo_llyt, "field 'userInfoLlyt'");
	    view = finder.findRequiredView(source, R.id.user_avatar, "field 'userAvatar'");
	    target.userAvatar = finder.castView(view, R.id.user_avatar, "field 'userAvatar'");
	    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
	    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
	    // baseline and expandLine are declared as plain View in the holder, so the found view is
	    // assigned without a cast.
	    view = finder.findRequiredView(source, R.id.baseline, "field 'baseline'");
	    target.baseline = view;
	    view = finder.findRequiredView(source, R.id.file_item_llyt, "field 'fileItemLlyt'");
	    target.fileItemLlyt = finder.castView(view, R.id.file_item_llyt, "field 'fileItemLlyt'");
	    // The icon and time ids come from com.cn21.yj.R rather than the app's own R, matching the
	    // holder's annotations; changing only one side would bind a different view.
	    view = finder.findRequiredView(source, com.cn21.yj.R.id.icon, "field 'icon'");
	    target.icon = finder.castView(view, com.cn21.yj.R.id.icon, "field 'icon'");
	    view = finder.findRequiredView(source, R.id.name, "field 'name'");
	    target.name = finder.castView(view, R.id.name, "field 'name'");
	    view = finder.findRequiredView(source, com.cn21.yj.R.id.time, "field 'time'");
	    target.time = finder.castView(view, com.cn21.yj.R.id.time, "field 'time'");
	    view = finder.findRequiredView(source, R.id.size, "field 'size'");
	    target.size = finder.castView(view, R.id.size, "field 'size'");
	    view = finder.findRequiredView(source, R.id.extend_llyt, "field 'extendLlyt'");
	    target.extendLlyt = finder.castView(view, R.id.extend_llyt, "field 'extendLlyt'");
	    view = finder.findRequiredView(source, R.id.extend_left_llyt, "field 'extendLeftLlyt'");
	    target.extendLeftLlyt = finder.castView(view, R.id.extend_left_llyt, "field 'extendLeftLlyt'");
	    // The left and right extend ids fill fields named copy and download, which the row builder
	    // sets up as the save and download actions.
	    view = finder.findRequiredView(source, R.id.extend_left_icon, "field 'copyIcon'");
	    target.copyIcon = finder.castView(view, R.id.extend_left_icon, "field 'copyIcon'");
	    view = finder.findRequiredView(source, R.id.extend_left_txt, "field 'copyText'");
	    target.copyText = finder.castView(view, R.id.extend_left_txt, "field 'copyText'");
	    view = finder.findRequiredView(source, R.id.extend_right_llyt, "field 'extendRightLlyt'");
	    target.extendRightLlyt = finder.castView(view, R.id.extend_right_llyt, "field 'extendRightLlyt'");
	    view = finder.findRequiredView(source, R.id.extend_right_icon, "field 'downloadIcon'");
	    target.downloadIcon = finder.castView(view, R.id.extend_right_icon, "field 'downloadIcon'");
	    view = finder.findRequiredView(source, R.id.extend_right_txt, "field 'downloadText'");
	    target.downloadText = finder.castView(view, R.id.extend_right_txt, "field 'downloadText'");
	    view = finder.findRequiredView(source, R.id.rl_select_file, "field 'rlSelectFile'");
	    target.rlSelectFile = finder.castView(view, R.id.rl_select_file, "field 'rlSelectFile'");
	    view = finder.findRequiredView(source, R.id.file_item_show_op, "field 'extendBt'");
	    target.extendBt = finder.castView(view, R.id.file_item_show_op, "field 'extendBt'");
	    view = finder.findRequiredView(source, R.id.expand_line, "field 'expandLine'");
	    target.expandLine = view;
	    view = finder.findRequiredView(source, R.id.iv_select_file, "field 'selectAction'");
	    target.selectAction = finder.castView(view, R.id.iv_select_file, "field 'selectAction'");
	  }
	
	/**
	 * Clears the same set of fields that inject fills, so no view of the row stays reachable
	 * through the holder.
	 */
	@Override 
	public void reset(T target) {
	    target.userInfoLlyt = null;
	    target.userAvatar = null;
	    target.userName = null;
	    target.baseline = null;
	    target.fileItemLlyt = null;
	    target.icon = null;
	    target.name = null;
	    target.time = null;
	    target.size = null;
	    target.extendLlyt = null;
	    target.extendLeftLlyt = null;
	    target.copyIcon = null;
	    target.copyText = null;
	    target.extendRightLlyt = null;
	    target.downloadIcon = null;
	    target.downloadText = null;
	    target.rlSelectFile = null;
	    target.extendBt = null;
	    target.expandLine = null;
	    target.selectAction = null;
	  }
}
