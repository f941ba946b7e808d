/*
 * Shows a small popup menu with select and settings entries below an anchor view. The activity
 * window is dimmed while the popup is open and its alpha is restored when it closes. The menu
 * content is built once, on the first show, and reused, while a new PopupWindow is created on
 * every show. Clicks go to whichever MenuActionListener is set at click time.
 */
package com.cn21.ecloud.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.menu.RightMenuView;
import com.cn21.ecloud.utils.CommonUtils;

public class RightTopMenu {

    public interface MenuActionListener {
        void onSelectClick();
        void onSettingsClick();
    }

    private BaseActivity activity;
    private PopupWindow popupWindow;
    private MenuActionListener actionListener;

    private RightMenuView rightMenuView;

    public RightTopMenu(BaseActivity activity) {
        this.activity = activity;
    }

    public void setActionListener(MenuActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * A null anchor shows nothing and leaves the window alpha untouched.
     */
    public void show(boolean autoDiss, View anchorView) {
        if (anchorView == null)
            return;
        initMenu();

        if (autoDiss)
            rightMenuView.setItem(0, 0, null, null);
        else
            rightMenuView.removeItem(0);

        // The popup is focusable; dismiss() reaches only the popup created by the most recent
        // show.
        popupWindow = new PopupWindow(rightMenuView.getContentView(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // The background drawable lets the focusable popup close on outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The dimming lasts until the popup's dismiss listener calls CommonUtils.resetWindowAlpha.
        params.alpha = AppState.ratioHigh;
        activity.getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.resetWindowAlpha(activity);
            }
        });
        // Puts the menu's sharp corner under the anchor's centre: the menu moves left by its
        // width, then right by the corner's distance from the menu's right edge and by half the
        // anchor width. With width 150, edge 20 and anchor 48 pixels, xOff is -106, so the point
        // 130 pixels into the menu lands 24 pixels into the anchor.
        int xOff = -activity.getResources().getDimensionPixelSize(R.dimen.right_top_menu_width) +
                activity.getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge) +
                anchorView.getWidth() / 2;
        // Negative, so the popup moves up and overlaps the anchor's bottom by that many pixels.
        int yOff = -activity.getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
        popupWindow.showAsDropDown(anchorView, xOff, yOff);
    }

    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Built only once; the click handlers read actionListener when clicked, so setActionListener
     * may be called before or after the first show.
     */
    private void initMenu() {
        if (rightMenuView != null)
            return;
        rightMenuView = new RightMenuView(activity).addItem(R.drawable.menu_select_normal, "选择", new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                if (actionListener != null){
                    actionListener.onSelectClick();
                }
            }
        }).addItem(R.drawable.set_album_normal, "设置", new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                if (actionListener != null){
                    actionListener.onSettingsClick();
                }
            }
        });
    }

}
