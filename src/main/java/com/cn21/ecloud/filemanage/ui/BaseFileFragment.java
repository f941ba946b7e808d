/*
 * Abstract observable fragment that requires each subclass to expose a ViewFactory as its data
 * source.
 */
package com.cn21.ecloud.filemanage.ui;

import com.cn21.ecloud.common.base.ObservableFragment;
import com.cn21.ecloud.common.viewfactory.ViewFactory;

public abstract class BaseFileFragment extends ObservableFragment {

	public abstract ViewFactory getDataSource();

}
