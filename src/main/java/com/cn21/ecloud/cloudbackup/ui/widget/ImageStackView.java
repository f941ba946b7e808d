/*
 * Shows a list of image files as a stack of cards that the user swipes away, one card per file
 * path. initData copies the show list, keeps the waiting list and builds two child frames. The
 * first is the stack, whose last child is the top card; the second holds one off-screen card for
 * the last waiting file. onTouchEvent drags the top card, or, on a rightward drag when files wait
 * and cycle mode is off, pulls the side card in. On release it animates the card out or back,
 * shifts the stack, refills it from the show list and reports the path to an OnImageFlingListener.
 * Settings are read while the stack is built, so set them before initData, and initData must run
 * before any touch reaches the view.
 */
package com.cn21.ecloud.cloudbackup.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.R;
import com.cn21.ecloud.cloudbackup.api.util.ImageUtil;
import com.cn21.ecloud.cloudbackup.content.LinearVisibleObjectCache;
import com.cn21.sdk.android.util.AsyncFramework;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡片式图片堆叠展示视图
 */
public class ImageStackView extends FrameLayout {
    static final String TAG = ImageStackView.class.getSimpleName();

    /**
     * No direction yet; set on each touch down and after a snap-back, and it tells
     * updateTextViewStatue to hide the label.
     */
    private static final int MOVE_DIRECTION_UNKOWN = 0;

    // 上下左右的标识
    private static final int MOVE_DIRECTION_LEFT = 1;
    private static final int MOVE_DIRECTION_RIGHT = 2;
    public static final int MOVE_DIRECTION_UP = 3;
    public static final int MOVE_DIRECTION_DOWN = 4;
    // 当前方向
    int mCurrentDirection;

    private static final int ANIMATION_DURATION = 200;  // millis 毫秒
    /**
     * Touch events within this many millis of the last release are swallowed, and each swallowed
     * event restarts the window.
     */
    private static final int MINI_TOUCH_DURATION = 300; // millis 毫秒
    private static final int DEF_MAX_VISIBLE = 4;       // 最大分组显示的图片数目
    private static final int ITEM_SPACE = 10;           // 图片堆叠项之间的默认间距

    int mImageWidth;    // 单个图片宽度，单位px
    /**
     * Number of cards the stack holds at once; also the divisor in each per-slot scale step of 0.1
     * / mMaxVisible.
     */
    int mMaxVisible = DEF_MAX_VISIBLE;
    private int mItemSpace = ITEM_SPACE;
    /**
     * In cycle mode, cards swiped left or right go to the back of the show list instead of being
     * consumed, the side card is never used, and the top card may be dragged right.
     */
    boolean isCycleModel = false;   // 是否是循环模式

    OnImageFlingListener mFlingListener;

    // 当前所有需要显示的图片文件
    List<String> mShowFiles = new ArrayList<String>();
    // 当前正在等待显示的图片文件（不包含正在显示的图片）
    List<String> mWaitingFiles = new ArrayList<String>();
    // 缓存的图片
    LinearVisibleObjectCache<String, Bitmap> mLinearVisibleObjectCache;

    // 堆叠图片容器
    FrameLayout mImageContainer;
    /**
     * Holds the card for the last waiting file, one view width to the left;
     * addViewToLeftContainner clears it first, so that path leaves at most one child.
     */
    private FrameLayout mLeftContainer;

    // 最上层的图片标识
    View mTopView;
    /**
     * Tag of the top card taken at touch down; the path given to listener callbacks and moved
     * within mShowFiles.
     */
    String mCurrentFilePath;


    // 滑动相关变量
    private long mLastCancelTime;
    private float mCurrentTouchX;   // 本次移动的X坐标
    private float mCurrentTouchY;
    private float mDownTouchX;
    private float mDownTouchY;
    private float mLastTouchX;      // 上次移动的X坐标
    private float mLastTouchY;
    /**
     * ONCLICK from touch down until a drag starts, then ADD or REMOVE, then CANCEL after release.
     */
    private MoveType mCurrentMoveType;
    private float mTopViewX;        // 最上被移动的视图位置
    private float mTopViewY;
    private float mTopViewH;
    private float mTopViewW;
    private float mTopTargetY;      // 视图向上移动后的位置
    private float mBottomTargetY;   //视图向下移动后的位置
    /**
     * Index in mShowFiles of the next file to load; AddTopViewToImageContainner decrements it when
     * it drops the back card, so that file loads again later.
     */
    private int mNextPosition;      // 当前需要显示的图片位置
    private float mMoveDistance = 0;

    private boolean isFirstAddLeftView = true;

    public ImageStackView(Context context) {
        super(context);
    }

