/*
 * Guide tip for the upload page. createView inflates its layout and fills the rootLayout,
 * iconImage and backgroundImage fields inherited from GuideTipView, and the fixed offsets 57 and
 * 27 are returned for the base class to position it.
 */
package com.cn21.ecloud.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;

public class UploadInstructionGuide extends GuideTipView {

    public UploadInstructionGuide(BaseActivity context, com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener listener) {
        super(context,listener);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootLayout = (RelativeLayout)inflater.inflate(R.layout.upload_page_instruction, null);
        // The icon id comes from the com.cn21.yj R class, not the app's own.
        iconImage = (ImageView) rootLayout.findViewById(com.cn21.yj.R.id.image);
        backgroundImage = (ImageView) rootLayout.findViewById(R.id.background);
        return rootLayout;
    }

    @Override
    public int getXOffset() {
        return 57;
    }

    @Override
    public int getYOffset() {
        return 27;
    }
}
