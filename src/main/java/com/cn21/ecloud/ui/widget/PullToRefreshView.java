/*
 * Turns a vertical LinearLayout into a pull-down-to-refresh and pull-up-to-load container around
 * one AdapterView or ScrollView. The header is added as the first child during construction, and
 * the footer as the last child once XML inflation finishes, so the declared content sits between
 * them. onInterceptTouchEvent takes over a vertical move only when the content is at its top or
 * bottom, and records the direction in mPullDirection. onTouchEvent then slides every child by
 * changing the header's top margin. On release the margin either passes a threshold, which sets
 * the matching state to 4 and calls the listener, or snaps back to -mHeaderHeight; the caller ends
 * a refresh with onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.R;

/**
 * 上下拉刷新
 */
public class PullToRefreshView extends LinearLayout {
    //记录上一次触屏位置
    private int mLastMotionY;

    //头部状态：4 表示正在刷新
    private int mHeaderState;

    private LayoutInflater mInflater;
    //头部变量
    //头部
    private View mHeaderView;
    //对头部箭头的动画操作
    private ImageView mHeaderImage;
    //头部文字描述
    private TextView mHeaderText;
    /**
     * Shown with the text given to setLastUpdated, and hidden when that text is null.
     */
    private TextView mLastUpdatedText;
    //头部图片刷新转动
    private ProgressBar mHeaderProgress;
    //头部layout的高度，用于判断是否滑动超过此界限
    private int mHeaderHeight;

    //尾部变量
    //尾部
    private View mFooterView;
    //对尾部箭头的动作操作
    private ImageView mFooterImage;
    //尾部文字描述
    private TextView mFooterText;
    //尾部图片刷新转动
    private ProgressBar mFooterProgress;
    //尾部layout的高度，用于判断是否滑动超过此界限
    private int mFooterHeight;
    //当前手指上拉还是下拉：0 上拉，1 下拉
    private int mPullDirection;

    /**
     * Footer phase: 2 while the footer is only partly pulled, 3 once releasing would start
     * loading, 4 while loading; a value of 4 stops shouldInterceptMove from starting new pulls.
     */
    public int mFooterState;

    //箭头旋转带动画的类
    private RotateAnimation mRotateUpAnim;
    /**
     * Paired with mRotateUpAnim to turn the footer arrow; both pivot on the image centre and keep
     * their end angle after finishing.
     */
    private RotateAnimation mRotateDownAnim;

    //上拉或下拉是否无效
    private boolean mDisabled;

    /**
     * Set by findContentView from the children between header and footer; after inflation at least
     * one of this and mScrollView is non-null, and the AdapterView checks run first in
     * shouldInterceptMove.
     */
    private AdapterView<?> mAdapterView;
    private ScrollView mScrollView;
    /**
     * Both listeners are optional; with a null one, a refresh only changes the header or footer
     * display.
     */
    private OnFooterRefreshListener mFooterListener;
    private OnHeaderRefreshListener mHeaderListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the two arrow animations and the header; the header becomes child 0 because it is
     * added before any XML children. Creating the footer and finding the content wait for
     * onFinishInflate, so a view built in code has only the header.
     */
    private void init() {
        // 向下拉的动画
        mRotateUpAnim = new RotateAnimation(0.0F, -179F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        // Linear timing with fillAfter holds the arrow at -179 degrees after 250 ms; this is the
        // turn played when the footer reaches the release threshold.
        mRotateUpAnim.setInterpolator(new LinearInterpolator());
        mRotateUpAnim.setDuration(250L);
        mRotateUpAnim.setFillAfter(true);
        //向上拉的动画
        mRotateDownAnim = new RotateAnimation(0.0F, 180F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        // The 180-degree turn takes 900 ms and is replayed by updateFooterState while the pull
        // stays below the release threshold.
        mRotateDownAnim.setInterpolator(new LinearInterpolator());
        mRotateDownAnim.setDuration(900L);
        mRotateDownAnim.setFillAfter(true);

        mInflater = LayoutInflater.from(getContext());

        initHeaderView();
    }

    private void initHeaderView() {
        // Inflated with this as parent only to get layout params; it is added further down, once
        // its height is known.
        mHeaderView = mInflater.inflate(R.layout.refresh_header, this, false);
        mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
        mLastUpdatedText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);


        // header layout
        measureView(mHeaderView);
        // measureView runs before any layout pass, so the natural height is available here; it
        // fixes the header's height and feeds both release thresholds.
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        LayoutParams headerLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, mHeaderHeight);
        // A negative top margin equal to the height parks the header just above the visible area;
        // e.g. height 120 gives margin -120, and pulling the margin toward 0 reveals it.
        headerLayoutParams.topMargin = -mHeaderHeight;

        this.addView(mHeaderView, headerLayoutParams);
    }