    public ImageStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Read when the stack is built and by every slot calculation, so set it before initData.
     */
    public void setMaxVisibleCount(int maxVisible) {
        mMaxVisible = maxVisible;
    }

    public int getMaxVisibleCount() {
        return mMaxVisible;
    }

    /**
     * 图片之间间隔
     *
     * @param pixel
     */
    public void setItemSpace(int pixel) {
        // initData overwrites this from a dimension resource, so a value set before initData does
        // not survive it.
        mItemSpace = pixel;
    }

    public int getItemSpace() {
        return mItemSpace;
    }

    /**
     * 设置是否为循环模式，如果设置为true，每次滚动过的图片将被添加到显示队列的最后
     *
     * @param cycleModel
     */
    public void setCycleModel(boolean cycleModel) {
        isCycleModel = cycleModel;
    }

    public void setOnImageFlingListener(OnImageFlingListener listener) {
        mFlingListener = listener;
    }

    /**
     * 初始化显示数据集
     *
     * @param showFiles
     * @param waitingFiles
     */
    public void initData(List<String> showFiles, List<String> waitingFiles) {
        // Copies the show list, so later changes to the caller's show list are not seen here.
        mShowFiles.clear();
        mShowFiles.addAll(showFiles);
        // Keeps the caller's waiting list itself, not a copy; the view only reads its last
        // element, so the caller's changes take effect on the next read.
        mWaitingFiles = waitingFiles;
        mLinearVisibleObjectCache = new LinearVisibleObjectCache<String, Bitmap>(50, 20);
        mImageWidth = this.getResources().getDimensionPixelSize(R.dimen.cloudbackup_widget_image_stack_item_width);
        // Restarting at zero makes initView reload the stack from the first show file.
        mNextPosition = 0;
        mItemSpace = (int) getResources().getDimension(R.dimen.cloudbackup_widget_image_stack_item_space);
        initView();
    }

    private void initView() {
        this.removeAllViews();

        mImageContainer = new FrameLayout(getContext());
        // A FrameLayout just created has no layout params yet, so the branch below builds them.
        LayoutParams params = (LayoutParams) mImageContainer.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Raises the stack by the depth offset that the front card is later pushed down by;
            // with 4 cards and a 10 px space the margin is -30 and the front card's translationY
            // is +30.
            params.topMargin = -(mMaxVisible - 1) * mItemSpace;
        }
        addViewInLayout(mImageContainer, 0, params);

        mLeftContainer = new FrameLayout(getContext());
        LayoutParams params2 = (LayoutParams) mLeftContainer.getLayoutParams();
        if (params2 == null) {
            params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER;
        }
        // Index 1 puts the side container after the stack, so a card dragged in from the left
        // draws over it.
        addViewInLayout(mLeftContainer, 1, params2);

