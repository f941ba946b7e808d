/*
 * A RelativeLayout subclass that, from either constructor, caches a layout inflater, the context,
 * the root path from ServiceConfig and the platform file separator. Once it is inflated from XML,
 * it finds its inner LinearLayout child by id. A FolderItemClickListener can be registered at any
 * time; it is stored but not called in the code here.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.ServiceConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderPathLayout extends RelativeLayout {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout folderPathLinear;
	private String rootPath;
	
	private final int itemWidth=40;//每项默认的宽度
	private final String deviceTypeName="手机";
	
	private FolderItemClickListener folderItemClickListener;
	private String pathSeparator;

	private List<View> folderViews = new ArrayList<View>();
	
	public FolderPathLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FolderPathLayout(Context context){
		super(context);
		init(context);
	}

	private void init(Context context){
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// The root path is read once at construction, so the view keeps whatever value
		// ServiceConfig held at that moment.
		rootPath=ServiceConfig.getInstance().getRootPath();
		pathSeparator = File.separator;  
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The lookup sits here rather than in init because children exist only after inflation. If
		// the view is built in code without inflation, this method is not called and
		// folderPathLinear stays null.
		folderPathLinear = (LinearLayout) findViewById(R.id.folder_path_linear);
		
	}

	public void setFolderItemClickListener(FolderItemClickListener folderItemClickListener){
		this.folderItemClickListener = folderItemClickListener;
	}


	
}
