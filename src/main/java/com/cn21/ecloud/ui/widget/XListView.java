/*
 * A ListView with elastic pull-down-to-refresh and pull-up-to-load-more. onTouchEvent grows the
 * header (at the top) or the footer's bottom margin (at the end) by the drag divided by 1.8. On
 * release it either calls RefreshListener.onRefresh/onLoadMore once a threshold is passed, or
 * springs the view back through a Scroller that computeScroll applies each frame. The list is its
 * own scroll listener: it forwards events to the outer listener and caches the item count for
 * end-of-list checks. Drag direction and distance also go to ScrollDirectionListener and
 * ScrollListener observers. Callers end each cycle with stopRefresh() or stopLoadMore().
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.cn21.ecloud.common.base.ScrollListener;
import com.cn21.ecloud.common.base.ScrollListener.ScrollDirection;
import com.cn21.ecloud.family.R;

import java.util.ArrayList;
import java.util.Iterator;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * startY is the raw Y of the last ACTION_DOWN, and lastTouchY is the raw Y of the previous
     * event, with -1 meaning none yet. scrollDistance is the signed drag since ACTION_DOWN,
     * positive when dragging down.
     */
    protected float startY = -1;
    private float lastTouchY = -1;
    private float scrollDistance;

    /**
     * A single move's delta must exceed this many pixels before ScrollDirectionListener hears of
     * an up or down swipe.
     */
    private final float flingThreshold = 20;
    /**
     * Filled only by addObserver, which rejects null and duplicate observers.
     */
    protected final ArrayList<ScrollListener> observers = new ArrayList<ScrollListener>();
    private ScrollDirection scrollDirection;
    private ScrollDirectionListener scrollDirectionListener;

    private RefreshListener xListViewListener;
    /**
     * Holds the listener passed to setOnScrollListener. The listener actually registered with
     * AbsListView is this list itself, which forwards every call here.
     */
    private AbsListView.OnScrollListener outerScrollListener;

    // -- header view
    private XListViewHeader header;
    /**
     * headerContentHeight is read from headerContent on the first layout and stays 0 until then.
     * Pulling the header past it arms a refresh, and the header is held at that height while
     * refreshing.
     */
    private RelativeLayout headerContent;
    // header view content, use it to calculate the Header's height. And hide it
    // when disable pull refresh.
    private int headerContentHeight;
    private boolean pullRefreshEnable = true;

    // -- footer view
    private XListViewFooter footer;
    /**
     * footerAdded stops the two footers being added twice, whether from setAdapter or
     * setFooterViewEnable. noDataFooter is a second footer instance used for the no-data message.
     */
    private boolean footerAdded;
    private XListViewFooter noDataFooter;
    private boolean pullLoadEnable;
    /**
     * Item count from the last onScroll call, header and footers included. It is compared with
     * getLastVisiblePosition() to detect the end of the list.
     */
    private int totalItemCount;

    // for mScroller, scroll back from header or footer.
    private Scroller mScroller;
    /**
     * Tells computeScroll which view the running Scroller animation resizes: SCROLL_BACK_HEADER or
     * SCROLL_BACK_FOOTER.
     */
    private int scrollTarget;

    /**
     * A refresh started by releasing the header requires !loading, and a load requires
     * !refreshing.
     */
    private boolean refreshing = false;
    private boolean loading;

    private final int initialCount = 4;

    private final String TAG = "XListView";

    /**
     * 一段代码，用于初始化
     * 
     * @param context
     */
    private void initView(Context context) {
        // 控制Scroller mScroller滚动时的速度
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // XListView需要在onScroll中执行一些动作，所以先需要传一个OnScrollListener进去
        super.setOnScrollListener(this);

        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        // Added as a non-selectable header, so it is list position 0. That is why
        // getFirstVisiblePosition() == 0 means the header can be dragged.
        addHeaderView(header, null, false);

        // init footer view
        footer = new XListViewFooter(context);
        noDataFooter = new XListViewFooter(context);
        // init header height
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The content height is only known after layout, so it is read on the first global
            // layout and the listener is then removed.
            public void onGlobalLayout() {
                headerContentHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setPaddingTop(int top) {
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
    }

    public void setOutlineBottomMargin(int margin) {
        footer.setOutlineMargin(margin);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Footers are added here only if load-more was already enabled; setFooterViewEnable covers
        // the case where it is enabled later.
        if (!footerAdded && pullLoadEnable) {
            footerAdded = true;
            addFooterView(footer, null, false);
            addFooterView(noDataFooter, null, false);
        }

        super.setAdapter(adapter);
    }

    /**
     * 添加Footer
     * 
     * @param enable
     */
    public void setFooterViewEnable(boolean enable) {
        if (enable && !footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
            addFooterView(noDataFooter, null, false);
        }
    }

    /**
     * enable or disable pull down refresh feature.
     * 
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!pullRefreshEnable) {
            // The header content is hidden, but the header itself is still resized by drags in
            // updateHeaderHeight.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Test if {@link #setPullLoadEnable(boolean)} is invoked with <code>true</code>
     * 
     * @return {@link #pullLoadEnable}
     */
    public boolean getPullLoadEnable() {
        return this.pullLoadEnable;
    }

    /**
     * Enable or disable loading more feature.
     * 
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!pullLoadEnable) {
            footer.hide();
        } else {
            // Re-enabling clears any stale loading flag and puts the footer back to its normal
            // hint; 0 is XListViewFooter.STATE_NORMAL.
            loading = false;
            footer.show();
            footer.setState(0);
        }
    }

    /**
     * 隐藏或者显示无数据Footer
     * 
     * @param show
     */
    public void setNoDataFooter(boolean show) {
        if (show) {
            noDataFooter.showNoData();
        } else {
            noDataFooter.hideNoData();
        }
    }

    public void setRefreshTime(String time) {

    }

    public void setRefreshTimeVisibility(int visibilty) {

    }

    /**
     * 停止刷新，刷新动画停止
     */
    public void stopRefresh() {
        // Acts only during a refresh. Once the flag is cleared, resetHeaderHeight animates the
        // header all the way to 0.
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * 开始刷新，刷新动画开始
     */
    public void startRefresh(int offset) {
        // Opens the header to its measured content height, or to the caller's offset if that
        // height is still 0, and calls onRefresh once. Repeat calls during a refresh do nothing.
        // Unlike a pull release, it checks neither pullRefreshEnable nor loading.
        if (!refreshing) {
            // 正处于刷新阶段
            refreshing = true;
            header.setState(XListViewHeader.STATE_REFRESHING);
            if (0 == headerContentHeight) {
                header.setVisiableHeight(offset);
            } else {
                header.setVisiableHeight(headerContentHeight);
            }

            if (null != xListViewListener) {
                xListViewListener.onRefresh();
            }
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private void notifyScrollView() {
        // Only an outer listener that implements ScrollViewListener receives onScrollView, which
        // is sent while the header is dragged or while the Scroller animates.
        if (outerScrollListener instanceof ScrollViewListener) {
            ((ScrollViewListener) outerScrollListener).onScrollView(this);
        }
    }

    /**
     * 使Header更新高度，更新alpha
     * 
     * @param deltaHeight
     *            增量
     */
    private void updateHeaderHeight(float deltaHeight) {
        // Header高度 + 增量
        header.setVisiableHeight((int) deltaHeight + header.getVisiableHeight());
        // The header state changes only when not refreshing. Taller than the content height means
        // READY (release will refresh); otherwise it is NORMAL. The content is hidden while a load
        // is running.
        if (pullRefreshEnable && !refreshing) {
            // 不处于刷新状态，使用增量对Header高度进行调整
            if (header.getVisiableHeight() > headerContentHeight) {
                header.setState(XListViewHeader.STATE_READY);
            } else {
                header.setState(XListViewHeader.STATE_NORMAL);
            }

            if (loading) {
                this.headerContent.setVisibility(View.INVISIBLE);
            } else {
                this.headerContent.setVisibility(View.VISIBLE);
            }
        }

        // Keeps the list at position 0, so dragging grows the header instead of scrolling items.
        setSelection(0);
    }

    /**
     * 重设Header高度
     */
    private void resetHeaderHeight() {
        // When idle, the header animates back to 0. When refreshing and pulled past
        // headerContentHeight, it animates back to that height, and a refreshing header at or
        // below it stays put. For example, height 300 with content 200 while refreshing scrolls by
        // -100 over 400 ms.
        int height = header.getVisiableHeight();
        if (0 == height) {
            return;
        }

        if (refreshing && height <= headerContentHeight) {
            return;
        }

        int finalHeight = 0;
        if (refreshing && height > headerContentHeight) {
            finalHeight = headerContentHeight;
        }

        scrollTarget = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    /**
     * 更新footer高度
     * 
     * @param deltaHeight
     *            变化的高度（增量）
     */
    private void updateFooterHeight(float deltaHeight) {
        // The footer stretches through its bottom margin. setBottomMargin ignores negative values,
        // so margin 10 with delta -20 stays at 10 until release resets it.
        int height = footer.getBottomMargin() + (int) deltaHeight;
        if (pullLoadEnable && !loading) {
            // A margin above PULL_LOAD_MORE_DELTA (50 px) arms a load on release.
            if (height > PULL_LOAD_MORE_DELTA) {
                // height enough to invoke load more.
                footer.setState(XListViewFooter.STATE_READY);
            } else {
                footer.setState(XListViewFooter.STATE_NORMAL);
            }

            if (refreshing) {
                this.footer.hide();
            } else {
                this.footer.show();
            }
        }
        footer.setBottomMargin(height);
    }

    /**
     * 重设Footer高度
     */
    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollTarget = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    private void startLoadMore() {
        // loading is set before the callback, so touch releases and idle scroll events cannot
        // start a second load until stopLoadMore clears it.
        loading = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    private final static int PULL_LOAD_MORE_DELTA = 50;

    public boolean onTouchEvent(MotionEvent ev) {
        // The first event after a reset has no previous position, so it counts as a zero delta.
        if (-1 == lastTouchY) {
            lastTouchY = ev.getRawY();
        }

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = ev.getRawY();
            startY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // deltaY is the movement since the previous event, positive when the finger moves
            // down.
            final float deltaY = ev.getRawY() - lastTouchY;
            lastTouchY = ev.getRawY();

            scrollDistance = ev.getRawY() - startY;
            if (scrollDistance < 0) {
                scrollDirection = ScrollDirection.UP;
            } else {
                scrollDirection = ScrollDirection.DOWN;
            }

            // At the top, with the header already open or the finger moving down, the header grows
            // by 1/1.8 of the finger movement; 90 px of movement gives 50 px of header. Otherwise,
            // on the last item with no load running, the footer margin grows the same way for
            // upward drags.
            if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                // the first item is showing, header has shown or pull down.
                updateHeaderHeight(deltaY / 1.8f);
                // 调用外部Listener的onScrollView
                notifyScrollView();
            } else if (getLastVisiblePosition() == totalItemCount - 1 && (!loading && (footer.getBottomMargin() > 0 || deltaY < 0))) {
                // last item, already pulled up or want to pull up.
                updateFooterHeight(-deltaY / 1.8f);
            }

            // Only a single move of more than 20 px counts as a swipe, so slow drags report
            // nothing here.
            if (null != scrollDirectionListener && deltaY < -flingThreshold) {
                // sliding up
                scrollDirectionListener.onScrollUp();
            } else if (null != scrollDirectionListener && deltaY > flingThreshold) {
                // sliding down
                scrollDirectionListener.onScrollDown();
            }

            // Once the total drag passes 4 px in either direction, observers get every move's
            // delta.
            if (scrollDistance > 4) {
                // sliding down
                notifyScrollDistance(deltaY);
            }
            if (scrollDistance < -4) {
                // sliding up
                notifyScrollDistance(deltaY);
            }

            break;
        default:
            // Any action other than DOWN or MOVE, such as UP or CANCEL, resets lastTouchY and is
            // handled as a release.
            lastTouchY = -1; // reset
            if (getFirstVisiblePosition() == 0) {
                // A release with the header pulled past its content height starts a refresh.
                // resetHeaderHeight then settles the header at that height or collapses it.
                if (!refreshing && pullRefreshEnable && !loading && (header.getVisiableHeight() > headerContentHeight)) {
                    refreshing = true;
                    header.setState(XListViewHeader.STATE_REFRESHING);
                    if (xListViewListener != null) {
                        xListViewListener.onRefresh();
                    }
                }
                resetHeaderHeight();
            } else if (getLastVisiblePosition() == totalItemCount - 1) {
                // Likewise, releasing the footer with more than 50 px of margin starts a load, and
                // the footer then springs back to 0.
                if (!loading && pullLoadEnable && !refreshing && (footer.getBottomMargin() > PULL_LOAD_MORE_DELTA)) {
                    startLoadMore();
                }
                resetFooterHeight();
            }

            // The direction is reported to observers once per release, and only after a drag of
            // more than 4 px.
            if (Math.abs(scrollDistance) > 4) {
                notifyDirectionChanged(scrollDirection);
            }
            break;
        }
        // The event still goes to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private final static int SCROLL_BACK_HEADER = 0; // 回弹Header
    private final static int SCROLL_BACK_FOOTER = 1; // 回弹Footer

    public void computeScroll() {
        // While the Scroller runs, its current Y is applied as the header height or the footer
        // margin, and postInvalidate schedules the next frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            // mScroller.getCurrY() is the current header height or footer margin.
            if (scrollTarget == SCROLL_BACK_HEADER) {
                header.setVisiableHeight(mScroller.getCurrY());
            } else {
                footer.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            notifyScrollView();
        }
        super.computeScroll();
    }

    /**
     * Overridden so the caller's listener is stored and called from here, instead of replacing the
     * list's own listener.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        outerScrollListener = l;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }

        // Coming to rest with the last position visible also starts a load, with no pull needed.
        if (getLastVisiblePosition() == totalItemCount - 1 && (scrollState == SCROLL_STATE_IDLE) && !loading && pullLoadEnable
                && !refreshing) {
            startLoadMore();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for the end-of-list checks in onTouchEvent and onScrollStateChanged.
        this.totalItemCount = totalItemCount;
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * An outer scroll listener can implement this to be told whenever the header changes height.
     */
    public interface ScrollViewListener extends AbsListView.OnScrollListener {
        void onScrollView(View view);
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The name some screens use for RefreshListener. */
    public interface XListViewListener extends RefreshListener {
    }

    public interface ScrollDirectionListener {
        void onScrollUp();

        void onScrollDown();
    }

    public void setXListViewListener(RefreshListener l) {
        xListViewListener = l;
    }

    public void setXListViewScrollListener(ScrollDirectionListener l) {
        scrollDirectionListener = l;
    }

    /**
     * Add an observer.
     * 
     * @param observer
     */
    public void addObserver(ScrollListener observer) {
        // Null is rejected with IllegalArgumentException, and registering the same observer twice
        // throws IllegalStateException.
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            if (observers.contains(observer)) {
                throw new IllegalStateException("listener " + observer + " is already registered.");
            }
            observers.add(observer);
        }
    }

    /**
     * Notify observers.
     * 
     * @param deltaY
     *            distance change since the last move event
     */
    public void notifyScrollDistance(float deltaY) {
        if (null != observers) {
            Iterator<ScrollListener> it = observers.iterator();
            while (it.hasNext()) {
                ScrollListener listener = it.next();
                listener.onScrolled(deltaY);
            }
        }
    }

    public void notifyDirectionChanged(ScrollDirection d) {
        if (null != observers) {
            Iterator<ScrollListener> it = observers.iterator();
            while (it.hasNext()) {
                ScrollListener listener = it.next();
                listener.onDirectionChanged(d);
            }
        }
    }
}