        ensureImageContainerFull();
    }

    /**
     * 获取卡片式图片显示单元，每次都重新创建
     *
     * @param filePath    文件路径
     * @param convertView
     * @return
     */
    private View getItemView(final String filePath, View convertView) {
        // convertView is not used; a new item layout is inflated on every call.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cloudbackup_widget_image_stack_item_layout, null, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.cloudbackup_image_item);
        // The background thumbnail load compares this tag before showing its bitmap.
        imageView.setTag(filePath);
        loadThumb(imageView, filePath);
        return itemView;
    }

    /**
     * 确保显示容器中有相应的View
     */
    private void ensureImageContainerFull() {
        // In cycle mode an exit takes the exited path out of mShowFiles, or moves it to the end,
        // after the refill has already read the list. The clamp pulls mNextPosition back to
        // mMaxVisible so the next load reads the shifted list at that index.
        if (isCycleModel && mNextPosition > mMaxVisible) {
            mNextPosition = mMaxVisible;
        }
        // Stops when the show list runs out or the stack is full; with fewer files the stack stays
        // shorter.
        while ((mNextPosition < mShowFiles.size()) && (mImageContainer
                .getChildCount() < mMaxVisible)) {

            String showFile = mShowFiles.get(mNextPosition);
            View item = getItemView(showFile, null);
            // The first mMaxVisible files get their own slots, front to back. With 4 cards and a
            // 10 px space, file 0 gets scaleX 0.975, translationY 30 and full alpha; file 3 gets
            // scaleX 0.9, translationY 0 and alpha 0.5.
            if (mNextPosition < mMaxVisible) {
                int cardIndex = mNextPosition % mMaxVisible;
                int index = cardIndex > mMaxVisible - 1 ? mMaxVisible - 1 : cardIndex;
                float scaleX = 0.9f + ((float) (mMaxVisible - index - 1)) / (float) mMaxVisible * 0.1f;
                int translationY = (mMaxVisible - index - 1) * mItemSpace;
                ViewHelper.setScaleX(item, scaleX);
                ViewHelper.setTranslationY(item, (float) translationY);
                ViewHelper.setAlpha(item, mNextPosition == 0 ? 1.0f : 0.5f);
            } else {
                ViewHelper.setScaleX(item, 0.9f);
                ViewHelper.setAlpha(item, 0.5f);
            }
            item.setTag(showFile);
            // Index 0 is the bottom of the z-order, so each new card goes behind the loaded ones
            // and the last child stays the top card.
            mImageContainer.addView(item, 0);
            mNextPosition++;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.v(TAG, "onLayout()");
        // Done here because the side card is offset by getWidth(), which is only known once the
        // view has been laid out.
        if (isFirstAddLeftView && (!isCycleModel)) {
            addViewToLeftContainner();
            isFirstAddLeftView = false;
        }
    }

    /**
     * Called after the top card has been removed. Each remaining card animates one slot forward,
     * mItemSpace down and one scale step wider, and then the freed back slot is refilled at once.
     */
    final void AddBottomViewToImageContainner() {
        // 移走最上一层图片，将其他图片进行前进一格的动画
        int viewCount = mImageContainer.getChildCount();
        Log.v(TAG, "AddBottomViewToImageContainner-->" + viewCount);
        View view;
        for (int i = 0; i < viewCount; i++) {
            view = mImageContainer.getChildAt(i);
            final float translationY = ViewHelper.getTranslationY(view) + mItemSpace;
            final float scaleX = ViewHelper.getScaleX(view) + (1.0f / mMaxVisible) * (0.1f);
            AccelerateInterpolator interpolator = new AccelerateInterpolator();

            // The last child is the new top card, so only it also fades up to full alpha.
            if (i == viewCount - 1) {
                ViewPropertyAnimator.animate(view).translationY(translationY).scaleX(scaleX)
                        .setDuration(ANIMATION_DURATION).alpha(1.0f).setInterpolator(interpolator);
            } else {
                ViewPropertyAnimator.animate(view).translationY(translationY).scaleX(scaleX)
                        .setInterpolator(interpolator).setDuration(ANIMATION_DURATION);
            }
        }
        ensureImageContainerFull();
    }

    /**
     * 将等待展示的图片添加到显示堆叠容器中的第一个位置，同时最后一个图片移出到等待队列中
     */
    final void AddTopViewToImageContainner() {
        mLeftContainer.removeAllViews();

        // 展示和等待队列中的图片均前移一个位置
        View view;
        int viewCount = mImageContainer.getChildCount();
        // Every card moves one slot back: up by mItemSpace, one scale step narrower and down to
        // half alpha.
        for (int i = viewCount - 1; i >= 0; i--) {
            view = mImageContainer.getChildAt(i);
            final float translationY = ViewHelper.getTranslationY(view) - mItemSpace;
            final float scaleX = ViewHelper.getScaleX(view) - (1.0f / mMaxVisible) * (0.1f);
            ViewPropertyAnimator.animate(view).translationY(translationY).scaleX(scaleX)
                    .alpha(0.5f).setInterpolator(new AccelerateInterpolator())
                    .setDuration(ANIMATION_DURATION).setListener(null);
        }

        // 删除最后一个显示项
        if (viewCount > mMaxVisible - 1) {
            // When the stack is already full, the back card is dropped and mNextPosition steps
            // back, so ensureImageContainerFull loads that file again when room opens.
            mNextPosition--;
            mImageContainer.removeViewAt(0);
        }

        // 将等待队列的尾部移入到显示队列中
        String addFilePath = mWaitingFiles.get(mWaitingFiles.size() - 1);
        // Takes the last waiting file without removing it from mWaitingFiles; the release handler
        // then reports the same path through rightExit.
        View item = getItemView(addFilePath, null);
        item.setTag(addFilePath);

        // Front slot values, the same ones ensureImageContainerFull gives file 0; added last, the
        // card becomes the top card.
        final float translationY = (mMaxVisible - 1) * mItemSpace;
        final float scaleX = 0.9f + ((float) (mMaxVisible - 1)) / (float) mMaxVisible * 0.1f;
        ViewHelper.setScaleX(item, scaleX);
        ViewHelper.setTranslationY(item, translationY);
        mImageContainer.addView(item);
    }

    /**
     * 处理滑动手势
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Swallowed events still return true, so the gesture counts as handled.
        if (System.currentTimeMillis() - mLastCancelTime < MINI_TOUCH_DURATION) {
            // 取消本次操作
            Log.v(TAG, "取消本次操作");
            mLastCancelTime = System.currentTimeMillis();
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.v(TAG, "ACTION_DOWN");
                // 获取当前最上层的图片
                mTopView = getTopViewFromImageContainer();
                // The drag maths below uses the position and size captured here; with an empty
                // stack they keep old values and the card drags are skipped.
                if (mTopView != null) {
                    mTopViewX = ViewHelper.getX(mTopView);
                    mTopViewY = ViewHelper.getY(mTopView);
                    mTopViewH = mTopView.getHeight();
                    mTopViewW = mTopView.getWidth();

                    Log.v(TAG, "mTopViewX-->" + mTopViewX + ", mTopViewY-->" + mTopViewY + ", mTopViewW-->" + mTopView.getWidth() + ", mTopViewH-->" + mTopView.getHeight());

                    // Exit targets. Upward, an 800 px view and a 400 px card give -(200 + 100) =
                    // -300. Downward is half the space below the card plus half its height, so 100
                    // + 200 = 300 when the card's bottom is at 600.
                    mTopTargetY = (-(this.getHeight() / 4 + mTopViewH / 4));
                    mBottomTargetY = ((this.getHeight() - mTopView.getBottom()) / 2 + mTopViewH / 2);
                    Log.v(TAG, "mTopTargetY-->" + mTopTargetY + ", mBottomTargetY-->" + mBottomTargetY);
                    mCurrentFilePath = (String) mTopView.getTag();
                }

                mDownTouchX = ev.getX();
                mDownTouchY = ev.getY();
                mLastTouchX = mDownTouchX;
                mLastTouchY = mDownTouchY;
                // Each gesture starts as a possible click with no direction; the call below passes
                // the request up so ancestors stop intercepting this gesture.
                mCurrentMoveType = MoveType.ONCLICK;
                mCurrentDirection = MOVE_DIRECTION_UNKOWN;
                // 请求父控件不要拦截后续的触摸事件
                this.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.v(TAG, "ACTION_CANCEL");
                // Lets ancestors intercept again; a cancel neither moves nor resets any card.
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                Log.v(TAG, "ACTION_UP");
                this.getParent().requestDisallowInterceptTouchEvent(false);
                // 一定时间内应该忽略任何滑动事件
                mLastCancelTime = System.currentTimeMillis();

                // A release with no drag counts as a click only if the touch began inside the top
                // card's image area.
                if (mCurrentMoveType == MoveType.ONCLICK) {
                    // 如果起始点在区域内，则进行处理
                    if (mTopView == null)
                        break;

                    if (isTouchPointInViewArea(mTopView, mDownTouchX, mDownTouchY)) {
                        mFlingListener.onClick(mCurrentFilePath);
                    }

                } else if (mCurrentMoveType == MoveType.ADD) {
                    // 如果移动距离超过了视图高度或宽度的30%，则将左侧图片移入显示，否则撤销动作
                    View lastView = mLeftContainer.getChildAt(mLeftContainer.getChildCount() - 1);
                    if (lastView == null)
                        break;

                    final float curtY = ViewHelper.getTranslationY(lastView);
                    // The side card is taken in once the drag passes 30% of the top card's height
                    // or width; for a 400 x 300 card that is 120 or 90 px, so 100 px passes on
                    // width.
                    if (mMoveDistance > mTopViewH * 0.3 || mMoveDistance > mTopViewW * 0.3) {
                        // When the slide ends, the side card's file becomes the top card, and
                        // rightExit reports the last waiting path. The side container is then
                        // rebuilt from the waiting list, read again after the listener has run.
                        ViewPropertyAnimator.animate(lastView).setDuration(ANIMATION_DURATION).x(0).y(curtY).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                AddTopViewToImageContainner();
                                mFlingListener.rightExit(mWaitingFiles.get(mWaitingFiles.size() - 1));
                                addViewToLeftContainner();
                            }
                        });
                    } else {
                        // Too short: the side card slides back to one view width off the left
                        // edge.
                        ViewPropertyAnimator.animate(lastView).setDuration(ANIMATION_DURATION).x(-getWidth()).y(curtY).setInterpolator(new AccelerateInterpolator());
                    }

                } else if (mCurrentMoveType == MoveType.REMOVE) {
                    // Release always reports scale 1.0 first, whatever happens to the card.
                    mFlingListener.onScale(mCurrentDirection, 1.0f);
                    // 如果当前移动距离超过了目标视图长度或宽度的20%，则进行图片删除动画，否则复原动画
                    if (mMoveDistance > mTopViewH * 0.2 || mMoveDistance > mTopViewW * 0.2) {
                        Log.v(TAG, "调用removeFromSuperView()");
                        // Past 20% of the card's height or width the card leaves in the drag
                        // direction; otherwise it springs back.
                        removeFromSuperView(mCurrentDirection);
                    } else {
                        returnToOriginal();
                    }
                }

                mCurrentMoveType = MoveType.CANCEL;
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentTouchX = ev.getX();
                mCurrentTouchY = ev.getY();

                // 相对按下位置的移动距离
                float dlTX = mCurrentTouchX - mDownTouchX;
                float dlTY = mCurrentTouchY - mDownTouchY;
                // Direction follows the dominant axis of the offset from touch down, so it can
                // change during one drag.
                changeCurrentMoveDirection(dlTX, dlTY);

                // Until some offset exists the move is ignored and mLastTouchX/Y stay at the down
                // point.
                if (mCurrentDirection != MOVE_DIRECTION_UNKOWN) {
                    // Distance from the down point; offsets of 60 and 80 give 100.
                    mMoveDistance = (float) Math.sqrt(Math.pow(Math.abs(dlTX), 2) + Math.pow(Math.abs(dlTY), 2));
                    // 如果当前是向右滑动，且等待展示队列中有图片，则让左面容器中的图片跟随手势移动
                    if ((mCurrentDirection == MOVE_DIRECTION_RIGHT) && (mCurrentMoveType != MoveType.REMOVE) && (mWaitingFiles.size() > 0) && (!isCycleModel)) {
                        // A rightward drag in non-cycle mode with files waiting pulls the side
                        // card, unless the top card is already being dragged.
                        View lastView = mLeftContainer.getChildAt(mLeftContainer.getChildCount() - 1);
                        if (lastView == null)
                            break;

                        mCurrentMoveType = MoveType.ADD;

                        //视图跟随手势移动
                        final float dlX = mCurrentTouchX - mLastTouchX;
                        // Moves by the change since the last event, so only horizontal motion
                        // shifts the side card.
                        ViewHelper.setX(lastView, ViewHelper.getX(lastView) + dlX);
                    } else if ((mCurrentMoveType == MoveType.ADD) && (!isCycleModel)) {
                        // do nothing
                    } else {
                        // Reached for every other drag, including a rightward one in non-cycle
                        // mode with nothing waiting; once ADD has begun, moves in other directions
                        // leave both cards alone.
                        if (mTopView == null)
                            break;

                        // 最上层视图跟随手势移动
                        float dlX = mCurrentTouchX - mLastTouchX;
                        float dlY = mCurrentTouchY - mLastTouchY;
                        float setX = ViewHelper.getX(mTopView) + dlX;
                        float setY = ViewHelper.getY(mTopView) + dlY;
                        // 非循环模式下不能向右移动
                        if (setX > 0 && (!isCycleModel)) {
                            // In non-cycle mode the top card may not move right of x = 0.
                            setX = 0;
                        }
                        // 40% of the card height over the drag distance sets shrink and fade. For
                        // a 500 px card, 100 px gives 2.0, so it keeps front size and onScale gets
                        // 1.0. 250 px gives 0.8, so scale 0.8 and 1.2. 500 px gives 0.4, so scale
                        // floored at 0.5 and 1.6. Zero distance gives an infinite ratio and the
                        // first branch.
                        float alpha = (mTopView.getHeight() * 0.4f / mMoveDistance);
                        float flingAlpha;
                        if (alpha >= 1.0f) {
                            ViewHelper.setScaleX(mTopView, 0.9f + ((float) (mMaxVisible - 1)) / (float) mMaxVisible * 0.1f);
                            ViewHelper.setScaleY(mTopView, 1.0f);
                            flingAlpha = 1.0f;
                        } else if (alpha < 0.5) {
                            ViewHelper.setScaleX(mTopView, 0.5f);
                            ViewHelper.setScaleY(mTopView, 0.5f);
                            flingAlpha = 2.0f - alpha;
                        } else {
                            ViewHelper.setScaleX(mTopView, alpha);
                            ViewHelper.setScaleY(mTopView, alpha);
                            flingAlpha = 2.0f - alpha;
                        }

                        ViewHelper.setX(mTopView, setX);
                        ViewHelper.setY(mTopView, setY);
                        mFlingListener.onScale(mCurrentDirection, flingAlpha);
                        updateTextViewStatue(mCurrentDirection, alpha);
                        // Once the top card is being dragged, later rightward moves no longer
                        // switch to ADD.
                        mCurrentMoveType = MoveType.REMOVE;
                    }

                    mLastTouchX = mCurrentTouchX;
                    mLastTouchY = mCurrentTouchY;
                }

                break;
        }
        return true;
    }

    /**
     * 获取当前移动的方向，分为左、右、上、下
     *
     * @param dlTX
     * @param dlTY
     */
    private void changeCurrentMoveDirection(float dlTX, float dlTY) {
        // Horizontal wins ties; a zero offset on the winning axis leaves the previous direction in
        // place.
        if (Math.abs(dlTX) >= Math.abs(dlTY)) {
            if (dlTX > 0) {
                mCurrentDirection = MOVE_DIRECTION_RIGHT;
            } else if (dlTX < 0) {
                mCurrentDirection = MOVE_DIRECTION_LEFT;
            }
        } else {
            if (Math.abs(dlTX) < Math.abs(dlTY)) {
                if (dlTY > 0) {
                    mCurrentDirection = MOVE_DIRECTION_DOWN;
                } else if (dlTY < 0) {
                    mCurrentDirection = MOVE_DIRECTION_UP;
                }
            }
        }
    }

    /**
     * Finishes an exit when the top card's fly-out animation ends: removes the card, tells the
     * listener which way it left, and reshapes the stack and lists for that direction.
     */
    class MyAnimatorListenerAdapter extends AnimatorListenerAdapter {
        private int direction;

        public MyAnimatorListenerAdapter(int direction) {
            this.direction = direction;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mImageContainer.removeView(mTopView);

            if (direction == MOVE_DIRECTION_LEFT) {
                mFlingListener.leftExit(mCurrentFilePath);
                if (isCycleModel) {
                    // With more files than slots the stack advances; the refill reads mShowFiles
                    // before the exited path is moved to its end.
                    if (mShowFiles.size() > mMaxVisible) {
                        AddBottomViewToImageContainner();
                        // 调整数据，将移出的元素移到显示队列的尾部
                        boolean removeRet = mShowFiles.remove(mCurrentFilePath);
                        Log.v(TAG, "remove-->" + removeRet);
                        if (removeRet) {
                            mShowFiles.add(mCurrentFilePath);
                        }
                    } else {
                        // With no spare files the exited card itself is reinserted at the back.
                        moveTopViewToLast();
                    }
                } else {
                    // Non-cycle exits consume the card, and the side card is rebuilt from the
                    // current end of the waiting list.
                    AddBottomViewToImageContainner();
                    addViewToLeftContainner();
                }
            } else if (direction == MOVE_DIRECTION_RIGHT && isCycleModel) {
                mFlingListener.rightExit(mCurrentFilePath);
                if (mShowFiles.size() > mMaxVisible) {
                    AddBottomViewToImageContainner();
                    // 调整数据，将移出的元素移到显示队列的尾部
                    if (mShowFiles.remove(mCurrentFilePath)) {
                        mShowFiles.add(mCurrentFilePath);
                    }
                } else {
                    moveTopViewToLast();
                }
            } else if (direction == MOVE_DIRECTION_UP) {
                mFlingListener.topExit(mCurrentFilePath);
                AddBottomViewToImageContainner();
                if (isCycleModel) {
                    // Cycle mode drops the path from the rotation; in non-cycle mode mShowFiles is
                    // left as is and mNextPosition alone marks progress.
                    mShowFiles.remove(mCurrentFilePath);
                }
            } else if (direction == MOVE_DIRECTION_DOWN) {
                mFlingListener.bottomExit(mCurrentFilePath);
                AddBottomViewToImageContainner();
                if (isCycleModel) {
                    mShowFiles.remove(mCurrentFilePath);
                }
            }
        }
    }

    // 根据移动方向，将图片移出或者取消移出
    private void removeFromSuperView(int direction) {
        // LEFT, and RIGHT in cycle mode, fly the card one width off that side; UP and DOWN fly it
        // to the touch-down targets with x reset to 0. Other cases, such as a rightward drag in
        // non-cycle mode, spring back.
        if (mTopView == null)
            return;
        if (direction == MOVE_DIRECTION_LEFT) {
            final int x = -mTopView.getWidth();
            final float currY = mTopViewY + (mCurrentTouchY - mLastTouchY);

            ViewPropertyAnimator.animate(mTopView).setDuration(ANIMATION_DURATION).setInterpolator(new AccelerateInterpolator()).x(x).y(currY).setListener(new MyAnimatorListenerAdapter(direction));
        } else if (direction == MOVE_DIRECTION_RIGHT && isCycleModel) {
            final int x = mTopView.getWidth();
            final float currY = mTopViewY + (mCurrentTouchY - mLastTouchY);

            ViewPropertyAnimator.animate(mTopView).setDuration(ANIMATION_DURATION).setInterpolator(new AccelerateInterpolator()).x(x).y(currY).setListener(new MyAnimatorListenerAdapter(direction));
        } else if (mCurrentDirection == MOVE_DIRECTION_UP) {
            ViewPropertyAnimator.animate(mTopView).setDuration(ANIMATION_DURATION).setInterpolator(new AccelerateInterpolator()).x(0).y(mTopTargetY).setListener(new MyAnimatorListenerAdapter(direction));
        } else if (mCurrentDirection == MOVE_DIRECTION_DOWN) {
            ViewPropertyAnimator.animate(mTopView).setDuration(ANIMATION_DURATION).setInterpolator(new AccelerateInterpolator()).x(0).y(mBottomTargetY).setListener(new MyAnimatorListenerAdapter(direction));
        } else {
            returnToOriginal();
        }
    }

    // 撤销删除动作
    private void returnToOriginal() {
        // Springs the top card back to its touch-down position and front-slot size with a slight
        // overshoot, then clears the direction.
        Log.v(TAG, "returnToOriginal");
        if (mTopView == null)
            return;
        mDownTouchX = 0;
        mDownTouchY = 0;
        final float scaleX = 0.9f + ((float) (mMaxVisible - 1)) / (float) mMaxVisible * 0.1f;
        ViewPropertyAnimator.animate(mTopView).setDuration(ANIMATION_DURATION).setInterpolator(new OvershootInterpolator(1.5f)).x(mTopViewX).y(mTopViewY).scaleX(scaleX).scaleY(1.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Passing UNKOWN with 1 sets the label alpha to 0 and hides it.
                mCurrentDirection = MOVE_DIRECTION_UNKOWN;
                updateTextViewStatue(mCurrentDirection, 1);
            }
        });
    }

    /**
     * 更新文本框状态
     *
     * @param alpha
     */
    final void updateTextViewStatue(int direction, float alpha) {
        // Styles the top card's label for the drag direction and sets its alpha to 1 - alpha; a
        // ratio of 0.8 gives 0.2.
        Log.v(TAG, "updateTextViewStatue");
        if (mTopView == null) {
            return;
        }

        // Ratios above 1 mean the drag is still short, so the label is left as it was.
        if (alpha > 1) {
            return;
        }

        TextView animator = (TextView) mTopView.findViewById(R.id.cloudbackup_type_tv);
        animator.setAlpha(1 - alpha);
        if (direction == MOVE_DIRECTION_LEFT) {
            animator.setBackgroundResource(R.drawable.cloudbackup_type_handle_later_bg);
            animator.setText("稍后处理");
            animator.setVisibility(View.VISIBLE);
        } else if (direction == MOVE_DIRECTION_RIGHT && isCycleModel) {
            animator.setBackgroundResource(R.drawable.cloudbackup_type_handle_later_bg);
            animator.setText("稍后处理");
            animator.setVisibility(View.VISIBLE);
        } else if (direction == MOVE_DIRECTION_UP) {
            animator.setBackgroundResource(R.drawable.cloudbackup_type_backup_bg);
            animator.setText("备份");
            animator.setVisibility(View.VISIBLE);
        } else if (direction == MOVE_DIRECTION_DOWN) {
            animator.setBackgroundResource(R.drawable.cloudbackup_type_delete_bg);
            animator.setText("删除");
            animator.setVisibility(View.VISIBLE);
        } else if (direction == MOVE_DIRECTION_UNKOWN) {
            animator.setVisibility(View.GONE);
        }
    }

    /**
     * 将等待队列的最后一张图片添加到左面的容器中
     */
    public void addViewToLeftContainner() {
        // With an empty waiting list nothing changes, so an old side card stays in place.
        Log.v(TAG, "addLeftView()-->" + mWaitingFiles.size());
        if (mWaitingFiles.size() > 0) {
            try {
                mLeftContainer.removeAllViews();
                View copyView2Left = getItemView(mWaitingFiles.get(mWaitingFiles.size() - 1), null);
                // One full view width left keeps it off screen until a drag pulls it in; before
                // layout that width is 0.
                ViewHelper.setTranslationX(copyView2Left, -getWidth());
                mLeftContainer.addView(copyView2Left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从主图片显示容器中获取最上层的View，返回null表示当前容器中没有孩子
     *
     * @return View
     */
    private View getTopViewFromImageContainer() {
        return mImageContainer.getChildCount() > 0 ? mImageContainer.getChildAt(mImageContainer.getChildCount() - 1) : null;
    }

    /**
     * 将最上层的Item移动到最后
     */
    final void moveTopViewToLast() {
        // Used in cycle mode when no spare files exist. After the top card is removed, the others
        // advance one slot and a new card for the exited file takes the slot behind them.
        View view;
        final int viewCount = mImageContainer.getChildCount();
        // Returns without reinserting when the stack already has a card per show file.
        if (viewCount >= mShowFiles.size()) {
            return;
        }
        for (int i = viewCount - 1; i >= 0; i--) {
            view = mImageContainer.getChildAt(i);
            final float translationY = ViewHelper.getTranslationY(view) + mItemSpace;
            final float scaleX = ViewHelper.getScaleX(view) + (1.0f / mMaxVisible) * (0.1f);
            AccelerateInterpolator interpolator = new AccelerateInterpolator();

            if (i == viewCount - 1) {
                ViewPropertyAnimator.animate(view).translationY(translationY).scaleX(scaleX)
                        .setDuration(ANIMATION_DURATION).alpha(1.0f).setInterpolator(interpolator);
            } else {
                ViewPropertyAnimator.animate(view).translationY(translationY).scaleX(scaleX)
                        .setInterpolator(interpolator).setDuration(ANIMATION_DURATION).setListener(null);
            }

        }
        String addFilePath = mCurrentFilePath;
        View item = getItemView(addFilePath, null);
        item.setTag(addFilePath);

        // The new card takes slot index viewCount. With 4 slots, a 10 px space and 2 cards left,
        // it gets scaleX 0.925 and translationY 10, behind the two cards now at 30 and 20.
        final float scaleX = 0.9f + ((float) (mMaxVisible - viewCount - 1)) / (float) mMaxVisible * 0.1f;
        final float translationY = (mMaxVisible - viewCount - 1) * mItemSpace;

        ViewHelper.setScaleX(item, scaleX);
        ViewHelper.setTranslationY(item, translationY);
        if (viewCount > 0) {
            ViewHelper.setAlpha(item, 0.5f);
        }
        mImageContainer.addView(item, 0);
    }

    /**
     * 判断触点是否在View区域内
     *
     * @return 是否在View区域内
     */
    private boolean isTouchPointInViewArea(View view, float touchX, float touchY) {
        // Builds a rectangle centred in this view, as wide as the card's image and as tall as the
        // card, and tests with strict bounds, so a touch on an edge is outside; the card's current
        // offset is not used.
        int imageLeft = (getWidth() / 2 - (view.findViewById(R.id.cloudbackup_image_item)).getWidth() / 2);
        int imageRight = imageLeft + (view.findViewById(R.id.cloudbackup_image_item)).getWidth();
        int imageTop = getHeight() / 2 - view.getHeight() / 2;
        int imageBottom = imageTop + view.getHeight();
        return (imageLeft < touchX) && (touchX < imageRight) && (imageTop < touchY) && (touchY < imageBottom);
    }

    /**
     * Decodes one thumbnail in its background step and shows it only if the ImageView still exists
     * and still carries the same path tag.
     */
    private class InternalAsycLoadThumb extends AsyncFramework<Object, Void, Bitmap> {
        private WeakReference<ImageView> mImageViewRef;
        private String filePath;

        @Override
        protected Bitmap doInBackground(Object... params) {
            // 获取参数
            mImageViewRef = new WeakReference<ImageView>((ImageView) params[0]);
            filePath = (String) params[1];
            return ImageUtil.getBitmapWithScale(filePath, mImageWidth, mImageWidth);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = null;
            if (mImageViewRef != null) {
                imageView = mImageViewRef.get();
            }
            if (imageView != null) {
                // A bitmap is shown and cached only if the decode succeeded, the view is alive and
                // the tag matches; a result whose view was collected is dropped uncached, so the
                // next request decodes again.
                String currTag = (String) imageView.getTag();
                if (bitmap != null && (filePath != null)
                        && filePath.equals(currTag)) {
                    // 更新视图
                    imageView.setImageBitmap(bitmap);
                    // 更新缓存
                    mLinearVisibleObjectCache.put(filePath, bitmap);
                }
            }
        }
    }

    private void loadThumb(final ImageView imageView, final String filePath) {
        // A cache hit sets the bitmap at once; a miss starts a background decode, and the view
        // keeps its layout image until it finishes.
        Bitmap thumb = mLinearVisibleObjectCache.get(filePath);
        if (thumb != null) {
            imageView.setImageBitmap(thumb);
        } else {
            new InternalAsycLoadThumb().execute(imageView, filePath);
        }
    }

    /**
     * 触摸移动的类型
     */
    enum MoveType {
        CANCEL, ADD, REMOVE, ONCLICK;
    }

    /**
     * onScale gets values from 1 up to, but below, 2 while the top card is dragged, and 1.0 on
     * release. Each exit callback gets the path that left; rightExit also gets the side card's
     * path when it joins the stack.
     */
    public interface OnImageFlingListener {
        // 当图片触点移动或抬起时执行该回调
        void onScale(int direction, float alpha);
        // 向上滑出后执行该回调
        void topExit(String filePath);
        // 向下滑出后执行该回调
        void bottomExit(String filePath);
        // 向左滑出后执行该回调
        void leftExit(String filePath);
        // 向右滑出或左侧图片移入后执行该回调
        void rightExit(String filePath);
        // 点击后执行该回调
        void onClick(String filePath);
    }
}
