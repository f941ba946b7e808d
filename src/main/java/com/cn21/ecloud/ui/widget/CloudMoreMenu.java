/*
 * Shows a bottom action sheet over an activity. Items and an optional header are collected first.
 * show() then builds the list adapter, animates the sheet in and attaches its view to a
 * FrameLayout parent, and dismiss() animates it out and detaches it once the animation ends. The
 * items list and the itemListeners list run in parallel, with the header's listener kept at index
 * 0, so a ListView click position indexes straight into itemListeners. The showing flag guards
 * both show() and dismiss(), so repeated calls do nothing until the state changes.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudMoreMenu {
    private Activity activity;
    private View parentView;

    private View menuView;
    private CornerListView listView;

    /**
     * Adapter data, with one entry per normal item and never the header.
     */
    private List<MenuItem> items;
    /**
     * One listener per list row, header first when present; an entry may be null, and a null entry
     * makes that row do nothing when clicked.
     */
    private List<View.OnClickListener> itemListeners;
    private OnClickListener cancelListener;
    private OnMenuDismissListener dismissListener;
    /**
     * Set by show() and cleared by dismiss(); the removal that dismiss() posts reads it to tell
     * whether show() ran again during the exit animation.
     */
    private boolean showing = false;
    private boolean mCancelable = true;

    public CloudMoreMenu(Activity activity, View rootView) {
        this.activity = activity;
        this.parentView = rootView;
        items = new ArrayList<CloudMoreMenu.MenuItem>();
        itemListeners = new ArrayList<View.OnClickListener>();
        initView();
    }

    private void initView() {
        // The sheet is inflated once and reused by every show, so settings made on its views, such
        // as cancel text or color, carry over between shows.
        menuView = activity.getLayoutInflater().inflate(R.layout.cloud_more_menu, null);
        listView = (CornerListView) menuView.findViewById(R.id.more_list);
    }

    public void addHeader(String headerString, OnClickListener listener) {
        //once only to add header
        if (listView.getHeaderViewsCount() < 1) {
            View header = LayoutInflater.from(activity).inflate(R.layout.menu_head_item, null);
            TextView tvDesc = (TextView) header.findViewById(R.id.tv);
            tvDesc.setText(headerString);
            if (listener != null) {
                // A clickable header gets the rounded top background and its own click listener on
                // the head layout.
                tvDesc.setBackgroundResource(R.drawable.corner_listview_first);
                header.findViewById(R.id.head_layout).setOnClickListener(listener);
                listView.addHeaderView(header);
            } else {
                header.findViewById(R.id.head_layout).setClickable(false);
                // The header is added as not selectable, so ListView reports no clicks for it; its
                // null entry at index 0 would be skipped anyway.
                listView.addHeaderView(header, null, false);
            }
            // Inserted at index 0 rather than appended because the header takes list position 0
            // even when items were added before it; with items A and B followed by a header,
            // positions 0, 1 and 2 map to the header, A and B.
            itemListeners.add(0, listener);
        }
    }

    public void setCancelText(String cancelText, OnClickListener listener){
    	TextView cancelTv = (TextView) menuView.findViewById(R.id.tv_cancel);
    	if (cancelText != null) {
    		cancelTv.setText(cancelText);
    	}
        // A non-null listener replaces the default dismiss on the cancel button from the next
        // show(), so it must call dismiss() itself if the sheet should close.
        cancelListener = listener;
    }

    /**
     * 设置取消按钮文字、文字颜色，取消的点击事件
     * @param cancelText 取消的提示文字
     * @param textColor 取消按钮文字颜色
     * @param listener 取消按钮的点击回调
     */
    public void setCancelButton(String cancelText, String textColor, OnClickListener listener){
        TextView cancelTv = (TextView) menuView.findViewById(R.id.tv_cancel);
        cancelTv.getPaint().setFakeBoldText(true);
        // The color is applied only together with new text, so a null cancelText leaves both text
        // and color unchanged; textColor must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        if (cancelText != null) {
            cancelTv.setText(cancelText);
            cancelTv.setTextColor(Color.parseColor(textColor));
        }
        cancelListener = listener;
    }

    public void setDismissListener(OnMenuDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void addItem(String item, OnClickListener listener) {
        MenuItem mi = new MenuItem();
        mi.label = item;
        items.add(mi);
        itemListeners.add(listener);
    }

    public void addDangerItem(String item, OnClickListener listener) {
    	MenuItem mi = new MenuItem();
    	mi.label = item;
    	// Danger items differ from normal ones only by this red text color, which MenuItemAdapter
    	// applies.
    	mi.colorHex = "#FF3B30";	
    	items.add(mi);
    	itemListeners.add(listener);
	}
    
    public void addItem(MenuItem item, OnClickListener listener) {
        // An item without a label is dropped together with its listener, which keeps items and
        // itemListeners aligned.
        if (item == null || item.label == null) {
            return;
        }
        items.add(item);
        itemListeners.add(listener);
    }

    public boolean isShowing() {
        return showing;
    }
    
    public void setCancelTextColor(String hex) {
        TextView cancelTxt = (TextView) menuView.findViewById(R.id.tv_cancel);
        cancelTxt.setTextColor(Color.parseColor(hex));
        cancelTxt.getPaint().setFakeBoldText(true);
    }

    public void setCancelColor(String hex) {
        setCancelTextColor(hex);
    }

    public void setMessage(String message, OnClickListener listener) {
        // Goes through addHeader, so only the first setMessage or addHeader call takes effect.
        addHeader(message, listener);
    }

    public void setConfirmButton(String text, OnClickListener listener) {
        addDangerItem(text, listener);
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        showing = true;
        // Nothing is built or attached when no items were added.
        if (items.size() <= 0 || activity == null) {
            return;
        }

        if (parentView == null) {
            // The decor view is the fallback parent; whichever parent is used is cast to
            // FrameLayout below, and to ViewGroup again in dismiss().
            parentView = activity.getWindow().getDecorView();
        }
        
        // A new adapter is built on each show over the same items list, so items added between
        // shows appear the next time.
        MenuItemAdapter<MenuItem> adapter = new MenuItemAdapter<CloudMoreMenu.MenuItem>(activity,
                R.layout.cloud_more_menu_item, R.id.tv, items);
        listView.setAdapter(adapter);

        View dlgView = menuView.findViewById(R.id.blank_llyt);

        RelativeLayout menuRlyt = (RelativeLayout) menuView.findViewById(R.id.menu_rlyt);
        menuRlyt.clearAnimation();
        menuRlyt.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottom_view_in));

        dlgView.clearAnimation();
        Animation overAnim = AnimationUtils.loadAnimation(activity, R.anim.blank_llyt_in);
        // Fill-after holds the overlay at the end state of its in-animation instead of snapping
        // back.
        overAnim.setFillAfter(true);
        dlgView.setAnimation(overAnim);
        
        //在导航栏上方显示
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    	params.bottomMargin = CommonUtils.getNavigationBarHeight(activity);
        
        // A view can have only one parent, so the sheet is detached from any earlier parent first;
        // otherwise addView would throw IllegalStateException.
        if (menuView.getParent() != null) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        ((FrameLayout)parentView).addView(menuView, params);

        // When the menu is not cancelable, taps on the blank area do nothing; the listener is
        // reset on every show because the view is reused.
        if (mCancelable) {
            dlgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            dlgView.setOnClickListener(null);
        }

        View cancelBtn = menuView.findViewById(R.id.tv_cancel);
        // A custom cancel listener replaces the default dismiss entirely.
        if (cancelListener != null) {
            cancelBtn.setOnClickListener(cancelListener);
        } else {
            cancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header row, which matches the header-first order of
                // itemListeners; an out-of-range or null entry is ignored and leaves the sheet
                // open.
                if (position < 0 || position >= itemListeners.size()
                        || itemListeners.get(position) == null) {
                    return;
                }
                itemListeners.get(position).onClick(view);
                // The item's action runs before the exit animation starts.
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        // The flag is cleared before animating, so a second dismiss during the exit animation
        // returns early.
        showing = false;
        RelativeLayout menuRly = (RelativeLayout) menuView.findViewById(R.id.menu_rlyt);
        menuRly.clearAnimation();
        Animation menu_anim = AnimationUtils.loadAnimation(activity, R.anim.bottom_view_out);
        // Fill-after holds the sheet at its off-screen end state until the view is removed.
        menu_anim.setFillAfter(true);
        menu_anim.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to a later turn of the looper of the thread running this
                // callback, rather than done inside the animation callback.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        // If show() ran again while the exit animation played, showing is true, so
                        // the view stays attached and the dismiss listener is not called.
                        if (showing) {
                            return;
                        }
                        ((ViewGroup)parentView).removeView(menuView);
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        
                    }
                });
                
            }
        });
        menuRly.startAnimation(menu_anim);
        
        

        FrameLayout overFly = (FrameLayout) menuView.findViewById(R.id.blank_llyt);
        overFly.clearAnimation();
        Animation over_anim = AnimationUtils.loadAnimation(activity, R.anim.blank_llyt_out);
        over_anim.setFillAfter(true);
        overFly.startAnimation(over_anim);
    }

    private class MenuItemAdapter<T> extends ArrayAdapter<T> {

        public MenuItemAdapter(Context context, int resource, int textViewResourceId,
                List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View option = super.getView(position, convertView, parent);
            // position is the adapter position, which excludes the header, so it indexes items
            // directly; each item's colorHex must be accepted by Color.parseColor.
            String itemColor = items.get(position).colorHex;
            TextView tv = (TextView) option.findViewById(R.id.tv);
            tv.setTextColor(Color.parseColor(itemColor));
            return option;
        }
    }

    public interface OnMenuDismissListener {
        void onDismiss();
    }

    public static class MenuItem {
        public String label;
        /**
         * Default text color for normal items; addDangerItem overrides it.
         */
        public String colorHex = "#444444";

        @Override
        public String toString() {
            // ArrayAdapter puts toString() into R.id.tv, so label is the text shown.
            return label;
        }
    }
}