    private void initFooterView(){
        mFooterView = mInflater.inflate(R.layout.refresh_footer,this,false);
        mFooterImage = (ImageView)mFooterView.findViewById(R.id.pull_to_load_image);
        mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);

        //footLayout
        measureView(mFooterView);
        // Used with mHeaderHeight for the load threshold: the header margin must reach
        // -(mHeaderHeight + mFooterHeight).
        mFooterHeight = mFooterView.getMeasuredHeight();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,mFooterHeight);
        // Appended as the last child with no negative margin; it comes into view as the header
        // margin drops below -mHeaderHeight, which lifts every child.
        addView(mFooterView, layoutParams);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: the footer is added first so that findContentView can skip the last
        // child.
        initFooterView();
        findContentView();
    }

    /**
     * 读取内容
     */
    private void findContentView(){
        int childCount = this.getChildCount();
        // Header, content and footer make at least three children; fewer means no content was
        // declared.
        if(childCount<3) {
            throw new IllegalArgumentException("this message_center_null_message must contain 3 child views," +
                    "and AdapterView or ScrollView must in the second position!");
        }
        // Stops before the last child, the footer; if several children match, the last one of each
        // type is kept.
        for(int i=0;i<childCount-1;i++){
            View childView = getChildAt(i);
            if(childView instanceof AdapterView<?>)
                mAdapterView = (AdapterView<?>) childView;
            if(childView instanceof ScrollView)
                mScrollView = (ScrollView) childView;
        }
        // Thrown when neither type is present, since shouldInterceptMove needs one to tell whether
        // the content is at an edge.
        if(mAdapterView==null && mScrollView==null)
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this message_center_null_message!");

    }

    /**
     * Measures a child outside layout. Width comes from its layout width against a zero,
     * unspecified parent spec. Height is exact only for a positive layout height and unspecified
     * otherwise, so getMeasuredHeight reports the natural content height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // Freshly inflated views have no params yet, so they get full width and wrap-content
        // height for this measurement.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);

    }

    /**
     * 拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Screen Y; on ACTION_DOWN it becomes the starting point for the first move delta.
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下时的位置
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                // Returning true takes the rest of the gesture from the content, and later moves
                // arrive in onTouchEvent; a positive deltaY means the finger moves down.
                if(shouldInterceptMove(deltaY)){
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
        // DOWN and UP are never intercepted, so taps and ordinary scrolls still reach the content.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While mDisabled is set, every event is consumed and nothing moves.
        if (mDisabled)
            return true;

        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The release decision uses only the header margin, together with the direction
                // chosen when the move was intercepted.
                int topMargin = getHeaderTopMargin();
                //下拉
                if (mPullDirection == 1) {
                    // A margin of 0 or more means the header is fully shown; e.g. a header of 120
                    // pulled only to -10 snaps back to -120.
                    if (topMargin >= 0) {
                        //开始刷新
                        startHeaderRefresh();
                    } else {
                        //还原
                        setHeaderTopMargin(-mHeaderHeight);
                    }
                }//上拉
                else if (mPullDirection == 0) {
                    // Example: with header 120 and footer 80, the margin must be -200 or lower to
                    // start loading; -150 snaps back to -120.
                    if (Math.abs(topMargin) >= mHeaderHeight + mFooterHeight) {
                        //开始刷新
                        startFooterRefresh();
                    } else {
                        //还原
                        setHeaderTopMargin(-mHeaderHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastMotionY was last set on DOWN in onInterceptTouchEvent or by the previous
                // move, so each delta covers only the latest step.
                int deltaY = y - mLastMotionY;
                if (mPullDirection == 1) {
                    //下拉
                    Logger2.info("PullToRefreshView"," pull down!parent view move!");
                    moveHeader(deltaY);
                } else if (mPullDirection == 0) {
                    //上拉
                    Logger2.info("PullToRefreshView","pull up!parent view move!");
                    updateFooterState(deltaY);
                }
                mLastMotionY = y;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否应该到了父View,即PullToRefreshView滑动
     *
     * @param diff
     *            滑动差距
     * @return
     */
    private boolean shouldInterceptMove(int diff) {
        // No new pull starts while a refresh or load is running (state 4).
        if(mHeaderState == 4 || mFooterState == 4 ) {
            return false;
        }

        //处理AdapterView类
        if(mAdapterView != null) {
            //下拉时
            if(diff>0){
                // With no visible children, as with an empty adapter, there is nothing to test and
                // the pull is refused.
                View childView = mAdapterView.getChildAt(0);
                if(childView == null){
                    return false;
                }
                //第一个可见成员的Top值
                int top = childView.getTop();
                //处理PullListView本身的topPadding
                int pad = mAdapterView.getPaddingTop();
                //如果这个AdapterView的可见部分的header完全可见权，即可以看见header的top，或者说这个AdapterView的可以部分最多漏出来一个padding值，我们可以认为这个AdapterView到顶了
                if((mAdapterView.getFirstVisiblePosition() == 0 && top == 0)) {
                    mPullDirection = 1;
                    return true;
                }//给一定偏差值
                else if(mAdapterView.getFirstVisiblePosition() == 0 && Math.abs(top-pad)<=8) {
                    mPullDirection = 1;
                    return true;
                }
            }//上拉情况
            else if(diff<0){
                // The last visible child must end within this view's height and be the adapter's
                // final item before a pull-up is taken.
                View childView = mAdapterView.getChildAt(mAdapterView.getChildCount()-1);
                if(childView == null){
                    return false;
                }
                //如果这个AdapterView的可可见部分的Footer已经完全可见，也就是Footer的bottom可见，那么我们可以认为这个AdapterView到底了
                if(childView.getBottom()<=getHeight() && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount()-1) {
                    mPullDirection = 0;
                    return true;
                }
            }
        }
        //ScrollView
        if(mScrollView!=null){
            //取第0个元素
            View childView = mScrollView.getChildAt(0);
            //当为下拉时，这个ScrollView的可以部分的高度一定小于等于实际元素的高度，因为最多漏出来一个padding值
            //认为是到了顶
            if(diff>0 && mScrollView.getScrollY() == 0){
                // A scroll offset of 0 means the ScrollView is at its top.
                mPullDirection = 1;
                return true;
            }
            else if(diff<0 && childView.getMeasuredHeight()<=getHeight()+mScrollView.getScrollY()){
                mPullDirection = 0;
                return true;
            }
        }

        // Otherwise the move stays with the content.
        return false;
    }

    /**
     * 最后更新时间
     * @param lastUpdated
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            mLastUpdatedText.setVisibility(View.VISIBLE);
            mLastUpdatedText.setText(lastUpdated);
        } else {
            mLastUpdatedText.setVisibility(View.GONE);
        }
    }

    /**
     * 当点击上拉时，释放直接加载（"footer"部分已完全漏出）
     * 当点击下拉时，释放直接加载（"footer"部分已完全漏出）
     * @param deltaY
     */
    private void updateFooterState(int deltaY){
        // moveHeader applies the damped shift first, and the margin it returns decides which
        // footer label is shown.
        int topMargin = moveHeader(deltaY);

        // The release label is set only on the first crossing, because state 3 blocks repeats.
        if(Math.abs(topMargin) >= mHeaderHeight + mFooterHeight && mFooterState != 3){
            mFooterText.setText(R.string.pull_to_refresh_footer_release_label);
            mFooterImage.clearAnimation();
            mFooterImage.startAnimation(mRotateUpAnim);
            mFooterState = 3;
        }
        else if (Math.abs(topMargin) < mHeaderHeight + mFooterHeight){
            mFooterImage.clearAnimation();
            mFooterImage.startAnimation(mRotateDownAnim);
            mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
            mFooterState = 2;
        }
    }


    /**
     * 移动header
     * @param deltaY
     * @return
     */
    private int moveHeader(int deltaY){
        // Both directions move the same margin: positive deltas raise it toward showing the
        // header, and negative ones lower it to expose the footer.
        LinearLayout.LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // Finger travel is damped to 30%; e.g. margin -120 and deltaY 50 give -105.
        float topping = params.topMargin + deltaY*0.3f;
        // During a pull-up, a downward move stops once the margin is back at -mHeaderHeight or
        // above, so the header cannot be revealed.
        if(deltaY>0 && mPullDirection == 0 && Math.abs(params.topMargin)<= mHeaderHeight){
            return params.topMargin;
        }
        // During a pull-down, an upward move stops once the margin is at -mHeaderHeight or below,
        // so it cannot move into footer range.
        if(deltaY<0 && mPullDirection == 1 && Math.abs(params.topMargin)>= mHeaderHeight){
            return params.topMargin;
        }
        // The cast truncates toward zero, so small steps can be lost: -120 plus 0.9 becomes -119.
        params.topMargin = (int)(topping);
        mHeaderView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    private int getHeaderTopMargin() {
        LayoutParams params = (LayoutParams) mHeaderView
                .getLayoutParams();
        return params.topMargin;
    }

    /**
     * 开始做刷新
     */
    private void startHeaderRefresh(){
        // State 4 stops shouldInterceptMove from starting another pull until
        // onHeaderRefreshComplete.
        mHeaderState = 4;
        // Margin 0 keeps the whole header in view while refreshing.
        setHeaderTopMargin(0);
        mHeaderImage.setVisibility(View.GONE);
        mHeaderImage.clearAnimation();
        mHeaderImage.setImageDrawable(null);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
        if (mHeaderListener != null)
            mHeaderListener.onHeaderRefresh(this);
    }

    /**
     * 开始做加载
     */
    private void startFooterRefresh(){
        mFooterState = 4;
        // Pins the column so that the footer stays fully visible while loading.
        setHeaderTopMargin(-(mHeaderHeight+mFooterHeight));
        mFooterImage.setVisibility(GONE);
        mFooterImage.clearAnimation();
        mFooterImage.setImageDrawable(null);
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
        if (mFooterListener != null)
            mFooterListener.onFooterRefresh(this);
    }

    /**
     * 刷新完成，还原header
     */
    public void onHeaderRefreshComplete() {
        // Restoring the parked margin hides the header, and state 0 allows pulls again.
        setHeaderTopMargin(-mHeaderHeight);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(null);
        mHeaderState = 0;
    }

    /**
     * 加载完成，还原footer
     */
    public void onFooterRefreshComplete() {
        // The footer goes back to the pull label and state 2, and the parked header margin hides
        // it again.
        setHeaderTopMargin(-mHeaderHeight);
        mFooterImage.setVisibility(View.VISIBLE);
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
        mFooterState = 2;
    }


    /**
     * Shared by every snap and pin step; setting the params triggers a new layout that shifts the
     * other children.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView
                .getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    /**
     * 加载监听接口
     */
    public static interface OnFooterRefreshListener {
        public void onFooterRefresh(PullToRefreshView view);
    }
    /**
     * 刷新监听接口
     */
    public static interface OnHeaderRefreshListener {
        public void onHeaderRefresh(PullToRefreshView view);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerListener) {
        mHeaderListener = headerListener;
    }

    public void setOnFooterRefreshListener(
            OnFooterRefreshListener footerListener) {
        mFooterListener = footerListener;
    }
}
