/*
 * Item decoration for a RecyclerView of cloud-service bills that groups runs of bills with the
 * same status under a text header. setBills builds a map from adapter position to header text,
 * with an entry at the first bill and wherever the status changes. getItemOffsets reserves
 * headerHeight above those positions, and onDraw paints each header into that gap. onDrawOver
 * paints a sticky copy of the current group's header at the top, pushed upward as the next group's
 * header arrives. setHeaderHeight must be called after construction, since headerHeight starts at
 * 0.
 */
package com.cn21.yj.device.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.cn21.yj.R;
import com.cn21.yj.cloud.model.CloudServiceBill;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillHeaderDecoration extends RecyclerView.ItemDecoration {

    private List<CloudServiceBill> bills;

    /**
     * Maps an adapter position to the header text shown above it; positions absent from the map
     * are ordinary items. Each non-empty setBills call replaces it.
     */
    private Map<Integer, String> headers = new HashMap<>();

    /**
     * When false, onDrawOver returns before drawing any sticky header.
     */
    private boolean stickyEnabled = true;

    private Paint bgPaint, textPaint;

    /**
     * Taken from textPaint's font metrics in initPaints and used to centre header text vertically;
     * textHeight spans fm.top to fm.bottom, and descent is the part below the baseline.
     */
    private float textHeight, descent;

    private static final int[] DIVIDER_ATTRS = {android.R.attr.listDivider};

    private Drawable divider = new ColorDrawable(0);

    private int dividerHeight = 0;

    /**
     * Height in pixels of each header band, converted from dp by setHeaderHeight; it stays 0 until
     * that is called.
     */
    private int headerHeight;

    private Context context;


    public BillHeaderDecoration(Context context) {
        initPaints(context);
    }

    private void initPaints(Context context) {
        // The context is kept because setHeaderHeight and both draw paths convert dp values with
        // its display metrics.
        this.context = context;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // 12dp converted to pixels for the current screen density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.GRAY);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = fm.bottom - fm.top;
        descent = fm.bottom;

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(context.getResources().getColor(R.color.yj_page_bg));
    }

    /**
     * Beneath each attached child, draws either the header band (background plus text) or the
     * divider into the space getItemOffsets reserved above the child. A child counts as a header
     * when its layout position is a key in headers.
     */
    private void drawChildren(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            /**
             * 父布局认为的itemView在的位置
             *  --------------------------  Top
             * |          Margin          |
             * |-------------------------- --top
             * |        Padding           |
             * |                          |
             * |          Content         |
             * |                          |
             * |                          |
             * |        Padding           |
             *  --------------------------  Bottom
             */
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top, bottom;
            if (headers.containsKey(params.getViewLayoutPosition())) {
                /**
                 * headerView在的位置
                 * -------------------------- -----------
                 * |                          |         ^
                 * |          item            |         |
                 * |                          |         | headerHeight
                 * |                          |         V
                 *  --------------------------          ^
                 */

                top = child.getTop() - params.topMargin - headerHeight; // item在父布局认为的布局区域上偏headerHeight
                bottom = top + headerHeight; // header的高为headerHeight
                c.drawRect(left, top, right, bottom, bgPaint);
                // The text starts 10dp from the canvas's left edge, not from the parent's left
                // padding.
                float gapHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, context.getResources().getDisplayMetrics());
                // Centres the text box in the band: with headerHeight 40, textHeight 16 and
                // descent 4, baseline = bottom - 12 - 4 = bottom - 16, leaving 12px above and
                // below the 16px box.
                float baseLine = bottom - (headerHeight - textHeight) / 2 - descent;
                c.drawText(headers.get(params.getViewLayoutPosition()), gapHeight, baseLine, textPaint);
            } else {
                /**
                 * item在的位置
                 * --------------------------  -------------top
                 * |        header            |  ^           ^
                 *  --------------------------   |           |
                 * |                          | dividerHeight
                 *  --------------------------   |           |
                 * |        dividerHeight     |  V           |
                 *  --------------------------  ---        bottom
                 * |        margin            |  ^         --top
                 * |--------------------------   |
                 * |       padding            |  |
                 * |                          |  |
                 * |        content           |  |
                 * |                          |  |
                 * |                          |  |
                 * |                          |  |
                 * |       padding            |  V
                 *  --------------------------  -----------
                 */
                top = child.getTop() - params.topMargin - dividerHeight; // 越过margin到达头部，再越过dividerHeight到达top
                bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Walks back from pos to the nearest position holding a header and returns that text, which is
     * the header of the group pos belongs to. With headers at {0, 2, 4}, pos 3 returns the text at
     * 2. Returns null if no header lies at or before pos, for example before setBills has run.
     */
    private String findHeaderText(int pos) {
        while (pos >= 0 ) {
            if (headers.containsKey(pos)) {
                return headers.get(pos);
            }
            pos--;
        }
        return null;
    }


    /**
     * Takes the height in dp and stores it in pixels; for example, 40dp on a density-2 screen
     * gives 80.
     */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                headerHeight, context.getResources().getDisplayMetrics());
    }

    /**
     * Expects bills ordered so that each status forms one run. Statuses [1,1,0,0,-1] with
     * requestMode 0 give headers at 0 (in use), 2 (stackable) and 4 (pending). A null or empty
     * list returns without touching the existing headers. A status other than 1, 0 or -1, or
     * status 0 with a requestMode other than 0 or 1, leaves that boundary without a header, so its
     * items fall under the previous group.
     */
    public void setBills(List<CloudServiceBill> bills, int requestMode) {
        if (bills == null || bills.size() == 0) {
            return;
        }
        this.bills = bills;
        headers = new HashMap<>();

        // 初始化头部文字
        if (bills.get(0).status == 1) {
            headers.put(0, "该设备正在使用的云存套餐：");
        } else if (bills.get(0).status == 0){
            if (requestMode == 0) {
                headers.put(0, "可叠加的云存套餐：");
            } else if(requestMode == 1) {
                headers.put(0, "您已购买以下云存套餐，可点击选择两个：");
            }
        } else if (bills.get(0).status == -1){
            headers.put(0, "正在受理中的云存套餐：");
        }

        // 遍历数据源，组合其余String
        int key = bills.get(0).status;
        // Compares each bill with the next one; key holds the status of the current run, so only a
        // change adds an entry.
        for (int i = 0; i < bills.size() - 1; i++) {
            int nextKey = bills.get(i + 1).status;
            if (nextKey != key) {
                if (bills.get(i + 1).status == 1) {
                    headers.put(i + 1, "该设备正在使用的云存套餐：");
                } else if (bills.get(i + 1).status == 0) {
                    if (requestMode == 0) {
                        headers.put(i + 1, "可叠加的云存套餐：");
                    } else if (requestMode == 1) {
                        headers.put(i + 1, "您已购买以下云存套餐，可点击选择两个：");
                    }
                } else if (bills.get(i + 1).status == -1) {
                    headers.put(i + 1, "正在受理中的云存套餐：");
                }
                key = nextKey;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Header positions get headerHeight of space above for onDraw's band; all others get
        // dividerHeight above and 10 pixels below. NO_POSITION (-1) is never a key, so it gets the
        // plain offsets.
        int pos = parent.getChildViewHolder(view).getAdapterPosition();
        if (headers.containsKey(pos)) {
            outRect.set(0, headerHeight, 0, 0);
        }else{
            outRect.set(0, dividerHeight, 0, 10);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawChildren(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (!stickyEnabled) return;
        // The cast requires the RecyclerView to use a LinearLayoutManager.
        int firstVisiblePos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstVisiblePos == RecyclerView.NO_POSITION) {
            return;
        }
        String headerText = findHeaderText(firstVisiblePos);

        if (TextUtils.isEmpty(headerText)) return;

        boolean drawTransition = false;
        // findHeaderText(pos + 1) differs from the current text only when pos + 1 starts a new
        // group, meaning the next header is about to slide under the sticky one.
        if (findHeaderText(firstVisiblePos + 1) != null && !headerText.equals(findHeaderText(firstVisiblePos + 1))) {

            View firstChild = parent.findViewHolderForAdapterPosition(firstVisiblePos).itemView;

            // When the group's last visible item has its bottom above headerHeight, the sticky
            // header is shifted up by the shortfall, so the incoming header seems to push it out.
            // Example: headerHeight 40, child top -20 and height 50 give bottom 30 and a shift of
            // -10.
            if (firstChild.getTop() + firstChild.getMeasuredHeight() < headerHeight) {
                // The save happens only when translating and matches the conditional restore
                // below, so the canvas state is returned unchanged.
                c.save();
                drawTransition = true;
                c.translate(0, firstChild.getTop() + firstChild.getMeasuredHeight() - headerHeight);
            }
        }

        // 先画header的背景，再画header的文本
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The sticky band sits at the parent's top padding and covers whatever child is there; its
        // text uses the same centring as drawChildren.
        int top = parent.getPaddingTop();
        int bottom = top + headerHeight;
        c.drawRect(left, top, right, bottom, bgPaint);
        float gapHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, context.getResources().getDisplayMetrics());
        float baseLine = bottom - (headerHeight - textHeight) / 2 - descent;
        c.drawText(headerText, gapHeight, baseLine, textPaint);

        if (drawTransition) {
            c.restore();
        }
    }

}
