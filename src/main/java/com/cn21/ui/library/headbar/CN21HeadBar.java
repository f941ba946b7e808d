/*
 * A title bar inflated from a layout resource into this RelativeLayout, with an optional left
 * icon, a centre title and an optional right icon. The constructor reads the CN21HeadBar
 * attributes into fields and then builds the views from them. Afterwards, the public setters
 * change the inflated views directly. Taps on the two icons go through one shared handler, which
 * forwards them by view id to an optional HeadBarClickListener.
 */
package com.cn21.ui.library.headbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ui.library.R;

public class CN21HeadBar extends RelativeLayout {
    private String centerTitle;
    /**
     * Resource ids for the icons and their backgrounds; -1 means the attribute was not given.
     */
    private int leftIconResId;
    private int rightIconResId;
    private int leftBackgroundResId;
    private int rightBackgroundResId;
    private Context context;
    private ImageView leftImageView;
    private TextView centerTitleView;
    private ImageView rightImageView;
    private HeadBarClickListener clickListener;

    public CN21HeadBar(Context context) {
        this(context, null);

    }

    public CN21HeadBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CN21HeadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes also calls initView, so the child views exist once construction returns.
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * 读取自定义属性
     *
     * @param context
     * @param attributeSet
     * @param defStyleAttr
     * @param defStyleRes
     */
    private void readAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CN21HeadBar, defStyleAttr, defStyleRes);
        centerTitle = a.getString(R.styleable.CN21HeadBar_cn21CenterTitle);
        leftIconResId = a.getResourceId(R.styleable.CN21HeadBar_cn21LeftIcons, -1);
        rightIconResId = a.getResourceId(R.styleable.CN21HeadBar_cn21RightIcons, -1);
        leftBackgroundResId = a.getResourceId(R.styleable.CN21HeadBar_cn21LeftBackground, -1);
        rightBackgroundResId = a.getResourceId(R.styleable.CN21HeadBar_cn21RightBackground, -1);
        a.recycle();
        initView(context);
    }

    private void initView(Context context) {
        //1.获取组件,添加组件
        this.context = context;
        // Inflating with this bar as root attaches the layout's children to this bar.
        inflate(context, R.layout.cn21_head_bar_layout, this);
        leftImageView = (ImageView) findViewById(R.id.cn21_head_bar_left_iv);
        centerTitleView = (TextView) findViewById(R.id.cn21_head_bar_center_title);
        rightImageView = (ImageView) findViewById(R.id.cn21_head_bar_right_iv);
        //2.设置监听
        rightImageView.setOnClickListener(clickHandler);
        leftImageView.setOnClickListener(clickHandler);
        //3.初始化组件
        //命令左图为空，则隐藏
        if (leftIconResId != -1) {
            leftImageView.setVisibility(VISIBLE);
            leftImageView.setImageResource(leftIconResId);
        } else {
            // With no left icon, the left view starts hidden with GONE.
            leftImageView.setVisibility(GONE);
        }
        //命令右图为空，则隐藏
        if (rightIconResId != -1) {
            rightImageView.setVisibility(VISIBLE);
            rightImageView.setImageResource(rightIconResId);
        } else {
            rightImageView.setVisibility(GONE);
        }
        //左背景不为空，则显示
        if (leftBackgroundResId != -1) {
            // A background overrides the hiding above: with cn21LeftBackground set but no
            // cn21LeftIcons, the left view is visible and shows only its background.
            leftImageView.setVisibility(VISIBLE);
            leftImageView.setBackgroundResource(leftBackgroundResId);
        }
        //右背景不为空，则显示
        if (rightBackgroundResId != -1) {
            rightImageView.setVisibility(VISIBLE);
            rightImageView.setBackgroundResource(rightBackgroundResId);
        }
        //设置中间文字
        centerTitleView.setText(centerTitle);
    }

    /**
     * 1.设置左图样
     *
     * @param resId
     */
    public void setLeftResource(int resId) {
        leftImageView.setImageResource(resId);
    }

    /**
     * 2.设置左图背景
     *
     * @param resId
     */
    public void setLeftBackground(int resId) {
        leftImageView.setBackgroundResource(resId);
    }

    /**
     * 3.设置图形显示隐藏
     */
    public void setLeftVisibility(int value) {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        leftImageView.setVisibility(value);
    }

    /**
     * 设置中间字体大小
     */
    public void setCenterTitleSize(int size) {
        // TextView.setTextSize(float) reads the value as scaled pixels, so passing 18 gives 18sp.
        centerTitleView.setTextSize(size);
    }

    /**
     * 设定中间字体颜色
     */
    public void setCenterTitleColor(int color) {
        // setCenterTitleColor and setCenterTxtColor make the same call on the title.
        centerTitleView.setTextColor(color);
    }

    /**
     * 设置中间文字
     */
    public void setCenterTitleTxt(String content) {
        centerTitleView.setText(content);
    }

    /**
     * 设置字体色彩
     */
    public void setCenterTxtColor(int color) {
        centerTitleView.setTextColor(color);
    }

    /**
     * 设置右图显示隐藏
     *
     * @param value
     */
    public void setRightVisibility(int value) {
        rightImageView.setVisibility(value);
    }

    /**
     * 设置右图样式
     *
     * @param resId
     */
    public void setRightResource(int resId) {
        rightImageView.setImageResource(resId);
    }


    /**
     * Overloads View.setOnClickListener with a different parameter type and only stores the
     * listener that clickHandler uses; a plain OnClickListener still goes to the View method.
     */
    public void setOnClickListener(HeadBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /*
        处理左右的点击
    */
    private OnClickListener clickHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatch is by id; when no listener is set, taps are ignored.
            if (v.getId() == R.id.cn21_head_bar_left_iv) {
                if (clickListener != null) {
                    clickListener.onLeftClick();
                }
            } else if (v.getId() == R.id.cn21_head_bar_right_iv) {
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
            }
        }
    };


    /**
     * Receives taps on the left and right icons.
     */
    public interface HeadBarClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
