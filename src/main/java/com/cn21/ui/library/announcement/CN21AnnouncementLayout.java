/*
 * Builds a banner-style announcement in code: a fixed-size close icon pinned to the right, a
 * rounded-corner image on the left, and a two-line text filling the space between them. The
 * constructor first reads the XML attributes into fields and only then builds the children,
 * because building reads those fields. After that, the setters write the field and the live child.
 * Tapping the close icon hides the whole layout and then notifies an optional
 * OnCloseClickListener.
 */
package com.cn21.ui.library.announcement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ui.library.R;

/**
 * 自适应公告
 */

public class CN21AnnouncementLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Set once in initView to the rounded image that the image setters and setHasIV later change.
     */
    private ImageView imageView;
    private TextView textView;
    private OnCloseClickListener closeClickListener;
    private String text;//text
    /**
     * A value of -1 means no image resource; in that case imageColor is shown as a flat
     * ColorDrawable instead.
     */
    private int imageResId;
    private int imageColor;
    /**
     * Read from cn21HasIV with a default of true, and consulted only while the children are built.
     */
    private boolean hasImageView;

    public CN21AnnouncementLayout(Context context) {
        this(context, null);
    }

    public CN21AnnouncementLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CN21AnnouncementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initView, which reads text, imageResId, imageColor and
        // hasImageView.
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    /**
     * 读取自定义属性
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        //1.读取文本属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CN21AnnouncementLayout, defStyleAttr, defStyleRes);
        text = a.getString(R.styleable.CN21AnnouncementLayout_cn21Text);
        // The -1 default is returned when cn21ImageSrc is absent or is not a resource reference,
        // for example a literal colour such as #FF0000.
        imageResId = a.getResourceId(R.styleable.CN21AnnouncementLayout_cn21ImageSrc, -1);
        hasImageView = a.getBoolean(R.styleable.CN21AnnouncementLayout_cn21HasIV, true);
        if (imageResId == -1) {
            // In that case the same attribute is read as a colour, falling back to the library
            // default colour when nothing was given.
            imageColor = a.getColor(R.styleable.CN21AnnouncementLayout_cn21ImageSrc, getResources().getColor(R.color.cn21_announcement_default_image_color));
        }
        // Recycling hands the TypedArray back to the framework, so it has to come after the last
        // read.
        a.recycle();

    }

    /**
     * 设置文本
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
        if (textView != null)
            textView.setText(text);
    }

    /**
     * 设置中间图标颜色
     *
     * @param imageColor
     */
    public void setImageColor(int imageColor) {
        this.imageColor = imageColor;
        // Resetting imageResId to -1 keeps the fields in colour mode, where imageResId is -1 and
        // imageColor is what is shown.
        imageResId = -1;
        if (imageView != null)
            imageView.setImageDrawable(new ColorDrawable(imageColor));
    }

    /***
     * 设置是否显示imageView
     *
     * @param hasIV
     */

    public void setHasIV(boolean hasIV) {
        // Only the child's visibility is switched between GONE and VISIBLE, and the call is
        // skipped when the view is already in the requested state.
        if (imageView != null) {
            if (!hasIV) {
                if (imageView.getVisibility() != GONE) {
                    imageView.setVisibility(GONE);
                }
            } else {
                if (imageView.getVisibility() != VISIBLE) {
                    imageView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 设置中间图片
     *
     * @param resId
     */
    public void setImageResourceId(int resId) {
        // Records the new id and shows that resource, leaving imageColor as it was.
        this.imageResId = resId;
        if (imageView != null)
            imageView.setImageResource(imageResId);
    }

    /**
     * The bitmap and drawable setters change only the picture; imageResId and imageColor keep
     * their previous values.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (imageView != null)
            imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        if (imageView != null)
            imageView.setImageDrawable(drawable);
    }

    public ImageView getImageView() {
        return imageView;
    }

    private void initView() {
        //1.初始化 默认背景
        setBackgroundColor(getResources().getColor(R.color.cn21_announcement_default_background_color));
        //2.创建 关闭 View
        ImageView closeIV = createCloseView();
        //3.创建 显示图标 View
        imageView = getCreateLayout();
        // With cn21HasIV false the image is hidden with GONE but still added, so setHasIV(true)
        // can show it later.
        if (!hasImageView) {
            imageView.setVisibility(GONE);
        }
        //4.创建 文本
        textView = createTextView();

        //5.添加 3个组件,见如，关闭，显示，文本
        addView(closeIV);
        if (imageView != null)
            addView(imageView);
        // Children are added as close icon, image, text, but RelativeLayout positions them by
        // their rules and not by this order.
        addView(textView);
    }

    private TextView createTextView() {
        //1.创建显示Textview
        TextView t = new TextView(getContext());
        //查找closeIV ，pre View ShowIv
        LayoutParams textVParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The text is placed between the other two children by their ids, which createCloseView
        // and getCreateLayout assign to those sibling views.
        textVParams.addRule(RelativeLayout.LEFT_OF, R.id.cn21_announcement_close_iv_id);
        textVParams.addRule(RelativeLayout.RIGHT_OF, R.id.cn21_announcement_show_iv_id);
        // The gap to the left image reuses the image's right-margin dimension.
        textVParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.cn21_announcement_show_iv_rightMargin);
        t.setLayoutParams(textVParams);
        //2.设置相关
        t.setTextColor(getResources().getColor(R.color.cn21_announcement_default_content_textColor));
        // getDimensionPixelSize already returns pixels, so the size is applied in COMPLEX_UNIT_PX
        // so that it is not scaled a second time.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.cn21_announcement_content_textSize));
        t.setGravity(Gravity.CENTER_VERTICAL);
        // Exactly two lines are reserved, and longer text is cut at the end with an ellipsis.
        t.setLines(2);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setText(text);
        return t;
    }

    private ImageView createCloseView() {
        ImageView closeIV = new ImageView(getContext());
        LayoutParams closeIVParams = new LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.cn21_announcement_close_iv_width_or_height),
                getResources().getDimensionPixelOffset(R.dimen.cn21_announcement_close_iv_width_or_height)
        );
        // Pinned to the parent's right edge; the next lines give the right and top margins one
        // shared dimension.
        closeIVParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIVParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.cn21_announcement_close_iv_leftMargin);
        closeIVParams.rightMargin = closeIVParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.cn21_announcement_close_iv_toprightMargin);
        closeIV.setLayoutParams(closeIVParams);
        closeIV.setImageResource(R.drawable.cn21_close_icon);
        // onClick checks this id, and the text's LEFT_OF rule anchors to it.
        closeIV.setId(R.id.cn21_announcement_close_iv_id);
        closeIV.setOnClickListener(this);
        closeIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return closeIV;
    }

    /**
     * Builds the square left image with equal top, bottom and left margins and CENTER_CROP
     * scaling; the rounded corners come from RoundCornerImageView.
     */
    private RoundCornerImageView getCreateLayout() {
        RoundCornerImageView showIV = new RoundCornerImageView(getContext());
        LayoutParams params = new LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.cn21_announcement_show_iv_width_or_height),
                getResources().getDimensionPixelOffset(R.dimen.cn21_announcement_show_iv_width_or_height)
        );
        int margin = getResources().getDimensionPixelOffset(R.dimen.cn21_announcement_show_iv_toprightbottom);
        params.topMargin = params.bottomMargin = params.leftMargin = margin;
        showIV.setLayoutParams(params);
        //3.设定颜色
        if (imageResId != -1)
            showIV.setImageResource(imageResId);
        else {
            // With no resource id, a flat ColorDrawable of imageColor fills the image, for example
            // the default colour when cn21ImageSrc was not set.
            showIV.setImageDrawable(new ColorDrawable(imageColor));
        }

        // The text's RIGHT_OF rule anchors to this id.
        showIV.setId(R.id.cn21_announcement_show_iv_id);
        showIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return showIV;
    }

    @Override
    public void onClick(View v) {
        // The id check limits the action to the close icon.
        if (v.getId() == R.id.cn21_announcement_close_iv_id) {
            // The layout is hidden before the callback runs, so a listener already sees it as
            // GONE; with no listener set, the layout is simply hidden.
            this.setVisibility(GONE);
            if (closeClickListener != null)
                closeClickListener.onCloseClick();
        }
    }

    public void setOnCloseClickListener(OnCloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    /**
     * Callback fired after the close icon has hidden the layout.
     */
    public interface OnCloseClickListener {
        public void onCloseClick();
    }
}
