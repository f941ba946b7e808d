/*
 * Builds the announcement from an XML layout rather than in code. It reads the attributes of the
 * CN21AnnouncementLayout styleable, plus cn21Background, into fields and applies them to the text
 * and image found in the inflated layout. It has no close button. After construction, the setters
 * update the fields and the inflated views directly.
 */
package com.cn21.ui.library.announcement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ui.library.R;

public class CN21AnnouncementView extends RelativeLayout {

    private View view;
    private TextView textView;
    private ImageView imageView;

    /**
     * A value of -1 means no background resource; backgroundColor is used instead.
     */
    private int background;
    /**
     * A value of -1 means no image resource; imageColor is shown instead.
     */
    private int imageResId;
    private String text;

    private int backgroundColor;
    private int imageColor;


    public CN21AnnouncementView(Context context) {
        this(context, null);
    }

    public CN21AnnouncementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CN21AnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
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
        imageResId = a.getResourceId(R.styleable.CN21AnnouncementLayout_cn21ImageSrc, -1);
        // When cn21ImageSrc is absent or is a literal colour rather than a reference, it is read
        // as a colour with a library default.
        if (imageResId == -1) {
            imageColor = a.getColor( R.styleable.CN21AnnouncementLayout_cn21ImageSrc, getResources().getColor(R.color.cn21_announcement_default_image_color));
        }
        // cn21Background follows the same rule: a reference goes into background, and anything
        // else goes into backgroundColor.
        background = a.getResourceId(R.styleable.CN21AnnouncementLayout_cn21Background, -1);
        if (background == -1) {
            backgroundColor = a.getColor(R.styleable.CN21AnnouncementLayout_cn21Background, getResources().getColor(R.color.cn21_announcement_default_background_color));
        }
        a.recycle();
        // Views are built only after every field is set and the TypedArray is recycled, since
        // initView reads all of those fields.
        initView(context);
    }


    private void initView(Context context) {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // view and this are the same object and the background lands on this layout.
        view = LayoutInflater.from(context).inflate(R.layout.cn21_announcement_view, this);
        // The inflated layout must contain these two ids; otherwise the lookups return null and
        // the calls that follow fail.
        textView = (TextView) findViewById(R.id.announcement_txt);
        imageView = (ImageView) findViewById(R.id.announcement_show_iv);
        textView.setText(text);
        if (imageResId != -1){
            imageView.setImageResource(imageResId);
        }else{
            imageView.setImageDrawable(new ColorDrawable(imageColor));
        }
        if (background != -1)
            view.setBackgroundResource(background);
        else
            view.setBackgroundColor(backgroundColor);
    }

    /**
     * 设置中间图片
     *
     * @param resId
     */
    public void setImageResourceId(int resId) {
        // Records the id and shows it; the bitmap and drawable setters below change only the
        // picture, without touching imageResId.
        this.imageResId = resId;
        if (imageView != null)
            imageView.setImageResource(imageResId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (imageView != null)
            imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        if (imageView != null)
            imageView.setImageDrawable(drawable);
    }

    public void setText(String text){
        this.text = text;
        if (this.textView != null)
            textView.setText(text);
    }

}
